package com.dalsalia.protostar.login.activity.loginverify;

import android.app.Activity;

import com.dalsalia.protostar.base.view.BaseView;
import com.dalsalia.protostar.bean.CommonBean;
import com.dalsalia.protostar.bean.GuestGameResultBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.VerifyCodeBean;
import com.dalsalia.protostar.bean.VerifyImageCodeResultBean;

/**
 * The SMS-code screen as {@link LoginVerifyPresenter} sees it.
 */
public interface LoginVerifyView extends BaseView {
    Activity getActivity();

    /** Answer of a resent SMS code request; null when the request failed. */
    void sendSuccess(VerifyCodeBean verifyCodeBean);

    /** Answer of the code login. */
    void phoneLogin(UserInfoResultBean userInfoResultBean);

    /** Answer of binding the phone to the current user (errCode 2000 means bound). */
    void bindPhone(CommonBean commonBean);

    /** Answer of the check that follows a bind. */
    void checkBindPhone(GuestGameResultBean guestGameResultBean);

    /** A new image captcha arrived. */
    void getVerifyImageCodeSuccess(VerifyImageCodeResultBean verifyImageCodeResultBean);

    void onRequestBack(int requestId, int type, Object value);
}
