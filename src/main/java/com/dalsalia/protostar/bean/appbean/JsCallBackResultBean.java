package com.dalsalia.protostar.bean.appbean;

/**
 * App 回调 H5 的通用结果：status "0" 成功，其他为失败；data 为附带的字符串数据。
 */
public class JsCallBackResultBean {

    public String status;
    public String data;
    public String errorCode;
}
