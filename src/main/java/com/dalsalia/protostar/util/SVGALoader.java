package com.dalsalia.protostar.util;

import android.content.Context;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads an SVGA animation into an image view (played when it is an SVGAImageView): an absolute path is read from that file, any other
 * name from the app's assets. Parsing runs off the main thread; the view is set on the main thread.
 */
public class SVGALoader {
    private static final String TAG = "SVGALoader";

    /** Loads name into view and plays it. */
    public static void loadRX(Context context, ImageView view, String name) {
        loadRX(context, view, name, true);
    }

    /** Loads name into view; plays it when play is set, otherwise shows its first frame. */
    public static void loadRX(Context context, ImageView view, String name, boolean play) {
        if (context == null || view == null || name == null) {
            return;
        }
        Observable.<SVGAVideoEntity>create(emitter -> {
            SVGAParser.ParseCompletion completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    emitter.onNext(videoItem);
                    emitter.onComplete();
                }

                @Override
                public void onError() {
                    emitter.tryOnError(new IllegalStateException("cannot parse svga " + name));
                }
            };
            SVGAParser parser = new SVGAParser(context.getApplicationContext());
            File file = new File(name);
            if (file.isAbsolute()) {
                parser.parse(new FileInputStream(file), name, completion);
            } else {
                parser.parse(name, completion);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoItem -> {
                    view.setImageDrawable(new SVGADrawable(videoItem));
                    if (play && view instanceof SVGAImageView) {
                        ((SVGAImageView) view).startAnimation();
                    }
                }, e -> L.e(TAG, "load ", name, " failed: ", e));
    }
}
