package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * Hall announcements: who earned how much in which game.
 */
public class GetAnnunciateApiBean extends CommonBean {
    public List<ScrollListBean> scrollList;

    public static class ScrollListBean {
        public String name;
        public String headUrl;
        public String game;
        public long accumulCon;
    }
}
