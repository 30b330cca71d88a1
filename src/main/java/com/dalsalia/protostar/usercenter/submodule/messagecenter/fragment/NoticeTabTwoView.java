package com.dalsalia.protostar.usercenter.submodule.messagecenter.fragment;

import com.dalsalia.protostar.base.view.BaseView;

/**
 * Second message center tab (notices of type 2). Its list arrives as NoticeListDataChangedEvent.
 */
public interface NoticeTabTwoView extends BaseView {
}
