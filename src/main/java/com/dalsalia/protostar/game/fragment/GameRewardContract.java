/*
 * Pairs the reward page's view and presenter: Presenter.getHallCfg starts the request, and the
 * view receives the configuration list through resultHallCfg.
 */
package com.dalsalia.protostar.game.fragment;

import com.dalsalia.protostar.base.view.BaseView;
import com.dalsalia.protostar.bean.ModuleCfgItem;

import java.util.List;

public interface GameRewardContract {

    interface View extends BaseView {

        void resultHallCfg(List<ModuleCfgItem> list);


    }
    interface Presenter {
        void getHallCfg();

    }
}
