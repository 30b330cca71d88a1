package com.dalsalia.protostar.bean;

/**
 * One reward item granted for a watched video, e.g. type "gold", "red-packet" or "chess.power".
 */
public class AdvRewardItemtBean {
    public String type;
    public int num;

    public String getType() {
        return type;
    }

    public int getNum() {
        return num;
    }
}
