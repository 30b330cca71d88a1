package com.dalsalia.protostar.usercenter.fragment;

import com.dalsalia.protostar.base.view.BaseView;
import com.dalsalia.protostar.bean.ModuleCfgItem;

import java.util.List;

/**
 * The "me" tab: its personal modules come from the hall's personal config.
 */
public interface MyContract {

    interface View extends BaseView {
        /** The personal modules to show (in their show time). */
        void showPersonalItems(List<ModuleCfgItem> items);
    }

    interface Presenter {
        void requestPersonalCfg();

        /** Refreshes the stored notices, which posts the unread count (MsgRedDotCountEvent). */
        void refreshNoticeCount();
    }
}
