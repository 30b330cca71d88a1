// Stand-in for the Fox ad SDK's return target: the activity to open when the ad page closes (none unless the SDK set one).
package com.selbevia.android.view;

import android.content.Context;

public class FoxShTmManager {
    private static FoxShTmManager sInstance;
    private Class<?> mTargetClass;

    public static synchronized FoxShTmManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FoxShTmManager();
        }
        return sInstance;
    }

    public Class getmTargetClass() {
        return mTargetClass;
    }

    public void clear() {
        mTargetClass = null;
    }
}
