package com.dalsalia.protostar.bean;

/**
 * A count, e.g. shares done today.
 */
public class OnlyCountBean {
    public static class DataBean {
        public int count;
    }
}
