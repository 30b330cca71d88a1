package com.dalsalia.protostar.setting.submodule.bindidcard.activity;

import com.dalsalia.protostar.base.presenter.BasePresenter;

public class NextBindIdCardPresenter extends BasePresenter<NextBindIdCardView> {
    public void getIsBind(String sign,String users){

    }
}
