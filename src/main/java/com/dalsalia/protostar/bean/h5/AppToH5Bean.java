/*
 * Builds the reply the app sends to page script: a status string plus a data field that already
 * holds the payload turned into JSON by Gson. getJsonString then serialises the whole bean again.
 */
package com.dalsalia.protostar.bean.h5;

import com.google.gson.Gson;

/**
 * desc   : App向H5发送的数据的标准格式
 */

public class AppToH5Bean<D> {

    public static final String STATUS_SUCCESS = "0";
    public static final String STATUS_FAILURE = "1";


    /**
     * 0 成功           1 失败
     */
    public String status = STATUS_SUCCESS;
    /**
     * 数据对象转成的json字符串
     */
    public String data = "";

    public AppToH5Bean() {
    }

    public AppToH5Bean(String status, D data) {
        this.status = status;
        // The payload is encoded here, so a payload {"a":1} with status "0" later comes out as
        // {"status":"0","data":"{\"a\":1}"}.
        this.data = dataBeanToJsonString(data);
    }

    public String dataBeanToJsonString(D dataBean) {
        return objectToJsonString(dataBean);
    }

    /**
     * @return 当前数据转成json格式的字符串
     */
    public String getJsonString() {
        return objectToJsonString(this);
    }

    /**
     * 转成json格式的字符串
     */
    private String objectToJsonString(Object object) {
        // Any exception from Gson is printed and swallowed, so callers get an empty string rather
        // than an error.
        String jsonString = "";
        try {
            Gson gson = new Gson();
            jsonString = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    @Override
    public String toString() {
        return "AppToH5Bean{" +
                "status='" + status + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
