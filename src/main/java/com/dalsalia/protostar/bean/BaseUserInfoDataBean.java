package com.dalsalia.protostar.bean;

/**
 * The platform's view of the user (psaccount base info): profile, bindings and newbie state.
 * Flags are 1 for yes and 0 for no.
 */
public class BaseUserInfoDataBean {
    public int userId;
    public String name;
    public String headUrl;
    public String unionId;
    public String phone;
    public long registerTime;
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
    public int hasWechatInviter;
    public int masterId;

    public int getUserId() {
        return userId;
    }

    public int getHasSystemReward() {
        return hasSystemReward;
    }

    public void setHasSystemReward(int hasSystemReward) {
        this.hasSystemReward = hasSystemReward;
    }
}
