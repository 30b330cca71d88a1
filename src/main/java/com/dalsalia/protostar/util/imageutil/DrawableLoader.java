package com.dalsalia.protostar.util.imageutil;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.opensource.svgaplayer.SVGAImageView;

/**
 * Loads images into views: remote pictures, GIFs and SVGA animations (played, or their first frame
 * only) and the app's drawables. Results go to the CallBack when one is given.
 */
public interface DrawableLoader {

    void loadRemote(String imgUrl, ImageView iv, int defaultImagID, ImageUtil.CallBack callBack);

    void loadRemote(String imgUrl, ImageView iv, ImageUtil.CallBack callBack);

    void loadRemoteGif(String imgUrl, ImageView iv, ImageUtil.CallBack callBack);

    void loadRemoteGifFristFrame(String imgUrl, ImageView iv, ImageUtil.CallBack callBack);

    void loadLocal(@DrawableRes int drawableID, ImageView iv, ImageUtil.CallBack callBack);

    void loadLocalGif(@DrawableRes int resId, ImageView view, ImageUtil.CallBack callBack);

    void loadLocalGifFristFrame(@DrawableRes int drawableID, ImageView iv, ImageUtil.CallBack callBack);

    void loadRemoteSvga(Context ctx, String imgUrl, ImageView iv, SVGAImageView svga, ImageUtil.CallBack callBack);

    void loadRemoteSvgaFristFrame(Context ctx, String imgUrl, ImageView iv, SVGAImageView svga, ImageUtil.CallBack callBack);
}
