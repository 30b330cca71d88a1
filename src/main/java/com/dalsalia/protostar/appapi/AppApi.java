package com.dalsalia.protostar.appapi;

import com.dalsalia.protostar.util.GameConfig;

/** Addresses of the app server's plain HTTP calls, on the host that GameConfig holds. */
public class AppApi {
    public static final int walletShareLinkType = 1;

    public static String kvUrl;
    /** openUDID, appId, phone, channelID, shuMeiDeviceId, loginType, imei, verify code, subChannelID. */
    public static String phoneLoginUrl;
    /** appId, type, userId. */
    public static String redpacketConfigUrl;
    public static String noticeFriend;
    /** appId, day count. */
    public static String scrollWithdrawal;
    /** Real-name binding: starts it (idcard, name), asks its state (tel), checks the result (sign, name). */
    public static String bindIdCardUrl;
    public static String queryIdCardUrl;
    public static String isBindIdCardUrl;

    static {
        reInit();
    }

    public static void reInit() {
        String api = GameConfig.H5domain + "/api";
        kvUrl = api + "/kv";
        phoneLoginUrl = api + "/login/phone?openUDID=%s&appId=%s&phone=%s&channelID=%s&shuMeiDeviceId=%s"
                + "&type=%s&imei=%s&verify=%s&subChannelID=%s";
        redpacketConfigUrl = api + "/redpacket/config?appId=%s&type=%s&userId=%s";
        noticeFriend = api + "/wallet/noticeFriend";
        scrollWithdrawal = api + "/wallet/scrollWithdrawal?appId=%s&days=%s";
        bindIdCardUrl = api + "/realname/bind";
        queryIdCardUrl = api + "/realname/query";
        isBindIdCardUrl = api + "/realname/result";
    }
}
