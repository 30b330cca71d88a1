package com.dalsalia.protostar.hall.adapter;

import android.content.Context;
import android.widget.ImageView;

/**
 * Fills the cells of a {@link com.dalsalia.protostar.hall.view.NineGridImageView}.
 */
public abstract class NineGridImageViewAdapter<T> {

    /** Shows item (which may be null for an empty cell) in imageView. */
    public abstract void onDisplayImage(Context context, ImageView imageView, T item);

    /** Makes the view of one cell. */
    public ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
