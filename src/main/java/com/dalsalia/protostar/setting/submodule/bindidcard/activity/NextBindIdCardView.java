package com.dalsalia.protostar.setting.submodule.bindidcard.activity;

import com.dalsalia.protostar.base.view.BaseView;

/**
 * Second ID-binding screen (verification in the browser). The bind check answers through
 * onRequestSuccess as request 13 with an IsBindIdCardBean.
 */
public interface NextBindIdCardView extends BaseView {
}
