package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 大厅页面切换事件，等待解锁的视图据此检查应用锁。
 */
public class PageSelectedEvent {
}
