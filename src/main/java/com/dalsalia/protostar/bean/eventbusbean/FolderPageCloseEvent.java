package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 文件夹弹出页关闭事件。
 */
public class FolderPageCloseEvent {
}
