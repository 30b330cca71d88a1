package com.dalsalia.protostar.bean;

/**
 * Recommended apprentice popup data: hasApprentice 1 when one was assigned.
 */
public class GetRecommendPrentice {
    public static class DataBean {
        public int hasApprentice;
        public String name;
        public String headUrl;
        public int tributeReward;
    }
}
