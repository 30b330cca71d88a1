package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * kv config "checkVersion": the latest release per package, offered after repeated login errors.
 */
public class CheckVersionBean {
    public List<AndroidBean> android;

    public static class AndroidBean {
        public String packageName;
        /** Three dot-separated numbers, e.g. "2.31.0". */
        public String version;
        public String downloadUrl;

        @Override
        public String toString() {
            return "AndroidBean{packageName='" + packageName + "', version='" + version
                    + "', downloadUrl='" + downloadUrl + "'}";
        }
    }
}
