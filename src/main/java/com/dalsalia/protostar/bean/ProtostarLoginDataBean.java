package com.dalsalia.protostar.bean;

/**
 * Reply data of the platform login: the base user info plus whether this login registered the
 * account.
 */
public class ProtostarLoginDataBean extends BaseUserInfoDataBean {
    public boolean isRegister;
}
