package com.dalsalia.protostar.bean.objectboxbean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 消息中心的一条消息，既是服务端消息列表的 Gson 对象，也是本地 ObjectBox 实体。
 * id is the server's message id; obId is the local box id (0 until first put). isRead and userId
 * are kept locally. Field names, types and the no-arg constructor must stay as NoticeBean_ and
 * MyObjectBox declare them.
 */
@Entity
public class NoticeBean {

    @Id
    public long obId;

    public String id;
    public String title;
    /** 消息类型：1、2 分属消息中心的两个标签页 */
    public int type;
    public String content;
    public String publishTime;
    public String url;
    /** 点击后的模块跳转配置，为空时不可点击 */
    public String onClicked;
    public boolean isRead;
    public int userId;

    public NoticeBean() {
    }
}
