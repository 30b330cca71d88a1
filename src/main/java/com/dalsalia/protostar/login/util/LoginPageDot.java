package com.dalsalia.protostar.login.util;

import com.dalsalia.protostar.util.AppUtil;

/** Event logs of the login pages. */
public class LoginPageDot {

    public static void dataLog(String code) {
        AppUtil.dataLog(code);
    }

    /**
     * A verify-page event (15: phone bound). Its event codes belong to the older verify screen,
     * which is not built, so nothing is logged.
     */
    public static void loginVerifyPageDot(int event) {
    }
}
