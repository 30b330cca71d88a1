package com.dalsalia.protostar.bean.appbean;

/**
 * 服务端应答的公共部分：errCode 为 0 表示成功，errDesc 为错误描述。
 * Subclasses add their own payload fields and must not declare errCode or errDesc again, since
 * Gson rejects a class whose hierarchy holds two fields of the same name.
 */
public class RBResponse {

    public int errCode;
    public String errDesc;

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
}
