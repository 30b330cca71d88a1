/*
 * Reply of the real-name submission. It keeps its own code and msg next to the inherited errCode
 * and errDesc, and data carries the record number and the short link.
 */
package com.dalsalia.protostar.bean.appbean;

/**
 * 实名认证提交结果：code 0 成功，10071 身份证号有误；data 为认证流水号与认证页短链。
 */
public class BindIdCardBean extends RBResponse {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String bizNo;
        private String shortUrl;

        public String getBizNo() {
            return bizNo;
        }

        public String getShortUrl() {
            return shortUrl;
        }
    }
}
