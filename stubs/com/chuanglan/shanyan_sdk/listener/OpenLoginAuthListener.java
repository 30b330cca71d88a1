// Stand-in for the ShanYan one-key login SDK's "auth page opened" callback.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    /** code 1000: the auth page is showing; anything else: it could not be opened. */
    void getOpenLoginAuthStatus(int code, String result);
}
