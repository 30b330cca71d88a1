package com.dalsalia.protostar.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Income reminders (friend played, friend bound, friend idle, withdrawal); title, content and
 * button come from the kv alertConfig entry of the same type.
 */
public class RemindIncomeBean extends CommonBean {
    public List<DataBean> data;

    public static class DataBean {
        public String type;
        public int lastTime;
        public int count;
        /** Amount in fen. */
        public long money;
        public List<String> headUrls;
        public String title;
        public String content;
        public String button;

        /** The amount in yuan, e.g. 150 gives "1.5". */
        public String getMoney() {
            return BigDecimal.valueOf(money, 2).stripTrailingZeros().toPlainString();
        }
    }
}
