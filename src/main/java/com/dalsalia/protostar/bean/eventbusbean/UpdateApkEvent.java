package com.dalsalia.protostar.bean.eventbusbean;

import java.io.File;

/**
 * 更新包下载状态：progressInt 为进度百分比，完成时 file 为安装包，出错时 errorMessage 为原因。
 * UpdateApkService reuses one instance, so subscribers read it at once.
 */
public class UpdateApkEvent {

    public int progressInt;
    public File file;
    public String errorMessage;
}
