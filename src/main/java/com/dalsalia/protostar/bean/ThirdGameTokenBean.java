package com.dalsalia.protostar.bean;

/**
 * Reply of the H5 game access token request.
 */
public class ThirdGameTokenBean extends CommonBean {
}
