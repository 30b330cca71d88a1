/*
 * Runs the phone-number entry screen used for SMS login and for the phone-binding flows, choosing
 * titles, back-button visibility and analytics events from the launch extra entranceType. initView
 * restores per-day counters and reads the extras, initData loads the valid-prefix list, location
 * and configured texts, and setViewClickListener formats typed or pasted numbers into "xxx xxxx
 * xxxx" form. Pressing the login button runs toSendSms, which checks the digit count, the prefix
 * list and the daily number limit before getCode asks the presenter for a code. The presenter
 * reports back through sendSuccess, which opens LoginVerifyActivity with the returned code length.
 * An image-code dialog built by showInputCheckVerify shares the dialog, imgCodeEdit and
 * verifyImageCodeResultBean fields with those callbacks.
 */
package com.dalsalia.protostar.login.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.BaseActivity;
import com.dalsalia.protostar.bean.GPSBean;
import com.dalsalia.protostar.bean.LoginConfigBean;
import com.dalsalia.protostar.bean.ValidphoneDataBean;
import com.dalsalia.protostar.bean.ValidphoneResultBean;
import com.dalsalia.protostar.bean.VerifyCodeBean;
import com.dalsalia.protostar.bean.VerifyImageCodeResultBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.appbean.WxUserInfoBean;
import com.dalsalia.protostar.common.webview.WebViewActivity;
import com.dalsalia.protostar.login.activity.LoginWeChatActivity;
import com.dalsalia.protostar.login.activity.loginverify.LoginVerifyActivity;
import com.dalsalia.protostar.login.view.ClipControlEditText;
import com.dalsalia.protostar.util.AppDataLogCode;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DateUtils;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.LoginConfigDB;
import com.dalsalia.protostar.util.NoFastClickUtils;
import com.dalsalia.protostar.util.PermissionUtils;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ResourceUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.sdk.Feedback;
import com.dalsalia.sdk.LocationInfo;

import java.util.HashMap;

/**
 * Binds LoginPresenter as this screen's presenter; the activity acts as LoginView for the
 * presenter's callbacks and as the click listener for its own buttons.
 */
@CreatPresenter(LoginPresenter.class)
public class LoginActivity extends BaseActivity<LoginView, LoginPresenter>
        implements View.OnClickListener ,LoginView{

    /**
     * Values for entranceType, passed in by startActivity and compared in pageDot, initData,
     * onKeyDown, showTipsDialog and onClick.
     */
    public static final int LOGIN_BIND_PHONE = 1;
    public static final int WITHDRAW_CASH_BIND_PHONE = 2;//提现弹窗绑定手机
    public static final int SETTING_BIND_PHONE = 3;
    public static final int UPDATE_PHONE = 4;
    public static final int PHONE_LOGIN_BIND_WX = 101;//手机号登陆绑定微信
    /**
     * Default entranceType when no extra is given; initView logs its own event for this case.
     */
    public static final int SMS_LOGIN_PHONE = 0;

    /**
     * Event kinds passed to pageDot, which maps each one to a log code per entrance type.
     */
    public static final int DOT_TYPE_MAIN = 1;
    public static final int DOT_TYPE_COLSE = 2;
    public static final int LEAVE_PAGE = 20;
    public static final int DOT_TYPE_CONTACT_CUSTOMER_SERVICE = 3;
    public static final int DOT_TYPE_INPUT_PHONE_NUMBER = 4;
    public static final int DOT_TYPE_VERIFICATION_CODE = 5;
    public static final int DOT_TYPE_PAGE_LEAVE = 6;

    /**
     * Preference key for an underscore-separated list of numbers, read by toSendSms and cleared on
     * a new day.
     */
    private static final String LOGIN_PHONE_COUNT = "LOGIN_PHONE_COUNT";
    /**
     * Preference key holding the day value last seen by initView, used to detect a new day.
     */
    private static final String TODAY_INPUT_TIME = "INPUT_PHONE_CODE_TIME";
    private static final String TODAY_INPUT_CODE_COUNT = "INPUT_PHONE_CODE_RIGHT_COUNT";//今日验证码输入正确次数
    /**
     * Despite its name, this key stores wrongCount, the number of rejected phone prefixes today.
     */
    private static final String LAST_INPUT_PHONE = "INPUT_PHONE_NUM_WRONG_COUNT";//输入错误手机号的次数限制
    /**
     * DataMgr key for the valid-prefix data returned by getValidPhoneSuccess.
     */
    private static final String VALID_PHONE = "VALID_PHONE";//有效的手机号

    private Button loginBtn;
    private Button helpBtn;
    private ClipControlEditText loginPhone = null;
    /**
     * Holds the activity itself as a Context.
     */
    private Context context = this;
    /**
     * Count of numbers rejected by the prefix check today; at WRONG_COUNT_LIMIT getCode refuses to
     * send.
     */
    private int wrongCount;
    /**
     * Loaded from preferences and reset on a new day; sendSuccess increments it after a parsed
     * send response.
     */
    private int rightCount;
    /**
     * Set from the "fromLogout" extra; together with entranceType it decides whether the back key
     * goes to backClick.
     */
    private boolean isFromLogout = false;
    private TextView loginTitle;
    private AlertDialog dialog = null;
    private Dialog waiteDialog = null;
    private final String TAG = "LoginActivity";
    /**
     * True when WeChat user info was left in DataMgr by the WeChat login screen, which switches
     * the tip text and log codes.
     */
    private boolean isFromWeChat = false;

    public static int isRooted = -1;
    private EditText imgCodeEdit;
    private ImageView imgCode;
    /**
     * Short-lived guard set for 200 ms after a full image code is entered so the check request is
     * not sent twice.
     */
    private boolean prevent;

    /**
     * Four boxes that mirror the characters typed into imgCodeEdit, one character each.
     */
    private TextView[] loginImgCodeVerify = new TextView[4];
    private Toast mToast;

    private View changeLogin;
    private View loginBack;
    private WxUserInfoBean wxData;
    private TextView tv;
    private RelativeLayout wechatLoginLayout;
    private LinearLayout loginProtocolLayout;
    /**
     * Latest image-code response; its data must accompany the typed code when getVerifyCheckCode
     * is called.
     */
    VerifyImageCodeResultBean verifyImageCodeResultBean;

    /**
     * Stays SMS_LOGIN_PHONE (0) unless the launch extras carry another value.
     */
    private int entranceType = 0;
    /**
     * Dialog text shown by showTipsDialog, taken from the login-bind config in initData.
     */
    private String alertContent = "";

    /**
     * From the login-bind config; only when true does the back or skip action show a confirmation
     * dialog first.
     */
    private boolean isShowDialog = false;

    public LoginActivity() {
        this.prevent = false;
    }

    @Override
    public void initView() {
        // Uses the same slide pair as finish so opening and closing the screen animate alike.
        overridePendingTransition(R.anim.activity_from_bottom, R.anim.activity_to_bottom);

        loginBtn = (Button) findViewById(R.id.login_btn);
        helpBtn = (Button) getViewID(R.id.login_help);

        loginBack = getViewID(R.id.login_back);
        loginBack.setOnClickListener(this);

        loginBtn.setOnClickListener(this);

        getViewID(R.id.login_protocol).setOnClickListener(this);
        getViewID(R.id.login_privacy_policy).setOnClickListener(this);

        //输入手机号
        loginPhone = (ClipControlEditText) getViewID(R.id.login_phone_num);
        loginTitle = (TextView) getViewID(R.id.login_title);

        // Day rollover: if the stored day value differs from today's DateUtils.getDateToInt
        // result, the code count, the wrong-prefix count, the number list and the SMS send count
        // are all reset before they are used.
        long pre = PrefUtils.getLongValue(this, TODAY_INPUT_TIME, 0);
        rightCount = PrefUtils.getId(this, TODAY_INPUT_CODE_COUNT, 0);
        long todayYMD = DateUtils.getDateToInt(System.currentTimeMillis());
        L.d(TAG, "todayYMD" + todayYMD);
        if (pre != todayYMD) {// 新的一天，重置计数
            PrefUtils.setLongValue(this, TODAY_INPUT_TIME, todayYMD);
            PrefUtils.setId(this, TODAY_INPUT_CODE_COUNT, 0);
            PrefUtils.setId(this, LAST_INPUT_PHONE, 0);
            rightCount = 0;
            //手机号登录
            PrefUtils.setName(this,LOGIN_PHONE_COUNT, "");
            //获取验证码接口，防止快速点击次数清空
            PrefUtils.setSmsSendNum(this,0);
        }
        // Read after the possible reset, so on the first launch of a new day this is 0.
        wrongCount = PrefUtils.getId(this, LAST_INPUT_PHONE, 0);

        getViewID(R.id.login_help).setOnClickListener(this);

        toastAimView = getViewID(R.id.toast_aim);

        // Focus is requested in a posted Runnable so it runs once the field is attached and laid
        // out.
        loginPhone.post(new Runnable() {
            @Override
            public void run() {
                loginPhone.requestFocus();
            }
        });


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFromLogout = bundle.getBoolean("fromLogout", false);
            entranceType = bundle.getInt("entranceType", 0);
        }


        // The button starts disabled and afterTextChanged enables it as soon as the field holds
        // any text.
        loginBtn.setEnabled(false);
        changeLogin=getViewID(R.id.change_login);
        changeLogin.setOnClickListener(this);
        // Non-null only when WeChat login left temporary user info, which switches this screen
        // into a verification mode that hides the WeChat and protocol rows.
        wxData= DataMgr.getInstance().getValue(LoginWeChatActivity.WECHAT_TMP_INFO, WxUserInfoBean.class);

        tv = (TextView) getViewID(R.id.login_activity_tip);
        wechatLoginLayout = (RelativeLayout) getViewID(R.id.wechat_login_layout);
        loginProtocolLayout = (LinearLayout) getViewID(R.id.login_protocol_layout);
        if(wxData!=null){
            tv.setText(R.string.login_account_safe_check);
            isFromWeChat=true;
            hiddenView();
        }
      // Logs the page-shown event for the entrance type; pageDot logs nothing for types without a
      // mapping.
      pageDot(DOT_TYPE_MAIN);
        if(entranceType == SMS_LOGIN_PHONE){
            AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_B0R6MWC2HT_QRWY60LD0I);
        }

        // Requests an image code at startup, but getVerifyImageCodeSuccess only keeps a result
        // once imgCode exists, so this response is only logged unless the dialog is already built.
        getPresenter().getVerifyImageCode();
    }

    //隐藏键盘提示信息
    public static void hideKeyboard(View v) {
        // Static helper that hides the soft keyboard using the window token of any view on the
        // screen; a null service is ignored.
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    /**
     *
     * @param type(1:填手机号页面  2：关闭页面)
     */
    private void pageDot(int type) {

            //登录绑定手机
            if (1 == entranceType) {
                // Only entrance types 1, 3 and 2 have log codes, each with its own set; for any
                // other entranceType, or an event kind with no branch, nothing is logged.
                if (type == DOT_TYPE_MAIN) {
                    AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R H53H7OBP2D");
                } else if (type == DOT_TYPE_COLSE) {
                    AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R 7LDBV8F6YM");
                } else if (type == LEAVE_PAGE) {
                    AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R UYK8SFCPFK");
                } else if (type == DOT_TYPE_CONTACT_CUSTOMER_SERVICE) {
                    AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R K6SZD7BFVL");
                } else if (type == DOT_TYPE_INPUT_PHONE_NUMBER) {
                    AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R W78SVMZPVH");
                } else if (type == DOT_TYPE_VERIFICATION_CODE) {
                    AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R 8IA7N1JK1O");
                }
            } else if (SETTING_BIND_PHONE == entranceType) {
                //设置-绑定手机
                if (type == DOT_TYPE_MAIN) {
                    AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH 4LN6108AYB");
                } else if (type == DOT_TYPE_COLSE) {
                    AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH 1EGMD9K9SC");
                } else if (type == LEAVE_PAGE) {
                    AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH 8CRHD33FDZ");
                } else if (type == DOT_TYPE_CONTACT_CUSTOMER_SERVICE) {
                    AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH WFFQ9RQL2W");
                } else if (type == DOT_TYPE_INPUT_PHONE_NUMBER) {
                    AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH 3BOQ4KSUMF");
                } else if (type == DOT_TYPE_VERIFICATION_CODE) {
                    AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH VP0YHY6BZA");
                }
            } else if (WITHDRAW_CASH_BIND_PHONE == entranceType) {
                //提现弹窗绑定手机
                if (type == DOT_TYPE_MAIN) {
                    AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU 0YE3ML4NJT");
                } else if (type == DOT_TYPE_COLSE) {
                    AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU RUQ489AX7G");
                } else if (type == LEAVE_PAGE) {
                    AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU SZVTNHUFF8");
                } else if (type == DOT_TYPE_CONTACT_CUSTOMER_SERVICE) {
                    AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU 1UKQYI5WO0");
                } else if (type == DOT_TYPE_INPUT_PHONE_NUMBER) {
                    AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU ME2EE0Y8QP");
                } else if (type == DOT_TYPE_VERIFICATION_CODE) {
                    AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU A0PTS9H645");
                }
            }
    }

    /**
     * Runs on every stop, including when LoginVerifyActivity or a web page is opened on top, so
     * the leave event can be logged more than once per visit.
     */
    @Override
    protected void onStop() {
        super.onStop();
      pageDot(LEAVE_PAGE);
    }


    /**
     * Hides the WeChat login row and the protocol row; used in WeChat mode and whenever a binding
     * config is found.
     */
    private void hiddenView() {
       wechatLoginLayout.setVisibility(View.GONE);
       loginProtocolLayout.setVisibility(View.GONE);
    }

    @Override
    public void initData() {

        // Fetches the valid-prefix list only when no copy is cached in DataMgr;
        // getValidPhoneSuccess stores the result under the same key.
        ValidphoneDataBean validPhone = DataMgr.getInstance().getValue(VALID_PHONE, ValidphoneDataBean.class);
        if(validPhone==null){
            getPresenter().getValidPhone();
        }

        //登录时定位
        LocationInfo.getLocation(new LocationInfo.LocationCallback() {
            @Override
            public void onGetLocation(boolean isOK, HashMap<String, String> locationMap) {
                String errMsg = locationMap.get("errorMsg");
                // A non-empty "errorMsg" entry marks failure regardless of the isOK flag.
                if (errMsg != null && errMsg.length() > 0) {//错误
                    L.d(TAG, " err");
                } else {// there is a location return
                    L.d(TAG, " ok ");

                    //获取国家、省、城市、地区、经度、纬度、速度、海拔、精度、方位角
                    GPSBean gpsBean = new GPSBean();
                    gpsBean.gpsAccuracy = locationMap.get("Accuracy");
                    gpsBean.gpsAltitude = locationMap.get("Altitude");
                    gpsBean.gpsBearing = locationMap.get("Bearing");
                    gpsBean.gpsCity = locationMap.get("City");
                    gpsBean.gpsCountry = locationMap.get("Country");
                    gpsBean.gpsDistrict = locationMap.get("District");
                    gpsBean.gpsLatitude = locationMap.get("Latitude");
                    gpsBean.gpsLongitude = locationMap.get("Longitude");
                    gpsBean.gpsProvince = locationMap.get("Province");
                    gpsBean.gpsSpeed = locationMap.get("Speed");

                    DataMgr.getInstance().setValue("GPS_DATA", gpsBean);


                }
            }
        });

        //对绑定手机文案写死调整
        LoginConfigDB loginConfigDB = LoginConfigDB.getInstance(this);
        if(loginConfigDB!=null){
            // Binding at login: the back arrow is hidden and the help button becomes a skip
            // button, which onClick routes to showTipsDialog.
            if (LOGIN_BIND_PHONE == entranceType) {
                loginBack.setVisibility(View.GONE);
                helpBtn.setText(getString(R.string.skip));
                LoginConfigBean.LoginBindBean loginBindBean = loginConfigDB.getLoginBind();
                if(loginBindBean!=null){
                    if (!TextUtils.isEmpty(loginBindBean.getTitle())) {
                        loginTitle.setText(loginBindBean.getTitle());
                    }
                    if (!TextUtils.isEmpty(loginBindBean.getDetail())) {
                        tv.setText(loginBindBean.getDetail());
                    }
                    if (!TextUtils.isEmpty(loginBindBean.getAlertContent())) {
                        alertContent = loginBindBean.getAlertContent();
                    }

                    // Read even when alertContent is empty, so the dialog may show with an empty
                    // message.
                    isShowDialog=loginBindBean.isIsAlert();
                    loginTitle.setVisibility(View.VISIBLE);
                    hiddenView();
                }

            } else if (SETTING_BIND_PHONE == entranceType) {
                loginBack.setVisibility(View.VISIBLE);
                LoginConfigBean.SettingBindBean settingBindBean = loginConfigDB.getSettingBind();
                if(settingBindBean!=null){
                    if (!TextUtils.isEmpty(settingBindBean.getTitle())) {
                        loginTitle.setText(settingBindBean.getTitle());
                    }
                    // Settings binding hides the tip text entirely and shows only the configured
                    // title.
                    tv.setVisibility(View.GONE);
                    loginTitle.setVisibility(View.VISIBLE);
                    hiddenView();
                }

            } else if (WITHDRAW_CASH_BIND_PHONE == entranceType) {
                loginBack.setVisibility(View.VISIBLE);
                LoginConfigBean.WithdrawalBindBean withdrawalBindBean = loginConfigDB.getWithdrawalBind();
                if(withdrawalBindBean!=null){
                    if (!TextUtils.isEmpty(withdrawalBindBean.getTitle())) {
                        // Title and detail text are both passed through ResourceUtils.tishenDiff
                        // with the same string twice.
                        ResourceUtils.tishenDiff(loginTitle, withdrawalBindBean.getTitle(), withdrawalBindBean.getTitle());
                    }

                    if (!TextUtils.isEmpty(withdrawalBindBean.getDetail())) {
                        ResourceUtils.tishenDiff(tv, withdrawalBindBean.getDetail(), withdrawalBindBean.getDetail());
                    }
                    loginTitle.setVisibility(View.VISIBLE);
                    hiddenView();
                }
            } else if (UPDATE_PHONE == entranceType) {
                loginBack.setVisibility(View.VISIBLE);
            }

        }


        //检查权限
        PermissionUtils.checkPermission(this);
    }



    /**
     * Forwards the code length from a successful send straight to nextLoginVerify.
     */
    private void shumeiEvaluate(int digit){
        nextLoginVerify(digit);

    }

    @Override
    public void setViewClickListener() {
        // Reformats the number as the user types: spaces are kept only at positions 3 and 8, and
        // one is inserted whenever the rebuilt text reaches 4 or 9 characters. Example: typing
        // "1381" rebuilds as "138 1", and a full number ends as "138 1234 5678" (13 characters).
        // The setText call fires this watcher again, but the second pass rebuilds the same string
        // and stops.
        loginPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Empty text needs no formatting; afterTextChanged still disables the button.
                if (s == null || s.length() == 0)
                    return;
                StringBuilder sb = new StringBuilder();

                if (s != null && s.length() > 0) {
                    for (int i = 0; i < s.length(); i++) {
                        if (i == 3 || i == 8) {
                            sb.append(s.charAt(i));
                        } else {
                            if (s.charAt(i) != ' ') {
                                sb.append(s.charAt(i));
                            }
                        }

                        if (sb.length() == 4 || sb.length() == 9) {
                            if (sb.charAt(sb.length() - 1) != ' ') {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                    String sbStr = sb.toString();
                    String editStr = s.toString();
                    if (!sbStr.equals(editStr)) {
                        // index estimates where the cursor would land after reformatting, stepping
                        // past or back over an inserted space depending on whether a character was
                        // added or removed; it only decides whether to skip moving the cursor.
                        int index = start + 1;
                        if (sb.charAt(start) == ' ') {
                            if (before == 0) {
                                index++;
                            } else {
                                index--;
                            }
                        } else {
                            if (before == 1) {
                                index--;
                            }
                        }
                        // A leading "86" country code is dropped from the rebuilt text before it
                        // is set.
                        if(sb.toString().startsWith("86")){
                            loginPhone.setText(sb.toString().substring(2));
                        }else{
                            loginPhone.setText(sb.toString());
                        }

                        // Beyond 13 characters the cursor is left where setText put it.
                        if (index > 13) {
                            return;
                        }
                        loginPhone.setSelection(loginPhone.getText().length());

                    }
                }
                // 13 characters means 11 digits plus two spaces, so the number-entered event is
                // logged.
                if (loginPhone.getText().toString().length() == 13) {
                    //手机号输入完整
                    pageDot(DOT_TYPE_INPUT_PHONE_NUMBER);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enables the button for any non-empty text; toSendSms checks the length later.
                if (editable.toString().length() == 0) {
                    loginBtn.setEnabled(false);
                } else {
                    loginBtn.setEnabled(true);
                }

            }

        });

        // Only paste is handled: the clipboard text has a leading "86" or "+86" removed, then
        // blanks and letters stripped by replaceBlankAndLetter. Example: "+86 13812345678" becomes
        // " 13812345678" before stripping.
        loginPhone.addListener(new ClipControlEditText.EditTextClipListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {

                String str = getCopy();


                if (!TextUtils.isEmpty(str)) {
                    if (str.startsWith("86")) {
                        String replace = str.substring(2);
                        String stringWithoutBlankAndLetter = loginPhone.replaceBlankAndLetter(replace);
                        loginPhone.setText(stringWithoutBlankAndLetter);
                    }else  if(str.startsWith("+86")){
                        String replace = str.substring(3);
                        String stringWithoutBlankAndLetter = loginPhone.replaceBlankAndLetter(replace);
                        loginPhone.setText(stringWithoutBlankAndLetter);
                    }else {
                        String str1 = loginPhone.replaceBlankAndLetter(str);
                        loginPhone.setText(str1);
                    }
                }
            }
        });
    }

    /**
     * Returns the text of the first clipboard item, or null when the clip is missing, empty or has
     * no text.
     */
    public String getCopy() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0 && clipData.getItemAt(0) != null) {
            CharSequence text = clipData.getItemAt(0).getText();
            if (!TextUtils.isEmpty(text)) {
                return clipData.getItemAt(0).getText().toString();
            }
        }
        return null;
    }

    /**
     * Lets the presenter reach this activity as a plain Activity.
     */
    @Override
    public Activity getActivity() {
        return LoginActivity.this;
    }


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_login;
    }


    /**
     * Only request code 0 is logged; other codes are ignored.
     */
    @Override
    public void onRequestSuccess(int requestCode, RBResponse response) {
        Gson gson=new Gson();
        if(requestCode==0){
            L.d("LoginActivityonRequestSuccess",gson.toJson(response));
        }
    }

    @Override
    public void onRequestBack(int requestCode, int errorCode, Object response) {
    }

    /**
     * Shows a message for known send error codes and returns true when it did; false tells
     * sendSuccess to show the generic failure instead. Example: "6012" shows the invalid-code text
     * followed by "(6012)" and clears the image-code field.
     */
    private boolean checkError(String errcode, String errDesc) {
        boolean out = true;
        if ("6023".equals(errcode) || "6017".equals(errcode)
                || "6034".equals(errcode)||"6051".equals(errcode)) {
            if ("6023".equals(errcode)) {
                toastMsg(getString(R.string.login_err6023) + "(" + errcode + ")");
            } else if ("6017".equals(errcode)) {
                toastMsg(getString(R.string.login_err6017) + "(" + errcode + ")");
            } else if ("6034".equals(errcode)) {
                toastMsg(getString(R.string.login_err6034) + "(" + errcode + ")");
            } else if ("6051".equals(errcode)) {
                toastMsg(getString(R.string.login_err6051) + "(" + errcode + ")");
            }

            if (imgCodeEdit != null) {
                imgCodeEdit.setText("");
            }

        }else if  ("6011".equals(errcode)
                || "6012".equals(errcode) || "6013".equals(errcode)) {

            toastMsg(getString(R.string.login_send_code_invalid)
                    + "(" + errcode + ")");
            if (imgCodeEdit != null) {
                imgCodeEdit.setText("");
            }

        }   else if ("1011".equals(errcode)) {
            out = true;

            DialogUtils.showTip(this, errDesc);
        } else {
            out = false;
        }
        return out;
    }

    /**
     * Send result handler: 1011 shows the server tip, any other code but "2000" goes through
     * checkError, and a "2000" response with data leads to the verify screen.
     */
    @Override
    public void sendSuccess(VerifyCodeBean bean) {
        if (bean == null) {
            return;
        }

        if ("1011".equals(bean.getErrCode())) {
            DialogUtils.showTip(this, bean.getErrDesc());
            return;
        }



        if (!"2000".equals(bean.getErrCode())) {

            if (checkError(bean.getErrCode(),
                    bean.getErrDesc()))
            {
            } else {
                L.d("phoneVerifyCode ", "checkError ");
                toastMsg(
                        getString(R.string.login_send_code_fail)
                                + "(" + bean.getErrCode() + ")");
            }

            // When the image-code dialog is open, a failed send fetches a new image so the user
            // can retry with a fresh code.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    getPresenter().getVerifyImageCode();
                }
            }
            return;
        }

        // digit is the length of the SMS code; for example "6" opens LoginVerifyActivity with
        // codelength 6. A non-numeric value is reported to the crash reporter, shows an
        // unknown-error toast and leaves rightCount unchanged.
        if (bean.data != null) {
            try {

                shumeiEvaluate(Integer.parseInt(bean.data.digit));

                rightCount++;
            }catch(NumberFormatException e){
                e.printStackTrace();
                CrashReport.postCatchedException(e);
                toastMsg(""
                        + getString(R.string.unknow_error));
            }
        } else {
            toastMsg(""
                    + getString(R.string.unknow_error));
        }
    }

    /**
     * Shows the presenter's failure text as is.
     */
    @Override
    public void sendFaile(String errMsg) {
        toastMsg(""
                + errMsg);
    }

    /**
     * Caches bean.data for toSendSms's prefix check; a null bean leaves the cache empty, so
     * initData fetches again on the next launch.
     */
    @Override
    public void getValidPhoneSuccess(ValidphoneResultBean bean) {
        Gson gson = new Gson();
        L.d(getClass().toString() + "getValidPhone ", "getValidPhone " + gson.toJson(bean));
        if (bean != null) {
            DataMgr.getInstance().setValue(VALID_PHONE, bean.data);
            L.d("getValidPhone", "getValidPhone " + bean.getErrCode() + " " + bean.getErrDesc());
        }
    }

    /**
     * The image is shown and the response kept only once showInputCheckVerify has created imgCode;
     * before that, responses are only logged.
     */
    @Override
    public void getVerifyImageCodeSuccess(VerifyImageCodeResultBean bean) {
        Gson gson = new Gson();
        L.d("LoginActivityverifyImageCode",gson.toJson(bean));
        if(imgCode!=null){
            imgCode.setImageBitmap(stringToBitmap(bean.data.codeImage));
            verifyImageCodeResultBean=bean;
        }
    }

    /**
     * Request failures are only logged; no message reaches the user here.
     */
    @Override
    public void onRequestFail(int _reqCommand) {

        L.d(getClass().toString() + "onRequestFail", "false");
    }


    /**
     * Any earlier waiting dialog is dismissed first so at most one is on screen, and none is
     * opened once the activity is destroyed.
     */
    @Override
    public void showProgressDialog() {
        hideProgressDialog();
        if (!isDestroyed()) {
            waiteDialog = DialogUtils.showWaiting(this, 0L);
        }
    }

    @Override
    public void hideProgressDialog() {
        if (waiteDialog != null && waiteDialog.isShowing()) {
            waiteDialog.dismiss();
            waiteDialog = null;
        }
    }


    /**
     * In login binding with the alert enabled, a confirmation dialog is shown and its Runnable
     * leaves the screen and hides the keyboard; in every other case the screen is left at once.
     */
    private void showTipsDialog(){

        if(LOGIN_BIND_PHONE==entranceType && isShowDialog==true){
            //绑定手机弹窗提示
            AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R X0X51S41K9");

            DialogUtils.showTipsDialog(this, entranceType, alertContent, new Runnable() {
                @Override
                public void run() {
                    backClick();
                    AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R GAV0VRLACC");
                    if(loginPhone!=null){
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(loginPhone.getWindowToken(), 0);
                    }
                }
            });
        }else{
            backClick();
        }
    }


    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event is handled: when not binding at login and opened after
        // logout it goes home through backClick; other cases return false instead of calling
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            if (LOGIN_BIND_PHONE != entranceType && isFromLogout==true) {
               backClick();
                return true;
            } else {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves to the home screen: logs the WeChat exit event if relevant, sets
     * LoginVerifyActivity.isFromLoginVerify, opens home page index 1, logs the close event and
     * finishes.
     */
    private void backClick(){

        if(isFromWeChat==true){
            AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U 5ZN7Q69VMO");
        }

        LoginVerifyActivity.isFromLoginVerify = true;
        AppUtil.openHomeSeletedPage(this, 1);
       pageDot(DOT_TYPE_COLSE);
        finish();
    }

    /**
     * Daily cap on rejected prefixes; once reached, toSendSms stops checking prefixes and getCode
     * shows the frequency-limit toast instead of sending.
     */
    private final int WRONG_COUNT_LIMIT = 20;

    /**
     * Asks the presenter for a code, then disables the button for 500 ms to absorb repeated taps;
     * it is re-enabled only if the field still holds text.
     */
    private void getCode() {
        if (wrongCount >= WRONG_COUNT_LIMIT) {
            toastMsg(getText(
                    R.string.login_send_code_frequency_limit)
                    .toString());
        } else {


                getPresenter().getVerifyCheckNewCode(this, loginPhone.getPhoneText());

            loginBtn.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loginBtn != null && loginPhone != null) {
                        if (loginPhone.getPhoneText().length() > 0) {
                            loginBtn.setEnabled(true);
                        }
                    }
                }
            }, 500);

        }
    }


    /**
     * Image codes are four characters, matching the four loginImgCodeVerify boxes.
     */
    private int needImgCodeLength = 4;
    /**
     * Builds the image-code dialog: the image and refresh icon both request a new code, typed
     * characters are mirrored into the four boxes, and a full code triggers getVerifyCheckCode.
     * The dialog view's tag must be the AlertDialog; otherwise the method returns after requesting
     * an image, leaving dialog null and no watcher on imgCodeEdit.
     */
    private void showInputCheckVerify() {
        View detailDialogView = DialogUtils.showVerifyCodeDialog(this, new Runnable() {
            @Override
            public void run() {

            }
        });

        imgCode = (ImageView) detailDialogView.findViewById(R.id.verify_img_code);
        imgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().getVerifyImageCode();
            }
        });

        detailDialogView.findViewById(R.id.verify_img_code_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().getVerifyImageCode();
            }
        });

        imgCodeEdit = (EditText) detailDialogView.findViewById(R.id.verify_txt_code);
        this.getPresenter().getVerifyImageCode();



        loginImgCodeVerify[0] = detailDialogView.findViewById(R.id.code_txt1);
        loginImgCodeVerify[1] = detailDialogView.findViewById(R.id.code_txt2);
        loginImgCodeVerify[2] = detailDialogView.findViewById(R.id.code_txt3);
        loginImgCodeVerify[3] = detailDialogView.findViewById(R.id.code_txt4);

        Object tag = detailDialogView.getTag();
        if (tag == null || !(tag instanceof AlertDialog)) {
            return;
        }
        // The shadow view over the input forwards taps to imgCodeEdit and forces the keyboard
        // open.
        detailDialogView.findViewById(R.id.verify_txt_code_shadow).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imgCodeEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(imgCodeEdit, InputMethodManager.SHOW_FORCED);
            }
        });

        dialog = (AlertDialog) detailDialogView.getTag();


        imgCodeEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                L.d("afterTextChanged", s.toString());

                // Input past four characters restarts from the overflow: for "12345" the first
                // four are deleted, leaving "5". The delete re-enters this watcher with the
                // shorter text.
                if (s.toString().length() > needImgCodeLength) {
                    s.delete(0, needImgCodeLength);
                }

                for (int i = 0; i < loginImgCodeVerify.length; i++) {
                    loginImgCodeVerify[i].setText("");
                }
                // i advances inside substring(i, ++i), so box i gets character i; for "ab" boxes 0
                // and 1 show "a" and "b" and the rest stay empty.
                for (int i = 0; i < loginImgCodeVerify.length; ) {

                    if (i >= s.toString().length()) {
                        break;
                    }
                    loginImgCodeVerify[i].setText(s.toString().substring(i, ++i));

                }
                // A full code is submitted once; prevent then blocks further submissions for 200
                // ms. Without a stored image response a failure toast is shown instead.
                if (imgCodeEdit.getText().toString().length() == needImgCodeLength) {
                    if (!prevent) {
                        if(verifyImageCodeResultBean!=null){
                            AppUtil.dataLog("SBW7XCDFXT B0R6MWC2HT A9C0E5UX75");
                            getPresenter().getVerifyCheckCode(LoginActivity.this,
                                    verifyImageCodeResultBean.data,
                                    loginPhone.getPhoneText(),
                                    imgCodeEdit.getText().toString());
                        }else{
                            toastMsg("请求失败");
                        }

                    }
                    prevent = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            prevent = false;
                        }
                    }, 200);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        imgCodeEdit.post(new Runnable() {
            @Override
            public void run() {
                imgCodeEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flag 2 is InputMethodManager.SHOW_FORCED, the same flag used by the shadow
                // view's tap handler.
                imm.showSoftInput(imgCodeEdit, 2);
            }
        });
    }

    /**
     * Vertical toast offset, computed once from toastAimView's on-screen y plus 50; for example y
     * 400 gives 450. While it is 0, 300 is used.
     */
    private int toastViewYOffset = 0;
    private View toastAimView;
    /**
     * One Toast is created and reused: later calls only replace its text and show it again, so
     * rapid messages update one toast rather than queueing.
     */
    private void toastMsg(String msg) {

        TextView txt = null;
        if (mToast != null) {
            if (mToast.getView() != null) {

                txt = ((TextView) mToast.getView().findViewById(R.id.toast_str));
            }
        } else {

            mToast = new Toast(getApplicationContext());

            if (toastViewYOffset == 0 && toastAimView != null) {
                int[] p = new int[2];
                toastAimView.getLocationOnScreen(p);

                toastViewYOffset = p[1]+50;
                L.d("toastMsg", "toastMsg " + toastViewYOffset);
            }
            int yOffset = toastViewYOffset == 0 ? 300 : toastViewYOffset;
            mToast.setGravity(Gravity.TOP, 0
                    , yOffset);
            mToast.setDuration(Toast.LENGTH_SHORT);

            mToast.setView(View.inflate(this,
                    R.layout.toast_string_layout, null));
            txt = (TextView) mToast.getView().findViewById(
                    R.id.toast_str);
        }
        if (txt != null)
            txt.setText(msg);
        mToast.show();
    }

    /**
     * Decodes Base64 image data into a Bitmap; any exception during decoding is caught and null is
     * returned, and undecodable bytes also give null.
     */
    public static Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Plays the same slide pair on close as initView uses on open.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_from_bottom, R.anim.activity_to_bottom);
    }


    /**
     * Finishes with a caller-chosen exit animation; onClick passes a fade when switching to WeChat
     * login.
     */
    public void finish(int id) {
        super.finish();
        overridePendingTransition(R.anim.activity_from_bottom, id);
    }


    /**
     * Convenience overload that passes false for the "HallModuleEvent" extra.
     */
    public static void startActivity(Context context, int entranceType, boolean fromLogout) {
        startActivity(context, entranceType, fromLogout, false);
    }

    /**
     * Launches this screen with entranceType, fromLogout and the sanguo flag as intent extras;
     * initView reads the first two.
     */
    public static void startActivity(Context context, int entranceType, boolean fromLogout, boolean sanguo) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("entranceType", entranceType);
        intent.putExtra("fromLogout", fromLogout);
        intent.putExtra("HallModuleEvent", sanguo);
        context.startActivity(intent);
    }

    /**
     * Opens LoginVerifyActivity with the phone, entrance type, current title and code length, then
     * dismisses the image-code dialog if it is showing.
     */
    private void nextLoginVerify(int digit) {
        Intent intent = new Intent(this, LoginVerifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("phone", loginPhone.getPhoneText());
        bundle.putInt("entranceType", entranceType);
        bundle.putString("title", loginTitle.getText().toString());
        bundle.putInt("codelength", digit);
        intent.putExtras(bundle);
        startActivity(intent);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.change_login://微信登陆

                // Ignores taps within 500 ms of the last one, then switches to WeChat login and
                // records it as the chosen login way.
                if(NoFastClickUtils.validClick(500)){
                    startActivity(new Intent(this, LoginWeChatActivity.class));
                    finish(R.anim.activity_fade_out);
                    DataMgr.loginWay = 0;
                    PrefUtils.setId(MyApp.mContext, "LOGIN_WAY_INDEX", 0);
                }

                break;

            case R.id.login_back://返回键
                showTipsDialog();
                if (loginPhone != null) hideKeyboard(loginPhone);
                break;
            case R.id.login_btn://点击获取验证码
                // When LoginVerifyActivity.isPrevent reports a block, the 6051 error text is shown
                // and no request is made.
                if (LoginVerifyActivity.isPrevent(this)) {
                    ToastUtils.showToast(MyApp.mContext, getText(R.string.login_err6051));
                    return;
                }
                toSendSms();

                break;
            case R.id.login_help:
                // In login binding this button is the skip action and goes through showTipsDialog;
                // otherwise it opens feedback and logs the contact events.
                if (LOGIN_BIND_PHONE == entranceType) {
                    if (loginPhone != null) hideKeyboard(loginPhone);
                    showTipsDialog();
                } else {
                    Feedback.openQiyu(this);
                  AppUtil.dataLog("SBW7XCDFXT B0R6MWC2HT 7MI1VF3BCY");
                   pageDot(DOT_TYPE_CONTACT_CUSTOMER_SERVICE);
                }

                break;
            // Privacy policy and user agreement both open WebViewActivity with a URL from
            // GameConfig and a title string.
            case R.id.login_privacy_policy: {
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", GameConfig.privacyPolicyUrl);
                bundle.putString("title", getText(R.string.privacy_policy0).toString());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.login_protocol: {
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", GameConfig.userAgreementUrl);
                bundle.putString("title", getText(R.string.ddz_protocol0).toString());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }

        }
    }



    /**
     * Checks run in order, each able to stop the send: at least 11 digits, a known prefix while
     * under the daily wrong limit, then the daily number list; only then are getCode and the logs
     * run.
     */
    private void toSendSms() {
        L.d(this.TAG,
                loginPhone.getPhoneText());

        // Digits only are counted, so "138 1234 567" has 10 digits and is rejected.
        String phone = loginPhone.getPhoneText().replaceAll("[^0-9]", "");
        if (phone.length() < 11) {
            toastMsg(getText(
                    R.string.login_input_right_phone)
                    .toString());
            return;
        }

        // Without the cached prefix list this check is skipped entirely; empty prefixes never
        // match.
        ValidphoneDataBean bean  = DataMgr.getInstance().getValue(VALID_PHONE, ValidphoneDataBean.class);
        if(bean!=null){
            String phones = loginPhone.getPhoneText();
            boolean isValidPhone = false;
            for(String value:bean.getPhones()){
                if(value.length()>0 && phones.startsWith(value)){
                    isValidPhone=true;
                }
            }

            // Under the limit, a rejected prefix increments and stores wrongCount, while an
            // accepted one resets it to 0; at or over the limit neither happens.
            if (wrongCount < WRONG_COUNT_LIMIT) {
                if (!isValidPhone) {//号码失效提醒
                    wrongCount++;
                    toastMsg(getText(
                            R.string.phone_lose_efficacy).toString());
                    PrefUtils.setId(this,LAST_INPUT_PHONE, wrongCount);
                    return;
                }else{
                    wrongCount=0;
                    PrefUtils.setId(this,LAST_INPUT_PHONE, wrongCount);
                }
            }
        }


           // The stored value is split on "_"; with five or more entries only numbers already in
           // the list may request a code. Example: "a_b_c_d_e" blocks any sixth number, while an
           // empty value splits into a single entry and imposes no limit.
           String userPhone =  PrefUtils.getName(this,LOGIN_PHONE_COUNT,"");
            String[] userPhoneArray = userPhone.split("_");
            if(userPhoneArray!=null && userPhoneArray.length>=5){
                boolean flag = false;
                for(String s:userPhoneArray){
                    if(s.equals(phone)){
                        flag=true;
                    }
                }
                if(!flag){
                    toastMsg(getText(R.string.login_phone_count_limit).toString());
                    return;
                }
            }


        // getCode may still refuse at WRONG_COUNT_LIMIT, but the verification-code events below
        // are logged either way.
        getCode();
       pageDot(DOT_TYPE_VERIFICATION_CODE);
        if(isFromWeChat==true){//微信用户点击获取验证码
            AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U 7PD7RTN3JW");
        } else{//登录页点击获取验证码
            AppUtil.dataLog("SBW7XCDFXT B0R6MWC2HT 7N4ZB3TWGX");
        }

    }

}
