package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * kv config mapping native button keys to the values handed to H5.
 */
public class NativeBtnMap {
    public List<MapBean> map;

    public static class MapBean {
        public String key;
        public String value;
    }
}
