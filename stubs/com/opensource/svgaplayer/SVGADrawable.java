// Stand-in for SVGAPlayer's drawable: draws the movie's still cover image, centred and scaled to fit.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class SVGADrawable extends Drawable {

    private final SVGAVideoEntity mVideoItem;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF mDst = new RectF();

    public SVGADrawable(SVGAVideoEntity videoItem) {
        mVideoItem = videoItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return mVideoItem;
    }

    @Override
    public void draw(Canvas canvas) {
        // Unlike the library, which draws the sprites of the current frame, this stub draws only
        // the cover, and draws nothing when the entity or its cover is null or the bounds are
        // empty.
        Bitmap bitmap = mVideoItem == null ? null : mVideoItem.cover;
        Rect b = getBounds();
        if (bitmap == null || b.isEmpty()) {
            return;
        }
        float scale = Math.min(b.width() / (float) bitmap.getWidth(), b.height() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        mDst.set(b.centerX() - w / 2, b.centerY() - h / 2, b.centerX() + w / 2, b.centerY() + h / 2);
        canvas.drawBitmap(bitmap, null, mDst, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mVideoItem == null || mVideoItem.cover == null ? -1 : mVideoItem.cover.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mVideoItem == null || mVideoItem.cover == null ? -1 : mVideoItem.cover.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
