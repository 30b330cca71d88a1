/*
 * One object serves both directions of the H5 share call: the request fills cmd, args and the
 * callback routing, and the reply fills status, errorCode and the k counts.
 */
package com.dalsalia.protostar.bean.appbean;

import java.util.Map;

/**
 * H5 原生按钮分享：args.funId/args.btnId 选择服务端的分享配置，args.data 为替换参数。
 * 回调时 status "0" 成功并带 k1/k3/k5，errorCode 为分享结果信息。
 */
public class JSCallBaseShareBean {

    public String cmd;
    public ArgsBean args;
    public String cbDispatcher;
    public String callbackId;
    public String status;
    public String errorCode;
    public int k1;
    public int k3;
    public int k5;

    public static class ArgsBean {
        public String funId;
        public String btnId;
        public int needAvatarAndName;
        public Map<String, String> data;
    }
}
