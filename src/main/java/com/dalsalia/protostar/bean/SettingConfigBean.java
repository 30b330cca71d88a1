package com.dalsalia.protostar.bean;

/**
 * kv config of the settings screen.
 */
public class SettingConfigBean {
    public boolean showIdentityAuth;
}
