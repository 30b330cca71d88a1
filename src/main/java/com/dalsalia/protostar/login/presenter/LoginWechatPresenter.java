/*
 * Drives WeChat sign-in: bindWx gets the WeChat profile, and getUser asks the server whether the
 * account is new. The answer leads to a direct WeChat login, to a visitor-mode intercept check
 * followed by a normalize call, or to the phone-binding page. Both login calls end in
 * processingUserInfo, which saves the user. isNeedBindPhone then opens the binding page or calls
 * loginProtostar, whose success returns to the home screen. The view's progress dialog is shown
 * once the profile arrives and hidden on the failure branches and after loginProtostar answers,
 * with a null view check each time.
 */
package com.dalsalia.protostar.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.LogBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.appbean.WxUserInfoBean;
import com.dalsalia.protostar.bean.eventbusbean.SwitchUserEvent;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.helper.global.GlobalRequests;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.login.activity.LoginWeChatActivity;
import com.dalsalia.protostar.login.view.IOneKeyLoginView;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.sdk.push.AbstractAllPush;
import com.dalsalia.sdk.toutiaosdk.TouTiaoSDKInterface;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录P
 */
public class LoginWechatPresenter  extends BasePresenter<IOneKeyLoginView> {

    private static String TAG = "LoginWechatPresenter";

    /**
     * Starts WeChat authorization tagged with GlobalRequests.REQUEST_WX_LOGIN; the failure callback reacts only to
     * that code and ignores any other.
     */
    public void bindWx(Context context) {
        // Any dialog still open is closed before authorization starts, and a SwitchUserEvent is
        // posted. The dialog is shown again only when the success callback runs.
        hideLoading();
        EventBus.getDefault().post(new SwitchUserEvent());

        GlobalRequests.bindWx((Activity) context,new GlobalRequests.GlobalRequestsRequestCallBack() {
            @Override
            public void onGlobalRequestsRequestSuccess(int request, RBResponse Response) {
                showLoading();
                // A null or non-WxUserInfoBean response ends the flow here, so the dialog is
                // closed.
                if (Response != null && Response instanceof WxUserInfoBean) {
                    WxUserInfoBean bean = (WxUserInfoBean) Response;
                    L.d(TAG, new Gson().toJson(Response));
                    if (null != bean) {
                        // The profile is kept in DataMgr under WECHAT_TMP_INFO before the server
                        // lookup, so later screens can read it.
                        DataMgr.getInstance().setValue(LoginWeChatActivity.WECHAT_TMP_INFO,bean);
                        getUser(context,bean);
                    }
                }else {
                    hideLoading();
                }
            }

            @Override
            public void onGlobalRequestsRequestFail(int request) {
                if (request == GlobalRequests.REQUEST_WX_LOGIN){
                    hideLoading();
                    ToastUtils.showToast(context,context.getString(R.string.get_wechat_info_failure));
                }
            }
        }, GlobalRequests.REQUEST_WX_LOGIN);
        AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U 6C0KPXYGPR");

        AppUtil.dataLog("L1WHX7WITR QS20CCCVIU 20EQNEZPIV");


    }

    /**
     * Asks the server for the login config of this unionid. A known user goes straight to
     * wechatLogin. A new user with registerPath 1 is sent to the phone-binding page with type 0,
     * and the rest go to wechatLogin or intercept.
     */
    private void getUser(Context context,WxUserInfoBean bean) {
        AloneHttpRequest.getInst().getWechatLoginConfig(context, bean.getUnionid(), (resultCode, message, result) -> {
            if (resultCode == 0) {
                if (!result.isNewUser()){
                    wechatLogin(context,bean,result.getNeedBindPhone(),result.getPopType());

                }else {
                    if (result.getRegisterPath() == 1){
                        AppUtil.toBindPhoneType(context, 0);
                    }else{
                        UserInfoDataBean mInfo = DataMgr.getInstance().getUserInfoData();
                        // A new WeChat account only takes the intercept path when a user is
                        // already logged in and visitor-new mode is on; otherwise it logs in with
                        // the WeChat tokens.
                        if (mInfo != null && AppUtil.isLoginUserInfo()) {
                            if (VisitorAndGuiderMode.isVisitorNewMode()){
                                intercept(context,bean,result.getNeedBindPhone(),result.getPopType());
                            }else {
                                wechatLogin(context,bean,result.getNeedBindPhone(),result.getPopType());
                            }
                        } else {
                            wechatLogin(context,bean,result.getNeedBindPhone(),result.getPopType());
                        }
                    }
                }
            }else {
                hideLoading();
                // The error toast puts a minus before the code, so message "busy" with code 7
                // shows "busy(-7)".
                ToastUtils.showToast(context, message + "(-" + resultCode + ")");
            }
        });
    }

    /**
     * Logs in with openid, unionid and both WeChat tokens; isCheck is true, so processingUserInfo
     * keeps the server's user record.
     */
    private void wechatLogin(Context context,WxUserInfoBean bean,int needBindPhone,int popType){
        AloneHttpRequest.getInst().wechatLogin(bean.getOpenid(), bean.getUnionid(),bean.getAssToken(),bean.getRefreshToken(),
                (resultCode, message, result) -> {
                    processingUserInfo(context,bean,needBindPhone,popType,resultCode,message,result,true);
                });
    }

    /**
     * Runs only on the visitor-mode path. A zero result goes on to wechatNormalize; otherwise the
     * toast shows the code without the minus sign, such as "busy(7)".
     */
    private void intercept(final Context context, WxUserInfoBean bean, final int needBindPhone, final int popType) {
        AloneHttpRequest.getInst().getIntercept((resultCode, message, result) -> {
            if (resultCode == 0) {
                wechatNormalize(context,bean,needBindPhone,popType);
            } else {
                hideLoading();
                ToastUtils.showToast(context, message + "(" + resultCode + ")");
            }
        },(Activity)context);
    }

    /**
     * The normalize call sends no refresh token, so the access and refresh tokens of the locally
     * stored user are copied into the returned data before it is processed.
     */
    private void wechatNormalize(Context context,WxUserInfoBean bean,int needBindPhone,int popType){
        AloneHttpRequest.getInst().wechatNormalize(bean.getOpenid(), bean.getUnionid(),bean.getAssToken(),
                (resultCode, message, result) -> {
                    UserInfoResultBean mInfo = DataMgr.getInstance().getUserinfo();
                    if (null!=mInfo && null!=mInfo.data && null!=result.data){
                        result.data.setRefreshToken(mInfo.data.refreshToken);
                        result.data.setAccessToken(mInfo.data.accessToken);
                    }
                    processingUserInfo(context,bean,needBindPhone,popType,resultCode,message,result,false);
                });
    }

    /**
     * Shared tail of both login calls. With isCheck false, the stored local user replaces the
     * server result whenever it has data. On success the user is saved, the login is marked in
     * prefs and reported to the TouTiao SDK, and phone binding is checked. On failure the dialog
     * closes, a toast is shown and a log with openid, unionid, message and code is uploaded.
     */
    private void processingUserInfo(Context context,WxUserInfoBean bean,int needBindPhone,int popType,int resultCode, String message, UserInfoResultBean result,boolean isCheck){

        if (resultCode == 0) {
            UserInfoResultBean mInfo = result;

            if (!isCheck){
                UserInfoResultBean mLocalUserInfo = DataMgr.getInstance().getUserinfo();
                if ((null != mLocalUserInfo) && (null != mLocalUserInfo.getData())){
                    mInfo = mLocalUserInfo;
                }
            }

            PrefUtils.setIsUserLogin(context, "0");
            saveUserInfo(context,mInfo);
            TouTiaoSDKInterface.touTiaoRegister("weixin",true);
            AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U LD4XHX2269");
            isNeedBindPhone(context,bean.getUnionid(),needBindPhone,popType);
        } else {
            hideLoading();
            TouTiaoSDKInterface.touTiaoRegister("weixin",false);
            ToastUtils.showToast(context,message + "(-" + resultCode + ")");
            LogBean.uploadLog(bean.getOpenid(),bean.getUnionid(),"","",message + "","" + resultCode,context.getString(R.string.login_wechat));
        }
    }

    /**
     * Marks the user as non-guest and registers the userId with push and Bugly before handing the
     * record to DataMgr. A null record or null data skips the marking but is still passed to
     * updateUserInfo.
     */
    private void saveUserInfo(Context context, UserInfoResultBean result){
        if (result != null && result.getData() != null) {
            result.getData().setIsGuest(0);
            AbstractAllPush.initUser(result.data.userId + "", "0");
            AppUtil.setBuglyUserId(result.getData().userId);
        }
        DataMgr.getInstance().updateUserInfo(context, result);
    }

    /**
     * needBindPhone 0 skips binding. Otherwise popType 1 always opens the binding page (type 1),
     * and popType 0 opens it only while the "isShowpoptype" pref is false. For example,
     * needBindPhone 1 and popType 0 on the first login sets the flag and opens the page, and the
     * next such login calls loginProtostar. Any other popType logs in directly.
     */
    private void isNeedBindPhone(Context context,String unionid,int needBindPhone,int popType){
        if (needBindPhone==0) {
            loginProtostar(context,unionid);
        }else {
            boolean isShowpoptype = PrefUtils.getFirstBoolean(context, "isShowpoptype", false);
            if ((popType==0 && !isShowpoptype) || popType==1){
                PrefUtils.setFirstBoolean(context, "isShowpoptype", true);
                AppUtil.toBindPhoneType(context, 1);
            }else {
                loginProtostar(context,unionid);
            }
        }
    }

    /**
     * Final login step. On success it stores registerDay on HomeActivity, marks WeChat as bound,
     * saves the login info and returns home. On failure it clears DataMgr's data and uploads an
     * error log; either way the dialog is then hidden.
     */
    private void loginProtostar(Context context,String unionid){
        AloneHttpRequest.getInst().loginForProtostar((resultCode, message, result) -> {
            if (resultCode == 0) {
                Log.d(TAG,"in LoginWeChatActivity NewUser is Register:" + result.isRegister
                        + " registerDay:" + result.registerDay);
                HomeActivity.registerDay = result.registerDay;
                PrefUtils.setIsBindWx(context, "isBindWx", true);
                DataMgr.getInstance().updateLoginUserInfo(context, result);

                backClick(context);

                PrefUtils.setIsUserLogin(context, "0");
            } else {
                DataMgr.getInstance().clear(context);
                ToastUtils.showToast(context, message + "(-" + resultCode + ")");
                LogBean.uploadLog("",unionid + "","","",message + "","" + resultCode,context.getString(R.string.get_login_info));
            }
            hideLoading();
        });
    }

    private void showLoading() {
        if (getView() != null) {
            getView().showProgressDialog();
        }
    }

    private void hideLoading() {
        if (getView() != null) {
            getView().hideProgressDialog();
        }
    }

    /**
     * Sets the global success flag and reopens the home page on the tab index read from
     * HomeActivity.instance.
     */
    private static void backClick(Context context){
        GlobalData.isLoginSuccess = true;
        int checkedIndex = HomeActivity.instance.getMainFragmentIndex();
        AppUtil.openHomeSeletedPage(context, checkedIndex);
    }
}
