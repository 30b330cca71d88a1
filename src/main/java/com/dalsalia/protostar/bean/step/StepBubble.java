/*
 * Plain public-field data holder with no behavior: a bubble record with a type id, seconds left in
 * the day and a list of info entries, each carrying its own reward items and tasks.
 */
package com.dalsalia.protostar.bean.step;

import java.util.List;

public class StepBubble {

    public String typeId;
    public int dayRemainSeconds;
    public List<InfosBean> infos;

    public static class InfosBean {
        /**
         * Three status constants valued 0 to 2; nothing in this class reads them, so callers
         * compare them against a status field themselves.
         */
        public static final int UN_AVAILABLE = 0;
        public static final int WAIT_REWARD =  1;
        public static final int ALREADY_REWARD = 2;

        public int id;
        public String name;
        public String statusText;
        public String statusBtnId;
        public String icon;
        public String detail;
        public String desc;
        public int rank;
        public int progresstime;
        public boolean toTop;// 显示在顶部
        public int receive;// 是否可领取状态
        public int receiveCount;// 已领取次数
        public String jump; // 跳转对象
        public List<ItemsBean> items;
        public List<TasksBean> tasks;

        public static class ItemsBean {
            public String type;
            public int num;
            public int extNum;
            public String desc;
            public String icon;
        }

        public static class TasksBean {
            public int id;
            public String jump;
            public String name;
            public boolean displayProgress;
            public String task;
            public int lastProgress;
            public int progress;
            public int max;
            public boolean done;
            public String detail;
            public int total;
            public int doneCountDiff;
            public int doneCount;
            /**
             * Typed as Object so any shape of value fits; callers must inspect or cast it before
             * use.
             */
            public Object popPlugins;
        }
    }
}
