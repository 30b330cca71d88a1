package com.dalsalia.protostar.action;

/**
 * Client-side behaviour attached to a hall module ({@link com.dalsalia.protostar.bean.ModuleCfgItem#setAction}).
 * It decides whether the module may be shown right now; the module is shown when it has no action.
 */
public interface ModuleAction {

    /**
     * @return true when the module should appear in the hall
     */
    boolean isModuleShow();
}
