package com.dalsalia.protostar.bean;

/**
 * Base info of the friend common reward.
 */
public class CommonrewardBaseBean {
    public static class DataBean {
    }
}
