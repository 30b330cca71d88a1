package com.dalsalia.protostar.bean.appbean;

/**
 * H5 日志回传：请求时带 cmd 与回调信息，回调时填 status 与 data。
 */
public class JSCallH5LogBean {

    public String cmd;
    public String cbDispatcher;
    public String callbackId;
    public String status;
    public String data;
}
