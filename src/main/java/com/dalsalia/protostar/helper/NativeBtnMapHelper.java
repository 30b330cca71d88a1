/*
 * Looks up the URL mapped to a button key in the app-wide button map. When a URL is found and
 * HomeActivity.funWeb is set, it passes the key and URL to the page as a JSON result through the
 * cbDispatcher callback.
 */
package com.dalsalia.protostar.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalsalia.protostar.bean.NativeBtnMap;
import com.dalsalia.protostar.bean.appbean.JsCallBackResultBean;
import com.dalsalia.protostar.common.webview.WebViewUtils;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.activity.HomeActivity;

public class NativeBtnMapHelper {

    public static final String KEY_TASK_BTN = "taskBtn";
    public static final String KEY_CENTER_BTN = "centerBtn";
    public static final String KEY_ME_BTN = "meBtn";

    /**
     * The holder class creates the single instance the first time getInstance touches it, and
     * class initialization makes that creation happen once even across threads.
     */
    private static class DialogManagerHolder {
        private static NativeBtnMapHelper holder = new NativeBtnMapHelper();
    }

    public static NativeBtnMapHelper getInstance() {
        return DialogManagerHolder.holder;
    }

    public void action(Context context, String key) {
        String url = getBtnMapUrl(key);
        if (!TextUtils.isEmpty(url) && HomeActivity.funWeb != null) {

            JsCallBackResultBean prdProductBean = new JsCallBackResultBean();
            prdProductBean.status = "0";
            // The payload is itself JSON text, for example {"key":"taskBtn","value":"<url>"},
            // which Gson then embeds as an escaped string inside the status/data wrapper.
            prdProductBean.data =
                    "{\"key\":\"" + key +
                            "\",\n" +
                            "\"value\":\"" + url + "\"}";
            String js = WebViewUtils.assembleJSResult("cbDispatcher", "200000000",
                    new Gson().toJson(prdProductBean));
            WebViewUtils.evaluateJS(HomeActivity.funWeb, js);
        }
    }

    private String getBtnMapUrl(String key) {
        String value = "";
        if (!TextUtils.isEmpty(key) && GlobalData.sNativeBtnMap != null &&
                GlobalData.sNativeBtnMap.map != null && GlobalData.sNativeBtnMap.map.size() > 0) {
            for (NativeBtnMap.MapBean mapBean : GlobalData.sNativeBtnMap.map) {
                // The loop has no break, so if several entries share the key the last one wins.
                // With no match the empty string is returned, and action then does nothing.
                if (TextUtils.equals(key, mapBean.key)) {
                    value = mapBean.value;
                }

            }
        }

        return value;
    }
}
