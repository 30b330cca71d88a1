package com.dalsalia.protostar.bean.appbean;

import com.google.gson.JsonElement;

/**
 * H5 调用原生的通用协议。args 保留原始 JSON（对象或字符串均可），toString 得到其 JSON 文本。
 */
public class JSJavaProtoBean {

    public String cmd;
    public JsonElement args;
    public String cbDispatcher;
    public String callbackId;
}
