/*
 * Reply of the real-name status check for a phone. It keeps its own code and msg next to the
 * inherited errCode and errDesc, and data holds the bound flag and the download address.
 */
package com.dalsalia.protostar.bean.appbean;

/**
 * 查询手机号是否已实名：code 0 成功；data.status 为是否已绑定，data.url 为下载认证应用的地址。
 */
public class IsBindBean extends RBResponse {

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

        private boolean status;
        private String url;

        public boolean isStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }
    }
}
