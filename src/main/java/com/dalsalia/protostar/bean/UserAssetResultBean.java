package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * Reply of the asset account request: every asset of the user.
 */
public class UserAssetResultBean extends CommonBean {
    public List<UserAssetDataBean> data;
}
