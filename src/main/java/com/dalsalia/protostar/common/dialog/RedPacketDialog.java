package com.dalsalia.protostar.common.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.RedPacketConfigDataBean;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DialogUtils;

/**
 * New-user red packet dialog. It pops in when shown and, on {@link #close()}, shrinks into the
 * bottom view (the red packet icon on the hall) before it is dismissed and the closed callback
 * runs. The content is set by the caller with setContentView.
 */
public class RedPacketDialog extends Dialog {
    private static final long SHOW_DELAY = 500;
    private static final long ANIM_DURATION = 400;

    private final View mBottomView;
    private final boolean mOpened;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDelayedShow = this::showNow;

    private View mCurrentView;
    private View mAniView;
    private boolean mPreventKeyBack;
    private boolean mCancelable = true;
    private boolean mClosing;
    private Runnable mClosedCallBack;

    public RedPacketDialog(@NonNull Context context, int themeResId, View bottomView) {
        this(context, themeResId, bottomView, false);
    }

    /**
     * @param opened true for the opened packet (reward amount and the opened background).
     */
    public RedPacketDialog(@NonNull Context context, int themeResId, View bottomView, boolean opened) {
        super(context, themeResId);
        mBottomView = bottomView;
        mOpened = opened;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewGroup content = findViewById(android.R.id.content);
        mCurrentView = content.getChildAt(content.getChildCount() - 1);
    }

    public View getCurrentView() {
        return mCurrentView;
    }

    /**
     * The view that pops in and flies to the bottom view; the whole content when not set.
     */
    public void setAniView(int id) {
        mAniView = findViewById(id);
    }

    public void setPreventKeyBack(boolean preventKeyBack) {
        mPreventKeyBack = preventKeyBack;
    }

    public void setClosedCallBack(Runnable closedCallBack) {
        mClosedCallBack = closedCallBack;
    }

    /**
     * Shows at once, or after a short delay so the screen below has settled first.
     */
    public void show(boolean isDelay) {
        mHandler.removeCallbacks(mDelayedShow);
        if (isDelay) {
            mHandler.postDelayed(mDelayedShow, SHOW_DELAY);
        } else {
            showNow();
        }
    }

    private void showNow() {
        if (!AppUtil.isValidActivity(getContext())) {
            return;
        }
        mClosing = false;
        refreshConfig();
        show();
        View ani = aniView();
        if (ani != null) {
            ani.setAlpha(1f);
            ani.setTranslationX(0);
            ani.setTranslationY(0);
            ani.setScaleX(0.3f);
            ani.setScaleY(0.3f);
            ani.animate().scaleX(1f).scaleY(1f).setDuration(ANIM_DURATION)
                    .setInterpolator(new OvershootInterpolator()).start();
        }
    }

    /**
     * Shrinks the packet into the bottom view (or in place when there is none on screen), then
     * dismisses and runs the closed callback.
     */
    public void close() {
        if (mClosing) {
            return;
        }
        mClosing = true;
        View ani = aniView();
        if (!isShowing() || ani == null) {
            finishClose();
            return;
        }
        float dx = 0;
        float dy = 0;
        if (mBottomView != null && mBottomView.isShown()) {
            int[] from = new int[2];
            int[] to = new int[2];
            ani.getLocationOnScreen(from);
            mBottomView.getLocationOnScreen(to);
            dx = to[0] + mBottomView.getWidth() / 2f - (from[0] + ani.getWidth() / 2f);
            dy = to[1] + mBottomView.getHeight() / 2f - (from[1] + ani.getHeight() / 2f);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(ani, "translationX", 0, dx),
                ObjectAnimator.ofFloat(ani, "translationY", 0, dy),
                ObjectAnimator.ofFloat(ani, "scaleX", 1f, 0.1f),
                ObjectAnimator.ofFloat(ani, "scaleY", 1f, 0.1f),
                ObjectAnimator.ofFloat(ani, "alpha", 1f, 0.2f));
        set.setDuration(ANIM_DURATION);
        set.setInterpolator(new AccelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishClose();
            }
        });
        set.start();
    }

    private void finishClose() {
        dismiss();
        if (mClosedCallBack != null) {
            mClosedCallBack.run();
        }
    }

    /**
     * Applies the last fetched red packet config ({@link DialogUtils#redPacketConfig}): the
     * background image and, for the opened packet, the amount and its unit.
     */
    public void refreshConfig() {
        RedPacketConfigDataBean config = DialogUtils.redPacketConfig;
        if (config == null || mCurrentView == null) {
            return;
        }
        ImageView bg = mCurrentView.findViewById(R.id.redpacket_bg);
        String url = mOpened ? config.backGroundUrl : config.iconUrl;
        if (bg != null && !TextUtils.isEmpty(url) && AppUtil.isValidActivity(getContext())) {
            Glide.with(getContext().getApplicationContext()).load(url)
                    .error(mOpened ? R.drawable.redbag_bg_logined : R.drawable.redbag_bg).into(bg);
        }
        if (mOpened) {
            TextView money = mCurrentView.findViewById(R.id.popup_text);
            TextView unit = mCurrentView.findViewById(R.id.popup_unit);
            if (money != null && config.rewardMoney != null) {
                money.setText(config.rewardMoney);
            }
            if (unit != null && config.desc != null) {
                unit.setText(config.desc);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mPreventKeyBack && mCancelable) {
                close();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        mCancelable = flag;
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mDelayedShow);
        super.dismiss();
    }

    private View aniView() {
        return mAniView != null ? mAniView : mCurrentView;
    }
}
