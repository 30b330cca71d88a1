/*
 * Asks the server whether the identity card bind has completed, posting sign and name as a JSON
 * object and reporting the parsed IsBindIdCardBean to the view under request code 13.
 */
package com.dalsalia.protostar.setting.submodule.bindidcard.activity;

import com.dalsalia.protostar.appapi.AppApi;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.IsBindIdCardBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.util.HttpMgr;
import com.google.gson.JsonObject;

public class NextBindIdCardPresenter extends BasePresenter<NextBindIdCardView> {
    public void getIsBind(String sign,String users){
        JsonObject body = new JsonObject();
        body.addProperty("sign", sign);
        body.addProperty("name", users);
        HttpMgr.getInstance().post(AppApi.isBindIdCardUrl, body.toString(), (code, params) -> {
            // Skips the reply if the view is gone; otherwise success needs code 0, at least one
            // param and a non-null parse, and anything else calls onRequestFail(13).
            if (getView() == null) {
                return;
            }
            RBResponse response = code == 0 && params.length > 0 ? getJson(params[0], IsBindIdCardBean.class) : null;
            if (response != null) {
                getView().onRequestSuccess(13, response);
            } else {
                getView().onRequestFail(13);
            }
        });
    }
}
