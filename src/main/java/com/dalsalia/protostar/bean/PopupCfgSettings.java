package com.dalsalia.protostar.bean;

/**
 * Settings of the hall popups in the hall config.
 */
public class PopupCfgSettings {
    /** How many hall popups may show per day; 0 means no limit. */
    public int popup;

    public int getPopup() {
        return popup;
    }
}
