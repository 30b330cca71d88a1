package com.dalsalia.huyusdk.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Common part of every ad: the extra map and the load time. An ad counts as expired one hour after
 * it was made, as the networks keep a loaded ad that long.
 */
public abstract class BaseAD implements IAD {
    private static final long EXPIRE_TIME = 60 * 60 * 1000L;
    private final long mLoadTime = System.currentTimeMillis();
    private Map<String, Object> mExtra = new HashMap<>();

    @Override
    public Map<String, Object> getExtra() {
        return mExtra;
    }

    @Override
    public void setExtra(Map<String, Object> extra) {
        mExtra = extra != null ? extra : new HashMap<String, Object>();
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - mLoadTime > EXPIRE_TIME;
    }

    public void destroy() {
    }
}
