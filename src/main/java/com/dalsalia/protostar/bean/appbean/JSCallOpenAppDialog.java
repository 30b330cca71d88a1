package com.dalsalia.protostar.bean.appbean;

/**
 * H5 请求打开 App 弹窗，args.id 为弹窗 id；弹窗关闭后按 cbDispatcher/callbackId 回调 H5。
 */
public class JSCallOpenAppDialog {

    public String cmd;
    public ArgsBean args;
    public String cbDispatcher;
    public String callbackId;

    public static class ArgsBean {
        public int id;
    }
}
