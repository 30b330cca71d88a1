/*
 * Shows a settlement popup after a game, filled from a SettlementDataBean and kept open until its
 * close button is tapped. onCreate inflates the layout, and init decides whether the second button
 * becomes a video-ad button, based on the register day against cfg.ADLimit. init then hands the
 * view group to the static setSettlemenData, which picks the style matching the noob and earnings
 * flags, fills the title, description, count and image, and wires both buttons; inflateBtn styles
 * the button texts. Closing reads and clears the stored "lastGameTime" and creates an AdverSDK on
 * the activity when the game ended within the configured time window.
 */
package com.dalsalia.protostar.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.GameEarningsDialogCfgBean.StylesBean;
import com.dalsalia.protostar.bean.SettlementDataBean;
import com.dalsalia.protostar.hall.fragment.CenterFg;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.AdvManager;
import com.dalsalia.protostar.util.AppDataLogCode;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.SharedPreferencesHelper;
import com.dalsalia.protostar.util.StringUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.share.ShareUtil;
import com.dalsalia.sdk.AdverSDK;

public class SettlementDialog extends Dialog {
    private static final String TAG="SettlementDialog";
    private Context mContext;
    private SettlementDataBean mBean;
    /**
     * Set in init when registerDay has reached cfg.ADLimit; it makes setSettlemenData swap the
     * second button for the style's adBtn.
     */
    private boolean mIsAD=false;
    /**
     * The context is cast to Activity in the close handler and in the share handler, so it must be
     * an Activity.
     */
    public SettlementDialog(Context context, SettlementDataBean bean) {
        super(context, R.style.MyAnimDialogwithbc);
        mContext=context;
        mBean=bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent; init and setSettlemenData look up every child view through this
        // group.
        ViewGroup view=(ViewGroup) View.inflate(getContext(), R.layout.dialog_game_earnings,null);
        setContentView(view);
        init(view);
        setDialogwh();
        // With cancel and outside-touch both disabled, the back key and taps outside do nothing;
        // btn_close is the exit wired here.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
    private void init(ViewGroup group) {
        // A positive currentCon picks the earnings style and shows the count; for example,
        // currentCon 0 gives the no-earnings style with the count hidden.
        boolean isEarnings=mBean.currentCon>0;
        // If cfg or its styles are null, the NullPointerException is swallowed, and the dialog
        // still shows with the close button and the layout's defaults.
        try{
            // For example, registerDay 3 with ADLimit 3 switches to ad mode, and the ad-mode event
            // is logged once here.
            if(HomeActivity.registerDay>=mBean.cfg.ADLimit){
                mIsAD=true;
                AppUtil.dataLog("4UO221R6OC","78V38U7KYN","D95AXU690V");
            }
            setSettlemenData(mContext,group,mBean,false,isEarnings,mIsAD);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        // The close button is made visible even when setSettlemenData returned early or threw, so
        // the dialog can still be dismissed.
        View button=findViewById(R.id.btn_close);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(view -> {
            dismiss();
            AppUtil.dataLog(isEarnings?AppDataLogCode.SBW7XCDFXT_EJ8A2RZCK4_Q4GPWSU5XL:AppDataLogCode.SBW7XCDFXT_6TAZL0NG0J_8KAL5CJC90);
            AppUtil.dataLog(isEarnings?AppDataLogCode.SBW7XCDFXT_EJ8A2RZCK4_J6V0JDAFN5:AppDataLogCode.SBW7XCDFXT_6TAZL0NG0J_FQ9QWJ4LVN);
            // With no stored "lastGameTime", the default 0 makes nowStamp - 0 far larger than the
            // window, so no ad is created.
            long timeStamp = 0;
            int timeConfig=60*1000;
            try{
                SharedPreferencesHelper sp=new SharedPreferencesHelper(MyApp.mContext, MyApp.mContext.getPackageName());
                timeStamp=(long) sp.getSharedPreference("lastGameTime", 0L);
                timeConfig=(int) sp.getSharedPreference("timeConfig",60*1000);
                // Removing the key means a later close without a new game start falls back to 0
                // and skips the ad.
                sp.remove("lastGameTime");
                Log.d(TAG, " timeStamp:"+timeStamp);
            }catch (Exception e){
                e.printStackTrace();
            }
            long nowStamp = System.currentTimeMillis();
            Log.d(TAG, "nowStamp:"+nowStamp+" timeConfig:"+timeConfig);
            // For example, a game ending at 10:00:00 and a close at 10:00:30 gives 30000 < 60000,
            // so the ad path runs.
            if (nowStamp-timeStamp<timeConfig){
                if(mContext!=null){
                    // Only the constructor runs here; the instance is not kept.
                    new AdverSDK((Activity) mContext);
                    Log.d("", "show insertAd:"+((Activity) mContext).getClass());
                }
            }

        });
    }

    private void setDialogwh() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes=window.getAttributes();
        WindowManager manager=getWindow().getWindowManager();
        manager.getDefaultDisplay();
        getWindow().setAttributes(attributes);
        //设置生效
        window.setAttributes(attributes);
    }

    /**
     * Logs a show event for the noob and earnings pair, then takes the first style in
     * bean.cfg.styles whose flags match both. It returns without touching the views if there is no
     * match, or if either button config is null.
     */
    public static void setSettlemenData(Context context,ViewGroup group, SettlementDataBean bean, boolean noob, boolean earnings, boolean onlyShowAD){
       AppUtil.dataLog(noob?(earnings?AppDataLogCode.SBW7XCDFXT_3F4LJZS6BX_NU9X4LRQ71:AppDataLogCode.SBW7XCDFXT_0D3FVK4KON_T0CBVUV0BZ):(earnings?AppDataLogCode.SBW7XCDFXT_EJ8A2RZCK4_0RY54KFQK2: AppDataLogCode.SBW7XCDFXT_6TAZL0NG0J_E05AVOGVPM));
        StylesBean style=null;
        for (StylesBean stylesBean : bean.cfg.styles) {
            if (stylesBean.noob == noob && stylesBean.earnings == earnings) {
                //找到对应的数据
                style = stylesBean;
                break;
            }
        }
        if(style==null||style.secondBtn==null||style.firstBtn==null){
            return;
        }
        if(onlyShowAD){
            // This writes into the style object held in bean.cfg, so later reads of that same
            // config also see adBtn as the second button.
            style.secondBtn=style.adBtn;

            // The ad button's show event is logged only for non-noob styles that set showDotCfg.
            if(!noob&&!TextUtils.isEmpty(style.secondBtn.showDotCfg)){
                AppUtil.dataLog(style.secondBtn.showDotCfg);
            }
        }
        // The dot id and game id are picked from the four noob and earnings combinations; for
        // example, non-noob with earnings gives "cJIeYgfk" and "24", which go to ShareUtil.
        String dotId="";
        if (noob){
            dotId=earnings?"aahkApxM":"XQQZr24Y";
        }else {
            dotId=earnings?"cJIeYgfk":"rgbPkKAq";
        }
        String gameId="";
        if (noob){
            gameId=earnings?"22":"23";
        }else {
            gameId=earnings?"24":"25";
        }
        TextView tvTitle = group.findViewById(R.id.tv_title);
        TextView tvDescription = group.findViewById(R.id.tv_description);
        TextView tvCount = group.findViewById(R.id.tv_count);
        ImageView iv = group.findViewById(R.id.iv);
        View firstBtn = group.findViewById(R.id.ll_first_btn);
        View secondBtn = group.findViewById(R.id.ll_second_btn);

        // With no png, the SVGA path is used; only direct children of the group are searched for
        // an SVGAImageView, and null is passed if none is found.
        if(TextUtils.isEmpty(style.png)){
            SVGAImageView svgaImageView=null;
            int childCount=group.getChildCount();
            for(int i=0;i<childCount;i++){
                View child=group.getChildAt(i);
                if(child instanceof SVGAImageView){
                    svgaImageView=(SVGAImageView)child;
                    break;
                }
            }
            GlideLoader.getInstance().loadRemoteSvga(context,style.svga,iv,svgaImageView,null);
        }else {
            GlideLoader.getInstance().loadRemote(style.png, iv, null);
        }
        tvTitle.setText(style.title);
        // The description is a format string that receives bean.game as its single argument.
        tvDescription.setText(String.format(style.description,bean.game));

        if (earnings) {
            tvCount.setVisibility(View.VISIBLE);
            // For example, currentCon 50 shows "+50".
            tvCount.setText("+" + bean.currentCon);
        } else {
            tvCount.setVisibility(View.GONE);
        }

        if (noob) {
            tvCount.setTextColor(Color.parseColor("#FF1313"));
            tvDescription.setTextColor(Color.parseColor("#0F0E0C"));
        } else {
            tvCount.setTextColor(Color.parseColor("#FFD218"));
            tvDescription.setTextColor(Color.parseColor("#FFFFFF"));
        }
        inflateBtn(style,group,firstBtn);
        // This copy is effectively final so the click lambdas can capture the chosen style.
        StylesBean styleTemp=style;
        firstBtn.setOnClickListener(v -> {
            AppUtil.onModuleEvent(context,styleTemp.firstBtn.jump);
            AppUtil.dataLog(noob?(earnings?AppDataLogCode.SBW7XCDFXT_3F4LJZS6BX_MGZN6UQPNS:AppDataLogCode.SBW7XCDFXT_0D3FVK4KON_5X1SWH0GMV):(earnings?AppDataLogCode.SBW7XCDFXT_EJ8A2RZCK4_BJYGI0KINL:AppDataLogCode.SBW7XCDFXT_6TAZL0NG0J_UNMD9FUND5));
        });
        String finalGameId = gameId;
        String finalDotId = dotId;
        secondBtn.setOnClickListener(v -> {
            // In ad mode, secondBtn already points to adBtn, so posId and pos come from the ad
            // config.
            if(onlyShowAD){
                AdverSDK.clickGameAdByPos(styleTemp.secondBtn.posId);
                AdvManager.getInstance().playVideoAd(styleTemp.secondBtn.pos);

                if(!noob&&!TextUtils.isEmpty(styleTemp.secondBtn.clickDotCfg)){
                    AppUtil.dataLog(styleTemp.secondBtn.clickDotCfg);
                }
            }else{
                // The share handler casts the context to Activity and shows a success or failure
                // toast from the callback flag.
                new ShareUtil("VFOensya", finalDotId, finalGameId, (Activity) context).setCallback((flag, shareType, message) -> {
                    if (flag) {
                        ToastUtils.showToast(MyApp.mContext, "分享成功");
                    } else {
                        ToastUtils.showToast(MyApp.mContext, "分享失败");
                    }
                }).share();
                AppUtil.dataLog(noob ? (earnings ? AppDataLogCode.SBW7XCDFXT_3F4LJZS6BX_V0ZEKVBBR0 : AppDataLogCode.SBW7XCDFXT_0D3FVK4KON_LTZWA7ERK9) : (earnings ? AppDataLogCode.SBW7XCDFXT_EJ8A2RZCK4_YBOM9RC7W9 : AppDataLogCode.SBW7XCDFXT_6TAZL0NG0J_JR0NE4OJSL));
            }
        });
    }

    /**
     * Fills the two button areas of the group from the style. The first area is shown only when
     * firstBtn.display is set, while the three lines of the second button are always filled. Both
     * red badges are hidden first and shown again only when their display flag is set.
     * Color.parseColor throws IllegalArgumentException on a malformed color string.
     */
    private static void inflateBtn(StylesBean style,View group,View ll_first_btn) {
        TextView tv_first_content = group.findViewById(R.id.tv_first_content);
        TextView tv_first_tips = group.findViewById(R.id.tv_first_tips);
        TextView tv_second_content_one = group.findViewById(R.id.tv_second_content_one);
        TextView tv_second_content_two = group.findViewById(R.id.tv_second_content_two);
        TextView tv_second_content_three = group.findViewById(R.id.tv_second_content_three);
        TextView tv_first_red = group.findViewById(R.id.tv_first_red);
        TextView tv_second_red = group.findViewById(R.id.tv_second_red);
        tv_first_red.setVisibility(View.GONE);
        if (style.firstBtn.display) {
            ll_first_btn.setVisibility(View.VISIBLE);
            tv_first_content.setText(style.firstBtn.content.text);
            tv_first_content.setTextColor(Color.parseColor(style.firstBtn.content.textColor));
            tv_first_content.getPaint().setFakeBoldText(style.firstBtn.content.bold);
            // The red-pack count is divided by 10000 before rmbRule formats it; for example, 25000
            // becomes 2.5, which goes into the tips format string.
            String temp = StringUtils.rmbRule((CenterFg.mRedPackCount+0f)/10000f);
            tv_first_tips.setText(String.format(style.firstBtn.tips.text,temp));
            tv_first_tips.setTextColor(Color.parseColor(style.firstBtn.tips.textColor));
            tv_first_tips.getPaint().setFakeBoldText(style.firstBtn.tips.bold);
            if (style.firstBtn.red.display) {
                tv_first_red.setVisibility(View.VISIBLE);
                tv_first_red.setText(style.firstBtn.red.text);
                tv_first_red.setTextColor(Color.parseColor(style.firstBtn.red.textColor));
                tv_first_red.getPaint().setFakeBoldText(style.firstBtn.red.bold);
            }
        } else {
            ll_first_btn.setVisibility(View.GONE);
        }
        tv_second_red.setVisibility(View.GONE);
        tv_second_content_one.setText(style.secondBtn.content1.text);
        tv_second_content_one.setTextColor(Color.parseColor(style.secondBtn.content1.textColor));
        tv_second_content_one.getPaint().setFakeBoldText(style.secondBtn.content1.bold);
        tv_second_content_two.setText(style.secondBtn.content2.text);
        tv_second_content_two.setTextColor(Color.parseColor(style.secondBtn.content2.textColor));
        tv_second_content_two.getPaint().setFakeBoldText(style.secondBtn.content2.bold);
        tv_second_content_three.setText(style.secondBtn.content3.text);
        tv_second_content_three.setTextColor(Color.parseColor(style.secondBtn.content3.textColor));
        tv_second_content_three.getPaint().setFakeBoldText(style.secondBtn.content3.bold);
        if (style.secondBtn.red.display) {
            tv_second_red.setVisibility(View.VISIBLE);
            tv_second_red.setText(style.secondBtn.red.text);
            tv_second_red.setTextColor(Color.parseColor(style.secondBtn.red.textColor));
            tv_second_red.getPaint().setFakeBoldText(style.secondBtn.red.bold);
        }
    }
}
