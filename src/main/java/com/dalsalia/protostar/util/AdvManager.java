/*
 * Drives rewarded video ads through one shared AdverSDK and reports their progress to a web page.
 * A play request turns a "pos-showPos" string into advPos and showPosID, shows a loading dialog
 * and starts a 5-second timeout. It then either asks the server for a video config first
 * (getAdConfig, then playVideo) or plays at once in the H5 casual mode. SDK progress arrives as
 * String events on EventBus in onMessageVideoState, which claims the reward, refills caches and
 * sends numeric statuses through upVideoStateToH5. init must run before playing, and each new
 * request overwrites the shared advPos, showPosID and H5 flags.
 */
package com.dalsalia.protostar.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedADListener;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.AdvCfgResultBean;
import com.dalsalia.protostar.bean.AdvRewardItemtBean;
import com.dalsalia.protostar.bean.AdvRewardResultBean;
import com.dalsalia.protostar.bean.appbean.JsCallBackVideoAD;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.eventbusbean.DispatchUserAssertEvent;
import com.dalsalia.protostar.bean.h5.H5ToAppBean;
import com.dalsalia.protostar.bean.h5.args.JsOpenH5VideoAD;
import com.dalsalia.protostar.common.webview.FunWebView;
import com.dalsalia.protostar.common.webview.WebViewUtils;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.sdk.AdverSDK;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.ConstString;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvManager {
    private static final String TAG = AdvManager.class.getSimpleName();
    /**
     * Tokens matched against the String events; some tests use contains and others equals, so
     * "noAdVideoOnline" passes the contains test for NO_VIDEO but not the equals test at the
     * data-log step.
     */
    private static final String HAS_VIDEO = "hasAdVideo";
    private static final String NO_VIDEO = "noAdVideo";
    private static final String ONLINE_VIDEO_SUCCESS = "videoADOnlineSuccess";
    private static final String ONLINE_VIDEO_CLOSE = "videoADOnlineClose";
    private static final String CACHE_VIDEO_CLOSE = "videoADCacheClose";
    private static final String VIDEO_REWARD = "videoADCacheReWard";
    private static final String ONLINE_VIDEO_REWARD = "videoADOnlineReWard";
    private static final String VIDEO_BAR_CLICK = "videoBarClick";
    private static final String ONLINE_VIDEO_BAR_CLICK = "onlineVideoBarClick";
    private static final String VIDEO_CACHE_NOAD = "noAdVideo";
    private static final String VIDEO_ONLINE_NOAD = "noAdVideoOnline";
    private static final String WEBVIEW_ON_RESUME = "webViewOnResume";
    private static final String VIDEO_SHOW = "adShow";
    private static final String SPLIT_TAG = "-";
    @SuppressLint("StaticFieldLeak")
    public Activity context = null;
    private AdverSDK adv = null;
    /**
     * Set to 1 once a bar click has been sent to the server and reset to 0 by a webViewOnResume
     * event, so at most one click report is sent per resume.
     */
    private int webviewOnResumeTAG = 0;
    private static AdvManager instance;
    /**
     * The timeout task sets this to 1, so a config reply that arrives after the "not ready" toast
     * does not start the video.
     */
    private int timeOutCount = 0;
    /**
     * Start values; every string play request resets them to 14 and 1402 before parsing.
     */
    private int advPos = 14;
    private int showPosID = 1401;
    /**
     * showReward needs both the reward from the server reply and closeVideo from the reward event;
     * both are cleared once the reward is shown or an error is handled.
     */
    private AdvRewardItemtBean reward = null;
    private boolean closeVideo = false;

    /**
     * Static and true when the request came from the page; results then go to the page as statuses
     * instead of native dialogs, and the first final result clears it.
     */
    private static boolean isH5Request = false;
    /**
     * Passed to playVideoAd(int) by the replay button in the reward dialog; playVideo ignores its
     * argument, so a replay reuses the current advPos and showPosID.
     */
    private int adType = -1;

    /**
     * Single-thread scheduler for the loading timeout, created lazily; removeLoading shuts it down
     * and sets it to null.
     */
    private ScheduledExecutorService executorService = null;

    /**
     * Creates the single instance lazily, under the class lock, on first use.
     */
    public static AdvManager getInstance() {
        if (instance == null) {
            synchronized (AdvManager.class) {
                if (instance == null) {
                    instance = new AdvManager();
                }
            }
        }
        return instance;
    }

    private AdvManager() {
    }

    /**
     * context is replaced on every call, and the SDK is created only when missing. The EventBus
     * registration is checked on every call: destroy() drops it, and showJiFenQiangAD or getFeedAD
     * can create the SDK again without it.
     */
    public void init(Activity ctx) {
        context = ctx;
        if (adv == null) {
            adv = new AdverSDK(ctx);
            Log.d(TAG, "init");
            if (!EventBus.getDefault().isRegistered(this)) {
                Log.d(TAG, "isRegister");
                EventBus.getDefault().register(this);
            }
        } else {
            Log.d(TAG, adv.getClass().toString());
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        // Fills both the hall and H5 caches for 1402, the showPosID that string requests use by
        // default.
        adv.preLoadHallVideoADCached(1402);
        adv.preLoadH5VideoADCached(1402);
    }

    /**
     * Parses the request, for example "35-1418" gives advPos 35 and showPosID 1418, and "36" gives
     * advPos 36 with showPosID 1402. Null or empty input plays 14/1402 and reports no click. If
     * parsing fails the video still plays with whatever was set before the failure: "35-x" plays
     * advPos 35 with showPosID 1402 and skips clickGameAdByPos.
     */
    public void playVideoAd(String showPos) {
        advPos = 14;
        showPosID = 1402;
        if (showPos != null && !"".equals(showPos)) {
            try {
                if (showPos.contains(SPLIT_TAG)) {
                    String[] subStrings = showPos.split(SPLIT_TAG);
                    advPos = Integer.valueOf(subStrings[0]);
                    showPosID = Integer.valueOf(subStrings[1]);
                } else {
                    advPos = Integer.valueOf(showPos);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                playVideoAd(advPos);
                return;
            }
            Log.d(TAG, "advPos:" + advPos + " showPos:" + showPosID);
            playVideoAd(advPos);
            AdverSDK.clickGameAdByPos(showPosID);
        } else {
            playVideoAd(advPos);
        }

    }


    /**
     * Sends a data-log entry only for showPosID 1402 or 1403; any other ID logs nothing.
     */
    private void videoShowDataLog(int showPosID) {
        switch (showPosID) {
            case 1402:
                Log.d(TAG, "videoShowDtaLog_JINDOU");
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "ATD4RBWZOB");
                break;
            case 1403:
                Log.d(TAG, "videoShowDtaLog_HONGBAO");
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "OQYPGCT390");
                break;
        }
    }

    /**
     * Returns without any loading UI when the SDK is missing. Without a context there is no
     * loading dialog and no timeout, so only the config or play step runs.
     */
    private void playVideoAd(int pos) {
        timeOutCount = 0;
        if (adv == null) {
            return;
        }
        if (context != null) {
            DialogUtils.showLoading(context);
            if (executorService == null) {
                ThreadFactory factory = r -> new Thread(r);
                executorService = new ScheduledThreadPoolExecutor(1, factory,
                        new ThreadPoolExecutor.AbortPolicy());
            }

            try {
                // The task first calls removeLoading, which shuts the executor down, so it fires
                // once, after 5 s, unless a video start or a result cancels it first. The toast is
                // posted to the main looper because the task runs on the executor thread, and the
                // page is told -1.
                executorService.scheduleWithFixedDelay(() -> {
                    timeOutCount = 1;
                    removeLoading();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> Toast.makeText(MyApp.mContext, "视频还没有准备好哦~", Toast.LENGTH_LONG).show());
                    upVideoStateToH5(-1, advPos, showPosID);
                }, 5000, 5000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!isH5CasualPlayVideo) { //需要先请求配置进行判断
            getAdConfig(pos);
        } else {
            //不需要配置请求，直接播放视频
            playVideo(pos);
        }
    }

    /**
     * Synchronized because both the timeout thread and main-thread callbacks call it. It hides the
     * dialog and stops any pending timeout.
     */
    private synchronized void removeLoading() {
        DialogUtils.hideLoading();
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
    }

    /**
     * Picks the cache that matches the current mode: casual for H5 casual requests, hall
     * otherwise. With a cached video it removes the loading dialog and plays showPosID. Otherwise
     * it starts an online load and refills the cache, and the loading dialog stays until an
     * ONLINE_VIDEO_SUCCESS event or the timeout removes it.
     */
    private void playVideo(int pos) {
        if (adv == null) {
            return;
        }
        if (isH5CasualPlayVideo) {
            if (adv.isHasCasualVideo() && isH5CasualPlayVideo) {
                Log.d(TAG, "isHasVideo playVideoAd");
                removeLoading();
                adv.playVideoAd(showPosID);
            } else {
                Log.d(TAG, "not isHasVideo preLoadVideoADOnline");
                adv.preLoadVideoADOnline(showPosID);
                adv.preLoadH5VideoADCached(showPosID);
            }
        } else {
            if (adv.isHasHallVideo()) {
                Log.d(TAG, "isHasVideo playVideoAd");
                removeLoading();
                adv.playVideoAd(showPosID);
            } else {
                Log.d(TAG, "isHasVideo playVideoAd online");
                adv.preLoadVideoADOnline(showPosID);
                adv.preLoadHallVideoADCached(showPosID);
            }
        }
    }

    /**
     * Drops the SDK and the EventBus registration but keeps context; init must run again before
     * videos can play.
     */
    public void destroy() {
        Log.d(TAG, "Destroy");
        EventBus.getDefault().unregister(this);
        removeLoading();
        adv = null;
    }

    /**
     * Runs on the main thread for every String posted on the default EventBus. The checks below
     * are independent, so one event string can trigger several of them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageVideoState(String videoState) {
        Log.d(TAG, "videoAD debug in ad onMessageVideoState:" + videoState + " showPosID:" + showPosID
                + " advPos:" + advPos + " isH5Request:" + isH5Request);
        // Reward event, chosen by advPos. 35 and 37 claim the reward and preload 1408, and 35 also
        // reports 0. 67 only reports 0. Any other position either reports 0 and refills showPosID
        // (H5 request) or claims the reward and refills 1402. Setting closeVideo lets showReward
        // proceed once the reward reply arrives.
        if (videoState.contains(VIDEO_REWARD) || videoState.contains(ONLINE_VIDEO_REWARD)) {
            switch (advPos) {
                case 35:
                    getAdReward();
                    closeVideo = true;
                    upVideoStateToH5(0, advPos, showPosID);
                    adv.preLoadHallVideoADCached(1408);
                    adv.preLoadH5VideoADCached(1408);
                    break;
                case 37:
                    getAdReward();
                    closeVideo = true;
                    adv.preLoadHallVideoADCached(1408);
                    adv.preLoadH5VideoADCached(1408);
                    break;
                case 67:
                    upVideoStateToH5(0, advPos, showPosID);
                    isH5Request = false;
                    break;
                default:
                    if (isH5Request) {
                        closeVideo = true;
                        isH5Request = false;
                        upVideoStateToH5(0, advPos, showPosID);
                        adv.preLoadHallVideoADCached(showPosID);
                        adv.preLoadH5VideoADCached(showPosID);
                    } else {
                        getAdReward();
                        closeVideo = true;
                        adv.preLoadHallVideoADCached(1402);
                        adv.preLoadH5VideoADCached(1402);
                    }
                    break;
            }
            // Extra handling by showPosID. For 1432 the posted string also comes back to this
            // method but matches none of its tokens.
            switch (showPosID) {
                case 1418:
                    upVideoStateToH5(0, advPos, 1418);
                    break;
                case 1432:
                    EventBus.getDefault().post("adSuccessRewardSuccess" + SPLIT_TAG + showPosID);
                    break;
            }
        }
        // When showPosID is 1418 and the request came from the page, -1 is sent twice.
        if (videoState.contains(NO_VIDEO) || videoState.contains(VIDEO_ONLINE_NOAD)) {
            if (showPosID == 1418) {
                upVideoStateToH5(-1, advPos, showPosID);
            }
            if (isH5Request) {
                isH5Request = false;
                upVideoStateToH5(-1, advPos, showPosID);
            }
        }
        // -2 is sent on every close, whether or not a reward was earned.
        if (videoState.contains(CACHE_VIDEO_CLOSE) || videoState.contains(ONLINE_VIDEO_CLOSE)) {
            upVideoStateToH5(-2, advPos, showPosID);
        }
        if (ONLINE_VIDEO_SUCCESS.equals(videoState)) {
            Log.d(TAG, "videoSuccessStateOnline");
            removeLoading();
        }
        // Only the exact "noAdVideo" string is logged here, not the online variant.
        if (NO_VIDEO.equals(videoState)) {
            AppUtil.dataLog(AppDataLogCode.vidoFialed);
        }
        if (HAS_VIDEO.equals(videoState)) {
            Log.d(TAG, "videoSuccessStateHasVideo");
        }
        if (VIDEO_BAR_CLICK.equals(videoState) || ONLINE_VIDEO_BAR_CLICK.equals(videoState)) {
            upVideoStateToH5(-5, advPos, showPosID);
            if (advPos == 36 || advPos == 38) { //只有位置为36, 38的点击才上传服务器
                videoBarClickUpToServer();
            }
        }
        if (videoState.contains(WEBVIEW_ON_RESUME)) {
            webviewOnResumeTAG = 0;
            Log.d(TAG, "videoBarClickToServer onResume");
        }
        // Any event containing "adShow" tells the page -6, meaning the video is showing.
        if (videoState.contains(VIDEO_SHOW)) {
            upVideoStateToH5(-6, advPos, showPosID);
        }
    }

    /**
     * Sends appId, userId and the current advPos; the reply is only logged and errors are ignored.
     */
    private void videoBarClickUpToServer() {
        Log.d(TAG, "videoBarClickToServer:" + webviewOnResumeTAG);
        if (1 == webviewOnResumeTAG) {
            return;
        } else {
            webviewOnResumeTAG = 1;
        }
        int userId = DataMgr.getInstance().getUserLocalId();
        String appId = GameConfig.appid + "";
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("userId", String.valueOf(userId));
        params.put("pos", String.valueOf(advPos));
        RetrofitManager.getInstance().getDefautService().getVideoADDowload(params).compose(TransformUtils.defaultSchedulers())
                .subscribe(new ExceptionObserver<RBResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(RBResponse o) {
                        Log.d(TAG, "videoBarDownload:" + o.getErrCode());
                    }

                    @Override
                    protected void onError(ApiException e) {

                    }
                });
    }

    /**
     * The request sends the advPos field; pos is passed on to playVideo only. The "gameType"
     * preference is read and then cleared, so it applies to this request alone. If the request
     * fails, onError does nothing and the 5-second timeout removes the loading dialog.
     */
    private void getAdConfig(int pos) {
        int userId = DataMgr.getInstance().getUserLocalId();
        String appId = GameConfig.appid + "";
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("pos", String.valueOf(advPos));
        params.put("userId", String.valueOf(userId));
        SharedPreferencesHelper sp = new SharedPreferencesHelper(context, "gameTypePreference");
        final String gameType = (String) sp.getSharedPreference("gameType", "");
        sp.clear();
        RetrofitManager.getInstance().getDefautService().getVideoADConfig(params).compose(TransformUtils.defaultSchedulers())
                .subscribe(new ExceptionObserver<AdvCfgResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AdvCfgResultBean advCfgResultBean) {
                        if (advCfgResultBean != null) {
                            Log.d(TAG, "AdvCfgResultBean:" + advCfgResultBean.toString());
                            // Checks run in this order: a "play" condition first, then no uses
                            // left, then an open ad, and otherwise -4. The first case sends -3 to
                            // the page, or shows a native dialog that opens the main game, with
                            // the saved gameType when it is not empty.
                            if (advCfgResultBean.data != null && advCfgResultBean.data.condition != null && advCfgResultBean.data.condition.play) {
                                Log.d("AdvManager=", "need one");
                                removeLoading();
                                if (isH5Request) {
                                    upVideoStateToH5(-3, advPos, showPosID);
                                    isH5Request = false;
                                } else {
                                    DialogUtils.showPlayOneMoreDialog(context, () -> {
                                        if (!"".equals(gameType)) {
                                            AppUtil.openMainGame(context, gameType);
                                        } else {
                                            AppUtil.openMainGame(context);
                                        }
                                    });
                                }
                            } else if (advCfgResultBean.data != null && advCfgResultBean.data.left <= 0) {
                                if (context != null) {
                                    Log.d(TAG, "您今日领取奖励次数已达上限");
                                    removeLoading();
                                    Toast.makeText(MyApp.mContext, "您今日领取奖励次数已达上限", Toast.LENGTH_SHORT).show();
                                }
                            } else if (advCfgResultBean.data != null && advCfgResultBean.data.open) {
                                Log.d(TAG, "playVideo");
                                // 0 means the timeout has not fired yet. After a timeout the flag
                                // is reset and nothing plays, for example when the reply takes 6
                                // s.
                                if (timeOutCount == 0) {
                                    playVideo(pos);
                                    timeOutCount = 0;
                                } else {
                                    timeOutCount = 0;
                                }
                            } else {
                                removeLoading();
                                upVideoStateToH5(-4, advPos, showPosID);
                            }
                        } else {
                            removeLoading();
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {

                    }
                });
    }

    /**
     * 获取视频奖励
     */
    private void getAdReward() {
        // Sends complete=true with the user's gid and advPos and keeps only the first item. An
        // errCode of 0 with an empty list does nothing, which leaves closeVideo set.
        int userId = DataMgr.getInstance().getUserLocalId();
        int gid = DataMgr.getInstance().getUserGid();
        String appId = GameConfig.appid + "";
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("userId", String.valueOf(userId));
        params.put("gid", String.valueOf(gid));
        params.put("pos", String.valueOf(advPos));
        params.put("complete", String.valueOf(true));
        params.put("os", "android");
        RetrofitManager.getInstance().getDefautService().getVideoADReward(params).compose(TransformUtils.defaultSchedulers())
                .subscribe(new ExceptionObserver<AdvRewardResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AdvRewardResultBean advRewardResultBean) {
                        if (advRewardResultBean.getErrCode() == 0 && advRewardResultBean.data != null) {
                            List<AdvRewardItemtBean> list = advRewardResultBean.data.getItems();
                            if (list != null && list.size() != 0) {
                                reward = list.get(0);
                                showReward();
                            }
                        } else {
                            showError(advRewardResultBean.getErrCode());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {

                    }
                });
    }

    /**
     * Maps server codes to toast text; codes not listed here toast an empty string. Both reward
     * flags are cleared so that a later reward event starts fresh.
     */
    private void showError(int errCode) {
        String msg = "不是新用户";
        switch (errCode) {
            case 1:
                msg = "参数错误";
                break;
            case 1000:
                msg = "已签到/已领取";
                break;
            case 1001:
                msg = "该时段奖励已领取";
                break;
            case 1002:
                msg = "不是新用户";
                break;
            case 1003:
                msg = "新用户注册已超过7天";
                break;
            case 1004:
                msg = "不是新用户";
                break;
            case 1005:
                msg = "不在牌局中";
                break;
            case 1006:
                msg = "任务未完成";
                break;
            case 1007:
                msg = "奖励已发放";
                break;
            case 1008:
                msg = "未找到用户组";
                break;
            case 1009:
                msg = "广告未开启";
                break;
            case 1010:
                AppUtil.dataLog(AppDataLogCode.videoNoReward);
                msg = "您今日领取奖励次数已达上限";
                break;
            default:
                msg = "";
                break;
        }
        if (context != null)
            Toast.makeText(MyApp.mContext, msg, Toast.LENGTH_SHORT).show();
        closeVideo = false;
        reward = null;
    }

    /**
     * Only gold, red-packet and chess.power rewards post the asset event and show the dialog;
     * other types are cleared silently. The text is "x"+num, for example "x50"; in chess modes a
     * num of 0 shows the full-stamina text. Replay goes through playVideoAd(adType) with the
     * current positions.
     */
    private void showReward() {
        Log.d(TAG, "showReward:" + closeVideo);
        if (!(closeVideo && reward != null)) {
            return;
        }
        AppUtil.dataLog(AppDataLogCode.videoReward);
        int num = reward.getNum();
        String type = reward.getType();
        if ("gold".equals(type) || "red-packet".equals(type) || "chess.power".equals(type)) {
            DispatchUserAssertEvent dispatchUserAssertEvent = new DispatchUserAssertEvent();
            EventBus.getDefault().post(dispatchUserAssertEvent);
            Log.d(TAG, "" + num);
            if (context != null) {
                String content = "x" + num;
                if ((ConstString.isChess() || ConstString.isNewTtxq()) && num == 0) {
                    content = "体力已满";
                }
                DialogUtils.showVideoRewardDialog(context, type, content, new Runnable() {
                    @Override
                    public void run() {
                        playVideoAd(adType);
                    }
                });
            }
        }
        closeVideo = false;
        reward = null;
    }

    /**
     * Unlike the two methods below, this one does not create the SDK, so init must have run first.
     */
    public void showTuiAdvertisement(boolean open) {
        adv.showTuiAdvertisement(open);
    }

    /**
     * Creates the SDK from the current context when it is missing, without registering on
     * EventBus.
     */
    public void showJiFenQiangAD() {
        if (adv == null) {
            adv = new AdverSDK(context);
        }
        adv.showJiFenQiangAD();
    }

    /**
     * Statuses used: 0 reward, -1 not ready or no ad, -2 closed, -3 play condition, -4 not open,
     * -5 bar click, -6 shown. For example, (0, 67, 1402) sends status "0", data "67", posID "67",
     * as cbADVideoStatus to videoADWebView.
     */
    private void upVideoStateToH5(int state, int advPos, int showPosID) {
        Gson gson = new Gson();
        JsCallBackVideoAD jsCallBackVideoAD = new JsCallBackVideoAD();
        jsCallBackVideoAD.status = String.valueOf(state);
        jsCallBackVideoAD.data = String.valueOf(showPosID);
        jsCallBackVideoAD.posID = String.valueOf(advPos);
        if (advPos == 67) {
            jsCallBackVideoAD.data = String.valueOf(67);
        }

        if (showPosID == 1418) {
            jsCallBackVideoAD.data = String.valueOf(1418);
        }

        String jsstr = WebViewUtils.assembleJSResultTwo("cbADVideoStatus", gson.toJson(jsCallBackVideoAD));
        Log.d(TAG, "webviewUtil onMessage:" + jsstr);
        WebViewUtils.evaluateJS(WebViewUtils.videoADWebView, jsstr);
    }


    /**
     * Creates the SDK on demand, like showJiFenQiangAD, before asking it for a feed ad.
     */
    public void getFeedAD(ViewGroup viewParent, NewsFeedADListener listener) {
        if (adv == null) {
            adv = new AdverSDK(context);
        }
        adv.getFeedAD(viewParent, listener);
    }

    /**
     * Page request that goes through the server config check before playing.
     */
    public void playH5VideoAd(String data) {
        isH5Request = true;
        isH5CasualPlayVideo = false;
        Log.d(TAG, "debug in ad playVideH5:" + data);
        playVideoAd(data);
    }

    /**
     * Page request that skips the config and plays only when a casual video is already cached;
     * otherwise it preloads.
     */
    public void createInitialVideo(String data) {
        isH5Request = true;
        isH5CasualPlayVideo = true;
        Log.d(TAG, "createInitialVideo" + data);
        playVideoAd(data);
    }

    /**
     * Static and set only by the two page entry points, so later native string requests keep
     * whichever mode the last page call chose.
     */
    private static boolean isH5CasualPlayVideo = false;

    public boolean getH5CasualPlayVideo() {
        return isH5CasualPlayVideo;
    }

    /**
     * Answers the page at once through its dispatcher and callback id on the given web view:
     * status "0", with data "2" when the SDK allows a mock click and "1" otherwise.
     */
    public void createVideoCasualClick(H5ToAppBean<JsOpenH5VideoAD> commonBean, FunWebView webView) {
        JsCallBackVideoAD jsCallBackVideoAD = new JsCallBackVideoAD();
        jsCallBackVideoAD.status = "0";
        if (adv.getVideoCanMockClick()) {
            jsCallBackVideoAD.data = "2";
        } else {
            jsCallBackVideoAD.data = "1";
        }
        Gson gson = new Gson();
        String str = gson.toJson(jsCallBackVideoAD);
        WebViewUtils.evaluateJS(webView, WebViewUtils.assembleJSResult(commonBean.cbDispatcher, commonBean.callbackId, str));
    }

}
