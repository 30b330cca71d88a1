/*
 * Describes a list of entries that share limitDays and typeId. Each entry has an id, rank, status
 * text and button id, plus its items (type, count, icon and description) and its tasks.
 */
package com.dalsalia.protostar.bean.appbean;

import java.util.List;

public class BarInfoBean extends RBResponse {

    public int limitDays;
    public String typeId;
    public List<BarInfoDataInfo> infos;

    public static class BarInfoDataInfosItemsDesc {
        public boolean bold;
        public String color;
        public String text;
    }

    public class BarInfoDataInfo {
        public int id;
        public int rank;
        public String statusText;
        public int receive;
        public String statusBtnId;
        public List<BarInfoDataInfosItem> items;
        public List<BarInfoDataInfoTask> tasks;
    }

    public class BarInfoDataInfosItem {
        public String type;
        public int num;
        public String icon;
        public String desc;
        public int extNum;
    }

    public class BarInfoDataInfoTask {
        public int id;
        public int progress;
        public int total;
        /**
         * done is a field of its own, so nothing here works it out from progress reaching total.
         */
        public boolean done;
        public String jump;
        public String name;
        public String detail;
        public boolean displayProgress;
    }
}
