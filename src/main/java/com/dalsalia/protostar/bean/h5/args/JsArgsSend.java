package com.dalsalia.protostar.bean.h5.args;

import com.google.gson.JsonElement;

/**
 * desc   : 消息通道 send：网页 webviewId（地址 url）向频道 channel 发送 data
 */

public class JsArgsSend {

    public String channel;
    public int webviewId;
    public String url;
    /**
     * Kept as raw JSON so any value the page sends reaches the listener unchanged.
     */
    public JsonElement data;

    @Override
    public String toString() {
        return "JsArgsSend{" +
                "channel='" + channel + '\'' +
                ", webviewId=" + webviewId +
                ", url='" + url + '\'' +
                ", data=" + data +
                '}';
    }
}
