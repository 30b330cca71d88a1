package com.dalsalia.protostar.bean.appbean;

import java.util.Map;

/**
 * H5 获取分享二维码：请求带 args.path 与 args.data，回调时 status 为 "0"/"1"，data 为二维码或错误信息。
 */
public class JSCallShareCircleQrcode {

    public String cmd;
    public ArgsBean args;
    public String cbDispatcher;
    public String callbackId;
    public String status;
    public String data;

    public static class ArgsBean {
        public String path;
        public Map<String, String> data;
    }
}
