package com.dalsalia.protostar.util;

import android.net.Uri;

/**
 * The app's ids and hosts. The host of the app's server and of its H5 pages comes from the setting
 * {@code protostar.host} (a system property) and can be changed at run time by the debug screen,
 * which sets {@link #H5domain} and calls {@link #reInit()}. The setting {@code protostar.debug} makes
 * a debug build (the debug menu, board and log capture).
 */
public class GameConfig {
    public static final String HOST_SETTING = "protostar.host";
    public static final String DEBUG_SETTING = "protostar.debug";

    public static boolean isDebug = Boolean.getBoolean(DEBUG_SETTING);
    public static int appid = 30;
    public static String appId = String.valueOf(appid);
    public static String QQAppId = "1000000000";
    public static String PROTOCOL_VERSION_H5 = "1";
    public static boolean guestCanLogin = true;
    /** 0 no invite code, 1 invite code asked, 2 invite code required. */
    public static int inviteMode = 0;

    public static String H5domain;
    public static String swebviewUrl;
    public static String debugTaskServerUrl;
    public static String userAgreementUrl;
    public static String privacyPolicyUrl;
    public static String stepQuestionUrl;
    public static String helpUrl;
    public static String redPacketCashUrl;

    static {
        H5domain = System.getProperty(HOST_SETTING, "http://127.0.0.1:8080");
        reInit();
    }

    /** Rebuilds every page address from {@link #H5domain}. */
    public static void reInit() {
        swebviewUrl = H5domain + "/h5/task/index.html";
        debugTaskServerUrl = swebviewUrl;
        userAgreementUrl = H5domain + "/h5/agreement/user.html";
        privacyPolicyUrl = H5domain + "/h5/agreement/privacy.html";
        stepQuestionUrl = H5domain + "/h5/step/question.html";
        helpUrl = H5domain + "/h5/help/index.html";
        redPacketCashUrl = H5domain + "/h5/wallet/cash.html";
        com.dalsalia.protostar.appapi.AppApi.reInit();
    }

    /** Whether url is an http or https page on the host and port of {@link #H5domain}. */
    public static boolean isH5Page(String url) {
        Uri page = Uri.parse(url);
        Uri h5 = Uri.parse(H5domain);
        return ("http".equals(page.getScheme()) || "https".equals(page.getScheme()))
                && page.getHost() != null && page.getHost().equalsIgnoreCase(h5.getHost()) && page.getPort() == h5.getPort();
    }

    public static String scoreUrl() {
        return H5domain + "/h5/score/index.html?appId=" + appId;
    }
}
