package com.dalsalia.protostar.usercenter.submodule.messagecenter.fragment;

import com.dalsalia.protostar.base.view.BaseView;

/**
 * First message center tab (notices of type 1). Its list arrives as NoticeListDataChangedEvent.
 */
public interface NoticeTabOneView extends BaseView {
}
