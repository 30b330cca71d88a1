// Stand-in for the ShanYan one-key login SDK's number pre-check callback.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    /** code 1022: the auth page can be opened. */
    void getPhoneInfoStatus(int code, String result);
}
