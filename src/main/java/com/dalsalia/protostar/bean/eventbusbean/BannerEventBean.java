package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 配置刷新后通知刷新“我的”页 banner。
 */
public class BannerEventBean {
}
