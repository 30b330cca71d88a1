// Stand-in for SVGAPlayer's playback callback.
package com.opensource.svgaplayer;

public interface SVGACallback {

    void onPause();

    /** Called when a play with a finite loop count ends. */
    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
