/*
 * Requests splash, interstitial, banner, feed and rewarded video ads through the ad library. Each
 * ADSlot gets the same app keys, game user id and device ids, plus a per-placement mid and spot
 * id, and library callbacks become plain String events on the default EventBus plus data logs. The
 * constructor fixes the user ids and screen width that later requests reuse. Cached video works in
 * two steps: a preload method fills the cache for one mid, then playVideoAd records the position
 * id and shows the video. The shared listener reads those recorded fields when it reports show,
 * click, reward and close, while online video loads and shows in one call and keeps its own reward
 * flag.
 */
package com.dalsalia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import com.shared.xsdk.NativeInterface;
import com.dalsalia.huyusdk.BannerAD;
import com.dalsalia.huyusdk.InterstitialAD;
import com.dalsalia.huyusdk.NewsFeedAD;
import com.dalsalia.huyusdk.SplashAD;
import com.dalsalia.huyusdk.VideoAD;
import com.dalsalia.huyusdk.activity.XiangWanWebActivity;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.banner.BannerListener;
import com.dalsalia.huyusdk.base.interstitial.InterstitialListener;
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedADListener;
import com.dalsalia.huyusdk.base.splash.SplashADListener;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.base.video.IVideoAD;
import com.dalsalia.huyusdk.base.video.IVideoADListener;
import com.dalsalia.huyusdk.utils.AndroidUtils;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.util.AdvManager;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DeviceIdUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.PrefUtils;

import org.cocos2dx.lua.ConstString;
import org.greenrobot.eventbus.EventBus;

/**
 * Each instance is bound to one activity, which every request below passes to the ad library.
 */
public class AdverSDK {
    private static final String TAG = "AdverSDK";

    private final Activity mActivity;
    /**
     * Holds the last event string posted from a video callback; it is written before each post and
     * never read to make a decision.
     */
    private String videoState = "";//展示广告的状态
    /**
     * Static, so every instance shares it and each constructor overwrites it with the current open
     * UDID; every slot sends it as the user id.
     */
    private static String adUserID = "";   //唯一标识
    /**
     * Stays 0 for guests or when no user info is loaded, so such requests send the game user id
     * "0".
     */
    private int userID = 0;
    /**
     * pos values getInsertAd compares against to choose a data log tag; any other pos writes no
     * present or click log.
     */
    private static final int INSERT_ADVERTISEMENT_TASK = 0;//插屏广告 任务页
    private static final int INSERT_ADVERTISEMENT_HALL = 1;//插屏广告 大厅
    private static final int INSERT_ADVERTISEMENT_MY = 2; //插屏广告 我的
    /**
     * Static screen width in pixels set by the constructor; getInsertAd scales from it, and it
     * keeps its previous value (0 at first) when an instance is built with a null activity.
     */
    private static int insertWidth = 0;
    /**
     * Position id from the last playVideoAd call, read by both cached-video listeners for their
     * show and click logs.
     */
    private  int preloadPosTag=0;

    /**
     * Set only by the H5 cached listener when a video is cached; false until that happens.
     */
    private boolean isRdVideoCanMockClick=false;

    /**
     * Position id from the last playVideoAd call; cached reward events read it at callback time,
     * so a later play changes the prefix of a reward still pending.
     */
    private int showCacheVideoPosID=0;
    /**
     * -1 means no reward pending and 0 means a reward was verified but not yet announced; the
     * cached flag is shared by the hall and H5 preloads, while the online flow uses its own.
     */
    private int preloadVideoReward=-1,onlineVideoReward=-1;


    /**
     * A null user info counts as a guest (isGuest 1), so userID is taken only for a loaded,
     * non-guest user.
     */
    public AdverSDK(Activity mActivity) {
        this.mActivity = mActivity;
        UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
        int isGuest = userInfoData != null ? userInfoData.isGuest : 1;
        if (isGuest == 0)
            userID = DataMgr.getInstance().getUserInfoData().userId;
        Log.d(TAG, "in AdverSDK userID:" + userID);
        adUserID = NativeInterface.getOpenUDID();
        DisplayMetrics dm = new DisplayMetrics();
        // Screen metrics are read only with a non-null activity; the ad request methods use
        // mActivity without such a check.
        if (mActivity != null) {
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
             insertWidth = dm.widthPixels;
        }

    }

    //开屏广告
    public void getPortSplashAd(ViewGroup container, SplashADListener splashADListener) {
        // Splash with the caller's listener. The mid comes from the "splashMidForConfig"
        // preference, with ConstString.splashAdMid passed as the default. It uses spot 1101, while
        // the listener-less variant uses 1102.
        ADSlot.Builder builder = new ADSlot.Builder();
        String adMid = PrefUtils.getSplashMid(MyApp.mContext, "splashMidForConfig", ConstString.splashAdMid);
        Log.d(TAG, "splashAdMid:" + ConstString.splashAdMid);
        builder.setAppId(ConstString.adAppId)
                .setAppKey(ConstString.adAppKey)
                .setMid(adMid)
                .setShowTick(true)
                .setImageAcceptedSize(1080, 1920)
                .setGameUserId(String.valueOf(userID))
                .setUserID(adUserID)
                .setSpotId(1101)
                .setGameAppId(GameConfig.appId)
                .setOaId(AppUtil.getOaid())
                .setXLDeviceId(DeviceIdUtils.getDeviceId(mActivity));

        // A new SplashAD is made per request; nothing here keeps a reference to it after loading.
        SplashAD splashAD = new SplashAD();
        splashAD.loadSplashAD(mActivity, container, builder.build(), splashADListener);

    }

    /**
     * Listener-less splash variant: always the constant mid and spot 1102, with callbacks handled
     * here instead of by the caller.
     */
    public void getPortSplashAd(ViewGroup viewGroup) {
        ADSlot.Builder builder = new ADSlot.Builder();
        Log.d(TAG, "splashBackAdMid:" + ConstString.splashAdMid);
        builder.setAppId(ConstString.adAppId).setAppKey(ConstString.adAppKey).setMid(ConstString.splashAdMid).setShowTick(true).setImageAcceptedSize(1080, 1920)
                .setGameUserId(String.valueOf(userID)).setUserID(adUserID).setGameAppId(GameConfig.appId).setSpotId(1102)
                .setOaId(AppUtil.getOaid()).setXLDeviceId(DeviceIdUtils.getDeviceId(mActivity));

        SplashAD splashAD = new SplashAD();
        // MyApp.showAD is set true on dismiss, no-ad, click and every tick, but not on present, so
        // the flag is raised once a countdown or outcome occurs.
        splashAD.loadSplashAD(mActivity, viewGroup, builder.build(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                Log.d(TAG, "splashBackDismiss");
                MyApp.showAD = true;
            }

            @Override
            public void onNoAD(ADError error) {
                Log.d(TAG, "splashBackNOAD");
                MyApp.showAD = true;
            }

            @Override
            public void onADPresent() {
                Log.d(TAG, "splashBackPresent");
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "splashBackClicked");
                MyApp.showAD = true;
            }

            @Override
            public void onADTick(long l) {
                Log.d(TAG, "splashBackTick:" + l);
                // Ticks arrive repeatedly during the countdown; each one assigns the same value
                // again.
                MyApp.showAD = true;
            }
        });

    }

    //插屏广告
    public void getInsertAd(int pos) {
        // Width scales 910 by screen width over 1080. A 1080-pixel screen gives 910 and a
        // 1440-pixel screen gives 1213.33, truncated to 1213.
        float dp2 = Float.valueOf(910);
        int widthPx = (int) ((insertWidth / 1080f) * dp2);
        // Integer division runs before the multiply: 910 gives 3*455 = 1365, and 1213 gives 3*606
        // = 1818.
        int heightPx = 3 * (widthPx / 2);

        // Density turns the pixel size into dp for the express size; 910 pixels at density 3 gives
        // 303.33, plus 0.5 gives 303.83.
        float density = mActivity.getResources().getDisplayMetrics().density;

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ADSlot.Builder builder = new ADSlot.Builder();
        Log.d(TAG, "insertAdMid:" + ConstString.insertAdMidHall);
        // The mid is always insertAdMidHall with spot 1301, whatever pos is; pos only picks the
        // data log tags in the listener.
        builder.setAppId(ConstString.adAppId).setAppKey(ConstString.adAppKey).setMid(ConstString.insertAdMidHall).setGameUserId(String.valueOf(userID)).setUserID(adUserID)
                .setImageAcceptedSize(widthPx, heightPx).setGameAppId(GameConfig.appId).setSpotId(1301)
                .setExpressSize(widthPx / density + 0.5f, heightPx / density + 0.5f).setOaId(AppUtil.getOaid()).setXLDeviceId(DeviceIdUtils.getDeviceId(mActivity));

        InterstitialAD interstitialAD = new InterstitialAD();
        interstitialAD.loadInterstitialAD(mActivity, builder.build(), new InterstitialListener() {
            @Override
            public void onADDismissed() {
                Log.d(TAG, "insertADDismiss");
                // Subscribers receive these as String events, so the exact text is the contract
                // with them.
                EventBus.getDefault().post("insertAdvertisementDismiss");
            }

            @Override
            public void onNoAD(ADError error) {
                Log.d(TAG, "insertADNOAD");
                // Posted when no interstitial is available, letting subscribers continue without
                // waiting for a dismiss.
                EventBus.getDefault().post("noInsertAdvertisement");
            }

            @Override
            public void onADPresent() {
                // Writes the present log for hall, my or task; any other pos only gets the debug
                // line.
                if (INSERT_ADVERTISEMENT_HALL == pos) {
                    AppUtil.dataLog("4UO221R6OC", "DQP0ZQ08RD", "T0BMIKFL11");
                } else if (INSERT_ADVERTISEMENT_MY == pos) {
                    AppUtil.dataLog("4UO221R6OC", "DQP0ZQ08RD", "9IHNZF9G9L");
                } else if (INSERT_ADVERTISEMENT_TASK == pos) {
                    AppUtil.dataLog("4UO221R6OC", "DQP0ZQ08RD", "I0ZC9IW9H1");
                }
                Log.d(TAG, "insertADPresent");
            }

            @Override
            public void onADClicked() {
                // Chooses the click tag the same way; the click event below is posted for every
                // pos.
                if (INSERT_ADVERTISEMENT_HALL == pos) {
                    AppUtil.dataLog("4UO221R6OC", "DQP0ZQ08RD", "65U829G9CD");
                } else if (INSERT_ADVERTISEMENT_MY == pos) {
                    AppUtil.dataLog("4UO221R6OC", "DQP0ZQ08RD", "G8HQQEZB6W");
                } else if (INSERT_ADVERTISEMENT_TASK == pos) {
                    AppUtil.dataLog("4UO221R6OC", "DQP0ZQ08RD", "1GGW5IB98F");
                }
                Log.d(TAG, "insertADClick");
                EventBus.getDefault().post("insertAdvertisementClicked");
            }
        });

    }

    //banner 广告
    public void getBannerAd(ViewGroup viewGroup, final BannerListener listener) {
        // Banner sized to the full screen width in dp and to the centerBannerHeight dimension in
        // dp. A 1080-pixel screen at density 3 gives 360 + 0.5, and a 150-pixel dimension gives 50
        // + 0.5.
        ADSlot.Builder builder = new ADSlot.Builder();
        float density = mActivity.getResources().getDisplayMetrics().density;
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        float widtnDp = dm.widthPixels / density;
        int adHeight = MyApp.mContext.getResources().getDimensionPixelSize(R.dimen.centerBannerHeight);
        float heightDP = (adHeight) / density;
        Log.d(TAG, "setExpress Height:" + widtnDp + "Width:" + heightDP);
        builder.setAppId(ConstString.adAppId)
                .setAppKey(ConstString.adAppKey)
                .setMid(ConstString.bannerAdHall)
                .setImageAcceptedSize(640, 100)
                .setGameUserId(String.valueOf(userID))
                .setUserID(adUserID)
                .setGameAppId(GameConfig.appId)
                .setSpotId(1201)
                .setExpressSize(widtnDp + 0.5f, heightDP + 0.5f)
                .setOaId(AppUtil.getOaid())
                .setXLDeviceId(DeviceIdUtils.getDeviceId(mActivity));

        // Written on every banner request before loading, whether or not an ad is later shown.
        AppUtil.dataLog("4UO221R6OC", "QZLHZIYBJX", "NI0GJ24VVD");
        BannerAD load = new BannerAD();
        // Wraps the caller's listener: each callback logs, then forwards when the listener is
        // non-null, so null is allowed.
        load.loadBannerAD(mActivity, viewGroup, builder.build(), new BannerListener() {
            @Override
            public void onADDismissed() {
                Log.d(TAG, "bannerADDismiss");
                if (listener != null)
                    listener.onADDismissed();
            }

            @Override
            public void onNoAD(ADError error) {
                Log.d(TAG, "bannerADNOAD");
                if (listener != null)
                    listener.onNoAD(error);
            }

            @Override
            public void onADPresent() {
                Log.d(TAG, "bannerADPresent");
                if (listener != null)
                    listener.onADPresent();
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "bannerADClicked");
                if (listener != null)
                    listener.onADClicked();
            }
        });
    }

    // 获得大厅激励播放状态
    public boolean isHasHallVideo() {
        // True when the library reports a cached video for the hall mid; preLoadHallVideoADCached
        // uses it to skip a second load.
        return VideoAD.hasVideoAD(ConstString.videoAdMidHall);
    }

    // 获得休闲激励播放状态
    public boolean isHasCasualVideo() {
        // Same check for the H5 mid, used by preLoadH5VideoADCached.
        return VideoAD.hasVideoAD(ConstString.videoAdMidH5);
    }

    //预加载广告
    public void preLoadHallVideoADCached(final int showPosID) {
        // If a hall video is already cached, nothing is loaded and no event is posted, so a caller
        // waiting for "hasAdVideo" has to check isHasHallVideo itself. showPosID only becomes the
        // spot id; data logs later use preloadPosTag.
        boolean hasHallVideo = isHasHallVideo();
        if (!hasHallVideo) {
            VideoAD videoAdLoad = new VideoAD();
            Log.d(TAG, "preloadHallAdMid:" + ConstString.videoAdMidHall);
            ADSlot adSlot = new ADSlot.Builder()
                    .setAppId(ConstString.adAppId)
                    .setAppKey(ConstString.adAppKey)
                    .setGameUserId(String.valueOf(userID))
                    .setMid(ConstString.videoAdMidHall)
                    .setImageAcceptedSize(1920, 1080)
                    .setOnlineVideo(false)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setRewardName("金币")
                    .setRewardAmount(3)
                    .setOaId(AppUtil.getOaid())
                    .setUserID(adUserID)
                    .setOrientation(1)
                    .setGameAppId(GameConfig.appId)
                    .setSpotId(showPosID)
                    .setXLDeviceId(DeviceIdUtils.getDeviceId(mActivity))
                    .build();

            // One listener per load request; it reads this instance's shared fields when called,
            // not values captured at load time.
            IVideoADListener iVideoADListener = new IVideoADListener() {
                // Left empty: a cached video is shown later by playVideoAd, and readiness is
                // reported from onADCached.
                @Override
                public void onADLoaded(IVideoAD iVideoAD) {

                }

                @Override
                public void onADCached() {
                    // Re-checks the cache instead of trusting the callback, posting "hasAdVideo"
                    // or "noAdVideo" accordingly.
                    if(VideoAD.hasVideoAD(ConstString.videoAdMidHall)) {
                        Log.d(TAG, "videoADCacheSuccess");
                        videoState = "hasAdVideo";
                        EventBus.getDefault().post(videoState);
                    }else{
                        videoState = "noAdVideo";
                        EventBus.getDefault().post(videoState);
                        Log.d(TAG, "videoADCacheFail");
                    }
                }

                @Override
                public void onAdShow() {
                    // MyApp.videoPlayState is set on show; no callback in this class resets it.
                    MyApp.videoPlayState = true;
                    videoShowDataLog(preloadPosTag );
                    EventBus.getDefault().post("adShow");
                    Log.d(TAG, "videoADShow:" + preloadPosTag );
                }

                @Override
                public void onAdVideoBarClick() {
                    videoBarClickDataLog(preloadPosTag );
                    EventBus.getDefault().post("videoBarClick");
                    Log.d(TAG, "videoADClick");
                }

                @Override
                public void onAdClose() {
                    // Posts the close event first, then the reward event only when a verify came
                    // earlier. With playVideoAd(1405) that is "videoADCacheClose" then
                    // "1405-videoADReward". Resetting to -1 keeps a later close from announcing
                    // the reward again.
                    videoState = "videoADCacheClose";
                    EventBus.getDefault().post(videoState);
                    if(preloadVideoReward==0) {
                        EventBus.getDefault().post(showCacheVideoPosID+"-videoADReward");
                        preloadVideoReward=-1;
                    }
                    Log.d(TAG, "videoADClose");
                }

                @Override
                public void onVideoComplete() {
                    Log.d(TAG, "videoADComplete");

                }

                // Ignores its arguments and posts e.g. "1405-videoADCacheReWard" at once, arming
                // the flag that onAdClose turns into the final reward event.
                @Override
                public void onRewardVerify(boolean b, int i, String s) {
                        videoState = showCacheVideoPosID+"-videoADCacheReWard";
                        EventBus.getDefault().post(videoState);
                        preloadVideoReward=0;
                        Log.d(TAG, "videoADReward");
                }

                @Override
                public void onNoAD(ADError adError) {
                    // Sends the same "noAdVideo" as a failed cache check, so subscribers cannot
                    // tell a load failure from a missing cache entry.
                    videoState = "noAdVideo";
                    EventBus.getDefault().post(videoState);
                    Log.d(TAG, "videoAD videoADNoAD");
                    Log.d(TAG, "adversdk noad");

                }
            };

            videoAdLoad.loadVideoAD(mActivity, adSlot, iVideoADListener);
        }

    }

    // 休闲预加载广告
    public void preLoadH5VideoADCached(final int showPosID) {
        // Same flow as the hall preload with the H5 mid. It shares preloadPosTag,
        // showCacheVideoPosID and preloadVideoReward, so both flows post identical event strings.
        boolean hasHallVideo = isHasCasualVideo();
        if (!hasHallVideo) {
            VideoAD videoAdLoad = new VideoAD();
            Log.d(TAG, "preloadHallAdMid:" + ConstString.videoAdMidH5);
            ADSlot adSlot = new ADSlot.Builder()
                    .setAppId(ConstString.adAppId)
                    .setAppKey(ConstString.adAppKey)
                    .setGameUserId(String.valueOf(userID))
                    .setMid(ConstString.videoAdMidH5)
                    .setImageAcceptedSize(1920, 1080)
                    .setOnlineVideo(false)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setRewardName("金币")
                    .setRewardAmount(3)
                    .setOaId(AppUtil.getOaid())
                    .setUserID(adUserID)
                    .setOrientation(1)
                    .setGameAppId(GameConfig.appId)
                    .setSpotId(showPosID)
                    .setXLDeviceId(DeviceIdUtils.getDeviceId(mActivity))
                    .build();

            IVideoADListener iVideoADListener = new IVideoADListener() {
                @Override
                public void onADLoaded(IVideoAD iVideoAD) {

                }

                @Override
                public void onADCached() {
                    // Read before the cache check, so the flag is updated even when the following
                    // check finds no video.
                    isRdVideoCanMockClick = VideoAD.isRdVideoCanMockClick(ConstString.videoAdMidH5);

                    if(VideoAD.hasVideoAD(ConstString.videoAdMidH5)) {
                        Log.d(TAG, "videoADCacheSuccess");
                        videoState = "hasAdVideo";
                        EventBus.getDefault().post(videoState);
                    }else{
                        videoState = "noAdVideo";
                        EventBus.getDefault().post(videoState);
                        Log.d(TAG, "videoADCacheFail");
                    }
                }

                @Override
                public void onAdShow() {
                    MyApp.videoPlayState = true;
                    videoShowDataLog(preloadPosTag );
                    EventBus.getDefault().post("adShow");
                    Log.d(TAG, "videoADShow:" + preloadPosTag );
                }

                @Override
                public void onAdVideoBarClick() {
                    videoBarClickDataLog(preloadPosTag );
                    EventBus.getDefault().post("videoBarClick");
                    Log.d(TAG, "videoADClick");
                }

                @Override
                public void onAdClose() {
                    videoState = "videoADCacheClose";
                    EventBus.getDefault().post(videoState);
                    // Same deferred reward as the hall listener; a verify from either cached flow
                    // arms the one shared flag.
                    if(preloadVideoReward==0) {
                        EventBus.getDefault().post(showCacheVideoPosID+"-videoADReward");
                        preloadVideoReward=-1;
                    }
                    Log.d(TAG, "videoADClose");
                }

                @Override
                public void onVideoComplete() {
                    Log.d(TAG, "videoADComplete");

                }

                @Override
                public void onRewardVerify(boolean b, int i, String s) {
                        // Same event text as the hall flow, e.g. "1418-videoADCacheReWard".
                        videoState = showCacheVideoPosID+"-videoADCacheReWard";
                        EventBus.getDefault().post(videoState);
                        preloadVideoReward=0;
                        Log.d(TAG, "videoADReward");
                }

                @Override
                public void onNoAD(ADError adError) {
                    // Same "noAdVideo" string as the hall listener posts.
                    videoState = "noAdVideo";
                    EventBus.getDefault().post(videoState);
                    Log.d(TAG, "videoADNoAD");
                    Log.d(TAG, "videoAD adversdk noad");


                }
            };

            videoAdLoad.loadVideoAD(mActivity, adSlot, iVideoADListener);
        }
    }

    //在线视频广告
    public void preLoadVideoADOnline(final int showPosID) {
        // Loads on every call with no cache check. It uses the H5 mid when AdvManager's casual
        // flag is set and the game mid otherwise, with online video turned on.
        String adMid = ConstString.videoAdMidGame;
        if (AdvManager.getInstance().getH5CasualPlayVideo()) {
            adMid = ConstString.videoAdMidH5;
        }
        VideoAD videoAdLoad = new VideoAD();
        Log.d(TAG, "preloadOnlineAdMid:" + adMid);
        ADSlot adSlot = new ADSlot.Builder()
                .setAppId(ConstString.adAppId)
                .setAppKey(ConstString.adAppKey)
                .setGameUserId(String.valueOf(userID))
                .setMid(adMid)
                .setImageAcceptedSize(1080, 1920)
                .setOnlineVideo(true)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setOaId(AppUtil.getOaid())
                .setUserID(adUserID)
                .setOrientation(1)
                .setGameAppId(GameConfig.appId)
                .setSpotId(showPosID)
                .setXLDeviceId(DeviceIdUtils.getDeviceId(mActivity))
                .build();

        IVideoADListener iVideoADListener = new IVideoADListener() {
            @Override
            public void onADLoaded(IVideoAD iVideoAD) {
                // Shows as soon as the ad loads; "videoADOnlineSuccess" is posted after
                // showVideoAD returns.
                iVideoAD.showVideoAD(mActivity);
                videoState = "videoADOnlineSuccess";
                EventBus.getDefault().post(videoState);
                Log.d(TAG, "videoADOnlineSuccess");
            }

            @Override
            public void onADCached() {
                Log.d(TAG, "videoADOnlineCached");
            }

            @Override
            public void onAdShow() {
                // Uses the captured showPosID, not preloadPosTag, so an online video's logs follow
                // its own request.
                Log.d(TAG, "onShow online videoTAG:" + showPosID);
                MyApp.videoPlayState = true;
                videoShowDataLog(showPosID);
                EventBus.getDefault().post("adShow");
                Log.d(TAG, "videoADOnlineShow");
            }

            @Override
            public void onAdVideoBarClick() {
                videoBarClickDataLog(showPosID);
                // Posts a click event distinct from the cached flow's "videoBarClick".
                EventBus.getDefault().post("onlineVideoBarClick");
                Log.d(TAG, "videoADOnlineClick");
            }

            @Override
            public void onAdClose() {
                videoState = "videoADOnlineClose";
                EventBus.getDefault().post(videoState);
                // Same close-then-reward order as cached video, with onlineVideoReward. The final
                // "1405-videoADReward" text matches the cached flow's.
                if(onlineVideoReward==0) {
                    EventBus.getDefault().post(showPosID+"-videoADReward");
                    onlineVideoReward=-1;
                }
                Log.d(TAG, "videoADOnlineClose");
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "videoADOnlineComplete");

            }

            @Override
            public void onRewardVerify(boolean b, int i, String s) {
                    // Posts e.g. "1405-videoADOnlineReWard" and arms the online flag for
                    // onAdClose.
                    videoState = showPosID+"-videoADOnlineReWard";
                    EventBus.getDefault().post(videoState);
                    onlineVideoReward=0;
                    Log.d(TAG, "videoADOnlineReward");
            }

            @Override
            public void onNoAD(ADError adError) {
                // Online failures get their own "noAdVideoOnline" string, separate from the cached
                // "noAdVideo".
                videoState = "noAdVideoOnline";
                EventBus.getDefault().post(videoState);
                Log.d(TAG, "videoAD  OnlineNoAD");
            }

        };
        videoAdLoad.loadVideoAD(mActivity, adSlot, iVideoADListener);

    }

    public void playVideoAd(int showCacheVideoPosID) {
        // Stored before showing so reward events posted from the cached listeners carry this id.
        this.showCacheVideoPosID=showCacheVideoPosID;
        VideoAD videoAdShow = new VideoAD();
        // Chooses the mid with the same casual flag as preLoadVideoADOnline; there is no cache
        // check here, so callers can test isHasHallVideo or isHasCasualVideo first.
        if (AdvManager.getInstance().getH5CasualPlayVideo()) {
            videoAdShow.showVideoAD(ConstString.videoAdMidH5, mActivity);
        } else {
            videoAdShow.showVideoAD(ConstString.videoAdMidHall, mActivity);

        }
        // Also stores the id as preloadPosTag, so both fields hold the same value after each call.
        videoPreloadTag(showCacheVideoPosID);
    }

    //广告 样式点击埋点
    public static void clickGameAdByPos(int position) {
        // Static, and always reports against the hall mid whatever the casual flag is; the
        // position passes through unchanged.
        VideoAD.statUserClick(String.valueOf(ConstString.videoAdMidHall), position);
    }

    private void  videoShowDataLog(int posId ){
        // Maps seven position ids to show log tags; any other id writes nothing, and 1406 also
        // writes a debug line.
        switch (posId) {
            case 1432:
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "Z8PWMVM1KD");
                break;
            case 1402:
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN","ZCKACTQ1LK" );
                break;
            case 1404:
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN","7JBL5BC9S0" );
                break;
            case 1405:
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "VLXZ4HM3OP");
                break;
            case 1406://回归红包
                Log.d(TAG, "HuiGuiHongBao_video");
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "VW68JZBWYE");
                break;
            case 1407:
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "5P1RDOPL20");
                break;
            case 1418:
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "YCB0S7GKL3");
                break;
            default:
                break;
        }

    }

    private void   videoBarClickDataLog(int posId){
        // Click counterpart for the same seven ids; with no default branch, other ids write
        // nothing.
        switch (posId){
            case 1432:
               AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "M940BTIRHH");
                break;
            case 1402:
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN","WCK7CLEE1O" );
                break;
            case 1404:
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "QS51FZQ2QA");
                break;
            case 1405:
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "E3N1QFT96I");
                break;
            case 1406://回归红包
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "ZBJ2NK1NQX");
                break;
            case 1407:
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "Q84HBMIV9Z");
                break;
            case 1418:
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "A8KADQ5ND0");
                break;
        }
    }

    private void videoPreloadTag(int preloadPosId) {
        // Called only from playVideoAd, after the show request.
        this.preloadPosTag=preloadPosId;
    }


    //积分墙
    public void showJiFenQiangAD() {
        Log.d(TAG, "showJiFenQiangAD");
        // AndroidUtils.init receives the same ids every slot carries, and it runs before
        // startActivity.
        Intent intent = new Intent(mActivity, XiangWanWebActivity.class);
        AndroidUtils.init(ConstString.adAppId, ConstString.adAppKey, adUserID, String.valueOf(userID), GameConfig.appId, AppUtil.getOaid(), 0, DeviceIdUtils.getDeviceId(mActivity), mActivity);
        mActivity.startActivity(intent);
    }

    public void getFeedAD(ViewGroup container, NewsFeedADListener newsFeedADListener) {
        // Feed request: preload off, no spot id and no OAID, unlike the other slots; the caller's
        // listener is passed straight to the library.
        ADSlot.Builder builder = new ADSlot.Builder();
        builder.setAppId(ConstString.adAppId)
                .setAppKey(ConstString.adAppKey)
                .setPreload(false)
                .setMid(ConstString.h5FeedAd)
                .setImageAcceptedSize(640, 320)
                .setGameUserId(String.valueOf(userID))
                .setUserID(AdverSDK.adUserID)
                .setGameAppId(GameConfig.appId)
                .setXLDeviceId(DeviceIdUtils.getDeviceId(mActivity));

        NewsFeedAD feedAD = new NewsFeedAD();
        feedAD.loadNewsFeedAD(mActivity, container, builder.build(), newsFeedADListener);

    }

    public boolean getVideoCanMockClick() {
        // Returns what the last H5 cache callback stored; hall preloads never change it, and it
        // stays false before any H5 cache.
        return isRdVideoCanMockClick;
    }



    public void showTuiAdvertisement(boolean themejump) {
        getTuiAdvertisement(themejump);
    }

    private void getTuiAdvertisement(boolean visible) {
    }


    public void hideTuiAdvertisement() {
    }
}
