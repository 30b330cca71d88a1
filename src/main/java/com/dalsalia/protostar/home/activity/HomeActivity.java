/*
 * Runs the app's home screen: it hosts the bottom tab bar and its fragments, logs the user in as a
 * guest or registered account, and handles returns from game activities. It also shows the reward,
 * sign-in and reminder dialogs, keeps tab red dots in step with reminder events, and counts and
 * reports steps. The initView and initData hooks build the tabs and send config requests. onResume
 * then either starts login through loginInit or finishes a login already under way, and reads the
 * game-end JSON that AppActivity or UnityPlayerActivity left behind. Presenter results arrive in
 * the matching …Success callbacks and EventBus events in the @Subscribe methods; both store
 * configs in GlobalData or open dialogs. Several fields are static, such as instance, funWeb,
 * mCurPosition, currentStepCount and stepHandler, so they are shared with other classes and
 * outlive a single instance.
 */
package com.dalsalia.protostar.home.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.next.easynavigition.view.EasyNavigitionBar;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;
import com.dalsalia.accelerometer.StepCount;
import com.dalsalia.daemon.NotificationOnlineService;
import com.dalsalia.daemon.account.GenericAccountService;
import com.dalsalia.daemon.watch.JobService;
import com.dalsalia.huyusdk.NewsFeedAD;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.newsfeed.INewsFeedAD;
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedADListener;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.BaseActivity;
import com.dalsalia.protostar.base.view.BaseFragment;
import com.dalsalia.protostar.bean.BaseUserInfoDataBean;
import com.dalsalia.protostar.bean.BindWxBean;
import com.dalsalia.protostar.bean.CalendarRemind;
import com.dalsalia.protostar.bean.CustomerServiceConfig;
import com.dalsalia.protostar.bean.FriendsHelp;
import com.dalsalia.protostar.bean.GetEarningsSituation;
import com.dalsalia.protostar.bean.GetRecommendPrentice;
import com.dalsalia.protostar.bean.GetRedPacketDataBean;
import com.dalsalia.protostar.bean.GuestGameDataBean;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.KvGrowDialogConfigBean;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.NativeBtnMap;
import com.dalsalia.protostar.bean.NoShowShareBtnId;
import com.dalsalia.protostar.bean.OnlyCountBean;
import com.dalsalia.protostar.bean.PopupLastDayRewardBean;
import com.dalsalia.protostar.bean.PopupSetting;
import com.dalsalia.protostar.bean.ProtostarLoginDataBean;
import com.dalsalia.protostar.bean.RemindIncomeBean;
import com.dalsalia.protostar.bean.ReminderDataItemBean;
import com.dalsalia.protostar.bean.RewardDialogConfigBean;
import com.dalsalia.protostar.bean.ShareSignBean;
import com.dalsalia.protostar.bean.ShareSignInfosItemBean;
import com.dalsalia.protostar.bean.ShareSignResultBean;
import com.dalsalia.protostar.bean.StepInfoBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.XtRedPackBean;
import com.dalsalia.protostar.bean.appbean.JsCallBackResultBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.eventbusbean.DispatchAchievementEvent;
import com.dalsalia.protostar.bean.eventbusbean.DispatchReddotEvent;
import com.dalsalia.protostar.bean.eventbusbean.DownloaderEvent;
import com.dalsalia.protostar.bean.eventbusbean.EventHomeBean;
import com.dalsalia.protostar.bean.eventbusbean.FolderPageCloseEvent;
import com.dalsalia.protostar.bean.eventbusbean.GetFirstScreenCfgFinishedEvent;
import com.dalsalia.protostar.bean.eventbusbean.JoinRoomEvent;
import com.dalsalia.protostar.bean.eventbusbean.LogoutEvent;
import com.dalsalia.protostar.bean.eventbusbean.MasterSubChannelEvent;
import com.dalsalia.protostar.bean.eventbusbean.MsgRedDotCountEvent;
import com.dalsalia.protostar.bean.eventbusbean.OpenAppDialogEvent;
import com.dalsalia.protostar.bean.eventbusbean.RequestRewardLastBean;
import com.dalsalia.protostar.bean.eventbusbean.ShowRewardDialogEvent;
import com.dalsalia.protostar.bean.eventbusbean.StartGameBean;
import com.dalsalia.protostar.common.activity.DebugActivity;
import com.dalsalia.protostar.common.dialog.AddRedTicketDialog;
import com.dalsalia.protostar.common.webview.FunWebView;
import com.dalsalia.protostar.common.webview.FunWebViewCallbackAdapter;
import com.dalsalia.protostar.common.webview.WebViewUtils;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.game.fragment.GameRewardFg;
import com.dalsalia.protostar.hall.dialog.DownloaderProgressDialog;
import com.dalsalia.protostar.hall.fragment.CenterFg;
import com.dalsalia.protostar.hall.fragment.TouristFragment;
import com.dalsalia.protostar.hall.view.FolderPageView;
import com.dalsalia.protostar.helper.NativeBtnMapHelper;
import com.dalsalia.protostar.helper.RxObserver;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.helper.global.GlobalRequests;
import com.dalsalia.protostar.helper.longpolling.LongPollingManager;
import com.dalsalia.protostar.helper.longpolling.task.GlobalRedDotTask;
import com.dalsalia.protostar.home.dialog.EarningsSituationDialog;
import com.dalsalia.protostar.home.dialog.OpenXtRedDialog;
import com.dalsalia.protostar.home.dialog.RecommendPrenticeDialog;
import com.dalsalia.protostar.home.dialog.RewardShareDialog;
import com.dalsalia.protostar.home.dialog.XtRedDialog;
import com.dalsalia.protostar.home.util.Guide;
import com.dalsalia.protostar.home.util.homepop.HomePopup;
import com.dalsalia.protostar.login.activity.loginverify.LoginVerifyActivity;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.splash.SplashFragment;
import com.dalsalia.protostar.step.fragment.StepFragment;
import com.dalsalia.protostar.task.fragment.TaskFg;
import com.dalsalia.protostar.unitygame.UnityPlayerActivity;
import com.dalsalia.protostar.usercenter.fragment.MyFg;
import com.dalsalia.protostar.util.ActivityUtils;
import com.dalsalia.protostar.util.AdvManager;
import com.dalsalia.protostar.util.AppDataLogCode;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.ClipboardUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DateUtils;
import com.dalsalia.protostar.util.DensityUtils;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.DragFloatActionButton;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.GjsonUtil;
import com.dalsalia.protostar.util.GrowDialogManager;
import com.dalsalia.protostar.util.GsonUtils;
import com.dalsalia.protostar.util.HandlerUtil;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.LogcatFileManager;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ResourceUtils;
import com.dalsalia.protostar.util.SVGALoader;
import com.dalsalia.protostar.util.ScreenUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.protostar.util.Update;
import com.dalsalia.protostar.util.UpdateVersion;
import com.dalsalia.protostar.util.anim.PageTransformerOverlap;
import com.dalsalia.protostar.util.click.ClickInspector;
import com.dalsalia.protostar.util.deviceinfocollect.LaunchDataLog;
import com.dalsalia.protostar.util.download.Downloader;
import com.dalsalia.protostar.util.permission.PermissionCallbackAdapter;
import com.dalsalia.protostar.util.permission.PermissionUtils;
import com.dalsalia.protostar.util.share.ShareManager;
import com.dalsalia.protostar.util.share.ShareUtil;
import com.dalsalia.sdk.AbstractShumei;
import com.dalsalia.sdk.AbstractTimeMeasure;
import com.dalsalia.sdk.GameFilePreDownLoadService;
import com.dalsalia.sdk.Share;
import com.dalsalia.sdk.alisdk.AliSDKInterface;
import com.dalsalia.sdk.push.AbstractAllPush;
import com.dalsalia.sdk.push.AbstractHuaWeiPush;
import com.dalsalia.sdk.toutiaosdk.TouTiaoSDKInterface;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ConstString;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@CreatPresenter(HomePresenter.class)
public class HomeActivity extends BaseActivity<HomeContract.View, HomePresenter> implements
    HomeContract.View,
    GlobalRequests.GlobalRequestsRequestCallBack,
    SensorEventListener {

  private static final String TAG = HomeActivity.class.getSimpleName();

  private static final int REQUEST = 1;

  /**
   * Cleared in onPause and set again at the end of onResume; the CLEAR_USER_INFO handler restarts
   * login at once only while this is true.
   */
  public static boolean isFront = true;

  /**
   * Set true in onCreate; this class never sets it back to false.
   */
  public static boolean isRunning;

  /**
   * EventHomeBean id posted after a registered-user login, and by onResume after a completed
   * login; recLoginSuccess turns it into onLoginSuccess.
   */
  public static final String LOGIN_READY = "LOGIN_READY";

  /**
   * While isInitLogin is still false and the user is registered, recLoginSuccess answers this id
   * by requesting login again; in every other case it is handled like LOGIN_READY.
   */
  public static final String REFRESH_TOKEN_DONE = "REFRESH_TOKEN_DONE";

  /**
   * Posted by loginForProtostarFail so other subscribers can react to a failed login; this class
   * does not handle it itself.
   */
  public static final String LOGINFORPROTOSTARFAIL = "loginForProtostarFail";

  /**
   * This class only reads it: when another component has set it, onResume and onDestroy call
   * resume() on it.
   */
  public static INewsFeedAD iNewsFeedAD;
  /**
   * 1 when gameCount is below openHallCount; recomputed by initLoginData and refreshBaseInfo, e.g.
   * gameCount 2 and openHallCount 5 give 1, and 5 and 5 give 0.
   */
  public static int isNewbee;
  public static int registerDay;
  /**
   * Set by gameEndSettlement when the game's JSON carries noAccounts == 1; this class never clears
   * it, so from then on every settlement skips the H5 earnings-dialog step.
   */
  private static boolean noAccounts;

  /**
   * Both this and mContext point at this activity, but only from initView onward; code running
   * earlier sees null.
   */
  private AppCompatActivity mActivity;
  private Context mContext;
  /**
   * Latest base user info from getProtostarUserInfoSuccess; the page-select listener reads its
   * reward flags, and openXtRedPackFaile writes to it.
   */
  private BaseUserInfoDataBean data;

  /**
   * Set in onCreate before super.onCreate; startStep hands it to the StepHandler it creates.
   */
  public static HomeActivity instance = null;
  private StepFragment stepFragment;
  private TaskFg taskFg;
  private CenterFg centerFg;
  private MyFg myFg;
  private GameRewardFg gameRewardFg;
  private TouristFragment touristFragment;
  public EasyNavigitionBar navigitionBar;

  private RelativeLayout homeRelativeLayout;

  // 上次按返回键的时间
  private long firstTime = 0;
  /**
   * Step value sent by stepSync. initView resets it to 0. A step-counter sensor overwrites it with
   * its running total, a step-detector sensor adds one per event, and the accelerometer fallback
   * sets it from StepCount's callback.
   */
  public static int currentStepCount;

  private SensorManager sensorManager;
  private StepCount mStepCount;

  /**
   * -1 means no step listener is registered yet; addCountStepListener sets 19
   * (Sensor.TYPE_STEP_COUNTER), 18 (TYPE_STEP_DETECTOR) or 1 (TYPE_ACCELEROMETER). Being static,
   * it survives across instances, so onDestroy puts it back to -1 to let the next instance
   * register again.
   */
  private @StepFrom
  static int stepSensorType = -1;

  private ImageView mIvSystemRedPackage;
  private XtRedDialog xtRedDialog;

  /**
   * 0 lets a dismissed XtRedDialog bring the floating red-pack icon back; initSysRedPack sets it
   * to 1 once the pack is opened, and nothing here resets it, so later dismissals leave the icon
   * hidden.
   */
  private int disType = 0;

  /**
   * Static index into fragmentList of the selected tab, written by selectTab(int) and the
   * page-select listener; onResume and several callbacks compare it with fixed positions.
   */
  public static int mCurPosition;
  /**
   * Last tab tapped; walkTabClick skips logging when the same position comes again, and login
   * success and logout reset it to -1 so the next tap is always logged.
   */
  private int walkTabClickPosition = -1;

  /**
   * Tab that was selected before the latest page change; the me tab only reloads income reminders
   * when this differs from mCurPosition.
   */
  public static int lstPosition;

  /**
   * Titles for walk builds; the order must match fragmentList in initNavigitionBarReal: step,
   * task, game reward, me.
   */
  private String[] tabTextWalk = {
      ResourceUtils.getString(R.string.step_reward),
      ResourceUtils.getString(R.string.task_reward),
      ResourceUtils.getString(R.string.game_reward),
      ResourceUtils.getString(R.string.tab_me)
  };

  // 主界面 按钮
  private String[] tabText = {
      ResourceUtils.getString(R.string.tab_task),
      ResourceUtils.getString(R.string.tab_hall),
      ResourceUtils.getString(R.string.tab_me)
  };

  /**
   * Each icon array needs the same length and order as its title array, four entries for walk
   * builds and three otherwise.
   */
  private int[] normalIconWalk = {
      R.drawable.step_normal,
      R.drawable.task_normal,
      R.drawable.game_normal,
      R.drawable.my_normal,
  };

  private int[] normalIcon = {
      R.drawable.tasknc,
      R.drawable.centernc,
      R.drawable.mync
  };

  private int[] selectIconWalk = {
      R.drawable.step_select,
      R.drawable.task_select,
      R.drawable.game_select,
      R.drawable.my_select,
  };

  private int[] selectIcon = {
      R.drawable.taskic,
      R.drawable.centeric,
      R.drawable.myic
  };

  /**
   * Keyed by "name:weight" of a ModuleCfgItem. Soft references let the runtime reclaim folder
   * views under memory pressure, and popFolder rebuilds one when its reference comes back empty.
   */
  Map<String, SoftReference<FolderPageView>> mFolderPageViewMap = new HashMap<>();
  /**
   * Key of the folder shown last; onBackPressed looks it up to close an open folder before
   * anything else.
   */
  private String mLastFolderNameWeight;

  /**
   * Reused while it exists; its dismiss listener sets this back to null, so the next download
   * event creates a new one.
   */
  private DownloaderProgressDialog downloaderProgressDialog;

  /**
   * Asked for once from initView through requestPermissions.
   */
  String[] permissions = new String[]{
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_PHONE_STATE
  };

  /**
   * Tab fragments by position. Walk builds hold [stepFragment, taskFg, gameRewardFg, myFg], other
   * builds [taskFg, centerFg, myFg]. Every tab index in this class points into this list.
   */
  private List<Fragment> fragmentList;

  private boolean guestCanLogin = GameConfig.guestCanLogin;//是否支持访客登陆

  /**
   * Becomes true in loginForProtostarSuccess; until then NET_CONNECTED and an early
   * REFRESH_TOKEN_DONE run requestLoginData again.
   */
  private boolean isInitLogin = false; //用来判断网络重新连上之后是否需要重登
  // 是否进入过 首页
  private boolean isViewCreate = false;

  /**
   * Last ReminderDataItemBean per key, stored by onRecReddotEvent; read when a tab is tapped and
   * when a server-side cancel succeeds.
   */
  Map<String, ReminderDataItemBean> mRedDotDataMap = new HashMap<>();
  private List<Runnable> loadingTasks = new ArrayList<>();
  /**
   * Reward amount (num + extra) shown in the share sign-in dialog; reset to 0 when sharing fails
   * and after the sign is confirmed.
   */
  private long willGetReword = 0L;
  private String willGetRewordTypeId;
  /**
   * Debug-menu toggle recording whether funWeb is currently blown up to a visible size.
   */
  private boolean swebviewIsShow = false;
  /**
   * Per-share reward amounts from RewardShareDialog, indexed by GlobalData.sCurShareCount in
   * shareSuccessRewardSuccess.
   */
  private List<Integer> mCurShareRewardCountList;

  /**
   * hallReady and showOpenGuide work as a meeting point between finishGuideSuccess and
   * GetFirstScreenCfgFinishedEvent: the one that arrives first sets its flag, the second calls
   * showOpenGuide(). recLogout clears both.
   */
  private boolean hallReady = false;
  private boolean showOpenGuide = false;

  @Override
  protected int provideContentViewId() {
    return R.layout.activity_home;
  }

  @Override
  public boolean enableSwipeBack() {
    return false;
  }

  @Override
  protected boolean enableStatusBar() {
    return true;
  }

  /**
   * Does not call super, so nothing, fragment state included, is written into outState.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
  }

  /**
   * When MyApp.unityLeaveApp is set, UnityPlayerActivity is opened again and the flag cleared
   * before super.onStart; onStop clears the flag as well.
   */
  @Override
  protected void onStart() {
    Log.d(TAG, "onStart:" + MyApp.unityLeaveApp);
    if (MyApp.unityLeaveApp) {
      startActivity(new Intent(this, UnityPlayerActivity.class));
      MyApp.unityLeaveApp = false;
    }
    super.onStart();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // 根据参数切换到指定tab
    if (intent.hasExtra(INTENT_KEY_OPEN_PAGE) && navigitionBar != null) {
      int openWhichPage = intent.getIntExtra(INTENT_KEY_OPEN_PAGE, 1);
      selectTab(openWhichPage);
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    L.i(TAG, "onCreate start time:", System.currentTimeMillis() - MyApp.time);
    // instance and isRunning are set before super.onCreate, so code run by the base class can
    // already see them; fullscreen flags are also applied before the window is set up.
    isRunning = true;
    instance = this;
    ActivityUtils.setFullscreen(this, true, true, true, true);
    super.onCreate(savedInstanceState);
    L.i(TAG, "onCreate end time:", System.currentTimeMillis() - MyApp.time);
  }

  @Override
  public void initView() {
    // Order matters: the splash fragment goes in first, then EventBus registration, then the tab
    // fragments that initData later puts into fragmentList.
    currentStepCount = 0;
    // 启动保活服务
    NotificationOnlineService.startNotificationOnlineService(this);

    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    transaction.add(R.id.splashContainer, new SplashFragment());
    transaction.commit();

    if (ConstString.aliSDK) {
      AliSDKInterface.getInstance().registerAliSDKEventReceiver(this);
    }

    // The isRegistered check stops a second registration, which EventBus would reject, if initView
    // runs again on the same instance.
    if (!EventBus.getDefault().isRegistered(this)) {
      L.d("multiLogin", "EventBus register");
      EventBus.getDefault().register(this);
    }

    navigitionBar = (EasyNavigitionBar) getViewID(R.id.navigitionBar);
    mIvSystemRedPackage = (ImageView) getViewID(R.id.iv_system_redpackage);

    fragmentList = new ArrayList<>();

    taskFg = new TaskFg();
    centerFg = new CenterFg();
    myFg = new MyFg();
    // stepFragment and gameRewardFg exist only in walk builds; other builds leave them null and
    // getMainFragment returns centerFg in their place.
    if (ConstString.isWalk()) {
      stepFragment = new StepFragment();
      gameRewardFg = new GameRewardFg();
    }
    xtRedDialog = new XtRedDialog(this);
    Guide.getInst().init(this);

    // centerFg is passed to itself here, so setCenterFg returns at its equals check and nothing
    // changes.
    setCenterFg(centerFg);
    mContext = this;
    mActivity = this;

    initDragFloatActionButton();

    DialogUtils.clear();

    homeRelativeLayout = (RelativeLayout) this.findViewById(R.id.home_activity_layout);
    requestPermissions();
    // On a first launch the upload is left to guestSuccess and loginForProtostarSuccess, which
    // send it when AppUtil.isFirstGuestLogin() holds.
    if (!AppUtil.isFirstLaunchApp()) {
      getPresenter().uploadDeviceAndUserInfo();
    }
    AdvManager.getInstance().init(mActivity);
  }

  /**
   * Builds the draggable debug button and its popup menu. The button is only visible when
   * GameConfig.isDebug is set, which is also the only case that starts logcat capture to the cache
   * directory.
   */
  private void initDragFloatActionButton() {
    DragFloatActionButton floatBtn = (DragFloatActionButton) this.findViewById(R.id.floatBtn);
    // Every menu branch returns false from the item listener after running its action.
    floatBtn.setOnClickListener(view -> {
      PopupMenu popupMenu = new PopupMenu(HomeActivity.this, view);
      HomeActivity.this.getMenuInflater().inflate(R.menu.pop_item, popupMenu.getMenu());
      popupMenu.setOnMenuItemClickListener(item -> {
        switch (item.getItemId()) {
          case R.id.action_debug:
            ToastUtils.showToast(MyApp.mContext, "android oaid:" + AppUtil.getOaid());
            break;
          // Re-reads GameConfig first so the hidden web view reloads from the current swebviewUrl.
          case R.id.action_debugx5:
            if (funWeb != null) {
              GameConfig.reInit();
              String url = WebViewUtils.assembleUrlIDs(mActivity, GameConfig.swebviewUrl);
              funWeb.loadUrl(url);
            }
            break;
          case R.id.action_board:
            startActivity(new Intent(HomeActivity.this, DebugActivity.class));
            break;
          // Switches funWeb between full width by four fifths of the screen height and 0×0.
          // Integer division runs first: a 1920-pixel-high screen gives 1920 / 5 * 4 = 1536.
          case R.id.action_ctrl_swebview:
            if (funWeb != null) {
              RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) funWeb.getLayoutParams(); //取控件当前的布局参数
              if (!swebviewIsShow) {
                linearParams.width = ScreenUtils.getScreenWidth(mActivity);
                linearParams.height = ScreenUtils.getScreenHeight(mActivity) / 5 * 4;
                funWeb.setLayoutParams(linearParams);//使设置好的布局参数应用到控件
                swebviewIsShow = true;
              } else {
                linearParams.width = DensityUtils.dp2px(mActivity, 0);
                linearParams.height = DensityUtils.dp2px(mActivity, 0);
                funWeb.setLayoutParams(linearParams);//使设置好的布局参数应用到控件
                swebviewIsShow = false;
              }
            }
            break;
          // Copies the user id, gid and both tokens as text to the clipboard; without user info it
          // only shows a toast.
          case R.id.action_ctrl_userinfo:
            UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
            if (userInfoData == null) {
              ToastUtils.showToast(MyApp.mContext, "玩家信息为空");
              break;
            }
            String userInfoDebugStr = String.format("testUserId = %d\n"
                    + "testGid = %d\n"
                    + "testToken = \"%s\"\n"
                    + "refreshToken = \"%s\"",
                userInfoData.userId, userInfoData.gid,
                userInfoData.accessToken, userInfoData.refreshToken);
            ClipboardUtil.copyStr(userInfoDebugStr);
            ToastUtils.showToast(MyApp.mContext, "已经复制");
            break;
          case R.id.action_opensetting:
            Intent intentLocation = new Intent(
                "android.settings.APPLICATION_DETAILS_SETTINGS");
            intentLocation.setData(Uri.fromParts("package", mContext.getPackageName(), null));
            mActivity.startActivity(intentLocation);
            break;
          case R.id.h5_use_debug:
            AppUtil.openWebWiew(MyApp.mContext, "https://h5-walk.example/debug/debugIndex", "H5调试");
            break;
          // Calls finishGuide, whose success callback can open the hall guide.
          case R.id.action_openhall:
            getPresenter().finishGuide();
            break;
          default:
            break;
        }
        return false;
      });
      popupMenu.show();
    });

    if (GameConfig.isDebug) {
      floatBtn.setVisibility(View.VISIBLE);
      startLogcatManager();
    } else {
      floatBtn.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Only logs when permissions are granted; there is no branch for a denial.
   */
  private void requestPermissions() {
    PermissionUtils.request(this, new PermissionCallbackAdapter() {
      @Override
      public void onPermissionsGranted(List<String> permissions) {
        L.d(TAG, "requestPermissions onPermissionsGranted");
      }
    }, permissions);
  }

  /**
   * Calls equals on the current centerFg, so centerFg must already be non-null; the field only
   * changes when a different instance is passed.
   */
  public void setCenterFg(CenterFg center) {
    if (centerFg.equals(center)) {
      return;
    }
    L.d("setCenterFg", "setCenterFg ");
    centerFg = center;
  }

  /**
   * Shows the folder pop-up for a hall module. The view is cached per "name:weight" key;
   * initFolderPager runs only on a newly built view, while setData and show run on every call, so
   * a cached view always shows the latest item. centerFg is told afterwards.
   */
  public void popFolder(View parent, ModuleCfgItem moduleCfgItem) {
    if (moduleCfgItem == null || parent == null) {
      LogUtil.e("HomeActivity.popFolder参数不能为空");
      return;
    }
    mLastFolderNameWeight = moduleCfgItem.getName() + ":" + moduleCfgItem.getWeight();
    SoftReference<FolderPageView> softReference = mFolderPageViewMap.get(mLastFolderNameWeight);
    FolderPageView folderPageView;
    boolean isNeedInit = false;
    // A missing entry and a reference whose view has been reclaimed are handled the same way: a
    // new view goes into the map under the same key.
    if (softReference == null || (folderPageView = softReference.get()) == null) { //信息不存在或已经被回收
      folderPageView = new FolderPageView();
      softReference = new SoftReference<>(folderPageView);
      mFolderPageViewMap.put(mLastFolderNameWeight, softReference);
      isNeedInit = true;
    }
    if (isNeedInit) {
      folderPageView.initFolderPager(this);
    }
    folderPageView.setData(moduleCfgItem);
    folderPageView.show(parent);
    if (centerFg != null) {
      centerFg.onFolderShow();
    }
  }

  /**
   * Back first closes an open folder and stops there. Otherwise two presses within 2000 ms are
   * needed. Example: a press at 10,000 ms shows the toast and stores the time; a press at 11,500
   * ms (1,500 apart) launches the home screen. The activity itself is not finished.
   */
  @Override
  public void onBackPressed() {
    if (!TextUtils.isEmpty(mLastFolderNameWeight)) {
      SoftReference<FolderPageView> softReference = mFolderPageViewMap.get(mLastFolderNameWeight);
      if (softReference != null) {
        FolderPageView folderPageView = softReference.get();
        if (folderPageView != null && folderPageView.isShow()) {
          folderPageView.hidenView();
          return;
        }
      }
    }

    long secondTime = System.currentTimeMillis();
    // firstTime starts at 0, so the very first press always lands in the toast branch.
    if (secondTime - firstTime > 2000) {
      ToastUtils.showToast(MyApp.mContext, R.string.confirm_exit);
      firstTime = secondTime;
    } else {
      if (ConstString.aliSDK) {
        AliSDKInterface.getInstance().aliSDKExit(null, this);
      }
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_MAIN);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addCategory(Intent.CATEGORY_HOME);

      startActivity(intent);
    }

  }

  /**
   * initNavigitionBar must run before initSelectTab, because selectTab does nothing until
   * fragmentList is filled; the config requests after it answer through the matching …Success
   * callbacks.
   */
  @Override
  public void initData() {
      L.d(TAG, "initData");
      initNavigitionBar();
      initSysRedPack();
      initSelectTab();
      getPresenter().getKvPopupsetting();
      getPresenter().getNativeBtnMap();
      getPresenter().getLoginConfig();
      getPresenter().getMiniProgramConfig(this);
      getPresenter().getCustomerServiceConfig();

      UpdateVersion.showDiaFromCenterFg(mActivity);
      checkUpdate();
  }

  /**
   * Puts touristFragment into the main tab's slot and selects it. When it ends up at the middle
   * index, size / 2 (index 1 of three tabs), that tab is raised and image view 1 plays the guest
   * hall animation; in walk builds the main slot is 0, which never equals 4 / 2.
   */
  private void switchGuestHall() {
    if (touristFragment == null) {
      touristFragment = new TouristFragment();
    }
    Fragment mainFragment = getMainFragment();
    // The isExsitFragment check makes repeated calls no-ops while the guest hall is already in
    // place.
    if (!navigitionBar.isExsitFragment(touristFragment)) {
      navigitionBar.replaceFragment(mainFragment, touristFragment);
      selectTab(touristFragment);
      if (fragmentList.indexOf(touristFragment) == fragmentList.size() / 2) {
        navigitionBar.replaceCenter(fragmentList.indexOf(touristFragment));
        ImageView sImageView = (ImageView) navigitionBar.getImageViewList().get(1);
        SVGALoader.loadRX(this, sImageView, "DT_UIFX_XinShouDaTing.svga");
      }
    }
  }

  /**
   * Undoes switchGuestHall: swaps the main fragment back in and calls replaceCenter(-1), the same
   * value initNavigitionBarReal passes when no tab is raised.
   */
  private void switchCenterHall() {
    Fragment mainFragment = getMainFragment();
    if (!navigitionBar.isExsitFragment(mainFragment)) {
      navigitionBar.replaceFragment(touristFragment, mainFragment);
      navigitionBar.replaceCenter(-1);
      selectTab(mainFragment);
    }
  }

  // 选中界面
  private void selectTab(int position) {
    // Drops calls made before the bar exists or with an out-of-range index, including the -1 that
    // getPosition(Fragment) returns for a fragment not in the list.
    if (navigitionBar == null) {
      return;
    }
    if (position < 0 || position >= fragmentList.size()) {
      return;
    }

    navigitionBar.selectTab(position);
    mCurPosition = position;
    L.i(TAG, "select tab with index: ", position);
    // A pending push reward is shown on every successful tab selection, so it appears at the first
    // tab change after it arrives.
    showReward();
  }

  /**
   * Fragment lookup uses indexOf, so a fragment not in fragmentList (for example a null
   * stepFragment outside walk builds) selects nothing.
   */
  public void selectTab(Fragment fragment) {
    int position = getPosition(fragment);
    selectTab(position);
  }

  /**
   * Unlike the Fragment overload, an unmatched class gives position 0, so the first tab gets
   * selected.
   */
  public void selectTab(Class<?> clazz) {
    int position = getPosition(clazz);
    selectTab(position);
  }

  public int getPosition(Fragment fragment) {
    return fragmentList.indexOf(fragment);
  }

  // 显示拿奖励对话框
  private void showReward() {
    // MyApp.sPushReward is consumed here and set to null, so each push reward is handed to
    // showPushReward only once; 1000L is passed along with it.
    if (MyApp.sPushReward != null) {
      showPushReward("" + MyApp.sPushReward.itemCount, MyApp.sPushReward.title,
          MyApp.sPushReward.itemType,
          1000L);
      MyApp.sPushReward = null;
    }
  }

  /**
   * Matches the exact runtime class with equals, so a subclass of clazz does not count, and
   * returns 0 when nothing matches.
   */
  public int getPosition(Class<?> clazz) {
    for (int i = 0; i < fragmentList.size(); i++) {
      if (fragmentList.get(i).getClass().equals(clazz)) {
        return i;
      }
    }
    return 0;
  }

  private void initNavigitionBar() {
    if (ConstString.isWalk()) {
      initNavigitionBarReal(tabTextWalk, normalIconWalk, selectIconWalk);
    } else {
      initNavigitionBarReal(tabText, normalIcon, selectIcon);
    }
  }

  /**
   * Logs an analytics code for the tapped tab, with one set of four codes for registered users
   * (data true) and one for guests; positions above 3 log nothing, and a repeat tap on the same
   * tab is skipped.
   */
  public void walkTabClick(int position, boolean data) {
    if (position == walkTabClickPosition) {
      return;
    }
    if (data) {
      switch (position) {
        case 0:
          AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_XWPA809ZM9);
          break;
        case 1:
          AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_GSOGFB0JX2);
          break;
        case 2:
          AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_WKHW4YVZTC);
          break;
        case 3:
          AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_SC7R7D3KTI);
          break;
      }
    } else {
      switch (position) {
        case 0:
          AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_0ZLQTKZ6EJ_QTF1H8AD33);
          break;
        case 1:
          AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_0ZLQTKZ6EJ_KGIB89EU7L);
          break;
        case 2:
          AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_0ZLQTKZ6EJ_NE34HGQ0US);
          break;
        case 3:
          AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_0ZLQTKZ6EJ_814HVAAMO9);
          break;
      }
    }
  }

  /**
   * Fills fragmentList and configures the tab bar. Mode comes from the tab count's parity: four
   * walk tabs give 0, three standard tabs give 1.
   */
  private void initNavigitionBarReal(String[] tabText, int[] tabIcon, int[] selectIcon) {
    fragmentList.clear();

    if (ConstString.isWalk()) {
      fragmentList.add(getMainFragment());
    }
    fragmentList.add(taskFg);
    if (ConstString.isWalk()) {
      fragmentList.add(gameRewardFg);
    } else {
      fragmentList.add(getMainFragment());
    }
    fragmentList.add(myFg);

    navigitionBar.titleItems(tabText)
        .normalIconItems(tabIcon)   //Tab未被选中时的图片集合
        .selectIconItems(selectIcon)   //Tab选中后的图片集合
        .fragmentList(fragmentList)    //添加fragment
        .addAsFragment(true)//是否直接将fragment添加到FragmentList中
        .mode(fragmentList.size() % 2 == 0 ? 0 : 1) //凸起icon有两种模式：一种嵌入模式，一种是突出模式
        .anim(null)//对tab图片的动画
        .addAlignBottom(false)
        .fragmentManager(getSupportFragmentManager())//fragment管理器
        .onTabClickListener((view, position) -> {
          // Only walk builds log tab taps; a user with no user info, or with isGuest 1, counts as
          // a guest.
          if (ConstString.isWalk()) {
            UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
            if (userInfoData != null) {
              if (userInfoData.isGuest == 1) {
                walkTabClick(position, false);
              } else if (userInfoData.isGuest == 0) {
                walkTabClick(position, true);
              }
            } else {
              walkTabClick(position, false);
            }
          }
          walkTabClickPosition = position;
          // Returns true for a guest whom Guide.gotoLogin() does not redirect, skipping the
          // red-dot, tab-action and hall logic below; the tapped position has already been stored.
          if (AppUtil.isGuest() && !Guide.getInst().gotoLogin()) {
            return true;
          }
          clickRedDot(position);
          clickTab(position);
          // Position 1 is the hall in standard builds and the task tab in walk builds. Posting
          // NET_CONNECTED makes onGuideEventBus retry login if none has finished yet, and
          // dialogLogic then offers the hall's daily dialogs.
          if (position == 1) {
            L.d("dataLog", "pos1");
            AppUtil.dataLog(AppDataLogCode.tabCenterLog);
            EventBus.getDefault().post(new EventHomeBean("NET_CONNECTED"));
            dialogLogic();
          }
          return false;
        })
        .canScroll(!AppUtil.isGuest())
        .setOnPageSelectListener(position -> {
          lstPosition = mCurPosition;
          mCurPosition = position;
          // The cast requires every tab fragment to extend BaseFragment.
          BaseFragment targetFragment = (BaseFragment) fragmentList.get(position);
          targetFragment.onShow();
          // The first tab runs the daily share sign-in check under the key TASK_SHARE_SIGN_DAY, so
          // it asks the server at most once per day per user.
          if (position == 0) {
            shareSign("TASK_SHARE_SIGN_DAY");
            AppUtil.dataLog("W2KESVB025", "2NWPB98JM5", "1HT1M7C0VC");
            myFg.onUnselected();
            centerFg.onUnselected();
          } else if (position == 1) {
            if (!AppUtil.isGuest()) {
              getPresenter().getApplocks();
              centerFg.onSelected2();
            }
            if(myFg != null && myFg.mMyBanner != null){
              myFg.mMyBanner.stopTurning();
            }
          } else if (targetFragment == myFg) { // the me tab: position 2, or 3 in walk builds
            myFg.onSelected();
            centerFg.onUnselected();
            // The system red-pack dialog opens automatically only for base info with a pending
            // system reward and no pending newbee reward, and only while the me tab is still
            // selected.
            if (data != null && data.newbeeReward != 1 && data.getHasSystemReward() == 1) {
              if (mCurPosition == fragmentList.indexOf(myFg)) {
                xtRedDialog.show();
              }
            }
            if (lstPosition != mCurPosition) {
              getRemindIncome(false);
            }
            if(centerFg != null && centerFg.mTopBanner != null){
              centerFg.mTopBanner.stopTurning();
            }
          }
          // Tab pop-ups are held back while the splash is showing.
          if (!MyApp.isSplash) {
            HomePopup.getInstance().show(position);
          }
        })
        .build();

    // touristFragment's index is used only when it sits in the middle slot; indexOf returns -1 for
    // a null or absent touristFragment, so in the normal case no tab is raised.
    navigitionBar
            .replaceCenter(fragmentList.indexOf(touristFragment) == (fragmentList.size() / 2) ? fragmentList.indexOf(touristFragment) : -1);

    AbstractHuaWeiPush.initInfo(this);
    navigitionBar.getImageViewList();
  }

  /**
   * 0 in walk builds (stepFragment) and 1 in standard builds (centerFg).
   */
  public int getMainFragmentIndex() {
    int index = fragmentList.indexOf(getMainFragment());
    return index;
  }

  private Fragment getMainFragment() {
    return ConstString.isWalk() ? stepFragment : centerFg;
  }

  /**
   * Runs when the hall tab is tapped. Each dialog is gated by its priority-config id. The last-day
   * reward and apprentice recommendation are also limited by todayFrist to once per calendar day,
   * while earnings are asked for on every tap.
   */
  private void dialogLogic() {
    if (PrefUtils.getFirstBoolean(this, "levelUpPDialog", true)) {
      if (DialogUtils.dialogIsShowForPriorityCfg(2000101)) {
        DialogUtils.showLevelUpPDialog(HomeActivity.this);
      }
    }
    if (todayFrist("popupLastdayreward") && DialogUtils.dialogIsShowForPriorityCfg(2000102)) {
      getPresenter().requestPopupLastdayreward();
    }
    if (todayFrist("recommendPrenticeLastday") && DialogUtils.dialogIsShowForPriorityCfg(2000104)) {
      getPresenter().getRecommendPrentice();
    }
    if (DialogUtils.dialogIsShowForPriorityCfg(2000103)) {
      getPresenter().getEarningsSituation();
    }
  }

  /**
   * True when nothing has been stored under keyName (a time of 0 or less) or the stored time falls
   * on another day; a time stored earlier today gives false.
   */
  private boolean todayFrist(String keyName) {
    final long timeInMillis = PrefUtils.getTime(HomeActivity.this, keyName);
    if (timeInMillis <= 0) {
      return true;
    }
    return !DateUtils.isSameDay(new Date(timeInMillis), new Date());
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Runs after onCreate, once initData has built the tab bar and its view pager exists.
    navigitionBar.getmViewPager().setPageTransformer(true, new PageTransformerOverlap());
  }

  /**
   * Wires the floating red-pack icon to XtRedDialog. Showing the dialog hides the icon, and
   * dismissing it shows the icon again unless the pack was opened (disType 1). Opening it asks the
   * presenter to open the pack before the dialog is dismissed.
   */
  private void initSysRedPack() {

    mIvSystemRedPackage.setOnClickListener(v -> {
      xtRedDialog.show();

      AppUtil.dataLog("SBW7XCDFXT EFLRGBO94Q 8DD7KB2OLU");
    });

    xtRedDialog.setOnDismissListener(dialog -> {
      if (disType == 0) {
        mIvSystemRedPackage.setVisibility(View.VISIBLE);
      }
    });
    xtRedDialog.setOnShowListener(dialog -> mIvSystemRedPackage.setVisibility(View.GONE));
    xtRedDialog.setOnOpenRedListener(() -> {
      getPresenter().openXtRedPack();
      disType = 1;
      xtRedDialog.dismiss();
    });
  }

  // 清除首页tab icon 上的红点
  private void clickRedDot(int position) {
    String key = "";
    int reminder_type = -1;
    if (fragmentList.get(position) instanceof TaskFg) {
      key = "task";
      reminder_type = 206;
    } else if (fragmentList.get(position) instanceof CenterFg) {
      key = "hall";
      reminder_type = 207;
    }
    if (mRedDotDataMap.get(key) != null) {
      ReminderDataItemBean itemBean = mRedDotDataMap.get(key);
      // When notifyOnClicked is set, the dot is cleared on the server first, and
      // onGlobalRequestsRequestSuccess hides it when the call succeeds; otherwise it is hidden
      // locally right away.
      if (itemBean.notifyOnClicked) {
        GlobalRequests.cancleRedDot(this, key, reminder_type);
      } else {//红点是否点击后就消失
        redDotIsHide(itemBean, position);
      }
    }
  }

  /**
   * Nothing happens unless disappearedOnClick is set. Type 1 clears the plain dot, types 2 and 3
   * clear the count or label badge, and any other type leaves the tab as it is.
   */
  private void redDotIsHide(ReminderDataItemBean itemBean, int pos) {
    if (itemBean.disappearedOnClick) {//点击后消失
      switch (itemBean.type) {
        case 1://hint 红点
          navigitionBar.clearHintPoint(pos);
          break;
        case 2://数量
        case 3://顶部文案
          navigitionBar.clearMsgPoint(pos);
          break;
      }
    }
  }

  /**
   * 请求登入信息
   */
  private void requestLoginData() {
    // Registered users log in again with their stored account. With no stored user, preferences
    // are wiped and a guest login starts when AppUtil.isLoginUserInfo() allows it. A stored guest
    // (isGuest 1) triggers nothing.
    L.d("requestLoginData", "requestLoginData");
    DataMgr.getInstance().readConfig(this);
    UserInfoDataBean userInfoDataBean = DataMgr.getInstance().getUserInfoData();
    if (userInfoDataBean != null && userInfoDataBean.isGuest != 1) {
      getPresenter().loginForProtostar();
    } else {
      if (userInfoDataBean == null) {
        PrefUtils.clearSP(this);
        L.d(TAG, "guestLogin 2");
        if (AppUtil.isLoginUserInfo()) {
          getPresenter().guestLogin(HomeActivity.this);
        }

      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    isFront = false;
    if (funWeb != null) {
      funWeb.onPause();
    }
  }

  /**
   * Expects val to be a JSON array of {id, open} objects. The finally block publishes whatever was
   * parsed before a failure: with three entries where the second has no "open", only the first is
   * kept. A null bean or empty val returns early and keeps the previous list.
   */
  private void onResponsePopupsettingCode(KvBean.DataBean dataBean) {
    if (dataBean == null || TextUtils.isEmpty(dataBean.val)) {
      return;
    }
    List<PopupSetting> kvPopupSettings = new ArrayList<>();
    try {
      final JSONArray array = new JSONArray(dataBean.val);
      for (int i = 0; i < array.length(); i++) {
        final JSONObject jsonObject = array.getJSONObject(i);
        final int id = jsonObject.getInt("id");
        final boolean open = jsonObject.getBoolean("open");
        PopupSetting setting = new PopupSetting();
        setting.id = id;
        setting.open = open;
        kvPopupSettings.add(setting);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    } finally {
      ClickInspector.getInstance().mPopupSettings = kvPopupSettings;
    }
  }

  private void processingSignData() {
    String info = PrefUtils.getShareSignResultInfo(this);
    // Unless the H5 test flag is set, a missing stored result or one with an error code, data or
    // signInfos missing tells H5 the dialog was not shown (status -1, or the error code, or 0).
    if (!DialogUtils.sH5CallAppDialogTest && (info == null || "".equals(info))) {
      DialogUtils.closeDialogToH5Status(false, -1);
      return;
    }
    ShareSignResultBean share = null;
    if (!DialogUtils.sH5CallAppDialogTest) {
      share = GjsonUtil.fromJson(info, ShareSignResultBean.class);
    }
    if (!DialogUtils.sH5CallAppDialogTest && (share == null || share.getErrCode() != 0 || share.data == null || share.data.signInfos == null)) {
      DialogUtils.closeDialogToH5Status(false,
          share != null ? share.getErrCode() : 0);
    } else {
      shareSignDialog(share);
    }
  }

  /**
   * 显示分享弹窗
   */
  private void shareSignDialog(ShareSignResultBean share) {
    if (DialogUtils.sH5CallAppDialogTest) {
      DialogUtils.showShareSign(this, new Runnable() {
        @Override
        public void run() {
          L.d("showShareSign", "showShareSign call");
          ShareUtil shareUtil = new ShareUtil("JlldVkEC",
              "ovzGdc84",
              "8", HomeActivity.this);
          shareUtil.hiddenInviteNoticeDialog();
          shareUtil.setCallback(new Share.ShareCallback() {
            @Override
            public void onShareResult(boolean result, Share.ShareError error, String toastContent) {
              if (!result || getPresenter() == null) {
                willGetReword = 0;
              }
            }
          }).share();
        }
      }, "+h5test");
      return;
    }
    for (ShareSignInfosItemBean shareSignInfosItemBean : share.data.signInfos) {
      if (shareSignInfosItemBean.day == share.data.day && !shareSignInfosItemBean.signed
          && shareSignInfosItemBean.share
          && !GlobalData.sFriendsHelpSignin) {

        final int witchDay = share.data.day;
        // Stored before the dialog opens so getShareSignRequestSuccess can report the amount once
        // the server confirms the share.
        willGetReword = shareSignInfosItemBean.num + shareSignInfosItemBean.extra;
        willGetRewordTypeId = share.data.typeId;
        DialogUtils.showShareSign(this, new Runnable() {
          @Override
          public void run() {
            L.d("showShareSign", "showShareSign call");
            ShareUtil shareUtil = new ShareUtil("JlldVkEC",
                "ovzGdc84",
                "8", HomeActivity.this);
            shareUtil.hiddenInviteNoticeDialog();
            shareUtil.setCallback(new Share.ShareCallback() {
              @Override
              public void onShareResult(boolean result, Share.ShareError error, String toastContent) {
                if (result && getPresenter() != null) {
                  // Only a successful share sends the sign confirmation for witchDay; its success
                  // callback posts the reward dialog event.
                  getPresenter().getShareSignRequest(witchDay);//发送确认
                } else {
                  willGetReword = 0;
                }
              }
            }).share();
          }
        }, "+" + (shareSignInfosItemBean.num + shareSignInfosItemBean.extra));
      } else {
        DialogUtils.closeDialogToH5Status(false, 0);
      }
    }
  }

  /**
   * 上一天奖励
   */
  private void onResponsepopupLastdayreward(PopupLastDayRewardBean.DataBean data) {
    // emptyFriend strips zero-reward friends from both lists in place, so the dialog only gets
    // friends with a reward.
    boolean isEmptyRewardFriends = emptyFriend(data.rewardFriends);
    boolean isEmptyTributeFriends = emptyFriend(data.tributeFriends);
    if (DialogUtils.sH5CallAppDialogTest ||
        (data.inviteReward > 0 || data.tributeReward > 0)|| !isEmptyRewardFriends
        || !isEmptyTributeFriends
    ) {
      DialogUtils.showLastDayRewardPDialog(HomeActivity.this, data);
    } else {
      PrefUtils.setTime(this, "popupLastdayreward");
      DialogUtils.closeDialogToH5Status(false, 0);
    }
  }

  // 去掉奖励为0的好友，返回列表是否为空
  private boolean emptyFriend(List<PopupLastDayRewardBean.Friend> friends) {
    boolean isEmptyFriends = true;
    if (friends != null) {
      Iterator<PopupLastDayRewardBean.Friend> iterator = friends.iterator();
      while (iterator.hasNext()) {
        if (iterator.next().reward == 0) {
          iterator.remove();
        }
      }
      if (friends.size() != 0) {
        isEmptyFriends = false;
      }
    }
    return isEmptyFriends;
  }

  /**
   * Shared tail of every login: it starts long polling and the per-user config requests, whose
   * results land in the matching …Success callbacks.
   */
  private void onLoginSuccess() {
    walkTabClickPosition = -1;
    LongPollingManager.getInstance().appStartTask();
    getPresenter().getShareCount();
    getPresenter().getRewardDialogConfig();
    getPresenter().getNoShowShareBtnId();
    getPresenter().getFriendsHelpSignin();
    getPresenter().getCalendarRemindCfg();
    getPresenter().getMasterSubChannelCfg();
    GlobalRequests.getAnnunciate();
    ShareManager.getInstance().refreshShareIncome();
    GlobalData.sLoginTimeStamp = System.currentTimeMillis();

    L.d(FunWebView.TAG, "fromGame: " + GlobalData.fromGame);
    L.d("multiLogin", "onLoginSuccess fromGame:" + GlobalData.fromGame);
    // After a return from a game, the hidden web view keeps its page, and the fromGame flag is
    // used up so the next login reloads it.
    if (!GlobalData.fromGame) {
      if (funWeb != null) {
        String url = WebViewUtils.assembleUrlIDs(mActivity, GameConfig.swebviewUrl);
        L.d(FunWebView.TAG, "onLoginSuccess() swebview load url: " + url);
        funWeb.loadUrl(url);
      }
    } else {
      Log.d(FunWebView.TAG, "from game do not refresh swebview");
      GlobalData.fromGame = false;
    }
    TouTiaoSDKInterface.TouTiaoSDKInit(this);
  }

  @Override
  protected void onDestroy() {
    // Unregistering first stops events from arriving while the rest of the teardown runs.
    if (EventBus.getDefault().isRegistered(this)) {
      L.d("multiLogin", "EventBus unregister");
      EventBus.getDefault().unregister(this);
    }

    // Glide.with throws IllegalArgumentException for an activity that is already being destroyed;
    // it is caught so teardown goes on.
    if (Util.isOnMainThread()) {
      try {
        Glide.with(this).pauseRequests();
      } catch (IllegalArgumentException ignored) {
        ignored.printStackTrace();
      }
    }
    super.onDestroy();

    if (GameConfig.isDebug) {
      stopLogcatManager();
    }

    Downloader.getInstance().release();
    AdvManager.getInstance().destroy();
    HomePopup.getInstance().release();
    if (iNewsFeedAD != null) {
      iNewsFeedAD.resume();
    }
    // Clears queued step syncs and sensor listeners, and resets stepSensorType so the next
    // instance registers sensors again.
    if (stepHandler != null) {
      stepHandler.removeCallbacksAndMessages(null);
    }
    if (sensorManager != null) {
      sensorManager.unregisterListener(this);
      if (mStepCount != null) {
        sensorManager.unregisterListener(mStepCount.getStepDetector());
      }
    }
    stepSensorType = -1;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    L.d("HomeActivity", "onConfigurationChanged");
    DialogUtils.refreshConfig();
  }

  @Override
  protected void onResume() {
    super.onResume();
    NotificationOnlineService.setCurrentRunEnvironment(NotificationOnlineService.APP);
    // Guests need touristFragment before switchGuestHall or loginInit can place it.
    if (touristFragment == null && AppUtil.isGuest()) {
      touristFragment = new TouristFragment();
    }
    if (AbstractTimeMeasure.hasKey("ENTER_HOME")) {
      AbstractTimeMeasure.end("ENTER_HOME");
    }
    if (AbstractTimeMeasure.hasKey("GAME_END")) {
      AbstractTimeMeasure.end("GAME_END");
    }

    communicateH5();

    // mCurPosition is static and starts at 0, so it indexes fragmentList even on the first resume.
    if (fragmentList.get(mCurPosition) instanceof TaskFg) {
      EventBus.getDefault().post(new EventHomeBean("REFRESH_URL"));
    } else if (fragmentList.get(mCurPosition) instanceof MyFg) {
      if (myFg != null) {
        myFg.onShow();
      }
    }

    // A guest outside the new visitor mode who returns from a game or from login verification only
    // gets the game-return handling; the login, web view and step logic below are skipped.
    if (AppUtil.isGuest() && !VisitorAndGuiderMode.isVisitorNewMode() && (GlobalData.isEndGame
        || LoginVerifyActivity.isFromLoginVerify)) {
      gameBackHandle();
      return;
    }
    // GlobalData.isLoginSuccess marks a login completed elsewhere. The game-end JSON is cleared
    // here, so the gameBackHandle call further down sees an empty string after such a login.
    if (GlobalData.isLoginSuccess) {
      if (ConstString.isSnake()) {
        UnityPlayerActivity.setGameEndJson("");
      } else {
        AppActivity.setGameEndJson("");
      }
      PrefUtils.setIsUserLogin(this, "0");
      switchCenterHall();
      DialogUtils.dismissBykey(DialogUtils.NEW_RED_BAG_KEY);
      initSelectTab();
      final ProtostarLoginDataBean loginData = DataMgr.getInstance().getLoginData();
      // For a registered login the flag is used up here and LOGIN_READY is posted, which ends in
      // onLoginSuccess through recLoginSuccess.
      if (loginData != null && loginData.isGuest != 1) {
        getPresenter().getProtostarUserInfo();
        GlobalData.isLoginSuccess = false;
        LaunchDataLog.uploadLaunchDataLog(GlobalData.deviceSessionID);
        L.d("multiLogin", "onResume");
        EventBus.getDefault().post(new EventHomeBean(HomeActivity.LOGIN_READY));
        L.d("Task Refresh: HomeActivity onResume");
      } else {
        if (!AppUtil.isGuest()) {
          getPresenter().loginForProtostar();
        }
      }
      if (AppUtil.isGuest()) {
        Guide.getInst().showNewRedBagDialog();
      }
    } else {
      loginInit();
    }
    String json;
    if (ConstString.isSnake()) {
      json = UnityPlayerActivity.getGameEndJson();
    } else {
      json = AppActivity.getGameEndJson();
    }
    L.d(TAG, "gameEnd json: " + json);

    L.d(TAG, "onResume");

    // Runs after the login branch so the game result is handled with the current user state.
    gameBackHandle();

    isFront = true;
    if (funWeb != null) {
      funWeb.onResume();
    }

    // Tab swiping: registered newbees are locked outside the new visitor mode; guests may swipe
    // only in the new visitor mode, below the guest limit and with login user info.
    if (navigitionBar != null) {
      if (!AppUtil.isGuest()) {
        final BaseUserInfoDataBean userInfoData = DataMgr.getInstance().getBaseInfoData();
        if (userInfoData != null && userInfoData.isNewbee == 1
            && !VisitorAndGuiderMode.isVisitorNewMode()) {
          navigitionBar.setCanScroll(false);
        } else {
          navigitionBar.setCanScroll(true);
        }
      } else {
        if (VisitorAndGuiderMode.isVisitorNewMode() && !Guide.isGetGuestMax() && AppUtil.isLoginUserInfo()) {
          navigitionBar.setCanScroll(true);
        } else {
          navigitionBar.setCanScroll(false);
        }
      }
    }
    if (iNewsFeedAD != null) {
      iNewsFeedAD.resume();
    }

    GameFilePreDownLoadService.startService(this);
    GenericAccountService.startAccountService(this);

    startService(new Intent(this, JobService.class));

    // Steps are counted and synced only for registered users (isGuest 0); for anyone else, pending
    // sync messages are cancelled.
    final UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
    if (userInfoData != null && userInfoData.isGuest == 0) {
      addCountStepListener();
      startStep();
    } else {
      if (stepHandler != null) {
        stepHandler.removeCallbacksAndMessages(null);
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    MyApp.unityLeaveApp = false;
  }

  /**
   * Reads the JSON the last game left behind. A jump request consumed by gameJump stops here.
   * Otherwise registered users, and guests in the new visitor mode, send it to the presenter, even
   * when empty, because gameEndSettlement ignores empty results.
   */
  private void gameBackHandle() {

    String json;
    if (ConstString.isSnake()) {
      json = UnityPlayerActivity.getGameEndJson();
    } else {
      json = AppActivity.getGameEndJson();
    }
    L.d(TAG, "gameEnd json: " + json);

    boolean handled = gameJump(json);
    L.d(TAG, "gameEnd handled:" + handled);
    if (!handled
        && (!AppUtil.isGuest()
        || (AppUtil.isGuest() && VisitorAndGuiderMode.isVisitorNewMode()))) {
      getPresenter().gameEnd(json);
    }
    // Play methods are refreshed only after a real game result and only when Util.isMahjonghnsy()
    // holds; any exception from the request is printed and dropped.
    if (!TextUtils.isEmpty(json) && com.dalsalia.protostar.util.Util.isMahjonghnsy()) {
      if (getPresenter() != null) {
        try {
          getPresenter().requestPlayMethods();
        } catch (Exception pE) {
          pE.printStackTrace();
        }
      }

    }

  }

  @Override
  public void getApplocksSuccess() {
    // The result is applied only while the hall (position 1 in standard builds) is still selected.
    if (mCurPosition == 1) {
      centerFg.onSelected();
    }
  }

  @Override
  public void gameEndSuccess(String data) {
    gameEndSettlement(data);

    // centerFg.onSelected runs again 1500 ms after settlement, and at once as well when a
    // qualifying guide is pending.
    navigitionBar.postDelayed(() -> {
      centerFg.onSelected();
    }, 1500);

    if (centerFg.haveGuideQualifyingR()) {
      centerFg.onSelected();
    }
  }

  private void gameEndSettlement(String data) {
    // The screen goes back to portrait before anything else, even for ignored results.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    if (gameEndSettlementIngore(data)) {
      return;
    }

    L.d(TAG, "gameEnd settt: " + data);
    // "FINISH" carries no module data; other text is parsed as a ModuleCfgItem, and a parse
    // failure leaves it null, so noAccounts stays as it was.
    if (!TextUtils.equals(data, "FINISH")) {
      ModuleCfgItem moduleCfgItem = null;
      try {
        moduleCfgItem = GjsonUtil.fromJson(data, ModuleCfgItem.class);
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
      }

      if (moduleCfgItem != null && moduleCfgItem.getNoAccounts() == 1) {
        noAccounts = true;
      }
    }

    if (DataMgr.getInstance().getUserInfoData() == null) {
      if (ConstString.isSnake()) {
        UnityPlayerActivity.setGameEndJson("");
      } else {
        AppActivity.setGameEndJson("");
      }
      L.d(TAG, "gameEnd userinfo == null");
      return;
    }

    String json;
    if (ConstString.isSnake()) {
      json = UnityPlayerActivity.getGameEndJson();
    } else {
      json = AppActivity.getGameEndJson();
    }
    L.d(TAG, "gameEnd:" + json);
    // An empty result, or one containing "ROOMCARD", returns without clearing the stored JSON, so
    // it stays in place for the next read.
    if (json == null || json.length() <= 0
            || json.contains("ROOMCARD")) {
      L.d(TAG, "stop gameEnd null" + (json == null));
      return;
    }

    EventBus.getDefault().post(new EventHomeBean("REFRESH_URL"));

    if (ConstString.isSnake()) {
      UnityPlayerActivity.setGameEndJson("");
    } else {
      AppActivity.setGameEndJson("");
    }

    // The earnings dialog is requested from H5 (action 1000304) unless the game had no accounts,
    // the user is a guest outside the new visitor mode, or the guide is running; that guest case
    // also returns before the hall is selected.
    if (!noAccounts) {
      if (!VisitorAndGuiderMode.isVisitorNewMode() && AppUtil.isGuest()) {
        return;
      }

      if (!Guide.getInst().guide) {
        Log.d(TAG, "gameEnd: call h5 游戏收益弹窗");

        GlobalData.sSendToH5GameEarnDialog = true;
        ClickInspector.getInstance().performH5ActionSimple(1000304);
      }
    }

    selectTab(centerFg);
  }

  /**
   * Empty and "[]" results are treated as no settlement.
   */
  private boolean gameEndSettlementIngore(String data) {
    if (TextUtils.isEmpty(data) || "[]".equals(data)) {
      L.v(TAG, "gameEndSettlementIngore: " + data);
      return true;
    }
    return false;
  }

  /**
   * Expects val to be a JSON array of strings; MasterSubChannelEvent is posted only after a
   * successful parse, so subscribers always see a fresh list.
   */
  @Override
  public void getMasterSubChannelCfgSuccess(KvBean.DataBean data) {
    if (data != null && !TextUtils.isEmpty(data.val)) {
      try {
        List<String> masterSubChannels = new Gson().fromJson(data.val, new TypeToken<List<String>>() {
        }.getType());
        GlobalData.sMasterSubChannelCfg = masterSubChannels;
        EventBus.getDefault().post(new MasterSubChannelEvent());
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * return true：已经处理
   */
  private boolean gameJump(String json) {
    if (jumpIgnore(json)) {
      return false;
    }

    // A jump type of 0 means the module event consumed the JSON; it is then cleared so later
    // resumes do not act on it again.
    int jumpType = AppUtil.onModuleEvent(this, json);

    if (jumpType == 0) {
      if (ConstString.isSnake()) {
        UnityPlayerActivity.setGameEndJson("");
      } else {
        AppActivity.setGameEndJson("");
      }
      return true;
    }
    return false;
  }

  /**
   * Empty, "FINISH" and "[]" are not jump requests.
   */
  private boolean jumpIgnore(String json) {
    boolean isIgnore = TextUtils.isEmpty(json) || "FINISH".equals(json) || "[]".equals(json);
    if (isIgnore) {
      Log.v(TAG, "jumpIgnore: " + json);
      return true;
    }
    return false;
  }

  /**
   * Forgets the login data in both this field and DataMgr, so later checks treat the user as
   * having no registered login.
   */
  private void guestInit() {
    loginData = null;
    DataMgr.getInstance().setValue("LoginData", loginData);
    L.d("guestInit", "userinfo.isGuest");
    DialogUtils.dismissBykey(DialogUtils.NEW_RED_BAG_OPENED_KEY);
  }

  public void startGame() {
    AppUtil.openMainGame(HomeActivity.this);
  }

  /**
   * Current login data, set by loginInit, loginForProtostarSuccess and refreshBaseInfo's fallback
   * and cleared by guestInit; null makes NET_CONNECTED retry login.
   */
  ProtostarLoginDataBean loginData;

  /**
   * 1003 is reported as handled without a message, 1004 shows a login-failed toast and is also
   * reported as handled, and any other code gives false.
   */
  private boolean checkToken(int errCode, boolean tokenValid) {
    if (errCode == 1003) {
      return true;
    }
    if (errCode == 1004) {
      toast(getText(R.string.login_failed) + " " + getText(R.string.relogin));
      return true;
    }
    return false;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onShowSignDialog(ShareSignBean bean) {
    // Requests from H5 are always processed; native ones need priority config 2000105 to allow the
    // dialog.
    if (bean.isH5) {
      processingSignData();
    } else {
      if (DialogUtils.dialogIsShowForPriorityCfg(2000105)) {
        processingSignData();
      }
    }
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEventBus(StartGameBean event) {

    // Nothing starts without user info; guests also get the visitor-game call.
    final UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
    if (userInfoData == null) {
      return;
    }

    getPresenter().startGame();
    if (userInfoData.isGuest == 1) {
      getPresenter().visitorGame();
    }
  }

  /**
   * Dispatches EventHomeBean by msgStrID. recLoginSuccess receives the same events, so an id
   * handled there reaches this method too and simply matches no branch.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGuideEventBus(EventHomeBean event) {
    if (event == null) {
      return;
    }

    if ("HOME_START_GAME".equals(event.msgStrID)) {
      startGame();
    } else if ("CLEAR_USER_INFO".equals(event.msgStrID)) {
      // The handler runs on the main thread, so EventBus hands the LogoutEvent to recLogout before
      // loginInit starts; in the background no new login is started here.
      DataMgr.getInstance().clear(this);
      EventBus.getDefault().post(new LogoutEvent());
      if (isFront) {
        L.d(TAG, "loginInit 1");
        GlobalData.sNewbieIsShowed = false;
        loginInit();
      }
    } else if ("SETTLEMENT_IKNOW".equals(event.msgStrID)) {
      if (!MyApp.isSplash) {
        HomePopup.getInstance().showAtHall();
      }
    } else if ("REFRESH_BASE_INFO".equals(event.msgStrID)) {
      getPresenter().getProtostarUserInfo();
    } else if ("USER_FORBIDDEN".equals(event.msgStrID)) {
      if (event.obj != null && event.obj instanceof String) {
        DialogUtils.showTip(this, "" + event.obj);
      } else {
        ToastUtils.showToast(MyApp.mContext, R.string.operation_failed);
      }
    } else if ("NET_CONNECTED".equals(event.msgStrID)) {
      L.d("NET_CONNECTED", "NET_CONNECTED 0" + isInitLogin);

      // Retries login only while the first login has not finished or no login data is held, so
      // taps on tab 1 and reconnects do not log in twice.
      if (!isInitLogin || loginData == null) {
        L.d("NET_CONNECTED", "NET_CONNECTED 1");
        requestLoginData();
      }
    } else if ("POP_SHARE_SIGN".equals(event.msgStrID)) {
      if (getPresenter() != null) {
        getPresenter().getShareSign();
      }
    } else if ("POP_GAME_EARNINGS_DISMISS".equals(event.msgStrID)) {
      if (AppUtil.isGuest()) {
        Guide.getInst().showNewRedBagDialog();
      }
      if (getPresenter() != null && DialogUtils.dialogIsShowForPriorityCfg(2000103)) {
        getPresenter().getEarningsSituation();
      }
    } else if ("GAME_REQUEST_GUESTINFO".equals(event.msgStrID)) {
      getPresenter().guestLogin(mContext);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRecReddotEvent(DispatchReddotEvent dispatchReddotEvent) {
    if (dispatchReddotEvent == null || dispatchReddotEvent.reddotBean == null) {
      return;
    }
    // The item is stored before rendering so a later tap on the tab can apply its click rules.
    ReminderDataItemBean itemBean = dispatchReddotEvent.reddotBean;
    mRedDotDataMap.put(itemBean.key, itemBean);
    reddotLogic(itemBean);
  }

  /**
   * 接收底部未读消息数量
   *
   * @param event
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRecMsgReddotCountEvent(MsgRedDotCountEvent event) {

    if (event == null) {
      return;
    }
    // The me tab sits at index 2 in standard builds and 3 in walk builds.
    navigitionBar.setMsgPointCount(fragmentList.indexOf(myFg), event.count);
  }

  /**
   * 微信绑定成功后，刷新用户信息
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventBindWx(BindWxBean bindWxBean) {
    Log.e(TAG, "onEventBindWx");
    getPresenter().getProtostarUserInfo();
  }


  /**
   * Badges shown: only "task" and "hall" are handled, so a displayed "me" item is ignored. Type 1
   * is a plain dot, type 2 a count that must parse as a decimal integer, type 3 a text label; the
   * hall badge is cleared instead in the new visitor mode. Hidden: "me", "task" and "hall" lose
   * all three kinds of badge.
   */
  private void reddotLogic(ReminderDataItemBean itemBean) {
    if (itemBean.display) {
      int pos;
      switch (itemBean.key) {
        case "task":
          pos = fragmentList.indexOf(taskFg);
          break;
        case "hall":
          pos = fragmentList.indexOf(centerFg);
          break;
        default:
          return;
      }
      switch (itemBean.type) {
        case 1://hint 红点
          if(isNeedShowDot(pos)){
            navigitionBar.setHintPoint(pos,false);
          }else {
            navigitionBar.setHintPoint(pos, true);
          }
          break;
        case 2://数量
          if(isNeedShowDot(pos)){
            navigitionBar.setMsgPointCount(pos,0);
          }else{
            navigitionBar.setMsgPointCount(pos, Integer.parseInt(itemBean.label));
          }
          break;
        case 3://顶部文案
          if(isNeedShowDot(pos)){
            navigitionBar.setMsgPoint(pos,"");
          }else{
            navigitionBar.setMsgPoint(pos, itemBean.label);
          }
          break;
      }
    } else {
      int pos;
      switch (itemBean.key) {
        case "me":
          pos = fragmentList.indexOf(myFg);
          break;
        case "task":
          pos = fragmentList.indexOf(taskFg);
          break;
        case "hall":
          pos = fragmentList.indexOf(centerFg);
          break;
        default:
          return;
      }
      if (navigitionBar != null) {
        navigitionBar.setHintPoint(pos, false);
        navigitionBar.setMsgPointCount(pos, 0);
        navigitionBar.setMsgPoint(pos, "");
      }
    }
  }

  // 新游客模式下，大厅tab 不显示红点内容
  private boolean isNeedShowDot(int pos){
    return fragmentList.indexOf(centerFg) == pos && AppUtil.isGuest() && VisitorAndGuiderMode.isVisitorNewMode();
  }

  private void startLogcatManager() {
    String filepath = this.getCacheDir().getPath() + File.separator + "APP-Logcat";
    LogcatFileManager.getInstance().start(filepath);
  }

  private void stopLogcatManager() {
    LogcatFileManager.getInstance().stop();
  }


  // 任务、大厅 红点取消请求成功后，消除首页 小红点
  @Override
  public void onGlobalRequestsRequestSuccess(int type, RBResponse response) {
    // After the server confirms a cancel, the local hide rule runs for the matching tab: 206 task,
    // 207 hall, 208 me. A key with no stored item is skipped.
    switch (type) {
      case 206:
        ReminderDataItemBean itemTask = mRedDotDataMap.get("task");
        if (itemTask == null) {
          return;
        }
        redDotIsHide(itemTask, fragmentList.indexOf(taskFg));
        break;

      case 207:
        ReminderDataItemBean itemHall = mRedDotDataMap.get("hall");
        if (itemHall == null) {
          return;
        }
        redDotIsHide(itemHall, fragmentList.indexOf(centerFg));
        break;
      case 208:
        ReminderDataItemBean itemMe = mRedDotDataMap.get("me");
        if (itemMe == null) {
          return;
        }
        redDotIsHide(itemMe, fragmentList.indexOf(myFg));
        break;

    }
  }

  /**
   * On failure the badge stays as it was.
   */
  @Override
  public void onGlobalRequestsRequestFail(int type) {

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void recLogout(LogoutEvent event) {
    // Each item has display false and is delivered right away to onRecReddotEvent, which clears
    // the me, task and hall tab badges; the other keys are for subscribers elsewhere.
    List<ReminderDataItemBean> paramsList = new ArrayList<>();
    paramsList.add(new ReminderDataItemBean("me", false));
    paramsList.add(new ReminderDataItemBean("hall", false));
    paramsList.add(new ReminderDataItemBean("task", false));
    paramsList.add(new ReminderDataItemBean("wallet", false));
    paramsList.add(new ReminderDataItemBean("invite", false));
    paramsList.add(new ReminderDataItemBean("withdraw", false));
    paramsList.add(new ReminderDataItemBean("message", false));
    paramsList.add(new ReminderDataItemBean("withdraw_record", false));

    for (ReminderDataItemBean itemBean : paramsList) {
      EventBus.getDefault().post(new DispatchReddotEvent(itemBean));
    }

    if (GlobalData.sWebViewDialog != null) {
      GlobalData.sWebViewDialog.dismiss();
    }
    // Resets reminder versioning and guide flags so the next login starts as a fresh session.
    GlobalRedDotTask.getRemindersVersion = 0;
    Guide.getInst().logout();
    hallReady = false;
    showOpenGuide = false;
    isViewCreate = false;

    if (ConstString.isWalk()) {
      StepFragment stepFragment = this.stepFragment;
    } else {
      CenterFg centerFg = this.centerFg;
    }
    // Sends the user back to the main tab after logout.
    AppUtil.openHomeSeletedPage(this, getMainFragmentIndex());
    if (stepHandler != null) {
      stepHandler.removeCallbacksAndMessages(null);
    }
    walkTabClickPosition = -1;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void downloaderEvent(DownloaderEvent event) {
    // Code 1 asks for a download confirmation and code 2 shows progress; other codes are ignored.
    if (event.getDialogCode() == 1) {
      DialogUtils.showDownloaderReconfirmDialog(HomeActivity.this, event);
    } else if (event.getDialogCode() == 2) {
      if (downloaderProgressDialog == null) {
        downloaderProgressDialog = new DownloaderProgressDialog(this, event);
        downloaderProgressDialog.setOnDismissListener(dialogInterface -> {
          downloaderProgressDialog = null;
        });
      }
      downloaderProgressDialog.show();
    }
  }

  /**
   * Like requestLoginData, but it also loads loginData and dismisses the new red bag dialog for
   * registered users. Any guest, stored or new, ends in the guest hall; a new guest also gets
   * wiped preferences, a guest login and cleared login data first.
   */
  @Override
  public void loginInit() {
    DataMgr.getInstance().readConfig(this);
    UserInfoDataBean userInfoDataBean = DataMgr.getInstance().getUserInfoData();
    loginData = DataMgr.getInstance().getLoginData();

    if (userInfoDataBean != null && userInfoDataBean.isGuest != 1) {
      getPresenter().loginForProtostar();
      DialogUtils.dismissBykey(DialogUtils.NEW_RED_BAG_KEY);
    } else {
      if (userInfoDataBean == null) {

        PrefUtils.clearSP(this);
        if (AppUtil.isLoginUserInfo()) {
          getPresenter().guestLogin(this);
        }
        guestInit();
      }
      switchGuestHall();
    }
  }

  /**
   * Shows the description followed by the code in brackets, e.g. "timeout" and 1004 give
   * "timeout(1004)".
   */
  private void toast(int errCode, String errDesc) {
    toast(errDesc + "(" + errCode + ")");
  }

  private void toast(String msg) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  }

  /**
   * Outside the new visitor mode, a newbee who has not received the newbee reward and whose hall
   * is still closed gets the hall tab; everyone else gets the main tab. In standard builds both
   * choices are centerFg, so only walk builds see a difference.
   */
  private void initSelectTab() {
    if (!VisitorAndGuiderMode.isVisitorNewMode() && loginData != null && loginData.isNewbee == 1
            && loginData.newbeeReward != 1) {
      if (loginData.isOpenHall != 1) {
        selectTab(centerFg);
        return;
      }
    }
    selectTab(getMainFragment());
  }

  /**
   * A null argument falls back to stored config, and nothing happens when that is null too. The
   * hall is selected for non-newbees only on the first login of this instance, since isViewCreate
   * is then set.
   */
  private void initLoginData(ProtostarLoginDataBean loginData) {
    L.d("initLoginData", "initLoginData");

    if (loginData == null) {
      DataMgr.getInstance().readConfig(this);
      loginData = DataMgr.getInstance().getLoginData();
    }
    if (loginData == null) {
      return;
    }
    DataMgr.setMyInfo(this, loginData, null);

    AbstractAllPush.initUser(String.valueOf(loginData.userId), String.valueOf(loginData.isGuest));

    isNewbee = 0;
    if (loginData.gameCount < loginData.openHallCount) {
      isNewbee = 1;
    }

    L.d("initLoginData", "login info initLoginData:" + loginData.registerDay);
    registerDay = loginData.registerDay;

    if (!isViewCreate) {
      if (loginData.isNewbee != 1) {
        selectTab(centerFg);
      }
      isViewCreate = true;
    }
  }

  /**
   * A null argument falls back to stored config. A pending newbee reward (newbeeReward 1) puts the
   * guide into effect, selects the hall and opens the red bag dialog, whose confirm finishes the
   * guide and claims the packet. Otherwise the floating icon follows hasSystemReward.
   */
  private void refreshBaseInfo(BaseUserInfoDataBean baseUserInfoDataBean) {
    if (baseUserInfoDataBean == null) {
      DataMgr.getInstance().readConfig(this);
      baseUserInfoDataBean = DataMgr.getInstance().getBaseInfoData();
      loginData = DataMgr.getInstance().getLoginData();
    }
    if (baseUserInfoDataBean == null) {
      return;
    }

    if (loginData != null) {
      AbstractAllPush.initUser(String.valueOf(baseUserInfoDataBean.userId),
              String.valueOf(loginData.isGuest));
    }
    DataMgr.setMyInfo(this, null, baseUserInfoDataBean);

    isNewbee = 0;
    if (baseUserInfoDataBean.gameCount < baseUserInfoDataBean.openHallCount) {
      isNewbee = 1;
    }
    if (baseUserInfoDataBean.newbeeReward == 1) {
      Guide.getInst().guide = true;
      selectTab(centerFg);
      DialogUtils.showNewRedBagOpenedDialog(this, () -> {
                getPresenter().finishGuide();
                getPresenter().getProtostarRedPacket();
            },
              Guide.getInst().mSvNewBiew);
      mIvSystemRedPackage.setVisibility(View.GONE);
    } else {
      if (baseUserInfoDataBean.getHasSystemReward() == 1) {
        mIvSystemRedPackage.setVisibility(View.VISIBLE);
      } else {
        mIvSystemRedPackage.setVisibility(View.GONE);
      }
      // In the new guider mode, a newbee whose hall is already open has the guide finished at
      // once.
      if(VisitorAndGuiderMode.isGuiderNewMode() && baseUserInfoDataBean.isNewbee == 1 && baseUserInfoDataBean.isOpenHall == 1){
        getPresenter().finishGuide();
      }
    }

    if (!isViewCreate) {
      isViewCreate = true;
    }

  }

  /**
   * Stores the current date string followed by userId under the key and fetches sign-in data only
   * when the stored value differs, so one request per day per user; the value is written even when
   * no request was sent.
   */
  private void shareSign(final String loginShareSignDay) {
    L.d("shareSign", "shareSign");
    final String signDay = PrefUtils.getName(this, loginShareSignDay, "");
    final UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
    if (userInfoData == null) {
      return;
    }
    final String currentDate = DateUtils.getCurrentDate() + userInfoData.userId;
    if (signDay == null || currentDate == null || !currentDate.equals(signDay)) {
      getPresenter().getShareSign();
    }

    PrefUtils.setName(this, loginShareSignDay, currentDate);
  }

  /**
   * Marks today as done without fetching; finishGuideSuccess uses the key LOGIN_SHARE_SIGN_DAY,
   * which is not the key the first tab checks.
   */
  private void shareSignSetPref(final String loginShareSignDay) {
    final UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
    if (userInfoData == null) {
      return;
    }
    final String currentDate = DateUtils.getCurrentDate() + userInfoData.userId;
    PrefUtils.setName(this, loginShareSignDay, currentDate);
  }

  /**
   * The progress, start-game, request, visitor-game and remind callbacks below are empty, so those
   * presenter results change nothing on this screen.
   */
  @Override
  public void hideProgressDialog() {
  }

  @Override
  public void showProgressDialog() {
  }


  @Override
  public void startGameSuccess() {

  }


  @Override
  public void onRequestSuccess(int type, RBResponse response) {

  }

  @Override
  public void onRequestFail(int type) {

  }


  @Override
  public void visitorGameSuccessSuccess(GuestGameDataBean data) {

  }

  @Override
  public void remindEnsureSuccess() {

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFolderPageCloseEvent(FolderPageCloseEvent event) {
  }

  public void back2App() {
    // Position 0 holds taskFg only in standard builds, so the task page is reloaded only there.
    if (mCurPosition == 0 && taskFg != null) {
      taskFg.reloadUrl();
    }
    if (centerFg != null) {
      centerFg.back2App();
    }
  }

  /**
   * 显示奖励弹窗
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void recShowRewardDialog(ShowRewardDialogEvent event) {
    // Events with no key or a count of 0 or less are dropped.
    if (event == null || TextUtils.isEmpty(event.key) || event.count <= 0) {
      return;
    }
    // With no usable reward-dialog config, the generic success share dialog is shown.
    if (GlobalData.sRewardDialogConfigBean == null || GlobalData.sRewardDialogConfigBean.styles == null
        || GlobalData.sRewardDialogConfigBean.styles.size() <= 0
        || GlobalData.sRewardDialogConfigBean.bizId == null
        || GlobalData.sRewardDialogConfigBean.bizId.size() <= 0) {
      showRewardShareDialog(null, ResourceUtils.getString(R.string.get_success), event.count);
      return;
    }

    // Every bizId whose key matches and every style whose id matches opens a dialog, so duplicates
    // in the config show several. A non-share style shows an auto-dismissing ticket dialog (1000
    // ms) to registered users only; a guest then sees nothing, because isShowShare is already
    // true.
    boolean isShowShare = false;
    for (RewardDialogConfigBean.BizIdBean bizIdBean : GlobalData.sRewardDialogConfigBean.bizId) {
      if (TextUtils.equals(bizIdBean.key, event.key)) {
        for (RewardDialogConfigBean.StylesBean stylesBean : GlobalData.sRewardDialogConfigBean.styles) {
          if (bizIdBean.styleId == stylesBean.id) {
            isShowShare = true;
            if (stylesBean.share)
              showRewardShareDialog(stylesBean, bizIdBean.title, event.count);
            else if (!AppUtil.isGuest()) {
              Dialog dialog = new AddRedTicketDialog(this, event.count);
              dialog.show();
              HandlerUtil.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  if (null != dialog) {
                    dialog.dismiss();
                  }
                }
              }, 1000);
            }
          }
        }
      }
    }
    if (!isShowShare) {
      showRewardShareDialog(null, ResourceUtils.getString(R.string.get_success), event.count);
    }
  }

  /**
   * On a successful share the dialog's reward list is kept, and shareSuccessReward is requested;
   * its result arrives in shareSuccessRewardSuccess.
   */
  private void showRewardShareDialog(RewardDialogConfigBean.StylesBean stylesBean, String title, long count) {
    new RewardShareDialog(this, stylesBean, title, count, new RewardShareDialog.WxShareSuccessListener() {
      @Override
      public void onWxShareSuccess(List<Integer> rewardCountList) {
        mCurShareRewardCountList = rewardCountList;
        getPresenter().shareSuccessReward();
      }
    }).show();
    AppUtil.dataLog(AppDataLogCode.WDT00Y4HF_JDQAMELRKW_DDD678D62L);
  }

  /**
   * Receives every String posted on EventBus, as does onMessageRequestRewardInfoLaste. Only
   * "code-videoADReward" with code 1412, 1413 or 1414, e.g. "1413-videoADReward", asks for the
   * share reward; anything that fails to split is caught.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageVideoState(String data) {
    Log.d(TAG, data);
    try {
      if (data.contains("-")) {
        String code = data.split("-")[0];

        String type = data.split("-")[1];
        if ("videoADReward".equals(type)) {//视频广告播放完成
          if (code.equals("1412") || code.equals("1413")
              || code.equals("1414")) {
            getPresenter().shareSuccessReward();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Zips the income reminders with the alertConfig key-value. For each config element, title,
   * content and button are copied onto the first reminder of the same type. The merged list goes
   * to GrowDialogManager on the main thread, and an error tells H5 the dialog failed with status
   * 1.
   */
  private void getRemindIncome(boolean isH5Call) {
    final UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
    if (userInfoData == null) {
      DialogUtils.closeDialogToH5Status(false, -1);
      return;
    }
    Map<String, String> hashMap = new HashMap<>();
    hashMap.put("appId", GameConfig.appId);
    hashMap.put("userId", "" + userInfoData.getUserId());

    Observable<RemindIncomeBean> observable1 = RetrofitManager.getInstance()
        .getDefautService().remindIncome(hashMap).compose(TransformUtils.defaultSchedulers());
    final Map<String, String> form = new HashMap<String, String>();
    form.put("key", "alertConfig");
    Observable<KvBean> observable2 = RetrofitManager.getInstance()
        .getDefautService().getKvBean(form).compose(TransformUtils.defaultSchedulers());
    Observable.zip(observable1, observable2, new BiFunction<RemindIncomeBean, KvBean, List<RemindIncomeBean.DataBean>>() {
      @Override
      public List<RemindIncomeBean.DataBean> apply(RemindIncomeBean remindIncomeBean, KvBean kvBean) throws Exception {
        JsonArray jsonArray = new JsonParser().parse(kvBean.data.val).getAsJsonArray();
        Gson gson = new Gson();
        for (JsonElement element : jsonArray) {
          KvGrowDialogConfigBean dialog = gson.fromJson(element, KvGrowDialogConfigBean.class);
          for (RemindIncomeBean.DataBean data : remindIncomeBean.data) {
            if (TextUtils.equals(data.type, dialog.type)) {
              // 设置 config
              data.title = dialog.title;
              data.content = dialog.content;
              data.button = dialog.button;
              break;
            }
          }
        }
        return remindIncomeBean.data;
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxObserver<List<RemindIncomeBean.DataBean>>() {
          @Override
          public void _onNext(List<RemindIncomeBean.DataBean> data) {
            // H5 calls skip the priority check; native calls need priority config 2000106 to allow
            // the dialog.
            if (!DialogUtils.dialogIsShowForPriorityCfg(2000106) && !isH5Call) {
              return;
            }
            if (DialogUtils.sH5CallAppDialogTest) {
              RemindIncomeBean.DataBean dataBean1 = new RemindIncomeBean.DataBean();
              dataBean1.type = "friendPlay";
              dataBean1.lastTime = 11111111;
              dataBean1.count = 1;
              dataBean1.money = 100;
              dataBean1.button = "button";
              dataBean1.content = "content";
              data.clear();
              data.add(dataBean1);
            }
            GrowDialogManager.getInstance().showGrowDialog(data, HomeActivity.this);
          }

          @Override
          public void _onError(String msg) {
            DialogUtils.closeDialogToH5Status(false, 1);
          }
        });
  }

  public RelativeLayout getHomeRelativeLayout() {
    return homeRelativeLayout;
  }

  /**
   * Static, so it holds the web view of whichever instance resumed last; communicateH5 rebinds it
   * when the current layout's view differs.
   */
  @SuppressLint("StaticFieldLeak")
  public static FunWebView funWeb = null;

  /**
   * Results go to both the hidden web view and the share helper, because either may have started
   * the other activity.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (funWeb != null) {
      funWeb.onActivityResult(requestCode, resultCode, data);
    }
    Share.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Created and loaded on the first resume of each instance. Any receive error reloads the page.
   */
  private void communicateH5() {
    // The identity check skips reloading while funWeb already is this layout's view.
    if (funWeb != null && funWeb == findViewById(R.id.fun_webview_communicate)) {
      return;
    }
    funWeb = (FunWebView) findViewById(R.id.fun_webview_communicate);
    String url = WebViewUtils.assembleUrlIDs(mActivity, GameConfig.swebviewUrl);
    L.d(FunWebView.TAG, "init swebview load url: " + url);
    funWeb.loadUrl(url);
    funWeb.setCallback(new FunWebViewCallbackAdapter() {
      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        funWeb.reload();
      }
    });
  }

  /**
   * Sends tab taps to native-button actions by position. In walk builds the step tab uses
   * "centerBtn" and position 2 (game reward) has no action; in standard builds position 0 is task,
   * 1 hall, 2 me.
   */
  private void clickTab(int position) {

    if (ConstString.isWalk()) {
      switch (position) {
        case 0:
          // 步数
          NativeBtnMapHelper.getInstance().action(this, "centerBtn");
          break;
        case 1:
          // 任务
          NativeBtnMapHelper.getInstance().action(this, "taskBtn");
          break;
        case 3:
          // 我的
          NativeBtnMapHelper.getInstance().action(this, "meBtn");
          break;
      }
    } else {
      switch (position) {
        case 0:
          // 任务
          NativeBtnMapHelper.getInstance().action(this, "taskBtn");
          break;
        case 1:
          // 大厅
          NativeBtnMapHelper.getInstance().action(this, "centerBtn");
          break;
        case 2:
          // 我的
          NativeBtnMapHelper.getInstance().action(this, "meBtn");
          break;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void recOpenAppDialogEvent(OpenAppDialogEvent event) {
    if (event == null) {
      return;
    }

    // Dialogs H5 asks for by id skip dialogLogic's priority and once-a-day checks. 2000105 reposts
    // ShareSignBean(true), so onShowSignDialog skips its priority check, and 10000002 replays the
    // earnings-dismiss chain.
    switch (event.dialogId) {
      case 2000101:
        DialogUtils.showLevelUpPDialog(HomeActivity.this);
        break;
      case 2000103:
        getPresenter().getEarningsSituation();
        break;
      case 2000102:
        getPresenter().requestPopupLastdayreward();
        break;
      case 2000104:
        getPresenter().getRecommendPrentice();
        break;
      case 2000106:
        getRemindIncome(true);
        break;
      case 2000105:
        EventBus.getDefault().post(new ShareSignBean(true));
        break;
      case 10000002:
        EventBus.getDefault().post(new EventHomeBean("POP_GAME_EARNINGS_DISMISS"));
        break;
    }
  }

  @Override
  public void guestSuccess(UserInfoResultBean data) {
    // A non-zero errCode shows the description and code and stops before anything is stored.
    if (data.errCode != 0) {
      toast(data.errCode, data.errDesc);
      return;
    }
    // The nickname is URL-decoded before the user info is stored, so everything downstream sees
    // decoded text.
    data.data.nickName = com.dalsalia.protostar.util.Util.urlDecode(data.data.nickName);


    AbstractAllPush.initUser(String.valueOf(data.data.userId), "1");
    DataMgr.getInstance().updateUserInfo(this, data);
    CrashReport.setUserId(String.valueOf(data.data.userId));

    Log.d(TAG, "before is FirstGuestLogin");
    if (AppUtil.isFirstGuestLogin()) {
      getPresenter().uploadDeviceAndUserInfo();
    }

    if (!AppUtil.isLoginUserInfo()) {
      Guide.getInst().startGame();

    }

  }

  /**
   * The login is stored and applied before isInitLogin is set. A registered user goes on to
   * onLoginSuccess through LOGIN_READY and recLoginSuccess, a guest calls it directly, so it runs
   * once either way.
   */
  @Override
  public void loginForProtostarSuccess(ProtostarLoginDataBean loginData) {
    this.loginData = loginData;
    DataMgr.getInstance().updateLoginUserInfo(this, this.loginData);

    initLoginData(this.loginData);

    isInitLogin = true;

    EventBus.getDefault().post(new EventHomeBean("REFRESH_URL"));
    // Base info is fetched for registered users and for guests in the new visitor mode.
    if (loginData.isGuest != 1 || (AppUtil.isGuest() && VisitorAndGuiderMode.isVisitorNewMode())) {
      getPresenter().getProtostarUserInfo();
    }

    Log.d(TAG, "before is FirstGuestLogin:" + GlobalData.isLoginSuccess);

    if (AppUtil.isFirstGuestLogin()) {
      getPresenter().uploadDeviceAndUserInfo();
    }

    if (GlobalData.isLoginSuccess) {
      GlobalData.isLoginSuccess = false;
      LaunchDataLog.uploadLaunchDataLog(GlobalData.deviceSessionID);
    }

    if (!AppUtil.isLoginUserInfo()) {
      if (AppUtil.isGuest()) {
        Guide.getInst().startGame();
      }
    }

    if (loginData.isGuest != 1) {
      L.d("multiLogin", "loginForProtostarSuccess post");
      EventBus.getDefault().post(new EventHomeBean(LOGIN_READY));
    } else {
      L.d("multiLogin", "loginForProtostarSuccess not post");
      onLoginSuccess();
    }
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void recLoginSuccess(EventHomeBean event) {
    // The early REFRESH_TOKEN_DONE case applies only to registered users; a guest's
    // REFRESH_TOKEN_DONE falls through to onLoginSuccess.
    L.d("multiLogin", "recLoginSuccess:" + event.msgStrID);
    if (TextUtils.equals(event.msgStrID, REFRESH_TOKEN_DONE) && !isInitLogin && !AppUtil.isGuest()) {
      // The login sent with the expired token failed: send it with the new one.
      requestLoginData();
    } else if (TextUtils.equals(event.msgStrID, LOGIN_READY)
        || TextUtils.equals(event.msgStrID, REFRESH_TOKEN_DONE)) {
      onLoginSuccess();
    }
  }

  @Override
  public void loginForProtostarFail() {
    EventBus.getDefault().post(new EventHomeBean(LOGINFORPROTOSTARFAIL));
  }

  @Override
  public void finishGuideSuccess() {
    // The cached beans lose their newbee flag at once, so checks before the next refresh already
    // see the guide as finished.
    BaseUserInfoDataBean baseUserInfoDataBean = DataMgr.getInstance().getBaseInfoData();
    if (baseUserInfoDataBean != null) {
      baseUserInfoDataBean.isNewbee = 0;
    }
    final ProtostarLoginDataBean loginData = DataMgr.getInstance().getLoginData();
    if (loginData != null) {
      loginData.isNewbee = 0;
    }
    shareSignSetPref("LOGIN_SHARE_SIGN_DAY");

    // The hall guide needs the first-screen config as well; if that is not in yet, the request
    // waits in showOpenGuide for GetFirstScreenCfgFinishedEvent.
    if (hallReady) {
      showOpenGuide();
    } else {
      showOpenGuide = true;
    }
  }

  private void showOpenGuide() {
    // Nothing happens until Guide reports at least CenterFg.MAIN_COUNT icons ready, and neither
    // flag is set again here. The post lets selection and guide run on a later main-loop pass.
    if (Guide.getInst().iconReady >= CenterFg.MAIN_COUNT) {
      L.i(TAG, "showOpenGuide");
      navigitionBar.post(() -> {
        selectTab(centerFg);

        // Guests, and halls with neither qualifying nor double style, get the plain guide; the
        // others get the qualifying guide.
        if (AppUtil.isGuest() || (!CenterFg.Qualifying && !CenterFg.doubleStyle)) {
          centerFg.showOpenGuide();
        } else {
          centerFg.showOpenGuideQualifying();
        }
      });
    }
  }

  @Override
  public void getProtostarUserInfoSuccess(BaseUserInfoDataBean data) {
    // Stored and written to config before refreshBaseInfo, so its fallback reads the same data.
    this.data = data;
    DataMgr.getInstance().setBaseInfoData(this.data);
    DataMgr.getInstance().writeConfig(this);
    refreshBaseInfo(this.data);
  }

  @Override
  public void getProtostarRedPacketSuccess(GetRedPacketDataBean data) {
    // Ends the guide, clears the cached newbeeReward until the new base info arrives, and outside
    // the new guider mode moves to the task tab; the sticky event also reaches subscribers that
    // register later.
    Guide.getInst().guide = false;
    getPresenter().getProtostarUserInfo();
    BaseUserInfoDataBean baseUserInfoDataBean = DataMgr.getInstance().getBaseInfoData();
    if (baseUserInfoDataBean != null) {
      baseUserInfoDataBean.newbeeReward = 0;
    }
    DialogUtils.dismissBykey(DialogUtils.NEW_RED_BAG_OPENED_KEY);

    EventBus.getDefault().post(new EventHomeBean("REFRESH_URL"));
    if(!VisitorAndGuiderMode.isGuiderNewMode() && navigitionBar != null){
      selectTab(taskFg);
    }
    EventBus.getDefault().postSticky(new DispatchAchievementEvent(true));
  }

  @Override
  public void openXtRedPackSuccess(XtRedPackBean.DataBean data) {
    if (myFg != null) {
      myFg.onShow();
    }

    OpenXtRedDialog dialog = new OpenXtRedDialog(this, data.getRewardMoney());
    dialog.show();
    // The dialog's tab callback jumps to the task tab.
    dialog.setOnselectTabListener(() -> selectTab(taskFg));
  }

  @Override
  public void openXtRedPackFaile() {
    data.setHasSystemReward(0);
  }

  @Override
  public void getShareCountSuccess(OnlyCountBean.DataBean data) {
    GlobalData.sCurShareCount = data.count;
  }

  @Override
  public void shareSuccessRewardSuccess(OnlyCountBean.DataBean data) {
    // The server's count is stored even when there is no reward list to show a dialog from.
    if (data != null) {
      int count ;
      if (mCurShareRewardCountList != null
          && mCurShareRewardCountList.size() > 0) {
        // The reward is picked by the share count from before this share and capped at the last
        // entry: for [10, 20, 30], count 1 gives 20 and count 5 gives 30.
        if (GlobalData.sCurShareCount > mCurShareRewardCountList.size() - 1) {
          count = mCurShareRewardCountList.get(mCurShareRewardCountList.size() - 1);
        } else {
          int curShareCount = GlobalData.sCurShareCount;
          count = mCurShareRewardCountList.get(curShareCount);
        }
        Dialog dialog = new AddRedTicketDialog(this, count);
        dialog.show();
        HandlerUtil.getHandler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if (null != dialog) {
              dialog.dismiss();
            }
          }
        }, 1000);
      }
      GlobalData.sCurShareCount = data.count;
    }
  }

  @Override
  public void adSuccessRewardSuccess(OnlyCountBean.DataBean data) {
    // Forwards the server's count as a RequestRewardLastBean for other subscribers.
    EventBus.getDefault().post(new RequestRewardLastBean("requestRewardLast", data.count));
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageRequestRewardInfoLaste(String data) {
    L.d("hhh", data);
    // Only this exact string triggers the ad reward. onMessageVideoState receives it too, but
    // splits it into code "adSuccessRewardSuccess" and type "1432", which match nothing there.
    if ("adSuccessRewardSuccess-1432".equals(data)) {
      getPresenter().adSuccessReward();
    }
  }

  @Override
  public void getRewardDialogConfigSuccess(KvBean.DataBean data) {
    if (data != null) {
      try {
        // Gson turns a null val into a null config, which recShowRewardDialog treats as missing
        // config.
        final RewardDialogConfigBean configBean = new Gson().fromJson(data.val, RewardDialogConfigBean.class);
        GlobalData.sRewardDialogConfigBean = configBean;
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void getShareSignSuccess(ShareSignResultBean data) {
    // The result is stored first because processingSignData reads it back from preferences; while
    // version info is pending, it waits there for a later ShareSignBean event.
    PrefUtils.setShareSignResultInfo(this, GjsonUtil.GsonString(data));
    if(!UpdateVersion.isHasVersionInfo(this)){
      processingSignData();
    }
  }

  @Override
  public void getKvPopupsettingSuccess(KvBean.DataBean data) {
    onResponsePopupsettingCode(data);
  }

  @Override
  public void getDialogPriorityCfgSuccess(KvBean.DataBean data) {

  }

  @Override
  public void getShareSignRequestSuccess() {

    EventBus.getDefault().post(new EventHomeBean("REFRESH_URL"));
    // The amount and type id go into the event before willGetReword is reset below.
    EventBus.getDefault().post(new ShowRewardDialogEvent(willGetRewordTypeId, willGetReword));

    DialogUtils.dismissBykey(DialogUtils.SHARE_SIGN_KEY);
    willGetReword = 0;
  }

  @Override
  public void requestPopupLastdayrewardSuccess(PopupLastDayRewardBean.DataBean data) {
    onResponsepopupLastdayreward(data);
  }

  @Override
  public void getEarningsSituationSuccess(GetEarningsSituation.DataBean data) {
    // Shown when at least one friend paid tribute and the reward is positive; otherwise H5 is told
    // status 0.
    if (DialogUtils.sH5CallAppDialogTest ||
        (data != null && data.friends != null && data.friends.size() > 0 && data.tributeReward > 0)) {
      EarningsSituationDialog earningsSituationDialog = new EarningsSituationDialog(mContext,
          data.tributeReward, data.tributeFriendNum, data.friends);
      earningsSituationDialog.show();
      AppUtil.dataLog(AppDataLogCode.WDT00Y4HF_JDQAMELRKW_JMLXN5OSGP);
    } else {
      DialogUtils.closeDialogToH5Status(false, 0);
    }
  }

  @Override
  public void getRecommendPrenticeSuccess(GetRecommendPrentice.DataBean data) {
    if (DialogUtils.sH5CallAppDialogTest ||
        (data != null && data.hasApprentice == 1)) {
      PrefUtils.setTime(HomeActivity.this, "recommendPrenticeLastday");
      RecommendPrenticeDialog recommendPrenticeDialog = new RecommendPrenticeDialog(
          mContext, data.headUrl, data.name, data.tributeReward);
      recommendPrenticeDialog.show();
      AppUtil.dataLog(AppDataLogCode.WDT00Y4HF_JDQAMELRKW_YZ20FDCN0C);
    } else {
      DialogUtils.closeDialogToH5Status(false, 0);
    }
  }

  @Override
  public void getNativeBtnMapSuccess(KvBean.DataBean data) {
    // An empty or malformed val keeps the previous GlobalData value; the same holds for the
    // key-value callbacks below.
    if (data != null && !TextUtils.isEmpty(data.val)) {
      try {
        final NativeBtnMap map = new Gson().fromJson(data.val, NativeBtnMap.class);
        GlobalData.sNativeBtnMap = map;
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void getNoShowShareBtnIdSuccess(KvBean.DataBean data) {
    if (data != null && !TextUtils.isEmpty(data.val)) {
      try {
        List<NoShowShareBtnId> noShowShareBtnIds = new Gson().fromJson(data.val, new TypeToken<List<NoShowShareBtnId>>() {
        }.getType());
        GlobalData.sNoShowShareBtnIds = noShowShareBtnIds;
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void getFriendsHelpSigninSuccess(KvBean.DataBean data) {
    if (data != null && !TextUtils.isEmpty(data.val)) {
      try {
        // Read by shareSignDialog: while friends-help sign-in is on, no share sign-in dialog
        // opens.
        final boolean sFriendsHelpSignin = new Gson().fromJson(data.val, FriendsHelp.class).friendsHelp;
        GlobalData.sFriendsHelpSignin = sFriendsHelpSignin;
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void getCalendarRemindCfgSuccess(KvBean.DataBean data) {
    if (data != null && !TextUtils.isEmpty(data.val)) {
      try {
        CalendarRemind sCalendarRemind = new Gson().fromJson(data.val, CalendarRemind.class);
        GlobalData.sCalendarRemind = sCalendarRemind;
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Shows the ticket dialog with amount and dismisses it after millis through the shared handler.
   */
  public void showRedPacket(String amount, long millis) {
    AddRedTicketDialog dialog = new AddRedTicketDialog(this, amount);
    dialog.show();
    HandlerUtil.getHandler().postDelayed(() -> {
      if (dialog != null) {
        dialog.dismiss();
      }
    }, millis);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void getFirstScreenCfgFinishedEvent(GetFirstScreenCfgFinishedEvent event) {
    // The second half of the meeting point with finishGuideSuccess: a waiting guide runs now,
    // otherwise hallReady records that the config has arrived.
    if (showOpenGuide) {
      showOpenGuide = false;
      showOpenGuide();
    } else {
      hallReady = true;
    }
  }


  public static final String JOB_SCHEDULER = "JobScheduler";
  public static final String ACCOUNT = "account";

  /**
   * A source-only marker with no members, so the compiler checks nothing about the values
   * stepSensorType takes.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface StepFrom {
  }

  /**
   * Intent extra read by onNewIntent to pick a tab by index.
   */
  public static final String INTENT_KEY_OPEN_PAGE = "openWhichPage";

  @Override
  public void onSensorChanged(SensorEvent event) {
    // A step counter reports the total since the last reboot, so its value replaces the count; a
    // step detector reports 1.0 per step, which adds one.
    int typeValue = event.sensor.getType();
    switch (typeValue) {
      case Sensor.TYPE_STEP_COUNTER: {
        currentStepCount = (int) event.values[0];
        break;
      }
      case Sensor.TYPE_STEP_DETECTOR: {
        if (event.values[0] == 1.0) {
          currentStepCount++;
        }
        break;
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    // 忽略
  }

  /**
   * Static so syncing continues across instances; it is created once, and startStep only restarts
   * its timer after that.
   */
  static Handler stepHandler;
  public static final String MAIN_OPEN = "main_open";

  /**
   * Created without a Looper, so it runs on the thread that built it, the main thread when
   * startStep is reached from onResume.
   */
  private static class StepHandler extends Handler {
    private final WeakReference<Activity> mActivity;

    public StepHandler(Activity activity) {
      mActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Each message syncs and queues the next one, so syncing repeats every MIN_WAKE_UP_INTERVAL
      // until removeCallbacksAndMessages stops it.
      stepSync(MAIN_OPEN);
      stepHandler.sendEmptyMessageDelayed(1, JobService.MIN_WAKE_UP_INTERVAL);
    }
  }

  /**
   * Only registered users with a non-zero userId report steps. Success sends status "1" and
   * failure status "0" to the pending H5 callback, if newProtocolInfo holds one.
   */
  public static void stepSync(String pField) {
    final UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
    if (userInfoData == null || userInfoData.isGuest != 0) {
      return;
    }
    HashMap<String, Object> stringStringHashMap = new HashMap<>();
    final UserInfoDataBean userInfoData1 = DataMgr.getInstance().getUserInfoData();
    if (userInfoData1 == null || userInfoData1.getUserId() == 0) {
      return;
    }
    stringStringHashMap.put("appId", GameConfig.appid);
    stringStringHashMap.put("userId", userInfoData1.getUserId());
    stringStringHashMap.put("deviceId", "" + AbstractShumei.getDeviceId());
    stringStringHashMap.put("stepType", 2);
    stringStringHashMap.put("step", currentStepCount);
    RetrofitManager.getInstance().getDefautService().stepReport(stringStringHashMap)
            .compose(TransformUtils.defaultSchedulers())
            .subscribe(new ExceptionObserver<StepInfoBean>() {

              @Override
              public void onSubscribe(Disposable d) {
              }

              @Override
              public void onNext(StepInfoBean pStepInfoBean) {
                StepInfoBean.StepInfoDataCallBackBean callBackBean = new StepInfoBean.StepInfoDataCallBackBean();
                callBackBean.status = "1";
                if (WebViewUtils.newProtocolInfo != null && WebViewUtils.newProtocolInfo.cbDispatcher != null) {
                  String jsStr = WebViewUtils.assembleJSResult(WebViewUtils.newProtocolInfo.cbDispatcher, WebViewUtils.newProtocolInfo.callbackId, GsonUtils.toJson(callBackBean));
                  WebViewUtils.evaluateJS(FunWebView.getInstance(), jsStr);
                }
              }

              @Override
              protected void onError(ApiException pE) {
                L.d(TAG, "=====onError=====" + pE.getMessage());
                StepInfoBean.StepInfoDataCallBackBean callBackBean = new StepInfoBean.StepInfoDataCallBackBean();
                callBackBean.status = "0";
                if (WebViewUtils.newProtocolInfo != null && WebViewUtils.newProtocolInfo.cbDispatcher != null) {
                  String jsStr = WebViewUtils.assembleJSResult(WebViewUtils.newProtocolInfo.cbDispatcher, WebViewUtils.newProtocolInfo.callbackId, GsonUtils.toJson(callBackBean));
                  WebViewUtils.evaluateJS(FunWebView.getInstance(), jsStr);
                }
              }
            });
  }

  // 依次尝试计步传感器、步测传感器，都不可用时用加速度传感器计步
  private void addCountStepListener() {
    // Sensors are set up only once per registration cycle. The step counter is preferred, then the
    // step detector, then the accelerometer through StepCount.
    if (stepSensorType == -1) {
      sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
      Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
      Sensor detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
      if (countSensor != null) {
        stepSensorType = 19;
        L.d(TAG, "Sensor.TYPE_STEP_COUNTER");
        sensorManager.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_NORMAL);
      } else if (detectorSensor != null) {
        stepSensorType = 18;
        L.d(TAG, "Sensor.TYPE_STEP_DETECTOR");
        sensorManager.registerListener(this, detectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
      } else {
        stepSensorType = 1;
        L.d(TAG, "Count sensor not available!");
        addBasePedometerListener();
      }
    }
  }

  /**
   * StepCount's detector gets accelerometer events at UI rate and passes its count back through
   * the listener; registerListener returns false when no accelerometer is available.
   */
  private void addBasePedometerListener() {
    mStepCount = new StepCount();
    Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    boolean isAvailable = sensorManager.registerListener(mStepCount.getStepDetector(),
            sensor, SensorManager.SENSOR_DELAY_UI);
    mStepCount.initListener(stepCount -> currentStepCount = stepCount);
    if (isAvailable) {
      L.d(TAG, "加速度传感器可以使用");
    } else {
      L.d(TAG, "加速度传感器无法使用");
    }
  }

  /**
   * A non-positive interval disables scheduling. Otherwise any queued sync is dropped and the
   * countdown restarts: with 60000 ms, each resume pushes the next sync to 60 s later.
   */
  public static void startStep() {

    if (JobService.MIN_WAKE_UP_INTERVAL > 0) {

      if (stepHandler == null) {
        stepHandler = new StepHandler(instance);
        stepHandler.sendEmptyMessageDelayed(1, JobService.MIN_WAKE_UP_INTERVAL);
      }else{
        stepHandler.removeCallbacksAndMessages(null);
        stepHandler.sendEmptyMessageDelayed(1, JobService.MIN_WAKE_UP_INTERVAL);
      }
    }
  }

  /**
   * The new interval also applies to the next reschedule in StepHandler; a value of 0 or less
   * makes startStep do nothing, leaving any queued message in place.
   */
  public static void resetStep(long time) {
    JobService.MIN_WAKE_UP_INTERVAL = time;
    startStep();
  }

  public static void start(Activity activity) {
    Intent intent = new Intent(activity, HomeActivity.class);
    // CLEAR_TOP brings an existing home instance forward and closes activities above it, and
    // onNewIntent can then pick the tab.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
  }

  private void checkUpdate() {
    UpdateVersion.checkVersion(this, Update.EntryType.centerFg, new UpdateVersion.UpdateVersionListener() {
      @Override
      public void callback() {
        L.d(TAG, "checkUpdate callback=====");
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onJoinRoomEvent(JoinRoomEvent event) {
    L.d("JoinRoomEvent", "recEvent");
    // Events without a room id are dropped; the number-input dialog is closed before the room game
    // opens.
    if (event == null || TextUtils.isEmpty(event.roomId)) {
      L.d("JoinRoomEvent", event == null ? "event == null" : "roomId = " + event.roomId);
      return;
    }
    L.d("JoinRoomEvent", "invoke ");
    if (event.numberPanel != null && event.numberPanel.getInputNumberDialog() != null) {
      event.numberPanel.getInputNumberDialog().dismiss();
    }
    AppUtil.openXiongMaoRoomGame(this, "", event.roomId);

  }

  private void preloadFeedAD() {
    // A new slot is built and loaded only when no slot exists or no ad is cached for its id. The
    // throwaway ViewGroup with an empty onLayout serves as the container the loader needs.
    if (null == MyApp.preAdSlot || !NewsFeedAD.hasNewsFeedAD(MyApp.preAdSlot.getmId())) {
      MyApp.preAdSlot = new ADSlot.Builder()
              .setAppId(ConstString.adAppId)
              .setPreload(true)
              .setAppKey(ConstString.adAppKey)
              .setMid(ConstString.h5FeedAd)
              .setImageAcceptedSize(640, 320)
              .build();
      Log.d(TAG, "onPreFeedAD");
      ViewGroup layout = new ViewGroup(this) {
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {

        }
      };
      new NewsFeedAD().loadNewsFeedAD(HomeActivity.this, layout, MyApp.preAdSlot, new NewsFeedADListener() {
        @Override
        public void onNoAD(ADError error) {
          feedAdStatusToH5(-1);
          // After a failure the load is retried while feedADCount is below 3, so at most three
          // retries in a row; a shown ad resets the count to 0.
          if (GlobalData.feedADCount < 3) {
            preloadFeedAD();
            GlobalData.feedADCount++;
          }
          Log.e(TAG, "onPreNoAD " + error.getMessage());
        }

        @Override
        public void onFeedADLoaded(INewsFeedAD iNewsFeedAD) {
          Log.d(TAG, "onPreFeedADLoaded ");
        }

        @Override
        public void onADCreativeClick(View creativeView) {
          Log.d(TAG, "onPreADCreativeClick");
        }

        @Override
        public void onADShow() {
          feedAdStatusToH5(0);
          GlobalData.feedADCount = 0;
          Log.d(TAG, "onPreADShow");
        }
      });
    }
  }

  /**
   * Sends status code (-1 for no ad, 0 when shown) and data "1" to the page's cdFeedAdStatus
   * callback, but only when the hidden web view exists.
   */
  private void feedAdStatusToH5(int code) {
    Gson gson = new Gson();
    JsCallBackResultBean jsCallBackResultBean = new JsCallBackResultBean();
    jsCallBackResultBean.status = String.valueOf(code);
    jsCallBackResultBean.data = "1";
    String rbResponse = WebViewUtils.assembleJSResultTwo("cdFeedAdStatus", gson.toJson(jsCallBackResultBean));
    Log.d(TAG, "webviewUtil onMessage:" + rbResponse);
    if (funWeb != null) {
      WebViewUtils.evaluateJS(funWeb, rbResponse);
    }
  }

  @Override
  public void getCustomerServiceConfigSuccess(KvBean.DataBean data) {
    // Stores the customer-service config from val; an empty or malformed value keeps the previous
    // one.
    if (data != null && !TextUtils.isEmpty(data.val)) {
      try {
        final CustomerServiceConfig customerServiceConfig = new Gson().fromJson(data.val, CustomerServiceConfig.class);
        GlobalData.sCustomerServiceConfig = customerServiceConfig;
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
      }
    }
  }
}
