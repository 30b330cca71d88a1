package com.dalsalia.protostar.bean;

/**
 * Reply of the image captcha request.
 */
public class VerifyImageCodeResultBean extends CommonBean {
    public VerifyImageCodeDataBean data;

    /** The whole reply as the login request helper hands it to the login screens. */
    public static class CodeBean extends VerifyImageCodeResultBean {
    }
}
