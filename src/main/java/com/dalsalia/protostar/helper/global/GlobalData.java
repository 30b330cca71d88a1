/*
 * Holds app-wide mutable state as public static fields that other screens read and write directly.
 * The fields cover configuration beans, dialog-visibility flags, login and session values, and ad
 * counters. Nothing here synchronizes, validates or resets them. They start at the shown defaults,
 * and object fields without an initializer stay null until something assigns them.
 */
package com.dalsalia.protostar.helper.global;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.dalsalia.protostar.bean.CalendarRemind;
import com.dalsalia.protostar.bean.CustomerServiceConfig;
import com.dalsalia.protostar.bean.DialogPriorityCfg;
import com.dalsalia.protostar.bean.GetAnnunciateApiBean;
import com.dalsalia.protostar.bean.IadIconChangeResultBean;
import com.dalsalia.protostar.bean.LocksBean;
import com.dalsalia.protostar.bean.NativeBtnMap;
import com.dalsalia.protostar.bean.NoShowShareBtnId;
import com.dalsalia.protostar.bean.PlayingMethodsBean;
import com.dalsalia.protostar.bean.RewardDialogConfigBean;
import com.dalsalia.protostar.bean.RewardInfoV2Bean;
import com.dalsalia.protostar.bean.appbean.JSCallOpenAppDialog;
import com.dalsalia.protostar.common.view.banner.HomeBannerPageHolder;
import com.dalsalia.protostar.common.webview.WebViewDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GlobalData {

    public static int sCurShareCount;
    /**
     * Unlike most flags here, this one starts true.
     */
    public static boolean sFriendsHelpSignin = true;
    public static boolean sNewbieIsShowed = false;
    public static boolean sSendToH5GameEarnDialog = false;
    public static boolean sSaveApplock = false;
    public static boolean isEndGame = false;

    public static WebViewDialog sDelayWebViewDialog;

    //有礼弹窗
    @SuppressLint("StaticFieldLeak")
    public static WebViewDialog sWebViewDialog;

    //优先级队列是否正在显示弹窗
    public static boolean sDialogQueueIsShow;

    public static List<DialogPriorityCfg> sDialogPriorityCfgList;

    //公共跑马灯
    public static List<GetAnnunciateApiBean.ScrollListBean> sAnnunciateList;

    /**
     * Starts as an empty list, so callers can iterate over it before any assignment, unlike the
     * other list fields, which start null.
     */
    public static List<String> sMasterSubChannelCfg = new ArrayList<>();

    public static CalendarRemind sCalendarRemind;

    public static RewardInfoV2Bean.DataBean sRewardInfoV2DataBean;

    public static boolean fromGame = false;


    public static LocksBean.DataBean sLocks;

    /**
     * NativeBtnMapHelper reads this and treats a null bean, a null list or an empty list as having
     * no URL for any key.
     */
    public static NativeBtnMap sNativeBtnMap;

    public static IadIconChangeResultBean sIadIconInfoBean;


    public static boolean onActivityStarted = false;

    public static long            sLoginTimeStamp;
    public static CustomerServiceConfig sCustomerServiceConfig;
    public static List<NoShowShareBtnId> sNoShowShareBtnIds;
    public static boolean                firstScreenDialogIsShowing;
    public static boolean                openHallDialogIsShowing;
    public static boolean                isLoginSuccess             = false;
    /**
     * These start as empty strings rather than null, so string methods can be called on them
     * before the real values arrive.
     */
    public static String                 h5GameAppKey               = "";
    public static String                 deviceSessionID            = "";
    /**
     * Defaults to true, so landscape is assumed until something assigns otherwise.
     */
    public static boolean                gameIsLandscape            = true;

    public static PlayingMethodsBean            sMajiangPlayingMethods;
    public static PlayingMethodsBean.MethodsBean sMajiangCurr;

    public static RewardDialogConfigBean sRewardDialogConfigBean;

    public static JSCallOpenAppDialog sJSCallOpenAppDialog;
    public static boolean             gaming                     = false;
    /**
     * Keys are int pairs. android.util.Pair compares both members in equals and hashCode, so equal
     * pairs address the same holder entry.
     */
    public static HashMap<Pair<Integer, Integer>,HomeBannerPageHolder> sBannerHolderMap = new HashMap<>();

    /**
     * A fixed limit of 3 sits beside the mutable feedADCount, which starts at 0. Nothing in this
     * class enforces the limit or resets the counter.
     */
    public static final int  FEEDAD_REQUEST_MAX_COUNT = 3;
    public static       int  feedADCount              = 0;
    public static       boolean isShowOpenHallDialog  = true;
}
