package com.dalsalia.protostar.hall.fragment;

import com.dalsalia.protostar.base.view.BaseView;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.ModuleCfgData;
import com.dalsalia.protostar.bean.RedPackBean;
import com.dalsalia.protostar.bean.RewardBean;
import com.dalsalia.protostar.bean.RewardInfoV2Bean;

/**
 * Hall tab. Each Presenter request answers through the matching View callback; failures only
 * reach the view where a callback says so.
 */
public interface CenterContract {

    interface View extends BaseView {
        void showHallCfgIcon();

        void showHallCfgBannar();

        void showHallCfgSidebar(ModuleCfgData moduleCfgData);

        void hidenHallCfgSidebar();

        void showHallCfgPopup();

        /** Restarts the 20 s refresh of banners, sidebar and personal modules. */
        void addTimer();

        void onResponseReward(RewardBean rewardBean);

        void onResponseRewardInfo(RewardInfoV2Bean.DataBean data);

        void onResponseRewardInfoError();

        void onResponseRewardInfoLast(KvBean.DataBean data);

        void onResponseHallScroll(KvBean.DataBean data);

        void takePartSuccess(String message);

        void refreshUserHead(String headUrl);

        void showRedticket(RedPackBean.DataBean data);

        /** The gold pea count (asset 1001). */
        void showUserAsset(long count);
    }

    interface Presenter {
        void requestReward();

        void requestRewardInfo();

        void requestRewardLast();

        void requestHallScroll();

        void takePart();

        void refreshUserHead();

        void requestRedticket();

        void requestUserAsset();

        /** Downloads the hall background of the config; the tab shows it from its next start. */
        void requestBg();

        void requestPlayMethods();
    }
}
