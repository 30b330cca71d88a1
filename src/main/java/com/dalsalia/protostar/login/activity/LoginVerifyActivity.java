/*
 * Runs the screen where the user types an SMS verification code for a phone number, then either
 * logs in with it or binds the number to an account, depending on entranceType from the launching
 * intent. A hidden EditText holds the typed digits, and a TextWatcher copies them into one cell
 * per digit. refreshCursor runs after every change: it enforces a wrong-attempt lockout kept in
 * preferences and sends the code once it reaches full length. Resending goes through an image-code
 * dialog until the send count reaches authCodeLimit, and a voice code is requested after that; a
 * 60-second CountDownTimer hides the resend control between sends. Server results come back
 * through the LoginVerifyView callbacks, and a successful login continues through onRequestBack
 * and, for WeChat users, a bind request whose answer arrives with request code 29.
 */
package com.dalsalia.protostar.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.BaseActivity;
import com.dalsalia.protostar.bean.GuestGameResultBean;
import com.dalsalia.protostar.bean.LogBean;
import com.dalsalia.protostar.bean.ProtostarLoginDataBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.VerifyCodeBean;
import com.dalsalia.protostar.bean.VerifyImageCodeResultBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.appbean.WxUserInfoBean;
import com.dalsalia.protostar.bean.eventbusbean.SwitchUserEvent;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.helper.global.GlobalRequests;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.login.bean.BindPhoneResponseBean;
import com.dalsalia.protostar.login.presenter.LoginVerifyPresenter;
import com.dalsalia.protostar.login.util.LoginError;
import com.dalsalia.protostar.login.util.LoginPageDot;
import com.dalsalia.protostar.login.view.ChuangLanLoginView;
import com.dalsalia.protostar.login.view.LoginVerifyView;
import com.dalsalia.protostar.util.AppManager;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DateUtils;
import com.dalsalia.protostar.util.DensityUtils;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.Logger;
import com.dalsalia.protostar.util.LoginConfigDB;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.protostar.util.Util;
import com.dalsalia.sdk.push.AbstractAllPush;

import org.cocos2dx.lua.XLBuglyReport;
import org.greenrobot.eventbus.EventBus;

/**
 * 进入游戏之前,登录操作的验证码输入界面
 */
@CreatPresenter(LoginVerifyPresenter.class)
public class LoginVerifyActivity extends BaseActivity<LoginVerifyView, LoginVerifyPresenter> implements View.OnClickListener, LoginVerifyView, GlobalRequests.GlobalRequestsRequestCallBack {

    /**
     * Preference key for the date value of the first time this screen ran; it is written only
     * while it is still 0 and is otherwise only read for logging.
     */
    private static final String FIRST_INPUT_CODE = "FIRST_INPUT_VERIFY_CODE";
    /**
     * Preference key for System.currentTimeMillis() at the latest code submission; it is written
     * just before each login or bind request, and the 10-minute and 1-hour lockout windows in
     * refreshCursor are measured from it.
     */
    private static final String LAST_INPUT_CODE = "INPUT_VERIFY_CODE";
    /**
     * Preference key for an underscore-joined list of phone numbers that logged in successfully,
     * most recent first.
     */
    private static final String LOGIN_PHONE_COUNT = "LOGIN_PHONE_COUNT";
    /**
     * Persisted wrong-code counter; initData resets it to 0, together with LAST_INPUT_CODE_DAY,
     * the first time the screen opens on a new day.
     */
    private static final String LAST_INPUT_CODE_WRONG_COUNT = "LAST_INPUT_CODE_WRONG_COUNT";
    private static final String LAST_INPUT_CODE_DAY = "LAST_INPUT_CODE_DAY";
    private static final long ONE_HOUR = 1000l * 60 * 60;
    private static final long TEN_MINUTE = 1000l * 60 * 10;
    private static final int WRONG_COUNT_LIMIT_5 = 5;
    /**
     * Lockout thresholds: at exactly 10 wrong codes, input is blocked for ten minutes after the
     * last submission; at exactly 15, for one hour; at 20 or more, until the date changes.
     */
    private static final int WRONG_COUNT_LIMIT_10 = 10;
    private static final int WRONG_COUNT_LIMIT_15 = 15;
    private static final int WRONG_COUNT_LIMIT_20 = 20;
    private static final String TAG = "LoginVerifyActivity";

    private TextView phoneNum;
    private EditText loginVerifyShadow;
    private EditText imgCodeEdit;
    private TextView loginTime;
    private LinearLayout codeLayout;
    private ImageView imgCode;
    private TextView sendMessag;
    private TextView smsTitle;
    private TextView loginClick;
    /**
     * Display cells for the image code, filled in showInputCheckVerify; the array length of 4 has
     * to match needImgCodeLength because the watcher indexes both together.
     */
    private TextView[] loginImgCodeVerify = new TextView[4];
    private TextWatcher watcher;
    /**
     * Index of the next digit cell to fill, recomputed on every text change.
     */
    private int witchSelect = 0;
    /**
     * Replaced in initData by the intent's "codelength" extra (default 4); it sets how many digit
     * cells are built and when the code counts as complete.
     */
    private int needLength = 5;
    private int needImgCodeLength = 4;
    /**
     * In-memory copy of the persisted counter; every change is written straight back to
     * LAST_INPUT_CODE_WRONG_COUNT so the limits survive a restart of the screen.
     */
    private int wrongCount = 0;
    /**
     * Set for 200 ms after a complete code is seen, so repeated watcher passes inside that window
     * do not send the same code twice; the SMS-code watcher and the image-code watcher share it.
     */
    private boolean prevent = false;
    /**
     * Number of clearShadow calls still inside their 200 ms window; while it is above 0,
     * refreshCursor skips the lockout checks, so the text change caused by clearing does not run
     * them again.
     */
    private int preventInt = 0;
    private View loginBack;
    private int toastViewYOffset = 0;
    /**
     * The image-code dialog, taken from the dialog view's tag; sendSuccess and phoneLogin check
     * isShowing before they refresh or dismiss it.
     */
    private AlertDialog dialog = null;
    private Button loginHelp;
    private View pasteLayout;
    private View pasteView;
    private Dialog waiteDialog = null;
    private View toastAimView;
    private View loginVerifyCount;
    private View loginVerifyResend;
    private CountDownTimer countDownTimer;

    private boolean isFromWeChat=false;
    /**
     * The default of 3 is replaced in initData by LoginConfigDB's value when an instance is
     * available.
     */
    int authCodeLimit = 3;//短信发送达到该次数后改为语音验证码
    /**
     * Set when a voice-code request fails with error 10049; the image-code dialog then opens, and
     * sendSuccess repeats the voice request once the image-code check returns.
     */
    boolean isSendVoiceError = false;

    /**
     * Starts at 1 and rises on every sendSuccess call, error results included; it is compared with
     * authCodeLimit to choose between SMS and voice resend.
     */
    int smsSendNum = 1;
    /**
     * Counts successful voice requests; the sum of both counters is saved as the send count that
     * isPrevent reads.
     */
    int smsVoiceSendNum = 0;

    /** 0=登录界面进入 其他=绑定手机号流程 3=绑定手机号设置内 */
    public static int entranceType=0;
    public static boolean isFromLoginVerify = false;

    /**
     * Binds the fixed views; loginVerifyShadow is the only field that receives typed text, so it
     * gets focus first. The digit cells are added later in initData once the code length is known,
     * which is why codeLayout is emptied here.
     */
    @Override
    public void initView() {

        loginBack = getViewID(R.id.login_back);
        loginHelp = getViewID(R.id.login_help);
        phoneNum = getViewID(R.id.login_phone_num);
        loginTime = getViewID(R.id.login_time);
        smsTitle = getViewID(R.id.sms_title);
        sendMessag = getViewID(R.id.send_message_button);
        loginVerifyShadow = getViewID(R.id.login_verfy_code0);
        loginClick = getViewID(R.id.login_verify_click);
        loginVerifyCount = getViewID(R.id.login_verify_count);
        loginVerifyResend = getViewID(R.id.login_verify_resend);

        loginVerifyShadow.requestFocus();

        codeLayout = getViewID(R.id.activity_verify_code_layout);
        codeLayout.removeAllViews();


        dataLog(1);
    }

    /**
     * Reads the phone, title, entranceType and code length from the intent extras, then builds the
     * digit cells, the text watcher, the paste views and the lockout state; it uses views bound in
     * initView, so it has to run after it.
     */
    @Override
    public void initData() {
        Bundle b = getIntent().getExtras();
        String phone = b.getString("phone", "");
        String smsTitleStr = b.getString("title", "");
        entranceType = b.getInt("entranceType", 0);
        phoneNum.setText("" + phone);
        // The code length decides how many cells are inflated; each cell gets weight 1, so the
        // cells split the row width equally.
        needLength = b.getInt("codelength", 4);
        holderList = new Holder[needLength];
        ((TextView) getViewID(R.id.activity_verify_tip)).setText(String.format(getString(R.string.input_verify_code_for_login).toString(), needLength));
        for (int i = 0; i < needLength; i++) {
            View v = View.inflate(this, R.layout.activity_login_verify_code_item, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            lp.setMargins(DensityUtils.dp2px(this, 13), 0, DensityUtils.dp2px(this, 13), 0);
            codeLayout.addView(v, lp);
            holderList[i] = new Holder();
            holderList[i].loginVerifyRec = v;
            holderList[i].loginVerify = v.findViewById(R.id.login_verfy_code1);
            holderList[i].loginVerifyCursor = v.findViewById(R.id.login_verify_cursor1);
        }

        for (int i = needLength; i < holderList.length; i++) {
            holderList[i].loginVerifyRec.setVisibility(View.GONE);
        }
        refreshCursor();
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the text at no more than needLength characters. For example, with
                // needLength 4, typing a fifth digit gives "12345", so the first 4 characters are
                // deleted and "5" is left, shown in the first cell; witchSelect becomes 1 % 4 = 1.
                if (s.toString().length() > needLength) {
                    s.delete(0, needLength);
                }
                witchSelect = s.toString().length() % (needLength);
                // Every cell is blanked before refilling, so cells past the new length do not keep
                // old digits after a deletion.
                for (int i = 0; i < holderList.length; i++) {
                    holderList[i].loginVerify.setText("");
                }
                for (int i = 0; i < holderList.length && i < s.toString().length(); i++) {
                    holderList[i].loginVerify.setText(s.toString().substring(i, i + 1));
                }
                // refreshCursor moves the cursor, checks the lockout and sends the code once its
                // length equals needLength.
                refreshCursor();
            }
        };
        loginVerifyShadow.addTextChangedListener(watcher);
        loginClick.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                pasteLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // The cells cannot take focus by touch, so tapping them leaves focus on the hidden field
        // that actually receives input.
        for (Holder holder : holderList) {
            holder.loginVerify.setFocusableInTouchMode(false);
        }
        // The resend countdown starts as soon as the screen opens.
        countDown();

        long firstInputTime = PrefUtils.getLongValue(this, FIRST_INPUT_CODE, 0);
        long nowDate = DateUtils.getDateToInt(System.currentTimeMillis());
        wrongCount = 0;
        if (firstInputTime == 0) {
            PrefUtils.setLongValue(this, FIRST_INPUT_CODE, nowDate);
        }


        // Daily reset: if the stored day differs from today's date value, the counter is set to 0
        // and today is saved, so the 20-attempt lockout lasts only until the date changes.
        long lastInputCodeDay = PrefUtils.getLongValue(this, LAST_INPUT_CODE_DAY, 0);
        wrongCount = PrefUtils.getId(this, LAST_INPUT_CODE_WRONG_COUNT, 0);
        if (nowDate != lastInputCodeDay) {
            wrongCount = 0;
            PrefUtils.setLongValue(this, LAST_INPUT_CODE_DAY, nowDate);
            PrefUtils.setId(this, LAST_INPUT_CODE_WRONG_COUNT, wrongCount);
        }

        pasteLayout = findViewById(R.id.paste_layout);
        pasteView = findViewById(R.id.paste);
        pasteView.setOnClickListener(this);
        pasteLayout.setOnClickListener(this);
        toastAimView = getViewID(R.id.toast_aim);




        //判断是否微信登录
        final WxUserInfoBean userInfoBean = DataMgr.getInstance().getValue(LoginWeChatActivity.WECHAT_TMP_INFO, WxUserInfoBean.class);
        // Temporary WeChat user info means this code entry is part of a WeChat login; isFromWeChat
        // only chooses which analytics events are logged, while loginProtostar reads the same info
        // again to pick the flow.
        if (userInfoBean != null) {
            isFromWeChat=true;
        }
        
        smsTitle.setText(smsTitleStr);


        LoginConfigDB configDB = LoginConfigDB.getInstance(this);
        if (configDB != null) {
            authCodeLimit = configDB.getAuthCodeLimit();
        }

    }

    /**
     * All four views send their clicks to onClick; the paste views get their listener in initData.
     */
    @Override
    public void setViewClickListener() {
        loginBack.setOnClickListener(this);
        loginHelp.setOnClickListener(this);
        loginClick.setOnClickListener(this);
        loginVerifyResend.setOnClickListener(this);
    }



    /**
     * One digit cell: the container view, the EditText that displays the digit, and the blinking
     * cursor.
     */
    private class Holder {
        public View loginVerifyRec;
        public EditText loginVerify;
        public TextView loginVerifyCursor;
    }

    private Holder[] holderList;


    /**
     * Cancels any running timer first, so only one countdown writes to loginTime; it is restarted
     * on screen open and after each successful SMS or voice send.
     */
    private void countDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                loginTime.setText("" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                loginTime.setText("0");
                // When the countdown ends, the countdown view is swapped for the resend control.
                setCountVisible(false);
            }
        }.start();
        setCountVisible(true);
    }

    /**
     * Shows exactly one of the countdown and resend controls, after hiding both. The resend label
     * switches to voice once smsSendNum reaches authCodeLimit. For example, with a limit of 3,
     * after two sendSuccess calls smsSendNum is 3, so the voice label is shown.
     */
    private void setCountVisible(boolean visible){
        loginVerifyCount.setVisibility(View.INVISIBLE);
        loginVerifyResend.setVisibility(View.INVISIBLE);
        if (visible){
            loginVerifyCount.setVisibility(View.VISIBLE);
        }else{
            loginVerifyResend.setVisibility(View.VISIBLE);
            if (smsSendNum < authCodeLimit){//没超过语音验证码次数
                sendMessag.setText(getText(R.string.resend));
            }else {//显示发送语音验证码
                sendMessag.setText(getText(R.string.resend_voice_verify_code));
            }
        }
    }

    /**
     * Hides every cursor, then, while the code is incomplete, shows a blinking cursor in the cell
     * at the current text length. With 2 of 4 digits typed, it blinks in the third cell (index 2).
     */
    private void refreshCursor() {
        for (int i = 0; i < holderList.length; i++) {
            holderList[i].loginVerifyCursor.setVisibility(View.GONE);
            holderList[i].loginVerifyCursor.clearAnimation();
        }
        if (loginVerifyShadow.getText().toString().length() < needLength) {
            holderList[loginVerifyShadow.getText().length() % needLength].loginVerifyCursor.setVisibility(View.VISIBLE);
            // The alpha animation reverses every 500 ms without end, which produces the blink.
            AlphaAnimation animation = new AlphaAnimation(2, 0.1f);
            animation.setDuration(500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            holderList[loginVerifyShadow.getText().length() % needLength].loginVerifyCursor.startAnimation(animation);
        }

        // Lockout check on every text change, skipped while clearShadow's own clearing is in
        // progress; when a rule matches, the typed text is wiped, so a full code cannot build up.
        if (preventInt <= 0) {
            long nowDate = DateUtils.getDateToInt(System.currentTimeMillis());
            long nowTime = System.currentTimeMillis();
            long firstInputCodeDate = PrefUtils.getLongValue(this, FIRST_INPUT_CODE, 0);
            // When no submission time is stored, the default is now, so a count of exactly 10 or
            // 15 is treated as inside its window.
            long firstInputCodeTime = PrefUtils.getLongValue(this, LAST_INPUT_CODE, System.currentTimeMillis());
            L.d("firstInputCodeTime ", nowDate + " " + firstInputCodeDate + " " + (nowTime - firstInputCodeTime) / 1000 + " " + wrongCount);
            if (wrongCount >= WRONG_COUNT_LIMIT_20) {
                toastMsg(getText(R.string.retry_tomorrow).toString());
                clearShadow();
            } else if (wrongCount == WRONG_COUNT_LIMIT_15 && firstInputCodeTime > nowTime - ONE_HOUR) {
                toastMsg(getText(R.string.retry_fater1hour).toString());
                clearShadow();
            } else if (wrongCount == WRONG_COUNT_LIMIT_10 && firstInputCodeTime > nowTime - TEN_MINUTE) {
                toastMsg(getText(R.string.retry_fater10min).toString());
                clearShadow();
            }
        }

        // Sends the code once it is complete; prevent stops a second send for 200 ms, because the
        // re-entrant watcher calls can reach this point more than once.
        if (loginVerifyShadow.getText().toString().length() == needLength) {
            if (!prevent){
                if(isFromWeChat){
                    LoginPageDot.dataLog("SBW7XCDFXT ENMXNZ018U 3KL0K8MCEN");
                }else {
                    LoginPageDot.dataLog("SBW7XCDFXT B0R6MWC2HT TL9UM7YSX1");
                }

                long nowDate = DateUtils.getDateToInt(System.currentTimeMillis());
                long nowTime = System.currentTimeMillis();
                long firstInputCodeDate = PrefUtils.getLongValue(this, FIRST_INPUT_CODE, 0l);
                long firstInputCodeTime = PrefUtils.getLongValue(this, LAST_INPUT_CODE, System.currentTimeMillis());
                L.d("firstInputCodeTime ", nowDate + " " + firstInputCodeDate + " " + (nowTime - firstInputCodeTime) / 1000 + " " + wrongCount);
                // The lockout is checked again just before sending; returning here also skips
                // setting prevent.
                if (wrongCount >= WRONG_COUNT_LIMIT_20) {
                    toastMsg(getText(R.string.retry_tomorrow).toString());
                    return;
                } else if (wrongCount == WRONG_COUNT_LIMIT_15 && firstInputCodeTime > nowTime - ONE_HOUR) {
                    toastMsg(getText(R.string.retry_fater1hour).toString());
                    return;
                } else if (wrongCount == WRONG_COUNT_LIMIT_10 && firstInputCodeTime > nowTime - TEN_MINUTE) {
                    toastMsg(getText(R.string.retry_fater10min).toString());
                    return;
                }

                dataLog(7);

                EventBus.getDefault().post(new SwitchUserEvent());//主界面登出
                toLoginOrBindPhone();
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

    /**
     * Chooses the request from entranceType: 0 logs in, and any other value binds the phone to the
     * current account. In login mode, a user who is already logged in while visitor-new mode is on
     * goes through the presenter's verify instead of phoneLogin.
     */
    private void toLoginOrBindPhone(){
        if (entranceType == 0) {
            DataMgr.getInstance().readConfig(this);
            UserInfoDataBean userInfoDataBean = DataMgr.getInstance().getUserInfoData();
            if (userInfoDataBean != null && AppUtil.isLoginUserInfo()) {
                if (VisitorAndGuiderMode.isVisitorNewMode()) {
                    intercept();
                } else {
                    phoneLogin();
                }
            } else {
                phoneLogin();
            }
        }else {//绑定手机号
            // The submission time is stored before the bind request, so the lockout windows start
            // from this attempt; phoneLogin does the same for logins.
            PrefUtils.setLongValue(this, LAST_INPUT_CODE, System.currentTimeMillis());
            getPresenter().bindPhoneByService(LoginVerifyActivity.this,phoneNum.getText().toString(), loginVerifyShadow.getText().toString());
        }
    }

    /**
     * Clears the typed code only when no clear is pending. Example: the first call raises
     * preventInt to 1 and clears the text; the clear fires the watcher, and refreshCursor sees
     * preventInt 1 and skips the lockout check instead of calling clearShadow again. 200 ms later
     * preventInt is back to 0, and a second call inside that window only increments the counter.
     */
    private void clearShadow() {
        if (preventInt <= 0) {
            preventInt++;
            loginVerifyShadow.setText("");
        } else {
            preventInt++;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                preventInt--;
            }
        }, 200);
    }

    /**
     * Sends the phone and the typed code to the presenter's verify request.
     */
    private void intercept() {
        getPresenter().verify(phoneNum.getText().toString(), loginVerifyShadow.getText().toString());
    }

    /**
     * Records the submission time, then sends the code and the phone (in that argument order) to
     * the presenter's login request.
     */
    @Override
    public void phoneLogin() {
        PrefUtils.setLongValue(this, LAST_INPUT_CODE, System.currentTimeMillis());
        getPresenter().phoneLogin(loginVerifyShadow.getText().toString(), phoneNum.getText().toString());
    }

    /**
     * 获取语音验证码
     */
    private void getVoiceVerifyCode(String mobile) {
        // The callback has three outcomes: 10049 flags isSendVoiceError and opens the image-code
        // dialog, so sendSuccess retries the voice request afterwards; any other error is shown as
        // a toast with its code; success counts the send, stores the combined SMS and voice count
        // read by isPrevent, and restarts the countdown.
        AloneHttpRequest.getInst().getVoiceCode(mobile, (errCode, message, bean) -> {
            if(errCode != 0) {
                if(errCode == 10049) {
                    isSendVoiceError = true;
                    showInputCheckVerify();
                }else {
                    isSendVoiceError = false;
                    ToastUtils.showToast(MyApp.mContext,  message+"("+errCode+")");
                }
            }else {
                smsVoiceSendNum++;
                PrefUtils.setSmsSendNum(LoginVerifyActivity.this, smsSendNum+smsVoiceSendNum);
                countDown();
            }
        });
    }

    /**
     * Only feature 16 is handled; its body goes to loginProtostar, which ignores anything that is
     * not a ProtostarLoginDataBean.
     */
    @Override
    public void onRequestBack(int feature, int errCode, Object body) {
        L.d("onRequestBack",""+feature);
        switch (feature) {
            case 16:
                loginProtostar(body);
                break;
        }
    }

    @Override
    public void onRequestFail(int feature) {
    }

    /**
     * Handles a code-send result. The counter rises before any check, so failed sends also count
     * toward the switch to voice. "1011" only shows a tip dialog and returns. Any code other than
     * "2000" is an error: checkError shows a specific message or the raw description is shown as a
     * toast, and a showing image-code dialog gets a fresh image. "2000" closes the dialog and
     * restarts the countdown.
     */
    @Override
    public void sendSuccess(VerifyCodeBean verifyCodeBean) {
        if (verifyCodeBean == null) return;
        smsSendNum++;
        if ("1011".equals(verifyCodeBean.getErrCode())) {
            if (!this.isDestroyed()) {
                DialogUtils.showTip(this, verifyCodeBean.getErrDesc());
            }
            return;
        }
        if (!"2000".equals(verifyCodeBean.getErrCode())) {
            if (!checkError(verifyCodeBean.getErrCode(), verifyCodeBean.getErrDesc())) {
                toastMsg(verifyCodeBean.getErrDesc() + "(" + verifyCodeBean.getErrCode() + ")");
            }
            if (dialog != null && dialog.isShowing()) {
                refreshImageCode();
            }
            // Integer.valueOf throws for a non-numeric code; the catch keeps that exception inside
            // the callback.
            try {
                LoginError.getInstance().e(this,Integer.valueOf(verifyCodeBean.getErrCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dataLog(13);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            countDown();
        }

        // Repeats a voice request that earlier failed with 10049; this runs for every result
        // except "1011", which returned above.
        if(isSendVoiceError) getVoiceVerifyCode(phoneNum.getText().toString());
    }

    /**
     * Handles the login reply: 1011 shows only a tip, 0 is success, 1030 counts as a wrong code,
     * and anything else is shown as a toast and uploaded as a log.
     */
    @Override
    public void phoneLogin(UserInfoResultBean userInfoResultBean) {
        Gson gson = new Gson();
        L.d(getClass().toString()+" LoginVerify ", "" + gson.toJson(userInfoResultBean));

        if(userInfoResultBean.getErrCode()==1011) {
            DialogUtils.showTip(this, userInfoResultBean.getErrDesc());
            return;
        }

        String phoneStr = phoneNum.getText().toString();
        // On success, the wrong-code counter resets, the user info is saved as non-guest, crash
        // reporting gets the user id and fields, and loginForProtostar continues the login.
        if (userInfoResultBean.errCode == 0) {
            AbstractAllPush.initUser(String.valueOf(userInfoResultBean.data.userId),"0");
            userInfoResultBean.data.nickName = Util.urlDecode(userInfoResultBean.data.nickName);
            wrongCount = 0;
            PrefUtils.setId(this, LAST_INPUT_CODE_WRONG_COUNT, wrongCount);
            userInfoResultBean.getData().setIsGuest(0);

            DataMgr.getInstance().updateUserInfo(this,userInfoResultBean);

            CrashReport.setUserId(String.valueOf(userInfoResultBean.data.userId));
            buglyAddUserValue(userInfoResultBean.data);

            getPresenter().loginForProtostar(phoneStr);
            // Rebuilds the recent-phone list with this phone first, dropping its older copy and
            // any entry without exactly 11 digits after non-digits are removed. Example:
            // "11111111111_22222222222_x" with phone "22222222222" becomes
            // "22222222222_11111111111". An empty store splits into one empty entry, which has 0
            // digits and is dropped.
            String count = PrefUtils.getName(this, LOGIN_PHONE_COUNT, "");
            String[] counts = count.split("_");
            String newCount = phoneStr;
            if (counts != null && counts.length > 0) {
                for (int i = 0, j = counts.length; i < j; i++) {
                    String num = counts[i];
                    if (!num.equals(phoneStr)) {
                        String number = num.replaceAll("[^0-9]", "");
                        if (number.length() == 11) {
                            newCount = newCount + "_" + num;
                        }
                    }
                }
            }
            PrefUtils.setName(this, LOGIN_PHONE_COUNT, newCount);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

        } else if (userInfoResultBean.errCode == 1030) {
            // A 1030 reply counts as a wrong code and is saved at once; clearing the input fires
            // the watcher, so refreshCursor shows the lockout toast if a limit has just been
            // reached.
            wrongCount++;
            PrefUtils.setId(this, LAST_INPUT_CODE_WRONG_COUNT, wrongCount);

            loginVerifyShadow.setText("");
            toastMsg(userInfoResultBean.errDesc + "(" + userInfoResultBean.errCode + ")");
            LoginError.getInstance().e(this,userInfoResultBean.errCode);

        } else {
            toastMsg(userInfoResultBean.errDesc + "(" + userInfoResultBean.errCode + ")");
            LogBean.uploadLog("", "", phoneStr,
                    "" , userInfoResultBean.errDesc + "",
                    userInfoResultBean.errCode + "", "手机号登录");

            LoginError.getInstance().e(this,userInfoResultBean.errCode);
        }
    }


    /**
     * errCode 0 completes the binding, saves the phone, marks it bound and resets the wrong-code
     * counter; any other code counts as a wrong code, clears the input through clearShadow and
     * shows the error with its code.
     */
    @Override
    public void bindPhone(BindPhoneResponseBean bindPhoneResponseBean) {
        if(bindPhoneResponseBean.getErrCode()==0){
            this.bindPhoneSuccess();
            dataLog(15);
            if(phoneNum!=null){
                PrefUtils.setIphoneNum(this,phoneNum.getText().toString());
                PrefUtils.setIsBindIphone(this,true);
            }
            wrongCount = 0;
            PrefUtils.setId(this, LAST_INPUT_CODE_WRONG_COUNT, wrongCount);
        }else{
            wrongCount++;
            //保存登录失败次数
            PrefUtils.setId(this, LAST_INPUT_CODE_WRONG_COUNT, wrongCount);
            clearShadow();
            ToastUtils.showToast(MyApp.mContext,bindPhoneResponseBean.getErrDesc()+"("+bindPhoneResponseBean.getErrCode()+")");
        }

    }

    @Override
    public void bindPhoneFail() {
        // A failed bind request closes this screen.
        finish();
    }

    /**
     * Closes the one-tap login page, marks the login as successful and shows the success toast.
     * When entranceType is 3 it opens BindingMobileNumberActivity with the phone, then finishes
     * both login screens and this one.
     */
    private void bindPhoneSuccess() {
        ChuangLanLoginView.Companion.closeLoginAuth();
        dataLog(16);
        GlobalData.isLoginSuccess = true;
        ToastUtils.showToast(MyApp.mContext, getText(R.string.bind_success).toString());

        if(3 == entranceType){
            BindingMobileNumberActivity.startActivity(LoginVerifyActivity.this, phoneNum.getText().toString());
        }

        // 手机号登录后 注销其他登录方式
        AppManager.getAppManager().finishActivityName(LoginActivity.class);
        AppManager.getAppManager().finishActivityName(LoginWeChatActivity.class);

        finish();
    }

    @Override
    public void getVerifyImageCodeSuccess(VerifyImageCodeResultBean verifyImageCodeResultBean) {
        Gson gson = new Gson();

        L.d(this.getClass().toString()+"verifyImageCode", "" + gson.toJson(verifyImageCodeResultBean));

        if (imgCode != null) {
            imgCode.setImageBitmap(LoginActivity.stringToBitmap(verifyImageCodeResultBean.data.codeImage));
        }
        this.verifyImageCodeResultBean = verifyImageCodeResultBean;
    }

    VerifyImageCodeResultBean verifyImageCodeResultBean;

    @Override
    public void showProgressDialog() {
        hideProgressDialog();
        if (!this.isDestroyed())
            waiteDialog = DialogUtils.showWaiting(this, 0);
    }

    public void showProgressDialog(long delay) {
        hideProgressDialog();
        if (!this.isDestroyed()){
            waiteDialog=DialogUtils.showWaiting(this, delay);
        }
    }

    @Override
    public void hideProgressDialog() {
        if (waiteDialog != null) {
            if (waiteDialog.isShowing()) {
                waiteDialog.dismiss();
                waiteDialog = null;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_help:
                Logger.uploadLogFiletoServer(1);
                if(AppUtil.openCustomerService(this,true)){
                    AppUtil.dataLog("SBW7XCDFXT A91X2BE8UX 65GFCTMF30");
                }

                LoginPageDot.dataLog("SBW7XCDFXT B0R6MWC2HT 5IEC5FZDW6");
                dataLog(3);
                break;
            case R.id.login_back:
                dataLog(2);
                closeInput();
                finish();
                break;
            // Resend is refused once more than 20 sends are recorded; below authCodeLimit it opens
            // the image-code dialog, whose check leads to an SMS, and at or above the limit it
            // requests a voice code directly.
            case R.id.login_verify_resend:
                dataLog(8);
                if(isPrevent(this)){//操作过于频繁
                    ToastUtils.showToast(MyApp.mContext, getText(R.string.login_err6051));
                }else if(smsSendNum<authCodeLimit) showInputCheckVerify();
                else getVoiceVerifyCode(phoneNum.getText().toString());

                if(isFromWeChat) {
                    LoginPageDot.dataLog("SBW7XCDFXT ENMXNZ018U TB48FYFVK7");
                }else {
                    LoginPageDot.dataLog("SBW7XCDFXT B0R6MWC2HT SRQIC5HIG5");
                }

                break;
            case R.id.login_verify_click:
                // Tapping the code area focuses the hidden field again and forces the keyboard,
                // because the cells cannot take focus by touch.
                loginVerifyShadow.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(loginVerifyShadow, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.paste:
                pasteLayout.setVisibility(View.GONE);
                // Paste takes the first clipboard item and removes every non-digit before filling
                // the hidden field, so "code: 12 34" becomes "1234"; the watcher then trims the
                // text, fills the cells and may send the code. An item without text is ignored.
                ClipboardManager cmb = (ClipboardManager) this.getSystemService(this.CLIPBOARD_SERVICE);
                if (cmb == null) {
                    toastMsg(getText(R.string.paste_failure).toString());
                    return;
                }

                ClipData primaryClip=cmb.getPrimaryClip();
                if (primaryClip == null){
                    toastMsg(getText(R.string.paste_failure).toString());
                    return;
                }

                if (primaryClip.getItemCount() > 0 && primaryClip.getItemAt(0).getText() != null) {
                    String text = primaryClip.getItemAt(0).getText().toString();
                    if (text != null) {
                        text = text.replaceAll("[^0-9]", "");
                        loginVerifyShadow.setText(text);
                        loginVerifyShadow.setSelection(loginVerifyShadow.getText().length());
                        L.d("loginVerifyShadow:", "loginVerifyShadow " + text);
                    }
                }
                break;
            case R.id.paste_layout:
                pasteLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 判断验证码发送次数是否超过20次
     */
    public static boolean isPrevent(Context mContext) {
        // Reads the combined send count that getVoiceVerifyCode stores; it returns true only from
        // 21 upward, so 20 recorded sends still pass.
        int sendNumber= PrefUtils.getSmsSendNum(mContext);
        if (sendNumber>20){
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        closeInput();
        super.onPause();
    }

    @Override
    protected void onStop() {
        closeInput();
        dataLog(6);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Ends the login flow: closes LoginActivity, marks login success, starts the home screen and
     * finishes this one. finish() does not stop this method, so the login data held by DataMgr is
     * still saved afterwards when present.
     */
    private void gotoHomeActivity() {
        //关闭登陆界面
        AppManager.getAppManager().finishActivityName(LoginActivity.class);

        closeInput();
        GlobalData.isLoginSuccess = true;
        HomeActivity.start(this);
        finish();

        //保存个人信息
        ProtostarLoginDataBean myInfo = DataMgr.getInstance().getLoginData();
        if(myInfo != null){
            DataMgr.setMyInfo(this, myInfo,null);
        }
    }

    /**
     * Returns true when it has shown its own message for a known code, so sendSuccess skips its
     * generic toast; unknown codes return false. 6011, 6012 and 6013 also empty the image-code
     * field so a new code can be typed.
     */
    private boolean checkError(String errCode, String errDesc) {
        if ("6011".equals(errCode)) {
            toastMsg(getString(R.string.login_send_code_invalid) + "(" + errCode + ")");
            if (imgCodeEdit != null) {
                imgCodeEdit.setText("");
            }
        } else if ("6012".equals(errCode)) {
            toastMsg(getString(R.string.login_send_code_invalid) + "(" + errCode + ")");
            if (imgCodeEdit != null) {
                imgCodeEdit.setText("");
            }
        } else if ("6013".equals(errCode)) {
            toastMsg(getString(R.string.login_send_code_invalid) + "(" + errCode + ")");
            if (imgCodeEdit != null)
                imgCodeEdit.setText("");
        } else if("6051".equals(errCode)){
            toastMsg(getString(R.string.login_err6051) + "(" + errCode + ")");
        } else if("1011".equals(errCode)){
            DialogUtils.showTip(this,errDesc);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Continues once login data arrives. With temporary WeChat info, isBindWechat 1 means failure:
     * user info is cleared and the screen closes; otherwise a WeChat bind with request code 29 is
     * started and its answer arrives in the onGlobalRequestsRequest callbacks. Without WeChat
     * info, it goes straight home and stores the login flag "0".
     */
    private void loginProtostar(Object body) {
        if (body == null||!(body instanceof ProtostarLoginDataBean)) return;

        final ProtostarLoginDataBean dataBean = (ProtostarLoginDataBean) body;

        if(dataBean.isRegister){
            AppUtil.dataLog("SBW7XCDFXT B0R6MWC2HT UMOIYV84G5");
        }

        //判断是否微信登录
        final WxUserInfoBean userInfoBean = DataMgr.getInstance().getValue(LoginWeChatActivity.WECHAT_TMP_INFO, WxUserInfoBean.class);
        if (userInfoBean != null) {
            if(1 == dataBean.isBindWechat){
                toastMsg(getString(R.string.login_failure));
                //清除用户信息
                DataMgr.getInstance().clearUserinfo(this);

                //彻底结束操作
                finish();
            }else{
                //微信信息绑定手机号
                GlobalRequests.xlBindWx(userInfoBean, this, 29);
            }

        }else{
            gotoHomeActivity();
            PrefUtils.setIsUserLogin(this, "0");
        }
    }

    /**
     * Hides the keyboard from the focused view's window; when nothing has focus but the input
     * method is active, it toggles the keyboard with HIDE_NOT_ALWAYS instead.
     */
    private void closeInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else if (inputMethodManager.isActive()) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Opens the image-code dialog, binds its views, requests the first image and attaches the
     * watcher that sends the typed characters.
     */
    private void showInputCheckVerify() {
        dataLog(9);
        View checkCodeView = DialogUtils.showVerifyCodeDialog(this, new Runnable() {
            @Override
            public void run() {
                if (verifyImageCodeResultBean != null) {

                }
            }
        });
        imgCode = checkCodeView.findViewById(R.id.verify_img_code);
        imgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshImageCode();
            }
        });
        checkCodeView.findViewById(R.id.verify_img_code_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshImageCode();
                dataLog(11);
            }
        });
        imgCodeEdit = checkCodeView.findViewById(R.id.verify_txt_code);

        refreshImageCode();

        loginImgCodeVerify[0] = checkCodeView.findViewById(R.id.code_txt1);
        loginImgCodeVerify[1] = checkCodeView.findViewById(R.id.code_txt2);
        loginImgCodeVerify[2] = checkCodeView.findViewById(R.id.code_txt3);
        loginImgCodeVerify[3] = checkCodeView.findViewById(R.id.code_txt4);

        // The dialog view carries its AlertDialog in its tag; when the tag is missing or of
        // another type, the method returns before the text watcher is attached, so typing sends
        // nothing.
        Object dialog1 = checkCodeView.getTag();
        if (dialog1 == null) return;
        if (dialog1 instanceof AlertDialog) {
            checkCodeView.findViewById(R.id.verify_txt_code_shadow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgCodeEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.showSoftInput(imgCodeEdit, InputMethodManager.SHOW_FORCED);
                }
            });
            dialog = (AlertDialog) checkCodeView.getTag();

        } else {
            return;
        }
        // Trims like the code watcher, but to 4 characters; once 4 are typed, it sends the stored
        // image-code data, the phone and the typed text to getVerifyCheckCode, unless prevent is
        // set, and shows a failure toast if no image has arrived yet.
        imgCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                L.d("afterTextChanged", "" + s.toString());

                if (s.toString().length() > needImgCodeLength) {
                    s.delete(0, needImgCodeLength);
                }
                for (int i = 0; i < loginImgCodeVerify.length; i++) {
                    loginImgCodeVerify[i].setText("");
                }
                for (int i = 0; i < loginImgCodeVerify.length && i < s.toString().length(); i++) {
                    loginImgCodeVerify[i].setText(s.toString().substring(i, i + 1));
                }
                if (imgCodeEdit.getText().toString().length() == needImgCodeLength) {
                    dataLog(12);
                    if (!prevent){
                        if (verifyImageCodeResultBean != null) {
                            if(isFromWeChat) {
                                LoginPageDot.dataLog("SBW7XCDFXT ENMXNZ018U TEDW464LFR");
                            }
                            getPresenter().getVerifyCheckCode(verifyImageCodeResultBean.data, phoneNum.getText().toString(), imgCodeEdit.getText().toString());
                        } else {
                            toastMsg(getString(R.string.request_failure));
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
        });
        // Focus is requested now and again in a posted runnable, which also forces the keyboard on
        // a later pass of the message queue, after the dialog has been shown.
        imgCodeEdit.requestFocus();
        imgCodeEdit.post(new Runnable() {
            @Override
            public void run() {
                imgCodeEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(imgCodeEdit, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    /**
     * Requests a new image; the bitmap arrives later in getVerifyImageCodeSuccess.
     */
    private void refreshImageCode() {
        getPresenter().getVerifyImageCode();
        if(isFromWeChat) {
            LoginPageDot.dataLog("SBW7XCDFXT ENMXNZ018U Q4A4JOPWPY");
        }
    }

    @Override
    public void toastMsg(String msg) {
        ToastUtils.toastMsg(this, toastAimView, msg);
    }


    /**
     * Attaches user fields to crash reports; each value goes through String.valueOf, so a null
     * field is sent as "null".
     */
    private void buglyAddUserValue(UserInfoDataBean userInfoBean) {
        Log.d(TAG, "buglyAddUserValue");

        XLBuglyReport.buglyAddUserValue("userSex", String.valueOf(userInfoBean.sex));
        XLBuglyReport.buglyAddUserValue("userNickName", String.valueOf(userInfoBean.nickName));
        XLBuglyReport.buglyAddUserValue("userHeadImageurl", String.valueOf(userInfoBean.headImgUrl));
        XLBuglyReport.buglyAddUserValue("openID", String.valueOf(userInfoBean.openId));
        XLBuglyReport.buglyAddUserValue("unionID", String.valueOf(userInfoBean.unionId));
        XLBuglyReport.buglyAddUserValue("userGID", String.valueOf(userInfoBean.gid));
        XLBuglyReport.buglyAddUserValue("userIP", String.valueOf(userInfoBean.userIp));
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onRequestSuccess(int requestCode, RBResponse response) {
    }

    /**
     * Forwards the page event number to LoginPageDot.
     */
    private void dataLog(int mode){
        LoginPageDot.loginVerifyPageDot(mode);
    }

    @Override
    public void onGlobalRequestsRequestSuccess(int requestCode, RBResponse response) {
        if(29 == requestCode){
            if(response != null && response.getErrCode() == 0){
                L.d("LoginVerifyActivity", getString(R.string.bind_success));
                DataMgr.getInstance().setValue(LoginWeChatActivity.WECHAT_TMP_INFO, null);
                //跳转游戏
                gotoHomeActivity();
            }else wxBindFail();
        }
    }

    @Override
    public void onGlobalRequestsRequestFail(int requestCode) {
        if(29 == requestCode){
            wxBindFail();
        }
    }

    /**
     * In login mode, the user is sent back to WeChat login with local data cleared; in bind mode
     * the screen just closes; the failure toast shows in both cases.
     */
    private void wxBindFail(){
        if (entranceType == 0) {
            gotoWeChatLogin();
        } else {
            finish();
        }
        toastMsg(getString(R.string.phone_bind_failure));
    }

    /**
     * 到微信登录界面
     */
    private void gotoWeChatLogin(){
        // 关闭手机号登录界面
        AppManager.getAppManager().finishActivityName(LoginActivity.class);
        // 关闭微信登录界面
        AppManager.getAppManager().finishActivityName(LoginWeChatActivity.class);

        //清除临时数据
        DataMgr.getInstance().setValue(LoginWeChatActivity.WECHAT_TMP_INFO, null);

        //清除本地用户数据
        DataMgr.getInstance().clear(this);

        //跳转微信登录界面
        Intent intent = new Intent(this, LoginWeChatActivity.class);
        // The WeChat login screen starts only after both login screens are finished and the
        // temporary and local user data are cleared, so it begins from an empty state.
        startActivity(intent);

        finish();
    }


    @Override
    public void checkBindPhone(GuestGameResultBean body) {

    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_login_verify;
    }
}
