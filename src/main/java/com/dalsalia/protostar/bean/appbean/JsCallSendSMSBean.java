/*
 * Parsed H5 command; cbDispatcher and callbackId are kept so the result can be routed back to the
 * page.
 */
package com.dalsalia.protostar.bean.appbean;

/**
 * H5 请求选择联系人发送短信邀请，args.message 为短信内容。
 */
public class JsCallSendSMSBean {

    public String cmd;
    public ArgsBean args;
    public String cbDispatcher;
    public String callbackId;

    public static class ArgsBean {
        public String message;
    }
}
