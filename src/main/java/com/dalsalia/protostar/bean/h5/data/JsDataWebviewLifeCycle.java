/*
 * Callback payload naming a web page state and the command that caused it.
 */
package com.dalsalia.protostar.bean.h5.data;

/**
 * desc   : 网页生命周期回调数据：status 为状态，cmd 为触发该状态的命令
 */

public class JsDataWebviewLifeCycle {

    public String status;
    public String cmd;

    public JsDataWebviewLifeCycle(String status, String cmd) {
        this.status = status;
        this.cmd = cmd;
    }
}
