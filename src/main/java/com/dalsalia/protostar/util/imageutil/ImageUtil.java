package com.dalsalia.protostar.util.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.util.L;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/** Image helpers over a {@link DrawableLoader}: module icons, head images, saving pictures. */
public class ImageUtil {
    private static final String TAG = "ImageUtil";
    /** Code given to {@link CallBack#onFailed} when the item has no image to load. */
    public static final int ERR_NO_IMAGE = 1;

    public interface CallBack {
        void onSuccess(ImageView view);

        void onFailed(ImageView view, int code);
    }

    /** True when url names an SVGA animation. */
    public static boolean isSvga(String url) {
        return url != null && path(url).endsWith(".svga");
    }

    /** True when the module's image is an SVGA animation. */
    public static boolean isSvga(ModuleCfgItem item) {
        return isSvga(imageUrl(item));
    }

    private static boolean isGif(String url) {
        return path(url).endsWith(".gif");
    }

    /** The url in lower case without its query or fragment. */
    private static String path(String url) {
        int cut = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) cut = q;
        if (h >= 0 && h < cut) cut = h;
        return url.substring(0, cut).toLowerCase(Locale.ROOT);
    }

    /** The module's animated image (gifurl, when isgif is set) or else its picture (sval). */
    private static String imageUrl(ModuleCfgItem item) {
        if (item == null) {
            return null;
        }
        if (item.getIsgif() != 0 && !TextUtils.isEmpty(item.getGifurl())) {
            return item.getGifurl();
        }
        return item.getSval1() != null || !(item.getSval() instanceof String) ? item.getSval1() : (String) item.getSval();
    }

    public static void onLoadDrawable(Context context, ModuleCfgItem item, boolean play, ImageView iv,
                                      DrawableLoader loader, CallBack callBack) {
        onLoadDrawable(context, item, play, iv, null, loader, 0, callBack);
    }

    public static void onLoadDrawable(Context context, ModuleCfgItem item, boolean play, ImageView iv,
                                      DrawableLoader loader, int defaultResId, CallBack callBack) {
        onLoadDrawable(context, item, play, iv, null, loader, defaultResId, callBack);
    }

    public static void onLoadDrawable(Context context, ModuleCfgItem item, boolean play, ImageView iv,
                                      SVGAImageView svga, DrawableLoader loader, CallBack callBack) {
        onLoadDrawable(context, item, play, iv, svga, loader, 0, callBack);
    }

    /**
     * Loads the module's image into iv: an SVGA into svga (or a new SVGAImageView beside iv), a
     * GIF, or a picture. play says whether animations run or only show their first frame.
     * defaultResId (0 for none) shows while a picture loads and when it fails.
     */
    public static void onLoadDrawable(Context context, ModuleCfgItem item, boolean play, ImageView iv,
                                      SVGAImageView svga, DrawableLoader loader, int defaultResId, CallBack callBack) {
        String url = imageUrl(item);
        if (TextUtils.isEmpty(url)) {
            if (defaultResId != 0) {
                iv.setImageResource(defaultResId);
            }
            if (callBack != null) {
                callBack.onFailed(iv, ERR_NO_IMAGE);
            }
            return;
        }
        if (isSvga(url)) {
            if (play) {
                loader.loadRemoteSvga(context, url, iv, svga, callBack);
            } else {
                loader.loadRemoteSvgaFristFrame(context, url, iv, svga, callBack);
            }
        } else if (isGif(url)) {
            if (play) {
                loader.loadRemoteGif(url, iv, callBack);
            } else {
                loader.loadRemoteGifFristFrame(url, iv, callBack);
            }
        } else if (defaultResId != 0) {
            loader.loadRemote(url, iv, defaultResId, callBack);
        } else {
            loader.loadRemote(url, iv, callBack);
        }
    }

    /** Shows a remote image in iv, with defaultResId while loading, on failure and for no url. */
    public static void showImage(Context context, int defaultResId, String url, ImageView iv) {
        if (iv == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(defaultResId);
            return;
        }
        GlideLoader.getInstance().loadRemote(url, iv, defaultResId, null);
    }

    /**
     * Fetches the image at url (through Glide's cache) at its own size. Blocks, so call it off the
     * main thread. Null when it cannot be loaded.
     */
    public static Bitmap getBitmapByUrl(String url) {
        try {
            return Glide.with(MyApp.mContext).load(url).asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            L.e(TAG, "getBitmapByUrl ", url, e);
            return null;
        }
    }

    /** Writes bitmap as a JPEG named fileName in dirPath; the file, or null when it could not be written. */
    public static File saveImage(Bitmap bitmap, String dirPath, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            L.e(TAG, "saveImage ", file, e);
            return null;
        }
    }
}
