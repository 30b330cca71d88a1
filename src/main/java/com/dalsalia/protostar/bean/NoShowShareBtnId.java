package com.dalsalia.protostar.bean;

/**
 * One entry of the kv list of share buttons whose share is not offered.
 */
public class NoShowShareBtnId {
    public String shareBtnId;
}
