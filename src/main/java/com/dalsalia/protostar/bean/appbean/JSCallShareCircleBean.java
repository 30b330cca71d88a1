/*
 * Request and reply share this object: args carries the image parts and the avatar flag, and
 * status and data are filled for the callback to H5.
 */
package com.dalsalia.protostar.bean.appbean;

/**
 * H5 请求原生合成分享图（背景图 imgLink + 二维码 qrCode），needAvatarAndName 为 1 时加上头像和昵称。
 */
public class JSCallShareCircleBean {

    public String cmd;
    public ArgsBean args;
    public String cbDispatcher;
    public String callbackId;
    public String status;
    public String data;

    public static class ArgsBean {
        public int needAvatarAndName;
        public DataBean data;
    }

    public static class DataBean {
        public String imgLink;
        public String qrCode;
    }
}
