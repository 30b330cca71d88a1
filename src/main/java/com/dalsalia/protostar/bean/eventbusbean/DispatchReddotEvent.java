/*
 * Wraps one reminder item so that subscribers can update the red dot of the entry it describes.
 */
package com.dalsalia.protostar.bean.eventbusbean;

import com.dalsalia.protostar.bean.ReminderDataItemBean;

/**
 * 某个入口的红点数据更新事件。
 */
public class DispatchReddotEvent {

    public ReminderDataItemBean reddotBean;

    public DispatchReddotEvent(ReminderDataItemBean reddotBean) {
        this.reddotBean = reddotBean;
    }
}
