package com.dalsalia.huyusdk.base.video;

import android.app.Activity;

import com.dalsalia.huyusdk.base.IAD;

/** A loaded rewarded video, with the hooks of the activity that plays it. */
public interface IVideoAD extends IAD {
    void setShowDownLoadBar(boolean showDownLoadBar);

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

    boolean onBackPressed();

    void showVideoAD(Activity activity);

    void setVideoADListener(IVideoADListenerWithAD listener);
}
