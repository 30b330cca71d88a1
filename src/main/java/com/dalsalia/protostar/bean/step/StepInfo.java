/*
 * Holds per-source step counts plus a sport award, and can total the counts or pick out the sport
 * count; toString gives JSON via Gson.
 */
package com.dalsalia.protostar.bean.step;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.List;

public class StepInfo {

    public List<Steps> steps;
    public StepReward sportAward;

    /**
     * Sums num over every entry: kinds 0, 1 and 2 with 5000, 300 and 200 give 5500.
     */
    public int getTotalSteps() {
        int totalSteps = 0;
        for (StepInfo.Steps value : this.steps)
            totalSteps += value.num;
        return totalSteps;
    }

    public int getSportSteps() {
        // Returns num of the first entry whose kind is 0 (SPORT), so entries 1:300 and 0:5000 give
        // 5000; with no such entry, 0.
        for (StepInfo.Steps value : this.steps)
            if (value.kind == 0) return value.num;
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public class Steps {
        static final int SPORT = 0;
        static final int ADVERTISEMENT = 1;// 广告
        static final int SHARE = 2;// 分享
        int kind;
        int num;
    }
}
