package com.dalsalia.protostar.bean;

/**
 * Share links the wallet copies.
 */
public class WalletCopyLinksBean extends CommonBean {
    public DataBean data;

    public static class DataBean {
    }
}
