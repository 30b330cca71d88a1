package com.dalsalia.protostar.bean;

/**
 * Reply of the voice code request (errCode 10049: an image captcha is needed first).
 */
public class VoiceSmsCodeBean extends CommonBean {
}
