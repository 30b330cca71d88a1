package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * kv config of the mahjong playing methods: the top row and the further methods.
 */
public class PlayingMethodsBean {
    public List<MethodsBean> top;
    public List<MethodsBean> more;

    public static class MethodsBean {
        public int methodId;
        public String methodName;
        public String iconUrl;
        public String signId;
    }
}
