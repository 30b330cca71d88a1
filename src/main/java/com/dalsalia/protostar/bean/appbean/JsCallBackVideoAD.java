package com.dalsalia.protostar.bean.appbean;

/**
 * 视频广告状态回传 H5（cbADVideoStatus）：status 为状态码，data 为展示位 id，posID 为广告位 id。
 */
public class JsCallBackVideoAD {

    public String status;
    public String data;
    public String posID;
}
