package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 排位赛页面已打开事件。
 */
public class QualifyingOpenedEvent {
}
