/*
 * Runs the hall screen: a top banner, a paged icon grid, a draggable sidebar entry, a flipper of
 * announcement or personal-asset rows, and a countdown for a timed online reward. initView finds
 * the views and registers on EventBus, then initData builds the grid and asks ModuleDelegate for
 * the module config. onHallConfig or onHallConfigError draws the banners and sidebar, restarts a
 * 20-second refresh timer and posts GetFirstScreenCfgFinishedEvent. Presenter replies come back
 * through the CenterContract.View overrides, and login events trigger a new round of requests. The
 * static mRedPackCount, Qualifying, MAIN_COUNT and doubleStyle, plus GlobalData and
 * CenterDataManager, are shared beyond one instance. onDestroy stops the handler, the timers and
 * the EventBus registration.
 */
package com.dalsalia.protostar.hall.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.abelhu.pagerlayout.DotPageIndicator;
import com.abelhu.pagerlayout.PagerLayoutManager;
import com.abelhu.pagerlayout.PagerSnapHelper;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.opensource.svgaplayer.SVGAImageView;
import com.dalsalia.daemon.NotificationOnlineService;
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
import com.dalsalia.protostar.bean.VitalityResultBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.appbean.TaskPageCfgBean;
import com.dalsalia.protostar.bean.eventbusbean.BannerEventBean;
import com.dalsalia.protostar.bean.eventbusbean.DispatchAchievementEvent;
import com.dalsalia.protostar.bean.eventbusbean.DispatchUserAssertEvent;
import com.dalsalia.protostar.bean.eventbusbean.EventHomeBean;
import com.dalsalia.protostar.bean.eventbusbean.FolderPageCloseEvent;
import com.dalsalia.protostar.bean.eventbusbean.GetFirstScreenCfgFinishedEvent;
import com.dalsalia.protostar.bean.eventbusbean.LogoutEvent;
import com.dalsalia.protostar.bean.eventbusbean.PlayingMethodsEvent;
import com.dalsalia.protostar.bean.eventbusbean.QualifyingOpenedEvent;
import com.dalsalia.protostar.bean.eventbusbean.RequestRewardLastBean;
import com.dalsalia.protostar.bean.eventbusbean.RewardInfoLastBean;
import com.dalsalia.protostar.bean.eventbusbean.TimerEventBean;
import com.dalsalia.protostar.common.view.banner.Banner;
import com.dalsalia.protostar.common.view.banner.HomeBannerPageChangedCallback;
import com.dalsalia.protostar.common.webview.WebViewActivity;
import com.dalsalia.protostar.hall.adapter.IconAdapter;
import com.dalsalia.protostar.hall.delegate.ModuleDelegate;
import com.dalsalia.protostar.hall.util.LockUtil;
import com.dalsalia.protostar.hall.view.CfgBanner;
import com.dalsalia.protostar.hall.view.DragView;
import com.dalsalia.protostar.hall.view.GuideBgView;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.helper.global.GlobalRequests;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.home.util.Guide;
import com.dalsalia.protostar.home.util.homepop.HomePopup;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.usercenter.fragment.MyFg;
import com.dalsalia.protostar.util.AppDataLogCode;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.CenterDataManager;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.EventSubscriber;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.GsonUtils;
import com.dalsalia.protostar.util.HttpMgr;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.NoFastClickUtils;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.RandomUtil;
import com.dalsalia.protostar.util.StringUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.protostar.util.click.ClickInspector;
import com.dalsalia.protostar.util.download.Downloader;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.imageutil.ImageUtil;
import com.dalsalia.protostar.util.share.ShareManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.ConstString;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The class is both the hall view driven by CenterPresenter and the click listener for each child
 * it wires up, so every click on this screen arrives in onClick.
 */
@CreatPresenter(value = CenterPresenter.class)
public class CenterFg extends ImmersionFragment<CenterContract.View, CenterPresenter> implements CenterContract.View, View.OnClickListener {
    private static final String TAG = "CenterFg";

    /**
     * Static, so it outlives the fragment; -1 means no red ticket count has arrived yet.
     * showRedticket sets it, and rebuilding the personal flipper row shows it at once before a
     * fresh request returns.
     */
    public static long mRedPackCount = -1L;
    public Banner<ModuleCfgItem> mTopBanner;
    private RecyclerView mIconsView;
    private IconAdapter mIconsAdapter;
    private DotPageIndicator dotIndicator;

    private View mRelTimeReward;
    private ImageView mIvTimeRewardGif;
    private TextView mTvTimeRewardCount;
    private TextView mTvGetReward;
    /**
     * Shows at most one sidebar entry. Its tag_sidebar tag holds the ModuleCfgItem whose image
     * last loaded; onClick reads it, and the guide overlays use it to decide whether to show the
     * sidebar again.
     */
    private DragView mSidebarDrag;

    /**
     * Holds either a batch of announcement rows or the single personal row, never both, because
     * every rebuild starts with removeAllViews.
     */
    private ViewFlipper view_flipper;
    private RoundedImageView riv_head;
    private TextView tv_left_text;
    private TextView tv_redpack;
    private LinearLayout bg_redpack;
    private LinearLayout bg_pea;

    /**
     * Static flag cleared on logout and read by haveGuideQualifyingR.
     */
    public static boolean Qualifying = false;
    /**
     * Static, reset to 1 by the LogoutEvent handler.
     */
    public static int MAIN_COUNT = 1;
    /**
     * Avatar URL for the personal row; refreshUserHead turns null into "".
     */
    String mHeadUrl = "";
    /**
     * Gold pea asset; -1 until showUserAsset delivers a value, and the personal row shows it only
     * after that.
     */
    long mGoldPeaCount = -1L;
    /**
     * Starts true. startLoadingAnim clears it when ModuleDelegate already holds network data, so
     * the next login success skips one config request; onLoginSuccess and onPause set it back to
     * true.
     */
    private boolean needRefreshHall = true;

    @Override
    public int setLayoutResouceId() {
        return R.layout.centerfg;
    }

    @Override
    public void initView() {
        // EventBus throws if the same subscriber registers twice, hence the isRegistered guard.
        L.d(TAG, "initView");
        // 注册接收消息
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            Log.i(TAG, "EventBus register()");
        }

        // Unchecked cast; the layout must place a Banner at banner_top.
        mTopBanner = (Banner<ModuleCfgItem>) getViewID(R.id.banner_top);
        mIconsView = (RecyclerView) getViewID(R.id.recyclerView);
        dotIndicator = (DotPageIndicator) getViewID(R.id.dotIndicator);
        mSidebarDrag = (DragView) getViewID(R.id.sidebar);

        view_flipper = (ViewFlipper) getViewID(R.id.view_flipper);

        mRelTimeReward = (View) getViewID(R.id.rel_time_reward);
        mIvTimeRewardGif = (ImageView) getViewID(R.id.iv_time_reward_gif);
        mTvTimeRewardCount = (TextView) getViewID(R.id.tv_time_reward_count);
        mTvGetReward = (TextView) getViewID(R.id.tv_get_reward);

        // Hands this fragment to the host only for non-guest users and only when the host is a
        // HomeActivity.
        if (!AppUtil.isGuest()
                && getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setCenterFg(this);
        }

    }

    @Override
    public void initData() {
        L.d(TAG, "initData");
        // The flipper starts in the non-looping mode, which also sets the 3-second flip interval
        // that the looping mode keeps using later.
        initLooperScreenData(false);
        initBg();
        // The lambda sizes each item by adapter position: positions 0 and 1 return 12, the same as
        // the first argument, and every later position returns 3, a quarter of it.
        mIconsView.setLayoutManager(
                new PagerLayoutManager(12, integer -> {
                    if (integer == 0 || integer == 1) {
                        return 12;
                    }
                    return 3;
                }));
        mIconsAdapter = new IconAdapter();
        // haveGuideQualifyingR tests this for 2; here it is fixed at 1.
        mIconsAdapter.mainCount = 1;
        mIconsView.setAdapter(mIconsAdapter);
        // With a cache size of 0, no off-screen item views are kept in the view cache, so items
        // scrolled back into view are bound again by IconAdapter.
        mIconsView.setItemViewCacheSize(0);
        // Makes a fling settle on page boundaries instead of stopping mid-page.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mIconsView);
        // The config answers at once with the bundled modules, so the grid must be ready.
        startLoadingAnim();
        // Logs milliseconds since MyApp.time to measure how long the hall took to appear.
        L.i(TAG, "hall time:" + (System.currentTimeMillis() - MyApp.time));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Requests the module config without forcing a refresh; ModuleDelegate reports back through
     * onHallConfig or onHallConfigError. Any exception is only printed, so the grid then stays
     * empty until a login success asks again.
     */
    private void startLoadingAnim() {
        try {
            L.i(TAG, "get module config from onActivityCreate");
            ModuleDelegate.Instance.getData(false, this::onHallConfig, this::onHallConfigError);
            // If network data is already in hand, the next onLoginSuccess does not need to fetch
            // again.
            if (ModuleDelegate.Instance.isNetData()) {
                needRefreshHall = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the custom hall background saved in prefs only when the path is non-empty and the file
     * exists; otherwise the layout's own background stays. The file is decoded on the calling
     * thread, and a decode failure is only printed.
     */
    private void initBg() {
        final String bgPath = PrefUtils.getCenterBgPath(mActivity);
        if (!TextUtils.isEmpty(bgPath)) {
            if (new File(bgPath).exists()) {
                try {
                //获取图片bitmap
                Bitmap bitmap = BitmapFactory.decodeFile(bgPath);
                //转换为drawable并且设置为背景
                BitmapDrawable bd =
                        new BitmapDrawable(getResources(), bitmap);
                getViewID(R.id.center).setBackgroundDrawable(bd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        }
    }

    /**
     * Order matters: banners first, then the sidebar, the popup, the refresh timer and the
     * finished event, and the icon grid last. The timer is restarted on every delivery, because
     * addTimer drops the previous subscription first.
     */
    private void onHallConfig(ModuleCfgData config) {
        L.i(TAG, "get module config: ", config.isLocalData);
        showHallCfgBannar();

        // A missing or empty sidebar list hides the sidebar instead of leaving an old image on
        // screen.
        if (config.sidebar == null || config.sidebar.size() == 0) {
            hidenHallCfgSidebar();
        } else {
            showHallCfgSidebar(config);
        }

        // The popup is shown only for config that came from the network, so bundled local config
        // never opens it.
        if (!config.isLocalData) {
            showHallCfgPopup();
        }

        addTimer();
        // Posted on both the success and error paths, so listeners waiting for the first screen
        // are released either way.
        EventBus.getDefault().post(new GetFirstScreenCfgFinishedEvent());

        showHallCfgIcon();
    }

    /**
     * ApiException errors go to the presenter for display; any other Throwable is only logged. The
     * icon grid is left untouched here.
     */
    private void onHallConfigError(Throwable e) {
        L.e(TAG, "can not get hall config:", e);

        if (e instanceof ApiException)
            getPresenter().showError(TAG, (ApiException)e);

        // 请求报错显示配置档本地banner，其余不显示
        showHallCfgBannar();
        hidenHallCfgSidebar();
        addTimer();
        EventBus.getDefault().post(new GetFirstScreenCfgFinishedEvent());
    }

    /**
     * Scroll timing parsed from the server in onResponseHallScroll. The looping path reads
     * minCount and maxCount from it, so that path runs only after this is set.
     */
    private HallScroll mHallScroll;
    /**
     * Waits mShowTime seconds on the personal row before announcements start.
     */
    CountDownTimer mUserTimer;
    /**
     * Keeps the announcements up for mShowCount × 3 seconds before the loop starts over.
     */
    CountDownTimer mScrollTimer;
    /**
     * Seconds on the personal row; 0 falls back to 3.
     */
    int mShowTime;
    /**
     * Number of announcement rows per round; 0 falls back to 5, and at most 15 are shown.
     */
    int mShowCount;

    @SuppressLint("SetTextI18n")
    private void initLooperScreenData(boolean loop) {
        Log.d("initLooperScreenData", System.currentTimeMillis() + " initLooperScreenData1");
        L.i(TAG, "Annunciate data size:" + (GlobalData.sAnnunciateList == null ? "null" : GlobalData.sAnnunciateList.size()));
        // 异常问题
        if (view_flipper == null)
            return;

        // Clears the flipper and cancels both timers so that re-entry never leaves two cycles
        // running side by side.
        view_flipper.removeAllViews();
        if (mUserTimer != null)
            mUserTimer.cancel();
        if (mScrollTimer != null)
            mScrollTimer.cancel();

        if (!loop) {
            view_flipper.setFlipInterval(3000);
            showScroll(10);
        } else {//循环播放
            view_flipper.stopFlipping();
            // Inflated without a parent, so the row's root layout params are not applied from the
            // flipper.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_hall_scroll_personal, null);
            view_flipper.addView(view);
            riv_head = (RoundedImageView) view.findViewById(R.id.riv_head);
            tv_left_text = (TextView) view.findViewById(R.id.tv_left_text);
            tv_redpack = (TextView) view.findViewById(R.id.tv_redpack);
            bg_redpack = (LinearLayout) view.findViewById(R.id.bg_redpack);
            bg_pea = (LinearLayout) view.findViewById(R.id.bg_pea);
            bg_redpack.setOnClickListener(this);
            bg_pea.setOnClickListener(this);
            riv_head.setOnClickListener(this);
            //进入h5点击按钮上报服务器
            bg_pea.setTag(R.id.tag_h5click, 1000300);
            bg_redpack.setTag(R.id.tag_h5click, 1000301);
            // Shows the cached avatar URL with userhean as the placeholder.
            if (riv_head != null) {
                ImageUtil.showImage(mActivity, R.drawable.userhean, mHeadUrl, riv_head);
            }
            // Shows the cached counts right away; -1 means nothing has arrived yet, so the layout
            // text stays.
            if (mGoldPeaCount != -1L && tv_left_text != null) {
                tv_left_text.setText(StringUtils.redTicketRule(mGoldPeaCount));
            }
            if (mRedPackCount != -1L && tv_redpack != null) {
                tv_redpack.setText(StringUtils.redTicketRule(mRedPackCount));
            }
            // Guests get no asset or red ticket requests.
            if (!AppUtil.isGuest()) {
                requestUserAsset();
                getPresenter().requestRedticket();
            }
            // If both counts are 0, the flipper stays on the personal row with no timer and no
            // loop.
            if (mHallScroll.minCount == 0 && mHallScroll.maxCount == 0) {
                return;
            }
            if (mShowTime == 0)
                mShowTime = 3;
            if (mShowCount == 0)
                mShowCount = 5;
            // With no announcements the personal row stays and the loop stops.
            if (GlobalData.sAnnunciateList == null || GlobalData.sAnnunciateList.size() == 0) {
                ToastUtils.debugToast("当前滚动数据为空");
                return;
            }
            // Only onFinish matters; the 1-second tick does nothing.
            mUserTimer = new CountDownTimer(mShowTime * 1000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    int showCount = mShowCount;
                    // Caps the rows built at 15, but the scroll timer below still uses the
                    // uncapped mShowCount.
                    if (showCount > 15) {
                        showCount = 15;
                    }
                    showScroll(showCount);
                    //上翻
                    mScrollTimer = new CountDownTimer(mShowCount * 3000, 1000) {

                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            //循环播放
                            initLooperScreenData(true);
                        }
                    };
                    mScrollTimer.start();
                }
            };
            mUserTimer.start();
        }
        Log.d("initLooperScreenData", System.currentTimeMillis() + " initLooperScreenData2");
    }

    /**
     * Shuffles the shared GlobalData.sAnnunciateList in place, so other readers see the new order.
     * It then fills the flipper with a run of consecutive entries and starts flipping at the
     * interval already set.
     */
    private void showScroll(int showCount) {
        if (GlobalData.sAnnunciateList == null || GlobalData.sAnnunciateList.size() == 0) {
            ToastUtils.debugToast("当前滚动数据为空");
            return;
        }

        view_flipper.removeAllViews();

        //乱序
        int size = GlobalData.sAnnunciateList.size();
        // Makes size/2 random swaps; a swap can pick the same index twice and change nothing.
        for (int i = 0; i < GlobalData.sAnnunciateList.size() / 2; i++) {
            Collections.swap(GlobalData.sAnnunciateList, RandomUtil.integer(0, size - 1), RandomUtil.integer(0, size - 1));
        }

        int startIndex = 0;
        //如果剩余数量不足showCount，取全部
        if (size <= showCount) {
            showCount = size;
        } else {
            //随机取起点，保证够取
            startIndex = RandomUtil.integer(0, size - showCount);
        }

        for (int i = startIndex; i < startIndex + showCount; i++) {
            GetAnnunciateApiBean.ScrollListBean item = GlobalData.sAnnunciateList.get(i);
            // Null entries are skipped, so fewer than showCount rows can appear.
            if (item == null)
                continue;

            View view = LayoutInflater.from(mActivity).inflate(R.layout.center_message_item, null);
            RoundedImageView my_userhead3 = (RoundedImageView) view.findViewById(R.id.my_userhead3);
            TextView tv_player_name = (TextView) view.findViewById(R.id.tv_player_name);
            TextView tv_player_gold_count = (TextView) view.findViewById(R.id.tv_player_gold_count);
            TextView tv_player_reward = (TextView) view.findViewById(R.id.tv_player_reward);
            ImageUtil.showImage(mActivity, R.drawable.icon, item.headUrl, my_userhead3);
            String scroll;
            // getString needs the fragment attached, so a detached fragment or a missing name
            // falls back to the anonymous label.
            if (item.name == null || !isAdded()) {
                scroll = "匿名";
            } else {
                String nickName = StringUtils.nickNameRule(item.name);
                // achievement_text takes the masked nickname from nickNameRule and the game name.
                scroll = String.format(getString(R.string.achievement_text), nickName, item.game);
            }
            tv_player_name.setText(scroll);
            // Pads the amount with spaces on both sides.
            tv_player_gold_count.setText(" " + item.accumulCon + " ");
            if (isAdded()) {
                tv_player_reward.setText(getString(R.string.redbag_ticket));
            }
            view_flipper.addView(view);
        }
        view_flipper.startFlipping();
    }

    /**
     * 收到指定成就数据
     * 显示对应的成就信息
     *
     * @param event 需要处理的事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)//在ui线程执行
    public void recAchievementEvent(DispatchAchievementEvent event) {
        Log.i(TAG, "Achievement data receive");
        if (event != null && event.isUpdateRedCount()) {//仅需要更新红包
            getPresenter().requestRedticket();
        } else {
            initLooperScreenData(false);
        }
    }

    /**
     * Reads the banner list under the "dating" key. An empty or null list hides the banner;
     * otherwise it is re-initialised from page 0 and turns automatically only while HomeActivity's
     * current position is 1, the same position isMainHall treats as the hall.
     */
    private void showCenterBanner() {
        L.d("CenterIBanner", "showCenterBanner()");
        List<ModuleCfgItem> bannerItems = CenterDataManager.getInstance().getBannerData("dating");
        if (bannerItems == null || bannerItems.size() == 0) {
            mTopBanner.setVisibility(View.GONE);
            return;
        }

        mTopBanner.setVisibility(View.VISIBLE);

        initBanner();
        // Turning stops before the page is reset and the data is replaced, so no auto-turn acts on
        // the old pages.
        mTopBanner.stopTurning();
        mTopBanner.setcurrentitem(0);
        if (getContext() != null) {
            int position = HomeActivity.instance.getPosition(this);
            // Needs a Context for the page-change callback; without one the banner is shown but
            // not re-initialised.
            mTopBanner.init(position, bannerItems, new HomeBannerPageChangedCallback(position, getContext()));
        }
        if (HomeActivity.mCurPosition == 1) {
            startBannerTurnning(bannerItems.size());
        }
    }

    //************** view interaction ******************
    @Override
    public void setViewClickListener() {
        if (mRelTimeReward != null) {
            mRelTimeReward.setOnClickListener(this);
            mRelTimeReward.setTag(R.id.tag_h5click, 1000302);//进入h5点击按钮上报服务器
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // ClickInspector can swallow a click before any action runs.
        if (ClickInspector.getInstance().holdClick(v))
            return;

        switch (v.getId()) {
            case R.id.rel_time_reward:
                // The reward action runs only when validClick returns true.
                if (NoFastClickUtils.validClick()) {
                    onTimeRewardClick();
                }
                break;
            case R.id.sidebar:
                // Both the tag and this listener are set only in showSider's success callback, so
                // the tag is set whenever this case runs.
                ModuleCfgItem sidebar = (ModuleCfgItem) v.getTag(R.id.tag_sidebar);
                AppUtil.onModuleEvent(mActivity, sidebar);
                break;
            case R.id.riv_head:
                AppUtil.dataLog(AppDataLogCode.CenterAvatar);
                ((HomeActivity) getActivity()).selectTab(MyFg.class);
                break;
            case R.id.bg_pea:
                AppUtil.dataLog(AppDataLogCode.CenterPea);
                ClickInspector.getInstance().performH5ActionSimple(1000307, 30);
                break;
            case R.id.bg_redpack:
                // In that one mode the red pack button opens the main game's gift market; in every
                // other case it opens the cash-out web page titled redpack_putforward.
                if (ConstString.isTiShen && "doudizhu".equals(ConstString.projectName)){
                    AppUtil.openMainGame(mActivity, "-giftMarket");
                }else {
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.redpack_putforward));
                    bundle.putString("url", GameConfig.redPacketCashUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    AppUtil.dataLog(AppDataLogCode.CenterRedPackage);
                }
                break;
            default:
                break;
        }
    }

    /**
     * localCanReceive turns true when the countdown reaches zero or the server says the reward is
     * ready. Before that, tapping shows the hall_clock dialog and logs a waiting event instead of
     * claiming.
     */
    private void onTimeRewardClick() {
        if (localCanReceive) {
            getPresenter().requestReward();
            //领取奖励
            AppUtil.dataLog(AppDataLogCode.timeRewardLog);
        } else {
            String text = mActivity.getString(R.string.hall_clock);
            DialogUtils.showTextDialog(mActivity, text, null);
            AppUtil.dataLog(AppDataLogCode.timeRewardWtLog);
        }
    }

    //************** view interaction ******************

    private void showMyBanner() {
        // Only posts BannerEventBean; this fragment draws nothing itself.
        EventBus.getDefault().post(new BannerEventBean());
    }

    /**
     * Shows the countdown text as mm:ss and hides the claimable-count text.
     */
    private void showRewardTime() {
        mTvGetReward.setText(getTime(totalSec));
        mTvGetReward.setVisibility(View.VISIBLE);
        mTvTimeRewardCount.setVisibility(View.GONE);
    }

    @Override
    public void showHallCfgIcon() {
        // Uses the display-filtered module list, unlike onLoginail, which uses the full list.
        List<ModuleCfgItem> moduleItems = CenterDataManager.getInstance().getDisplayModuleItems();
        mIconsAdapter.setData(moduleItems);
        L.i(TAG, "icon time:" + (System.currentTimeMillis() - MyApp.time));
    }

    @Override
    public void showHallCfgBannar() {
        showCenterBanner();
        showMyBanner();
    }

    @Override
    public void showHallCfgSidebar(ModuleCfgData moduleCfgData) {
        mSidebarDrag.init(getActivity());
        showSider();
    }

    @Override
    public void hidenHallCfgSidebar() {
        hidenSider();
    }

    /**
     * True while the timed reward can be claimed.
     */
    private boolean localCanReceive = false;
    /**
     * Seconds left before the reward can be claimed; mTimerRun counts it down.
     */
    private int totalSec = 0;
    /**
     * Reward amount shown once the reward is claimable, and reported after a claim.
     */
    private int mCanReceiveNum = 60;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler();
    /**
     * Ticks every second. With totalSec 2, the first run shows 00:01, the next shows 00:00, and
     * the third stops the chain and marks the reward claimable, about 2 s after start. Each tick
     * also passes the remaining seconds to NotificationOnlineService, and -1 once done.
     */
    private final Runnable mTimerRun = new Runnable() {

        @Override
        public void run() {
            // Reposts before doing anything else, so removeCallbacks in the else branch cancels
            // that same repost and the chain ends.
            mHandler.postDelayed(this, 1000);
            if (totalSec > 0) {
                totalSec--;
                mTvGetReward.setText(getTime(totalSec));
                NotificationOnlineService.setClockReward(totalSec, mActivity);
            } else {
                mHandler.removeCallbacks(mTimerRun);
                NotificationOnlineService.setClockReward(-1, mActivity);
                localCanReceive = true;
                showRewardPullDown();
            }
        }
    };

    @Override
    public void onResponseRewardInfo(RewardInfoV2Bean.DataBean data) {
        GlobalData.sRewardInfoV2DataBean = data;
        mCanReceiveNum = data.item.num;
        mRelTimeReward.setVisibility(View.VISIBLE);
        localCanReceive = data.receive;

        if (localCanReceive) {
            showRewardPullDown();
            mHandler.removeCallbacks(mTimerRun);
            NotificationOnlineService.setClockReward(-1, mActivity);
        } else {
            setTotalTime(data.remainingMin, data.remainingSec);
            mIvTimeRewardGif.setImageResource(R.drawable.home_center_top_reward);
            showRewardTime();

            // Removing before posting keeps a single chain running even when responses arrive back
            // to back.
            mHandler.removeCallbacks(mTimerRun);
            mHandler.post(mTimerRun);
        }
    }

    /**
     * Count from the latest RequestRewardLastBean, used as a 1-based index into the reward list.
     */
    private int requestRewardLastCount;

    @Override
    public void onResponseRewardInfoLast(KvBean.DataBean data) {
        // Parses the KV value as a TaskPageCfgBean; a count of 3 picks reward index 2, which is
        // posted back as a RewardInfoLastBean.
        TaskPageCfgBean bean = GsonUtils.fromJson(data.val, TaskPageCfgBean.class);
        if (bean != null && bean.rewardCongif != null && bean.rewardCongif.reward != null) {
            EventBus.getDefault().post(new RewardInfoLastBean("onResponseRewardInfoLast", bean.rewardCongif.reward.get(requestRewardLastCount - 1)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onMessageRequestRewardInfoLaste(RequestRewardLastBean requestRewardLastBean) {
        // Only events named "requestRewardLast" are handled; the request goes out and then the
        // count is stored.
        if ("requestRewardLast".equals(requestRewardLastBean.name)) {
            getPresenter().requestRewardLast();
            requestRewardLastCount = requestRewardLastBean.count;
        }
    }

    @Override
    public void onResponseRewardInfoError() {
        mRelTimeReward.setVisibility(View.GONE);
        mHandler.removeCallbacks(mTimerRun);
    }

    @Override
    public void onResponseReward(RewardBean data) {
        // The report reads mCanReceiveNum before it is replaced a few lines down, so it carries
        // the amount just claimed.
        if (!(GlobalData.sRewardInfoV2DataBean == null || GlobalData.sRewardInfoV2DataBean == null))
            ClickInspector.getInstance().performH5ActionSimple(1000306, mCanReceiveNum);
        localCanReceive = false;

        if (data.getItem() != null)
            mCanReceiveNum = data.getItem().getNum();
        setTotalTime(data.getRemainingMin(), data.getRemainingSec());
        mIvTimeRewardGif.setImageResource(R.drawable.home_center_top_reward);
        showRewardTime();

        mHandler.removeCallbacks(mTimerRun);
        mHandler.post(mTimerRun);
    }

    @SuppressLint("DefaultLocale")
    private String getTime(int totalSec) {
        if (totalSec <= 0) {
            totalSec = 0;
        }
        int min = totalSec / 60;
        int sec = totalSec % 60;
        return String.format("%02d:%02d", min, sec);
    }

    private void setTotalTime(int remainingMin, int remainingSec) {
        // 2 min and 30 s give 150. Nothing clamps the result; a value of 0 or less makes the next
        // tick treat the reward as ready.
        totalSec = remainingMin * 60 + remainingSec;
    }

    @Override
    public void showHallCfgPopup() {
        // Assumes the host is a HomeActivity; the popup is skipped while MyApp.isSplash is true.
        HomePopup.getInstance().init((HomeActivity) getActivity());
        //只要不是启动画面都可以显示
        if (!MyApp.isSplash)
            HomePopup.getInstance().showAtHall();
    }

    private void hidenSider() {
        if (mSidebarDrag != null) {
            mSidebarDrag.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the first sidebar item that is inside its show time. If the sidebar already holds that
     * same object, it returns early without reloading or logging. If no item qualifies, the
     * sidebar is hidden. refreshView calls this on every 20-second tick.
     */
    private void showSider() {
        List<ModuleCfgItem> copySiders = CenterDataManager.getInstance().getSiderCfgItems();
        if (copySiders == null || copySiders.size() == 0) {
            hidenSider();
            return;
        }

        boolean show = false;
        for (ModuleCfgItem sider: copySiders) {
            // 存tag之前先判断显示时间
            if (!sider.isItemInShowtime())
                continue;

            show = true;
            if (mSidebarDrag != null) {
                mSidebarDrag.setVisibility(View.VISIBLE);
            }

            // 避免重复加载同一张图
            if (mSidebarDrag.getTag(R.id.tag_sidebar) == sider)
                return;

            ImageView iv = mSidebarDrag.findViewById(R.id.sidebar_iv);
            SVGAImageView svga = mSidebarDrag.findViewById(R.id.sidebar_sv);
            // The tag and click listener are set only after the image loads. On failure the item
            // is removed from CenterDataManager, so a later call can move on to the next item.
            ImageUtil.onLoadDrawable(mActivity, sider, true, iv, svga, GlideLoader.getInstance(), new ImageUtil.CallBack() {
                @Override
                public void onSuccess(ImageView v) {
                    mSidebarDrag.setTag(R.id.tag_sidebar, sider);
                    mSidebarDrag.setOnClickListener(CenterFg.this);
                }

                @Override
                public void onFailed(ImageView v, int err) {
                    CenterDataManager.getInstance().removeSider(sider);
                }
            });

            // Logs the sidebar display with fixed codes each time a new load starts.
            AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "R6CW7MC5MA");
            break;
        }
        if (!show) {
            hidenSider();
        }
    }

    /**
     * Builds a centred short toast from the home_center_toast layout, showing the given text and
     * icon.
     */
    private void showCenterToast(String msg, int resId) {
        View integralToastView = getLayoutInflater().inflate(R.layout.home_center_toast, null);
        TextView text = (TextView) integralToastView.findViewById(R.id.toastContent);
        ImageView icon = (ImageView) integralToastView.findViewById(R.id.toastImage);
        text.setText(msg);
        icon.setImageResource(resId);
        Toast toast = new Toast(mActivity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(integralToastView);
        toast.show();
    }

    @Override
    public void takePartSuccess(String msg) {
        requestUserAsset();
    }

    @Override
    public void onResponseHallScroll(KvBean.DataBean data) {
        if (data == null || data.val == null)
            return;

        mHallScroll = new Gson().fromJson(data.val, HallScroll.class);
        if (mHallScroll == null)
            return;

        // 同时设置ShareManager的二次分享弹窗配置
        ShareManager.sSecDialogCount = mHallScroll.shareSecondDialog;
        L.i(TAG, "minTime:" + mHallScroll.minTime + " maxTime:" + mHallScroll.maxTime + " minCount:" + mHallScroll.minCount + " maxCount:" + mHallScroll.maxCount);
        if (mHallScroll.minTime == 0 && mHallScroll.maxTime == 0)
            return;
        mShowTime = RandomUtil.integer(mHallScroll.minTime, mHallScroll.maxTime);
        mShowCount = RandomUtil.integer(mHallScroll.minCount, mHallScroll.maxCount);
        initLooperScreenData(true);
        //补请求头像
        getPresenter().refreshUserHead();
    }

    @Override
    public void refreshUserHead(String headUrl) {
        this.mHeadUrl = headUrl;
        if (mHeadUrl == null) {
            mHeadUrl = "";
        }
        if (riv_head != null) {
            ImageUtil.showImage(mActivity, R.drawable.userhean, mHeadUrl, riv_head);
        }
    }

    /**
     * Pauses the flipper and registers a subscriber for FolderPageCloseEvent that resumes it; each
     * call registers a new subscriber.
     */
    public void onFolderShow() {
        //横幅停止播放
        if (view_flipper != null) {
            view_flipper.stopFlipping();
            EventBus.getDefault().register(new EventSubscriber<FolderPageCloseEvent>() {
                @Override
                @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
                public void processEvent(FolderPageCloseEvent event) {
                    super.processEvent(event);
                    if (view_flipper != null) {
                        //这里使用showNext避免出现重复的空白画面
                        view_flipper.showNext();
                        //重新播放
                        view_flipper.startFlipping();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d(TAG, "onResume");
        onSelected2();

        if (!AppUtil.isGuest()) {
            getPresenter().requestHallScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onUnselected();
        needRefreshHall = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        removeTimer();
        if (mUserTimer != null)
            mUserTimer.cancel();
        if (mScrollTimer != null)
            mScrollTimer.cancel();
        EventBus.getDefault().unregister(this);
        Log.i(TAG, "EventBus unregister()");
    }

    /**
     * More than one page turns every 5 s and loops with dots shown. One page or none hides the
     * dots and stops looping.
     */
    private void startBannerTurnning(int size) {
        if (size > 1) {
            mTopBanner.startTurning(5 * 1000);
            mTopBanner.setCanLoop(true);
            mTopBanner.setPointViewVisible(true);
        } else {
            mTopBanner.setCanLoop(false);
            mTopBanner.setPointViewVisible(false);
        }
    }

    /**
     * Sets the focused and unfocused indicator drawables aligned right, then moves the dot row 3
     * dp up from the bottom and 20 dp in from the right. The cast requires loPageTurningPoint to
     * sit inside a RelativeLayout.
     */
    private void initBanner() {
        mTopBanner.setPageIndicator(new int[]{R.drawable.ic_my_indicator_focused, R.drawable.ic_my_indicator})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

        View loPageTurningPoint = mTopBanner.findViewById(R.id.loPageTurningPoint);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loPageTurningPoint.getLayoutParams();
        lp.bottomMargin = MyApp.mContext.getResources().getDimensionPixelSize(R.dimen.dp_3);
        lp.rightMargin = MyApp.mContext.getResources().getDimensionPixelSize(R.dimen.dp_20);
    }

    /**
     * Hides the countdown and plays the claimable GIF. The count text appears only after the GIF
     * loads successfully; on failure it stays hidden.
     */
    private void showRewardPullDown() {
        mTvGetReward.setVisibility(View.GONE);
        GlideLoader.getInstance().loadLocalGif(R.drawable.home_center_top_rewarded_gif, mIvTimeRewardGif, new ImageUtil.CallBack() {
            @Override
            public void onSuccess(ImageView view) {
                mTvTimeRewardCount.setText("" + mCanReceiveNum);
                mTvTimeRewardCount.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed(ImageView v, int err) {

            }
        });
    }

    /**
     * Subscription of the 20-second timer; removeTimer disposes it.
     */
    private Disposable mTimerDisposable;

    /**
     * 每20秒刷新一次
     */
    @Override
    public void addTimer() {
        removeTimer();
        Observable<Long> observable = Observable.interval(20000, TimeUnit.MILLISECONDS);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mTimerDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        refreshView();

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
     * Called on each timer tick. It retries the sidebar, redraws the hall banner when its data
     * changed or was flagged, posts the person items in a TimerEventBean, and re-posts the
     * personal banner under the same rule. Each flag is cleared before its redraw.
     */
    private void refreshView() {
        //每次轮训也尝试刷新侧边栏
        showSider();

        //首页轮播拉动态配置表刷新
        if (CenterDataManager.getInstance().isBannerDiff("dating")
                || CenterDataManager.getInstance().refreshHallBanner) {
            CenterDataManager.getInstance().refreshHallBanner = false;
            showCenterBanner();
        }
        List<ModuleCfgItem> itemList = CenterDataManager.getInstance().getDisplayPersonsItems();
        //发送定时刷新消息
        EventBus.getDefault().post(new TimerEventBean(itemList));
        //我的banner拉动态配置表刷新
        if (CenterDataManager.getInstance().isBannerDiff("wode")
                || CenterDataManager.getInstance().refreshMyBanner) {
            CenterDataManager.getInstance().refreshMyBanner = false;
            showMyBanner();
        }
    }

    private void removeTimer() {
        if (mTimerDisposable != null && !mTimerDisposable.isDisposed()) {
            mTimerDisposable.dispose();
        }
    }

    /**
     * 登录成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void recLoginSuccess(EventHomeBean event) {
        if (TextUtils.equals(event.msgStrID, "LOGIN_READY")
                || TextUtils.equals(event.msgStrID, "REFRESH_TOKEN_DONE")) {
            onLoginSuccess();
        }
        if (TextUtils.equals(event.msgStrID, "loginForProtostarFail")) {
            onLoginail();
        }
    }

    /**
     * Forces a config refresh unless startLoadingAnim already got network data, in which case one
     * refresh is skipped and the flag is re-armed. It then requests the background, reward info
     * and scroll settings for non-guest users, the invite state and play methods, and takePart
     * only when user info exists.
     */
    public void onLoginSuccess() {
        if (needRefreshHall) {
            try {
                ModuleDelegate.Instance.getData(true, this::onHallConfig, this::onHallConfigError);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //本次不重复请求，下次需要刷新
            needRefreshHall = true;
        }

        getPresenter().requestBg();
        if (!AppUtil.isGuest()) {
            getPresenter().requestRewardInfo();
            getPresenter().requestHallScroll();
        }

        GlobalRequests.getInviteState();
        getPresenter().requestPlayMethods();

        if (DataMgr.getInstance().getUserInfoData() != null)
            getPresenter().takePart();
    }

    /**
     * Falls back to the full local module list, without the display filtering used in
     * showHallCfgIcon.
     */
    public void onLoginail() {
        //获取本地数据
        List<ModuleCfgItem> itemList = CenterDataManager.getInstance().getModuleCfgItems();
        mIconsAdapter.setData(itemList);
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void onRequestSuccess(int requestType, RBResponse result) {

    }

    @Override
    public void onRequestFail(int requestType) {

    }

    @Override
    public void setImmersionTopView() {
        // Passes center_ll to ImmersionBar as the title bar view so the content lines up under the
        // status bar.
        ImmersionBar.setTitleBar(mActivity,getViewID(R.id.center_ll));
    }

    @Override
    public void initImmersionBar() {
        // Asks for dark status bar text for this fragment.
        ImmersionBar.with(this).statusBarDarkFont(true, 0f).init();
    }


    /**
     * Lays the open-guide overlay over the activity's content root, with its top spacer as tall as
     * the first icon's screen y. It selects this tab, hides the sidebar, and on tap removes itself
     * and shows the sidebar again only if an entry had loaded. If this is not the visible hall,
     * the guide flag is cleared and nothing is shown.
     */
    public void showOpenGuide() {
        if (mIconsView == null)
            return;
        // debug 有可能出现homeactivity没销毁，多个首页fg存在
        if (!isMainHall()) {
            Guide.getInst().guide = false;
            return;
        }
        // layout_guide_open.xml 引导遮罩文件，主界面中央半透明引导文字页面
        final int[] location = new int[2];
        // The first icon's screen y becomes the height of the overlay's top spacer, which lines the
        // cutout up with the icon. If it has no view holder, location stays {0, 0}.
        RecyclerView.ViewHolder firstHolder = mIconsView.findViewHolderForAdapterPosition(0);
        if (firstHolder != null)
            firstHolder.itemView.getLocationOnScreen(location);
        View guide_open = View.inflate(mActivity, R.layout.layout_guide_open, null);
        guide_open.findViewById(R.id.top).getLayoutParams().height = location[1];
        ViewGroup rl = (ViewGroup) getActivity().findViewById(android.R.id.content);
        // 选定当前fragment
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).selectTab(this);
        }
        // The sidebar is hidden while the overlay is up so it doesn't sit above the cutout.
        rl.addView(guide_open);
        hidenSider();
        guide_open.setOnClickListener(v -> {
            rl.removeView(guide_open);
            if (mSidebarDrag != null && mSidebarDrag.getTag(R.id.tag_sidebar) != null)
                mSidebarDrag.setVisibility(View.VISIBLE);
            Guide.getInst().guide = false;
        });
    }

    /**
     * Scrolls the grid to page 0 and swaps any existing rl_guide_open overlay for a new highlight
     * overlay on the first icon. If the R guide is unlocked, a tap moves on through hiddenView;
     * otherwise a release inside the highlight clicks the icon, and any release closes the guide.
     */
    public void showOpenGuideQualifying() {
        mIconsView.scrollToPosition(0);
        // debug 有可能出现homeactivity没销毁，多个首页fg存在
        if (!isMainHall()) {
            Guide.getInst().guide = false;
            return;
        }
        // layout_guide_open_qualifying.xml 引导遮罩文件
        final ViewGroup rl = (ViewGroup) getActivity().findViewById(android.R.id.content);
        if (rl.findViewById(R.id.rl_guide_open) != null) {
            rl.removeView(rl.findViewById(R.id.rl_guide_open));
        }
        int[] location = new int[2];
        RecyclerView.ViewHolder viewHolder = mIconsView.findViewHolderForAdapterPosition(0);
        if (viewHolder != null)
            viewHolder.itemView.getLocationOnScreen(location);
        final View guide_open = View.inflate(mActivity, R.layout.layout_guide_open_qualifying, null);
        ImageView iv_guide_txt = guide_open.findViewById(R.id.iv_guide_txt);
        guide_open.findViewById(R.id.top).getLayoutParams().height = location[1];
        final GuideBgView gv = guide_open.findViewById(R.id.gv);
        // 选定当前fragment
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).selectTab(this);
        }
        rl.addView(guide_open);
        hidenSider();
        if (viewHolder != null)
            guide_open.post(() -> gv.draw(viewHolder.itemView));
        if (!Guide.getInst().rLocked) {
            guide_open.setOnClickListener(v -> {
                rl.removeView(guide_open);
                //隐藏掉此布局，等待R区的新手引导
                hiddenView();
            });
        } else {
            // Returning true consumes every touch, so nothing under the overlay receives one; only
            // ACTION_UP acts.
            guide_open.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (viewHolder != null) {
                            RectF r = gv.draw(viewHolder.itemView);
                            L.d("mainLGuide", String.format("mainL left:%s,right:%s,top:%s,bottom:%s", r.left, r.right, r.top, r.bottom));
                            L.d("mainLGuide", String.format("point x:%s,y:%s", event.getX(), event.getY()));
                            // Bounds are inclusive: with r.left 100 and r.right 300, a release at
                            // x 300 still counts as a tap on the icon.
                            if (event.getX() >= r.left && event.getX() <= r.right && event.getY() >= r.top && event.getY() <= r.bottom) {
                                viewHolder.itemView.performClick();
                            }
                        }
                        rl.removeView(guide_open);
                        if (mSidebarDrag != null && mSidebarDrag.getTag(R.id.tag_sidebar) != null) {
                            mSidebarDrag.setVisibility(View.VISIBLE);
                        }
                        Guide.getInst().guide = false;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Moves on to the second guide step, on the second icon, when the R guide is unlocked and
     * doubleStyle is false. Otherwise it ends the guide, shows a loaded sidebar again and resets
     * doubleStyle.
     */
    private void hiddenView() {
        if (!Guide.getInst().rLocked && !doubleStyle) {
            showOpenGuideQualifyingR(0);
        } else {
            if (mSidebarDrag != null && mSidebarDrag.getTag(R.id.tag_sidebar) != null) {
                mSidebarDrag.setVisibility(View.VISIBLE);
            }
            doubleStyle = false;
            Guide.getInst().guide = false;
        }
    }

    /**
     * Skips and clears the guide if an rl_guide_open view is already in the content root.
     * Otherwise it scrolls to page 0, waits delayMillis, then highlights the icon at position 1,
     * swapping the guide text for the R variant. Touch handling matches the locked branch of
     * showOpenGuideQualifying.
     */
    public void showOpenGuideQualifyingR(int delayMillis) {
        final ViewGroup rl = (ViewGroup) getActivity().findViewById(android.R.id.content);
        if (rl.findViewById(R.id.rl_guide_open) != null) {
            Guide.getInst().guide = false;
            return;
        }

        mIconsView.scrollToPosition(0);
        mIconsView.postDelayed(() -> {
            // debug 有可能出现homeactivity没销毁，多个首页fg存在
            if (!isMainHall()) {
                Guide.getInst().guide = false;
                return;
            }
            int[] location = new int[2];
            RecyclerView.ViewHolder viewHolder = mIconsView.findViewHolderForAdapterPosition(1);
            if (viewHolder != null)
                viewHolder.itemView.getLocationOnScreen(location);
            View guide_open = View.inflate(mActivity, R.layout.layout_guide_open_qualifying, null);
            guide_open.findViewById(R.id.top).getLayoutParams().height = location[1];
            final GuideBgView gv = guide_open.findViewById(R.id.gv);
            rl.addView(guide_open);
            hidenSider();
            guide_open.findViewById(R.id.iv_guide_txt).setVisibility(View.GONE);
            guide_open.findViewById(R.id.iv_guide_txt_r).setVisibility(View.VISIBLE);
            if (viewHolder != null)
                guide_open.post(() -> gv.draw(viewHolder.itemView));
            guide_open.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (viewHolder != null) {
                        RectF r = gv.draw(viewHolder.itemView);
                        L.d("mainRGuide", String.format("mainR left:%s,right:%s,top:%s,bottom:%s", r.left, r.right, r.top, r.bottom));
                        L.d("mainRGuide", String.format("point x:%s,y:%s", event.getX(), event.getY()));
                        if (event.getX() >= r.left && event.getX() <= r.right && event.getY() >= r.top && event.getY() <= r.bottom) {
                            viewHolder.itemView.performClick();
                        }
                    }
                    rl.removeView(guide_open);
                    if (mSidebarDrag != null && mSidebarDrag.getTag(R.id.tag_sidebar) != null) {
                        mSidebarDrag.setVisibility(View.VISIBLE);
                    }
                    Guide.getInst().guide = false;
                }
                return true;
            });
        }, delayMillis);
    }

    /**
     * MyApp.activities must not be empty, since the last index is read first. In snake mode the
     * second-to-last activity is checked when there is more than one. The hall counts as visible
     * only for a HomeActivity at position 1 with CfgBanner.mPosition 0.
     */
    private boolean isMainHall() {
        Activity activity = MyApp.activities.get(MyApp.activities.size() - 1);
        if (ConstString.isSnake()) {
            if (MyApp.activities.size() > 1) {
                activity = MyApp.activities.get(MyApp.activities.size() - 2);
            } else {
                activity = MyApp.activities.get(MyApp.activities.size() - 1);
            }
        }
        return activity instanceof HomeActivity && HomeActivity.mCurPosition == 1
                && CfgBanner.mPosition == 0;
    }

    /**
     * 是否是双引导模式
     */
    public boolean haveGuideQualifyingR() {
        return Qualifying && mIconsView != null && mIconsAdapter.mainCount == 2;
    }

    /**
     * Read and cleared by hiddenView; while it is true, hiddenView ends the guide instead of
     * moving to the second step.
     */
    public static boolean doubleStyle;

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onEvent(DispatchUserAssertEvent event) {
        Log.i(TAG, "Achievement data receive");
        requestUserAsset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onEvent(PlayingMethodsEvent event) {
        L.i(TAG, "onEvent PlayingMethodsEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onEvent(LogoutEvent event) {
        L.i(TAG, "onEvent LogoutEvent");
        Qualifying = false;
        MAIN_COUNT = 1;
        GlobalData.sLocks = null;
        LockUtil.getInstance().cleanList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onEvent(QualifyingOpenedEvent event) {
        L.i(TAG, "onEvent QualifyingOpenedEvent");
        AppUtil.isGuest();
    }

    // ****** 状态控制, 只运行当前显示的fragment, 其余fragment停止，节约开销 ******
    public void onUnselected() {
        if (mTopBanner != null && mTopBanner.getVisibility() == View.VISIBLE) {
            mTopBanner.stopTurning();
        }
    }

    /**
     * The banner is visible only after showCenterBanner found a non-empty list; this reads that
     * list's size again to restart turning.
     */
    public void onSelected2() {
        if (mTopBanner != null && mTopBanner.getVisibility() == View.VISIBLE) {
            List<ModuleCfgItem> itemList = CenterDataManager.getInstance().getBannerData("dating");
            L.d(TAG, "Banner size:" + itemList.size());
            startBannerTurnning(itemList.size());
        }
    }
    public void onSelected() {
    }

    @SuppressLint("SetTextI18n")
    public void requestVitality() {
        HttpMgr.getInstance().requestVitality(((code, objects) -> {
            if (code == 0) {
                VitalityResultBean resultBean = (VitalityResultBean) objects[0];
                if (tv_left_text != null && resultBean != null && resultBean.data != null) {
                    tv_left_text.setText(resultBean.data.current + "/" + resultBean.data.upperLimit);
                }
            }
        }));
    }

    @Override
    public void showRedticket(RedPackBean.DataBean data) {
        mRedPackCount = data.getCurrent();
        if (tv_redpack != null) {
            tv_redpack.setText(StringUtils.redTicketRule(mRedPackCount));
        }
    }

    @Override
    public void showUserAsset(long data) {
        mGoldPeaCount = data;
        if (tv_left_text != null) {
            tv_left_text.setText(StringUtils.redTicketRule(mGoldPeaCount));
        }
    }

    /**
     * In chess or NewTtxq mode the row shows vitality as current/limit; in every other mode it
     * shows the gold pea count through showUserAsset.
     */
    public void requestUserAsset() {
        if (ConstString.isChess() || ConstString.isNewTtxq()) {
            requestVitality();
        } else {
            getPresenter().requestUserAsset();
        }
    }

    /**
     * Re-requests reward info when user info exists, so the countdown resyncs with the server.
     */
    public void back2App() {
        if (DataMgr.getInstance().getUserInfoData() != null) {
            getPresenter().requestRewardInfo();
        }
    }
}
