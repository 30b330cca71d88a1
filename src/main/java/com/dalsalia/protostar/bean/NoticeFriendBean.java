package com.dalsalia.protostar.bean;

/**
 * Result of notifying friends from the wallet.
 */
public class NoticeFriendBean {
    public static class DataBean {
    }
}
