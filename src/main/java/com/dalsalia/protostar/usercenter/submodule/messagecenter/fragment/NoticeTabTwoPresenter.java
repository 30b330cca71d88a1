package com.dalsalia.protostar.usercenter.submodule.messagecenter.fragment;

/**
 * Loads the notices of type 2.
 */
public class NoticeTabTwoPresenter extends NoticeTabPresenter<NoticeTabTwoView> {
    public NoticeTabTwoPresenter() {
        super(2);
    }
}
