/*
 * Shared constants held as interface fields, which Java makes implicitly public, static and final.
 * They cover integer on/off, lock-state and download-source codes, a notification id, dialog
 * codes, preference keys, text placeholder tokens, and string ids for features and buttons. The
 * three nested annotation types declare no members and have source retention. They are dropped at
 * compile time, so they place no runtime limit on which values a field may hold.
 */
package com.dalsalia.protostar.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *
 * 设置常量接口
 *
 *
 */

public interface ConstantUtil {
    /**
     * Both codes are non-zero, so an int field left at its default 0 matches neither ENABLE nor
     * DISABLE.
     */
    int ENABLE = 1;//开启
    int DISABLE = 2;//关闭


    /**
     * 返利Type，red-packet 红包；gold-bean:金豆
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface RewardType {

    }

    /**
     * String codes must be compared by content: a value read from the network or from preferences
     * needs equals, since == only matches the same String object.
     */
    String NONE = "none";
    String CARDS_RECORD = "cards-record";

    //通知id
    int UpdateNotificationId = 99999;

    /**
     * The four lock states are the consecutive integers -1 to 2, so APPLOCK_NONE is the only
     * negative one, and a test such as state >= APPLOCK_LOCKED picks out every state where the
     * feature is on.
     */
    int APPLOCK_NONE = -1; //锁屏功能未开启
    int APPLOCK_LOCKED = 0;//锁屏结束了
    int APPLOCK_OPENED = 1;//可以锁屏了
    int APPLOCK_OPENING = 2;//锁屏马上开始

    @Retention(RetentionPolicy.SOURCE)
    @interface Status {

    }

    //download下载来源
    int DOWNLOADER_FROM_CFG = 1; //来自于AppUpdater
    /**
     * Download sources run from 1 to 3, which leaves 0 as a value that matches none of them.
     */
    int DOWNLOADER_FROM_WEB = 2;  //来自于web
    int DOWNLOADER_FROM_UPDATE = 3; //来自于更新服务

    @Retention(RetentionPolicy.SOURCE)
    @interface DownloaderFrom {

    }

    //dialog
    int DialogCodeReconfirmDialog = 1;
    int DialogCodeProgressDialog = 2;


    /**
     * Integer.MAX_VALUE is the largest int, so no other int priority can rank above this one;
     * adding 1 to it would wrap to Integer.MIN_VALUE.
     */
    int DOWNLOADER_PRIORITY_FRONT = Integer.MAX_VALUE;



    /**
     * These two values are the reward types listed in the RewardType comment above.
     */
    String GOLD_BEAN = "gold-bean";
    String RED_PACKET = "red-packet";
    String KEY_BANNERAD = "bannerAD";
    String KEY_DATING = "dating";
    String KEY_PDK = "PDKStyle";
    String KEY_WODE = "wode";
    String KEY_RoomCard = "RoomCard";
    String KEY_TASK = "RWZX";
    String KEY_Qualifying = "Qualifying";
    String KEY_DoubleStyle = "DoubleStyle";

    String HOME_POP_AD_KEY = "interstitialAD";

    /**
     * Activity types are decimal numbers kept as text, so matching is exact on characters: "05" or
     * " 5" would not equal activityType5.
     */
    String activityType5 = "5"; //钱包反馈列表
    String activityType14 = "14"; //体验赛甩分享（大转盘）
    String activityType15 = "15"; //微信好友邀请

    String activityType22 = "22"; //幸运转盘中奖页甩分享
    String activityType23 = "23"; //幸运转盘--新手礼包
    String activityType24 = "24"; //幸运转盘--新手礼包
    String activityType25 = "25"; //幸运转盘--新手礼包

    String activeName = "ddzearnmoney"; //幸运转盘x活动激活名


    String PrefUtilsKeyADClipBoard = "ADClipBoard";//广告是否赋值到剪切板

    //newbie begin
    String activityTypeWallet = "4"; //钱包反馈列表
    String activityTypeFriendBind = "11"; //我与新人绑定成功
    String activityTypeFriendPlay = "10"; //我的好友参赛
    String activityTypeFriendUnplay = "12"; //我的好友未参赛
    String activityTypeWithdraw = "13"; //我的后续兑换
    //newbie end
    String activityTypeReward = "9"; //激励页分享
    /**
     * Placeholder tokens keep their # delimiters, so replacing the whole token in a template
     * leaves ordinary words such as user or income untouched.
     */
    String replace_friendcount = "#friendcount#";
    String activityTypeShareSign = "8";//邀请好友弹框分享

    String recommendPrentice = "wz1Pu0kz";                      //推荐徒弟功能id
    String TypeFriendBind = "friendBind";                       //我与新人绑定成功
    String TypeFriendPlay = "friendPlay";                       //我的好友参赛
    String TypeFriendUnplay = "friendUnplay";                   //我的好友未参赛
    String TypeWithdraw = "withdraw";                           //我的后续兑换
    String earningsSituation = "CR1riYfC";                      // recommend prentice  收益情况界面
    String PrefUtilsKeyRecommendPrenticeLastday = "recommendPrenticeLastday";   //老带新最后一天的提醒弹窗
    String GB_EARNINGS_BTNID = "cJIeYgfk"; //金豆收益
    String GB_EARNINGS_NOOB_BTNID = "aahkApxM"; //金豆收益 见习状态
    String GB_NON_EARNINGS_BTNID = "rgbPkKAq"; //金豆收益 非收益
    String GB_NON_EARNINGS_NOOB_BTNID = "XQQZr24Y"; //金豆收益 非收益 见习状态
    String gameEarnings_funId = "yUJ13l4j"; //游戏内收益
    /**
     * Splitting on commas gives fourteen ids with no spaces to trim. Several also appear as
     * separate constants below, for example dJIMiine, PuhrBRNO, xeOSoAKY, NBimIj1Y, JlldVkEC and
     * hIdahIgA. VFOensya is both tishen_share_funId and NORMAL_FUNID, so a comparison against
     * either constant matches the other.
     */
    String funIds = "7KbIzSBK,hIdahIgA,jvoetsWF,RCn1pYM6,xeOSoAKY,d8rSP4Yv,xGOguSLE,al90Zlbn,dJIMiine,NBimIj1Y,w6p07zjs,PuhrBRNO,JlldVkEC,VFOensya"; //邀请页面显示/隐藏功能动画对应

    //分享未领取弹窗
    String rewardDialog_share_funId = "dJIMiine";    //弹框分享  功能id
    String rewardDialog_invite_btnId = "jBcq1rzN";   // 邀请好友按钮
    String rewardDialog_share_btnId = "AVDGJDcP";    //分享朋友圈按钮


    //微信邀请页面对应
    String tishen_share_funId = "VFOensya"; // 邀请好友提审
    String tishen_share_WeChat_btnId = "XjhhGDyj"; //微信邀请
    String shareSign_funId = "JlldVkEC"; // 分享签到
    String shareSign_btnId = "ovzGdc84"; //分享签到
    String share_dynamic_content_user = "#user#";
    String share_dynamic_content_income = "#income#";
    String share_dynamic_content_cash = "#cash#";
    String share_dynamic_content_all_income = "#all_income#";

    // 等级提升
    String LevelUpbtnId = "MRRUl6yt";               // 用户等级提升btnId
    String LastDayRewardbtnId = "gKyPfNA2";          // 等级提升之最后一天btnId
    String LevelUpSecondbtnId = "3A4G4G5n";          // 等级提升之二次进入游戏btnId
    String PrefUtilsKeylevelUpPDialog = "levelUpPDialog";// 等级提升等级对话框
    String PrefUtilsKeyPopupLastdayreward = "popupLastdayreward";// 习惯期最后一天提醒

    //分享成功弹窗
    String shareSuccess_funId = "PuhrBRNO";          //分享微信或QQ 功能id
    String shareSuccess_WX_btnId = "kYcbDN0C";       //【分享微信】按钮id
    String shareSuccess_QQ_btnId = "rZMG30QH";       //【分享QQ】按钮id
    int shareSuccess_step_wx = 1;                    //分享微信步骤
    int shareSuccess_step_qq = 2;                    //分享QQ步骤

    //我的-钱包分享
    String wallet_share_funId = "xeOSoAKY"; //钱包分享功能id
    String wallet_share_WeChat_btnId = "SZl8JiUy"; //微信分享按钮id
    String wallet_share_QQ_btnId = "hIdahIgA"; //QQ分享按钮id

    //领取金豆功能id
    String NORMAL_FUNID = "VFOensya";

    //分享首页领话费按钮id
    String growDialog_share_funId = "NBimIj1Y";
    String growDialog_share_FriendBind_btnId = "3koJfI1T";
    String growDialog_share_FriendPaly_btnId = "LzizC4Ks";
    String growDialog_share_FriendUnplay_btnId = "U1SWxnhP";
    String growDialog_share_Withdraw_btnId = "wUMlSCF1";
}
