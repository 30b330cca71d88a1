/*
 * Runs the screen where the user enters a verification code to sign in with a phone number or to
 * bind one. All typing goes into a hidden EditText, and refreshCursor mirrors it one digit per
 * box, enforces a per-day wrong-entry limit kept in preferences, and submits once every digit is
 * present: a bind request for entranceType values other than 0 and 101, otherwise a login, either
 * direct or through intercept. Presenter results come back through sendSuccess, phoneLogin,
 * bindPhone, checkBindPhone and getVerifyImageCodeSuccess. A successful login continues in
 * loginProtostar to HomeActivity, or to binding of a stored WxUserInfoBean via GlobalRequests tag
 * 29. Resends go through an image-code dialog until smsSendNum reaches authCodeLimit and through
 * voice codes after that, with a 60-second countdown between sends.
 */
package com.dalsalia.protostar.login.activity.loginverify;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.BaseActivity;
import com.dalsalia.protostar.bean.CommonBean;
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
import com.dalsalia.protostar.helper.global.GlobalRequests;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.login.activity.BindingMobileNumberActivity;
import com.dalsalia.protostar.login.activity.LoginWeChatActivity;
import com.dalsalia.protostar.login.activity.login.LoginActivity;
import com.dalsalia.protostar.login.util.LoginError;
import com.dalsalia.protostar.util.AppManager;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DateUtils;
import com.dalsalia.protostar.util.DensityUtils;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.LoginConfigDB;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.protostar.util.Util;
import com.dalsalia.sdk.Feedback;
import com.dalsalia.sdk.push.AbstractAllPush;

import org.cocos2dx.lua.ConstString;
import org.cocos2dx.lua.XLBuglyReport;
import org.greenrobot.eventbus.EventBus;

/**
 * getPresenter() in this class returns the LoginVerifyPresenter named here. The activity is also
 * the LoginVerifyView the presenter reports to, and the GlobalRequests callback that receives the
 * tag-29 binding result.
 */
@CreatPresenter(LoginVerifyPresenter.class)
public class LoginVerifyActivity extends BaseActivity<LoginVerifyView, LoginVerifyPresenter> implements View.OnClickListener, LoginVerifyView, GlobalRequests.GlobalRequestsRequestCallBack {
    /**
     * Set to true in gotoHomeActivity just before HomeActivity starts; nothing in this class sets
     * it back to false.
     */
    public static boolean isFromLoginVerify = false;

    private static final String TAG = "LoginVerifyActivity";
    private TextView loginTime;
    private TextView smsTitle;
    private View loginVerifyResend;
    private EditText loginVerifyShadow;
    private TextView loginClick;
    private TextView phoneNum;
    private View loginVerifyCount;
    private View loginBack;
    private ImageView imgCode;
    private EditText imgCodeEdit;
    /**
     * The four character boxes of the image-code dialog; they are filled each time
     * showInputCheckVerify builds a dialog.
     */
    private TextView[] loginImgCodeVerify = new TextView[4];
    private int witchSelect = 0;
    /**
     * Replaced in initView by the intent extra "codelength" (default 4) before any use. It fixes
     * how many digit boxes exist and the length at which a code is submitted.
     */
    private int needLength = 5;
    private int needImgCodeLength = 4;
    private View pasteLayout;
    private View pasteView;
    private Toast mToast;
    /**
     * Wrong codes entered today. It is loaded from preferences in initView and raised by one on
     * login result 1030 and on any bind result other than 2000. At 10, 15 and 20 refreshCursor
     * starts blocking entry.
     */
    private int wrongCount = 0;
    /**
     * Set after each complete entry and cleared by a Handler 200 ms later, so repeated watcher
     * calls inside that window don't send a second request. The image-code watcher shares this
     * flag.
     */
    private boolean prevent = false;
    /**
     * Counts clearShadow calls still inside their 200 ms window. While it is above zero,
     * refreshCursor skips the lockout check, which stops clearShadow's own setText("") from
     * triggering another clear through the watcher.
     */
    private int preventInt = 0;
    /**
     * Toast Y position in pixels, measured once from toastAimView; 0 means it has not been
     * measured yet.
     */
    private int toastViewYOffset = 0;
    private TextView sendMessag;
    private CountDownTimer preventTimer;
    private View toastAimView;
    /**
     * The image-code dialog, taken from the tag of the view DialogUtils returns. It is dismissed
     * when a send succeeds or a login succeeds.
     */
    private AlertDialog dialog = null;
    private Dialog waiteDialog = null;
    /**
     * True when DataMgr held a WxUserInfoBean when the screen opened; here it only chooses which
     * event string is logged.
     */
    private boolean isFromWeChat = false;
    /**
     * Preference key holding System.currentTimeMillis() of the last code submission; the 10-minute
     * and 1-hour waits are measured from it.
     */
    private static final String LAST_INPUT_CODE = "INPUT_VERIFY_CODE";
    /**
     * Holds the DateUtils.getDateToInt day on which the stored wrong count was last reset; a
     * different day resets the count to 0.
     */
    private static final String LAST_INPUT_CODE_DAY = "LAST_INPUT_CODE_DAY";
    private static final String LAST_INPUT_CODE_WRONG_COUNT = "LAST_INPUT_CODE_WRONG_COUNT";
    /**
     * Preference key for the underscore-joined list of phone numbers that logged in successfully,
     * most recent first.
     */
    private static final String LOGIN_PHONE_COUNT = "LOGIN_PHONE_COUNT";
    private static final String FIRST_INPUT_CODE = "FIRST_INPUT_VERIFY_CODE";
    /**
     * Wait windows in milliseconds: 3,600,000 for one hour and 600,000 for ten minutes.
     */
    private static final long ONE_HOUR = 60 * 60 * 1000;
    private static final long TEN_MINUTE = 10 * 60 * 1000;

    /**
     * Event ids passed to pageDot, which also receives the literals 1, 2, 3 and 6.
     */
    private static final int INPUT_CODE = 7;
    private static final int LEAVE_IMAGECODE_DIALOG = 10;
    private static final int SHOW_IMAGECODE_DIALOG = 9;
    private static final int RESEND_CODE = 8;
    private static final int INPUT_IMAGECODE = 12;
    private static final int INPUT_IMAGECODE_CORRECT = 13;
    private static final int CLOSE_IMAGECODE_DIALOG = 14;
    private static final int INPUT_CODE_CORRECT = 15;
    private static final int REFRESH_IMAGECODE = 11;
    private static final int BIND_PHONE_SUCCESS = 16;

    /**
     * refreshCursor compares wrongCount against the 10, 15 and 20 limits.
     */
    private static final int WRONG_COUNT_LIMIT_5 = 5;
    private static final int WRONG_COUNT_LIMIT_10 = 10;
    private static final int WRONG_COUNT_LIMIT_15 = 15;
    private static final int WRONG_COUNT_LIMIT_20 = 20;
    VerifyImageCodeResultBean verifyImageCodeResultBean;
    private Holder[] holderList;
    private LinearLayout codeLayout;
    private TextWatcher watcher;
    /**
     * Read from the intent. 0 and 101 log in and every other value binds the phone. 1, 2 and 3
     * choose the pageDot event set, and 3 also opens BindingMobileNumberActivity after a
     * successful bind.
     */
    int entranceType = 0;
    /**
     * Defaults to 3 and is replaced from LoginConfigDB in initView. Once smsSendNum reaches it,
     * resend asks for a voice code instead of an image-code dialog.
     */
    int authCodeLimit = 3;
    boolean isSendVoiceError = false;
    int smsSendNum = 1;//触发短信发送的按钮模拟次数。
    /**
     * After each successful voice request, smsSendNum + smsVoiceSendNum is persisted through
     * PrefUtils.setSmsSendNum, and isPrevent reads that total back.
     */
    int smsVoiceSendNum = 0;//触发语音验证码发送的次数

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        loginBack = getViewID(R.id.login_back);
        loginBack.setOnClickListener(this);
        getViewID(R.id.login_help).setOnClickListener(this);
        phoneNum = (TextView) getViewID(R.id.login_phone_num);
        loginTime = (TextView) getViewID(R.id.login_time);
        smsTitle = (TextView) getViewID(R.id.sms_title);
        sendMessag = (TextView) getViewID(R.id.send_message_button);

        // getExtras() returns null when the intent has no extras, so the launching intent must
        // carry a bundle or this line throws.
        String phone = getIntent().getExtras().getString("phone", "");
        String title = getIntent().getExtras().getString("title", "");
        entranceType = getIntent().getExtras().getInt("entranceType", 0);
        phoneNum.setText("" + phone);
        // The extra defaults to 4, which overrides the field's initial 5.
        needLength = getIntent().getExtras().getInt("codelength", 4);
        holderList = new Holder[needLength];
        ((TextView) getViewID(R.id.activity_verify_tip)).setText(String.format(getString(R.string.input_verify_code_for_login).toString(), needLength));
        codeLayout = (LinearLayout) getViewID(R.id.activity_verify_code_layout);
        codeLayout.removeAllViews();
        // Each box gets weight 1 and 13 dp margins on both sides, so the boxes share the row width
        // equally.
        for (int i = 0; i < needLength; i++) {
            View item = View.inflate(this, R.layout.activity_login_verify_code_item, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            layoutParams.setMargins(DensityUtils.dp2px(this, 13), 0, DensityUtils.dp2px(this, 13), 0);
            codeLayout.addView(item, layoutParams);
            holderList[i] = new Holder();
            holderList[i].loginVerifyRec = item;
            holderList[i].loginVerify = (EditText) item.findViewById(R.id.login_verfy_code1);
            holderList[i].loginVerifyCursor = (TextView) item.findViewById(R.id.login_verify_cursor1);
        }
        // The hidden field receives every keystroke; the boxes only display its characters and are
        // made non-focusable further down.
        loginVerifyShadow = (EditText) getViewID(R.id.login_verfy_code0);
        for (int i = needLength; i < holderList.length; i++) {
            holderList[i].loginVerifyRec.setVisibility(View.GONE);
        }

        loginClick = (TextView) getViewID(R.id.login_verify_click);
        loginClick.setOnClickListener(this);
        loginVerifyCount = getViewID(R.id.login_verify_count);
        loginVerifyResend = getViewID(R.id.login_verify_resend);

        loginVerifyShadow.requestFocus();
        // At this point wrongCount is still its initial 0, so this call only places the blinking
        // cursor on the first box.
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
                // Overlong text drops its first needLength characters. With needLength 4, "12345"
                // becomes "5", which then shows in box 0.
                if (s.toString().length() > needLength) {
                    s.delete(0, needLength);
                }

                // The boxes are all cleared and then refilled from the current text in order, so
                // deleting a character empties its box. refreshCursor then moves the cursor and
                // submits when the text is full.
                witchSelect = s.toString().length() % needLength;
                for (int i = 0; i < holderList.length; i++) {
                    holderList[i].loginVerify.setText("");
                }

                for (int i = 0; i < holderList.length && i < s.toString().length(); i++) {
                    holderList[i].loginVerify.setText(s.toString().substring(i, i + 1));
                }
                refreshCursor();
            }
        };

        loginVerifyShadow.addTextChangedListener(watcher);

        // A long press on the tap area shows the paste layout; returning false leaves the long
        // press unconsumed.
        loginClick.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                pasteLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });

        for (Holder holder : holderList) {
            holder.loginVerify.setFocusableInTouchMode(false);
        }
        loginVerifyResend.setOnClickListener(this);

        // The first countdown starts as soon as the screen opens, so resend stays hidden for the
        // first 60 seconds.
        countDown();

        // FIRST_INPUT_CODE is written only when absent; in this class it is read back only for
        // debug logging.
        long firstInputCodeTime = PrefUtils.getLongValue(LoginVerifyActivity.this, FIRST_INPUT_CODE, 0);
        long nowTime = DateUtils.getDateToInt(System.currentTimeMillis());
        wrongCount = 0;
        if (firstInputCodeTime == 0) {
            PrefUtils.setLongValue(this, FIRST_INPUT_CODE, nowTime);
        }
        long wrongCountDay = PrefUtils.getLongValue(LoginVerifyActivity.this, LAST_INPUT_CODE_DAY, 0);
        wrongCount = PrefUtils.getId(LoginVerifyActivity.this, LAST_INPUT_CODE_WRONG_COUNT, 0);
        // On a new day the count restarts. If the stored day is yesterday's value, wrongCount
        // becomes 0 and both the day and the count are saved again.
        if (nowTime != wrongCountDay) {
            wrongCount = 0;
            PrefUtils.setLongValue(LoginVerifyActivity.this, LAST_INPUT_CODE_DAY, nowTime);
            PrefUtils.setId(LoginVerifyActivity.this, LAST_INPUT_CODE_WRONG_COUNT, wrongCount);
        }

        pasteLayout = findViewById(R.id.paste_layout);
        pasteView = findViewById(R.id.paste);
        pasteView.setOnClickListener(this);
        pasteLayout.setOnClickListener(this);

        toastAimView = getViewID(R.id.toast_aim);
        // A WxUserInfoBean stored under WECHAT_TMP_INFO makes this screen follow the binding path
        // after login, as shown in loginProtostar.
        WxUserInfoBean wxUserInfoBean = DataMgr.getInstance().getValue(LoginWeChatActivity.WECHAT_TMP_INFO, WxUserInfoBean.class);
        if (wxUserInfoBean != null) {
            isFromWeChat = true;
        }

        smsTitle.setText(title);
        LoginConfigDB loginConfigDB = LoginConfigDB.getInstance(this);
        if (loginConfigDB != null) {
            authCodeLimit = loginConfigDB.getAuthCodeLimit();
        }

        // Logs the page-open event; pageDot logs only for entranceType 1, 2 or 3.
        pageDot(1);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_login_verify;
    }

    @Override
    public void initData() {

    }

    @Override
    public void setViewClickListener() {

    }

    @Override
    public void onRequestSuccess(int threadTag, RBResponse rbResponse) {
        switch (threadTag) {
            default:
                break;
        }
    }

    @Override
    public void onRequestFail(int threadTag) {

    }

    /**
     * Cancels any running timer first, so only one countdown drives loginTime. It counts 60000 ms
     * in 1000 ms ticks and shows whole seconds left, for example 59000 → "59". It runs on open,
     * after a successful send and after a successful voice request.
     */
    private void countDown() {
        if (preventTimer != null) {
            preventTimer.cancel();
        }
        preventTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                loginTime.setText(millisUntilFinished / 1000 + "");
            }

            public void onFinish() {
                loginTime.setText("0");
                setCountVisible(false);
            }
        }.start();
        setCountVisible(true);
    }

    /**
     * Both views are hidden first and exactly one is shown again. The resend label depends on the
     * send count: with authCodeLimit 3, smsSendNum 2 shows the resend text and smsSendNum 3 shows
     * the voice-code text.
     */
    private void setCountVisible(boolean showCount) {
        loginVerifyCount.setVisibility(View.INVISIBLE);
        loginVerifyResend.setVisibility(View.INVISIBLE);
        if (showCount) {
            loginVerifyCount.setVisibility(View.VISIBLE);
        } else {
            loginVerifyResend.setVisibility(View.VISIBLE);
            if (smsSendNum < authCodeLimit) {
                sendMessag.setText(getText(R.string.resend));
            } else {
                sendMessag.setText(getText(R.string.resend_voice_verify_code));
            }
        }
    }

    /**
     * Runs after every change to the hidden field, in three stages: it moves the blinking cursor,
     * clears the input when a lockout applies, and submits when the text reaches needLength.
     */
    private void refreshCursor() {
        for (int i = 0; i < holderList.length; i++) {
            holderList[i].loginVerifyCursor.setVisibility(View.GONE);
            holderList[i].loginVerifyCursor.clearAnimation();
        }
        // While the text is short, the cursor sits in the next empty box: with 2 of 4 digits
        // typed, box 2 blinks. The alpha animation runs from 2 to 0.1 over 500 ms and reverses
        // without end.
        if (loginVerifyShadow.getText().toString().length() < needLength) {
            holderList[loginVerifyShadow.getText().length() % needLength].loginVerifyCursor.setVisibility(View.VISIBLE);
            final AlphaAnimation animation = new AlphaAnimation(2, 0.1f);
            animation.setDuration(500);
            animation.setRepeatCount(AlphaAnimation.INFINITE);
            animation.setRepeatMode(AlphaAnimation.REVERSE);
            holderList[loginVerifyShadow.getText().length() % needLength].loginVerifyCursor.startAnimation(animation);
        }
        // Lockout while typing. At 20 or more entry is refused for the rest of the day. At exactly
        // 15 it is refused within an hour of the last submission, and at exactly 10 within ten
        // minutes. Example: count 10 and a last submission 4 minutes ago gives toast and clear.
        // With no stored time, inputCodeTime defaults to now, so the window counts as active.
        if (preventInt <= 0) {
            long nowTime = DateUtils.getDateToInt(System.currentTimeMillis());
            long nowDateTime = System.currentTimeMillis();
            long firstInputCodeTime = PrefUtils.getLongValue(LoginVerifyActivity.this, FIRST_INPUT_CODE, 0);
            long inputCodeTime = PrefUtils.getLongValue(LoginVerifyActivity.this, LAST_INPUT_CODE, System.currentTimeMillis());
            L.d("firstInputCodeTime ", nowTime + " " + firstInputCodeTime + " " + (nowDateTime - inputCodeTime) / 1000 + " " + wrongCount);
            if (wrongCount >= WRONG_COUNT_LIMIT_20) {
                toastMsg(getText(R.string.retry_tomorrow).toString());
                clearShadow();
            } else if (wrongCount == WRONG_COUNT_LIMIT_15) {
                if (inputCodeTime > nowDateTime - ONE_HOUR) {
                    toastMsg(getText(R.string.retry_fater1hour).toString());
                    clearShadow();
                }
            } else if (wrongCount == WRONG_COUNT_LIMIT_10) {
                if (inputCodeTime > nowDateTime - TEN_MINUTE) {
                    toastMsg(getText(R.string.retry_fater10min).toString());
                    clearShadow();
                }
            }
        }
        // If clearShadow emptied the text above, the length no longer matches and nothing is sent.
        // Otherwise the same limits are checked again and end the method instead of clearing.
        if (loginVerifyShadow.getText().toString().length() == needLength) {
            if (!prevent) {
                if (isFromWeChat) {
                    AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U 3KL0K8MCEN");
                } else {
                    AppUtil.dataLog("SBW7XCDFXT B0R6MWC2HT TL9UM7YSX1");
                }
                long nowTime = DateUtils.getDateToInt(System.currentTimeMillis());
                long nowDateTime = System.currentTimeMillis();
                long firstInputCodeTime = PrefUtils.getLongValue(LoginVerifyActivity.this, FIRST_INPUT_CODE, 0);
                long inputCodeTime = PrefUtils.getLongValue(LoginVerifyActivity.this, LAST_INPUT_CODE, System.currentTimeMillis());
                L.d("firstInputCodeTime ", nowTime + " " + firstInputCodeTime + " " + (nowDateTime - inputCodeTime) / 1000 + " " + wrongCount);

                if (wrongCount >= WRONG_COUNT_LIMIT_20) {
                    toastMsg(getText(R.string.retry_tomorrow).toString());
                    return;
                } else if (wrongCount == WRONG_COUNT_LIMIT_15) {
                    if (inputCodeTime > nowDateTime - ONE_HOUR) {
                        toastMsg(getText(R.string.retry_fater1hour).toString());
                        return;
                    }
                } else if (wrongCount == WRONG_COUNT_LIMIT_10) {
                    if (inputCodeTime > nowDateTime - TEN_MINUTE) {
                        toastMsg(getText(R.string.retry_fater10min).toString());
                        return;
                    }
                }

                // The event is logged and SwitchUserEvent is posted before either request starts.
                pageDot(INPUT_CODE);
                EventBus.getDefault().post(new SwitchUserEvent());
                if (entranceType != 0 && 101 != entranceType) {
                    // 0 和 101 走登录流程，其余入口绑定手机号
                    PrefUtils.setLongValue(LoginVerifyActivity.this, LAST_INPUT_CODE, System.currentTimeMillis());
                    getPresenter().bindPhone(LoginVerifyActivity.this, phoneNum.getText().toString(), loginVerifyShadow.getText().toString());
                } else {
                    // VisitorAndGuiderMode.isVisitorNewMode() decides whether the login goes
                    // through intercept or straight to phoneLogin().
                    if (VisitorAndGuiderMode.isVisitorNewMode()) {
                        intercept();
                    } else {
                        phoneLogin();
                    }
                }
            }
            // The guard is set even when nothing was sent, so a full code re-entered within 200 ms
            // is not submitted.
            prevent = true;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    prevent = false;
                }
            }, 200);
        }
    }

    /**
     * Only the first call in a 200 ms window empties the field. A second call then just raises the
     * counter to 2, and each call lowers it again after 200 ms, so it returns to 0 once both
     * delays have run.
     */
    private void clearShadow() {
        if (preventInt <= 0) {
            preventInt++;
            loginVerifyShadow.setText("");
        } else {
            preventInt++;
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                preventInt--;
            }
        }, 200);
    }

    // 截留获取登录信息。
    private void intercept() {

        // Checks the phone number first. With 2000, getIntercept runs, and phoneNormalize follows
        // when getIntercept calls back, whatever code that callback carries. 6043 falls back to
        // the ordinary phoneLogin(); any other code shows a toast with the description and code.
        getPresenter().verify(phoneNum.getText().toString(), (errCode, desc, data) -> {
            if (errCode == 2000) {

                getPresenter().getIntercept((errCode2, desc2, data2) -> {

                    AloneHttpRequest.getInst().phoneNormalize(phoneNum.getText().toString(), loginVerifyShadow.getText().toString(), (errCode3, desc3, datat3) -> {
                        if (errCode3 == 0) {
                            if (datat3 != null) {
                                // The access token of the user currently held in DataMgr is copied
                                // into the result, and the guest flag is set to 0, before the
                                // result goes to phoneLogin(UserInfoResultBean).
                                UserInfoResultBean userinfo = DataMgr.getInstance().getUserinfo();
                                if (null != userinfo && null != userinfo.getData()) {
                                    String userToken = userinfo.getData().accessToken;
                                    datat3.getData().setAccessToken(userToken + "");
                                }
                                datat3.getData().setIsGuest(0);
                                phoneLogin(datat3);
                            } else {
                                ToastUtils.showToast(MyApp.mContext, desc3 + "(" + errCode3 + ")");
                            }
                        } else {
                            ToastUtils.showToast(MyApp.mContext, desc3 + "(" + errCode3 + ")");
                        }
                    });
                });

            } else if (errCode == 6043) {
                phoneLogin();
            } else {
                ToastUtils.showToast(MyApp.mContext, desc + "(" + errCode + ")");
            }
        });
    }

    /**
     * Stores the submission time, then asks the presenter to log in; the reply arrives in
     * phoneLogin(UserInfoResultBean).
     */
    private void phoneLogin() {
        PrefUtils.setLongValue(LoginVerifyActivity.this, LAST_INPUT_CODE, System.currentTimeMillis());
        getPresenter().phoneLogin(phoneNum.getText().toString(), loginVerifyShadow.getText().toString());
    }


    // 获取语音验证码
    private void getVoiceVerifyCode(String phone) {
        // On success the voice count grows and the combined total is saved, for example smsSendNum
        // 3 and one voice code gives 4; the countdown then restarts. Code 10049 sets
        // isSendVoiceError and opens the image-code dialog, so the next send response retries
        // voice from sendSuccess. Any other failure clears the flag and shows a toast.
        AloneHttpRequest.getInst().getVoiceCode(phone, (errCode, desc, data) -> {
            if (0 == errCode) {
                isSendVoiceError = false;
                smsVoiceSendNum += 1;
                PrefUtils.setSmsSendNum(LoginVerifyActivity.this, smsSendNum + smsVoiceSendNum);
                countDown();
            } else {
                if (errCode == 10049) {
                    isSendVoiceError = true;
                    showInputCheckVerify();
                } else {
                    isSendVoiceError = false;
                    ToastUtils.showToast(MyApp.mContext, desc + "(" + errCode + ")");
                }

            }
        });
    }


    @Override
    public void onRequestBack(int requestId, int type, Object value) {
        L.d("onRequestBack", "" + requestId);
    }

    @Override
    public void sendSuccess(VerifyCodeBean verifyCodeBean) {
        if (verifyCodeBean == null) {
            return;
        }

        smsSendNum += 1;

        if ("1011".equals(verifyCodeBean.getErrCode())) {
            if (!isDestroyed()) {
                DialogUtils.showTip(LoginVerifyActivity.this, verifyCodeBean.getErrDesc());
            }
            return;
        } else if (("" + 2000).equals(verifyCodeBean.getErrCode())) {
            pageDot(INPUT_IMAGECODE_CORRECT);
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            countDown();
        } else {
            if (!checkError(verifyCodeBean.getErrCode(), verifyCodeBean.getErrDesc())) {
                toastMsg(verifyCodeBean.getErrDesc() + "(" + verifyCodeBean.getErrCode() + ")");
            }
            if (null != dialog && dialog.isShowing()) {
                refreshImageCode();
            }
            try {
                // Integer.valueOf throws NumberFormatException for a non-numeric code; the catch
                // keeps that from ending the callback, so the voice retry below still runs.
                LoginError.getInstance().e(LoginVerifyActivity.this, Integer.valueOf(verifyCodeBean.getErrCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set by a 10049 voice failure. While it is true, each send response other than 1011
        // requests a voice code again. It stays true until a voice request succeeds or fails
        // with another code.
        if(isSendVoiceError){
            getVoiceVerifyCode(phoneNum.getText().toString());
        }
    }

    @Override
    public void phoneLogin(UserInfoResultBean userInfoResultBean) {
        L.d(LoginVerifyActivity.this.getClass().toString() + " LoginVerify ", "" + userInfoResultBean.getErrCode());
        if (userInfoResultBean.getErrCode() == 1011) {
            DialogUtils.showTip(LoginVerifyActivity.this, userInfoResultBean.getErrDesc());
        } else {
            String phoneCount = phoneNum.getText().toString();
            if (userInfoResultBean.errCode == 0) {
                // The push service is initialised with the new userId, and the nickname is
                // URL-decoded before the user is saved.
                AbstractAllPush.initUser(String.valueOf(userInfoResultBean.data.userId), String.valueOf("0"));
                userInfoResultBean.data.nickName = Util.urlDecode(userInfoResultBean.data.nickName);
                wrongCount = 0;
                PrefUtils.setId(LoginVerifyActivity.this, LAST_INPUT_CODE_WRONG_COUNT, wrongCount);
                userInfoResultBean.getData().setIsGuest(0);
                DataMgr.getInstance().setUserinfo(userInfoResultBean);
                CrashReport.setUserId(String.valueOf(userInfoResultBean.data.userId));
                buglyAddUserValue(userInfoResultBean.data);
                DataMgr.getInstance().writeConfig(LoginVerifyActivity.this);

                loginProtostar(phoneCount);

                // The current number goes first, followed by stored entries that differ from it
                // and have 11 digits after removing non-digits. Stored "22222222222_33333333333"
                // with login 33333333333 becomes "33333333333_22222222222". An empty store splits
                // into one empty entry, which fails the digit test.
                String getPhoneList = PrefUtils.getName(LoginVerifyActivity.this, LOGIN_PHONE_COUNT, "");
                String[] list = getPhoneList.split("_");
                if (null != list && list.length > 0) {
                    for (String phone : list) {
                        if (!phone.equals(phoneCount) && phone.replaceAll("[^0-9]", "").length() == 11) {
                            phoneCount += "_" + phone;
                        }
                    }
                }

                PrefUtils.setName(LoginVerifyActivity.this, LOGIN_PHONE_COUNT, phoneCount);

                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }

            } else if (userInfoResultBean.errCode == 1030) {
                // A wrong code adds to today's count, which refreshCursor checks on the next
                // entry.
                wrongCount += 1;
                PrefUtils.setId(LoginVerifyActivity.this, LAST_INPUT_CODE_WRONG_COUNT, wrongCount);
                loginVerifyShadow.setText("");
                toastMsg(userInfoResultBean.errDesc + "(" + userInfoResultBean.errCode + ")");
                LoginError.getInstance().e(LoginVerifyActivity.this, userInfoResultBean.errCode);
            } else {
                toastMsg(userInfoResultBean.errDesc + "(" + userInfoResultBean.errCode + ")");
                LogBean.uploadLog("", "", phoneCount, "", userInfoResultBean.errDesc + "", userInfoResultBean.errCode + "", "手机号登录");
                LoginError.getInstance().e(LoginVerifyActivity.this, userInfoResultBean.errCode);
            }
        }
    }

    @Override
    public void bindPhone(CommonBean commonBean) {
        // With 2000, the presenter checks the bind status, whose result comes to checkBindPhone,
        // and the number and bind flag are saved. Any other result adds a wrong entry, clears the
        // field through clearShadow and shows the error.
        if (2000 == commonBean.getErrCode()) {
            getPresenter().checkBindPhone();
            pageDot(INPUT_CODE_CORRECT);
            if (phoneNum != null) {
                PrefUtils.setIphoneNum(LoginVerifyActivity.this, phoneNum.getText().toString());
                PrefUtils.setIsBindIphone(LoginVerifyActivity.this, true);
            }
            // The count is reset in memory and in the persisted value.
            wrongCount = 0;
            PrefUtils.setId(LoginVerifyActivity.this, LAST_INPUT_CODE_WRONG_COUNT, wrongCount);
        } else {
            wrongCount += 1;
            PrefUtils.setId(LoginVerifyActivity.this, LAST_INPUT_CODE_WRONG_COUNT, wrongCount);
            clearShadow();
            ToastUtils.showToast(MyApp.mContext, commonBean.getErrDesc() + "(" + commonBean.getErrCode() + ")");
        }
    }

    @Override
    public void checkBindPhone(GuestGameResultBean guestGameResultBean) {
        // On success, entranceType 3 opens BindingMobileNumberActivity with the number. Both login
        // activities are then closed and this one finishes; a failure only shows a toast.
        if (guestGameResultBean.getErrCode() == 0) {
            pageDot(BIND_PHONE_SUCCESS);
            ToastUtils.showToast(MyApp.mContext, getText(R.string.bind_success).toString());
            if (3 == entranceType) {
                BindingMobileNumberActivity.startActivity(LoginVerifyActivity.this, phoneNum.getText().toString());
            }
            AppManager.getAppManager().finishActivityName(LoginActivity.class);
            AppManager.getAppManager().finishActivityName(LoginWeChatActivity.class);
            finish();
        } else {
            ToastUtils.showToast(MyApp.mContext, guestGameResultBean.getErrDesc() + "(" + guestGameResultBean.getErrCode() + ")");
        }
    }

    @Override
    public void getVerifyImageCodeSuccess(VerifyImageCodeResultBean verifyImageCodeResultBean) {
        Gson gson = new Gson();
        L.d(LoginVerifyActivity.this.getClass().toString() + "verifyImageCode", gson.toJson(verifyImageCodeResultBean));
        if (null != imgCode) {
            Bitmap bitmap = LoginActivity.stringToBitmap(verifyImageCodeResultBean.data.codeImage);
            imgCode.setImageBitmap(bitmap);
        }
        this.verifyImageCodeResultBean = verifyImageCodeResultBean;
    }

    @Override
    public void showProgressDialog() {
        hideProgressDialog();
        if (!isDestroyed()) {
            waiteDialog = DialogUtils.showWaiting(LoginVerifyActivity.this, 0);
        }
    }

    /**
     * loginProtostar calls this with 30000 while it waits for its reply.
     */
    public void showProgressDialog(long timeOut) {
        hideProgressDialog();
        if (!isDestroyed()) {
            waiteDialog = DialogUtils.showWaiting(LoginVerifyActivity.this, timeOut);
        }
    }

    @Override
    public void hideProgressDialog() {
        // The reference is cleared only when the dialog was showing.
        if (null != waiteDialog && waiteDialog.isShowing()) {
            waiteDialog.dismiss();
            waiteDialog = null;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Non-digits are removed before the text is set, so a clipboard holding "Code: 4821."
            // pastes "4821". The watcher then trims, mirrors and may submit it just like typed
            // input.
            case R.id.paste: {
                pasteLayout.setVisibility(View.GONE);
                ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (manager == null) {
                    toastMsg(getText(R.string.paste_failure).toString());
                    return;
                }
                ClipData textPasted = manager.getPrimaryClip();
                if (textPasted == null) {
                    toastMsg(getText(R.string.paste_failure).toString());
                    return;
                }
                if (textPasted.getItemCount() > 0 && textPasted.getItemAt(0).getText() != null) {
                    String pasteString = textPasted.getItemAt(0).getText().toString();
                    if (pasteString == null) {
                        return;
                    }
                    pasteString = pasteString.replaceAll("[^0-9]", "");
                    loginVerifyShadow.setText(pasteString);
                    loginVerifyShadow.setSelection(loginVerifyShadow.getText().length());

                    L.d("loginVerifyShadow:", "loginVerifyShadow " + pasteString);
                }
            }
            break;
            case R.id.paste_layout: {
                pasteLayout.setVisibility(View.GONE);
            }
            break;
            // Logs the back event and hides the keyboard before the screen finishes.
            case R.id.login_back: {

                pageDot(2);
                closeInput();
                finish();
            }
            break;
            case R.id.login_help: {
                Feedback.openQiyu(LoginVerifyActivity.this);
                AppUtil.dataLog("SBW7XCDFXT B0R6MWC2HT 5IEC5FZDW6");
                pageDot(3);
            }
            break;
            // Tapping the boxes focuses the hidden field and forces the keyboard open, because the
            // boxes themselves cannot take focus.
            case R.id.login_verify_click: {
                loginVerifyShadow.requestFocus();
                //展示键盘
                InputMethodManager service = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                service.showSoftInput(loginVerifyShadow, InputMethodManager.SHOW_FORCED);
            }
            break;
            // pageDot and the event log run whether or not a code is sent. When the saved send
            // total is above 20, only a toast is shown; otherwise the image dialog is used below
            // authCodeLimit and a voice code at or above it.
            case R.id.login_verify_resend: {
                pageDot(RESEND_CODE);
                if (LoginVerifyActivity.isPrevent(LoginVerifyActivity.this)) {
                    ToastUtils.showToast(MyApp.mContext, getText(R.string.login_err6051));
                } else {
                    if (smsSendNum < authCodeLimit) {
                        showInputCheckVerify();
                    } else {
                        getVoiceVerifyCode(phoneNum.getText().toString());
                    }
                }
                if (isFromWeChat) {
                    AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U TB48FYFVK7");
                } else {
                    AppUtil.dataLog("SBW7XCDFXT B0R6MWC2HT SRQIC5HIG5");
                }
            }
            break;
        }
    }

    /**
     * Reads the saved send total, so the limit holds across screens; for example 21 returns true
     * and 20 returns false.
     */
    public static boolean isPrevent(Context context) {
        int sendSmsNum = PrefUtils.getSmsSendNum(context);
        return sendSmsNum > 20;
    }

    @Override
    protected void onPause() {
        closeInput();
        super.onPause();
    }

    @Override
    protected void onStop() {
        closeInput();
        pageDot(6);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from updating views after the activity is
        // gone.
        if (preventTimer != null) {
            preventTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * finish() does not end this method, so the stored login data is still applied through
     * DataMgr.setMyInfo after HomeActivity starts.
     */
    private void gotoHomeActivity() {
        AppManager.getAppManager().finishActivityName(LoginActivity.class);
        closeInput();
        isFromLoginVerify = true;
        HomeActivity.start(LoginVerifyActivity.this);
        finish();
        ProtostarLoginDataBean protostarLoginDataBean = DataMgr.getInstance().getLoginData();
        if (protostarLoginDataBean != null) {
            DataMgr.setMyInfo(LoginVerifyActivity.this, protostarLoginDataBean, null);
        }
    }

    /**
     * 处理发送验证码返回的特殊错误码（6011、6012、6013、6051、1011），已处理时返回 true。
     */
    private boolean checkError(String codeStr, String errDesc) {
        // Codes 6011 to 6013 also clear the image-code field so a new code must be typed.
        // Returning false leaves the caller to show the server's own description.
        if ("6011".equals(codeStr) || "6012".equals(codeStr) || "6013".equals(codeStr)) {
            toastMsg(getString(R.string.login_send_code_invalid) + "(" + codeStr + ")");
            if (null != imgCodeEdit) {
                imgCodeEdit.setText("");
            }
            return true;
        } else if ("6051".equals(codeStr)) {
            toastMsg(getString(R.string.login_err6051) + "(6051)");
            return true;
        } else if ("1011".equals(codeStr)) {
            DialogUtils.showTip(LoginVerifyActivity.this, errDesc);
            return true;
        }
        return false;
    }

    private void loginProtostar(final String phoneCount) {
        // The waiting dialog times out after 30 seconds. With code 0 and data, registerDay and the
        // login data are stored. A stored WxUserInfoBean with isBindWechat 1 then goes back to
        // LoginWeChatActivity. Otherwise xlBindWx runs with tag 29, and without that bean
        // HomeActivity opens. Code 0 with null data only hides the dialog.
        showProgressDialog(30000);
        AloneHttpRequest.getInst().loginForProtostar((errCode, desc, data) -> {
            hideProgressDialog();
            if (errCode == 0) {
                if (null != data) {
                    HomeActivity.registerDay = data.registerDay;
                    Log.d(TAG, "in LoginVerifyActivity NewUser is Register:" + data.isRegister);
                    if (data.isRegister && ConstString.isGuandiantongChannel) {
                    }
                    DataMgr.getInstance().setLoginData(data);
                    DataMgr.getInstance().writeConfig(MyApp.mContext);
                    WxUserInfoBean wxUserInfoBean = DataMgr.getInstance().getValue(LoginWeChatActivity.WECHAT_TMP_INFO, WxUserInfoBean.class);
                    if (wxUserInfoBean != null) {
                        if (data.isBindWechat == 1) {
                            toastMsg(getString(R.string.login_failure));
                            gotoWeChatLogin();
                        } else {
                            // Tag 29 sends the result to onGlobalRequestsRequestSuccess or
                            // onGlobalRequestsRequestFail in this class.
                            GlobalRequests.xlBindWx(wxUserInfoBean, LoginVerifyActivity.this, 29);
                        }
                    } else {
                        gotoHomeActivity();
                    }

                }
            } else {
                toastMsg(desc + "(" + errCode + ")");
                LogBean.uploadLog("", "", phoneCount + "", "", desc + "", errCode + "", getString(R.string.get_login_info));
            }
        });
    }

    /**
     * When a view has focus, the keyboard is hidden through that view's window token; otherwise an
     * active input method is toggled with HIDE_NOT_ALWAYS.
     */
    private void closeInput() {
        InputMethodManager systemService = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        View localView = LoginVerifyActivity.this.getCurrentFocus();
        if (localView != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(localView.getWindowToken(), 0);
        } else if (systemService.isActive()) {
            systemService.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Every call builds a new dialog and rebinds imgCode, imgCodeEdit and the four boxes to it.
     * The watcher, the shadow tap and dialog are wired only when the view's tag is an AlertDialog.
     */
    private void showInputCheckVerify() {
        pageDot(SHOW_IMAGECODE_DIALOG);
        View verfy = DialogUtils.showVerifyCodeDialog(LoginVerifyActivity.this, new Runnable() {
            @Override
            public void run() {
            }
        });
        imgCode = (ImageView) verfy.findViewById(R.id.verify_img_code);
        imgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshImageCode();
            }
        });
        verfy.findViewById(R.id.verify_img_code_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshImageCode();
                pageDot(REFRESH_IMAGECODE);
            }
        });
        imgCodeEdit = (EditText) verfy.findViewById(R.id.verify_txt_code);
        // The image arrives later through getVerifyImageCodeSuccess, which draws it into imgCode.
        refreshImageCode();
        loginImgCodeVerify[0] = (TextView) verfy.findViewById(R.id.code_txt1);
        loginImgCodeVerify[1] = (TextView) verfy.findViewById(R.id.code_txt2);
        loginImgCodeVerify[2] = (TextView) verfy.findViewById(R.id.code_txt3);
        loginImgCodeVerify[3] = (TextView) verfy.findViewById(R.id.code_txt4);

        final Object object = verfy.getTag();

        if (null != object && object instanceof AlertDialog) {

            verfy.findViewById(R.id.verify_txt_code_shadow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgCodeEdit.requestFocus();
                    InputMethodManager service = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    service.showSoftInput(imgCodeEdit, InputMethodManager.SHOW_FORCED);
                }
            });
            dialog = (AlertDialog) verfy.getTag();

            imgCodeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    L.d("afterTextChanged", s.toString());
                    // Overlong text is trimmed the same way as the main code: "12345" becomes "5".
                    if (s.toString().length() > needImgCodeLength) {
                        s.delete(0, needImgCodeLength);
                    }
                    for (int i = 0; i < loginImgCodeVerify.length; i++) {
                        loginImgCodeVerify[i].setText("");
                    }

                    for (int i = 0; i < loginImgCodeVerify.length && i < s.toString().length(); i++) {
                        loginImgCodeVerify[i].setText(s.toString().substring(i, i + 1));
                    }

                    // At four characters the image code is sent with the stored image data and the
                    // phone number through getVerifyCheckCode, and the result reaches sendSuccess.
                    // The shared prevent flag blocks a repeat within 200 ms.
                    if (imgCodeEdit.getText().toString().length() == needImgCodeLength) {
                        pageDot(INPUT_IMAGECODE);
                        if (!prevent) {
                            if (verifyImageCodeResultBean != null) {
                                if (isFromWeChat) {
                                    AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U TEDW464LFR");
                                }
                                getPresenter().getVerifyCheckCode(verifyImageCodeResultBean.data, phoneNum.getText().toString(), imgCodeEdit.getText().toString());
                            } else {
                                toastMsg(getString(R.string.request_failure));
                            }
                        }
                        prevent = true;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                prevent = false;
                            }
                        }, 200);
                    }
                }
            });
            imgCodeEdit.requestFocus();
            // Focus is requested again after the dialog has been laid out, then the keyboard is
            // forced open for the image-code field.
            imgCodeEdit.post(new Runnable() {
                @Override
                public void run() {
                    imgCodeEdit.requestFocus();
                    InputMethodManager service = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    service.showSoftInput(imgCodeEdit, InputMethodManager.SHOW_FORCED);
                }
            });
        }
    }

    /**
     * Each call asks the presenter for a new image, which replaces imgCode's bitmap and the stored
     * verifyImageCodeResultBean.
     */
    private void refreshImageCode() {
        getPresenter().getVerifyImageCode();
        if (isFromWeChat) {
            AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U Q4A4JOPWPY");
        }
    }

    /**
     * One Toast is reused. The first call builds the custom view and places it 50 px below
     * toastAimView's screen Y, so an aim view at 420 gives 470; 300 is used only when toastAimView
     * is null. Later calls just replace the text and show it again.
     */
    private void toastMsg(String msg) {
        TextView text = null;
        if (mToast != null) {
            if (mToast.getView() != null) {
                text = (TextView) mToast.getView().findViewById(R.id.toast_str);
            }
        } else {
            mToast = new Toast(getApplicationContext());
            if (0 == toastViewYOffset && null != toastAimView) {
                int[] location = new int[2];
                toastAimView.getLocationOnScreen(location);
                toastViewYOffset = location[1];
                toastViewYOffset += 50;
                L.d("toastMsg", "toastMsg " + toastViewYOffset);
            }
            int yOffset = 0 == toastViewYOffset ? 300 : toastViewYOffset;
            mToast.setGravity(Gravity.TOP, 0, yOffset);
            mToast.setDuration(Toast.LENGTH_SHORT);
            View toastStr = View.inflate(this, R.layout.toast_string_layout, null);
            text = (TextView) toastStr.findViewById(R.id.toast_str);
            mToast.setView(toastStr);
        }
        if (null != text) {
            text.setText(msg);
        }
        mToast.show();
    }

    /**
     * Views for one digit box: its container, the text showing the digit and the blinking cursor.
     */
    private class Holder {
        public View loginVerifyRec;
        public EditText loginVerify;
        public TextView loginVerifyCursor;
    }

    /**
     * 上报buglyAddUserValue
     */
    private void buglyAddUserValue(UserInfoDataBean mUserInfoDataBean) {
        //上传用户数据
        Log.d(TAG, "buglyAddUserValue");
        // Each value passes through String.valueOf, so a null field is sent as the text "null".
        XLBuglyReport.buglyAddUserValue("userSex", String.valueOf(mUserInfoDataBean.sex));
        XLBuglyReport.buglyAddUserValue("userNickName", String.valueOf(mUserInfoDataBean.nickName));
        XLBuglyReport.buglyAddUserValue("userHeadImageurl", String.valueOf(mUserInfoDataBean.headImgUrl));
        XLBuglyReport.buglyAddUserValue("openID", String.valueOf(mUserInfoDataBean.openId));
        XLBuglyReport.buglyAddUserValue("unionID", String.valueOf(mUserInfoDataBean.unionId));
        XLBuglyReport.buglyAddUserValue("userGID", String.valueOf(mUserInfoDataBean.gid));
        XLBuglyReport.buglyAddUserValue("userIP", String.valueOf(mUserInfoDataBean.userIp));

    }

    @Override
    public void onGlobalRequestsRequestSuccess(int threadTag, RBResponse rbResponse) {
        switch (threadTag) {
            case 29:
                if (rbResponse != null && rbResponse.getErrCode() == 0) {
                    L.d(TAG, getString(R.string.bind_success));
                    DataMgr.getInstance().setValue(LoginWeChatActivity.WECHAT_TMP_INFO, null);
                    gotoHomeActivity();
                } else {
                    toastMsg(getString(R.string.wechat_bind_failure));
                    gotoWeChatLogin();
                }
                break;
        }
    }

    @Override
    public void onGlobalRequestsRequestFail(int threadTag) {
        // A failed tag-29 request has the same outcome as an error result: a toast and a return to
        // LoginWeChatActivity.
        switch (threadTag) {
            case 29:
                toastMsg(getString(R.string.wechat_bind_failure));
                gotoWeChatLogin();
                break;
        }
    }

    /**
     * Both login activities are closed and the stored WxUserInfoBean and DataMgr state are cleared
     * before LoginWeChatActivity starts again.
     */
    private void gotoWeChatLogin() {
        AppManager.getAppManager().finishActivityName(LoginActivity.class);
        AppManager.getAppManager().finishActivityName(LoginWeChatActivity.class);
        DataMgr.getInstance().setValue(LoginWeChatActivity.WECHAT_TMP_INFO, null);
        DataMgr.getInstance().clear(this);
        Intent intent = new Intent(LoginVerifyActivity.this, LoginWeChatActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Maps an event id and entranceType to a fixed log string. Only entranceType 1, 2 and 3 log
     * anything, so 0 and 101 log nothing, and an id missing from the chain is ignored.
     */
    private void pageDot(int from) {
        if (1 == entranceType) {
            if (from == 1) {
                AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R RQY2L130P6");
            } else if (from == 2) {  //返回
                AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R CR62O19B5G");
            } else if (from == 3) {  //帮助
                AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R A061K8IDVZ");
            } else if (from == 6)   //创建页前后台切换
            {
                AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R 9EOSOFNLDM");
            } else if (from == 7)   //输入完验证码
            {
                AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R SPCEQYMPK0");
            } else if (from == 15)   //绑定成功
            {
                AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R P7DY3NHC70");
            } else if (from == 8)   //发验证码
            {
                AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R 21S10ZIC6T");
            } else if (from == 9)   //需要图形验证码
            {
                AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R Y46PTMGVJJ");
            } else if (from == 10) {
                AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R 6NLBY5GNA8");
            } else if (from == 11)   //点击刷新图形验证码
            {
                AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R ZXTPT0JO4P");
            } else if (from == 12)   //输入完图形验证码
            {
                AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R GBCN4FW4EZ");
            } else if (from == 13)   //图形验证码验证通过
            {
                AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R P9OYLP85DO");
            } else if (from == 16)   //手机号绑定成功
            {
                AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R 7QZXB5Q9IF");
            } else if (from == 14) {
                AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R GBCN4FW4EZ");
            }
        } else if (3 == entranceType) {
            if (from == 1) {
                AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH 9JGOFTK8TV");
            } else if (from == 2) {  //返回
                AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH H8CXFZFR63");
            } else if (from == 3) {  //帮助
                AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH A8LE2U836R");
            } else if (from == 6)   //创建页前后台切换
            {
                AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH 2XR5FWXS7U");
            } else if (from == 7)   //输入完验证码
            {
                AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH B1EEMYSVRJ");
            } else if (from == 15)   //绑定成功
            {
                AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH O19FIHIQKO");
            } else if (from == 8)   //发验证码
            {
                AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH QX7A1GSAC3");
            } else if (from == 9)   //需要图形验证码
            {
                AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH P4CI4NPNKI");
            } else if (from == 10) {
                AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH G4TBZ0T8UO");
            } else if (from == 11)   //点击刷新图形验证码
            {
                AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH CWK0D87HKQ");
            } else if (from == 12)   //输入完图形验证码
            {
                AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH 7F19SVTARG");
            } else if (from == 13)   //图形验证码验证通过
            {
                AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH 7F19SVTARG");
            } else if (from == 16)   //手机号绑定成功
            {
                AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH OQZU59KO21");
            } else if (from == 14) {
                AppUtil.dataLog("L1WHX7WITR 3C6X6FK8KH 2JQJ44XY8N");
            }
        } else if (2 == entranceType) {
            if (from == 1) {
                AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU WSXKYVOVLH");
            } else if (from == 2) {  //返回
                AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU 995FB7OSFC");
            } else if (from == 3) {  //帮助
                AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU R9Z28POFFU");
            } else if (from == 6)   //创建页前后台切换
            {
                AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU UGOMOX4WJ8");
            } else if (from == 7)   //输入完验证码
            {
                AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU HT9I7TYELQ");
            } else if (from == 15)   //绑定成功
            {
                AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU JXN6PDXRWC");
            } else if (from == 8)   //发验证码
            {
                AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU NYXFGXT127");
            } else if (from == 9)   //需要图形验证码
            {
                AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU DNEEX8DWMA");
            } else if (from == 10) {
                AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU JHFE93HA9J");
            } else if (from == 11)   //点击刷新图形验证码
            {
                AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU Y1SMQFNY7C");
            } else if (from == 12)   //输入完图形验证码
            {
                AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU 2YTSKBGHBG");
            } else if (from == 13)   //图形验证码验证通过
            {
                AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU 443BSAIB1M");
            } else if (from == 16)   //手机号绑定成功
            {
                AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU F7MBHTEFNB");
            } else if (from == 14) {
                AppUtil.dataLog("L1WHX7WITR X9FKVSNKPU T1YVWYD9ZK");
            }
        }
    }
}
