/*
 * Pairs the settings screen's view callbacks, which receive the settings config and a feed ad
 * state, with a presenter that loads the config.
 */
package com.dalsalia.protostar.setting.activity;

import com.dalsalia.protostar.base.view.BaseView;
import com.dalsalia.protostar.bean.KvBean;

public interface SettingContract {
    interface View extends BaseView {
        void getSettingConfigSuccess(KvBean.DataBean result);

        void setFeedADOpenState(int settingFeedADState);
    }

    interface Presenter {
        void getSettingConfig();
    }

}
