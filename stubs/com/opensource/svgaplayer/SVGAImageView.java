// Stand-in for SVGAPlayer's view: an ImageView that shows the movie's still cover as a placeholder; there is no animation renderer.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * "Playing" keeps the still image and, for a finite loop count, reports {@link
 * SVGACallback#onRepeat()} after each loop and {@link SVGACallback#onFinished()} after
 * loops x movie length. A loop count of 0 (the default) plays until stopped.
 */
public class SVGAImageView extends ImageView {

    private SVGACallback mCallback;
    private int mLoops;
    private int mLoopsDone;
    private boolean mAnimating;

    private final Runnable mLoopEnd = new Runnable() {
        @Override
        public void run() {
            if (!mAnimating) {
                return;
            }
            mLoopsDone++;
            if (mLoops > 0 && mLoopsDone >= mLoops) {
                mAnimating = false;
                if (mCallback != null) {
                    mCallback.onFinished();
                }
                return;
            }
            if (mCallback != null) {
                mCallback.onRepeat();
            }
            postDelayed(this, loopMillis());
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    /** Number of loops to play; 0 plays until stopped. */
    public void setLoops(int loops) {
        mLoops = Math.max(0, loops);
    }

    /** Shows the movie's cover image. */
    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    public void startAnimation() {
        removeCallbacks(mLoopEnd);
        mAnimating = true;
        mLoopsDone = 0;
        postDelayed(mLoopEnd, loopMillis());
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    /** Stops playing; clear also removes the image. */
    public void stopAnimation(boolean clear) {
        removeCallbacks(mLoopEnd);
        boolean wasAnimating = mAnimating;
        mAnimating = false;
        if (clear) {
            setImageDrawable(null);
        }
        if (wasAnimating && mCallback != null) {
            mCallback.onPause();
        }
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    private long loopMillis() {
        Drawable d = getDrawable();
        if (d instanceof SVGADrawable && ((SVGADrawable) d).getVideoItem() != null) {
            return Math.max(1L, ((SVGADrawable) d).getVideoItem().getDurationMillis());
        }
        return 1000L;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mLoopEnd);
        mAnimating = false;
        super.onDetachedFromWindow();
    }
}
