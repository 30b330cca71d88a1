package com.dalsalia.protostar.bean;

import com.dalsalia.protostar.util.Logger;
import com.google.gson.Gson;

/**
 * A failed login step, sent to the log server as an error line.
 */
public class LogBean {
    private static final String TAG = "LoginLog";

    public String openId;
    public String unionId;
    /** The number or code the user typed in this step. */
    public String input;
    public String phone;
    public String errMsg;
    public String errCode;
    /** The step, e.g. "手机号登录" or "发送验证码". */
    public String type;
    public long time;

    /**
     * Records a failed login step; Logger uploads it with its next batch of error lines.
     */
    public static void uploadLog(String openId, String unionId, String input, String phone,
                                 String errMsg, String errCode, String type) {
        LogBean bean = new LogBean();
        bean.openId = openId;
        bean.unionId = unionId;
        bean.input = input;
        bean.phone = phone;
        bean.errMsg = errMsg;
        bean.errCode = errCode;
        bean.type = type;
        bean.time = System.currentTimeMillis();
        Logger.e(TAG, new Gson().toJson(bean));
    }
}
