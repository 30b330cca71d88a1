package com.dalsalia.protostar.setting.submodule.bindidcard.activity;

import com.dalsalia.protostar.base.view.BaseView;

/**
 * First ID-binding screen (name and ID number). Answers arrive through onRequestSuccess:
 * request 1 with a BindIdCardBean, request 2 with an IsBindBean.
 */
public interface BindIdCardView extends BaseView {
}
