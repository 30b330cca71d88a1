/*
 * Writes NoticeBean objects into an ObjectBox store. Property ids are read once from NoticeBean_,
 * put packs the fields into two collect calls, and the id the store assigns is written back to
 * obId. Factory lets the store create this cursor for a transaction.
 */
package com.dalsalia.protostar.bean.objectboxbean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

@SuppressWarnings("unused")
public final class NoticeBeanCursor extends Cursor<NoticeBean> {
    private final static NoticeBean_.NoticeBeanIdGetter ID_GETTER = NoticeBean_.__ID_GETTER;

    private final static int __ID_id = NoticeBean_.id.id;
    private final static int __ID_title = NoticeBean_.title.id;
    private final static int __ID_type = NoticeBean_.type.id;
    private final static int __ID_content = NoticeBean_.content.id;
    private final static int __ID_publishTime = NoticeBean_.publishTime.id;
    private final static int __ID_url = NoticeBean_.url.id;
    private final static int __ID_onClicked = NoticeBean_.onClicked.id;
    private final static int __ID_isRead = NoticeBean_.isRead.id;
    private final static int __ID_userId = NoticeBean_.userId.id;

    public NoticeBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, NoticeBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(NoticeBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(NoticeBean entity) {
        String id = entity.id;
        // A null string is sent with 0 in place of its property id, so no value is stored for that
        // field.
        int __id1 = id != null ? __ID_id : 0;
        String title = entity.title;
        int __id2 = title != null ? __ID_title : 0;
        String content = entity.content;
        int __id3 = content != null ? __ID_content : 0;
        String publishTime = entity.publishTime;
        int __id4 = publishTime != null ? __ID_publishTime : 0;

        // This first call opens the put with four strings and PUT_FLAG_FIRST; the second call must
        // follow it to complete the put.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, id, __id2, title, __id3, content, __id4, publishTime);

        String url = entity.url;
        int __id6 = url != null ? __ID_url : 0;
        String onClicked = entity.onClicked;
        int __id9 = onClicked != null ? __ID_onClicked : 0;

        // The closing call passes obId as the key, then the last two strings, then type, userId
        // and isRead as 1 or 0. Unused slots get 0 or null, and the call returns the id the store
        // used.
        long __assignedId = collect313311(cursor, entity.obId, PUT_FLAG_COMPLETE, __id6, url, __id9, onClicked, 0, null, 0, null, __ID_type, entity.type, __ID_userId, entity.userId, __ID_isRead, entity.isRead ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back means a later put of the same object targets the same stored row.
        entity.obId = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<NoticeBean> {
        @Override
        public Cursor<NoticeBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new NoticeBeanCursor(tx, cursor, boxStore);
        }
    }
}
