/*
 * Holds the fixed event strings that callers pass to AppUtil.dataLog(String), which puts the
 * string under the "event" key of a map. AppUtil.uploadDataLog then adds the log type, app id,
 * time, user id and version to that map and queues it. The queue goes to the log collector as one
 * JSON array two seconds after its first event. Only the string values travel; the constant names
 * never leave the app, so renaming a constant changes nothing that is sent, while editing a value
 * changes what is sent.
 */
package com.dalsalia.protostar.util;

/**
 * Event codes for {@link AppUtil#dataLog(String)}: three space-separated parts (page, area, action),
 * as the callers also write them inline. The named events have "APP EVENT" as their page and
 * area.
 */
public final class AppDataLogCode {

    /**
     * The class holds only constants, so the private constructor and the final modifier keep it
     * from being instantiated or extended; every member is used through the class name.
     */
    private AppDataLogCode() {
    }

    /**
     * Each named event's string is "APP EVENT " followed by the constant's name spelled exactly as
     * written, odd spellings included, so a name and its value must change together. For example,
     * dataLog("APP", "EVENT", "CenterAvatar") joins its three parts with single spaces into the
     * same string as CenterAvatar, and both calls upload an identical "event" value. Constants
     * here are ordered by name with uppercase before lowercase, as ASCII sorts them, which keeps
     * any repeated string easy to spot; two constants with one value would send events that cannot
     * be told apart.
     */
    public static final String CenterAvatar = "APP EVENT CenterAvatar";
    public static final String CenterPea = "APP EVENT CenterPea";
    public static final String CenterRedPackage = "APP EVENT CenterRedPackage";
    public static final String FriendBindLog = "APP EVENT FriendBindLog";
    public static final String FriendPalyLog = "APP EVENT FriendPalyLog";
    public static final String FriendUnplayLog = "APP EVENT FriendUnplayLog";
    public static final String WithdrawLog = "APP EVENT WithdrawLog";
    public static final String newRedPacketFirstShowLog = "APP EVENT newRedPacketFirstShowLog";
    public static final String newRedPacketShowLog = "APP EVENT newRedPacketShowLog";
    public static final String showFriendBindLog = "APP EVENT showFriendBindLog";
    public static final String showFriendPalyLog = "APP EVENT showFriendPalyLog";
    public static final String showFriendUnplayLog = "APP EVENT showFriendUnplayLog";
    public static final String showWithdrawLog = "APP EVENT showWithdrawLog";
    public static final String tabCenterLog = "APP EVENT tabCenterLog";
    public static final String timeRewardLog = "APP EVENT timeRewardLog";
    public static final String timeRewardWtLog = "APP EVENT timeRewardWtLog";
    public static final String videoNoReward = "APP EVENT videoNoReward";
    public static final String videoReward = "APP EVENT videoReward";
    public static final String vidoFialed = "APP EVENT vidoFialed";
    public static final String webviewBackLog = "APP EVENT webviewBackLog";
    public static final String webviewClose = "APP EVENT webviewClose";

    /**
     * In the coded groups each name is its string with the spaces turned into underscores. In this
     * group the page part begins with the digit 3, which a Java identifier cannot start with, so
     * the name drops that digit: "3HB96RTO6P YKJXQA52VQ 1J4JQQWYKO" is named
     * HB96RTO6P_YKJXQA52VQ_1J4JQQWYKO. All thirteen constants here share page and area and differ
     * only in their action part.
     */
    public static final String HB96RTO6P_YKJXQA52VQ_1J4JQQWYKO = "3HB96RTO6P YKJXQA52VQ 1J4JQQWYKO";
    public static final String HB96RTO6P_YKJXQA52VQ_6O80X5V0OC = "3HB96RTO6P YKJXQA52VQ 6O80X5V0OC";
    public static final String HB96RTO6P_YKJXQA52VQ_79E987I9UA = "3HB96RTO6P YKJXQA52VQ 79E987I9UA";
    public static final String HB96RTO6P_YKJXQA52VQ_802KLQMH5H = "3HB96RTO6P YKJXQA52VQ 802KLQMH5H";
    public static final String HB96RTO6P_YKJXQA52VQ_9C16W762CT = "3HB96RTO6P YKJXQA52VQ 9C16W762CT";
    public static final String HB96RTO6P_YKJXQA52VQ_EVYP4XIW2J = "3HB96RTO6P YKJXQA52VQ EVYP4XIW2J";
    public static final String HB96RTO6P_YKJXQA52VQ_GSGEPF963E = "3HB96RTO6P YKJXQA52VQ GSGEPF963E";
    public static final String HB96RTO6P_YKJXQA52VQ_JO8DTLK306 = "3HB96RTO6P YKJXQA52VQ JO8DTLK306";
    public static final String HB96RTO6P_YKJXQA52VQ_JS1GPLNG35 = "3HB96RTO6P YKJXQA52VQ JS1GPLNG35";
    public static final String HB96RTO6P_YKJXQA52VQ_O8LK3I62MC = "3HB96RTO6P YKJXQA52VQ O8LK3I62MC";
    public static final String HB96RTO6P_YKJXQA52VQ_TZITJGW0UY = "3HB96RTO6P YKJXQA52VQ TZITJGW0UY";
    public static final String HB96RTO6P_YKJXQA52VQ_YCWIJ4VXOO = "3HB96RTO6P YKJXQA52VQ YCWIJ4VXOO";
    public static final String HB96RTO6P_YKJXQA52VQ_ZOHDFSUDJY = "3HB96RTO6P YKJXQA52VQ ZOHDFSUDJY";
    /**
     * This group shares one page part across several area parts, and its constants are ordered by
     * area and then by action. None of the three parts contains a space, so splitting any of these
     * strings on single spaces yields exactly page, area and action. That is the same layout that
     * the three-argument dataLog builds.
     */
    public static final String SBW7XCDFXT_0D3FVK4KON_5X1SWH0GMV = "SBW7XCDFXT 0D3FVK4KON 5X1SWH0GMV";
    public static final String SBW7XCDFXT_0D3FVK4KON_LTZWA7ERK9 = "SBW7XCDFXT 0D3FVK4KON LTZWA7ERK9";
    public static final String SBW7XCDFXT_0D3FVK4KON_T0CBVUV0BZ = "SBW7XCDFXT 0D3FVK4KON T0CBVUV0BZ";
    public static final String SBW7XCDFXT_0ZLQTKZ6EJ_814HVAAMO9 = "SBW7XCDFXT 0ZLQTKZ6EJ 814HVAAMO9";
    public static final String SBW7XCDFXT_0ZLQTKZ6EJ_KGIB89EU7L = "SBW7XCDFXT 0ZLQTKZ6EJ KGIB89EU7L";
    public static final String SBW7XCDFXT_0ZLQTKZ6EJ_NE34HGQ0US = "SBW7XCDFXT 0ZLQTKZ6EJ NE34HGQ0US";
    public static final String SBW7XCDFXT_0ZLQTKZ6EJ_QTF1H8AD33 = "SBW7XCDFXT 0ZLQTKZ6EJ QTF1H8AD33";
    public static final String SBW7XCDFXT_3F4LJZS6BX_MGZN6UQPNS = "SBW7XCDFXT 3F4LJZS6BX MGZN6UQPNS";
    public static final String SBW7XCDFXT_3F4LJZS6BX_NU9X4LRQ71 = "SBW7XCDFXT 3F4LJZS6BX NU9X4LRQ71";
    public static final String SBW7XCDFXT_3F4LJZS6BX_V0ZEKVBBR0 = "SBW7XCDFXT 3F4LJZS6BX V0ZEKVBBR0";
    public static final String SBW7XCDFXT_3ZFBI4FFMZ_WTMHB9A845 = "SBW7XCDFXT 3ZFBI4FFMZ WTMHB9A845";
    public static final String SBW7XCDFXT_51DJSDBB20_C0D5XJ0MD9 = "SBW7XCDFXT 51DJSDBB20 C0D5XJ0MD9";
    public static final String SBW7XCDFXT_6TAZL0NG0J_8KAL5CJC90 = "SBW7XCDFXT 6TAZL0NG0J 8KAL5CJC90";
    public static final String SBW7XCDFXT_6TAZL0NG0J_E05AVOGVPM = "SBW7XCDFXT 6TAZL0NG0J E05AVOGVPM";
    public static final String SBW7XCDFXT_6TAZL0NG0J_FQ9QWJ4LVN = "SBW7XCDFXT 6TAZL0NG0J FQ9QWJ4LVN";
    public static final String SBW7XCDFXT_6TAZL0NG0J_JR0NE4OJSL = "SBW7XCDFXT 6TAZL0NG0J JR0NE4OJSL";
    public static final String SBW7XCDFXT_6TAZL0NG0J_UNMD9FUND5 = "SBW7XCDFXT 6TAZL0NG0J UNMD9FUND5";
    public static final String SBW7XCDFXT_74YMAQOPHO_3YDR1ODLUF = "SBW7XCDFXT 74YMAQOPHO 3YDR1ODLUF";
    public static final String SBW7XCDFXT_B0R6MWC2HT_QRWY60LD0I = "SBW7XCDFXT B0R6MWC2HT QRWY60LD0I";
    public static final String SBW7XCDFXT_EJ8A2RZCK4_0RY54KFQK2 = "SBW7XCDFXT EJ8A2RZCK4 0RY54KFQK2";
    public static final String SBW7XCDFXT_EJ8A2RZCK4_BJYGI0KINL = "SBW7XCDFXT EJ8A2RZCK4 BJYGI0KINL";
    public static final String SBW7XCDFXT_EJ8A2RZCK4_J6V0JDAFN5 = "SBW7XCDFXT EJ8A2RZCK4 J6V0JDAFN5";
    public static final String SBW7XCDFXT_EJ8A2RZCK4_Q4GPWSU5XL = "SBW7XCDFXT EJ8A2RZCK4 Q4GPWSU5XL";
    public static final String SBW7XCDFXT_EJ8A2RZCK4_YBOM9RC7W9 = "SBW7XCDFXT EJ8A2RZCK4 YBOM9RC7W9";
    public static final String SBW7XCDFXT_LG5XNO14FS_236BAAHB9F = "SBW7XCDFXT LG5XNO14FS 236BAAHB9F";
    public static final String SBW7XCDFXT_LG5XNO14FS_55UZ2S5TSG = "SBW7XCDFXT LG5XNO14FS 55UZ2S5TSG";
    public static final String SBW7XCDFXT_LG5XNO14FS_72SV3PFONM = "SBW7XCDFXT LG5XNO14FS 72SV3PFONM";
    public static final String SBW7XCDFXT_LG5XNO14FS_8F2CLL3PJT = "SBW7XCDFXT LG5XNO14FS 8F2CLL3PJT";
    public static final String SBW7XCDFXT_LG5XNO14FS_8V4C593AJO = "SBW7XCDFXT LG5XNO14FS 8V4C593AJO";
    public static final String SBW7XCDFXT_LG5XNO14FS_BANG36X7NG = "SBW7XCDFXT LG5XNO14FS BANG36X7NG";
    public static final String SBW7XCDFXT_LG5XNO14FS_G35OI9SFX1 = "SBW7XCDFXT LG5XNO14FS G35OI9SFX1";
    public static final String SBW7XCDFXT_LG5XNO14FS_GSOGFB0JX2 = "SBW7XCDFXT LG5XNO14FS GSOGFB0JX2";
    public static final String SBW7XCDFXT_LG5XNO14FS_KE16GDOTEX = "SBW7XCDFXT LG5XNO14FS KE16GDOTEX";
    public static final String SBW7XCDFXT_LG5XNO14FS_SC7R7D3KTI = "SBW7XCDFXT LG5XNO14FS SC7R7D3KTI";
    public static final String SBW7XCDFXT_LG5XNO14FS_TO06H1MLTW = "SBW7XCDFXT LG5XNO14FS TO06H1MLTW";
    public static final String SBW7XCDFXT_LG5XNO14FS_W1KZPULPEV = "SBW7XCDFXT LG5XNO14FS W1KZPULPEV";
    public static final String SBW7XCDFXT_LG5XNO14FS_WBABT7WU0P = "SBW7XCDFXT LG5XNO14FS WBABT7WU0P";
    public static final String SBW7XCDFXT_LG5XNO14FS_WKHW4YVZTC = "SBW7XCDFXT LG5XNO14FS WKHW4YVZTC";
    public static final String SBW7XCDFXT_LG5XNO14FS_XWPA809ZM9 = "SBW7XCDFXT LG5XNO14FS XWPA809ZM9";
    /**
     * The last group has one page and one area with ten actions; a new coded event belongs in the
     * group of its page, keeping the underscore-for-space naming and the sorted order used above.
     */
    public static final String WDT00Y4HF_JDQAMELRKW_1Y8RMOFM3O = "WDT00Y4HF JDQAMELRKW 1Y8RMOFM3O";
    public static final String WDT00Y4HF_JDQAMELRKW_25CTUIB92Y = "WDT00Y4HF JDQAMELRKW 25CTUIB92Y";
    public static final String WDT00Y4HF_JDQAMELRKW_B5MDUH19B6 = "WDT00Y4HF JDQAMELRKW B5MDUH19B6";
    public static final String WDT00Y4HF_JDQAMELRKW_DDD678D62L = "WDT00Y4HF JDQAMELRKW DDD678D62L";
    public static final String WDT00Y4HF_JDQAMELRKW_FUCS9A9NPK = "WDT00Y4HF JDQAMELRKW FUCS9A9NPK";
    public static final String WDT00Y4HF_JDQAMELRKW_JMLXN5OSGP = "WDT00Y4HF JDQAMELRKW JMLXN5OSGP";
    public static final String WDT00Y4HF_JDQAMELRKW_NMBI6K4CYO = "WDT00Y4HF JDQAMELRKW NMBI6K4CYO";
    public static final String WDT00Y4HF_JDQAMELRKW_WKPW3K7ELP = "WDT00Y4HF JDQAMELRKW WKPW3K7ELP";
    public static final String WDT00Y4HF_JDQAMELRKW_WQSCP4WLAS = "WDT00Y4HF JDQAMELRKW WQSCP4WLAS";
    public static final String WDT00Y4HF_JDQAMELRKW_YZ20FDCN0C = "WDT00Y4HF JDQAMELRKW YZ20FDCN0C";
}
