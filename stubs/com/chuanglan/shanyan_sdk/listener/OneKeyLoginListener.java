// Stand-in for the ShanYan one-key login SDK's login result callback.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    /** code 1000 with result {"token": ...}; 1011 when the user left the auth page. */
    void getOneKeyLoginStatus(int code, String result);
}
