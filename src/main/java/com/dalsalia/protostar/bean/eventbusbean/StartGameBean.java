package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 开始游戏事件：上报游戏开始，游客另外上报玩过的游戏。
 */
public class StartGameBean {
}
