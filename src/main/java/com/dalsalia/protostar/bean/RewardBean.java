package com.dalsalia.protostar.bean;

/**
 * Reply of the clock reward receive: the next reward and the time left until it can be taken.
 */
public class RewardBean extends CommonBean {
    public ItemBean item;
    public int remainingMin;
    public int remainingSec;

    public ItemBean getItem() {
        return item;
    }

    public int getRemainingMin() {
        return remainingMin;
    }

    public int getRemainingSec() {
        return remainingSec;
    }

    public static class ItemBean {
        public String type;
        public int num;

        public int getNum() {
            return num;
        }
    }
}
