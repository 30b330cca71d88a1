/*
 * Puts an activity's window into a full-screen layout, picking system UI flags by API level. The
 * Activity overload only guards against a null activity or window and then delegates to the Window
 * overload. That overload builds one flag mask from the status, gray and showNav switches and
 * applies it to the decor view. On Android P and later it can also let content extend into the
 * display cutout.
 */
package com.dalsalia.protostar.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 一般Activity的工具类
 */
public class ActivityUtils {
    private static final String TAG = "ActivityUtils";

    /**
     * 设置全屏
     * @param gray 状态栏文字颜色是否为灰色, 这个属性仅在android 6.0以上生效
     * @param showNav 是否显示导航条
     */
    public static void setFullscreen(Activity act, boolean status, boolean gray, boolean showNav, boolean modeProfiled) {
        // Nothing happens when the activity or its window is null, whereas the Window overload
        // calls into the window without checking it.
        if (act != null && act.getWindow() != null)
            setFullscreen(act.getWindow(), status, gray, showNav, modeProfiled);
    }

    /**
     * 设置全屏
     * @param status 是否显示状态条
     * @param gray 状态栏文字颜色是否为灰色, 这个属性仅在android 6.0以上生效
     * @param showNav 是否显示导航条
     */
    public static void setFullscreen(Window window, boolean status, boolean gray, boolean showNav, boolean modeProfiled) {
        L.i(TAG, "set full screen,", " status:", status, " gray:", gray,
                " navigation:", showNav, " insert profiled:", modeProfiled);
        // On API 16 and below only the legacy FLAG_FULLSCREEN is set, and every other argument is
        // ignored.
        if (Build.VERSION.SDK_INT <= 16) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return;
        }

        // Cleared so that a leftover legacy flag cannot hide the status bar when status is true;
        // the layout flags below let content draw behind the bars instead.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int mask = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && gray) {
            mask |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        if (!status) {
            mask |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (!showNav) {
            mask |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // With sticky immersive mode, a swipe shows hidden bars only briefly before they hide
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mask |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(mask);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // modeProfiled has an effect only from Android P; short-edges mode lays content into the
        // cutout along the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (modeProfiled) {
                WindowManager.LayoutParams param = window.getAttributes();
                param.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(param);
            }
        }
    }
}
