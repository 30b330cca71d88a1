/*
 * Read-only name/value pairs of the h5Debug host list; the fields have getters only and no
 * setters.
 */
package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * kv config h5Debug: H5 hosts the debug screen offers.
 */
public class H5Host {
    /**
     * Stays null until populated, so getH5host can return null rather than an empty list.
     */
    private List<H5hostBean> h5host;

    public List<H5hostBean> getH5host() {
        return h5host;
    }

    public static class H5hostBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
