package com.dalsalia.protostar.bean.eventbusbean;

/**
 * H5 请求打开 App 弹窗事件，dialogId 为弹窗 id（如 2000101 升级弹窗）。
 */
public class OpenAppDialogEvent {

    public int dialogId;

    public OpenAppDialogEvent(int dialogId) {
        this.dialogId = dialogId;
    }
}
