/*
 * An immutable event that pairs the dialog to show with the download it belongs to, so the handler
 * knows which DownloadModel the dialog concerns.
 */
package com.dalsalia.protostar.bean.eventbusbean;

import com.dalsalia.protostar.util.download.DownloadModel;

/**
 * 静默下载需要界面时的事件：dialogCode 1 弹出流量下载确认框，2 显示下载进度框。
 */
public class DownloaderEvent {

    private final int dialogCode;
    private final DownloadModel model;

    public DownloaderEvent(int dialogCode, DownloadModel model) {
        this.dialogCode = dialogCode;
        this.model = model;
    }

    public int getDialogCode() {
        return dialogCode;
    }

    public DownloadModel getModel() {
        return model;
    }
}
