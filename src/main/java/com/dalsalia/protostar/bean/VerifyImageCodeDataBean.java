package com.dalsalia.protostar.bean;

/**
 * An image captcha: codeImage is the image as Base64 text; the bean is sent back with the typed
 * code when the SMS code is requested.
 */
public class VerifyImageCodeDataBean {
    public String codeImage;
}
