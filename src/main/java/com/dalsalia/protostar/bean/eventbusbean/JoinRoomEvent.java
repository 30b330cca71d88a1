/*
 * Carries the typed room id together with the panel it came from, so the handler can close that
 * panel's input.
 */
package com.dalsalia.protostar.bean.eventbusbean;

import com.dalsalia.protostar.common.view.NumberPanel;

/**
 * 输入房间号后加入房间事件；numberPanel 为输入面板，加入时关闭其输入框。
 */
public class JoinRoomEvent {

    public String roomId;
    public NumberPanel numberPanel;

    public JoinRoomEvent(String roomId, NumberPanel numberPanel) {
        this.roomId = roomId;
        this.numberPanel = numberPanel;
    }
}
