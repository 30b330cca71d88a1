/*
 * Carries the new unread total, not an amount to add.
 */
package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 消息中心未读数变化事件，count 显示在“我的”标签上。
 */
public class MsgRedDotCountEvent {

    public int count;

    public MsgRedDotCountEvent(int count) {
        this.count = count;
    }
}
