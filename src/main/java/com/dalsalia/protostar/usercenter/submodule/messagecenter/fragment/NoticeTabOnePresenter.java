package com.dalsalia.protostar.usercenter.submodule.messagecenter.fragment;

/**
 * Loads the notices of type 1.
 */
public class NoticeTabOnePresenter extends NoticeTabPresenter<NoticeTabOneView> {
    public NoticeTabOnePresenter() {
        super(1);
    }
}
