/*
 * A reward dialog that shows a title, a rolling reward count, a png or SVGA image, and two
 * actions, share and invite, all styled from an optional StylesBean. reverseBtn picks one of two
 * parallel sets of buttons and texts, and the other set is hidden. When HomeActivity.registerDay
 * reaches the style's ADLimit, the share button takes the ADBtn config and plays a video ad
 * instead of sharing. The dialog registers with EventBus when constructed. A later
 * "onResponseRewardInfoLast" event adds its num to the count, and a successful share reports the
 * style's redPack list to WxShareSuccessListener.
 */
package com.dalsalia.protostar.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.opensource.svgaplayer.SVGAImageView;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.RewardDialogConfigBean;
import com.dalsalia.protostar.bean.eventbusbean.RewardInfoLastBean;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.AdvManager;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DensityUtils;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.NoFastClickUtils;
import com.dalsalia.protostar.util.ResourceUtils;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.share.ShareUtil;
import com.dalsalia.sdk.AdverSDK;
import com.yy.mobile.rollingtextview.RollingTextView;
import com.yy.mobile.rollingtextview.strategy.Direction;
import com.yy.mobile.rollingtextview.strategy.Strategy;

import java.util.List;

import org.cocos2dx.lua.ConstString;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RewardShareDialog extends Dialog {
    private Context mContext;
    private RewardDialogConfigBean.StylesBean mStylesBean;
    private SVGAImageView sv;
    private ImageView iv;
    private LinearLayout ll_share_btn;
    private LinearLayout ll_invite_btn;
    private TextView tv_title;
    private RollingTextView tv_reward_count;
    private TextView tv_share_top_content;
    private TextView tv_share_bottom_tips;
    private TextView tv_invite_content;
    private String mTitle;
    /**
     * Base amount. Later events add to this value rather than replace it.
     */
    private long mRewardCount;
    /**
     * Set once in initViews and read by the share button's click handler to choose ad or share.
     */
    private boolean mIsAD = false;

    /**
     * May be null; it is checked before each call.
     */
    private WxShareSuccessListener mListener;

    public RewardShareDialog(@NonNull Context context, RewardDialogConfigBean.StylesBean stylesBean, String title, long rewardCount, WxShareSuccessListener listener) {
        super(context, R.style.MyAnimDialogwithbc);
        mContext = context;
        mStylesBean = stylesBean;
        mTitle = title;
        mRewardCount = rewardCount;
        mListener = listener;
        setCancelable(false);
        // Unregistered only in the close-button handler.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_sign_reward);
        // initViews assigns ll_share_btn and ll_invite_btn, which initListener then attaches click
        // handlers to, so this order is required.
        initViews();
        initListener();
        setDialogwh();
        // openDotCfg is logged each time onCreate runs, and skipped when it is absent or empty.
        if(mStylesBean!=null && !TextUtils.isEmpty(mStylesBean.openDotCfg)){
            AppUtil.dataLog(mStylesBean.openDotCfg);
        }
    }

    private void initViews() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(mTitle);
        tv_reward_count = findViewById(R.id.tv_reward_count);
        // add customized characters order
        tv_reward_count.addCharOrder("0123456789");
        // config the animationType
        tv_reward_count.setAnimationDuration(3000L);
        // Digit order plus CarryBitAnimation make the number roll upward digit by digit over the
        // 3000 ms duration.
        tv_reward_count.setCharStrategy(Strategy.CarryBitAnimation(Direction.SCROLL_UP));
        tv_reward_count.setText(mRewardCount + "");

        iv = findViewById(R.id.iv);
        sv = findViewById(R.id.sv);


        // Each field first hides the unused view, then is reassigned to the view in use, so later
        // code only touches the visible set. For example, with reverseBtn true, ll_share_btn ends
        // up as ll_share_btn_reverse.
        if (mStylesBean != null && mStylesBean.reverseBtn) {
            ll_share_btn = findViewById(R.id.ll_share_btn);
            ll_share_btn.setVisibility(View.GONE);
            ll_share_btn = findViewById(R.id.ll_share_btn_reverse);
            ll_invite_btn = findViewById(R.id.ll_invite_btn);
            ll_invite_btn.setVisibility(View.GONE);
            ll_invite_btn = findViewById(R.id.ll_invite_btn_reverse);
        } else {
            ll_share_btn = findViewById(R.id.ll_share_btn_reverse);
            ll_share_btn.setVisibility(View.GONE);
            ll_share_btn = findViewById(R.id.ll_share_btn);
            ll_invite_btn = findViewById(R.id.ll_invite_btn_reverse);
            ll_invite_btn.setVisibility(View.GONE);
            ll_invite_btn = findViewById(R.id.ll_invite_btn);
        }
        // Overwrites shareBtn on the bean passed in, so visibility, texts, logging and the click
        // handler all use the ADBtn config from here on.
        if (isAD()) {
            mIsAD = true;
            mStylesBean.shareBtn = mStylesBean.ADBtn;
            AppUtil.dataLog("4UO221R6OC","78V38U7KYN","BEO946BGZQ");
        }
        //这里只是分享按钮和邀请按钮的显示与隐藏
        if (mStylesBean != null && mStylesBean.shareBtn != null) {
            // showDotCfg is logged only when the share button stays shown.
            if (mStylesBean.shareBtn.show == false) {
                ll_share_btn.setVisibility(View.GONE);
            } else {
                //分享按钮显示打点
                if (mStylesBean != null && mStylesBean.shareBtn != null && !TextUtils.isEmpty(mStylesBean.shareBtn.showDotCfg)) {
                    AppUtil.dataLog(mStylesBean.shareBtn.showDotCfg);
                }
            }
        }
        if (mStylesBean != null && mStylesBean.inviteBtn != null) {
            if (mStylesBean.inviteBtn.show == false) {
                ll_invite_btn.setVisibility(View.GONE);
            }
        }
        // With only the invite button showing, it is pushed down to a 118dp top margin.
        if (ll_invite_btn.getVisibility() == View.VISIBLE && ll_share_btn.getVisibility() != View.VISIBLE) {
            //如果只有邀请按钮，邀请按钮的位置需下移
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_invite_btn.getLayoutParams();
            layoutParams.setMargins(0, DensityUtils.dp2px(mContext, 118), 0, 0);
            ll_invite_btn.setLayoutParams(layoutParams);
        }

        if (mStylesBean != null) {
            // The text views come from the same set as the buttons. With no style they stay null,
            // and the styling block below is skipped.
            tv_share_top_content = findViewById(mStylesBean.reverseBtn ? R.id.tv_share_top_content_reverse : R.id.tv_share_top_content);
            tv_share_bottom_tips = findViewById(mStylesBean.reverseBtn ? R.id.tv_share_bottom_tips_reverse : R.id.tv_share_bottom_tips);
            tv_invite_content = findViewById(mStylesBean.reverseBtn ? R.id.tv_invite_content_reverse : R.id.tv_invite_content);
        }
        if (mStylesBean != null) {
            // A RuntimeException, such as a missing nested style field or a color string that
            // Color.parseColor rejects, stops styling at that point. Views not yet set keep their
            // layout defaults.
            try {
                // Under ConstString.isTiShen a fixed drawable and fixed texts replace the
                // configured ones, and the redpacket image is hidden. Text colors and bold still
                // come from the config.
                if (ConstString.isTiShen) {
                    sv.setImageDrawable(ResourceUtils.getDrawable(R.drawable.tishen_reward_dialog_center));
                    ImageView redpacket = findViewById(R.id.popup_sign_btn_redpacket);
                    redpacket.setVisibility(View.GONE);
                } else {
                    // png takes precedence; without one the svga is loaded using both iv and sv.
                    if (!TextUtils.isEmpty(mStylesBean.png)) {
                        GlideLoader.getInstance().loadRemote(mStylesBean.png, iv, null);
                    } else {
                        GlideLoader.getInstance().loadRemoteSvga(MyApp.mContext, mStylesBean.svga, iv, sv, null);
                    }
                }
                if (ConstString.isTiShen) {
                    tv_share_top_content.setText("分享给好友");
                } else {
                    tv_share_top_content.setText(mStylesBean.shareBtn.style.topContent.text);
                }
                tv_share_top_content.setTextColor(Color.parseColor(mStylesBean.shareBtn.style.topContent.textColor));
                tv_share_top_content.getPaint().setFakeBoldText(mStylesBean.shareBtn.style.topContent.bold);


                if (ConstString.isTiShen) {
                    tv_share_bottom_tips.setText("有机会再领一次奖励");
                } else {
                    tv_share_bottom_tips.setText(mStylesBean.shareBtn.style.bottomTips.text);
                }

                tv_share_bottom_tips.setTextColor(Color.parseColor(mStylesBean.shareBtn.style.bottomTips.textColor));
                tv_share_bottom_tips.getPaint().setFakeBoldText(mStylesBean.shareBtn.style.bottomTips.bold);

                if (ConstString.isTiShen) {
                    tv_invite_content.setText(Html.fromHtml("邀请好友,狂<font color='#FFDD00'>赚礼券</font>"));
                } else {
                    tv_invite_content.setText(mStylesBean.inviteBtn.style.content.text);
                }
                tv_invite_content.setTextColor(Color.parseColor(mStylesBean.inviteBtn.style.content.textColor));
                tv_invite_content.getPaint().setFakeBoldText(mStylesBean.inviteBtn.style.content.bold);
            } catch (RuntimeException e) {

            }
            if (mStylesBean.shareBtn != null && mStylesBean.shareBtn.adDouble) {
                AppUtil.dataLog("4UO221R6OC","78V38U7KYN","ZNOB6IVMY4");
            }
        }
    }


    /**
     * Runs on the main thread so it can update views. Only type "onResponseRewardInfoLast" is
     * handled, and the count becomes event.num + mRewardCount, e.g. 50 + 100 shows "150". With
     * adDouble, the share button is made INVISIBLE, which keeps its space in the layout, unlike
     * GONE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestRewardInfoLast(RewardInfoLastBean event) {
        if ("onResponseRewardInfoLast".equals(event.type)) {
            tv_reward_count.setText((event.num + mRewardCount) + "");
            if (mStylesBean != null && mStylesBean.shareBtn != null && mStylesBean.shareBtn.adDouble) {
                ll_share_btn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A registerDay of 3 with an ADLimit of 3 gives true; with an ADLimit of 4 it gives false.
     */
    private boolean isAD() {
        // HomeActivity opens the plain dialog with no style.
        if (mStylesBean == null) {
            return false;
        }
        Log.d("RewardDialog", "login info registerDay:" + HomeActivity.registerDay + "ADLimit:" + mStylesBean.ADLimit);
        return HomeActivity.registerDay >= mStylesBean.ADLimit;
    }

    private void initListener() {
        // dismiss also fires the dismiss listener, so a close tap logs closeBtnDotCfg and then
        // closeDotCfg.
        findViewById(R.id.btn_close).setOnClickListener(v -> {
            if (mStylesBean != null && !TextUtils.isEmpty(mStylesBean.closeBtnDotCfg)) {
                AppUtil.dataLog(mStylesBean.closeBtnDotCfg);
            }
            dismiss();
            EventBus.getDefault().unregister(this);
        });
        // Runs on every dismissal, including those triggered from the share and invite flows.
        setOnDismissListener(dialog -> {
            if (mStylesBean != null && !TextUtils.isEmpty(mStylesBean.closeDotCfg)) {
                AppUtil.dataLog(mStylesBean.closeDotCfg);
            }
        });
       //分享按钮（可能是广告/分享）
        ll_share_btn.setOnClickListener(v -> {
            // Returns early whenever NoFastClickUtils.validClick(500) reports false.
            if (!NoFastClickUtils.validClick(500)) return;
            // The loading indicator is shown before both the ad and share paths, and nothing in
            // this dialog hides it.
            DialogUtils.showLoading(mContext);
            if (mIsAD) {
                if (mStylesBean != null && mStylesBean.shareBtn != null) {
                    AdverSDK.clickGameAdByPos(mStylesBean.shareBtn.posId);
                    // The ad key joins pos and posId with "-", e.g. pos "a" and posId 7 give
                    // "a-7".
                    AdvManager.getInstance().playVideoAd(mStylesBean.shareBtn.pos + "-" + mStylesBean.shareBtn.posId);

                    if (mStylesBean.shareBtn.adDouble) {
                        AppUtil.dataLog("4UO221R6OC","78V38U7KYN","AA4YWD4085");
                    }
                }
            } else {
                String id = "dJIMiine";
                String secret = "AVDGJDcP";
                if (mStylesBean != null && mStylesBean.shareBtn != null && !TextUtils.isEmpty(mStylesBean.shareBtn.shareCfg)) {
                    // shareCfg is split on a single space. With at least two tokens the first
                    // becomes id and the second secret, while a one-token value keeps the
                    // defaults.
                    String[] split = mStylesBean.shareBtn.shareCfg.split(" ");
                    if (split.length > 1) {
                        id = split[0];
                        secret = split[1];
                    }
                }
                // ResourceUtils.isTiShen overrides both the defaults and any shareCfg values.
                if (ResourceUtils.isTiShen()) {
                    id = "VFOensya";
                    secret = "XjhhGDyj";
                }
                // The cast means the dialog must be built with an Activity context.
                new ShareUtil(id, secret, "9", (Activity) mContext)
                        .setCallback((success, e, msg) -> {
                            ShareUtil.commonToast(mContext, success, msg);
                            if(success) {
                                if (mListener != null) {
                                    // Only a successful share reports the share style's redPack
                                    // list to the listener; the plain dialog and a style without one have none.
                                    mListener.onWxShareSuccess(mStylesBean == null || mStylesBean.shareBtn == null ? null : mStylesBean.shareBtn.style.topContent.redPack);
                                }
                            }
                        })
                        .share();
                // Logged as soon as sharing starts, without waiting for the callback result.
                if (mStylesBean != null && mStylesBean.shareBtn != null && !TextUtils.isEmpty(mStylesBean.shareBtn.clickDotCfg)) {
                    AppUtil.dataLog(mStylesBean.shareBtn.clickDotCfg);
                }
            }
        });
        ll_invite_btn.setOnClickListener(v -> {
            if (!NoFastClickUtils.validClick(500)) return;
            // Paths are tried in order: a configured jump module, then under isTiShen the invite
            // activity, otherwise a share using inviteBtn.shareCfg.
            if (isJump()) {
                AppUtil.onModuleEvent(mContext, mStylesBean.inviteBtn.style.content.jump);
            } else if (ConstString.isTiShen) {
                AppUtil.openActivity(mContext, AppUtil.ACTIVITY_INVITE);
            } else {
                DialogUtils.showLoading(mContext);
                String id = "dJIMiine";
                String secret = "jBcq1rzN";
                if (mStylesBean != null && mStylesBean.inviteBtn != null && !TextUtils.isEmpty(mStylesBean.inviteBtn.shareCfg)) {
                    String[] split = mStylesBean.inviteBtn.shareCfg.split(" ");
                    if (split.length > 1) {
                        id = split[0];
                        secret = split[1];
                    }
                }
                if (ResourceUtils.isTiShen()) {
                    id = "VFOensya";
                    secret = "XjhhGDyj";
                }
                // Invite shares only show a toast; the listener is not called on this path.
                new ShareUtil(id, secret, "9", (Activity) mContext)
                        .setCallback((success, e, msg) -> ShareUtil.commonToast(mContext, success, msg))
                        .share();
            }

            // The click tag is logged on all three invite paths.
            if (mStylesBean != null && mStylesBean.inviteBtn != null && !TextUtils.isEmpty(mStylesBean.inviteBtn.clickDotCfg)) {
                AppUtil.dataLog(mStylesBean.inviteBtn.clickDotCfg);
            }
        });
    }

    /**
     * Checks every link in the chain so the click handler can read inviteBtn.style.content.jump
     * directly.
     */
    private boolean isJump() {
        return mStylesBean != null && mStylesBean.inviteBtn != null && mStylesBean.inviteBtn.style != null
                && mStylesBean.inviteBtn.style.content != null
                && !TextUtils.isEmpty(mStylesBean.inviteBtn.style.content.jump);
    }


    private void setDialogwh() {
        // 获取Dialog窗体
        Window window = getWindow();
        // 获取window窗体的LayoutParams
        WindowManager.LayoutParams wlp = window.getAttributes();
        getWindow().getWindowManager().getDefaultDisplay();
        // 将属性设置给窗体
        getWindow().setAttributes(wlp);
        window.setAttributes(wlp);
    }

    /**
     * bonus is the share style's redPack list, or null when there is no style or no share button
     * config.
     */
    public interface WxShareSuccessListener {
        void onWxShareSuccess(List<Integer> bonus);
    }
}
