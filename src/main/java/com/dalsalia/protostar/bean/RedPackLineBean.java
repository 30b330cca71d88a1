package com.dalsalia.protostar.bean;

/**
 * Recent red ticket records of the wallet.
 */
public class RedPackLineBean {
    public static class DataBean {
    }
}
