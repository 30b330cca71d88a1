package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * Reply of the video watch result: the reward items granted.
 */
public class AdvRewardResultBean extends CommonBean {
    public DataBean data;

    public static class DataBean {
        public List<AdvRewardItemtBean> items;

        public List<AdvRewardItemtBean> getItems() {
            return items;
        }
    }
}
