package com.dalsalia.protostar.bean;

/**
 * The error_code of a reply in the older format; 0 means success.
 */
public class TestBean {
    private int error_code;

    public int getError_code() {
        return error_code;
    }
}
