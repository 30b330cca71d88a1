package com.dalsalia.protostar.bean;

/**
 * Reply of the user center logins, normalize and token refresh; DataMgr keeps it as the current
 * user.
 */
public class UserInfoResultBean extends CommonBean {
    public UserInfoDataBean data;

    public UserInfoDataBean getData() {
        return data;
    }

    public void setData(UserInfoDataBean data) {
        this.data = data;
    }
}
