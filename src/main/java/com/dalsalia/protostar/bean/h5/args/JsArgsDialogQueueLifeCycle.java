/*
 * Arguments of the dialog queue state message. Besides the constructor taking the state, it has a
 * no-arg constructor for parsing, and toString prints only the state.
 */
package com.dalsalia.protostar.bean.h5.args;

/**
 * desc   : H5 弹窗队列状态，state 为 "complete" 时表示弹窗队列已全部结束
 */

public class JsArgsDialogQueueLifeCycle {

    public String state;

    public JsArgsDialogQueueLifeCycle() {
    }

    public JsArgsDialogQueueLifeCycle(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "JsArgsDialogQueueLifeCycle{state='" + state + "'}";
    }
}
