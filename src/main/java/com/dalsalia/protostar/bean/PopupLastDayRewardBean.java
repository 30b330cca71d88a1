package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * Yesterday's invite and tribute rewards with the friends who earned them.
 */
public class PopupLastDayRewardBean {
    public static class DataBean {
        public long inviteReward;
        public long tributeReward;
        public List<Friend> rewardFriends;
        public List<Friend> tributeFriends;
    }

    public static class Friend {
        public String name;
        public String headUrl;
        public long reward;
    }
}
