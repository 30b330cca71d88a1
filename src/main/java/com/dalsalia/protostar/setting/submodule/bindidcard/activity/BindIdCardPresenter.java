/*
 * Sends the two identity card requests for BindIdCardActivity and tags them with request codes 1
 * and 2, which the activity's onRequestSuccess switch uses to pick the reply type.
 */
package com.dalsalia.protostar.setting.submodule.bindidcard.activity;

import com.dalsalia.protostar.appapi.AppApi;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.appbean.BindIdCardBean;
import com.dalsalia.protostar.bean.appbean.IsBindBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.util.HttpMgr;
import com.google.gson.Gson;

import java.util.Map;

public class BindIdCardPresenter extends BasePresenter<BindIdCardView>{

    public void postBindIdCard(Map<String,String> map){
        post(AppApi.bindIdCardUrl, map, 1, BindIdCardBean.class);
    }

    public void postQueryIsBind(Map<String,String> map){
        post(AppApi.queryIdCardUrl, map, 2, IsBindBean.class);
    }

    /** Posts map as JSON and answers the view under requestCode with the reply parsed as type. */
    private void post(String url, Map<String, String> map, int requestCode, Class<? extends RBResponse> type) {
        HttpMgr.getInstance().post(url, new Gson().toJson(map), (code, params) -> {
            // Replies that arrive after the view is detached are dropped.
            if (getView() == null) {
                return;
            }
            // A reply counts as a success only when code is 0, params has at least one entry and
            // getJson yields non-null; for example, code 0 with an empty params array goes to
            // onRequestFail.
            RBResponse response = code == 0 && params.length > 0 ? getJson(params[0], type) : null;
            if (response != null) {
                getView().onRequestSuccess(requestCode, response);
            } else {
                getView().onRequestFail(requestCode);
            }
        });
    }
}
