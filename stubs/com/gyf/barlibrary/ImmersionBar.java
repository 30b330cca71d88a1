// Stand-in for the ImmersionBar 2 status bar library: transparent status bar, dark/light icons and title bar padding over plain Window flags.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

/**
 * Draws the content under a transparent status bar. Typical use:
 * {@code ImmersionBar.with(fragment).statusBarDarkFont(true, 0f).init()}, plus
 * {@link #setTitleBar(Activity, View)} on the top view so it is not covered by the status bar.
 */
public class ImmersionBar {

    private static final int TAG_TITLE_BAR = 0x7e0b0001;

    private final Activity mActivity;
    private boolean mDarkFont;
    /** 0 keeps the bar fully transparent; used only when the system cannot draw dark icons. */
    private float mDarkAlpha;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /**
     * @param darkFont dark status bar icons and text
     * @param alpha    darkness (0..1) of the bar where dark icons are not supported (below API 23)
     */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        mDarkFont = darkFont;
        mDarkAlpha = alpha;
        return this;
    }

    /** Applies the settings to the activity window. Does nothing without an activity. */
    public void init() {
        if (mActivity == null) {
            return;
        }
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int color = Color.TRANSPARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mDarkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else if (mDarkFont) {
            color = Color.argb(Math.round(255 * Math.max(0f, Math.min(1f, mDarkAlpha))), 0, 0, 0);
        }
        decor.setSystemUiVisibility(flags);
        window.setStatusBarColor(color);
    }

    /**
     * Moves the view's content below the status bar: the status bar height is added to its top
     * padding, and to its height when that is fixed. Repeated calls on the same view add it once.
     */
    public static void setTitleBar(Activity activity, View view) {
        if (activity == null || view == null || Boolean.TRUE.equals(view.getTag(TAG_TITLE_BAR))) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(activity);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
        view.setTag(TAG_TITLE_BAR, Boolean.TRUE);
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
