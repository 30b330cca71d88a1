/*
 * Backs an activity with public static calls that hand out a start JSON built from the logged-in
 * user's data, keep an end-of-game JSON, report battery, network type and signal level, vibrate
 * the device, and place or hide a feed ad overlay. onCreate has to run first: it puts the activity
 * into static fields, caches the battery level and display size, and builds the overlay views that
 * showFeedAD and closeFeedAD change later. The start map, the overlay views and the four ad event
 * handles are static state shared by all these calls.
 */
package com.dalsalia.protostar.unitygame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.opensource.svgaplayer.SVGAImageView;
import com.shared.xsdk.NativeInterface;
import com.dalsalia.huyusdk.NewsFeedAD;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.newsfeed.INewsFeedAD;
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedADListener;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.BaseUserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DensityUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.HttpMgr;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.NetworkUtils;
import com.dalsalia.protostar.util.VibrateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lua.ConstString;

public class UnityPlayerActivity  extends Activity {
    private static final String TAG = UnityPlayerActivity.class.getSimpleName();
    /**
     * Value stored by setBackHandler, defaulting to -1; within this class it is only written to
     * the log when the back key goes down.
     */
    public static int backkeyHandler = -1;
    /**
     * Set to the activity in onCreate; showFeedAD uses it for density conversions, for Glide and
     * as the Activity given to the ad loader, so those calls need onCreate to have run.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Battery level read once from the sticky battery broadcast in onCreate; nativeBattery returns
     * this cached value without reading it again.
     */
    private static int currentBattery;

    /**
     * Created lazily by initStartBaseMap and kept across calls, so an entry that a later call does
     * not rewrite keeps its earlier value.
     */
    private static HashMap<String,String> startBaseMap;
    private static String ProtocolVersion="1.1.01";

    /**
     * Same activity as context; endGame and restartAPP start intents and look up system services
     * through it.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity mActivity;
    @SuppressLint("StaticFieldLeak")
    private static View feedShowView;
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout feedADFrameLayout;
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout feedADGDT;
    @SuppressLint("StaticFieldLeak")
    private static ImageView feedADImage;
    @SuppressLint("StaticFieldLeak")
    private static FrameLayout feedADVideo;
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout feedAdDesc;
    @SuppressLint("StaticFieldLeak")
    private static Button feedAdButton;
    @SuppressLint("StaticFieldLeak")
    private static TextView feedADDescText;
    @SuppressLint("StaticFieldLeak")
    private static FrameLayout feedADContainer;
    @SuppressLint("StaticFieldLeak")
    private static SVGAImageView feedADSVG;

    public static ResizeLayout sRootLayout;
    /**
     * Display size in pixels taken in onCreate; showFeedAD overwrites both with the screen sizes
     * its caller passes.
     */
    private static int mWidth,mHeight;
    /**
     * Default event handles, used until the matching register method replaces the mutable copy
     * below.
     */
    private static final int NO_FEED_AD = -112;
    private static final int SHOW_FEED_AD = -113;
    private static final int CLICK_FEED_AD = -114;
    private static final int DESC_FEED_AD = -115;
    /**
     * Current handles put into the scriptHandler field of the JSON objects built in showFeedAD's
     * ad callbacks.
     */
    private static int noFeedAd = NO_FEED_AD;
    private static int showFeedAd = SHOW_FEED_AD;
    private static int clickFeedAd = CLICK_FEED_AD;
    private static int descFeedAd = DESC_FEED_AD;
    /**
     * Stores the activity in context before super.onCreate so the static helpers can reach it;
     * afterwards it caches the battery level, builds the ad overlay and records the display size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        L.d("Unity lifeCycle onCreate()");
        context = this;

        // Window features have to be requested before any content is added, which initFeedADView
        // does further down.
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(2);
        mActivity = this;
        // A null receiver registers nothing and only returns the last sticky battery broadcast,
        // which may be null; in that case, or without a level extra, currentBattery keeps its
        // previous value, starting at 0.
        Intent batteryStatus = this.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if(batteryStatus != null) {
            currentBattery = batteryStatus.getIntExtra("level", currentBattery);
        }
        // Every later ad call needs the view fields filled here, so showFeedAD and closeFeedAD
        // depend on this step.
        initFeedADView();

        // 获取设备分辨率
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // These sizes are only defaults; showFeedAD replaces them with caller-supplied sizes
        // before positioning the ad.
        mWidth = wm.getDefaultDisplay().getWidth();
        mHeight = wm.getDefaultDisplay().getHeight();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        L.d("Unity lifeCycle onNewIntent()");
        // Replaces the stored intent so later getIntent calls see the newest one instead of the
        // launch intent.
        this.setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        L.d("Unity lifeCycle onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        L.d("Unity lifeCycle onPause()");
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Raises a global flag on MyApp each time this activity stops; nothing in this class
        // clears it.
        MyApp.unityLeaveApp = true;
    }

    @Override
    protected void onResume() {
        L.d("Unity lifeCycle onResume()");
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d(TAG,"onBackPressed");
    }

    @Override
    public void onLowMemory() {
        L.d("Unity lifeCycle onLowMemory()");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        L.d("Unity lifeCycle onTrimMemory()");
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        L.d("Unity lifeCycle onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        L.d("Unity lifeCycle onWindowFocusChanged()");
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of a press is inspected; key repeats and ACTION_UP events go
        // straight to the default dispatch below.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            L.i("Unity " + String.format("dispatchKeyEvent: %s", event.getKeyCode()));
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // backkeyHandler is only logged; the back key is swallowed whatever its value.
                L.i("Unity " + String.format("backkeyHandler: %s", backkeyHandler));
                // the back key is consumed here
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    public static String getProtocolVersion(){
        L.d("Unity getProtocolVersion() "+ProtocolVersion);
        return ProtocolVersion;
    }
    /**
     * Cache of the last string returned by getGameStartJson.
     */
    private static String gameStartJson = "";

    /**
     * Rebuilds the start map from the current user data on every call and returns it as JSON. With
     * no user info loaded the map keeps whatever it held before, which on the very first call is
     * an empty map, serialized as {}.
     */
    public static String getGameStartJson() {
        L.d("Unity getGameStartJson()");
        initStartBaseMap();
        gameStartJson = getStartJson(startBaseMap);
        L.d("Unity gameStartJson length: " + gameStartJson.length());
        return gameStartJson;
    }
    /**
     * Copies every entry of startBaseMap into mMap, replacing equal keys, then serializes mMap,
     * indented only when GameConfig.isDebug is set. getGameStartJson passes startBaseMap itself,
     * so each value is written back onto its own key; putting an existing key is not a structural
     * change, so iterating and writing the same map does not throw.
     */
    private static String getStartJson(Map<String,String> mMap) {
        for (String key : startBaseMap.keySet()){
            mMap.put(key,startBaseMap.get(key));
        }
        Gson gson = new GsonBuilder().create();
        Gson progressGson = GameConfig.isDebug ? new GsonBuilder().setPrettyPrinting().create() : gson;
        String json = progressGson.toJson(mMap);
        return json;
    }
    /**
     * Fills startBaseMap from DataMgr's user info, then lets base info override the head image,
     * nickname and uid. Fields joined with +"" become strings, so a null there turns into the text
     * "null".
     */
    private static void initStartBaseMap(){
        UserInfoDataBean mUserInfo = DataMgr.getInstance().getUserInfoData();
        BaseUserInfoDataBean baseInfoData = DataMgr.getInstance().getBaseInfoData();
        if(startBaseMap == null){
         startBaseMap = new HashMap<>();
        }
        // Without user info the method stops here, leaving entries from an earlier call untouched.
        if(mUserInfo == null){
            return;
        }

        startBaseMap.put("token",mUserInfo.accessToken);
        startBaseMap.put("headUrl",mUserInfo.headUrl);
        startBaseMap.put("nickname",mUserInfo.nickName);
        startBaseMap.put("gid",mUserInfo.gid+"");
        startBaseMap.put("uid",mUserInfo.userId+"");
        startBaseMap.put("isDebug",GameConfig.isDebug+"");
        startBaseMap.put("isNewbee",HomeActivity.isNewbee+"");
        startBaseMap.put("isGuest",mUserInfo.isGuest+"");
        // The project key is fixed to poker when ConstString.isPoker() holds, otherwise it takes
        // ConstString.projectName.
        if(ConstString.isPoker()) {
            startBaseMap.put("project", "poker");
        } else {
            startBaseMap.put("project", ConstString.projectName);
        }
        // Base info's unionId wins only with at least two characters: "u7" is used, while "" or
        // "7" falls back to the user info value.
        if(baseInfoData != null && baseInfoData.unionId != null && baseInfoData.unionId.length() > 1){
            startBaseMap.put("unionid",baseInfoData.unionId+"");
        } else {
            startBaseMap.put("unionid",mUserInfo.unionId+"");
        }
        // Past this check base info exists; its non-empty headUrl and name replace the user info
        // values put above, and its userId always replaces uid.
        if(baseInfoData == null){
            return;
        }
        if(!TextUtils.isEmpty(baseInfoData.headUrl)){
            startBaseMap.put("headUrl",baseInfoData.headUrl);
        }
        if(!TextUtils.isEmpty(baseInfoData.name)){
            startBaseMap.put("nickname",baseInfoData.name);
        }
        startBaseMap.put("uid","" + baseInfoData.userId);
    }

    private static String gameEndJson = "";

    /**
     * Stores the string as given without parsing it; getGameEndJson hands back the same reference,
     * which starts as an empty string.
     */
    public static void setGameEndJson(String gameEndJson) {
        L.d("Unity setGameEndJson()");
        UnityPlayerActivity.gameEndJson = gameEndJson;
        L.d("Unity gameEndJson: " + UnityPlayerActivity.gameEndJson);
    }

    public static String getGameEndJson() {
        return gameEndJson;
    }

    /**
     * Opens HomeActivity from the stored activity, then sets the GlobalData flags marking the game
     * as ended and left; it needs onCreate to have set mActivity.
     */
    public static void endGame() {
        L.d("Unity endGame()");
        mActivity.startActivity(new Intent(mActivity, HomeActivity.class));
        GlobalData.isEndGame = true;
        GlobalData.fromGame = true;
        GlobalData.gaming = false;
    }

    /**
     * Refreshes the cached user fields at once, which also makes sure the map exists before the
     * callback writes to it. The callback stores params[0] when action is 0 and an empty token for
     * any other action; until it runs, the map holds the token read from user info.
     */
    public static void refreshToken() {
        L.d("Unity refreshToken()");
        initStartBaseMap();
        HttpMgr.getInstance().requestRefreshToken(new HttpMgr.ParamRunnable<String>() {
            @Override
            public void didReceiveMsg(int action, String... params) {
                String token = (action == 0 ? params[0] : "");
                startBaseMap.put("token",token);
            }
        });
    }

    /**
     * Only stores the value; dispatchKeyEvent consumes the back key regardless of it.
     */
    public static void setBackHandler(int backHandler) {
        L.d("Unity setBackHandler() " + backHandler);
        backkeyHandler = backHandler;
    }

    public static int nativeBattery() {
        L.d("Unity nativeBattery()");
        return currentBattery;
    }

    /**
     * Returns NetworkUtils' network type code as decimal text, so a type of 4 comes back as "4".
     */
    public static String nativeDeviceSignalStatus() {
        L.d("Unity nativeDeviceSignalStatus()");
        int networkType = NetworkUtils.getNetWorkType(MyApp.mContext);
        L.d("Unity networkType is " + networkType);
        return String.valueOf(networkType);
    }

    /**
     * Picks the Wi-Fi level when Wi-Fi is connected and the cell level otherwise; both give values
     * from 0 to 4. The API 18 requirement comes from CellInfoWcdma used in getTeleSignalStrength.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static int nativeDeviceSignalLevel() {
        L.d("Unity nativeDeviceSignalLevel()");
        boolean isWifiConnected = NetworkUtils.isWifiConnected(MyApp.mContext);
        return isWifiConnected ? getWIFISignalStrength() : getTeleSignalStrength();
    }

    public static void nativeDeviceVibrate(long time) {
        L.d("Unity nativeDeviceVibrate() " + time);
        VibrateUtils.Companion.vibrate(MyApp.mContext, time);
    }

    /**
     * Hands the pattern and repeat index to VibrateUtils unchanged; unlike nativeDeviceVibrate it
     * writes no log.
     */
    public static void nativeDeviceVibrate2(long[] pattern, int repeat) {
        VibrateUtils.Companion.vibrate(MyApp.mContext, pattern, repeat);
    }

    /**
     * calculateSignalLevel with 5 buckets maps the RSSI in dBm to 0..4, so a reading of -50 lands
     * in a higher or equal bucket than -90.
     */
    private static int getWIFISignalStrength() {
        WifiManager mWifiManager = (WifiManager) MyApp.mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        int rssi = wifiInfo.getRssi();

        int level = WifiManager.calculateSignalLevel(rssi, 5);

        return level;
    }

    /**
     * Walks every reported cell and keeps the level of the last GSM, CDMA, LTE or WCDMA entry;
     * other cell types leave the level unchanged, and an empty list returns 0.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static int getTeleSignalStrength() {
        int level = 0;
        TelephonyManager mTelephonyManager = (TelephonyManager)MyApp.mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // getAllCellInfo can return null, and that case returns the initial level 0.
        List<CellInfo> mList = mTelephonyManager.getAllCellInfo();
        if (mList == null) {
            return level;
        }

        for (CellInfo info: mList) {
            if (info instanceof CellInfoGsm) {
                level = ((CellInfoGsm) info).getCellSignalStrength().getLevel();
            } else if (info instanceof CellInfoCdma)  {
                level = ((CellInfoCdma) info).getCellSignalStrength().getLevel();
            } else if(info instanceof CellInfoLte) {
                level = ((CellInfoLte) info).getCellSignalStrength().getLevel();
            } else if(info instanceof CellInfoWcdma) {
                level = ((CellInfoWcdma) info).getCellSignalStrength().getLevel();
            }
        }

        return level;
    }

    // 重启app
    private static void restartAPP() {
        // Schedules the app's own launch intent on the RTC alarm 100 ms ahead, then kills the
        // process, so the alarm relaunches the app once the current process is gone; FLAG_ONE_SHOT
        // lets the PendingIntent fire only once.
        Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(mActivity, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager mAlarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);

        // 杀掉进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * Wraps the ad layout in a full-size ResizeLayout added over the existing content, then caches
     * the views it needs. The activity's findViewById finds them because the layout is inflated
     * straight into sRootLayout with attachToRoot true.
     */
    private void initFeedADView() {
        sRootLayout = new ResizeLayout(this);
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        sRootLayout.setLayoutParams(mParams);
        addContentView(sRootLayout,mParams);
        LayoutInflater.from(this).inflate(R.layout.snake_feedad_layout,sRootLayout,true);
        feedADFrameLayout = (RelativeLayout) findViewById(R.id.feedADLayout);
        feedADContainer = (FrameLayout) findViewById(R.id.frame_layout_container);
        feedADImage = (ImageView) findViewById(R.id.feed_ad_image);
        feedADVideo = (FrameLayout) findViewById(R.id.feed_ad_video);
        feedADGDT = (RelativeLayout) findViewById(R.id.feed_ad_gdt);
        feedADSVG = (SVGAImageView) findViewById(R.id.feedADSVG);
    }

    /**
     * x and y give the ad's centre and width and height its size, all as fractions of the caller's
     * screen, with y measured from the bottom. For a 1080x1920 screen, x 0.5, y 0.25, width 0.8
     * and height 0.2, the box is 864x384, leftMargin is 540-432=108 and topMargin is
     * 1920*0.75-192=1248.
     */
    public static void showFeedAD (float x, float y, float width, float height, float screenWidth, float screenHeight) {
        Log.d(TAG, "showFeedAD LUA width:" + width +" height:"+ height +" x:"+x+" y:"+y+"mid:"+ ConstString.luaFeedAD);
        Log.d(TAG, "screen pixal mwidth:" + mWidth +" height:"+ mHeight);
        // The caller's sizes replace the display size from onCreate and stay in mWidth and mHeight
        // for later calls.
        mWidth = (int)screenWidth;
        mHeight = (int)screenHeight;
        float widthDP = width * mWidth;
        float heightDP = height * mHeight;

        // The cast holds only while feedADLayout's parent hands out FrameLayout.LayoutParams; this
        // object is changed here and applied on the main thread below.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) feedADFrameLayout.getLayoutParams();
        int feedSvgaHeight = DensityUtils.dp2px(context,150);
        int scale = (DensityUtils.dp2px(context,595) * feedSvgaHeight/DensityUtils.dp2px(context,325));
        params.width = (int)widthDP;
        params.height = (int)heightDP;

        params.leftMargin = (int) (mWidth * x - widthDP / 2);
        params.topMargin = (int) (mHeight * (1-y) - heightDP / 2);

        Log.d(TAG, "showFeedAD Android width:" + params.width +" height:"+ params.height +" leftMargin:"+params.leftMargin+"  topMargin:"+params.topMargin);
        // Clears the previous ad reference; it is set again only when a preloaded ad is found or a
        // new one loads.
        HomeActivity.iNewsFeedAD = null;

        RelativeLayout.LayoutParams imageViewParam = (RelativeLayout.LayoutParams) feedADContainer.getLayoutParams();
       imageViewParam.width = (int)widthDP;
        Log.d(TAG,"feedADSVG width:"+widthDP+"scale:"+scale+"scaleX:"+widthDP/(scale+5)+"mwidth:"+mWidth+"mHeight:"+mHeight+"pxHeiht:"+feedSvgaHeight);
        // Chess builds stretch the SVGA view horizontally only; others shrink it slightly in width
        // and stretch it in height.
        if (ConstString.isChess()) {
            feedADSVG.setScaleX(1.043f);
        } else {
            feedADSVG.setScaleX(0.99f);
            feedADSVG.setScaleY(1.04f);
        }

        // gid is the user id of a non-guest user (getIsGuest() == 0), and 0 when there is no
        // DataMgr instance or user info or the user is a guest.
        int gid = (DataMgr.getInstance() != null && DataMgr.getInstance().getUserInfoData() != null) && DataMgr.getInstance().getUserInfoData().getIsGuest() == 0? DataMgr.getInstance().getUserInfoData().getUserId():0;

        String SID = NativeInterface.getOpenUDID();
        // Posting to the main looper runs these view changes on the UI thread whatever thread
        // calls showFeedAD; the overlay is shown and the SVGA animation started before any ad
        // content arrives.
        new Handler(Looper.getMainLooper()).post(() -> {
            feedADFrameLayout.setLayoutParams(params);

            feedADFrameLayout.setVisibility(View.VISIBLE);
            if (feedADSVG != null) {
                feedADSVG.startAnimation();
            }
        });
        // Only the fresh-load branch below passes this slot to the loader.
        ADSlot.Builder builder = new ADSlot.Builder();
        builder.setAppId(ConstString.adAppId).setAppKey(ConstString.adAppKey).setPreload(false)

                .setMid(ConstString.luaFeedAD).setUserID(SID).setGameUserId(String.valueOf(gid))
                .setGameAppId(GameConfig.appId).setImageAcceptedSize(640,320);
        // reuse a preloaded feed ad if there is one, otherwise load a new one
        if (MyApp.luaPreAdSlot != null && NewsFeedAD.hasNewsFeedAD(MyApp.luaPreAdSlot.getmId())) {
            // The preloaded ad is looked up by MyApp.luaPreAdSlot's id, not by the
            // ConstString.luaFeedAD mid set in the builder.
            INewsFeedAD feedAD = NewsFeedAD.getNewsFeedAD(MyApp.luaPreAdSlot.getmId());
            HomeActivity.iNewsFeedAD = feedAD;
            // In this preloaded path template ads are placed by source, and other ads are
            // checked for the big-picture mode, as in the freshly loaded path.
            new Handler(Looper.getMainLooper()).post(() -> {
            if (feedAD.isTemplate()) {
                // A template ad whose source contains neither tag gets no view added in this
                // branch.
                if (feedAD.source().contains("tencent_dev_render")) {
                    Log.d(TAG, "enter into tencent_dev_render");
                    feedADGDT.removeAllViews();
                    feedADGDT.addView(feedAD.getAdView());
                    if (!ConstString.isChess()) {
                        feedADGDT.setScaleY(0.95f);
                    }
                    ArrayList<View> views = new ArrayList<>();
                    views.add(feedADFrameLayout);
                    feedAD.registerViewForInteraction(feedADFrameLayout,views);
                }
                if (feedAD.source().contains("bytedance")) {
                    Log.d(TAG, "enter into bytedance");
                    // A non-null description sends the ad view into the video container; otherwise
                    // it goes into the template container, which is also made visible.
                    if (feedAD.getDescription() != null) {
                        feedADVideo.setVisibility(View.VISIBLE);
                        // The JSON pairs the current description handle with the ad's description
                        // in the same scriptHandler and param shape the other callbacks use.
                        JSONObject vJson = new JSONObject();
                        vJson.put("scriptHandler",descFeedAd);
                        vJson.put("param",feedAD.getDescription());
                        if (!ConstString.isChess()) {
                            feedADVideo.setScaleY(0.95f);
                        }
                        feedADVideo.removeAllViews();
                        feedADVideo.addView(feedAD.getAdView());
                        ArrayList<View> views = new ArrayList<>();
                        views.add(feedADFrameLayout);
                        feedAD.registerViewForInteraction(feedADFrameLayout,views);
                    } else {
                        feedADGDT.removeAllViews();
                        feedADGDT.addView(feedAD.getAdView());
                        feedADGDT.setVisibility(View.VISIBLE);
                        if (!ConstString.isChess()) {
                            feedADGDT.setScaleY(0.95f);
                        }
                        ArrayList<View> views = new ArrayList<>();
                        views.add(feedADFrameLayout);
                        feedAD.registerViewForInteraction(feedADFrameLayout,views);
                    }
                }
            } else {
                Log.e("WebViewDialog", "onFeedADLoaded ImageMode:"+ feedAD.getImageMode());
                ArrayList<View> views = new ArrayList<>();
                // image modes 1 and 9 are shown as a single big picture
                if (feedAD.getImageMode() == 1 || feedAD.getImageMode() == 9) {
                    Log.d(TAG, "enter into BIG_PICTURE one");
                    feedADImage.setVisibility(View.VISIBLE);
                    if (!ConstString.isChess()) {
                        feedADImage.setScaleY(0.95f);
                    }
                    // Only the first image URL is loaded; Glide ties the request to context, the
                    // activity from onCreate.
                    Glide.with(context).load(feedAD.getImageList().get(0)).into(feedADImage);
                    Log.d(TAG,"newsFeedAD addr:" + feedAD.getImageList().get(0));
                    views.add(feedADFrameLayout);
                    feedAD.registerViewForInteraction(feedADFrameLayout,views);
                }
            }
            });
        } else {
            // With no usable preloaded ad, a new request is made with the slot built above,
            // rendering into feedADFrameLayout.
            NewsFeedAD newsFeedAD = new NewsFeedAD();
            newsFeedAD.loadNewsFeedAD((Activity) context, feedADFrameLayout, builder.build(), new NewsFeedADListener() {
                @Override
                public void onNoAD(ADError adError) {
                    // No view changes here, so the overlay stays visible as showFeedAD left it,
                    // with the SVGA animation still playing.
                    JSONObject vJson = new JSONObject();
                    vJson.put("scriptHandler",noFeedAd);
                    vJson.put("param",adError.getMessage());
                    Log.d(TAG, "FeedAD onNoAD " + adError.getMessage() + " mid:" + ConstString.h5FeedAd);
                }

                @Override
                public void onFeedADLoaded(INewsFeedAD newsFeedAD) {
                    // Stores the loaded ad globally, as the preloaded path does, before choosing a
                    // container by template flag, source and image mode.
                    HomeActivity.iNewsFeedAD = newsFeedAD;
                    if (newsFeedAD.isTemplate()) {
                        if (newsFeedAD.source().contains("tencent_dev_render")) {
                            Log.d(TAG, "enter into tencent_dev_render");
                            feedADGDT.removeAllViews();
                            feedADGDT.addView(newsFeedAD.getAdView());
                            if (!ConstString.isChess()) {
                                feedADGDT.setScaleY(0.95f);
                            }
                            ArrayList<View> views = new ArrayList<>();
                            views.add(feedADFrameLayout);
                            newsFeedAD.registerViewForInteraction(feedADFrameLayout,views);
                        }
                        if (newsFeedAD.source().contains("bytedance")) {
                            Log.d(TAG, "enter into bytedance online");
                            if (newsFeedAD.getDescription() != null) {
                                feedADVideo.setVisibility(View.VISIBLE);
                                if (!ConstString.isChess()) {
                                    feedADVideo.setScaleY(0.95f);
                                }
                                JSONObject vJson = new JSONObject();
                                vJson.put("scriptHandler",descFeedAd);
                                vJson.put("param",newsFeedAD.getDescription());

                                feedADVideo.removeAllViews();
                                feedADVideo.addView(newsFeedAD.getAdView());
                                ArrayList<View> views = new ArrayList<>();
                                views.add(feedADFrameLayout);
                                newsFeedAD.registerViewForInteraction(feedADFrameLayout,views);
                            } else {
                                feedADGDT.removeAllViews();
                                feedADGDT.addView(newsFeedAD.getAdView());
                                feedADGDT.setVisibility(View.VISIBLE);
                                if (!ConstString.isChess()) {
                                    feedADGDT.setScaleY(0.95f);
                                }
                                ArrayList<View> views = new ArrayList<>();
                                views.add(feedADFrameLayout);
                                newsFeedAD.registerViewForInteraction(feedADFrameLayout,views);
                            }
                        }
                    } else {
                        Log.d(TAG, "onFeedADLoaded ImageMode:"+ newsFeedAD.getImageMode());
                        ArrayList<View> views = new ArrayList<>();
                        // image modes 1 and 9 are shown as a single big picture
                        if (newsFeedAD.getImageMode() == 1 || newsFeedAD.getImageMode() == 9) {
                            Log.d(TAG, "enter into BIG_PICTURE");
                            feedADImage.setVisibility(View.VISIBLE);
                            if (!ConstString.isChess()) {
                                // Freshly loaded big-picture ads shrink to 0.97 in height, unlike
                                // the 0.95 used in the preloaded path.
                                feedADImage.setScaleY(0.97f);
                            }

                            JSONObject vJson = new JSONObject();
                            vJson.put("scriptHandler",descFeedAd);
                            vJson.put("param",newsFeedAD.getDescription());
                            Glide.with(context).load(newsFeedAD.getImageList().get(0)).into(feedADImage);
                            Log.d(TAG,"newsFeedAD addr:" + newsFeedAD.getImageList().get(0));
                            views.add(feedADFrameLayout);
                            newsFeedAD.registerViewForInteraction(feedADFrameLayout,views);
                        }
                    }

                }

                @Override
                public void onADCreativeClick(View view) {
                    // Pairs the click handle with the fixed text onClickFeedAd in the
                    // scriptHandler and param shape.
                    JSONObject vJson = new JSONObject();
                    vJson.put("scriptHandler",clickFeedAd);
                    vJson.put("param","onClickFeedAd");
                    Log.d("WebViewDialog", "onADCreativeClick");
                }

                @Override
                public void onADShow() {
                    // Pairs the show handle with the fixed text showFeedAd in the same shape as
                    // the click callback.
                    JSONObject vJson = new JSONObject();
                    vJson.put("scriptHandler",showFeedAd);
                    vJson.put("param","showFeedAd");
                    Log.d(TAG, "onADShow");
                }
            });
        }
    }


    /**
     * Hides the overlay and its three ad containers on the main thread, stopping the SVGA
     * animation first if it is running. INVISIBLE keeps their layout space and child views; a
     * later showFeedAD empties the template and video containers with removeAllViews before adding
     * a new ad view.
     */
    public static void  closeFeedAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (feedADSVG != null) {
                    if (feedADSVG.isAnimating()) {
                        feedADSVG.stopAnimation();
                    }
                }
                feedADFrameLayout.setVisibility(View.INVISIBLE);
                feedADGDT.setVisibility(View.INVISIBLE);
                feedADImage.setVisibility(View.INVISIBLE);
                feedADVideo.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * These four setters replace the handles paired with no-ad, show, click and description
     * events; since each callback reads the static field when it fires, a new value applies to
     * every callback that runs after it is stored.
     */
    public static void registerNoFeedAd(int handle) {
        noFeedAd = handle;
    }
    public static void registerShowFeedAd(int handle) {
        showFeedAd = handle;
    }
    public static void registerClickFeedAd(int handle) {
        clickFeedAd = handle;
    }
    public static void registerDescFeedAd(int handle) {
        descFeedAd = handle;
    }
}
