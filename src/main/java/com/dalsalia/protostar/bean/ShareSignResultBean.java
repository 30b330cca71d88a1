package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * Reply of the share sign-in info: today's day number, the reward type and every day's state.
 */
public class ShareSignResultBean extends CommonBean {
    public DataBean data;

    public static class DataBean {
        public int day;
        public String typeId;
        public List<ShareSignInfosItemBean> signInfos;
    }
}
