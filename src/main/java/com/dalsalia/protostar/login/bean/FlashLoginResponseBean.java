/*
 * Holds the one-key login or guest-normalize reply as two nested groups under data, with account
 * fields in UserInfoBean and platform state in GameInfoBean. The errCode is inherited from
 * RBResponse, since this class declares none.
 */
package com.dalsalia.protostar.login.bean;

import com.dalsalia.protostar.bean.appbean.RBResponse;

/**
 * 一键登录与游客转正的应答：errCode 0 成功；data.userInfo 为账号信息，data.gameInfo 为平台侧状态。
 * Flags are 1 for yes and 0 for no, as in UserInfoDataBean, which the login copies them into.
 */
public class FlashLoginResponseBean extends RBResponse {

    /**
     * Read only after errCode reports success. Fields that were never set keep Java defaults:
     * null, 0 or false.
     */
    public DataBean data;

    public static class DataBean {
        public UserInfoBean userInfo;
        public GameInfoBean gameInfo;
    }

    public static class UserInfoBean {
        public int userId;
        public int gid;
        public int userRole;
        public String nickName;
        public int sex;
        public String headImgUrl;
        public String unionId;
        public String phone;
        public String accessToken;
        public String refreshToken;
        public long expiresIn;
        public long regTime;
        public long lastLoginTime;
        public int activeGame;
        public String userIp;
    }

    public static class GameInfoBean {
        public int registerDay;
        public int isGuest;
        public int level;
        public int gameDayCount;
        public int newbeeReward;
        public int isNewbee;
        public int newbeePhase;
        public int isBindWechat;
        public int isVerify;
        public String verifyName;
        public int isBindAlipay;
        public String alipayName;
        public int hasSystemReward;
        public int isOpenHall;
        public int gameCount;
        public int openHallCount;
        /**
         * The only boolean among the GameInfoBean flags; the other flags are 1/0 ints.
         */
        public boolean isRegister;
        public int hasWechatInviter;
        public int masterId;
    }
}
