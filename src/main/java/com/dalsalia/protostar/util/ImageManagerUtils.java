/*
 * Glide helpers that build android.resource URIs and load images into ImageViews, optionally
 * through one of two BitmapTransformation subclasses. Glide runs transform on each decoded bitmap
 * and caches the output under the key getId returns, so that id must differ whenever the output
 * would.
 */
package com.dalsalia.protostar.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Glide helpers: resource URIs, plain and round loads, and the circle / rounded-corner transforms. */
public class ImageManagerUtils {

    /** android.resource://package/id for a drawable of the app. */
    public static Uri resourceIdToUri(Context context, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
    }

    /** Loads a drawable of the app into iv. */
    public static void loadResImage(Context context, int resId, ImageView iv) {
        Glide.with(context).load(resId).into(iv);
    }

    /** Loads a head image as a circle, showing placeholderId while loading and on failure. */
    public static void loadHeadImage(Context context, String url, ImageView iv, int placeholderId) {
        // RESULT disk caching keeps the already-circled bitmap, so a later load of the same url
        // skips decoding and transforming; one placeholder covers both loading and error.
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(placeholderId)
                .error(placeholderId)
                .transform(new CircleTransform(context))
                .into(iv);
    }

    /** Crops the centre square of the image into a circle. */
    public static class CircleTransform extends BitmapTransformation {

        public CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The shorter side becomes the square's edge, centred: a 300x200 image gives size 200,
            // x 50, y 0, so equal strips are cut from left and right.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
            // Reuses a pooled bitmap of the square's size when there is one, otherwise allocates;
            // ARGB_8888 keeps the alpha the transparent area outside the circle needs.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader paints the square's pixels through whatever shape is drawn, so a circle
            // of radius size/2 at the centre leaves only the round part opaque.
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // A constant id, so every CircleTransform shares one cache key for a given source.
            return "ImageManagerUtils.CircleTransform";
        }
    }

    /** Rounds the image's corners by a radius given in dp. */
    public static class RoundTransformation extends BitmapTransformation {
        private final float mRadius;

        public RoundTransformation(Context context, int radiusDp) {
            super(context);
            // Converts dp to pixels once: density 3 and 8 dp give a 24 px radius.
            mRadius = context.getResources().getDisplayMetrics().density * radiusDp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int w = toTransform.getWidth();
            int h = toTransform.getHeight();
            Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The pixel radius is part of the id, so transforms with radii 24.0 and 12.0 are
            // cached apart.
            return "ImageManagerUtils.RoundTransformation" + mRadius;
        }
    }
}
