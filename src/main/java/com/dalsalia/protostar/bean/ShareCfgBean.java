package com.dalsalia.protostar.bean;

/**
 * Reply of the wallet share config.
 */
public class ShareCfgBean extends CommonBean {
}
