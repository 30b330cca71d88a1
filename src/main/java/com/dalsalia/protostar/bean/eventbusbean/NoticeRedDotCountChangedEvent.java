/*
 * Passes the notice object itself, so a subscriber can tell which message changed without a
 * lookup.
 */
package com.dalsalia.protostar.bean.eventbusbean;

import com.dalsalia.protostar.bean.objectboxbean.NoticeBean;

/**
 * 一条消息被读后发出，mNoticeBean 为已标记为已读的那条消息。
 */
public class NoticeRedDotCountChangedEvent {

    public NoticeBean mNoticeBean;

    public NoticeRedDotCountChangedEvent(NoticeBean noticeBean) {
        mNoticeBean = noticeBean;
    }
}
