package com.dalsalia.protostar.bean;

/**
 * Reply of the SMS code request. Its codes are compared as text ("2000" means sent); data.digit
 * is the length of the code sent.
 */
public class VerifyCodeBean {
    private String errCode;
    private String errDesc;
    public DataBean data;

    public static class DataBean {
        public String digit;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public void setErrDesc(String errDesc) {
        this.errDesc = errDesc;
    }
}
