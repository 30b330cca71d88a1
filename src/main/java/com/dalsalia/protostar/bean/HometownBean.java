package com.dalsalia.protostar.bean;

/**
 * Reply of the hometown request: the mahjong playing method (hometown) the user chose.
 */
public class HometownBean extends CommonBean {
    public DataBean data;

    public static class DataBean {
        public int hometownCode;
    }
}
