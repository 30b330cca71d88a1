/*
 * Mutable holder for three integer settings (median, step report period and refresh period) read
 * and written only through getters and setters; each is 0 until set, and no unit is fixed here.
 */
package com.dalsalia.protostar.bean.step;

public class StepConfig {
    private int median;
    private int stepReportPeriod;
    private int freshPeriod;

    public int getMedian() {
        return median;
    }

    public void setMedian(int median) {
        this.median = median;
    }

    public int getStepReportPeriod() {
        return stepReportPeriod;
    }

    public void setStepReportPeriod(int stepReportPeriod) {
        this.stepReportPeriod = stepReportPeriod;
    }

    public int getFreshPeriod() {
        return freshPeriod;
    }

    public void setFreshPeriod(int freshPeriod) {
        this.freshPeriod = freshPeriod;
    }
}
