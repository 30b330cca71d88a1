package com.dalsalia.protostar.util.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.net.bean.Result;
import com.dalsalia.protostar.net.exception.ServerException;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.share.module.BtnShareData;
import com.dalsalia.protostar.util.share.module.NewShareData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Share configs and share data from the server, share posters, and the dialogs that follow a share.
 * Button configs are kept in memory and in preferences, keyed by funId and buttonId.
 */
public class ShareManager {
    private static final String TAG = "ShareManager";
    private static final String PREFS = "share_manager";
    private static final String KEY_INCOME = "myShareIncome";
    private static final String KEY_TRIBUTE = "tributePercent";
    private static final String KEY_CYCLE_DAY = "cycleDialogDay";
    private static final String KEY_CYCLE_COUNT = "cycleDialogCount";
    /** The share-success dialog asks for three shares ("分享到3个不同的群聊"). */
    private static final int MAX_SHARE_SUCCESS_STEP = 3;

    /** The share-cycle dialog on screen, or null; DialogUtils opens at most one. */
    public static Dialog sShareCycleDialog;
    /**
     * Share-cycle dialogs allowed per day, from the hallScroll config's shareSecondDialog: -1 (until
     * that config arrives) means no limit, 0 none.
     */
    public static int sSecDialogCount = -1;

    private static volatile ShareManager sInstance;

    private final Map<String, BaseShareCfg> mBtnCfgs = new ConcurrentHashMap<>();
    private final OkHttpClient mHttp = new OkHttpClient();
    private final Gson mGson = new Gson();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile String mMyShareIncome;
    private volatile int mTributePercent;

    public interface NewShareCallback {
        void onSuccess(BaseShareData data);

        void onError(String error);
    }

    public static ShareManager getInstance() {
        if (sInstance == null) {
            synchronized (ShareManager.class) {
                if (sInstance == null) {
                    sInstance = new ShareManager();
                }
            }
        }
        return sInstance;
    }

    private ShareManager() {
        SharedPreferences prefs = prefs();
        mMyShareIncome = prefs.getString(KEY_INCOME, "");
        mTributePercent = prefs.getInt(KEY_TRIBUTE, 0);
    }

    public String getH5Domain() {
        return GameConfig.H5domain;
    }

    /** The user's share income text (e.g. for the level-up dialog), "" until the server gave one. */
    public String getMyShareIncome() {
        return mMyShareIncome;
    }

    /** Percent of the apprentices' rewards the master gets, 0 until the server gave it. */
    public int getTributePercent() {
        return mTributePercent;
    }

    /** The button's config as last fetched, or null. */
    public BaseShareCfg getLocalBtnBaseShareCfg(String funId, String buttonId) {
        String key = funId + "_" + buttonId;
        BaseShareCfg cfg = mBtnCfgs.get(key);
        if (cfg == null) {
            String json = prefs().getString("btn_" + key, null);
            if (json != null) {
                try {
                    cfg = mGson.fromJson(json, BaseShareCfg.class);
                } catch (Exception e) {
                    Log.w(TAG, "bad stored config " + key);
                }
                if (cfg != null) {
                    mBtnCfgs.put(key, cfg);
                }
            }
        }
        return cfg;
    }

    /** Fetches the button's config (on io) and keeps it for getLocalBtnBaseShareCfg. */
    public Observable<BaseShareCfg> requestBtnCfg(final String funId, final String buttonId) {
        Map<String, Object> params = userParams();
        params.put("funId", funId);
        params.put("buttonId", buttonId);
        return Rx.domain().getShareButtonConfig(params)
                .subscribeOn(Schedulers.io())
                .map(result -> {
                    BaseShareCfg cfg = data(result);
                    if (cfg.funId == null) {
                        cfg.funId = funId;
                    }
                    if (cfg.buttonId == null) {
                        cfg.buttonId = buttonId;
                    }
                    String key = funId + "_" + buttonId;
                    mBtnCfgs.put(key, cfg);
                    prefs().edit().putString("btn_" + key, mGson.toJson(cfg)).apply();
                    return cfg;
                });
    }

    /**
     * Completes the data of a configured share (on io): the user's coupon figures for the text
     * placeholders; for complex link and image shares the personal link and its QR code (the link
     * shortened for QQ); and the image file: the poster (merged with the QR code for complex image shares) or
     * the thumbnail of link and mini program shares.
     */
    public Observable<BaseShareData> getAllShareData(final BtnShareData data, final Activity activity) {
        return Observable.<BaseShareData>fromCallable(() -> {
            loadCouponInfo(data);
            BaseShareCfg cfg = data.baseShareCfg;
            // Text shares carry no link, so they need no personal link or QR code.
            if (data.complexShare && !cfg.isShareTypeText()) {
                fillLinkAndQrCode(data, cfg.isShareQQ());
            }
            if (cfg.isShareTypeImg()) {
                data.file = data.complexShare
                        ? mergePic(cfg.getImg(), data.qrCode, data.mNeedAvatarAndName, activity, true)
                        : saveBitmap(loadBitmap(cfg.getImg()), shareDir(activity), "share_img.jpg");
            } else if (!cfg.isShareTypeText()) {
                data.file = saveBitmap(thumbnail(cfg.getImg(), activity), shareDir(activity), "share_thumb.jpg");
            }
            refreshShareIncome();
            return data;
        }).subscribeOn(Schedulers.io());
    }

    /** Share data of an H5 page: its personal link and QR code, delivered on the main thread. */
    public void getNewShareDataH5(final String path, final Map<String, String> data, final NewShareCallback callback) {
        Observable.<BaseShareData>fromCallable(() -> {
            NewShareData shareData = new NewShareData(path, data);
            fillLinkAndQrCode(shareData, false);
            return shareData;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, e -> {
                    Log.w(TAG, "getNewShareDataH5 failed", e);
                    callback.onError(e.getMessage() == null ? e.toString() : e.getMessage());
                });
    }

    /**
     * Draws the poster: the image at imgLink with the QR code in its lower right corner and, when
     * asked, the user's WeChat avatar and name in the lower left. Loads over the network, so call
     * it off the main thread.
     *
     * @param temp true: the share file, overwritten by the next share; false: a new file to keep
     */
    public File mergePic(String imgLink, String qrCode, boolean needAvatarAndName, Activity activity, boolean temp) throws IOException {
        Bitmap background = loadBitmap(imgLink);
        Bitmap poster = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(poster);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        int width = poster.getWidth();
        int height = poster.getHeight();
        int margin = width / 25;

        if (!TextUtils.isEmpty(qrCode)) {
            int size = width / 4;
            Bitmap qr = loadBitmap(qrCode);
            canvas.drawBitmap(qr, null, new Rect(width - margin - size, height - margin - size, width - margin, height - margin), paint);
        }

        if (needAvatarAndName) {
            int size = width / 8;
            int top = height - margin - size;
            String head = PrefUtils.getWxHead(activity, "wxHead", "");
            if (!TextUtils.isEmpty(head)) {
                try {
                    drawCircle(canvas, loadBitmap(head), margin, top, size);
                } catch (IOException e) {
                    Log.w(TAG, "avatar not loaded: " + e.getMessage());
                }
            }
            String name = PrefUtils.getWxName(activity, "wxName", "");
            if (!TextUtils.isEmpty(name)) {
                Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
                text.setColor(Color.WHITE);
                text.setTextSize(size / 2.5f);
                text.setShadowLayer(2, 1, 1, Color.BLACK);
                canvas.drawText(name, margin + size + margin / 2f, top + size / 2f + text.getTextSize() / 3, text);
            }
        }

        File dir;
        if (temp) {
            dir = shareDir(activity);
        } else {
            dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = new File(activity.getFilesDir(), "pictures");
            }
        }
        return saveBitmap(poster, dir, temp ? "share_poster.jpg" : "poster_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * After a share: the share-cycle dialog with the button's texts (multContent, a JSON array of
     * strings or one plain text), within the daily count; otherwise H5 is told the dialogs are done.
     */
    public void showShareCycleDialog(final Activity activity, final BtnShareData data) {
        runOnMain(() -> {
            List<String> contents = parseContents(data.baseShareCfg == null ? null : data.baseShareCfg.getMultContent());
            if (contents.isEmpty() || !cycleDialogAllowed()) {
                DialogUtils.closeDialogToH5();
                return;
            }
            Dialog before = sShareCycleDialog;
            DialogUtils.showShareCycleDialog(activity, data, contents, PrefUtils.getWxHead(activity, "wxHead", ""));
            if (sShareCycleDialog != null && sShareCycleDialog != before) {
                countCycleDialog();
            }
        });
    }

    /** Step 1 to 3 of "share to more groups"; after the third H5 is told the dialogs are done. */
    public void showShareSuccessDialog(final Activity activity, final int step) {
        runOnMain(() -> {
            if (step > MAX_SHARE_SUCCESS_STEP) {
                DialogUtils.closeDialogToH5();
            } else {
                DialogUtils.showShareSuccess(activity, step);
            }
        });
    }

    /** Asked when the share-cycle dialog is closed: shows the share income as the reason to go on. */
    public void showInviteNoticeSecondDialog(final Activity activity, final BtnShareData data, final String contents) {
        final String notice = TextUtils.isEmpty(mMyShareIncome) ? "好友还没收到你的消息，确定不告诉他吗？" : mMyShareIncome;
        runOnMain(() -> DialogUtils.showInviteNoticeSecondDialog(activity, data, contents, notice));
    }

    /** Fetches the user's share income and tribute percent (after each login and share). */
    public void refreshShareIncome() {
        if (DataMgr.getInstance().getUserLocalId() == 0) {
            return;
        }
        Map<String, Object> params = userParams();
        Rx.domain().getShareMd5(params)
                .subscribeOn(Schedulers.io())
                .map(ShareManager::data)
                .subscribe(income -> {
                    mMyShareIncome = income;
                    prefs().edit().putString(KEY_INCOME, income).apply();
                }, e -> Log.w(TAG, "share income: " + e.getMessage()));
        Rx.domain().getConfigCommonreward(params)
                .subscribeOn(Schedulers.io())
                .map(ShareManager::data)
                .subscribe(cfg -> {
                    mTributePercent = cfg.tributePercent;
                    prefs().edit().putInt(KEY_TRIBUTE, cfg.tributePercent).apply();
                }, e -> Log.w(TAG, "tribute percent: " + e.getMessage()));
    }

    /** Coupon figures for #income#, #all_income# and #cash#; without them the placeholders stay. */
    private void loadCouponInfo(BaseShareData data) {
        if (DataMgr.getInstance().getUserLocalId() == 0) {
            return;
        }
        try {
            data.setCouponInfo(data(Rx.domain().getRedPackNum(userParams()).blockingFirst()));
        } catch (Exception e) {
            Log.w(TAG, "coupon info: " + e.getMessage());
        }
    }

    /**
     * The share link is the data's link with the sharing user and the share's types appended; the
     * server makes its QR code. Blocking.
     */
    private void fillLinkAndQrCode(BaseShareData data, boolean forQQ) throws Exception {
        String base = data.getCustomLink() == null ? getH5Domain() : data.getCustomLink();
        StringBuilder link = new StringBuilder(base);
        if (!base.endsWith("?") && !base.endsWith("&")) {
            link.append(base.contains("?") ? '&' : '?');
        }
        link.append("userId=").append(DataMgr.getInstance().getUserLocalId())
                .append("&gid=").append(DataMgr.getInstance().getUserGid());
        appendParam(link, "inviteType", data.getInviteType());
        appendParam(link, "activityType", data.getActivityType());
        appendParam(link, "copywriteId", data.getCopywriteId());
        String shareLink = link.toString();

        if (forQQ) {
            Map<String, Object> params = userParams();
            params.put("url", shareLink);
            try {
                shareLink = data(Rx.domain().getQQShorturl(params).blockingFirst());
            } catch (Exception e) {
                Log.w(TAG, "short url: " + e.getMessage());
            }
        }

        Map<String, Object> params = userParams();
        params.put("url", shareLink);
        putIfSet(params, "inviteType", data.getInviteType());
        putIfSet(params, "activityType", data.getActivityType());
        putIfSet(params, "copywriteId", data.getCopywriteId());
        data.setShareQrBean(shareLink, data(Rx.domain().getQrCode(params).blockingFirst()));
    }

    private static void appendParam(StringBuilder link, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            link.append('&').append(name).append('=').append(value);
        }
    }

    private static void putIfSet(Map<String, Object> params, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(name, value);
        }
    }

    private static Map<String, Object> userParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", GameConfig.appId);
        params.put("userId", DataMgr.getInstance().getUserLocalId());
        params.put("gid", DataMgr.getInstance().getUserGid());
        return params;
    }

    private static <T> T data(Result<T> result) throws Exception {
        if (result.getErrCode() != 0) {
            throw new ServerException(result.getErrCode(), result.getErrDesc());
        }
        if (result.getData() == null) {
            throw new ServerException(-1, "empty data");
        }
        return result.getData();
    }

    /** An http(s) image, or a local file path. */
    private Bitmap loadBitmap(String src) throws IOException {
        if (TextUtils.isEmpty(src)) {
            throw new IOException("no image");
        }
        Bitmap bitmap;
        if (src.startsWith("http://") || src.startsWith("https://")) {
            try (Response response = mHttp.newCall(new Request.Builder().url(src).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + src);
                }
                byte[] bytes = body.bytes();
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } else {
            bitmap = BitmapFactory.decodeFile(src.startsWith("file://") ? src.substring(7) : src);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + src);
        }
        return bitmap;
    }

    /** The configured image, or the app icon when there is none or it cannot be loaded. */
    private Bitmap thumbnail(String src, Context context) {
        if (!TextUtils.isEmpty(src)) {
            try {
                return loadBitmap(src);
            } catch (IOException e) {
                Log.w(TAG, "thumbnail: " + e.getMessage());
            }
        }
        Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 144;
        int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 144;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);
        return bitmap;
    }

    private static void drawCircle(Canvas canvas, Bitmap bitmap, int left, int top, int size) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        float scale = (float) size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(left, top);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        canvas.drawCircle(left + size / 2f, top + size / 2f, size / 2f, paint);
    }

    /** App-specific external cache (readable by the share targets where allowed), else internal cache. */
    private static File shareDir(Context context) {
        File base = context.getExternalCacheDir();
        return new File(base != null ? base : context.getCacheDir(), "share");
    }

    private static File saveBitmap(Bitmap bitmap, File dir, String name) throws IOException {
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private List<String> parseContents(String multContent) {
        if (TextUtils.isEmpty(multContent)) {
            return Collections.emptyList();
        }
        String text = multContent.trim();
        if (text.startsWith("[")) {
            try {
                List<String> list = mGson.fromJson(text, new TypeToken<List<String>>() {
                }.getType());
                List<String> contents = new ArrayList<>();
                for (String item : list) {
                    if (!TextUtils.isEmpty(item)) {
                        contents.add(item);
                    }
                }
                return contents;
            } catch (Exception e) {
                Log.w(TAG, "multContent is not a JSON array");
            }
        }
        return Collections.singletonList(text);
    }

    private boolean cycleDialogAllowed() {
        if (sSecDialogCount < 0) {
            return true;
        }
        SharedPreferences prefs = prefs();
        return TextUtils.equals(today(), prefs.getString(KEY_CYCLE_DAY, ""))
                ? prefs.getInt(KEY_CYCLE_COUNT, 0) < sSecDialogCount
                : sSecDialogCount > 0;
    }

    private void countCycleDialog() {
        SharedPreferences prefs = prefs();
        String today = today();
        int count = TextUtils.equals(today, prefs.getString(KEY_CYCLE_DAY, "")) ? prefs.getInt(KEY_CYCLE_COUNT, 0) : 0;
        prefs.edit().putString(KEY_CYCLE_DAY, today).putInt(KEY_CYCLE_COUNT, count + 1).apply();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMain.post(runnable);
        }
    }

    private static SharedPreferences prefs() {
        return MyApp.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
