/*
 * Arguments of a channel listen request; messageId is kept so that replies can be matched to this
 * listen call, and toString shows all three fields.
 */
package com.dalsalia.protostar.bean.h5.args;

/**
 * desc   : 消息通道 on：网页 webviewId 在频道 channel 上监听消息，messageId 原样带回给监听方
 */

public class JsArgsOn {

    public String messageId;
    public String channel;
    public int webviewId;

    @Override
    public String toString() {
        return "JsArgsOn{" +
                "messageId='" + messageId + '\'' +
                ", channel='" + channel + '\'' +
                ", webviewId=" + webviewId +
                '}';
    }
}
