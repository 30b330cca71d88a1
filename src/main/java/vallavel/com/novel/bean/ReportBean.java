/*
 * Turns an optional JSON string of ad details into report parameters built by ParamBuilder,
 * together with the app key.
 */
package vallavel.com.novel.bean;

import app.ads.AppCredentials;
import app.novel.sdk.params.ParamBuilder;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Map;

public class ReportBean {
    public String advertId;//广告ID
    public int adFrom;//广告来自哪家
    public int positionValue;//来自哪个位置的广告

    public static Map<String, Object> getReportMap(String extra) {
        String appKey = AppCredentials.getAppKey();
        String secondAppKey = AppCredentials.getAppKey();
        int positionValue = 0;
        int adFrom = 0;
        String advertId = "";
        // A null or empty extra keeps the defaults 0, 0 and an empty id; Gson fills fields by
        // name, so absent fields stay 0 or null.
        if (!TextUtils.isEmpty(extra)) {
            ReportBean reportBean = new Gson().fromJson(extra, ReportBean.class);
            advertId = reportBean.advertId;
            adFrom = reportBean.adFrom;
            positionValue = reportBean.positionValue;
        }

        return ParamBuilder.buildReportParams(appKey, secondAppKey, positionValue, adFrom, advertId);
    }
}
