package com.dalsalia.protostar.bean;

/**
 * Share texts the wallet copies.
 */
public class WalletCopyTextBean extends CommonBean {
    public DataBean data;

    public static class DataBean {
    }
}
