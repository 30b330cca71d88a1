package com.dalsalia.protostar.bean;

/**
 * The logged-in account as the user center returns it (guest, phone, WeChat login and
 * normalize), with the tokens that sign later requests and the game-side state copied in by the
 * one-key login.
 */
public class UserInfoDataBean {
    public int gid;
    public int userId;
    public int userRole;
    public String accessToken;
    public String refreshToken;
    public long expiresIn;
    public String nickName;
    public int sex;
    public String headImgUrl;
    public String headUrl;
    public String openId;
    public String unionId;
    public String phone;
    public String userIp;
    public long regTime;
    public long registerTime;
    public long lastLoginTime;
    public int activeGame;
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
    public boolean isRegister;
    public int hasWechatInviter;
    public int registerDay;
    public int masterId;

    public int getUserId() {
        return userId;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
