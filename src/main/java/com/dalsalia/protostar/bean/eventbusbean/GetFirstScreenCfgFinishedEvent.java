package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 首屏大厅配置请求结束（成功或失败）事件。
 */
public class GetFirstScreenCfgFinishedEvent {
}
