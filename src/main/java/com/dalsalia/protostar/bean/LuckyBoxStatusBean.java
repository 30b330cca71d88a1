/*
 * Holds a lucky-box status response: current circle and step, status, countdown, coupon total and
 * last-circle flag, plus a list of per-step entries with index, description, coupon count and
 * share key.
 */
package com.dalsalia.protostar.bean;

import com.dalsalia.protostar.bean.appbean.RBResponse;

import java.util.List;

public class LuckyBoxStatusBean extends RBResponse{

    public String confVer;
    public int curCircle;
    public int curStep;
    public int status;
    public int countDown;
    public int totalCoupon;
    public boolean lastCircle;
    public List<LuckyBoxStatusSteps> steps;

    class LuckyBoxStatusSteps{
        public int index;
        public String description;
        public int notifyCoupon;
        public String shareKey;
    }
}
