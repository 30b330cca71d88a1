package com.dalsalia.protostar.bean;

/**
 * Entry config of a WeChat login: whether the account is new, how it registers (1: bind a phone
 * first), and whether and how the phone bind popup is offered.
 */
public class RegisterConfigBean {
    private boolean newUser;
    private int registerPath;
    private int needBindPhone;
    private int popType;

    public boolean isNewUser() {
        return newUser;
    }

    public int getRegisterPath() {
        return registerPath;
    }

    public int getNeedBindPhone() {
        return needBindPhone;
    }

    public int getPopType() {
        return popType;
    }
}
