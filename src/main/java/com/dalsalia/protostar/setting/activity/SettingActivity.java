/*
 * Runs the account settings screen. It wires the layout's rows and title bar to a single click
 * handler, and fills their labels from stored preferences and shared user data every time the
 * screen resumes. It then reacts to results from the presenter, from global bind requests and from
 * the event bus. Clicks branch in onClick to login and bind screens, cache clearing, version
 * checks, web pages and a notification switch kept in shared preferences. A feed ad block stays
 * hidden until the presenter reports it open; after that, an ad is requested whenever the scroll
 * view reaches its exact bottom, and FeedADListener places the result.
 */
package com.dalsalia.protostar.setting.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalsalia.daemon.NotificationOnlineService;
import com.dalsalia.huyusdk.base.newsfeed.INewsFeedAD;
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedADListener;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.picasso.Picasso;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.BaseActivity;
import com.dalsalia.protostar.base.view.BaseAgentWebActivity;
import com.dalsalia.protostar.bean.BindWxBean;
import com.dalsalia.protostar.bean.ExitLoginBean;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.SettingConfigBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.appbean.WxUserInfoBean;
import com.dalsalia.protostar.bean.eventbusbean.LogoutEvent;
import com.dalsalia.protostar.hall.delegate.ModuleDelegate;
import com.dalsalia.protostar.helper.global.GlobalRequests;
import com.dalsalia.protostar.home.util.homepop.HomePopup;
import com.dalsalia.protostar.login.activity.BindingMobileNumberActivity;
import com.dalsalia.protostar.setting.submodule.bindidcard.activity.BindIdCardActivity;
import com.dalsalia.protostar.usercenter.fragment.MyFg;
import com.dalsalia.protostar.util.AdvManager;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.AppUtile;
import com.dalsalia.protostar.util.DataCleanManager;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.Logger;
import com.dalsalia.protostar.util.NoFastClickUtils;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ResourceUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.protostar.util.Update;
import com.dalsalia.protostar.util.UpdateVersion;
import com.dalsalia.protostar.util.download.Downloader;
import com.dalsalia.protostar.util.permission.MiuiPermissionUtils;
import com.dalsalia.sdk.AppInstalled;
import com.dalsalia.sdk.GameFilePreDownLoadService;
import com.dalsalia.sdk.UserDefaultForLua;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.ConstString;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The annotation names SettingPresenter as the presenter type, reached through getPresenter(). The
 * class serves three roles: it is the View of the settings contract, the click listener for every
 * registered row, and the callback for global requests.
 */
@CreatPresenter(SettingPresenter.class)
public class SettingActivity extends BaseActivity<SettingContract.View, SettingPresenter> implements SettingContract.View, View.OnClickListener, GlobalRequests.GlobalRequestsRequestCallBack {

    private static final String TAG = MyFg.class.getSimpleName();
    private TextView setting_tv_bindiphone, setting_tv_bindwx, setting_tv_username, setting_tv_clear;
    private RelativeLayout setting_item_bindiphone, setting_item_bindwx, setting_item_clear, setting_item_score, setting_item_help, setting_item_bindidcard;
    private RelativeLayout setting_item_useragreement, setting_item_privacy_policy, setting_item_authority_management, setting_item_upadteversion;
    private RelativeLayout setting_item_notification;
    private View setting_item_bindwx_under_line, setting_item_bindiphone_under_line;
    private Button setting_exitbutton;
    private ImageView setting_img_notification;
    private TextView baseTitle_titleText;
    private RelativeLayout baseTitle_backleftre;
    /**
     * Every clickable row is gathered here so that setViewClickListener can attach this activity
     * in one loop. A row left out of this list never reaches onClick.
     */
    private List<RelativeLayout> relativeLayoutsList;
    private TextView tv_version;
    /**
     * Holds the last cache size text from DataCleanManager. If getTotalCacheSize throws, it keeps
     * the previous value, and it stays null if no read has ever succeeded.
     */
    private String isClearSize;
    private RelativeLayout debug_x5_debug;
    private RelativeLayout debug_x5_version;
    private ImageView settingBindPhoneIcon;
    /**
     * Points to the preferences file named by NotificationOnlineService.TAG. spBoolean mirrors its
     * defaultSwitch key, which reads as true when the key is absent, and the notification row
     * flips the flag and writes it back.
     */
    private SharedPreferences sp;
    private boolean spBoolean;

    private NestedScrollView nestedScrollView;

    private RelativeLayout feedADFrameLayout;
    private FrameLayout feedADContainer;
    private FrameLayout feedADVideo;
    private ImageView feedADImage;
    private TextView feedADDescText;
    private RelativeLayout feedADGDT;
    /**
     * These codes are compared with the value passed to setFeedADOpenState. Any value other than 1
     * keeps the ad block hidden and the scroll listener idle, and the state starts closed until
     * the presenter reports.
     */
    private final int FEED_AD_OPEN = 1;
    private final int FEED_AD_CLOSE = 0;
    private int feedADOpenState = FEED_AD_CLOSE;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        setting_exitbutton = (Button) getViewID(R.id.setting_exitbutton);
        tv_version = (TextView) getViewID(R.id.tv_version);

        setting_tv_bindiphone = (TextView) getViewID(R.id.setting_tv_bindiphone);

        setting_tv_bindwx = (TextView) getViewID(R.id.setting_tv_bindwx);
        setting_tv_username = (TextView) getViewID(R.id.setting_tv_username);
        setting_tv_clear = (TextView) getViewID(R.id.setting_tv_clear);
        baseTitle_titleText = (TextView) getViewID(R.id.baseTitle_titleText);
        baseTitle_backleftre = (RelativeLayout) getViewID(R.id.baseTitle_backleftre);
        setting_item_bindidcard = (RelativeLayout) getViewID(R.id.setting_item_bindidcard);
        setting_item_bindiphone = (RelativeLayout) getViewID(R.id.setting_item_bindiphone);
        setting_item_bindiphone_under_line = (View) getViewID(R.id.setting_item_bindiphone_under_line);

        setting_item_bindwx = (RelativeLayout) getViewID(R.id.setting_item_bindwx);
        setting_item_bindwx_under_line = (View) getViewID(R.id.setting_item_bindwx_under_line);

        setting_item_clear = (RelativeLayout) getViewID(R.id.setting_item_clear);
        setting_item_help = (RelativeLayout) getViewID(R.id.setting_item_help);
        setting_item_score = (RelativeLayout) getViewID(R.id.setting_item_score);
        setting_item_upadteversion = (RelativeLayout) getViewID(R.id.setting_item_upadteversion);
        setting_item_useragreement = (RelativeLayout) getViewID(R.id.setting_item_useragreement);
        setting_item_privacy_policy = (RelativeLayout) getViewID(R.id.setting_item_privacy_policy);
        setting_item_authority_management = (RelativeLayout) getViewID(R.id.setting_item_authority_management);
        settingBindPhoneIcon = (ImageView) getViewID(R.id.setting_bind_phone_icon);
        setting_item_notification = (RelativeLayout) getViewID(R.id.setting_item_notification);
        setting_img_notification = (ImageView) getViewID(R.id.setting_img_notification);
        // The order of this list does not matter, because every row gets the same listener and
        // onClick dispatches on the view id.
        relativeLayoutsList = new ArrayList<>();

        relativeLayoutsList.add(setting_item_useragreement);
        relativeLayoutsList.add(setting_item_privacy_policy);
        relativeLayoutsList.add(setting_item_authority_management);
        relativeLayoutsList.add(setting_item_upadteversion);
        relativeLayoutsList.add(setting_item_score);
        relativeLayoutsList.add(setting_item_help);
        relativeLayoutsList.add(setting_item_clear);
        relativeLayoutsList.add(setting_item_bindwx);
        relativeLayoutsList.add(setting_item_bindiphone);
        relativeLayoutsList.add(setting_item_bindidcard);
        relativeLayoutsList.add(baseTitle_backleftre);
        relativeLayoutsList.add(setting_item_notification);

        // The debug rows are registered for clicks in every build. Outside debug builds they are
        // set to GONE just below, which stops them from being tapped.
        debug_x5_version = (RelativeLayout) getViewID(R.id.setting_item_debug_x5_version);
        debug_x5_debug = (RelativeLayout) getViewID(R.id.setting_item_debug_x5_debug);
        relativeLayoutsList.add(debug_x5_version);
        relativeLayoutsList.add(debug_x5_debug);
        nestedScrollView = (NestedScrollView) getViewID(R.id.nestedScrollView);

        if (GameConfig.isDebug) {
        } else {
            debug_x5_version.setVisibility(View.GONE);
            debug_x5_debug.setVisibility(View.GONE);
        }
        initFeedADView();
        // Installs the bottom-of-scroll trigger for feed ads. It does nothing until
        // setFeedADOpenState stores the open code.
        nestedScrollViewOnScrollChangeListener();

        final View view = getViewID(R.id.layout_top);
        view.setOnClickListener(new View.OnClickListener() {
            // Keeps the last three click times with the oldest at index 0. All three are zero
            // before the first tap.
            long[] mHints = new long[3];

            @Override
            public void onClick(View v) {
                Log.d(TAG, "SettingActivity onClick");
                // 500ms 内连续点击三次打开测试对话框
                System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
                mHints[mHints.length - 1] = SystemClock.uptimeMillis();
                // Each tap drops the oldest time and appends the current one, so index 0 holds the
                // tap from two taps back. For example, taps at 1000, 1200 and 1400 ms give 1400 -
                // 1000 = 400, which is within 500, so the dialog opens. A fourth tap at 1500 then
                // compares against 1200 and opens the dialog again.
                if (SystemClock.uptimeMillis() - mHints[0] <= 500) {
                    showTestDialog();
                }
            }
        });

        // The prefs file is shared with the notification service name, so both sides read the same
        // defaultSwitch key.
        sp = getSharedPreferences(NotificationOnlineService.TAG, MODE_PRIVATE);

        spBoolean = sp.getBoolean("defaultSwitch", true);
        // Only the switch image is set here. The stored value is not written until the row is
        // tapped.
        if (spBoolean) {
            setting_img_notification.setBackground(getResources().getDrawable(R.drawable.switch_on));
        } else {
            setting_img_notification.setBackground(getResources().getDrawable(R.drawable.switch_off));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //一些页面数据的初始化放在这个方法里面方便每次跳转都更新数据
        refreshPageData();
    }

    /**
     * Rebuilds every account-dependent label from current storage. It is called from onResume and
     * from onRestart, so returning to this screen runs it twice, onRestart first. Row visibility
     * comes from the isGuest field of DataMgr's user data, while the button and bind label texts
     * come from AppUtil.isGuest(). A null user record counts as not a guest for visibility.
     */
    private void refreshPageData() {
        UserInfoDataBean userData = DataMgr.getInstance().getUserInfoData();
        if (userData != null && userData.isGuest == 1) {
            setting_item_bindiphone.setVisibility(View.GONE);
            setting_item_bindiphone_under_line.setVisibility(View.GONE);
            setting_item_bindwx.setVisibility(View.GONE);
            setting_item_bindwx_under_line.setVisibility(View.GONE);
            setting_item_notification.setVisibility(View.GONE);
        } else {
            setting_item_bindiphone.setVisibility(View.VISIBLE);
            setting_item_bindiphone_under_line.setVisibility(View.VISIBLE);
            setting_item_bindwx.setVisibility(View.VISIBLE);
            setting_item_bindwx_under_line.setVisibility(View.VISIBLE);
            setting_item_notification.setVisibility(View.VISIBLE);
        }

        try {
            // If this throws, isClearSize keeps its earlier value and the label shows the last
            // known size.
            isClearSize = DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setting_tv_clear.setText(isClearSize);
        String iphoneNum;
        // The name label is written only when an ID card is bound. Otherwise it keeps whatever the
        // layout or an earlier call put there.
        if (PrefUtils.getIsBindIdCard(this, false)) {
            setting_tv_username.setText(AppUtile.hideName(PrefUtils.getIdCardName(this, "")));
        }
        if (PrefUtils.getIsBindIphone(this, false)) {
            iphoneNum = PrefUtils.getIphoneNum(this, "");
            // Masks the middle four digits of an 11-character number: 12345678901 becomes
            // 123****8901, keeping the first three and last four characters. A stored number of
            // any other length leaves the label, icon and color unchanged.
            if (!"".equals(iphoneNum) && iphoneNum.length() == 11) {
                iphoneNum = iphoneNum.substring(0, 3) + "****" + iphoneNum.substring(7, iphoneNum.length());
                setting_tv_bindiphone.setText(iphoneNum);
                settingBindPhoneIcon.setVisibility(View.VISIBLE);
                setting_tv_bindiphone.setTextColor(getResources().getColor(R.color.c_f83));
            }
            // Logs one of two distinct codes through AppUtil.dataLog, depending on whether a phone
            // is bound.
            AppUtil.dataLog("SBW7XCDFXT RNYCXZ30F2 XGN8LJB9D4");
        } else {    //进入绑定手机号
            setting_tv_bindiphone.setText(getResources().getString(R.string.click_bind_phone));
            setting_tv_bindiphone.setTextColor(getResources().getColor(R.color.fe2a00));
            settingBindPhoneIcon.setVisibility(View.GONE);
            AppUtil.dataLog("SBW7XCDFXT RNYCXZ30F2 5ZH3ETVL35");
        }

        // Guests get the go-bind text on the account row and a login label on the exit button.
        // onClick checks the same flag to decide what that button does.
        if (AppUtil.isGuest()) {
            setting_tv_bindwx.setText(R.string.setting_go_bind);
            //游客登录,显示登录按钮
            setting_exitbutton.setText(R.string.setting_login);
        } else {
            setting_exitbutton.setText(R.string.setting_tuichu);
            //判断是否需要绑定微信
            if (PrefUtils.getIsBindWx(this, "isBindWx", false)) {
                // The bound name is read from preferences under wxName and formatted into the bind
                // string resource.
                setting_tv_bindwx.setText(String.format(ResourceUtils.getString(R.string.bind), PrefUtils.getWxName(this, "wxName", "")));
            } else {    //进入绑定微信
                setting_tv_bindwx.setText(R.string.setting_go_bind);
            }
        }
    }

    @Override
    public void initData() {
        // One-time setup: the title, the version label, and two presenter requests. Their results
        // come back through getSettingConfigSuccess and setFeedADOpenState.
        baseTitle_titleText.setText(R.string.title_setting);
        if (AppUtil.isGuest()) {
            //游客登录,显示登录按钮
            setting_exitbutton.setText(R.string.setting_login);
        }
        tv_version.setVisibility(View.VISIBLE);
        tv_version.setText(String.format(ResourceUtils.getString(R.string.version_name), "2.30.0"));
        //获取设置配置
        getPresenter().getSettingConfig();
        //获取FeedAD开启状态 (its Disposable is the presenter's to drop when the screen closes)
        getPresenter().addSubscription(getPresenter().getMyAndSettingFeedADOpenState());


    }

    @Override
    public void setViewClickListener() {
        setting_exitbutton.setOnClickListener(this);
        for (int i = 0; i < relativeLayoutsList.size(); i++) {
            relativeLayoutsList.get(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int i = v.getId();
        if (i == R.id.baseTitle_backleftre) {
            finish();
        } else if (i == R.id.setting_exitbutton) {//登录
            //判断当前是否是登录状态
            if (AppUtil.isGuest()) {
                AppUtil.getLoginType(this, "3", false);
                return;
            }
            // Logout order is as follows. Post LogoutEvent, then release the download and popup
            // singletons. Next clear DataMgr, module data and all shared preferences, which also
            // resets the bind and login flags read across this class. Finally open login type 0,
            // close this screen and stop the pre-download service.
            GlobalRequests.startWithAppLaunch();
            AppUtil.dataLog("SBW7XCDFXT RNYCXZ30F2 1IUBBWVVO3");
            EventBus.getDefault().post(new LogoutEvent());
            Downloader.getInstance().release();
            HomePopup.getInstance().release();
            DataMgr.getInstance().clear(this);
            ModuleDelegate.Instance.cleatData();
            PrefUtils.clearSP(this);
            AppUtil.getLoginType(this, "0", false);
            this.finish();
            GameFilePreDownLoadService.stopService();
        } else if (i == R.id.setting_item_debug_x5_debug) {
            debugShowX5Debug();
        } else if (i == R.id.setting_item_debug_x5_version) {
            debugShowX5Version();
        } else if (i == R.id.setting_item_bindiphone) {
            if (AppUtil.isGuest()) {
                intent = new Intent(this, AppUtil.getWxLoginActivity());
                this.startActivity(intent);
                return;
            }
            // Users with a bound phone go to the change-number screen, which is given the current
            // number. Others open the bind-phone flow with type 3.
            if (PrefUtils.getIsBindIphone(this, false)) { //更换手机号
                BindingMobileNumberActivity.startActivity(SettingActivity.this, PrefUtils.getIphoneNum(SettingActivity.this, ""));
                AppUtil.dataLog("SBW7XCDFXT RNYCXZ30F2 DP6FHB3I9A");
                AppUtil.dataLog("L1WHX7WITR L8XS1QR7NR MZXUPBAR32");
            } else {    //进入绑定手机号界面
                AppUtil.toBindPhoneType(this, 3);
                AppUtil.dataLog("L1WHX7WITR L8XS1QR7NR WGJTGCREYA");
            }
        } else if (i == R.id.setting_item_bindidcard) {
            if (AppUtil.isGuest()) {
                intent = new Intent(this, AppUtil.getWxLoginActivity());
                this.startActivity(intent);
                return;
            }
            // A bound ID card only produces a toast with the masked name. Unbound users are sent
            // to BindIdCardActivity.
            if (PrefUtils.getIsBindIdCard(this, false)) {
                ToastUtils.showToast(MyApp.mContext, String.format(ResourceUtils.getString(R.string.bind_idcard_colon) ,AppUtile.hideName(PrefUtils.getIdCardName(this, ""))));
                AppUtil.dataLog("SBW7XCDFXT RNYCXZ30F2 6XLQ2T89VE");
            } else {
                startActivity(new Intent(this, BindIdCardActivity.class));
                AppUtil.dataLog("SBW7XCDFXT RNYCXZ30F2 HQMYVJMP4U");
            }
        } else if (i == R.id.setting_item_bindwx) {
            if (AppUtil.isGuest()) {
                intent = new Intent(this, AppUtil.getWxLoginActivity());
                this.startActivity(intent);
                return;
            }
            // Ignores repeat taps within 500 ms, as judged by NoFastClickUtils, so a burst of taps
            // sends at most one bind request.
            if (!NoFastClickUtils.validClick(500)) {
                return;
            }
            // Binding requires the app checked by AppInstalled.hasWeixin. The request uses tag 11,
            // and onGlobalRequestsRequestSuccess and onGlobalRequestsRequestFail match on that tag
            // to route the result.
            if (AppInstalled.hasWeixin()) {
                if (!PrefUtils.getIsBindWx(this, "isBindWx", false)) {
                    GlobalRequests.bindWx(this, this, 11);
                    AppUtil.dataLog("SBW7XCDFXT RNYCXZ30F2 TA08L31O1C");
                } else {
                    ToastUtils.showToast(MyApp.mContext, String.format(ResourceUtils.getString(R.string.bind_wx), PrefUtils.getWxName(this, "wxName", "")));
                    AppUtil.dataLog("SBW7XCDFXT RNYCXZ30F2 16YR8KK1RK");
                }
            } else {
                ToastUtils.showToast(MyApp.mContext, R.string.please_install_wx);
            }
        } else if (i == R.id.setting_item_clear) {

            // Treats a label equal to the no_cache_num resource as an empty cache, so this check
            // depends on refreshPageData having written the size text. After clearing, the size is
            // read again and the label updated.
            if (ResourceUtils.getString(R.string.no_cache_num).equals(setting_tv_clear.getText().toString())) {
                ToastUtils.showToast(MyApp.mContext, R.string.no_cache);
            } else {
                DataCleanManager.clearAllCache(this);
                try {
                    isClearSize = DataCleanManager.getTotalCacheSize(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setting_tv_clear.setText(isClearSize);

                ToastUtils.showToast(MyApp.mContext, R.string.clean_cache_success);
            }
            AppUtil.dataLog("SBW7XCDFXT RNYCXZ30F2 ZX3D6PX1JZ");
        } else if (i == R.id.setting_item_help) {

            // Uploads log files under the help key before opening the help page.
            Logger.uploadLogFiletoServer(Logger.HELP_KEFU_UPLOAD);
            AppUtil.openWebWiew(this, GameConfig.helpUrl, getString(R.string.setting_text6));
            AppUtil.dataLog("SBW7XCDFXT RNYCXZ30F2 8LUGG342DG");
        } else if (i == R.id.setting_item_score) {
            AppUtil.openWebWiew(this, GameConfig.scoreUrl(), getString(R.string.setting_text5));
            AppUtil.dataLog("SBW7XCDFXT RNYCXZ30F2 ZPY9XC4IGF");

        } else if (i == R.id.setting_item_upadteversion) {
            // A one-second debounce, so rapid taps start at most one version check.
            if (!NoFastClickUtils.validClick(1000)) {
                return;
            }
            update();
            AppUtil.dataLog("SBW7XCDFXT RNYCXZ30F2 9DV3XXFUJF");
        } else if (i == R.id.setting_item_privacy_policy) {
            AppUtil.openWebWiew(this, GameConfig.privacyPolicyUrl, getString(R.string.setting_text9));

        } else if (i == R.id.setting_item_useragreement) {
            AppUtil.dataLog("SBW7XCDFXT RNYCXZ30F2 415D2BGD20");
            AppUtil.openWebWiew(this, GameConfig.userAgreementUrl, getString(R.string.title_useragreement));

        } else if (i == R.id.setting_item_notification) {
            // Flips the in-memory flag and the switch image, then saves with apply(). apply()
            // writes asynchronously, and initView reads the key back next time.
            if (spBoolean) {
                spBoolean = false;
                setting_img_notification.setBackground(getResources().getDrawable(R.drawable.switch_off));
            } else {
                spBoolean = true;
                setting_img_notification.setBackground(getResources().getDrawable(R.drawable.switch_on));
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("defaultSwitch", spBoolean);
            editor.apply();

        } else if (i == R.id.setting_item_authority_management) {
            MiuiPermissionUtils.gotoPermission();

        }
    }

    /**
     * No progress indicator is shown. This method, hideProgressDialog and the two onRequest
     * callbacks below do nothing.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void onRequestSuccess(int tag, RBResponse data) {

    }

    @Override
    public void onRequestFail(int tag) {

    }

    /**
     * Runs on the main thread for ExitLoginBean events. A null bean, or one whose isExitSuccess is
     * false, only shows a failure toast. On success it repeats the exit button's steps through
     * finish(), but it does not call GlobalRequests.startWithAppLaunch, clear module data or
     * preferences, or stop the pre-download service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitLogin(ExitLoginBean exitLoginBean) {
        if (exitLoginBean != null && exitLoginBean.isExitSuccess()) {
            AppUtil.dataLog("SBW7XCDFXT RNYCXZ30F2 1IUBBWVVO3");
            EventBus.getDefault().post(new LogoutEvent());
            Downloader.getInstance().release();
            HomePopup.getInstance().release();
            DataMgr.getInstance().clear(this);
            AppUtil.getLoginType(this, "0", false);
            this.finish();

        } else {
            ToastUtils.showToast(MyApp.mContext, R.string.exit_login_fail);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onGlobalRequestsRequestSuccess(int requestTag, RBResponse response) {
        // Only tag 11, the bind request sent from onClick, is handled. Other tags are ignored.
        if (requestTag == 11) {
            onBindWxSuccess(response);
        }
    }

    @Override
    public void onGlobalRequestsRequestFail(int requestTag) {
        if (requestTag == 11) {
            ToastUtils.showToast(MyApp.mContext, R.string.setting_bind_failed);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Sets the name label, which refreshPageData also does, and then refreshes. onResume
        // follows and refreshes once more.
        if (PrefUtils.getIsBindIdCard(this, false)) {
            setting_tv_username.setText(AppUtile.hideName(PrefUtils.getIdCardName(this, "")));
        }
        refreshPageData();
    }

    /**
     * Casts the tag 11 response to BindWxBean. An error code of 0 means success, and the label
     * then shows the nickname from DataMgr's stored user info. Any other code toasts the bean's
     * error description, and a null response does nothing.
     */
    private void onBindWxSuccess(RBResponse response) {
        if (response != null) {
            BindWxBean bean = (BindWxBean) response;
            if (bean.getErrCode() == 0) {
                WxUserInfoBean wxUserInfoBean = DataMgr.getInstance().getWxUserInfoBean();
                ToastUtils.showToast(MyApp.mContext, R.string.setting_bind_success);
                setting_tv_bindwx.setText(String.format(ResourceUtils.getString(R.string.bind), wxUserInfoBean.getNickname()));
            } else {
                ToastUtils.showToast(MyApp.mContext, bean.getErrDesc());
            }
        }
    }

    /**
     * 调试页面 显示X5内核信息
     */
    public void debugShowX5Version() {
        Intent intent = new Intent(this, BaseAgentWebActivity.class);
        intent.putExtra("url", "http://soft.imtt.qq.com/browser/tes/feedback.html");
        startActivity(intent);
    }


    /**
     * 调试页面 显示X5调试页
     */
    public void debugShowX5Debug() {
        Intent intent = new Intent(this, BaseAgentWebActivity.class);
        intent.putExtra("url", "http://debugtbs.qq.com");
        startActivity(intent);

    }

    //更新
    private void update() {
        // Reads config into DataMgr before checking user data. Without user data, no version check
        // starts and a request-failed toast appears.
        DataMgr.getInstance().readConfig(this);
        if (DataMgr.getInstance().getUserInfoData() != null) {
            UpdateVersion.checkVersion(this, Update.EntryType.setting);
        } else {
            ToastUtils.showToast(MyApp.mContext, R.string.request_failed);
        }
    }

    @Override
    public void getSettingConfigSuccess(KvBean.DataBean data) {
        // Parses the payload's val string as JSON into SettingConfigBean. Only a true
        // showIdentityAuth changes anything, and it can only show the ID card row, never hide it.
        // An empty val or malformed JSON leaves the row as the layout set it.
        if (data != null) {
            if (!TextUtils.isEmpty(data.val)) {
                try {
                    SettingConfigBean settingConfigBean = new Gson().fromJson(data.val, SettingConfigBean.class);
                    if (settingConfigBean.showIdentityAuth) {
                        if (setting_item_bindidcard != null) {
                            setting_item_bindidcard.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Opened by the triple tap. It shows the channel and sub-channel ids and switches the game log
     * flag on or off through UserDefaultForLua under the PROTOSTAR_GAMELOG_SWITCH key.
     */
    private void showTestDialog() {
        Dialog dialog = new Dialog(this);
        // 加载布局文件
        dialog.setContentView(R.layout.dialog_test);

        TextView textView = (TextView) dialog.findViewById(R.id.text_channel);

        textView.setText(ConstString.channelID + ", " + ConstString.subChannelID);

        dialog.findViewById(R.id.button_openGameLog).setOnClickListener(v -> {
            UserDefaultForLua.setBoolForKey("PROTOSTAR_GAMELOG_SWITCH", true);
        });
        dialog.findViewById(R.id.button_closeGameLog).setOnClickListener(v -> {
            UserDefaultForLua.setBoolForKey("PROTOSTAR_GAMELOG_SWITCH", false);
        });

        dialog.findViewById(R.id.button_test3).setOnClickListener(v -> {

        });

        dialog.findViewById(R.id.button_test4).setOnClickListener(v -> {

        });
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        // A new Dialog is built on every call. It closes on back press or on a touch outside it.
        dialog.setCancelable(true);
        dialog.show();
    }


    private void nestedScrollViewOnScrollChangeListener() {

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView1, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Runs only after the presenter has reported the open state.
                if (FEED_AD_OPEN == feedADOpenState) {
                    Log.d(TAG, "feedADOpenState get");
                    // The bottom is reached when scrollY equals content height minus viewport
                    // height. For example, 2400 px of content in an 1800 px view triggers at
                    // scrollY 600. The test is exact equality, and every return to the bottom
                    // sends another ad request into feedADFrameLayout.
                    if (scrollY == (nestedScrollView1.getChildAt(0).getMeasuredHeight() - nestedScrollView1.getMeasuredHeight())) {
                        AdvManager.getInstance().getFeedAD(feedADFrameLayout, new FeedADListener());
                    }
                }
            }
        });
    }

    /**
     * Looks up the ad views. feedADFrameLayout is the outer block that setFeedADOpenState shows
     * and the view registered for ad clicks; FeedADListener fills the others.
     */
    private void initFeedADView() {
        feedADFrameLayout = (RelativeLayout) getViewID(R.id.feedADLayout);
        feedADContainer = (FrameLayout) getViewID(R.id.frame_layout_container);
        feedADDescText = (TextView) getViewID(R.id.feed_ad_desc_text);
        feedADImage = (ImageView) getViewID(R.id.feed_ad_image);
        feedADVideo = (FrameLayout) getViewID(R.id.feed_ad_video);
        feedADGDT = (RelativeLayout) getViewID(R.id.feed_ad_gdt);
    }

    @Override
    public void setFeedADOpenState(int feedADState) {
        Log.d(TAG, "feedADOpenState set:" + feedADState);
        feedADOpenState = feedADState;
        if (feedADOpenState == FEED_AD_OPEN) {
            feedADFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the result of each bottom-of-scroll request. Template ads are placed by source
     * string: one marker puts the ad view in feedADGDT; the other puts it in feedADVideo when a
     * description exists and in feedADGDT otherwise. Non-template ads are shown only in image mode
     * 1, using the first image. Whenever an ad is placed, the whole outer block is registered as
     * its click area.
     */
    private class FeedADListener implements NewsFeedADListener {
        @Override
        public void onNoAD(ADError adError) {
            Log.d(TAG, "FeedAD onNoAD " + adError.getMessage() + " mid:" + ConstString.h5FeedAd);
        }

        @Override
        public void onFeedADLoaded(INewsFeedAD newsFeedAD) {
            if (newsFeedAD.isTemplate()) {
                if (newsFeedAD.source().contains("tencent_dev_render")) {
                    Log.d(TAG, "enter into tencent_dev_render");
                    // Existing children are removed first, so a repeat load replaces the previous
                    // ad instead of stacking on top of it.
                    feedADGDT.removeAllViews();
                    feedADGDT.addView(newsFeedAD.getAdView());
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(feedADFrameLayout);
                    newsFeedAD.registerViewForInteraction(feedADFrameLayout, clickViews);
                }
                if (newsFeedAD.source().contains("bytedance")) {
                    Log.d(TAG, "enter into bytedance online");
                    if (newsFeedAD.getDescription() != null) {//内容流
                        feedADVideo.setVisibility(View.VISIBLE);
                        feedADDescText.setText(newsFeedAD.getDescription());
                        TextPaint paint = feedADDescText.getPaint();
                        paint.setFakeBoldText(true);

                        feedADVideo.removeAllViews();
                        feedADVideo.addView(newsFeedAD.getAdView());
                        List<View> clickViews = new ArrayList<>();
                        clickViews.add(feedADFrameLayout);
                        newsFeedAD.registerViewForInteraction(feedADFrameLayout, clickViews);
                    } else {//Gdt
                        feedADGDT.removeAllViews();
                        feedADGDT.addView(newsFeedAD.getAdView());
                        feedADGDT.setVisibility(View.VISIBLE);
                        List<View> clickViews = new ArrayList<>();
                        clickViews.add(feedADFrameLayout);
                        newsFeedAD.registerViewForInteraction(feedADFrameLayout, clickViews);
                    }
                }
            } else {
                // A template ad whose source has neither marker, or a non-template ad in another
                // image mode, leaves the views untouched.
                Log.d(TAG, "onFeedADLoaded ImageMode:" + newsFeedAD.getImageMode());
                List<View> clickViews = new ArrayList<>();
                // 1: 大图模式
                if (newsFeedAD.getImageMode() == 1) {
                    Log.d(TAG, "enter into BIG_PICTURE");
                    feedADImage.setVisibility(View.VISIBLE);
                    feedADDescText.setText(newsFeedAD.getDescription());
                    TextPaint paint = feedADDescText.getPaint();
                    paint.setFakeBoldText(true);
                    // Loads the first image from the ad's list into feedADImage through Picasso.
                    Picasso.get().load(newsFeedAD.getImageList().get(0)).into(feedADImage);
                    Log.d(TAG, "newsFeedAD addr:" + newsFeedAD.getImageList().get(0));
                    clickViews.add(feedADFrameLayout);
                    newsFeedAD.registerViewForInteraction(feedADFrameLayout, clickViews);
                }
            }

        }

        @Override
        public void onADCreativeClick(View view) {
            // Clicks and impressions each log a fixed triple of codes through AppUtil.dataLog.
            AppUtil.dataLog("4UO221R6OC", "P1CTP1JBFZ", "BGOKU8WDR3");
        }

        @Override
        public void onADShow() {
            AppUtil.dataLog("4UO221R6OC", "P1CTP1JBFZ", "54KIX5L4IY");
        }
    }
}
