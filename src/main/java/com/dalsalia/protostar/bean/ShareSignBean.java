package com.dalsalia.protostar.bean;

/**
 * EventBus event asking the home screen to run the share sign-in dialog; isH5 when H5 asked.
 */
public class ShareSignBean {
    public boolean isH5;

    public ShareSignBean(boolean isH5) {
        this.isH5 = isH5;
    }
}
