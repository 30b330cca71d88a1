/*
 * Shows a non-cancelable dialog with the user's own avatar, a "+count" amount and up to three
 * friend avatars, each with a looping red-packet animation drifting upward. The constructor only
 * stores data. onCreate inflates the layout, initViews binds every view field, and initData then
 * fills them, so initData must run after initViews. Friend slots are set up through
 * one/two/threePrentice, which toggle slot visibility and start or stop the per-slot animators.
 * The four ObjectAnimator fields are the shared state that the dismiss listener cancels.
 */
package com.dalsalia.protostar.home.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.GetEarningsSituation;
import com.dalsalia.protostar.common.dialog.PriorityDialog;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DensityUtils;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.NoFastClickUtils;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ResourceUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.share.ShareUtil;
import com.dalsalia.sdk.AppInstalled;
import com.dalsalia.sdk.Share;

import java.util.List;

public class EarningsSituationDialog extends PriorityDialog {

    private Context mContext;
    /**
     * Shown with a "+" prefix in tv_count, e.g. 50 shows "+50".
     */
    private int mCount;
    /**
     * Used only in the multi-friend description; it is formatted as given and can differ from the
     * list size.
     */
    private int mTributeFriendNum;
    /**
     * Its size, 1 to 3, picks which avatar slots show. When it is null or empty, the slots and
     * description stay as inflated and no animation starts.
     */
    private List<GetEarningsSituation.DataBean.FriendsBean> mPrenticeList;

    private ImageView riv_master;
    private ImageView riv_prentice_left;
    private ImageView riv_prentice_center;
    private ImageView riv_prentice_right;

    private ImageView iv_arrow_left;
    private ImageView iv_arrow_center;
    private ImageView iv_arrow_right;

    private TextView tv_prentice_left;
    private TextView tv_prentice_center;
    private TextView tv_prentice_right;

    private TextView tv_count;
    private TextView tv_des_center;

    private LinearLayout ll_add_anim;
    private ImageView iv_left_redpack_anim;
    private ImageView iv_center_redpack_anim;
    private ImageView iv_right_redpack_anim;

    /**
     * Kept so the dismiss listener can cancel them; every animator repeats forever, so each runs
     * until cancelled.
     */
    private ObjectAnimator mAddAnim;
    private ObjectAnimator mLeftAnim;
    private ObjectAnimator mCenterAnim;
    private ObjectAnimator mRightAnim;

    /**
     * Milliseconds used as the duration of every animator and as the start delay of the "+count"
     * float.
     */
    private long mAnimDuration = 1200;

    public EarningsSituationDialog(@NonNull Context context, int count, int tributeFriendNum, List<GetEarningsSituation.DataBean.FriendsBean> prenticeList) {
        // Passes priority 1 to PriorityDialog. setCancelable(false) stops back presses and outside
        // taps from closing it, so the close icon and the share path are the ways out.
        super(context, R.style.MyAnimDialogwithbc, 1);
        mContext = context;
        mCount = count;
        mTributeFriendNum = tributeFriendNum;
        mPrenticeList = prenticeList;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_earnings_situation);
        // Views must be bound first because initData dereferences them.
        initViews();
        initData();
    }

    private void initViews() {
        riv_master = findViewById(R.id.riv_master);
        riv_prentice_left = findViewById(R.id.riv_prentice_left);
        riv_prentice_center = findViewById(R.id.riv_prentice_center);
        riv_prentice_right = findViewById(R.id.riv_prentice_right);

        iv_arrow_left = findViewById(R.id.iv_arrow_left);
        iv_arrow_center = findViewById(R.id.iv_arrow_center);
        iv_arrow_right = findViewById(R.id.iv_arrow_right);

        tv_prentice_left = findViewById(R.id.tv_prentice_left);
        tv_prentice_center = findViewById(R.id.tv_prentice_center);
        tv_prentice_right = findViewById(R.id.tv_prentice_right);

        tv_count = findViewById(R.id.tv_count);
        tv_des_center = findViewById(R.id.tv_des_center);

        ll_add_anim = findViewById(R.id.ll_add_anim);
        iv_left_redpack_anim = findViewById(R.id.iv_left_redpack_anim);
        iv_center_redpack_anim = findViewById(R.id.iv_center_redpack_anim);
        iv_right_redpack_anim = findViewById(R.id.iv_right_redpack_anim);
    }

    private void initData() {
        // The own avatar URL is read from preferences under "wxHead", with default_avatar as the
        // fallback image.
        GlideLoader.getInstance().loadRemoteCircleByDefault(PrefUtils.getWxHead(mContext,"wxHead",""), riv_master, R.drawable.default_avatar);
        tv_count.setText("+" + mCount);

        if (mPrenticeList != null) {
            // One friend formats friend_tribute with that name. Two or more format friends_tribute
            // with the first name plus mTributeFriendNum; e.g. list [A, B] with num 5 passes A and
            // 5.
            if (mPrenticeList.size() == 1) {
                tv_des_center.setText(String.format(ResourceUtils.getString(R.string.friend_tribute), mPrenticeList.get(0).name));
            } else if (mPrenticeList.size() > 1) {
                tv_des_center.setText(String.format(ResourceUtils.getString(R.string.friends_tribute), mPrenticeList.get(0).name, mTributeFriendNum));
            }
        }

        // The "+count" float starts only when there is at least one friend. A size above 3 matches
        // no case, so no slot is reconfigured.
        if (mPrenticeList != null && mPrenticeList.size() > 0) {
            addAnim(true);
            switch (mPrenticeList.size()) {
                case 1:
                    onePrentice(mPrenticeList.get(0).headUrl);
                    break;
                case 2:
                    twoPrentice(mPrenticeList.get(0).headUrl, mPrenticeList.get(1).headUrl);
                    break;
                case 3:
                    threePrentice(mPrenticeList.get(0).headUrl, mPrenticeList.get(1).headUrl, mPrenticeList.get(2).headUrl);
                    break;
            }
        }

        findViewById(R.id.ll_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when validClick(1500) rejects the tap, before any share or
                // logging.
                if (!NoFastClickUtils.validClick(1500)) {
                    return;
                }
                if (AppInstalled.hasWeixin()) {
                    DialogUtils.showLoading(mContext);
                    // The context is cast to Activity, so the dialog must be built with an
                    // Activity context or this throws ClassCastException. Toasts use the
                    // application context MyApp.mContext because dismiss() runs right after
                    // share() and the result may arrive later.
                    new ShareUtil("PuhrBRNO", "CR1riYfC", "5", (Activity) mContext).setCallback(new Share.ShareCallback() {
                        @Override
                        public void onShareResult(boolean result, Share.ShareError error, String result_code) {
                            if (result) {
                                ToastUtils.showToast(MyApp.mContext, R.string.share_success);
                            } else {
                                ToastUtils.showToast(MyApp.mContext, R.string.share_failed);
                            }
                        }
                    }).share();
                    // Dismisses without waiting for the share result; that result only drives a
                    // toast.
                    dismiss();
                } else {
                    ToastUtils.showToast(MyApp.mContext, R.string.please_install_wx);
                }
                // Logged on every accepted tap, whether or not WeChat is installed.
                AppUtil.dataLog("3HB96RTO6P YKJXQA52VQ Y9C1Z53TIA");
            }
        });

        /*关闭*/
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.dataLog("3HB96RTO6P YKJXQA52VQ IZQCCLTFTD");
                dismiss();
                DialogUtils.closeDialogToH5();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // All four animators repeat infinitely, so they are stopped here. Each call does
                // nothing for an animator that was never started.
                addAnim(false);
                leftAnim(false);
                centerAnim(false);
                rightAnim(false);
            }
        });
    }

    private void onePrentice(String url) {
        leftShow(false);
        centerShow(true);
        rightShow(false);

        // A null or empty URL becomes "" so the loader never receives null; default_avatar is the
        // fallback.
        GlideLoader.getInstance().loadRemoteCircleByDefault(TextUtils.isEmpty(url) ? "" : url, riv_prentice_center, R.drawable.default_avatar);
    }

    private void twoPrentice(String url1, String url2) {
        leftShow(true);
        // Two friends use the outer slots and hide the centre one.
        centerShow(false);
        rightShow(true);

        GlideLoader.getInstance().loadRemoteCircleByDefault(TextUtils.isEmpty(url1) ? "" : url1, riv_prentice_left, R.drawable.default_avatar);
        GlideLoader.getInstance().loadRemoteCircleByDefault(TextUtils.isEmpty(url2) ? "" : url2, riv_prentice_right, R.drawable.default_avatar);
    }

    private void threePrentice(String url1, String url2, String url3) {
        leftShow(true);
        centerShow(true);
        rightShow(true);

        GlideLoader.getInstance().loadRemoteCircleByDefault(TextUtils.isEmpty(url1) ? "" : url1, riv_prentice_left, R.drawable.default_avatar);
        GlideLoader.getInstance().loadRemoteCircleByDefault(TextUtils.isEmpty(url2) ? "" : url2, riv_prentice_center, R.drawable.default_avatar);
        GlideLoader.getInstance().loadRemoteCircleByDefault(TextUtils.isEmpty(url3) ? "" : url3, riv_prentice_right, R.drawable.default_avatar);
    }

    private void leftShow(boolean show) {
        if (show) {
            // Shows or hides the slot's arrow, red packet, avatar and name together, then starts
            // or stops that slot's animator to match.
            viewsShow(getLeft());
        } else {
            viewsHide(getLeft());
        }
        leftAnim(show);
    }

    private void centerShow(boolean show) {
        if (show) {
            viewsShow(getCenter());
        } else {
            viewsHide(getCenter());
        }
        centerAnim(show);
    }

    private void rightShow(boolean show) {
        if (show) {
            viewsShow(getRight());
        } else {
            viewsHide(getRight());
        }
        rightAnim(show);
    }

    private void addAnim(boolean start) {
        if (start) {
            final View view = ll_add_anim;
            // Starts transparent so nothing shows during the start delay.
            view.setAlpha(0);
            // Moves from 10 dp below to 16 dp above its layout position on each cycle.
            PropertyValuesHolder pvh_anim1 = PropertyValuesHolder.ofFloat("translationY", DensityUtils.dp2px(mContext, 10), -DensityUtils.dp2px(mContext, 16));
            // There are four evenly spaced alpha keyframes over 1200 ms, so the view stays opaque
            // until 800 ms and fades to 0 by 1200 ms.
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 1.0f, 1.0f, 0);
            mAddAnim = ObjectAnimator.ofPropertyValuesHolder(view, pvh_anim1, alpha).setDuration(mAnimDuration);
            // The delay applies only before the first run; infinite repeats restart immediately.
            mAddAnim.setStartDelay(mAnimDuration);
            mAddAnim.setInterpolator(new LinearInterpolator());
            mAddAnim.setRepeatCount(ObjectAnimator.INFINITE);
            mAddAnim.start();
        } else if (mAddAnim != null) {
            mAddAnim.cancel();
            mAddAnim = null;
        }
    }

    private void leftAnim(boolean start) {
        if (start) {
            // Four keyframes split the 1200 ms into three 400 ms legs. The left red packet travels
            // through (0,0), (5,-26), (17,-46) and (34,-56) dp, moving right and up, steepest at
            // first.
            PropertyValuesHolder pvh_anim1 = PropertyValuesHolder.ofFloat("translationX", 0, DensityUtils.dp2px(mContext, 5), DensityUtils.dp2px(mContext, 17), DensityUtils.dp2px(mContext, 34));
            PropertyValuesHolder pvh_anim2 = PropertyValuesHolder.ofFloat("translationY", 0, -DensityUtils.dp2px(mContext, 26), -DensityUtils.dp2px(mContext, 46), -DensityUtils.dp2px(mContext, 56));
            mLeftAnim = ObjectAnimator.ofPropertyValuesHolder(getLeft()[1], pvh_anim1, pvh_anim2).setDuration(mAnimDuration);
            mLeftAnim.setInterpolator(new LinearInterpolator());
            mLeftAnim.setRepeatCount(ObjectAnimator.INFINITE);
            mLeftAnim.start();
        } else if (mLeftAnim != null) {
            mLeftAnim.cancel();
            mLeftAnim = null;
        }
    }

    private void centerAnim(boolean start) {
        if (start) {
            // The centre red packet rises straight up 30 dp per cycle.
            PropertyValuesHolder pvh_anim1 = PropertyValuesHolder.ofFloat("translationY", 0, -DensityUtils.dp2px(mContext, 30));
            mCenterAnim = ObjectAnimator.ofPropertyValuesHolder(getCenter()[1], pvh_anim1).setDuration(mAnimDuration);
            mCenterAnim.setInterpolator(new LinearInterpolator());
            mCenterAnim.setRepeatCount(ObjectAnimator.INFINITE);
            mCenterAnim.start();
        } else if (mCenterAnim != null) {
            mCenterAnim.cancel();
            mCenterAnim = null;
        }
    }

    private void rightAnim(boolean start) {
        if (start) {
            // Mirrors leftAnim with negative x, so the right packet follows the same upward path
            // while moving left.
            PropertyValuesHolder pvh_anim1 = PropertyValuesHolder.ofFloat("translationX", 0, -DensityUtils.dp2px(mContext, 5), -DensityUtils.dp2px(mContext, 17), -DensityUtils.dp2px(mContext, 34));
            PropertyValuesHolder pvh_anim2 = PropertyValuesHolder.ofFloat("translationY", 0, -DensityUtils.dp2px(mContext, 26), -DensityUtils.dp2px(mContext, 46), -DensityUtils.dp2px(mContext, 56));
            mRightAnim = ObjectAnimator.ofPropertyValuesHolder(getRight()[1], pvh_anim1, pvh_anim2).setDuration(mAnimDuration);
            mRightAnim.setInterpolator(new LinearInterpolator());
            mRightAnim.setRepeatCount(ObjectAnimator.INFINITE);
            mRightAnim.start();
        } else if (mRightAnim != null) {
            mRightAnim.cancel();
            mRightAnim = null;
        }
    }

    private void viewsHide(View[] views) {
        for (View view : views) {
            // GONE also removes the view from layout, so hidden slots take no space.
            view.setVisibility(View.GONE);
        }
    }

    private void viewsShow(View[] views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private View[] getLeft() {
        // Builds a new array on each call, ordered arrow, red packet, avatar, name. The animators
        // take index 1, so reordering changes which view moves.
        return new View[]{iv_arrow_left, iv_left_redpack_anim, riv_prentice_left, tv_prentice_left};
    }

    private View[] getCenter() {
        return new View[]{iv_arrow_center, iv_center_redpack_anim, riv_prentice_center, tv_prentice_center};
    }

    private View[] getRight() {
        return new View[]{iv_arrow_right, iv_right_redpack_anim, riv_prentice_right, tv_prentice_right};
    }
}
