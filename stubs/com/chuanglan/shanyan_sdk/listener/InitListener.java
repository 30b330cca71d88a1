// Stand-in for the ShanYan one-key login SDK's init callback.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    /** code 1022: ready. */
    void getInitStatus(int code, String result);
}
