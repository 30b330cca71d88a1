package com.dalsalia.protostar.bean;

import java.util.Map;

/**
 * Hall module locks of the user: registration days and game count against which the modules'
 * lock values are compared, and per module keyId the stored status (1 unlocked, 0 locked).
 */
public class LocksBean extends CommonBean {
    public DataBean data;

    public static class DataBean {
        public int regDay;
        public int gameCount;
        public Map<String, Integer> locks;
    }
}
