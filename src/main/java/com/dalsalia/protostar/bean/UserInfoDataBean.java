package com.dalsalia.protostar.bean;

/**
 * The logged-in account as the user center returns it (guest, phone, WeChat login and
 * normalize), with the tokens that sign later requests; the platform-side state it shares with
 * BaseUserInfoDataBean is copied in by the one-key login.
 */
public class UserInfoDataBean extends BaseUserInfoDataBean {
    public int gid;
    public int userRole;
    public String accessToken;
    public String refreshToken;
    public long expiresIn;
    public String nickName;
    public int sex;
    public String headImgUrl;
    public String openId;
    public String userIp;
    public long regTime;
    public long lastLoginTime;
    public int activeGame;
    public boolean isRegister;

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
