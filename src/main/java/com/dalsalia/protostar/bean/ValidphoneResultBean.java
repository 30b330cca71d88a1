package com.dalsalia.protostar.bean;

/**
 * Reply of the valid phone config: data holds the accepted number prefixes.
 */
public class ValidphoneResultBean extends CommonBean {
    public ValidphoneDataBean data;

    /** The whole reply as the login request helper hands it to the login screen. */
    public static class ValidphoneBean extends ValidphoneResultBean {
    }
}
