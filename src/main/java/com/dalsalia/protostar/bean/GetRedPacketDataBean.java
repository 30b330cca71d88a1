package com.dalsalia.protostar.bean;

/**
 * Data of the new-user red packet claim; the home screen refreshes the user info after it.
 */
public class GetRedPacketDataBean {
}
