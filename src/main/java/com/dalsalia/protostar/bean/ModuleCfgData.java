package com.dalsalia.protostar.bean;

import java.util.ArrayList;

/**
 * Hall config: icon grid modules, banners, popups with their settings and the sidebar.
 */
public class ModuleCfgData {
    public ArrayList<ModuleCfgItem> module;
    public ArrayList<ModuleCfgItem> banner;
    public ArrayList<ModuleCfgItem> popup;
    public ArrayList<ModuleCfgItem> sidebar;
    public PopupCfgSettings settings;
    /** Set when the config comes from the bundled module_cfg.json rather than the server. */
    public transient boolean isLocalData;
}
