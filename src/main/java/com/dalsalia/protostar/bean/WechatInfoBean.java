package com.dalsalia.protostar.bean;

/**
 * Data of the user check by WeChat.
 */
public class WechatInfoBean {
}
