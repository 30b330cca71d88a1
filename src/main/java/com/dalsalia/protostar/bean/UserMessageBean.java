package com.dalsalia.protostar.bean;

/**
 * The platform base info as the walk tab reads it.
 */
public class UserMessageBean {
    public static class DataBean extends BaseUserInfoDataBean {
        public String getHeadUrl() {
            return headUrl;
        }
    }
}
