/*
 * Built for each delivered message by joining the listener's messageId and channel with the
 * sender's webviewId, url and data. data stays raw JSON, so any value passes through unchanged.
 */
package com.dalsalia.protostar.bean.h5.data;

import com.google.gson.JsonElement;

/**
 * desc   : 消息通道回调给监听方的数据：监听时的 messageId 与 channel，发送方的 webviewId、url 与 data
 */

public class JsDataOn {

    public String messageId;
    public String channel;
    public int webviewId;
    public String url;
    public JsonElement data;

    public JsDataOn(String messageId, String channel, int webviewId, String url, JsonElement data) {
        this.messageId = messageId;
        this.channel = channel;
        this.webviewId = webviewId;
        this.url = url;
        this.data = data;
    }
}
