/*
 * Event that pairs a notice type with the changed notice list; the constructor stores the given
 * list itself, not a copy.
 */
package com.dalsalia.protostar.bean.eventbusbean;

import com.dalsalia.protostar.bean.objectboxbean.NoticeBean;

import java.util.List;

/**
 * 消息中心列表数据修改事件
 */

public class NoticeListDataChangedEvent {

    public int mNoticeType;
    public List<NoticeBean> mDataList;

    public NoticeListDataChangedEvent(int noticeType, List<NoticeBean> dataList) {
        mNoticeType = noticeType;
        mDataList = dataList;
    }
}
