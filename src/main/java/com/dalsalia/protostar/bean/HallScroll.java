package com.dalsalia.protostar.bean;

/**
 * kv config of the hall announcement flipper: a random show time (seconds) and number of
 * announcements between the bounds, and how often the second share dialog may show.
 */
public class HallScroll {
    public int minTime;
    public int maxTime;
    public int minCount;
    public int maxCount;
    public int shareSecondDialog;
}
