// Stand-in for the ShanYan one-key login SDK's privacy link click callback.
package com.chuanglan.shanyan_sdk.listener;

public interface OnClickPrivacyListener {
    /** code 0, the link's name and its url. */
    void onClick(int code, String result, String extra);
}
