/*
 * Backs the login-verification screen: phone-and-code login, a phone check, the image-code and
 * verification-code steps, and checking or binding a phone for the signed-in user. Requests go
 * through AloneHttpRequest. View results are delivered only while getView() is non-null, whereas
 * verify and getIntercept report through a callback the caller supplies. The binding calls take
 * the user from DataMgr and do nothing when no user info is stored.
 */
package com.dalsalia.protostar.login.activity.loginverify;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.appapi.AppApi;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.BaseBean;
import com.dalsalia.protostar.bean.LogBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.VerifyBean;
import com.dalsalia.protostar.bean.VerifyCodeBean;
import com.dalsalia.protostar.bean.VerifyImageCodeDataBean;
import com.dalsalia.protostar.bean.VerifyImageCodeResultBean;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.login.util.LoginError;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.GjsonUtil;
import com.dalsalia.protostar.util.HttpMgr;
import com.dalsalia.protostar.util.HttpRequest;
import com.dalsalia.protostar.util.SystemUtil;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.sdk.AbstractShumei;

import java.util.HashMap;

import org.cocos2dx.lua.ConstString;
import org.cocos2dx.lua.XLBuglyReport;

public class LoginVerifyPresenter extends BasePresenter<LoginVerifyView>{
	private final static String TAG = "LoginVerifyPresenter";

    
	/**
	 * 验证码登录
	 * @param phoneNumber 手机号
	 * @param verifyStr 验证码
	 */
    public void phoneLogin(String phoneNumber,String verifyStr) {
        // A missing device id is replaced by the current time in milliseconds, so the request
        // always carries some value.
        String shuMeiDeviceId = AbstractShumei.getDeviceId();
		if (shuMeiDeviceId == null || shuMeiDeviceId.length() <= 0) {
			shuMeiDeviceId = "" + System.currentTimeMillis();
		}
        String imei = "";
        String openUDID = "";
        // Without an application context, IMEI and OpenUDID are sent as empty strings.
        if (MyApp.mContext != null){
            imei = SystemUtil.getIMEI(MyApp.mContext);
            openUDID = SystemUtil.getOpenUDID(MyApp.mContext);
        }

        String localApi = String.format(AppApi.phoneLoginUrl, openUDID, GameConfig.appid, phoneNumber, ConstString.channelID,
                shuMeiDeviceId, 0, imei, verifyStr, ConstString.subChannelID);
        HttpMgr.getOkgoHeader(localApi, GameConfig.appid + "", "", "", "", "");

        if (getView() != null) {
            getView().showProgressDialog();
        }

        // Argument order matches the format string above: OpenUDID, app id, phone, channel, device
        // id, the literal 0, IMEI, code, sub-channel.
        AloneHttpRequest.getInst().phoneLogin(openUDID, GameConfig.appid, phoneNumber, ConstString.channelID,
                shuMeiDeviceId, 0, imei, verifyStr, ConstString.subChannelID, (errCode, errMsg, data) -> {
                    // If the view has detached, the result is dropped entirely, including the
                    // error toast and log upload.
                    if (getView() != null) {
                        getView().hideProgressDialog();
                        // Success is judged by non-null data, not by errCode.
                        if (data != null) {
                            getView().phoneLogin(data);
                        }else {
                            ToastUtils.showToast(getActivity(), errMsg + "(" + errCode + ")");
                            LogBean.uploadLog("", "", verifyStr, phoneNumber, errMsg + "", errCode + "", "手机号登录");  //手机号登录log
                            LoginError.getInstance().e(getActivity(), errCode);
                        }
                    }
                },getActivity());

	}

	/**
	 * Passes only the meta part on. When data or its meta is missing, the caller's callback never
	 * runs and the user sees a toast instead.
	 */
	public void verify(String phone, HttpRequest.RequestCallBack<VerifyBean.MetaBean> callBack) {
		AloneHttpRequest.getInst().verify(phone, (errCode, errMsg, data) -> {
			if (data == null || data.getMeta() == null) {
				ToastUtils.showToast(MyApp.mContext, errMsg + "(" + errCode + ")");
				return;
			}
			callBack.callback(errCode, errMsg, data.getMeta());
		},getActivity());
	}
	
	/**
	 * The callback runs only for errCode 0; other codes end in a toast, with no LoginError call.
	 */
	public void getIntercept(HttpRequest.RequestCallBack<BaseBean> callBack) {
		AloneHttpRequest.getInst().getIntercept((errCode, errMsg, data) -> {
			if (errCode == 0) {
				callBack.callback(errCode, errMsg, data);
			} else {
				ToastUtils.showToast(MyApp.mContext, errMsg + "(" + errCode + ")");
			}
		},getActivity());
	}

	public void getVerifyImageCode() {
		AloneHttpRequest.getInst().getVerifyImageCode(new HttpRequest.RequestCallBack<VerifyImageCodeResultBean.CodeBean>() {
			@Override
			public void callback(int errCode, String errMsg, VerifyImageCodeResultBean.CodeBean data) {
				if (errCode == 0) {
					if (getView() != null) {
						getView().getVerifyImageCodeSuccess(data);
					}
				} else {
					LoginError.getInstance().e(getActivity(), errCode);
				}
			}
		},getActivity());
	}

	/**
	 * Same flow as getVerifyCheckCode in LoginPresenter, except that failures skip the toast and
	 * log upload and go to LoginError only.
	 */
	public void getVerifyCheckCode(VerifyImageCodeDataBean dataBean, String phone, String imageCode) {
		if (getView() != null) {
			getView().showProgressDialog();
		}
		AloneHttpRequest.getInst().getVerifyCode(dataBean, phone, imageCode,
				new HttpRequest.RequestCallBack<String>() {
					@Override
					public void callback(int errCode, String errMsg, String data) {
						if (getView() != null) {
							getView().hideProgressDialog();
						}
						processVerifyCodeResult(errCode, errMsg, data);
					}
				},getActivity());
	}
	/**
	 * On errCode 0 the raw JSON is parsed after an empty-string data member is dropped; on other
	 * codes the bean stays null. In both cases sendSuccess runs if a view is attached.
	 */
	private void processVerifyCodeResult(int errCode, String errMsg, String data) {
		VerifyCodeBean verifyCodeBean = null;
		if(errCode ==0 ) {
			try {
				String data1 = data.replace(",\"data\":\"\"", "");
				verifyCodeBean = GjsonUtil.fromJson(data1, VerifyCodeBean.class);
			} catch (Exception e) {
				verifyCodeBean = new VerifyCodeBean();
				verifyCodeBean.setErrCode("999999999");
				verifyCodeBean.setErrDesc("数据解析遇到错误");
				Log.d(TAG, "processVerifyCodeResult:" + data);
				XLBuglyReport.buglyLog("4", "processVerifyCodeResult:" + data);
			}
		}
        else{
			LoginError.getInstance().e(getActivity(), errCode);
		}
		if (getView() != null){
			getView().sendSuccess(verifyCodeBean);
		}
	}

	/**
	 * Returns silently when DataMgr holds no user info, so the view gets no callback.
	 */
	public void checkBindPhone() {
		UserInfoDataBean userInfoDataBean = DataMgr.getInstance().getUserInfoData();
		if (userInfoDataBean==null){
			return;
		}
		int userId = userInfoDataBean.getUserId();
		HashMap<String, Object> dataMap = new HashMap<>();
		dataMap.put("appId",GameConfig.appid);
		dataMap.put("userId",userId);
		AloneHttpRequest.getInst().checkBindPhone(dataMap, (errCode, errMsg, data) -> {
			// Success is errCode 0; the view receives the raw data unchanged.
			if (errCode==0){
				if (getView()!=null){
					getView().checkBindPhone(data);
				}
			}
			else {
				LoginError.getInstance().e(getActivity(),errCode);
			}
		},getActivity());
	}

	public void bindPhone(Context context, String phone, String imageCode) {
		// As in checkBindPhone, nothing is sent and the view gets no callback when no user info is
		// stored.
		UserInfoDataBean userInfoDataBean = DataMgr.getInstance().getUserInfoData();
		if (userInfoDataBean==null){
			return;
		}
		HashMap<String, Object> dataMap = new HashMap<>();
		// This request sends the app id under gameId, while checkBindPhone sends it as appId.
		dataMap.put("gameId",GameConfig.appid);
		dataMap.put("userId",userInfoDataBean.getUserId());
		dataMap.put("userBindType",6);
		dataMap.put("telphone",phone);
		dataMap.put("code",imageCode);
		AloneHttpRequest.getInst().bindPhone(dataMap, (errCode, errMsg, data) -> {
			// Success here is code 2000, not 0 as in the other requests, so any other code, 0
			// included, is shown as an error.
			if (errCode==2000){
				if (getView()!=null){
					getView().bindPhone(data);
				}
			}
			else {
				ToastUtils.showToast(MyApp.mContext, errMsg + "(" + errCode + ")");
				LoginError.getInstance().e(getActivity(),errCode);
			}
		},getActivity());
	}

	/**
	 * Returns null once the view has detached, and the requests and LoginError then receive that
	 * null.
	 */
	private Activity getActivity() {
		if (getView() != null)
			return getView().getActivity();
		return null;
	}
}
