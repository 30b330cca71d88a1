package com.dalsalia.protostar.login.activity.login;

import android.app.Activity;

import com.dalsalia.protostar.base.view.BaseView;
import com.dalsalia.protostar.bean.ValidphoneResultBean;
import com.dalsalia.protostar.bean.VerifyCodeBean;
import com.dalsalia.protostar.bean.VerifyImageCodeResultBean;

/**
 * The phone-number screen as {@link LoginPresenter} sees it.
 */
public interface LoginView extends BaseView {
    /** The screen itself; the presenter passes it to the requests and to LoginError. */
    Activity getActivity();

    /** The accepted number prefixes arrived. */
    void getValidPhoneSuccess(ValidphoneResultBean bean);

    /** A new image captcha arrived. */
    void getVerifyImageCodeSuccess(VerifyImageCodeResultBean bean);

    /** Answer of the SMS code request; null when the request failed. */
    void sendSuccess(VerifyCodeBean bean);

    void sendFaile(String errMsg);

    void onRequestBack(int requestCode, int errorCode, Object response);
}
