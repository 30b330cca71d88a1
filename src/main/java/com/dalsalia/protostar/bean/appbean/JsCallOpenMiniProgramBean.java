/*
 * Parsed H5 command to open a WeChat mini program; cbDispatcher and callbackId carry the route for
 * answering the page.
 */
package com.dalsalia.protostar.bean.appbean;

/**
 * H5 请求打开微信小程序：args.programID 为小程序原始 id，args.path 为页面路径。
 */
public class JsCallOpenMiniProgramBean {

    public String cmd;
    public ArgsBean args;
    public String cbDispatcher;
    public String callbackId;

    public static class ArgsBean {
        public String programID;
        public String path;
    }
}
