package com.dalsalia.protostar.bean.step;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

public class StepReward {
    public static final int KeepGoing = 1;// 排行榜状态
    public static final int Available = 0;// 可领取奖励:
    public static final int GetReward = 0;// 明天再来

    public static final int RewardMax = 2;//已达到最高等级
    public static final int WatchVideo = 1;// 类型 看广告获得更多奖励

    public int actionId;// 1 为步数奖励 排行榜为其他正整数
    public int boundary;// 界限,下界
    public int coupon;// 红包金额 -为_分，正为＋分
    public int award;//  ＞1 有额外奖励 -1宝箱－2令1红包
    public int state;// 状态 kind 为1 该字段无意义:


    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
