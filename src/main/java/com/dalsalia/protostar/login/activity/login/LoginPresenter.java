/*
 * Drives the phone-login screen's network calls and hands the results to the attached LoginView.
 * Each request goes through AloneHttpRequest with a callback that checks getView() before touching
 * the view, because the response can arrive after the view is gone. Non-zero error codes go to
 * LoginError. Both verification-code requests share processVerifyCodeResult, which parses the raw
 * response and passes a bean, or null, to sendSuccess when a view is attached. getLoginConfig is
 * static and needs no view: it fetches a key-value config through OkGo and RxJava and stores it in
 * preferences.
 */
package com.dalsalia.protostar.login.activity.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okrx2.adapter.ObservableBody;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.appapi.AppApi;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.LogBean;
import com.dalsalia.protostar.bean.ValidphoneResultBean;
import com.dalsalia.protostar.bean.VerifyCodeBean;
import com.dalsalia.protostar.bean.VerifyImageCodeDataBean;
import com.dalsalia.protostar.bean.VerifyImageCodeResultBean;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.helper.AppRxObserver;
import com.dalsalia.protostar.login.util.LoginError;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.GjsonUtil;
import com.dalsalia.protostar.util.HttpMgr;
import com.dalsalia.protostar.util.HttpRequest;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.protostar.util.okgo.GsonBeanConverter;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.cocos2dx.lua.XLBuglyReport;

public class LoginPresenter extends BasePresenter<LoginView> {
	private final static String TAG = "LoginPresenter";

    /**
     * Cleared to false when either verification-code response arrives.
     */
    private boolean isDoingGetCode = false;

    /**
   	 * 获取有效的手机号列表
   	 */
   	public void getValidPhone() {
   		// The activity argument is read from getView() when the request starts, so a view must be
   		// attached then; only the callback copes with a detached view.
   		AloneHttpRequest.getInst().getValidPhone(new HttpRequest.RequestCallBack<ValidphoneResultBean.ValidphoneBean>() {
   			@Override
   			public void callback(int errCode, String errMsg, ValidphoneResultBean.ValidphoneBean data) {
   				if (errCode == 0) {
   					if (getView() != null) {
   						getView().getValidPhoneSuccess(data);
   					}
   				} else {
   					// getActivity() returns null here if the view detached while the request ran.
   					LoginError.getInstance().e(getActivity(), errCode);
   				}
   			}
   		}, getView().getActivity());
   	}

    /**
     * 获取验证图形验证码
     */
    public void getVerifyImageCode() {
        // Same pattern as getValidPhone: success goes to getVerifyImageCodeSuccess, and failure
        // goes to LoginError.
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
        }, getView().getActivity());
    }

    /**
     * 校验图形验证码及获取真实验证码
     */
    public void getVerifyCheckCode(final Context context, VerifyImageCodeDataBean dataBean, final String phone, String imageCode) {
        // The dialog opened here is closed in the callback, whatever the result.
        if (getView() != null) {
            getView().showProgressDialog();
        }
        AloneHttpRequest.getInst().getVerifyCode(dataBean, phone, imageCode,
                new HttpRequest.RequestCallBack<String>() {
                    @Override
                    public void callback(int errCode, String errMsg, String data) {
                        isDoingGetCode = false;
                        if (getView() != null) {
                            getView().hideProgressDialog();
                        }
                        // phone is passed as the parameter named imageCode, so a failed send logs
                        // the phone number; getVerifyCheckNewCode passes the image code there
                        // instead.
                        processVerifyCodeResult(context, errCode, errMsg, data, phone);
                    }
                }, getView().getActivity());
    }

    /**
     * Variant of getVerifyCheckCode that sends only imageCode, with the same dialog handling and
     * result processing.
     */
    public void getVerifyCheckNewCode(final Context context, String imageCode) {
        if (getView() != null) {
            getView().showProgressDialog();
        }
        AloneHttpRequest.getInst().getVerifyCodeNew(imageCode,
                new HttpRequest.RequestCallBack<String>() {
                    @Override
                    public void callback(int errCode, String errMsg, String data) {
                        isDoingGetCode = false;
                        if (getView() != null) {
                            getView().hideProgressDialog();
                        }
                        processVerifyCodeResult(context, errCode, errMsg, data, imageCode);
                    }
                }, getView().getActivity());
    }

    /**
     * On errCode 0 the JSON text is parsed. On any other code the bean stays null, and the error
     * is shown as a toast, uploaded through LogBean and passed to LoginError. sendSuccess then
     * runs with that null.
     */
    private void processVerifyCodeResult(Context context, int errCode, String errMsg, String data, String imageCode) {
        VerifyCodeBean verifyCodeBean = null;
        if (errCode == 0) {
            try {
                // Removes the member ,"data":"" from the raw text, so {"a":1,"data":""} becomes
                // {"a":1}; the leading comma is part of the match, so a data member written first
                // is left in place.
                String data1 = data.replace(",\"data\":\"\"", "");
                verifyCodeBean = (VerifyCodeBean) GjsonUtil.fromJson(data1, VerifyCodeBean.class);
            } catch (Exception e) {
                // A parse failure, or a null data that makes replace throw, still yields a bean
                // carrying errCode 999999999 and a parse-error description, so the view gets an
                // error instead of null.
                verifyCodeBean = new VerifyCodeBean();
                verifyCodeBean.setErrCode("999999999");
                verifyCodeBean.setErrDesc("数据解析遇到错误");
                Log.d(TAG, "processVerifyCodeResult:" + data);
                XLBuglyReport.buglyLog("4", "processVerifyCodeResult:" + data);
            }
        } else {
            // The toast uses the application context, so it still shows after the view has
            // detached.
            ToastUtils.showToast(MyApp.mContext, errMsg + "(" + errCode + ")");
            LogBean.uploadLog("", "", imageCode, "", errMsg + "", errCode + "", "发送验证码");        //发送验证码log
            LoginError.getInstance().e(getActivity(), errCode);
        }
        if (getView() != null) {
            getView().sendSuccess(verifyCodeBean);
        }
    }

    //启动登录后台请求
    public static void getLoginConfig(Context mContext) {
        // requestLoginConfigInfo already subscribes on the io scheduler; observeOn keeps onNext on
        // io as well, so the preference write happens off the main thread.
        requestLoginConfigInfo()
                .observeOn(Schedulers.io())
                .subscribe(new AppRxObserver<KvBean>() {
                    @Override
                    public void onNext(KvBean value) {
                        // Only a response with a data part is stored; an empty response leaves the
                        // saved config unchanged.
                        if (value != null && value.data != null) {
                            PrefUtils.setLoginConfig(mContext, value.data.val);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are left to AppRxObserver's default handling.
                        super.onError(e);
                    }
                });
    }

    private static Observable<KvBean> requestLoginConfigInfo() {
        // The numeric ids are turned into strings for the header helper, which also receives the
        // full URL; empty strings fill the header slots not used here.
        int userId = DataMgr.getInstance().getUserLocalId();
        String userGid = "" + DataMgr.getInstance().getUserGid();
        String appId = "" + GameConfig.appid;
        // The config is looked up by the fixed key wechatsignConfig.
        String urlParam = String.format("?key=%s", "wechatsignConfig");
        String url = AppApi.kvUrl + urlParam;
        HttpHeaders headers = HttpMgr.getOkgoHeader(url, appId, "", userGid, "", "" + userId);
        // NO_CACHE makes each call go to the network. The converter maps the body to KvBean, and
        // ObservableBody emits just that body. The request runs when the returned Observable is
        // subscribed.
        Observable<KvBean> observable = OkGo.<KvBean>get(url)
                .headers(headers)
                .cacheMode(CacheMode.NO_CACHE)
                .converter(new GsonBeanConverter<KvBean>(KvBean.class))
                .adapt(new ObservableBody<KvBean>())
                .subscribeOn(Schedulers.io());

        return observable;
    }

    /**
     * Returns null once the view has detached; callers pass that null on to LoginError and the
     * request helpers.
     */
    private Activity getActivity() {
        if (getView() != null)
            return getView().getActivity();
        return null;
    }
}
