/*
 * Carries a command sent from page script, with its callback routing fields, a list of integer ids
 * as arguments, and a data block that includes a reward type and count.
 */
package com.dalsalia.protostar.bean.appbean;

import java.util.List;

public class JSCallPreventDefaultAction {

    public String cmd;
    public ArgsBean args;
    public String cbDispatcher;
    public String callbackId;
    public String status;
    public DataBean data;

    public static class DataBean {
        public int id;
        public String data;
        public String sceneTagFeedAd;

        public String rewardType;
        public int rewardCnt;
    }

    public static class ArgsBean {

        public List<Integer> ids;
    }
}
