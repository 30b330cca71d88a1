package com.dalsalia.protostar.bean;

/**
 * Reply of the phone check before a guest is converted: errCode 2000 means the phone can take
 * over the guest account, 6043 that it logs in on its own.
 */
public class VerifyBean extends CommonBean {
    public MetaBean meta;

    public MetaBean getMeta() {
        return meta;
    }

    /** Details of the checked phone, handed on to the caller of the check. */
    public static class MetaBean {
    }
}
