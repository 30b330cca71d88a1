/*
 * Reply payload with one public field that callers read directly.
 */
package com.dalsalia.protostar.login.bean;

/**
 * 绑定手机号应答数据：telphone 为绑定成功的手机号。
 */
public class BindPhoneResponseBean {

    public String telphone;
}
