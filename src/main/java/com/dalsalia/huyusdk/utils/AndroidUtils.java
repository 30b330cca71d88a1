package com.dalsalia.huyusdk.utils;

import android.content.Context;

/**
 * Holds the application context and the ids the ad layer's own pages (the offer wall) send.
 */
public class AndroidUtils {
    private static Context sContext;
    private static String sAppId = "";
    private static String sAppKey = "";
    private static String sUserId = "";
    private static String sGameUserId = "";
    private static String sGameAppId = "";
    private static String sOaId = "";
    private static int sUserType;
    private static String sDeviceId = "";

    /**
     * @param userId     the device user id (OpenUDID)
     * @param gameUserId the app's user id, "0" for a guest
     * @param userType   kind of user the offer wall is opened for (0 the app's user)
     */
    public static void init(String appId, String appKey, String userId, String gameUserId, String gameAppId,
                            String oaId, int userType, String deviceId, Context context) {
        sAppId = appId;
        sAppKey = appKey;
        sUserId = userId;
        sGameUserId = gameUserId;
        sGameAppId = gameAppId;
        sOaId = oaId;
        sUserType = userType;
        sDeviceId = deviceId;
        setContext(context);
    }

    /** Keeps the application context of any context given. */
    public static void setContext(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    /** The ids as query parameters, e.g. "appId=1&appKey=k&userId=...". */
    public static String getQuery() {
        return "appId=" + enc(sAppId) + "&appKey=" + enc(sAppKey) + "&userId=" + enc(sUserId)
                + "&gameUserId=" + enc(sGameUserId) + "&gameAppId=" + enc(sGameAppId) + "&oaid=" + enc(sOaId)
                + "&userType=" + sUserType + "&deviceId=" + enc(sDeviceId);
    }

    private static String enc(String s) {
        try {
            return s == null ? "" : java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
