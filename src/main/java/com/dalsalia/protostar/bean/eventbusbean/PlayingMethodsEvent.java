package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 玩法选择成功事件。
 */
public class PlayingMethodsEvent {
}
