package com.dalsalia.protostar.bean;

/**
 * Red ticket history of the wallet, one entry per change.
 */
public class UserRedPackChangeBean {
    public static class DataBean {
    }
}
