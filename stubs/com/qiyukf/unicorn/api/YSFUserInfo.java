// Stand-in for the Qiyu customer-service SDK: the user shown to the service staff.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    /** JSON array of {key, value, label} items. */
    public String data;
}
