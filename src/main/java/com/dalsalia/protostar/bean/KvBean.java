package com.dalsalia.protostar.bean;

/**
 * Reply of the kv config service: data.val holds the JSON text stored under the requested key.
 */
public class KvBean extends CommonBean {
    public DataBean data;

    public static class DataBean {
        public String key;
        public String val;

        @Override
        public String toString() {
            return "DataBean{key='" + key + "', val='" + val + "'}";
        }
    }
}
