package com.dalsalia.protostar.bean;

/**
 * Config of the friend common reward: the percentage of an apprentice's income paid as tribute.
 */
public class ConfigCommonRewardBean {
    public static class DataBean {
        public int tributePercent;
    }
}
