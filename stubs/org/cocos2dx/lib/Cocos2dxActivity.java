// Stand-in for the Cocos2d-x engine's host activity: a plain activity that keeps the running instance for static lookups; there is no GL view or engine.
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the game host. {@link #getContext()} is the engine's static way to reach the running
 * game activity (XLBuglyReport calls it by reflection); it is null while no game runs.
 */
public class Cocos2dxActivity extends Activity {

    @SuppressLint("StaticFieldLeak")
    private static Cocos2dxActivity sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sContext = this;
    }

    @Override
    protected void onDestroy() {
        if (sContext == this) {
            sContext = null;
        }
        super.onDestroy();
    }
}
