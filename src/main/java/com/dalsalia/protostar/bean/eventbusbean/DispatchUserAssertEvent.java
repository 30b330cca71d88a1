package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 用户资产变化（如看视频得到奖励）后通知刷新资产。
 */
public class DispatchUserAssertEvent {
}
