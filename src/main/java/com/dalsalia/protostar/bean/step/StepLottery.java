/*
 * Lottery record holding ids, a timestamp and the drawn items, each with an index, item id,
 * amount, wealth kind and description; toString serializes it with Gson.
 */
package com.dalsalia.protostar.bean.step;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.List;

public class StepLottery {

    public int id;
    public int gid;
    public int game;
    public int user;
    public int timestamp;
    public List<ItemsBean> items;

    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class ItemsBean {
        public int index;
        public int itemId;
        public int num;
        public String stepWealthKind;
        public String desc;
        public String type;
    }
}
