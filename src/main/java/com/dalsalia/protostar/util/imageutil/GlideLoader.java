/*
 * Loads images into ImageViews as a lazily created singleton, mostly through Glide requests, and
 * reports each outcome to an optional ImageUtil.CallBack through onSuccess or onFailed with a
 * numeric code. Most ImageView loads first get a RequestManager from getRequestManager and stop
 * with a failure callback if it returns null. Remote GIFs are fetched to a file by onlyDownloadImg
 * on an RxJava io thread, then decoded into a GifDrawable on the main thread. SVGA files are
 * downloaded with OkGo into AppUtil.getPicturesFile() under a name taken from the URL and handed
 * to SVGALoader through loadLocalSvga. downloadImg and getDownloadImgPath both place files in the
 * same "img_catch" folder of the external cache.
 */
package com.dalsalia.protostar.util.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.opensource.svgaplayer.SVGAImageView;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.helper.RxObserver;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DensityUtils;
import com.dalsalia.protostar.util.ImageManagerUtils;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.MD5Utile;
import com.dalsalia.protostar.util.SVGALoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nonnull;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Keeps no per-load state of its own, so one shared instance serves every caller; each method
 * builds its own Glide or OkGo request and its own anonymous target or callback.
 */
public class GlideLoader implements DrawableLoader {

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static GlideLoader mInstance = null;

    private GlideLoader() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check, under the
     * class lock, makes a thread that lost the race reuse the instance the first thread built
     * instead of creating a second one.
     */
    public static GlideLoader getInstance() {
        if (mInstance == null) {
            synchronized (GlideLoader.class) {
                if (mInstance == null) {
                    mInstance = new GlideLoader();
                }
            }
        }
        return mInstance;
    }

    /**
     * Passes a null callback, so the caller gets no success or failure report.
     */
    public void loadUrl(String url, ImageView imageView) {
        loadRemote(url, imageView, null);
    }

    @Override
    public void loadRemote(String imgUrl, ImageView iv, int defaultImagID, ImageUtil.CallBack callBack) {
        // A null RequestManager means Glide.with threw for the view's context; the method reports
        // code 2 at once and starts no load.
        RequestManager requestManager = getRequestManager(iv, callBack);
        if (requestManager == null) {
            if (callBack != null) {
                callBack.onFailed(iv, 2);
            }
            return;
        }
        // Also start loads into no-op targets, as drawable and as bitmap
        Glide.with(MyApp.mContext).load(imgUrl).into(new Target<GlideDrawable>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void getSize(SizeReadyCallback cb) {
            }

            @Override
            public void setRequest(Request request) {
            }

            @Override
            public Request getRequest() {
                return null;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onDestroy() {
            }
        });

        Glide.with(MyApp.mContext).load(imgUrl).asBitmap().into(new Target<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void getSize(SizeReadyCallback cb) {
            }

            @Override
            public void setRequest(Request request) {
            }

            @Override
            public Request getRequest() {
                return null;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onDestroy() {
            }
        });

        // defaultImagID is shown both while the load runs and when it fails; RESULT caches only
        // the final decoded and resized image on disk, not the source data.
        requestManager.load(imgUrl)
                .placeholder(defaultImagID)
                .error(defaultImagID)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(new GlideDrawableImageViewTarget(iv) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The super calls let the Glide target show the error drawable or the
                        // loaded image before the callback runs.
                        super.onLoadFailed(e, errorDrawable);
                        if (callBack != null) {
                            callBack.onFailed(iv, 2);
                        }
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        if (callBack != null) {
                            callBack.onSuccess(iv);
                        }

                    }
                });

    }

    @Override
    public void loadRemote(String imgUrl, ImageView iv, ImageUtil.CallBack callBack) {
        RequestManager requestManager = getRequestManager(iv, callBack);
        if (requestManager == null) {
            if (callBack != null) {
                callBack.onFailed(iv, 2);
            }
            return;
        }
        // Same flow as the overload with a default image, but without a placeholder or error
        // drawable, so the view keeps its old content while loading and after a failure.
        requestManager.load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(new GlideDrawableImageViewTarget(iv) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (callBack != null) {
                            callBack.onFailed(iv, 2);
                        }
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        if (callBack != null) {
                            callBack.onSuccess(iv);
                        }
                    }
                });
    }

    /**
     * Returns a cold Observable, so nothing is downloaded until a caller subscribes; a download or
     * decode exception ends the stream with an error rather than an item.
     */
    private Observable<GifDrawable> loadRemoteGif(String imgUrl, Context context) {
        return Observable
                .just(true)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(aBoolean -> {
                    // onlyDownloadImg blocks until Glide has the file, which is why this map runs
                    // on the io scheduler and never on the main thread.
                    return GlideLoader.getInstance().onlyDownloadImg(imgUrl, context);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(file -> {
                    // Decoding happens after the switch to the main thread, so the GifDrawable is
                    // built on the thread that later sets it on the view.
                    return new GifDrawable(file.getAbsoluteFile());
                })
                .filter(gifDrawable -> gifDrawable != null);
    }

    @Override
    public void loadRemoteGif(String imgUrl, ImageView iv, ImageUtil.CallBack callBack) {
        // Errors from either the download or the GIF decode reach _onError and are reported as
        // code 2.
        loadRemoteGif(imgUrl, iv.getContext()).subscribe(new RxObserver<GifDrawable>() {
            @Override
            public void _onNext(GifDrawable gifDrawable) {
                // The animation is started before the drawable is set, so it plays as soon as it
                // is shown.
                gifDrawable.start();
                iv.setImageDrawable(gifDrawable);
                if (callBack != null) {
                    callBack.onSuccess(iv);
                }
            }

            @Override
            public void _onError(String msg) {
                if (callBack != null) {
                    callBack.onFailed(iv, 2);
                }
            }
        });
    }

    @Override
    public void loadRemoteGifFristFrame(String imgUrl, ImageView iv, ImageUtil.CallBack callBack) {
        loadRemoteGif(imgUrl, iv.getContext()).subscribe(new RxObserver<GifDrawable>() {
            @Override
            public void _onNext(GifDrawable gifDrawable) {
                // Stopping before setImageDrawable leaves the view showing a still frame instead
                // of an animation; apart from this, the flow matches loadRemoteGif.
                gifDrawable.stop();
                iv.setImageDrawable(gifDrawable);
                if (callBack != null) {
                    callBack.onSuccess(iv);
                }
            }

            @Override
            public void _onError(String msg) {
                if (callBack != null) {
                    callBack.onFailed(iv, 2);
                }
            }
        });
    }

    @Override
    public void loadLocal(@DrawableRes int drawableID, ImageView iv, ImageUtil.CallBack callBack) {
        RequestManager requestManager = getRequestManager(iv, callBack);
        if (requestManager == null) {
            if (callBack != null) {
                callBack.onFailed(iv, 2);
            }
            return;
        }
        // The drawable id is converted to a resource Uri for Glide; NONE keeps the decoded result
        // out of the disk cache, so it is read from the package again whenever the memory cache
        // misses.
        requestManager
                .load(ImageManagerUtils.resourceIdToUri(MyApp.mContext, drawableID))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new GlideDrawableImageViewTarget(iv) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (callBack != null) {
                            // Local loads report code 3 on failure, while the remote loaders use
                            // code 2.
                            callBack.onFailed(iv, 3);
                        }
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        if (callBack != null) {
                            callBack.onSuccess(iv);
                        }
                    }
                });
    }

    @Override
    public void loadLocalGif(@DrawableRes int resId, ImageView view, ImageUtil.CallBack callBack) {
        try {
            // The GIF is decoded synchronously on the calling thread, and the drawable is set
            // without an explicit start call.
            GifDrawable gifDrawable = new GifDrawable(MyApp.mContext.getResources(), resId);
            view.setImageDrawable(gifDrawable);
            if (callBack != null) {
                callBack.onSuccess(view);
            }
        } catch (IOException | LinkageError e) { // LinkageError: no native GIF decoder on this host
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFailed(view, 3);
            }
        }
    }

    @Override
    public void loadLocalGifFristFrame(@DrawableRes int drawableID, ImageView iv, ImageUtil.CallBack callBack) {
        RequestManager requestManager = getRequestManager(iv, callBack);
        if (requestManager == null) {
            if (callBack != null) {
                callBack.onFailed(iv, 2);
            }
            return;
        }
        // asBitmap makes Glide decode a single still Bitmap, which for a GIF resource is its first
        // frame, and BitmapImageViewTarget shows it.
        requestManager
                .load(ImageManagerUtils.resourceIdToUri(MyApp.mContext, drawableID))
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new BitmapImageViewTarget(iv) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (callBack != null) {
                            callBack.onFailed(iv, 3);
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        if (callBack != null) {
                            callBack.onSuccess(iv);
                        }
                    }
                });
    }

    @Override
    public void loadRemoteSvga(Context ctx, String imgUrl, ImageView iv, SVGAImageView svga, ImageUtil.CallBack callBack) {
        String svgaFileurl = imgUrl;
        String fileName = svgaFileurl;
        L.d("loadRemoteSvga", "svgaFileurl:" + svgaFileurl);
        // The cache file name is the URL's last path segment; for example "a/b/anim.svga" gives
        // "anim.svga", and with no separator the whole URL is used. Two URLs that end in the same
        // segment therefore map to the same cached file.
        int lastIndexSvga = svgaFileurl.lastIndexOf(File.separator);
        if (lastIndexSvga != -1) {
            fileName = svgaFileurl.substring(lastIndexSvga + 1, svgaFileurl.length());
        }
        // The folder is created first so that both the existence check and OkGo's FileCallback
        // have a folder to work with.
        File baseFile = AppUtil.getPicturesFile();
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }
        File svgaFile = new File(baseFile, fileName);
        L.d("loadRemoteSvga", "svgaFile" + svgaFile);
        // A file already on disk is played directly with no network request; otherwise OkGo saves
        // the download under the same folder and name and then plays it, so later calls take the
        // cached branch.
        if (svgaFile.exists()) {
            // The final true is the only difference from loadRemoteSvgaFristFrame, which passes
            // false through to SVGALoader.loadRX.
            loadLocalSvga(ctx, svgaFile.getAbsolutePath(), iv, svga, callBack, true);
        } else {
            OkGo.<File>get(svgaFileurl).tag(this)
                    .execute(new FileCallback(baseFile.getAbsolutePath(), fileName) {
                        @Override
                        public void onSuccess(Response<File> response) {
                            File file = response.body();
                            L.d("loadRemoteSvga", "onSuccess" + file.getAbsolutePath());
                            loadLocalSvga(ctx, file.getAbsolutePath(), iv, svga, callBack, true);
                        }

                        @Override
                        public void onError(Response<File> response) {
                            L.d("loadRemoteSvga", "onError");
                            // A failed download reports code 2 and never reaches loadLocalSvga, so
                            // the views keep their visibility.
                            super.onError(response);
                            if (callBack != null) {
                                callBack.onFailed(iv, 2);
                            }
                        }
                    });
        }
    }

    /**
     * Same caching and download steps as loadRemoteSvga, with the play flag passed to
     * loadLocalSvga as false.
     */
    @Override
    public void loadRemoteSvgaFristFrame(Context ctx, String imgUrl, ImageView iv, SVGAImageView svga, ImageUtil.CallBack callBack) {
        String svgaFileurl = imgUrl;
        String fileName = svgaFileurl;
        L.d("loadRemoteSvga", "svgaFileurl:" + svgaFileurl);
        int lastIndexSvga = svgaFileurl.lastIndexOf(File.separator);
        if (lastIndexSvga != -1) {
            fileName = svgaFileurl.substring(lastIndexSvga + 1, svgaFileurl.length());
        }

        File baseFile = AppUtil.getPicturesFile();
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }
        File svgaFile = new File(baseFile, fileName);
        L.d("loadRemoteSvga", "svgaFile" + svgaFile);
        if (svgaFile.exists()) {
            loadLocalSvga(ctx, svgaFile.getAbsolutePath(), iv, svga, callBack, false);
        } else {
            OkGo.<File>get(svgaFileurl).tag(this)
                    .execute(new FileCallback(baseFile.getAbsolutePath(), fileName) {
                        @Override
                        public void onSuccess(Response<File> response) {
                            File file = response.body();
                            L.d("loadRemoteSvga", "onSuccess" + file.getAbsolutePath());
                            loadLocalSvga(ctx, file.getAbsolutePath(), iv, svga, callBack, false);
                        }

                        @Override
                        public void onError(Response<File> response) {
                            L.d("loadRemoteSvga", "onError");
                            super.onError(response);
                            if (callBack != null) {
                                callBack.onFailed(iv, 2);
                            }
                        }
                    });
        }
    }

    /**
     * Any exception from Glide.with, for example for a context whose Activity is already
     * destroyed, is logged and turned into null so that callers can report failure instead of
     * crashing; the callBack argument is not used here.
     */
    @Nullable
    private RequestManager getRequestManager(ImageView imageView, ImageUtil.CallBack callBack) {
        try {
            return Glide.with(imageView.getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the path downloadImg would write for the same URL: the external cache folder, then
     * "img_catch", then the MD5Utile.encrypt value of the URL. It does not check that the file
     * exists, but it does create the folder, and it returns null when there is no app context or
     * external storage is not mounted.
     */
    public String getDownloadImgPath(String imgUrl) {
        if (MyApp.mContext == null || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File sdCache = MyApp.mContext.getExternalCacheDir();
        String cacheDir = sdCache.getAbsolutePath();
        File fileCacheDir = new File(cacheDir, "img_catch");
        if (!fileCacheDir.exists()) {
            fileCacheDir.mkdirs();
        }
        L.d("GliderLoader", "file " + fileCacheDir);
        String imgUrlEncryByMD5 = MD5Utile.encrypt(imgUrl);
        File downLoadImgPath = new File(fileCacheDir.getAbsolutePath(), imgUrlEncryByMD5);
        return downLoadImgPath.getAbsolutePath();
    }

    public void downloadImg(String imgUrl, ImageUtil.CallBack callBack) {
        String fileName = MD5Utile.encrypt(imgUrl);
        // When there is no app context or storage is not mounted, the method returns without
        // invoking the callback at all, so callers waiting on it hear nothing.
        if (MyApp.mContext == null || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            L.d("downloadImg", "context null or no media");
            return;
        }
        File sdCache = MyApp.mContext.getExternalCacheDir();
        String cacheDir = sdCache.getAbsolutePath();
        File fileCacheDir = new File(cacheDir, "img_catch");

        if (!fileCacheDir.exists()) {
            fileCacheDir.mkdirs();
        }
        String cacheDirStr = fileCacheDir.getAbsolutePath();
        // The file is named by the MD5Utile.encrypt value of the URL, which keeps it in step with
        // getDownloadImgPath so that callers can later locate it by URL alone.
        OkGo.<File>get(imgUrl).tag(this)
                .execute(new FileCallback(cacheDirStr, fileName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        L.d("downloadImg", "onSuccess ");
                        if (callBack != null) {
                            // No view is involved here, so success passes null and failure passes
                            // null with code 0.
                            callBack.onSuccess(null);
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        if (callBack != null) {
                            callBack.onFailed(null, 0);
                        }
                    }
                });

    }

    /**
     * 加载网络图，可针对各种情况进行变换
     */
    public void loadRemote(String url, ImageView iv, ImageUtil.CallBack callBack, BitmapTransformation transformation) {
        RequestManager requestManager = getRequestManager(iv, callBack);
        if (requestManager == null) {
            if (callBack != null) {
                callBack.onFailed(iv, 2);
            }
            return;
        }
        // Optional transformation path: a null transformation leaves the request as a plain
        // RESULT-cached load, and any other value is applied before the image is set.
        DrawableTypeRequest<String> typeRequest = requestManager.load(url);

        DrawableRequestBuilder<String> builder = typeRequest.diskCacheStrategy(DiskCacheStrategy.RESULT);
        if (transformation != null) {
            builder = builder.transform(transformation);
        }
        builder.into(new GlideDrawableImageViewTarget(iv) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (callBack != null) {
                    callBack.onFailed(iv, 2);
                }
            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                if (callBack != null) {
                    callBack.onSuccess(iv);
                }
            }
        });
    }

    public void loadRemoteCircle(String url, ImageView view) {
        loadRemoteCircle(url, view, null);
    }

    public void loadRemoteCircle(String imgUrl, ImageView iv, ImageUtil.CallBack callBack) {
        RequestManager requestManager = getRequestManager(iv, callBack);
        if (requestManager == null) {
            if (callBack != null) {
                callBack.onFailed(iv, 2);
            }
            return;
        }
        // CircleTransform receives the application context rather than the view's, and the
        // circular result is what RESULT caches on disk.
        requestManager.load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new ImageManagerUtils.CircleTransform(MyApp.mContext))
                .into(new GlideDrawableImageViewTarget(iv) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (callBack != null) {
                            callBack.onFailed(iv, 2);
                        }
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        if (callBack != null) {
                            callBack.onSuccess(iv);
                        }
                    }
                });
    }

    /**
     * Skips the getRequestManager guard, so an exception from Glide.with reaches the caller;
     * defaultImagID is used only as the error image, with no placeholder while loading.
     */
    public void loadRemoteCircleByDefault(String imgUrl, ImageView iv, int defaultImagID) {
        Glide.with(iv.getContext())
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new ImageManagerUtils.CircleTransform(MyApp.mContext))
                .error(defaultImagID)
                .into(iv);
    }

    /**
     * Shows a local SVGA file either in the supplied SVGAImageView or in one created beside iv,
     * hiding iv in both cases. Success is reported right after loadRX returns, without waiting for
     * any result from it.
     */
    private static void loadLocalSvga(Context ctx, String svgaFileAbsolutePath, ImageView iv, SVGAImageView svga, ImageUtil.CallBack callBack, boolean isCanpaly) {
        L.d("loadLocalSvga" + svgaFileAbsolutePath);
        if (svga != null) {
            L.d("onLoadDrawable loadSvga");
            SVGALoader.loadRX(ctx, svga, svgaFileAbsolutePath, isCanpaly);
            // The SVGA view is made visible and the plain ImageView hidden, so only the SVGA view
            // shows in its place.
            svga.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
            if (callBack != null) {
                Log.d("HomeBannerPageHolder", "HomeBannerPageHolder=111==");
                callBack.onSuccess(iv);
            }
        } else {
            // Without a supplied view, a new SVGAImageView copies iv's layout params and is added
            // to iv's parent, so iv must already be attached to a ViewGroup. Each call through
            // this branch adds another view.
            SVGAImageView svgaImageView = new SVGAImageView(ctx);
            svgaImageView.setLayoutParams(iv.getLayoutParams());
            SVGALoader.loadRX(ctx, svgaImageView, svgaFileAbsolutePath, isCanpaly);
            ((ViewGroup) iv.getParent()).addView(svgaImageView);
            iv.setVisibility(View.GONE);
            if (callBack != null) {
                Log.d("HomeBannerPageHolder", "HomeBannerPageHolder=111==");
                // The callback receives the newly created SVGA view instead of iv, so the caller
                // can reach or remove it later.
                callBack.onSuccess(svgaImageView);
            }
        }
    }


    /**
     * Blocks the calling thread on the Future returned by downloadOnly until Glide has the source
     * file in its disk cache, so it must not be called on the main thread; load failures surface
     * as ExecutionException.
     */
    public File onlyDownloadImg(String url, @Nonnull Context context) throws ExecutionException, InterruptedException {
        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        request.priority(Priority.IMMEDIATE);
        return request.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
    }

    /**
     * 根据图片宽高，自适应
     */
    private void autoLoadImg(Context mContext, String path, ImageView imageView, int maxWidth, int maxHeight) {
        // Loads the bitmap once at its original size only to read its dimensions, then resizes the
        // view's height and loads the same path a second time into the view.
        Glide.with(mContext).load(path).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                //高度根据使得图片的宽度充满屏幕求得
                params.height = (int) ((float) imageView.getWidth() / width * height);

                //最大高度不能超过
                if (params.height > DensityUtils.dp2px(mContext, 400.0F)) {
                    params.height = DensityUtils.dp2px(mContext, 400.0F);
                }
                imageView.setLayoutParams(params);
                // The second load uses Glide's own ImageView target, which sizes the image to the
                // height that was just set.
                Glide.with(mContext).load(path).asBitmap().into(imageView);
            }
        });
    }
}
