/*
 * Binds NoticeBean items into rows of the notice_adapter layout, with title and body rendered as
 * HTML, the publish time as plain text and a red dot shown while the notice is unread. Tapping a
 * row that has a click target marks the notice read, hides the dot, posts
 * NoticeRedDotCountChangedEvent on the default EventBus and then dispatches the target through
 * AppUtil.onModuleEvent. Rows are recycled, so every bind sets both the dot and the click listener
 * again.
 */
package com.dalsalia.protostar.usercenter.submodule.messagecenter.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.eventbusbean.NoticeRedDotCountChangedEvent;
import com.dalsalia.protostar.bean.objectboxbean.NoticeBean;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.NoFastClickUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息布局
 */

public class NoticeAdapter extends BaseQuickAdapter<NoticeBean, BaseViewHolder> {


    private final String TAG = getClass().getSimpleName();
    private final Context mContext;


    /**
     * The list is handed to BaseQuickAdapter; the notice fragments keep the same list object and
     * change it in place before notifying.
     */
    public NoticeAdapter(Context context, @Nullable List<NoticeBean> data) {
        super(R.layout.notice_adapter, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeBean item) {

        String content = item.content;
        String title = item.title;
        if (Boolean.parseBoolean("false")) {
            content = content.replace("提现", "兑换");
            content = content.replace("提", "兑换");
            title = title.replace("提现", "兑换");
            title = title.replace("提", "兑换");
        }
        // Html.fromHtml makes markup inside the title and content render as formatting instead of
        // literal tags.
        helper.setText(R.id.message_adapter_title, Html.fromHtml(title))
                .setText(R.id.message_adapter_time, item.publishTime)
                .setText(R.id.message_adapter_message, Html.fromHtml(content));
        // Both branches set visibility because a recycled holder may still show the dot state of
        // the notice it last held.
        if (item.isRead) {
            helper.setVisible(R.id.notice_red_dot, false);
        } else {
            helper.setVisible(R.id.notice_red_dot, true);
        }
        // Notices without onClicked have any click listener left on a recycled row cleared.
        if (item.onClicked != null) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //频繁点击
                    if (NoFastClickUtils.validClick(600)) {
                        // Only an unread notice posts the read event, so repeated taps on one item
                        // post it at most once.
                        if (!item.isRead) {
                            // 设置已读 红点消失
                            helper.setVisible(R.id.notice_red_dot, false);
                            // The flag is written to the bound bean itself, so a later rebind of
                            // this row keeps the dot hidden.
                            item.isRead = true;
                            // 发送已读事件
                            EventBus.getDefault().post(new NoticeRedDotCountChangedEvent(item));
                        }
                        // The module event fires on every accepted tap, whether or not the notice
                        // was already read.
                        AppUtil.onModuleEvent(mContext, item.onClicked);
                        AppUtil.dataLog("SBW7XCDFXT J2HB4QGMV6 71ASVRTBQN");
                    }
                }
            });
        } else {
            helper.itemView.setOnClickListener(null);
        }
    }
}
