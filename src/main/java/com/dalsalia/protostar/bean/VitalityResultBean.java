package com.dalsalia.protostar.bean;

/**
 * Reply of the vitality (stamina) request: current value and its upper limit.
 */
public class VitalityResultBean extends CommonBean {
    public DataBean data;

    public static class DataBean {
        public int current;
        public int upperLimit;
    }
}
