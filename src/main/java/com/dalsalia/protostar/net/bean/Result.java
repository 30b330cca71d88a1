package com.dalsalia.protostar.net.bean;

/**
 * Common reply of the app server: errCode 0 means success, errDesc describes a failure and data
 * holds the payload.
 */
public class Result<T> {
    private int errCode;
    private String errDesc;
    private T data;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public void setErrDesc(String errDesc) {
        this.errDesc = errDesc;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return errCode == 0;
    }
}
