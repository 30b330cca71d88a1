/*
 * Pairs each presenter request with its view callback, as StepPresenter wires them. requestReward
 * feeds onResponseReward, requestRewardInfo feeds onResponseRewardInfo, takePart feeds
 * takePartSuccess, requestRewardLast feeds onResponseRewardInfoLast and requestHallScroll feeds
 * onResponseHallScroll.
 */
package com.dalsalia.protostar.step.fragment;

import com.dalsalia.protostar.base.view.BaseView;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.RewardBean;
import com.dalsalia.protostar.bean.RewardInfoV2Bean;

interface StepContract {
    interface Presenter {
        void requestReward();
        void requestRewardInfo();
        void takePart();
        void requestRewardLast();
        //请求首页位置配置数据
        void requestHallScroll();
    }

    interface View extends BaseView {
        void onResponseReward(RewardBean rewardBean);
        void onResponseRewardInfo(RewardInfoV2Bean.DataBean data);
        /**
         * Called after a failed requestRewardInfo, in addition to the error report.
         */
        void onResponseRewardInfoError();
        void takePartSuccess(String message);
        void onResponseRewardInfoLast(KvBean.DataBean data);
        /**
         * 展示首页入口 card cfg 逻辑
         */
        void showHallCfgIcon();
        void showHallCfgBanner();

        void showHallCfgPopup();
        //返回首页 入口信息
        void onResponseHallScroll(KvBean.DataBean data);
        //定时器
        void addTimer();
    }
}
