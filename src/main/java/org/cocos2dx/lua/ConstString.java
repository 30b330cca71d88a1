/*
 * Holds the build's settings as non-final static fields read across the app, and tells which
 * product this build is by comparing projectName with fixed strings, so at most one of the is*
 * methods returns true at a time.
 */
package org.cocos2dx.lua;

/** The build's constants: which product it is, its channel, and the ids of its ad slots and partners. */
public class ConstString {
    /** walk, chess, snake, pdk, poker, xiongmao or newttxq; this build is the walk one. */
    public static String projectName = "walk";
    public static String channelName = "official";
    public static String channelID = "1";
    public static String subChannelID = "0";
    public static String androidID = "";
    public static boolean isTiShen = false;
    public static boolean isGuandiantongChannel = false;
    public static boolean isShowPrivacy = true;
    public static boolean aliSDK = false;

    /**
     * MiniProgram uses this id both to create its WeChat API object and to register it.
     */
    public static String wxAPPID = "wx00000000000000";
    public static String chuanglanshanyanAppId = "shanyan-app";
    public static String shuMengFingerPrintId = "";
    public static String CSTID = "cst";
    public static String buglyAppId = "bugly-app-id";

    public static String adAppId = "5000000";
    public static String adAppKey = "ad-app-key";
    public static String splashAdMid = "1001";
    public static String bannerAdHall = "1002";
    public static String insertAdMidHall = "1003";
    public static String videoAdMidHall = "1004";
    public static String videoAdMidH5 = "1005";
    public static String videoAdMidGame = "1006";
    public static String h5FeedAd = "1007";
    public static String luaFeedAD = "1008";

    /**
     * Each check compares projectName by value, so a name changed at run time is seen by the next
     * call, and a null projectName makes every check false.
     */
    public static boolean isWalk() {
        return "walk".equals(projectName);
    }

    public static boolean isChess() {
        return "chess".equals(projectName);
    }

    public static boolean isSnake() {
        return "snake".equals(projectName);
    }

    public static boolean isPDK() {
        return "pdk".equals(projectName);
    }

    public static boolean isPoker() {
        return "poker".equals(projectName);
    }

    public static boolean isXiongMao() {
        return "xiongmao".equals(projectName);
    }

    public static boolean isNewTtxq() {
        return "newttxq".equals(projectName);
    }
}
