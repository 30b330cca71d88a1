/*
 * msgStrID names the message; obj is an optional payload that stays null unless the sender sets
 * it.
 */
package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 首页通用消息事件，msgStrID 为消息名（如 LOGIN_READY、REFRESH_TOKEN_DONE、REFRESH_URL、CLEAR_USER_INFO）。
 */
public class EventHomeBean {

    public String msgStrID;
    public Object obj;

    public EventHomeBean(String msgStrID) {
        this.msgStrID = msgStrID;
    }
}
