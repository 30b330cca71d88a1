/*
 * Parsed H5 share command. args.type is text, so it compares as "2" to "6" strings, and image
 * shares use imageUrl while link shares use weinUrlArgs.
 */
package com.dalsalia.protostar.bean.appbean;

/**
 * H5 图片/链接分享。args.type："2" 系统分享图片，"3" 微信图片，"4" 微信链接，"5" QQ 图片，
 * "6" QQ 链接；args.shareSelctor 选择分享目标；链接分享的内容在 args.weinUrlArgs。
 */
public class JsCallShareXXBean {

    public String cmd;
    public ArgsBean args;
    public String cbDispatcher;
    public String callbackId;

    public static class ArgsBean {
        public String type;
        public String shareSelctor;
        /** 要下载后分享的图片地址 */
        public String imageUrl;
        public WeinUrlArgsBean weinUrlArgs;
    }

    public static class WeinUrlArgsBean {
        public String url;
        public String title;
        public String description;
    }
}
