/*
 * Runs the one-tap login and account-normalize requests, turns a successful response into stored
 * user data and routes the user onward. flashLogin and flashNormalize both refresh the cached
 * location, build a JSON body with getLoginParams and pass the parsed FlashLoginResponseBean to
 * handleRespoceData. On errCode 0 that method copies userInfo and gameInfo into two beans and
 * saves them through DataMgr. It then either tries a wechat bind (entranceType 0) or opens the
 * home page; any other code closes the auth view and reopens LoginActivity in SMS phone mode.
 * bindPhoneByService reuses the same request bean to bind the device number to the stored user.
 * Shared state lives in DataMgr (GPS_DATA, the temporary wechat info, user data) and in static
 * fields on LoginActivity, GlobalData and HomeActivity.
 */
package com.dalsalia.protostar.login.presenter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.google.gson.JsonObject
import com.tencent.bugly.crashreport.CrashReport
import com.dalsalia.protostar.R
import com.dalsalia.protostar.app.MyApp
import com.dalsalia.protostar.base.presenter.BasePresenter
import com.dalsalia.protostar.bean.GPSBean
import com.dalsalia.protostar.bean.ProtostarLoginDataBean
import com.dalsalia.protostar.bean.UserInfoDataBean
import com.dalsalia.protostar.bean.UserInfoResultBean
import com.dalsalia.protostar.bean.appbean.RBResponse
import com.dalsalia.protostar.bean.appbean.WxUserInfoBean
import com.dalsalia.protostar.common.api.AloneHttpRequest
import com.dalsalia.protostar.helper.global.GlobalData
import com.dalsalia.protostar.helper.global.GlobalRequests
import com.dalsalia.protostar.home.activity.HomeActivity
import com.dalsalia.protostar.login.activity.BindingMobileNumberActivity
import com.dalsalia.protostar.login.activity.login.LoginActivity
import com.dalsalia.protostar.login.activity.LoginWeChatActivity
import com.dalsalia.protostar.login.bean.BindPhoneResponseBean
import com.dalsalia.protostar.login.bean.FlashLoginRequestBean
import com.dalsalia.protostar.login.bean.FlashLoginResponseBean
import com.dalsalia.protostar.login.util.LoginError
import com.dalsalia.protostar.login.util.LoginPageDot
import com.dalsalia.protostar.login.view.ChuangLanLoginView
import com.dalsalia.protostar.login.view.IOneKeyLoginView
import com.dalsalia.protostar.net.RetrofitManager
import com.dalsalia.protostar.net.exception.ApiException
import com.dalsalia.protostar.net.rx.ExceptionObserver
import com.dalsalia.protostar.net.rx.TransformUtils
import com.dalsalia.protostar.util.AppManager
import com.dalsalia.protostar.util.AppUtil
import com.dalsalia.protostar.util.DataMgr
import com.dalsalia.protostar.util.DialogUtils
import com.dalsalia.protostar.util.GameConfig
import com.dalsalia.protostar.util.GsonUtils
import com.dalsalia.protostar.util.HttpRequest
import com.dalsalia.protostar.util.L
import com.dalsalia.protostar.util.PrefUtils
import com.dalsalia.protostar.util.RootUtil
import com.dalsalia.protostar.util.SystemUtil
import com.dalsalia.protostar.util.ToastUtils
import com.dalsalia.protostar.util.Util
import com.dalsalia.sdk.AbstractShumei
import com.dalsalia.sdk.LocationInfo
import com.dalsalia.sdk.push.AbstractAllPush
import io.reactivex.disposables.Disposable
import java.util.HashMap
import org.cocos2dx.lua.ConstString

/**
 * Presenter for IOneKeyLoginView; all login work sits in static companion functions that take a
 * Context, so it can be called without a presenter instance.
 */
class FlashLoginPresenter : BasePresenter<IOneKeyLoginView>() {

    companion object {
        /**
         * Log tag used by getLocationInfo.
         */
        internal val TAG: String = FlashLoginPresenter::class.java.simpleName

        /**
         * Sends a login request and passes the parsed response to handleRespoceData. loginType
         * selects which section of the body obj fills (see getLoginParams), so obj must match it.
         * On a request error the auth view closes, LoginActivity opens in SMS phone mode and the
         * message is shown as "text(code)".
         */
        fun flashLogin(
            context: Context,
            loginType: String,
            obj: Any,
            entranceType: Int,
            isBindPhone: Int = 0,
            popType: Int = 0
        ) {
            // getLoginParams reads GPS_DATA right after this call, so it sees a new fix only if
            // the callback has already stored one; otherwise any earlier stored value is sent.
            getLocationInfo()
            RetrofitManager.getInstance().defautService
                .flashlogin(getLoginParams(loginType, obj, false))
                .compose(TransformUtils.jsonSchedulers())
                .subscribe(object : ExceptionObserver<JsonObject>() {
                    override fun onNext(jsonObject: JsonObject) {
                        val jsonStr = jsonObject.toString()
                        // If fromJson yields null, nothing further happens: no page opens and the
                        // auth view stays as it is.
                        val result = GsonUtils.fromJson(jsonStr, FlashLoginResponseBean::class.java)
                        if (result != null) {
                            handleRespoceData(context, loginType, result, entranceType)
                        }
                    }

                    override fun onError(ex: ApiException) {
                        ChuangLanLoginView.closeLoginAuth()
                        LoginActivity.startActivity(context, LoginActivity.SMS_LOGIN_PHONE, false)
                        ToastUtils.showToast(
                            context,
                            ex.displayMessage + "(" + ex.code + ")"
                        )
                    }

                    override fun onSubscribe(d: Disposable) {}
                })
        }

        /**
         * Same flow as flashLogin, but against the flashNormalize endpoint and with isNormalize
         * true, so the body also carries appId plus the userId and gid of the user already stored
         * in DataMgr.
         */
        fun flashNormalize(
            context: Context,
            loginType: String,
            obj: Any,
            entranceType: Int,
            isBindPhone: Int = 0,
            popType: Int = 0
        ) {
            getLocationInfo()
            RetrofitManager.getInstance().defautService
                .flashNormalize(getLoginParams(loginType, obj, true))
                .compose(TransformUtils.jsonSchedulers())
                .subscribe(object : ExceptionObserver<JsonObject>() {
                    override fun onNext(jsonObject: JsonObject) {
                        val jsonStr = jsonObject.toString()
                        val result = GsonUtils.fromJson(jsonStr, FlashLoginResponseBean::class.java)
                        if (result != null) {
                            handleRespoceData(context, loginType, result, entranceType)
                        }
                    }

                    // Unlike flashLogin, the toast is shown before the auth view closes and
                    // LoginActivity opens.
                    override fun onError(ex: ApiException) {
                        ToastUtils.showToast(
                            context,
                            ex.displayMessage + "(" + ex.code + ")"
                        )
                        ChuangLanLoginView.closeLoginAuth()
                        LoginActivity.startActivity(context, LoginActivity.SMS_LOGIN_PHONE, false)
                    }

                    override fun onSubscribe(d: Disposable) {}
                })
        }

        /**
         * Dispatches on errCode. On 0, it builds and saves the user beans, then routes by
         * entranceType. On 1011, it shows a dialog. On any other code, it shows a toast and
         * reports the code to LoginError. Both non-zero paths close the auth view and reopen SMS
         * login.
         */
        internal fun handleRespoceData(
            context: Context,
            loginType: String,
            result: FlashLoginResponseBean,
            entranceType: Int
        ) {
            val resultCode = result.errCode
            // errCode 0 with a null data or userInfo falls through silently: nothing is saved and
            // no page opens.
            if (resultCode == 0) {
                if (result.data != null && result.data.userInfo != null) {
                    val info = result.data.userInfo
                    val gameInfo = result.data.gameInfo
                    // 推送登录
                    AbstractAllPush.initUser(info.userId.toString(), "0")

                    // userInfoDataBean is saved through updateUserInfo (wrapped in loginDataBean)
                    // and myInfo through updateLoginUserInfo; both receive the same identity
                    // fields, plus the gameInfo flags when present.
                    val userInfoDataBean = UserInfoDataBean()
                    // Read before anything new is saved, so it still holds the previous session's
                    // data, used below as the token fallback.
                    val lastLoginUserInfoBean = DataMgr.getInstance().userInfoData
                    val loginDataBean = UserInfoResultBean()
                    val myInfo = ProtostarLoginDataBean()
                    userInfoDataBean.nickName = Util.urlDecode(info.nickName)
                    // An empty token in the response keeps the earlier stored one. Example:
                    // response accessToken "" and stored "abc" gives "abc". With no earlier data
                    // the field stays unset.
                    if (!TextUtils.isEmpty(info.accessToken)) {
                        userInfoDataBean.accessToken = info.accessToken
                    } else {
                        if (lastLoginUserInfoBean != null) {
                            userInfoDataBean.accessToken = lastLoginUserInfoBean.accessToken
                        }
                    }
                    if (!TextUtils.isEmpty(info.refreshToken)) {
                        userInfoDataBean.refreshToken = info.refreshToken
                    } else {
                        if (lastLoginUserInfoBean != null) {
                            userInfoDataBean.refreshToken = lastLoginUserInfoBean.refreshToken
                        }
                    }
                    userInfoDataBean.gid = info.gid
                    userInfoDataBean.userRole = info.userRole
                    userInfoDataBean.userId = info.userId
                    userInfoDataBean.unionId = info.unionId
                    userInfoDataBean.sex = info.sex
                    userInfoDataBean.headImgUrl = info.headImgUrl

                    userInfoDataBean.regTime = info.regTime
                    userInfoDataBean.lastLoginTime = info.lastLoginTime
                    userInfoDataBean.expiresIn = info.expiresIn
                    userInfoDataBean.activeGame = info.activeGame
                    userInfoDataBean.userIp = info.userIp
                    userInfoDataBean.phone = info.phone
                    // regTime is copied into both regTime and registerTime.
                    userInfoDataBean.registerTime = info.regTime

                    myInfo.name = Util.urlDecode(info.nickName)
                    myInfo.headUrl = info.headImgUrl
                    myInfo.userId = info.userId
                    myInfo.unionId = info.unionId
                    myInfo.registerTime = info.regTime
                    myInfo.phone = info.phone
                    AppUtil.setBuglyUserId(userInfoDataBean.userId)
                    // Without gameInfo these flags keep the bean defaults and
                    // HomeActivity.registerDay keeps its old value.
                    if (gameInfo != null) {
                        HomeActivity.registerDay = gameInfo.registerDay
                        userInfoDataBean.isGuest = gameInfo.isGuest
                        userInfoDataBean.level = gameInfo.level
                        userInfoDataBean.gameDayCount = gameInfo.gameDayCount
                        userInfoDataBean.newbeeReward = gameInfo.newbeeReward
                        userInfoDataBean.isNewbee = gameInfo.isNewbee
                        userInfoDataBean.newbeePhase = gameInfo.newbeePhase
                        userInfoDataBean.isBindWechat = gameInfo.isBindWechat
                        userInfoDataBean.isVerify = gameInfo.isVerify
                        userInfoDataBean.verifyName = gameInfo.verifyName
                        userInfoDataBean.isBindAlipay = gameInfo.isBindAlipay
                        userInfoDataBean.alipayName = gameInfo.alipayName
                        userInfoDataBean.hasSystemReward = gameInfo.hasSystemReward
                        userInfoDataBean.isOpenHall = gameInfo.isOpenHall
                        userInfoDataBean.gameCount = gameInfo.gameCount
                        userInfoDataBean.openHallCount = gameInfo.openHallCount
                        userInfoDataBean.isRegister = gameInfo.isRegister
                        userInfoDataBean.hasWechatInviter = gameInfo.hasWechatInviter
                        userInfoDataBean.registerDay = gameInfo.registerDay
                        userInfoDataBean.masterId = gameInfo.masterId

                        myInfo.isGuest = gameInfo.isGuest
                        myInfo.level = gameInfo.level
                        myInfo.gameDayCount = gameInfo.gameDayCount
                        myInfo.newbeeReward = gameInfo.newbeeReward
                        myInfo.isNewbee = gameInfo.isNewbee
                        myInfo.newbeePhase = gameInfo.newbeePhase
                        myInfo.isBindWechat = gameInfo.isBindWechat
                        myInfo.isVerify = gameInfo.isVerify
                        myInfo.verifyName = gameInfo.verifyName
                        myInfo.isBindAlipay = gameInfo.isBindAlipay
                        myInfo.alipayName = gameInfo.alipayName
                        myInfo.hasSystemReward = gameInfo.hasSystemReward
                        myInfo.isOpenHall = gameInfo.isOpenHall
                        myInfo.gameCount = gameInfo.gameCount
                        myInfo.openHallCount = gameInfo.openHallCount
                        myInfo.isRegister = gameInfo.isRegister
                        myInfo.hasWechatInviter = gameInfo.hasWechatInviter
                        myInfo.registerDay = gameInfo.registerDay
                        myInfo.masterId = gameInfo.masterId
                    }
                    // The event is logged only when the server marks the account as newly
                    // registered.
                    if (gameInfo != null && gameInfo.isRegister) {
                        AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW 3L2PGNZQEY")
                    }

                    loginDataBean.data = userInfoDataBean

                    // Both beans are saved before routing, so bindWechat and gotoHomeActivity,
                    // which read DataMgr, work with the new user.
                    DataMgr.getInstance().updateUserInfo(context, loginDataBean)
                    CrashReport.setUserId(info.userId.toString())
                    DataMgr.getInstance().updateLoginUserInfo(context, myInfo)
                    // entranceType 0 hands routing to bindWechat and returns, so the
                    // setIsUserLogin call below is skipped; bindWechat sets it only after a
                    // successful bind.
                    if (entranceType == 0) {
                        bindWechat(context, userInfoDataBean)
                        return
                    }
                    gotoHomeActivity(context)
                    // Written after the home page opens; "0" is the value every success path in
                    // this file stores.
                    PrefUtils.setIsUserLogin(context, "0")
                }
            } else if (1011 == resultCode) {
                DialogUtils.showTip(context, result.errDesc)
                ChuangLanLoginView.closeLoginAuth()
                LoginActivity.startActivity(context, LoginActivity.SMS_LOGIN_PHONE, false)
            } else {
                ToastUtils.showToast(
                    context,
                    result.errDesc + "(" + result.errCode + ")"
                )
                ChuangLanLoginView.closeLoginAuth()
                LoginActivity.startActivity(context, LoginActivity.SMS_LOGIN_PHONE, false)
                // context is cast to Activity here, so this branch needs an Activity context.
                LoginError.getInstance().e(context as Activity, result.errCode)
            }
        }

        /**
         * 微信登录绑定微信
         */
        private fun bindWechat(context: Context, userInfoDataBean: UserInfoDataBean) {
            // 微信绑定微信
            val tempWxInfo =
                DataMgr.getInstance().getValue(LoginWeChatActivity.WECHAT_TMP_INFO, WxUserInfoBean::class.java)
            // A bind is tried only when temporary wechat info is stored under WECHAT_TMP_INFO;
            // without it the user goes straight home.
            if (tempWxInfo != null) {
                // If the account reports isBindWechat 1, the login counts as failed and
                // gotoWeChatLogin ends the session.
                if (userInfoDataBean.isBindWechat == 1) {
                    ToastUtils.showToast(context, context.getString(R.string.login_failure))
                    gotoWeChatLogin(context)
                } else {
                    // On success the temporary info is cleared before going home; on failure
                    // gotoWeChatLogin clears it along with the DataMgr data. 29 is passed as the
                    // request code.
                    GlobalRequests.xlBindWx(
                        tempWxInfo,
                        object : GlobalRequests.GlobalRequestsRequestCallBack {
                            override fun onGlobalRequestsRequestSuccess(requestCode: Int, response: RBResponse) {
                                DataMgr.getInstance().setValue(LoginWeChatActivity.WECHAT_TMP_INFO, null)
                                PrefUtils.setIsUserLogin(context, "0")
                                gotoHomeActivity(context)
                                L.d("onGlobalRequestsRequestSuccess")
                            }

                            override fun onGlobalRequestsRequestFail(requestCode: Int) {
                                ToastUtils.showToast(context, context.getString(R.string.phone_bind_failure))
                                gotoWeChatLogin(context)
                            }
                        },
                        29
                    )
                }
            } else {
                gotoHomeActivity(context)
            }
        }

        /**
         * Ends the current attempt by closing the auth view, dropping the temporary wechat info
         * and calling DataMgr.clear; it opens no page itself.
         */
        internal fun gotoWeChatLogin(context: Context) {
            ChuangLanLoginView.closeLoginAuth()
            DataMgr.getInstance().setValue(LoginWeChatActivity.WECHAT_TMP_INFO, null)
            DataMgr.getInstance().clear(context)
        }

        /**
         * @param loginType 1-本机登录，2-welink登录，3-微信登陆
         */
        private fun getLoginParams(loginType: String, obj: Any, isNormalize: Boolean): String {
            // Builds the body in three parts: device info, location from GPS_DATA, and one
            // login-type section; isNormalize also adds the stored user's ids.
            val body = FlashLoginRequestBean()
            // 设备信息
            var shumeiDeviceId = AbstractShumei.getDeviceId()
            // An empty device id is replaced by the current time in milliseconds, so the field is
            // never sent empty.
            if (TextUtils.isEmpty(shumeiDeviceId)) {
                shumeiDeviceId = System.currentTimeMillis().toString() + ""
            }
            var isRooted = 0
            // A LoginActivity.isRooted value below 0 means the check has not run yet. The first
            // call runs RootUtil and caches 1 or 0, and later calls reuse the cached value.
            if (LoginActivity.isRooted < 0) {
                if (RootUtil.isDeviceRooted()) {
                    isRooted = 1
                    LoginActivity.isRooted = isRooted
                } else {
                    LoginActivity.isRooted = isRooted
                }
            } else {
                isRooted = LoginActivity.isRooted
            }
            // 1 when no SIM card is found, 0 otherwise.
            val isNoSimCard: Int = if (SystemUtil.isHasSimCard(MyApp.mContext)) 0 else 1
            val deviceInfo = FlashLoginRequestBean.DeviceInfo()
            deviceInfo.shumeiDeviceId = shumeiDeviceId
            deviceInfo.isRoot = isRooted
            deviceInfo.isNoSimCard = isNoSimCard
            var shuMengFingerPrintId = encodeUrl(ConstString.shuMengFingerPrintId, false)
            // Appending "" turns the nullable encodeUrl result into a String; a null result
            // becomes the text "null". The same applies to the GPS fields below.
            shuMengFingerPrintId = shuMengFingerPrintId + ""
            deviceInfo.shumengDeviceId = shuMengFingerPrintId
            deviceInfo.androidId = ConstString.androidID
            deviceInfo.imei = SystemUtil.getIMEI(MyApp.mContext)
            body.device = deviceInfo

            // gps信息
            val gpsBean = DataMgr.getInstance().getValue("GPS_DATA", GPSBean::class.java)
            val loca = FlashLoginRequestBean.LocationInfo()
            // Without stored GPS_DATA the location section is still attached, with its fields
            // unset.
            if (gpsBean != null) {
                var gpsCity = encodeUrl(gpsBean.gpsCity, false)
                gpsCity = gpsCity + ""
                loca.gpsCity = gpsCity

                var gpsCountry = encodeUrl(gpsBean.gpsCountry, false)
                gpsCountry = gpsCountry + ""
                loca.gpsCountry = gpsCountry

                var gpsDistrict = encodeUrl(gpsBean.gpsDistrict, false)
                gpsDistrict = gpsDistrict + ""
                loca.gpsDistrict = gpsDistrict

                var gpsProvince = encodeUrl(gpsBean.gpsProvince, false)
                gpsProvince = gpsProvince + ""

                loca.gpsProvince = gpsProvince
            }

            // userInfoData is dereferenced directly, so a normalize request needs a stored user.
            if (isNormalize) {
                val userInfoData = DataMgr.getInstance().userInfoData
                body.appId = GameConfig.appid
                body.userId = userInfoData.userId
                body.gid = userInfoData.gid
            }
            body.location = loca
            // Only one section is filled: "1" expects ChuanglanInfo, "2" WelinkInfo and "3"
            // WechatInfo. A mismatched obj throws ClassCastException, and any other loginType
            // sends no login section.
            when (loginType) {
                "1" -> body.chuanglan =
                        obj as FlashLoginRequestBean.ChuanglanInfo
                "2" -> body.welink = obj as FlashLoginRequestBean.WelinkInfo
                "3" -> body.wechat = obj as FlashLoginRequestBean.WechatInfo
            }

            return GsonUtils.toJson(body)
        }

        /**
         * Asks LocationInfo for a fix and, on success, stores it as a GPSBean under GPS_DATA for
         * getLoginParams.
         */
        private fun getLocationInfo() {
            LocationInfo.getLocation(object : LocationInfo.LocationCallback {
                override fun onGetLocation(success: Boolean, locationMap: HashMap<String, String>) {
                    var errorMessage: String? = locationMap.get("errorMsg")
                    // Any non-empty errorMsg counts as failure and leaves GPS_DATA unchanged;
                    // otherwise each field is read from the map by key, and a missing key gives
                    // null.
                    if (errorMessage != null && errorMessage.length > 0) {
                        L.e(TAG, "onGetLocation , err")
                    } else {
                        L.d(TAG, "onGetLocation ,ok ")
                        val gpsBean = GPSBean()
                        gpsBean.gpsAccuracy = locationMap.get("Accuracy")
                        gpsBean.gpsAltitude = locationMap.get("Altitude")
                        gpsBean.gpsBearing = locationMap.get("Bearing")
                        gpsBean.gpsCity = locationMap.get("City")
                        gpsBean.gpsCountry = locationMap.get("Country")
                        gpsBean.gpsDistrict = locationMap.get("District")
                        gpsBean.gpsLatitude = locationMap.get("Latitude")
                        gpsBean.gpsLongitude = locationMap.get("Longitude")
                        gpsBean.gpsProvince = locationMap.get("Province")
                        gpsBean.gpsSpeed = locationMap.get("Speed")
                        // Overwrites the previous fix; getLoginParams reads only the four
                        // place-name fields from it.
                        DataMgr.getInstance().setValue("GPS_DATA", gpsBean)
                    }
                }
            })
        }

        /**
         * Binds the device's number (via token) to the user already logged in, then reacts by
         * entranceType. Types 2 and 3 only confirm the bind, and type 3 also opens
         * BindingMobileNumberActivity. Every other type completes the login.
         */
        fun bindPhoneByService(context: Context, token: String, entranceType: Int) {
            // 本机绑定手机
            val chuanglanInfo = FlashLoginRequestBean.ChuanglanInfo()
            chuanglanInfo.moduleId = ConstString.CSTID
            chuanglanInfo.token = token
            val flashLoginRequestBean = FlashLoginRequestBean()
            flashLoginRequestBean.appId = GameConfig.appid
            // The user id comes from DataMgr, so a user must already be stored.
            val userId = DataMgr.getInstance().loginUserId
            flashLoginRequestBean.userId = userId
            flashLoginRequestBean.chuanglan = chuanglanInfo
            val params = GsonUtils.toJson(flashLoginRequestBean)
            AloneHttpRequest.getInst().bindPhoneByService(
                params,
                object : HttpRequest.RequestCallBack<BindPhoneResponseBean> {
                    override fun callback(code: Int, msg: String?, bean: BindPhoneResponseBean?) {
                        // The auth view is closed on every result, before branching.
                        ChuangLanLoginView.closeLoginAuth()
                        if (code == 0) {
                            LoginPageDot.loginVerifyPageDot(15)
                            val telphone = bean!!.telphone
                            // The phone number is saved only when the response carries one, and
                            // entranceType 3 opens BindingMobileNumberActivity only in that case.
                            if (!TextUtils.isEmpty(telphone)) {
                                PrefUtils.setIphoneNum(context, telphone)
                                PrefUtils.setIsBindIphone(context, true)
                                if (3 == entranceType) {
                                    BindingMobileNumberActivity.startActivity(context, telphone)
                                }
                            }
                            if (3 == entranceType || 2 == entranceType) {
                                ToastUtils.showToast(context, context.getText(R.string.bind_success).toString())
                            } else {
                                // For the remaining entrance types, a successful bind completes
                                // the login: it sets the login flag and isLoginSuccess and
                                // finishes LoginWeChatActivity.
                                PrefUtils.setIsUserLogin(context, "0")
                                GlobalData.isLoginSuccess = true
                                AppManager.getAppManager().finishActivityName(LoginWeChatActivity::class.java)
                            }
                        } else {
                            // On failure LoginActivity reopens with the same entranceType and
                            // true, and the message is shown as "msg(code)".
                            LoginActivity.startActivity(context, entranceType, true)
                            ToastUtils.showToast(context, msg + "(" + code + ")")
                        }
                    }
                })
        }

        /**
         * Wraps Util.encodeUrl; every call in this file passes false as isEncode.
         */
        private fun encodeUrl(str: String, isEncode: Boolean): String? {
            return Util.encodeUrl(str, isEncode)
        }

        /**
         * Final success step: closes the auth view, sets GlobalData.isLoginSuccess and opens the
         * home page.
         */
        internal fun gotoHomeActivity(context: Context) {
            ChuangLanLoginView.closeLoginAuth()
            GlobalData.isLoginSuccess = true
            // Reads HomeActivity.instance.mainFragmentIndex, so that instance must exist when this
            // runs.
            AppUtil.openHomeSeletedPage(context, HomeActivity.instance.mainFragmentIndex)
            val loginData = DataMgr.getInstance().loginData
            // The stored login data is passed to setMyInfo only when present.
            if (loginData != null) {
                DataMgr.setMyInfo(context, loginData, null)
            }
        }
    }
}
