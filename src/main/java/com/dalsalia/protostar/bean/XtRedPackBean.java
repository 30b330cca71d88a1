/*
 * Holds a system reward red packet; the amount is kept as text and read through getRewardMoney.
 */
package com.dalsalia.protostar.bean;

/**
 * System reward red packet.
 */
public class XtRedPackBean {
    public static class DataBean {
        public String rewardMoney;

        public String getRewardMoney() {
            return rewardMoney;
        }
    }
}
