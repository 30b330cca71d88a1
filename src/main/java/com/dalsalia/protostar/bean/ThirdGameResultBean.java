package com.dalsalia.protostar.bean;

/**
 * Reply of the H5 game config request.
 */
public class ThirdGameResultBean extends CommonBean {
}
