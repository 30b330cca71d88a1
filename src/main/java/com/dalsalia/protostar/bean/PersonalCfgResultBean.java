/*
 * Carries a personal-config response: a data holder with spread and personal module-item lists,
 * plus an error code and description.
 */
package com.dalsalia.protostar.bean;

import com.dalsalia.protostar.bean.appbean.RBResponse;

import java.util.List;

public class PersonalCfgResultBean extends RBResponse {
    public static class DataBean{
        public List<ModuleCfgItem> spread;
        public List<ModuleCfgItem> personal;
    }
    public DataBean data;
    public int errCode;
    public String errDesc;
}
