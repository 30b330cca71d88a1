package com.dalsalia.protostar.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalsalia.protostar.app.MyApp;

import org.cocos2dx.lua.ConstString;

/** The app's resources read through the application context, and the review-build switch. */
public class ResourceUtils {

    public static String getString(int resId) {
        return MyApp.mContext.getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(MyApp.mContext, resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(MyApp.mContext, resId);
    }

    /** True in the review (提审) build, which words money features differently. */
    public static boolean isTiShen() {
        return ConstString.isTiShen;
    }

    /** Shows tishenText in the review build and text otherwise. */
    public static void tishenDiff(TextView tv, String text, String tishenText) {
        if (tv != null) {
            tv.setText(isTiShen() ? tishenText : text);
        }
    }
}
