package com.dalsalia.protostar.bean;

/**
 * One asset of the user's account, e.g. assetId 1001 for gold peas.
 */
public class UserAssetDataBean {
    public int assetId;
    public long assetCount;
}
