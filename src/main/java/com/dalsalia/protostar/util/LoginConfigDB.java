package com.dalsalia.protostar.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalsalia.protostar.bean.LoginConfigBean;
import com.google.gson.Gson;

/**
 * The login screens' texts and limits from the server's login config, which LoginPresenter stores
 * through {@link PrefUtils#setLoginConfig} (preference key {@value #PREF_KEY}). Field names are the
 * config's JSON names.
 */
public class LoginConfigDB {
    static final String PREF_KEY = "loginConfig";

    private static String sJson;
    private static LoginConfigDB sInstance;

    private String icon;
    private String iconText;
    /** SMS codes sent before the verify screen offers a voice code. */
    private int authCodeLimit = 3;
    private LoginConfigBean.LoginBindBean loginBind;
    private LoginConfigBean.SettingBindBean settingBind;
    private LoginConfigBean.WithdrawalBindBean withdrawalBind;

    /** The stored config, or null when none is stored yet or it cannot be read. */
    public static synchronized LoginConfigDB getInstance(Context context) {
        String json = PrefUtils.getName(context, PREF_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        if (!json.equals(sJson)) {
            try {
                sInstance = new Gson().fromJson(json, LoginConfigDB.class);
            } catch (Exception e) {
                L.e("LoginConfigDB", "bad login config ", e);
                sInstance = null;
            }
            sJson = json;
        }
        return sInstance;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public String getIconText() {
        return iconText == null ? "" : iconText;
    }

    public int getAuthCodeLimit() {
        return authCodeLimit;
    }

    public LoginConfigBean.LoginBindBean getLoginBind() {
        return loginBind;
    }

    public LoginConfigBean.SettingBindBean getSettingBind() {
        return settingBind;
    }

    public LoginConfigBean.WithdrawalBindBean getWithdrawalBind() {
        return withdrawalBind;
    }
}
