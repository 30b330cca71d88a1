package com.dalsalia.protostar.bean;

/**
 * Whether the popup or click action with this id is open.
 */
public class PopupSetting {
    public int id;
    public boolean open;
}
