/*
 * Answer to the reward request event: type names the reward and num is the amount to add.
 */
package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 奖励配置取到后发出，num 为本次追加的奖励数量。
 */
public class RewardInfoLastBean {

    public String type;
    public int num;

    public RewardInfoLastBean(String type, int num) {
        this.type = type;
        this.num = num;
    }
}
