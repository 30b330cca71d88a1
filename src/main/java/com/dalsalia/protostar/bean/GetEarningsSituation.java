package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * Earnings popup data: the tribute reward and the friends who paid it.
 */
public class GetEarningsSituation {
    public static class DataBean {
        public int tributeReward;
        public int tributeFriendNum;
        public List<FriendsBean> friends;

        public static class FriendsBean {
            public String name;
            public String headUrl;
        }
    }
}
