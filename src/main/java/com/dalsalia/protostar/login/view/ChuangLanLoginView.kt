/*
 * Runs the one-key login flow on top of OneKeyLoginManager, either as a full-screen page or as a
 * dialog chosen by isDialog. openLoginAuth first applies a theme from ChuangLanConfigUtils, then
 * opens the auth page and reacts to two callbacks: one reports whether the page opened, the other
 * reports the login-button result. A token from a successful result goes to FlashLoginPresenter to
 * log in or bind a phone, and failures fall back to LoginActivity. Static state shared here
 * includes ChuangLanConfigUtils.isAlert and alertContent and
 * LoginVerifyActivity.isFromLoginVerify. The companion initializes the SDK, prefetches phone info
 * for guests and logs the carrier type.
 */
package com.dalsalia.protostar.login.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.dalsalia.protostar.R
import com.dalsalia.protostar.app.MyApp
import com.dalsalia.protostar.constant.VisitorAndGuiderMode
import com.dalsalia.protostar.login.activity.login.LoginActivity
import com.dalsalia.protostar.login.activity.loginverify.LoginVerifyActivity
import com.dalsalia.protostar.login.activity.LoginWeChatActivity
import com.dalsalia.protostar.login.bean.FlashLoginRequestBean
import com.dalsalia.protostar.login.presenter.FlashLoginPresenter
import com.dalsalia.protostar.login.util.ChuangLanConfigUtils
import com.dalsalia.protostar.util.AppDataLogCode
import com.dalsalia.protostar.util.AppManager
import com.dalsalia.protostar.util.AppUtil
import com.dalsalia.protostar.util.DataMgr
import com.dalsalia.protostar.util.DialogUtils
import com.dalsalia.protostar.util.L
import com.dalsalia.protostar.util.PrefUtils
import com.dalsalia.protostar.util.ToastUtils
import org.cocos2dx.lua.ConstString
import org.json.JSONObject

/**
 * 创蓝闪验sdk
 */
class ChuangLanLoginView {

    /**
     * JvmOverloads lets Java callers omit entranceType, which then defaults to 999; that value is
     * neither 0 nor 1, so dialog-mode decisions below treat it like any other non-zero entrance.
     */
    @JvmOverloads
    fun openLoginAuth(context: Context, isDialog: Boolean, entranceType: Int = 999) {
        // The theme is set before the page is requested, so each call can switch between dialog
        // and full-screen layouts.
        openPortOrDialog(context, isDialog, entranceType)
        AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW T0U31QS1S7")

        // 拉起授权页
        OneKeyLoginManager.getInstance().openLoginAuth(false, object : OpenLoginAuthListener {
            // Any code other than 1000 counts as an open failure: it logs by mode and falls back
            // to LoginActivity through onekeyLoginFail.
            override fun getOpenLoginAuthStatus(code: Int, result: String) {
                L.e("ChuangLanLoginView", "授权页是否拉起成功监听： code==" + code + "   result==" + result)
                if (code == 1000) {
                    AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_B0R6MWC2HT_QRWY60LD0I)
                    // 打开页面后，设置协议跳转监听，除默认短信弹框外，其它类型的自定义协议页面会在此处回调
                    onClickPrivacyListener()

                    if (isDialog) {
                        if (entranceType == 0) {
                            AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U 4J1OY12UWJ")
                        } else {
                            AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW XDGZBEO51Q")
                        }
                    } else {
                        AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW KFCHRAVTIA")
                    }
                } else {
                    if (isDialog) {
                        AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW 01TU363WC6")
                    } else {
                        AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW 88ZZDZMIVT")
                    }

                    onekeyLoginFail(context, isDialog, entranceType)
                }
            }
        }) { code, result ->
            L.e("ChuangLanLoginView", "点击授权页登录按钮及返回键监听： code==" + code + "   result==" + result)
            // Only code 1000 with a non-empty result is parsed for a token; code 1011 closes the
            // page, and every other code is a failure that also shows a toast.
            if (code == 1000 && !TextUtils.isEmpty(result)) {
                val resultJson = JSONObject(result)
                // optString does not throw when the key is absent, so the token is passed on
                // whatever it holds.
                val token = resultJson.optString("token")
                L.e("ChuangLanLoginView", "获取token：token==" + token)
                if (isDialog) {
                    if (entranceType == 0) {
                        AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U B8QXZWZKNO")
                    }
                }

                // Example: isDialog true with entranceType 999 binds the phone, while isDialog
                // true with entranceType 0, or any full-screen call, logs in.
                if (isDialog && entranceType != 0) {
                    oneKeyBindPhone(context, token, entranceType)
                } else {
                    oneKeyLogin(context, token, entranceType)
                }
                AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U 6A1W8NF9OX")
            } else if (code == 1011) {
                if (isDialog) {
                    // In dialog mode the page is closed first; then either a tips dialog appears,
                    // whose retry reopens this flow, or the user leaves through leavePage.
                    closeLoginAuth()
                    if (ChuangLanConfigUtils.isAlert) {
                        showDialog(context, entranceType)
                    } else {
                        leavePage(entranceType)
                    }
                } else {
                    LoginVerifyActivity.isFromLoginVerify = true
                    closeLoginAuth()
                }
            } else {
                // The fallback LoginActivity is started before the auth page is closed and the
                // failure toast is shown.
                onekeyLoginFail(context, isDialog, entranceType)
                closeLoginAuth()
                AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW 5DJ5U3RKDI")
                if (isDialog) {
                    ToastUtils.showToast(context, context.getString(R.string.openBindAuth_fail))
                } else {
                    ToastUtils.showToast(context, context.getString(R.string.openLoginAuth_fail))
                }
            }
        }
    }

    private fun openPortOrDialog(context: Context, isDialog: Boolean, entranceType: Int) {
        if (isDialog) {
            // A new ChuangLanConfigUtils is built per call; the dialog config depends on
            // entranceType, the full-screen one only on context.
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ChuangLanConfigUtils().getDialogUiConfig(context, entranceType))
        } else {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ChuangLanConfigUtils().getCJSConfig(context))
        }
    }

    private fun onekeyLoginFail(context: Context, isDialog: Boolean, entranceType: Int) {
        // In dialog mode the third argument is true only for entranceType 0 or 1 (999 gives
        // false); full-screen mode always opens SMS_LOGIN_PHONE with false.
        if (isDialog) {
            LoginActivity.startActivity(
                context,
                entranceType,
                entranceType == 1 || entranceType == 0
            )
        } else {
            AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW CPYRLBD3JO")
            LoginActivity.startActivity(context, LoginActivity.SMS_LOGIN_PHONE, false)
        }
    }

    private fun showDialog(context: Context, entranceType: Int) {
        // Concatenating with "" yields a String even when alertContent is null. The first Runnable
        // leaves, the second reopens openLoginAuth in dialog mode, and a null return from
        // showTipsDialog makes the elvis branch leave at once with the same log.
        DialogUtils.showTipsDialog(context, entranceType, "" + ChuangLanConfigUtils.alertContent, object : Runnable {
            override fun run() {
                leavePage(entranceType)
                AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R GAV0VRLACC")
            }
        }, object : Runnable {
            override fun run() {
                openLoginAuth(context, true, entranceType)
            }
        }) ?: run {
            leavePage(entranceType)
            AppUtil.dataLog("L1WHX7WITR D9QIQN6Z2R GAV0VRLACC")
        }
    }

    private fun leavePage(entranceType: Int) {
        // Entrance 0 stays on the current screen; every other value finishes LoginWeChatActivity
        // through AppManager.
        if (entranceType != 0) {
            AppManager.getAppManager().finishActivityName(LoginWeChatActivity::class.java)
        }
    }

    private fun oneKeyLogin(context: Context, token: String, entranceType: Int) {
        val chuanglan = FlashLoginRequestBean.ChuanglanInfo()
        chuanglan.setModuleId(ConstString.CSTID)
        chuanglan.setToken(token)
        val dataMgr = DataMgr.getInstance()
        // flashNormalize is chosen only when user info exists, AppUtil.isLoginUserInfo() is true
        // and visitor-new mode is on; otherwise flashLogin is used. Both receive "1" and the
        // ChuanglanInfo built from ConstString.CSTID and the token.
        if (dataMgr.getUserInfoData() != null && AppUtil.isLoginUserInfo() && VisitorAndGuiderMode.isVisitorNewMode()) {
            FlashLoginPresenter.flashNormalize(context, "1", chuanglan, entranceType)
        } else {
            FlashLoginPresenter.flashLogin(context, "1", chuanglan, entranceType)
        }
    }

    private fun oneKeyBindPhone(context: Context, token: String, entranceType: Int) {
        FlashLoginPresenter.bindPhoneByService(context, token, entranceType)
    }

    private fun onClickPrivacyListener() {
        // Registered only after a successful page open, so each open registers it again; the
        // callback ignores its arguments and only logs.
        OneKeyLoginManager.getInstance().setOnClickPrivacyListener { code, result, extra ->
            AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U FIO8WCKI7H")
        }
    }

    fun showDialog(context: Context) {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one; the waiting dialog appears after 800 ms with 2000L passed to showWaiting.
        Handler().postDelayed({
            DialogUtils.showWaiting(context, 2000L)
        }, 800L)
    }

    fun hideDialog(context: Context) {
        DialogUtils.hideLoginLoading()
    }

    companion object {

        fun initShanyanSDK() {
            AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW WIN9YA1ANH")
            L.e("ChuangLanLoginView", "初始化： initShanyanSDK")
            // The init callback is asynchronous. On 1022 it prefetches phone info only when there
            // is no user info or isGuest is 1, and it stores the init flag through PrefUtils.
            OneKeyLoginManager.getInstance().init(MyApp.mContext, ConstString.chuanglanshanyanAppId) { code, result ->
                L.e("ChuangLanLoginView", "初始化： code==" + code + "   result==" + result)
                if (code == 1022) {
                    //访客或者已登录直接判断 先判断是否为访客模式如果是自动获取否的话看登陆状态
                    val userInfoDataBean = DataMgr.getInstance().getUserInfoData()
                    if (userInfoDataBean == null || userInfoDataBean.isGuest == 1) {
                        getPhoneInfo()
                    }
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW 333GY0ONDF")
                    PrefUtils.setOnekeyInit(MyApp.mContext, true)
                } else {
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW ZZ7Z9T4ETW")
                }
            }

            // Runs right after init is requested, without waiting for the init callback.
            operatorTypedot()
        }

        fun getPhoneInfo() {
            AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW M98ZLU2ZSY")
            // The result is only logged, split into code 1022 and all other codes.
            OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
                L.e("ChuangLanLoginView", "本机号校验： code==" + code + "   result==" + result)
                if (1022 == code) {
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW LSEFFTTY54")
                } else {
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW TG2A8CF2CI")
                }
            }
        }

        /**
         * 关闭授权页
         */
        fun closeLoginAuth() {
            // Kept in the companion so the instance callbacks above and outside callers can close
            // the page without an instance.
            OneKeyLoginManager.getInstance().finishAuthActivity()
        }

        /**
         * 运营商打点
         */
        @SuppressLint("MissingPermission")
        private fun operatorTypedot() {
            val operatorType = OneKeyLoginManager.getInstance().getOperatorType(MyApp.mContext)
            // A null operator type skips logging; any non-null string other than the three
            // compared codes falls into the last branch.
            operatorType?.run {
                if ("CMCC" == operatorType) {
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW TVY3VCF8BA")
                } else if ("CTCC" == operatorType) {
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW LAINUBKPT6")
                } else if ("CUCC" == operatorType) {
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW 02S79URPCB")
                } else {
                    AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW XRNT1DBHE9")
                }
            }
        }
    }
}
