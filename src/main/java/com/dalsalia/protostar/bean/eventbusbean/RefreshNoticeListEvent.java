package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 请求刷新消息中心列表事件。
 */
public class RefreshNoticeListEvent {
}
