package com.dalsalia.protostar.bean;

/**
 * Reply of the red packet config request.
 */
public class RedPacketConfigResultBean extends CommonBean {
    public RedPacketConfigDataBean data;
}
