package com.dalsalia.protostar.bean;

import com.google.gson.Gson;

/**
 * Rewarded-video config for one ad position: whether it is open, how many views are left today
 * and whether the user must play one more game first.
 */
public class AdvCfgResultBean extends CommonBean {
    public DataBean data;

    public static class DataBean {
        public boolean open;
        public int left;
        public ConditionBean condition;
    }

    public static class ConditionBean {
        /** true: the user must play one more game before the next video. */
        public boolean play;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
