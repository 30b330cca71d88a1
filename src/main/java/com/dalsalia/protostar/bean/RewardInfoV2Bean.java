package com.dalsalia.protostar.bean;

/**
 * Clock reward info: the reward, whether it can be taken now and otherwise the time left.
 */
public class RewardInfoV2Bean {
    public static class DataBean {
        public RewardBean.ItemBean item;
        public boolean receive;
        public int remainingMin;
        public int remainingSec;
    }
}
