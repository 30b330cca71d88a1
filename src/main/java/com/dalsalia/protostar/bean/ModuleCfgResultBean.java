/*
 * Wraps a module-config response; getItems and getBanners read the module and banner lists from
 * data and return null while data is unset.
 */
package com.dalsalia.protostar.bean;

import java.util.ArrayList;

public class ModuleCfgResultBean extends CommonBean{
    //用于展示的item

    private ModuleCfgData banners;
    private ModuleCfgData data;
    public ModuleCfgData getData() {
        return data;
    }

    public void setData(ModuleCfgData data) {
        this.data = data;
    }

    public ArrayList<ModuleCfgItem> getItems(){
        if(data == null)return null;
        return data.module;
    }

    public ArrayList<ModuleCfgItem> getBanners(){
        if(data == null)return null;
        return data.banner;
    }
}
