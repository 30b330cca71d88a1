/*
 * Gives ObjectBox the NoticeBean metadata: its names, entity id 3, the cursor factory, one
 * Property for each stored field, and which field is the key. The getters return these static
 * values, and NoticeBeanIdGetter reads the key from obId.
 */
package com.dalsalia.protostar.bean.objectboxbean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class NoticeBean_ implements EntityInfo<NoticeBean> {

    public static final String __DB_NAME = "NoticeBean";

    /**
     * This must equal the entity id 3 given in MyObjectBox.getModel.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "NoticeBean";

    public static final Class<NoticeBean> __ENTITY_CLASS = NoticeBean.class;

    public static final CursorFactory<NoticeBean> __CURSOR_FACTORY = new NoticeBeanCursor.Factory();

    @Internal
    static final NoticeBeanIdGetter __ID_GETTER = new NoticeBeanIdGetter();

    /**
     * Statics initialise in textual order, so __INSTANCE must be declared before the Property
     * fields below that pass it in, or they would receive null.
     */
    public final static NoticeBean_ __INSTANCE = new NoticeBean_();

    /**
     * Each Property takes its position in __ALL_PROPERTIES and then its schema id from
     * MyObjectBox; for example, onClicked sits at position 6 with id 9, and userId at position 9
     * with id 10.
     */
    public final static Property<NoticeBean> id = new Property<>(__INSTANCE, 0, 1, String.class, "id");

    public final static Property<NoticeBean> title = new Property<>(__INSTANCE, 1, 2, String.class, "title");

    public final static Property<NoticeBean> type = new Property<>(__INSTANCE, 2, 3, int.class, "type");

    public final static Property<NoticeBean> content = new Property<>(__INSTANCE, 3, 4, String.class, "content");

    public final static Property<NoticeBean> publishTime = new Property<>(__INSTANCE, 4, 5, String.class, "publishTime");

    public final static Property<NoticeBean> url = new Property<>(__INSTANCE, 5, 6, String.class, "url");

    public final static Property<NoticeBean> onClicked = new Property<>(__INSTANCE, 6, 9, String.class, "onClicked");

    /**
     * obId is the only property flagged as the id, and __ID_PROPERTY points to it.
     */
    public final static Property<NoticeBean> obId = new Property<>(__INSTANCE, 7, 7, long.class, "obId", true, "obId");

    public final static Property<NoticeBean> isRead = new Property<>(__INSTANCE, 8, 8, boolean.class, "isRead");

    public final static Property<NoticeBean> userId = new Property<>(__INSTANCE, 9, 10, int.class, "userId");

    /**
     * The array order follows each Property's first argument, from 0 to 9.
     */
    @SuppressWarnings("unchecked")
    public final static Property<NoticeBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            title,
            type,
            content,
            publishTime,
            url,
            onClicked,
            obId,
            isRead,
            userId
    };

    public final static Property<NoticeBean> __ID_PROPERTY = obId;

    @Override
    public Class<NoticeBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<NoticeBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<NoticeBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<NoticeBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<NoticeBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class NoticeBeanIdGetter implements IdGetter<NoticeBean> {
        @Override
        public long getId(NoticeBean object) {
            // Returns obId unchanged; NoticeBeanCursor.put writes the stored id back into that
            // field.
            return object.obId;
        }
    }

}
