package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 切换账号（重新登录或绑定）事件。
 */
public class SwitchUserEvent {
}
