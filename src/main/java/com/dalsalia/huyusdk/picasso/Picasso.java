package com.dalsalia.huyusdk.picasso;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The ad layer's image loader: loads an ad image URL into an ImageView (through Glide).
 */
public class Picasso {
    private static final Picasso INSTANCE = new Picasso();

    public static Picasso get() {
        return INSTANCE;
    }

    public RequestCreator load(String url) {
        return new RequestCreator(url);
    }

    public static class RequestCreator {
        private final String mUrl;

        RequestCreator(String url) {
            mUrl = url;
        }

        public void into(ImageView target) {
            Glide.with(target.getContext()).load(mUrl).into(target);
        }
    }
}
