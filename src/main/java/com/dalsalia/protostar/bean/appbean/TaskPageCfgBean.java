package com.dalsalia.protostar.bean.appbean;

import java.util.List;

/**
 * kv 配置 taskPageCfg 的值。rewardCongif.reward 按次数（从 1 起）给出奖励数量。
 */
public class TaskPageCfgBean {

    public RewardCongifBean rewardCongif;

    public static class RewardCongifBean {
        public List<Integer> reward;
    }
}
