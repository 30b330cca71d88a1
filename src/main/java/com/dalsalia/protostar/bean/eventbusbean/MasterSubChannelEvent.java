package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 主/子渠道配置更新事件。
 */
public class MasterSubChannelEvent {
}
