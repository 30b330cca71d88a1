/*
 * Parsed H5 command; cbDispatcher and callbackId route any reply back to the calling page.
 */
package com.dalsalia.protostar.bean.appbean;

/**
 * H5 请求用系统浏览器打开 args.url。
 */
public class JSCallOpenWebUrl {

    public String cmd;
    public ArgsBean args;
    public String cbDispatcher;
    public String callbackId;

    public static class ArgsBean {
        public String url;
    }
}
