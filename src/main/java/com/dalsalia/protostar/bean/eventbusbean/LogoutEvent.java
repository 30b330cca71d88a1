package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 退出登录事件。
 */
public class LogoutEvent {
}
