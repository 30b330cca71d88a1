/*
 * Drives a step-count screen: a progress bar fed by periodic step polling, reward bubbles, a
 * decoration image that can be upgraded for the day after a video, a countdown treasure chest, a
 * flipper that alternates the user's own assets with scrolling announcements, and the hall module
 * banner with a refresh timer. Data arrives through the presenter callbacks, server calls chained
 * with RxJava, and EventBus subscribers. The subscribers are live from onCreate to onDestroy. Step
 * polling starts in onResume and stops in onPause. The static clickAdPosition records which
 * feature opened a rewarded video, so reward(String) can route the completion back to it. totalSec
 * and localCanReceive are shared between the chest countdown runnable and the reward responses.
 */
package com.dalsalia.protostar.step.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qicode.arcprogressbar.ArcProgressBar;
import com.qicode.beziermask.BezierMaskView;
import com.qicode.bubbleview.BubbleLayoutManager;
import com.qicode.extension.SizeKt;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.ImmersionFragment;
import com.dalsalia.protostar.bean.GetAnnunciateApiBean;
import com.dalsalia.protostar.bean.HallScroll;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.ModuleCfgData;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.RedPackBean;
import com.dalsalia.protostar.bean.RewardBean;
import com.dalsalia.protostar.bean.RewardInfoV2Bean;
import com.dalsalia.protostar.bean.UserAssetDataBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserMessageBean;
import com.dalsalia.protostar.bean.VitalityResultBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.appbean.TaskPageCfgBean;
import com.dalsalia.protostar.bean.eventbusbean.BannerEventBean;
import com.dalsalia.protostar.bean.eventbusbean.DispatchAchievementEvent;
import com.dalsalia.protostar.bean.eventbusbean.EventHomeBean;
import com.dalsalia.protostar.bean.eventbusbean.GetFirstScreenCfgFinishedEvent;
import com.dalsalia.protostar.bean.eventbusbean.RequestRewardLastBean;
import com.dalsalia.protostar.bean.eventbusbean.RewardInfoLastBean;
import com.dalsalia.protostar.bean.eventbusbean.TimerEventBean;
import com.dalsalia.protostar.bean.step.StepBubble;
import com.dalsalia.protostar.bean.step.StepConfig;
import com.dalsalia.protostar.bean.step.StepDress;
import com.dalsalia.protostar.bean.step.StepInfo;
import com.dalsalia.protostar.bean.step.StepReward;
import com.dalsalia.protostar.bean.step.StepRewardClick;
import com.dalsalia.protostar.common.webview.WebViewActivity;
import com.dalsalia.protostar.hall.delegate.ModuleDelegate;
import com.dalsalia.protostar.hall.view.CfgBanner;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.helper.global.GlobalRequests;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.home.util.Guide;
import com.dalsalia.protostar.home.util.homepop.HomePopup;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.step.adapter.BubbleAdapter;
import com.dalsalia.protostar.usercenter.fragment.MyFg;
import com.dalsalia.protostar.util.AdvManager;
import com.dalsalia.protostar.util.AppDataLogCode;
import com.dalsalia.protostar.constant.Advertisement;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.CenterDataManager;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.GsonUtils;
import com.dalsalia.protostar.util.HttpMgr;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.NoFastClickUtils;
import com.dalsalia.protostar.util.RandomUtil;
import com.dalsalia.protostar.util.SharedPreferencesHelper;
import com.dalsalia.protostar.util.StringUtils;
import com.dalsalia.protostar.util.SystemUtil;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.protostar.util.click.ClickInspector;
import com.dalsalia.protostar.util.download.Downloader;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.imageutil.ImageUtil;
import com.dalsalia.protostar.util.share.ShareManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.ConstString;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@CreatPresenter(StepPresenter.class)
public class StepFragment extends ImmersionFragment<StepContract.View, StepPresenter> implements StepContract.View {
    private static final String TAG = "StepFragment";
    /**
     * Shared-preference keys for the date and the user id of the last decorator upgrade. Together
     * they form the pair compared with today's pair to decide whether the upgraded decoration
     * still applies.
     */
    private static final String DECORATOR_CLICK_DATE = "DECORATOR_CLICK_DATE";
    private static final String DECORATOR_CLICK_USER = "DECORATOR_CLICK_USER";
    /**
     * Margin passed to the bubble layout manager's exclude call, so bubbles keep clear of the
     * decorator title.
     */
    private static float defaultBubbleSize = SizeKt.getDp(20);
    private RecyclerView bubbleContainer;
    private BezierMaskView stepContainer;
    private ArcProgressBar progressBar;
    private ImageView decorator;
    private TextView decoratorTitle;
    private TextView rewardView;
    /**
     * Handle to the step polling chain. It is replaced on every onResume and disposed in onPause,
     * so no polling runs while the fragment is paused.
     */
    private Disposable stepDisposable;
    /**
     * Stays null until the stepDressUp chain in updateDecorator delivers. dynamicDecorator and
     * onDecorator read it later.
     */
    private StepDress stepDress;

    //宝箱相关
    private ConstraintLayout timeReward = null;
    private ImageView riv_head = null;
    private TextView tv_left_text = null;
    private TextView tv_redpack = null;
    private ViewFlipper viewFlipper = null;
    private HallScroll mHallScroll = null;
    private ImageView mIvTimeRewardGif = null;
    private TextView mTvTimeRewardCount = null;
    private TextView mTvGetReward = null;
    String mHeadUrl = "";
    /**
     * -1 means the gold count is not yet known. The personal flipper view fills its text only when
     * the value is not -1.
     */
    long mGoldPeaCount = -1;
    private CfgBanner mCfgBanner;
    /**
     * mUserTimer waits mShowTime seconds on the personal view before scrolling starts.
     * mScrollTimer lasts while the announcements scroll, then rebuilds the personal view.
     */
    CountDownTimer mUserTimer = null;
    CountDownTimer mScrollTimer = null;
    /**
     * Drawn at random from the hall scroll ranges in onResponseHallScroll. A value of 0 later
     * falls back to 3 seconds and 5 items.
     */
    int mShowTime;
    int mShowCount;
    /**
     * True when the chest can be claimed now. A chest click requests the reward only in this
     * state; otherwise it shows a dialog.
     */
    private boolean localCanReceive = false;
    /**
     * Chest count shown on the pull-down view and passed to the H5 action on claim. The server's
     * item num replaces it after each claim or info response.
     */
    private int mCanReceiveNum = 60;
    /**
     * Remaining chest seconds. The runnable decrements it once per tick, and setTotalTime reloads
     * it from server minutes and seconds.
     */
    private int totalSec = 0;//总的转换成秒，方便做减法
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler();
    /**
     * One-second chest countdown. It reposts itself first and then decrements. At zero it removes
     * itself and marks the chest claimable. Example: totalSec 2 shows 00:01, then 00:00, and the
     * next tick switches to the pull-down view.
     */
    private final Runnable mTimerRun = new Runnable() {
        @Override
        public void run() {
            // Reposting before the check keeps the tick going. In the zero branch, removeCallbacks
            // cancels this just-posted run, so the countdown stops there.
            mHandler.postDelayed(this, 1000);
            if (totalSec > 0) {
                totalSec -= 1;
                mTvGetReward.setText(getTime(totalSec));
            } else {
                mHandler.removeCallbacks(this);
                localCanReceive = true;
                showRewardPullDown();
            }
        }
    };

    /**
     * Subscription of the hall refresh interval. It is set in onSubscribe and disposed by
     * removeTimer before every restart and in onDestroy.
     */
    private Disposable mTimerDisposable;

    /**
     * Static record of which feature started the last rewarded video: bubble, step limit, or
     * decorator. reward(String) switches on it.
     */
    public static int clickAdPosition;
    /**
     * Set from RequestRewardLastBean.count. onResponseRewardInfoLast reads the reward list at
     * index count minus one.
     */
    private int requestRewardLastCount;//再次请求宝箱次数

    /**
     * setGameListData sets this to false when the module data came from the network, so the next
     * login success skips a second fetch once. onPause and that skip reset it to true.
     */
    private boolean needRefreshHall = true;
    /**
     * Set in onStop for walk builds, so onResume can log a return to this page and then clear it.
     */
    private boolean currentPageToOthers = false;

    @Override
    public int setLayoutResouceId() {
        return R.layout.fragment_step;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0f).init();
    }

    @Override
    protected void setImmersionTopView() {
        //使用图片沉浸
        ImmersionBar.setTitleBar(mActivity, this.getViewID(R.id.stepContainer));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy. Each @Subscribe method receives events for the
        // fragment's whole life, and the sticky DispatchAchievementEvent is delivered right at
        // registration.
        EventBus.getDefault().register(this);
        L.i(TAG, "EventBus register");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so the guide can find its anchor views in it.
        Guide.getInst().initCenter(view);
    }


    @Override
    public void initView() {
        super.initView();

        // 气泡礼物容器
        bubbleContainer = getViewID(R.id.bubbleContainer);
        BubbleLayoutManager stepBubbleLayoutManager = new BubbleLayoutManager();
        // BubbleLayoutManager places the bubbles and takes exclusion areas (see updateDecorator),
        // so the bubbles avoid the decorator title.
        bubbleContainer.setLayoutManager(stepBubbleLayoutManager);
        bubbleContainer.setAdapter(new BubbleAdapter());

        // 步数进度容器
        stepContainer = getViewID(R.id.stepContainer);

        // 大进度条
        progressBar = getViewID(R.id.progressBar);

        //前往问题页面
        getViewID(R.id.question).setOnClickListener(v -> {

            // 走路app时给地址加上设备厂商参数
            if (ConstString.isWalk()) {
                AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_W1KZPULPEV);
            }

            // The help page URL gets the device brand appended, for example "?deviceFactory="
            // followed by the brand returned by SystemUtil.
            AppUtil.openWebWiew(getContext(), GameConfig.stepQuestionUrl + "?deviceFactory=" + SystemUtil.getDeviceBrand(), "帮助");
        });
        // 装饰
        decorator = getViewID(R.id.decorator);
        // decoratorTitle
        decoratorTitle = getViewID(R.id.decoratorTitle);

        mCfgBanner = getViewID(R.id.gameList);
        // Clears the banner's withMain flag for this screen before any data is set on it.
        mCfgBanner.withMain = false;

        // rewardView
        rewardView = getViewID(R.id.rewardView);
        Animator scale_2s_repeat = AnimatorInflater.loadAnimator(getContext(), R.animator.scale_90_2s_repeat);
        scale_2s_repeat.setTarget(rewardView);
        // rewardView uses two tags. The keyed tag holds this animator for updateRewardView. The
        // plain tag is later set to the StepReward read by getReward and reward(String).
        rewardView.setTag(R.string.get_reward, scale_2s_repeat);
        rewardView.setOnClickListener(this::getReward);

        // Must come after the view lookups above, because it looks up its own chest views and
        // attaches the chest click listener.
        initTimeReward();
    }

    @Override
    public void initData() {
        super.initData();
        initLooperScreenData(false);
        setGameListData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!AppUtil.isGuest()) {
            getPresenter().requestHallScroll();
        }

        // onPause disposed the previous chain, so each resume starts exactly one new polling
        // chain.
        stepDisposable = initStepInfo();
        updateBubbleInfo(null);
        updateDecorator();

        if (ConstString.isWalk()) {
            // Logs the return event only when onStop happened in between, then clears the flag.
            if (currentPageToOthers)
                AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_55UZ2S5TSG);
            currentPageToOthers = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (stepContainer != null) {
                stepContainer.updateBubble();
            }
        }
        if (ConstString.isWalk()) {
            if (isVisibleToUser) {
                AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_55UZ2S5TSG);
            }
            currentPageToOthers = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ConstString.isWalk())
            currentPageToOthers = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-arms the hall refresh, so the next login success fetches the module data again.
        needRefreshHall = true;
        if (stepDisposable != null && !stepDisposable.isDisposed()) {
            stepDisposable.dispose();
        }

        L.d("fragment", "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        removeTimer();
        if (mUserTimer != null) {
            mUserTimer.cancel();
        }
        if (mScrollTimer != null) {
            mScrollTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        Log.i(TAG, "EventBus unregister()");
    }

    /***
     * 初始化倒计时宝箱
     */
    private void initTimeReward() {
        viewFlipper = getViewID(R.id.viewFlipper);
        timeReward = getViewID(R.id.rel_time_reward);

        mIvTimeRewardGif = getViewID(R.id.iv_time_reward_gif);
        mTvTimeRewardCount = getViewID(R.id.tv_time_reward_count);
        mTvGetReward = getViewID(R.id.tv_get_reward);

        timeReward.setOnClickListener(v -> {
            // The click goes ahead only when ClickInspector does not hold it and
            // NoFastClickUtils.validClick returns true.
            if (!ClickInspector.getInstance().holdClick(v) && NoFastClickUtils.validClick()) {
                if (localCanReceive) {
                    // The server reply arrives in onResponseReward, which restarts the countdown
                    // for the next chest.
                    getPresenter().requestReward();
                    AppUtil.dataLog(AppDataLogCode.timeRewardLog);
                } else {
                    String string = mActivity.getString(R.string.hall_clock);
                    DialogUtils.showTextDialog(mActivity, string, null);
                    AppUtil.dataLog(AppDataLogCode.timeRewardWtLog);
                }
            }
        });
    }

    /**
     * Reads the StepReward that dealStepInfo put in the button's plain tag. Action 0 claims the
     * reward directly and forwards it to dealReward. Action 1 marks the step-limit position and
     * shows the limit dialog; the coupon is granted later when reward(String) sees the video
     * finish.
     */
    private void getReward(View view) {
        // get current reward tag
        StepReward stepReward = (StepReward) view.getTag();
        L.i(TAG, "click reward：", stepReward.toString());
        switch (stepReward.actionId) {
            case 0:
                // 0：直接领取
                AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_236BAAHB9F);
                UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
                // Without user info no request is sent, so the button keeps its current state.
                if (userInfoData != null) {
                    Rx.domain().getStepReward(ImmutableMap.of(
                            "appId", GameConfig.appid,
                            "userId", userInfoData.userId
                    )).compose(TransformUtils.dataSchedulers()).subscribe(this::dealReward);
                }
                break;
            case 1:
                AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_BANG36X7NG);
                // 1：弹出限流对话框
                clickAdPosition = Advertisement.ShowPositonID.STEP_LIMIT_SHOW_VIDEO;
                DialogUtils.showStepLimitDialog(getActivity(), stepReward);
                break;
            default:
        }
    }

    @SuppressLint("CheckResult")
    private void updateDecorator() {
        // single -> observable

        Single.create(emitter -> {
            SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(MyApp.mContext,
                    MyApp.mContext.getPackageName());
            Object string = sharedPreferencesHelper.getSharedPreference(DECORATOR_CLICK_DATE, "");
            Object anInt = sharedPreferencesHelper.getSharedPreference(DECORATOR_CLICK_USER, -1);
            Object obj = new StepRewardClick(string, anInt);
            emitter.onSuccess(obj);
        }).compose(TransformUtils.singleAsyncUI()).subscribe(obj -> {
            L.i(TAG, "get decorator click:", obj);
            // 日期
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            String today = dateFormat.format(new Date(System.currentTimeMillis()));
            // user
            UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
            // A missing user maps to -1, the same default the preference read uses, so two missing
            // values compare as the same user.
            int user = userInfoData == null ? -1 : userInfoData.userId;
            // 比较
            if (new StepRewardClick(today, user).equals(obj)) {
                // 不显示标题
                decoratorTitle.setVisibility(View.INVISIBLE);
            } else {
                decoratorTitle.setVisibility(View.VISIBLE);
                // Posted to the title's message queue so the exclusion is registered after the
                // title has become visible. The bubbles then avoid its area plus
                // defaultBubbleSize.
                decoratorTitle.post(() -> {
                    // 初始化装饰标题
                    ((BubbleLayoutManager) bubbleContainer.getLayoutManager()).exclude(decoratorTitle, (int) defaultBubbleSize);
                    L.i(TAG, "initDecoratorTitle finish:", "");
                });
                decoratorTitle.setOnClickListener(v -> {
                    // Marks the decorator as the video source, so when the video completes,
                    // reward(String) calls onDecorator.
                    clickAdPosition = Advertisement.ShowPositonID.DECORATOR_SHOW_VIDEO;
                    //增加统计参数
                    ModuleCfgItem item = new ModuleCfgItem();
                    item.setOpenval(2 + "");
                    item.setOpentype(AppUtil.OPEN_FUNCTION);
                    item.setOpenext("97-1440");
                    AppUtil.onModuleEvent(getActivity(), item);
                    AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_G35OI9SFX1);
                });
            }
        });
        // http -> observable
        Rx.domain().getKv(ImmutableMap.of("key", "stepDressUp")).compose(TransformUtils.kvSchedulers(StepDress.class))
                .flatMap(stepDress -> {
                    L.i(TAG, "get dress:", stepDress);

                    // Waits 5 seconds, then downloads the four dress images on the io scheduler.
                    // get() blocks until each download finishes. It reads the field
                    // this.stepDress, which the subscriber below assigns, not the lambda argument.
                    Single.just(0).delay(5, TimeUnit.SECONDS).observeOn(Schedulers.io()).subscribe(integer -> {
                        // 预加载所有图片
                        Glide.with(StepFragment.this).load(Uri.parse(this.stepDress.dynamic)).downloadOnly(decorator.getWidth(), decorator.getHeight()).get();
                        Glide.with(StepFragment.this).load(Uri.parse(this.stepDress.dynamicBasic)).downloadOnly(decorator.getWidth(), decorator.getHeight()).get();
                        Glide.with(StepFragment.this).load(Uri.parse(this.stepDress.staticBasic)).downloadOnly(decorator.getWidth(), decorator.getHeight()).get();
                        Glide.with(StepFragment.this).load(Uri.parse(this.stepDress.staticX)).downloadOnly(decorator.getWidth(), decorator.getHeight()).get();
                        L.i(TAG, "cache all dress picture ", "finish");
                    });

                    SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(MyApp.mContext,
                            MyApp.mContext.getPackageName());
                    Object string = sharedPreferencesHelper.getSharedPreference(DECORATOR_CLICK_DATE, "");
                    Object anInt = sharedPreferencesHelper.getSharedPreference(DECORATOR_CLICK_USER, -1);
                    StepRewardClick lastClick = new StepRewardClick(string, anInt);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                    String today = dateFormat.format(new Date(System.currentTimeMillis()));
                    UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
                    int user = userInfoData != null ? userInfoData.userId : -1;
                    StepRewardClick todayClick = new StepRewardClick(today, user);
                    // This is the same date and user comparison as the first chain. onDecorator
                    // later sets the flag to true directly after a video.
                    stepDress.advanced = lastClick.equals(todayClick);
                    return Observable.just(stepDress);
                }).subscribe(stepDress -> {
            // Keeps the dress so dynamicDecorator and onDecorator can switch the image later.
            this.stepDress = stepDress;
            //加载静态装饰
            Glide.with(this).load(Uri.parse(this.stepDress.getUrl(false))).diskCacheStrategy(DiskCacheStrategy.ALL).into(decorator);
            L.i(TAG, "load picture into decorator with url when finish:", this.stepDress.getUrl(false));
        });
    }

    /**
     * 更新气泡
     *
     * @param infosBean 手动触发 or 定时触发
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void updateBubbleInfo(StepBubble.InfosBean infosBean) {
        UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("appId", GameConfig.appid);
        param.put("userId", userInfoData == null ? -1 : userInfoData.userId);
        param.put("module", "walk-bubble");
        Rx.domain().getStepBubble(param).compose(TransformUtils.dataSchedulers()).subscribe(stepBubble -> {
            BubbleAdapter bubbleAdapter = (BubbleAdapter) bubbleContainer.getAdapter();
            bubbleAdapter.setData(stepBubble.infos);
        });
    }

    /**
     * 初始化服务端配置
     * 初始化进度条
     * 初始化进度状态
     */
    @SuppressLint("CheckResult")
    private Disposable initStepInfo() {
        return Rx.domain().getKv(ImmutableMap.of("key", "stepBasics")).compose(TransformUtils.kvSchedulers(StepConfig.class)).flatMap(stepConfig -> {
            return dealStepConfig(stepConfig);
        }).flatMap(aLong -> getStepInfo(aLong)).subscribe(this::dealStepInfo);
    }

    private Observable<Long> dealStepConfig(StepConfig stepConfig) {
        // Doubling the median puts the median at the halfway point of the arc. Example: median
        // 6000 gives a maximum of 12000 for both the total and sub progress.
        progressBar.setProgressMax(stepConfig.getMedian() * 2);
        progressBar.setSubProgressMax(stepConfig.getMedian() * 2);
        progressBar.postInvalidate();
        L.i(TAG, "set progress max:", progressBar.getProgressMax(), "-", progressBar.getSubProgressMax());
        // The report period is given in seconds and converted to milliseconds. It is applied only
        // when positive, so 0 leaves the step reporting unchanged.
        if (stepConfig.getStepReportPeriod() > 0) {
            HomeActivity.resetStep(stepConfig.getStepReportPeriod() * 1000);
        }

        return Observable.interval(stepConfig.getFreshPeriod(), TimeUnit.SECONDS);
    }

    /**
     * The tick value is ignored. A guest or a missing user gets an empty StepInfo on the main
     * thread instead of a server request.
     */
    private Observable<StepInfo> getStepInfo(long aLong) {
        UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
        Observable<StepInfo> stepInfoObservable;
        if (userInfoData == null || userInfoData.isGuest == 1) {
            StepInfo empty = new StepInfo();
            empty.steps = Collections.emptyList();
            stepInfoObservable = Observable.just(empty).observeOn(AndroidSchedulers.mainThread());
        } else {
            stepInfoObservable = Rx.domain().getStepInfo(ImmutableMap.of(
                    "appId", GameConfig.appid,
                    "userId", userInfoData.userId
            )).compose(TransformUtils.dataSchedulers());
        }
        return stepInfoObservable;
    }

    @SuppressLint("CheckResult")
    private void dealStepInfo(StepInfo stepInfo) {
        int todaySteps = stepInfo.getTotalSteps();
        int walkSteps = stepInfo.getSportSteps();
        // set progress
        if (progressBar.getProgress() != todaySteps) {
            progressBar.progress(todaySteps);
        }
        if (progressBar.getSubProgress() != walkSteps) {
            progressBar.subProgress(walkSteps);
        }
        if (progressBar.getProgress() != todaySteps || progressBar.getSubProgress() != walkSteps) {
            dynamicDecorator();
        }
        if (stepInfo.sportAward == null) {
            return;
        }
        // set reward
        switch (stepInfo.sportAward.state) {
            case 1:
                updateRewardView(false, R.string.keep_going);
                break;
            case 2:
                AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_KE16GDOTEX);
                updateRewardView(false, R.string.reward_max);
                break;
            default:
                updateRewardView(true, R.string.get_reward);
                break;
        }
        // getReward and the step-limit branch of reward(String) read this tag.
        rewardView.setTag(stepInfo.sportAward);
    }


    /**
     * Fetches the animator stored under the keyed tag. It starts only when not running and ends
     * only when running, so repeated polling calls do not restart the pulse.
     */
    private void updateRewardView(boolean enable, int stringResId) {
        Animator animator = (Animator) rewardView.getTag(R.string.get_reward);
        rewardView.setText(stringResId);
        rewardView.setEnabled(enable);
        if (enable) {
            if (!animator.isRunning()) {
                animator.start();
            }
        } else {
            if (animator.isRunning()) {
                animator.end();
            }
        }
    }

    // 动态加载装饰
    @SuppressLint("CheckResult")
    private void dynamicDecorator() {
        Glide.with(this).load(Uri.parse(this.stepDress.getUrl(true))).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).into(decorator);
        L.i(TAG, "load picture into decorator with url when dynamic:", this.stepDress.getUrl(true));

        Single.just(stepDress.getUrl(false)).delay(3, TimeUnit.SECONDS).compose(TransformUtils.singleAsyncUI()).subscribe(url -> {
            // 动态加载之后，再加载静态
            Glide.with(this).load(Uri.parse(url)).diskCacheStrategy(DiskCacheStrategy.ALL).into(decorator);
            L.i(TAG, "load picture into decorator with url when dynamic finish:", url);
        });
    }

    /**
     * Forwards only the award amount. The button goes back to keep-going before the H5 action
     * runs.
     */
    private void dealReward(StepReward stepReward) {
        L.i(TAG, "get reward then trans to H5:", stepReward.toString());
        // call
        dealReward(stepReward.award);
    }

    @SuppressLint("CheckResult")
    private void dealReward(int reward) {
        // update view
        updateRewardView(false, R.string.keep_going);
        // reward今日步数宝箱
        ClickInspector.getInstance().performH5ActionSimple(1000305, "stepPopup",reward, "red_packet");
    }

    /**
     * 视频广告观看完成回调
     *
     * @param tag
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reward(String tag) {
        L.i(TAG, "get event:", tag);
        if (tag.contains("videoADOnlineReWard") || tag.contains("videoADCacheReWard")) {
            switch (clickAdPosition) {
                case Advertisement.ShowPositonID.BUBBLE_SHOW_VIDEO: {
                    updateBubbleInfo(null);
                }
                break;
                case Advertisement.ShowPositonID.STEP_LIMIT_SHOW_VIDEO: {
                    // call
                    dealReward(((StepReward) rewardView.getTag()).coupon);
                }
                break;
                case Advertisement.ShowPositonID.DECORATOR_SHOW_VIDEO: {
                    onDecorator();
                }
                break;
                default: {
                }
            }
        }
    }

    /**
     * 高级化
     */
    @SuppressLint("CheckResult")
    private void onDecorator() {
        // 存储当前状态
        Observable.create(emitter -> {
            SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(MyApp.mContext,
                    MyApp.mContext.getPackageName());

            UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            String nowString = dateFormat.format(new Date(System.currentTimeMillis()));
            int user = userInfoData == null ? -1 : userInfoData.userId;
            sharedPreferencesHelper.put(DECORATOR_CLICK_DATE, nowString);
            sharedPreferencesHelper.put(DECORATOR_CLICK_USER, user);
            L.i(TAG, "save decorator click:", new StepRewardClick(nowString, user));
            emitter.onNext(emitter);
        }).compose(TransformUtils.asyncUI()).subscribe(o -> {
            // 展示高级装饰画面
            this.stepDress.advanced = true;
            Glide.with(this).load(Uri.parse(this.stepDress.getUrl(false))).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(decorator);
            L.i(TAG, "load picture into decorator with url when click call back:", this.stepDress.getUrl(false));
            // 标题取消
            decoratorTitle.setVisibility(View.INVISIBLE);
        });
    }


    @Override
    public void onResponseHallScroll(KvBean.DataBean val) {
        if (val != null && val.val != null) {
            mHallScroll = new Gson().fromJson(val.val, HallScroll.class);
            if (mHallScroll == null) {
                return;
            }
            ShareManager.sSecDialogCount = mHallScroll.shareSecondDialog;
            L.i(TAG, "minTime:" + mHallScroll.minTime + " maxTime:" + mHallScroll.maxTime +
                    " minCount:" + mHallScroll.minCount + " maxCount:" + mHallScroll.maxCount);

            if (0 == mHallScroll.minTime && 0 == mHallScroll.maxTime) {
                return;
            }

            mShowTime = RandomUtil.integer(mHallScroll.minTime, mHallScroll.maxTime);
            mShowCount = RandomUtil.integer(mHallScroll.minCount, mHallScroll.maxCount);

            // This call sets riv_head, so the avatar response below can fill it. Before that, the
            // avatar URL is only stored in mHeadUrl.
            initLooperScreenData(true);

            UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
            if (userInfoData == null) {
                return;
            }


            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("appId", GameConfig.appId);
            paramMap.put("userId", "" + userInfoData.getUserId());
            RetrofitManager.getInstance().getDefautService().getBaseUserInfo(paramMap).compose(TransformUtils.dataSchedulers()).subscribe(new ExceptionObserver<UserMessageBean.DataBean>() {
                @Override
                protected void onError(ApiException e) {

                }

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(UserMessageBean.DataBean dataBean) {
                    if (dataBean != null) {
                        mHeadUrl = dataBean.getHeadUrl();
                        // A null URL becomes an empty string before it is passed to ImageUtil,
                        // which also gets a default drawable.
                        if (mHeadUrl == null) {
                            mHeadUrl = "";
                        }
                        if (null != riv_head) {
                            ImageUtil.showImage(mActivity, R.drawable.userhean, mHeadUrl, riv_head);
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    private void initLooperScreenData(boolean isShowPerson) {
        Log.d("initLooperScreenData", System.currentTimeMillis() + " initLooperScreenData1");
        L.i(TAG, "Annunciate data size:" +
                (GlobalData.sAnnunciateList == null ? "null" : GlobalData.sAnnunciateList.size()));
        if (viewFlipper == null) {
            // Does nothing before initTimeReward has found the flipper.
            return;
        }
        viewFlipper.removeAllViews();
        if (mUserTimer != null) {
            mUserTimer.cancel();
        }
        if (mScrollTimer != null) {
            mScrollTimer.cancel();
        }

        if (isShowPerson) {
            viewFlipper.stopFlipping();
            // 第一个广告位初始化
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_hall_scroll_personal, null);
            viewFlipper.addView(view);

            // Stores the personal view's fields so asset and red-packet responses arriving later
            // can update them.
            riv_head = view.findViewById(R.id.riv_head);
            tv_left_text = view.findViewById(R.id.tv_left_text);
            tv_redpack = view.findViewById(R.id.tv_redpack);
            View left = view.findViewById(R.id.bg_redpack);
            View right = view.findViewById(R.id.bg_pea);

            left.setOnClickListener(v -> {
                // 体深并且是斗地主包时打开主游戏
                if (ConstString.isTiShen && "doudizhu".equals(ConstString.projectName)) {
                    AppUtil.openMainGame(mActivity, "-giftMarket");
                } else {
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.redpack_putforward));
                    bundle.putString("url", GameConfig.redPacketCashUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    AppUtil.dataLog(AppDataLogCode.CenterRedPackage);
                }
            });
            right.setOnClickListener(v -> {
                AppUtil.dataLog(AppDataLogCode.CenterPea);
                if (ConstString.isChess()) {
                    AdvManager.getInstance().playVideoAd("72-1433");
                } else {
                    ClickInspector.getInstance().performH5ActionSimple(1000307, 30);
                }
            });

            riv_head.setOnClickListener(v -> {
                AppUtil.dataLog(AppDataLogCode.CenterAvatar);
                HomeActivity.instance.selectTab(MyFg.class);
            });
            // These tags hold fixed numeric ids keyed by tag_h5click, read by other code that
            // inspects clicks on these views.
            right.setTag(R.id.tag_h5click, 1000300);
            left.setTag(R.id.tag_h5click, 1000301);

            if (null != riv_head) {
                ImageUtil.showImage(mActivity, R.drawable.userhean, mHeadUrl, riv_head);
            }

            if (mGoldPeaCount != -1) {
                if (tv_left_text != null) {
                    tv_left_text.setText(StringUtils.redTicketRule(mGoldPeaCount));
                }
            }

            if (mRedPackCount != -1) {
                if (tv_redpack != null) {
                    tv_redpack.setText(StringUtils.redTicketRule(mRedPackCount));
                }
            }

            if (!AppUtil.isGuest()) {
                // Refreshes both counts from the server. The texts set just above show the last
                // known values in the meantime.
                requestUserAsset();
                requestRedticket();
            }

            // Personal mode is entered only from onResponseHallScroll after mHallScroll was
            // parsed, or from the scroll timer it started, so mHallScroll is set here. With both
            // count bounds 0 the personal view stays without scrolling.
            if (mHallScroll.minCount == 0 && mHallScroll.maxCount == 0) {
                return;
            }

            if (mShowTime == 0) {
                mShowTime = 3;
            }

            if (mShowCount == 0) {
                mShowCount = 5;
            }

            if (GlobalData.sAnnunciateList == null || GlobalData.sAnnunciateList.size() == 0) {
                ToastUtils.debugToast("当前滚动数据为空");
                return;
            }

            mUserTimer = new CountDownTimer(mShowTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The number of items shown is capped at 15, while the scroll duration below
                    // uses the uncapped mShowCount.
                    int showCount = mShowCount <= 15 ? mShowCount : 15;
                    showScroll(showCount);

                    mScrollTimer = new CountDownTimer(mShowCount * 3 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // Rebuilding the personal view starts a new pause and scroll cycle, so
                            // the cycle repeats until something else rebuilds the flipper.
                            initLooperScreenData(true);
                        }
                    }.start();
                }
            }.start();
        } else {
            viewFlipper.setFlipInterval(3 * 1000);
            showScroll(10 * 1);
        }
        Log.d("initLooperScreenData", System.currentTimeMillis() + " initLooperScreenData2");
    }

    /**
     * Shuffles the shared global list in place with size/2 random swaps, so other readers see the
     * new order. It then picks a contiguous window of showCount items at a random start, or the
     * whole list when it is not longer than showCount. Example: 8 items and a count of 10 show all
     * 8. Null list entries are skipped.
     */
    private void showScroll(int showCount) {
        if (GlobalData.sAnnunciateList == null || GlobalData.sAnnunciateList.size() == 0) {
            ToastUtils.debugToast("当前滚动数据为空");
            return;
        }

        viewFlipper.removeAllViews();

        int realCount = GlobalData.sAnnunciateList.size();
        for (int i = 0; i < GlobalData.sAnnunciateList.size() / 2; i++) {
            int index1 = RandomUtil.integer(0, realCount - 1);
            int index2 = RandomUtil.integer(0, realCount - 1);
            Collections.swap(GlobalData.sAnnunciateList, index1, index2);
        }

        int startIndex = 0;
        int endIndex = 0;
        if (realCount <= showCount) {
            startIndex = 0;
            endIndex = startIndex + realCount;
        } else {
            startIndex = RandomUtil.integer(0, realCount - showCount);
            endIndex = startIndex + showCount;
        }

        for (int i = startIndex; i < endIndex; i++) {
            GetAnnunciateApiBean.ScrollListBean scrollListBean = GlobalData.sAnnunciateList.get(i);
            if (null != scrollListBean) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.center_message_item, null);
                RoundedImageView my_userhead3 = view.findViewById(R.id.my_userhead3);
                TextView tv_player_name = view.findViewById(R.id.tv_player_name);
                TextView tv_player_gold_count = view.findViewById(R.id.tv_player_gold_count);
                TextView tv_player_reward = view.findViewById(R.id.tv_player_reward);

                ImageUtil.showImage(mActivity, R.drawable.icon, scrollListBean.headUrl, my_userhead3);
                // If the name is missing, or the fragment is detached and cannot read resources, a
                // fixed placeholder is used. Otherwise the name passes through nickNameRule into
                // the achievement format together with the game.
                tv_player_name.setText(scrollListBean.name == null || !isAdded() ? "匿名" : String.format(getString(R.string.achievement_text), StringUtils.nickNameRule(scrollListBean.name), scrollListBean.game));
                tv_player_gold_count.setText(" " + scrollListBean.accumulCon + " ");
                if (isAdded()) {
                    tv_player_reward.setText(getString(R.string.redbag_ticket));
                }
                viewFlipper.addView(view);
            }
        }

        viewFlipper.startFlipping();
    }


    /**
     * 请求用户的资产（当前为金豆）
     */
    public void requestUserAsset() {
        // Chess builds show vitality in the left text instead of the gold asset.
        if (ConstString.isChess()) {
            requestVitality();
        } else {
            HttpMgr.getInstance().requestUserAsset((state, result) -> {
                if (state == 0) {
                    DataMgr.getInstance().setUserAsset(result[0]);
                    if (DataMgr.getInstance().getUserAsset() != null && DataMgr.getInstance().getUserAsset().data != null) {
                        for (UserAssetDataBean userAssetDataBean : DataMgr.getInstance().getUserAsset().data) {
                            // Only the asset with id 1001 is copied into mGoldPeaCount and shown.
                            // The full response stays stored in DataMgr.
                            if (userAssetDataBean.assetId == 1001) {
                                mGoldPeaCount = userAssetDataBean.assetCount;
                                if (tv_left_text != null) {
                                    tv_left_text.setText(StringUtils.redTicketRule(mGoldPeaCount));
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Static, so the last red-packet count outlives this fragment instance and is shown
     * immediately when the personal view is rebuilt. -1 means unknown.
     */
    public static long mRedPackCount = -1;

    private void requestRedticket() {
        // Without user info no request is made and the red-packet text keeps its previous value.
        UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
        if (userInfoData == null) {
            L.d("requestRedticket userinfo is null");
            return;
        }

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("appId", GameConfig.appId);
        paramMap.put("userId", "" + userInfoData.getUserId());
        RetrofitManager.getInstance().getDefautService().walletRedPack(paramMap).compose(TransformUtils.dataSchedulers()).subscribe(new ExceptionObserver<RedPackBean.DataBean>() {
            @Override
            protected void onError(ApiException e) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RedPackBean.DataBean dataBean) {
                if (dataBean != null) {
                    mRedPackCount = dataBean.getCurrent();
                    if (tv_redpack != null) {
                        tv_redpack.setText(StringUtils.redTicketRule(mRedPackCount));
                    }
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void requestVitality() {
        HttpMgr.getInstance().requestVitality((state, result) -> {
            if (state == 0) {
                VitalityResultBean vitalityResultBean = result[0];
                if (tv_left_text != null && vitalityResultBean != null && vitalityResultBean.data != null) {
                    tv_left_text.setText(vitalityResultBean.data.current + "/" + vitalityResultBean.data.upperLimit);
                }
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void recAchievementEvent(DispatchAchievementEvent data) {
        Log.i(TAG, "Achievement data receive");
        if (data != null && data.isUpdateRedCount()) {
            requestRedticket();
        } else {
            initLooperScreenData(false);
        }
    }

    /************************************宝箱定时器*******************************************************/
    @Override
    public void onResponseReward(RewardBean data) {
        if(GlobalData.sRewardInfoV2DataBean != null) {
            ClickInspector.getInstance().performH5ActionSimple(1000306, mCanReceiveNum);
        }
        localCanReceive = false;
        //领取后会获取到下一次的领取信息
        if (data.getItem() != null) {
            mCanReceiveNum = data.getItem().getNum();
        }

        //直接拿到服务端的数据，也不需要本地计算
        setTotalTime(data.getRemainingMin(), data.getRemainingSec());
        mIvTimeRewardGif.setImageResource(R.drawable.home_center_top_reward);
        showRewardTime();
        // Removing the runnable before posting keeps a single countdown chain, so the seconds
        // never drop twice per tick.
        mHandler.removeCallbacks(mTimerRun);
        mHandler.post(mTimerRun);
    }

    /**
     * Hides the countdown and plays the claimable GIF. The count text appears only after the GIF
     * loads successfully.
     */
    private void showRewardPullDown() {

        mTvGetReward.setVisibility(View.GONE);
        GlideLoader.getInstance().loadLocalGif(
                R.drawable.home_center_top_rewarded_gif, mIvTimeRewardGif, new ImageUtil.CallBack() {
                    @Override
                    public void onSuccess(ImageView view) {
                        mTvTimeRewardCount.setText("" + mCanReceiveNum);
                        mTvTimeRewardCount.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed(ImageView view, int error) {

                    }
                });
    }

    /**
     * 初始化总时间
     */
    private void setTotalTime(int min, int sec) {
        // Example: 4 minutes and 30 seconds give 270.
        totalSec = min * 60 + sec;
    }

    private void showRewardTime() {
        mTvGetReward.setText(getTime(totalSec));
        mTvGetReward.setVisibility(View.VISIBLE);
        mTvTimeRewardCount.setVisibility(View.GONE);
    }

    /**
     * 倒计时显示
     *
     * @param totalSec 总时间
     */
    @SuppressLint("DefaultLocale")
    private String getTime(int totalSec) {
        if (totalSec <= 0) {
            totalSec = 0;
        }
        int minute = totalSec / 60;
        int second = totalSec % 60;

        return String.format("%02d:%02d", minute, second);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recLoginSuccess(EventHomeBean data) {
        L.i(TAG, "get event home bean:", data.msgStrID);
        String msgStrID = data.msgStrID;
        switch (msgStrID) {
            case "LOGIN_READY":
            case "REFRESH_TOKEN_DONE":
                onLoginSuccess();
                break;
            case "loginForProtostarFail":
                onLoginFail();
                break;
            default:
        }
    }

    /**
     * 登录成功
     */
    public void onLoginSuccess() {
        if (needRefreshHall) {
            try {
                ModuleDelegate.Instance.getData(true, moduleConfig -> onHallConfig(moduleConfig),
                        throwable -> onHallConfigError(throwable));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            needRefreshHall = true;
        }
        if (!AppUtil.isGuest()) {
            getPresenter().requestRewardInfo();
            getPresenter().requestHallScroll();
        }
        GlobalRequests.getInviteState();

        if (DataMgr.getInstance().getUserInfoData() != null) {
            getPresenter().takePart();
        }
        Guide.getInst().switchSvNewbieRedBag();
    }

    /**
     * 登录失败
     */
    public void onLoginFail() {
        // Fills the banner from the module items CenterDataManager already holds, since no fresh
        // data arrived.
        mCfgBanner.setData(CenterDataManager.getInstance().getModuleCfgItems(), false);
    }


    /**
     * 宝箱信息
     *
     * @param data
     */
    @Override
    public void onResponseRewardInfo(RewardInfoV2Bean.DataBean data) {
        GlobalData.sRewardInfoV2DataBean = data;
        mCanReceiveNum = data.item.num;
        timeReward.setVisibility(View.VISIBLE);
        localCanReceive = data.receive;
        if (localCanReceive) {
            showRewardPullDown();
            mHandler.removeCallbacks(mTimerRun);
        } else {
            setTotalTime(data.remainingMin, data.remainingSec);

            mIvTimeRewardGif.setImageResource(R.drawable.home_center_top_reward);
            showRewardTime();
            mHandler.removeCallbacks(mTimerRun);
            mHandler.post(mTimerRun);
        }
    }


    @Override
    public void onResponseRewardInfoError() {
        timeReward.setVisibility(View.GONE);
        mHandler.removeCallbacks(mTimerRun);
    }

    @Override
    public void takePartSuccess(String data) {
        requestUserAsset();
    }

    /**
     * 获取游戏列表
     */
    private void setGameListData() {
        try {
            ModuleDelegate.Instance.getData(false, moduleConfig -> onHallConfig(moduleConfig),
                    throwable -> onHallConfigError(throwable));
            if (ModuleDelegate.Instance.isNetData()) {
                needRefreshHall = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Order: banner event, hall popup, refresh timer, first-screen-finished broadcast, then the
     * icons in the banner.
     */
    private void onHallConfig(ModuleCfgData data) {
        L.i(TAG, "get module config, is local data: ", data.isLocalData);


        showHallCfgBanner();

        showHallCfgPopup();

        addTimer();

        EventBus.getDefault().post(new GetFirstScreenCfgFinishedEvent());
        showHallCfgIcon();
    }

    /**
     * The error path reports API errors through the presenter and still posts the banner event,
     * starts the timer, and broadcasts completion. It shows no popup and no icons.
     */
    private void onHallConfigError(Throwable throwable) {
        L.e(TAG, "can not get hall config:", throwable);

        if (throwable instanceof ApiException) {
            getPresenter().showError(TAG, (ApiException) throwable);
        }

        showHallCfgBanner();

        addTimer();

        // 广播主页面接口请求完毕
        EventBus.getDefault().post(new GetFirstScreenCfgFinishedEvent());
    }

    @Override
    public void showHallCfgBanner() {
        EventBus.getDefault().post(new BannerEventBean());
    }

    /**
     * 大厅弹窗
     */
    @Override
    public void showHallCfgPopup() {
        //大厅弹窗
        HomePopup.getInstance().init((HomeActivity) getActivity());
        HomePopup.getInstance().showAtHall();
    }

    /**
     * 定时刷新槽位，并在第三次起通知下载器
     */
    @Override
    public void addTimer() {
        removeTimer();
        Observable.interval(400 * 50, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mTimerDisposable = d;
            }

            @Override
            public void onNext(@NonNull Long aLong) {
                refreshView();
                //更新资源
                if (aLong >= 2) {
                    Downloader.getInstance().onInternetChange();
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 游戏图标展示
     */
    @Override
    public void showHallCfgIcon() {
        mCfgBanner.onShowCenterBanner();
        List<ModuleCfgItem> displayModuleItems = CenterDataManager.getInstance().getDisplayModuleItems();
        mCfgBanner.setData(displayModuleItems, false);
        L.i(TAG, "cfg banner set icon time:", System.currentTimeMillis() - MyApp.time);
    }

    /**
     * Posts the current person slots on every tick. A banner refresh is posted when the "wode"
     * banner differs or the refresh flag is set, and the flag is cleared so one request leads to
     * one refresh.
     */
    private void refreshView() {
        List<ModuleCfgItem> displayPersonsItems = CenterDataManager.getInstance().getDisplayPersonsItems();
        EventBus.getDefault().post(new TimerEventBean(displayPersonsItems));

        if (CenterDataManager.getInstance().isBannerDiff("wode") || CenterDataManager.getInstance().refreshMyBanner) {
            CenterDataManager.getInstance().refreshMyBanner = false;
            EventBus.getDefault().post(new BannerEventBean());
        }
    }

    private void removeTimer() {
        if (mTimerDisposable != null && !mTimerDisposable.isDisposed()) {
            mTimerDisposable.dispose();
        }
    }


    @Override
    public void onResponseRewardInfoLast(KvBean.DataBean data) {
        TaskPageCfgBean taskPageCfgBean = GsonUtils.fromJson(data.val, TaskPageCfgBean.class);
        if (taskPageCfgBean != null && taskPageCfgBean.rewardCongif != null && taskPageCfgBean.rewardCongif.reward != null)
            EventBus.getDefault().post(new RewardInfoLastBean("onResponseRewardInfoLast", taskPageCfgBean.rewardCongif.reward.get(requestRewardLastCount - 1)));

    }

    /**
     * 再次请求宝箱
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRequestRewardInfoLaste(RequestRewardLastBean bean) {
        // Only events named requestRewardLast start the request. The count is stored for the
        // response handler to pick the matching reward.
        if ("requestRewardLast".equals(bean.name)) {
            getPresenter().requestRewardLast();
            requestRewardLastCount = bean.count;
        }
    }

    /**
     * The contract requires these callbacks. This fragment shows no progress dialog and does
     * nothing on generic request success or failure.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void onRequestFail(int requestType) {

    }

    @Override
    public void onRequestSuccess(int requestType, RBResponse response) {

    }
}
