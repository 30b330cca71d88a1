package com.dalsalia.protostar.bean;

/**
 * State of the invite page, kept by DataMgr for the current user.
 */
public class InvitePageStateBean {
}
