package com.dalsalia.protostar.bean;

/**
 * Art and texts of the new-user red packet dialogs.
 */
public class RedPacketConfigDataBean {
    public String iconUrl;
    public String backGroundUrl;
    public String rewardMoney;
    public String desc;
}
