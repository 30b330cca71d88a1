/*
 * Requests a reward dialog; count is a long, so amounts beyond the int range still fit.
 */
package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 显示奖励弹窗事件：key 为奖励业务 id，count 为奖励数量。
 */
public class ShowRewardDialogEvent {

    public String key;
    public long count;

    public ShowRewardDialogEvent(String key, long count) {
        this.key = key;
        this.count = count;
    }
}
