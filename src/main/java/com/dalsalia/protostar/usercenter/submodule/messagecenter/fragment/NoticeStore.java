/*
 * Holds the notices of each local user id and merges every server fetch into the stored copies, so
 * a notice once marked read stays read. The ObjectBox store is opened on first use. If opening
 * throws, the failure is remembered and all reads and writes go to a process-wide map instead,
 * which lasts only as long as the process. fetch is the only path from the server; local,
 * unreadCount and markRead read or change the store directly.
 */
package com.dalsalia.protostar.usercenter.submodule.messagecenter.fragment;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.objectboxbean.MyObjectBox;
import com.dalsalia.protostar.bean.objectboxbean.NoticeBean;
import com.dalsalia.protostar.bean.objectboxbean.NoticeBean_;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The message center's notices of the signed-in user, kept in ObjectBox (files/objectbox) so read
 * marks survive; in memory only when the store cannot open on this device.
 */
public final class NoticeStore {
    private static final String TAG = "NoticeStore";
    private static BoxStore sStore;
    /**
     * Set once opening fails, so later calls use sMemory without trying to open the store again.
     */
    private static boolean sStoreFailed;
    /**
     * Fallback storage keyed "userId:id": user 42 and notice id "n7" give "42:n7", so two users
     * with the same notice id do not collide.
     */
    private static final Map<String, NoticeBean> sMemory = new ConcurrentHashMap<>();

    private NoticeStore() {
    }

    /**
     * synchronized so two threads cannot build two stores; returns null when ObjectBox is
     * unavailable.
     */
    private static synchronized Box<NoticeBean> box() {
        if (sStore == null && !sStoreFailed) {
            // Throwable is caught, not only Exception, so an Error thrown while opening also leads
            // to the memory fallback.
            try {
                sStore = MyObjectBox.builder()
                        .baseDirectory(new File(MyApp.mContext.getFilesDir(), "objectbox"))
                        .build();
            } catch (Throwable e) {
                sStoreFailed = true;
                L.e(TAG, "ObjectBox unavailable, notices kept in memory: ", e);
            }
        }
        return sStore == null ? null : sStore.boxFor(NoticeBean.class);
    }

    /**
     * Fetches the notices of type (0: all types) from the server and stores them, keeping the read
     * marks already stored. Answers on the main thread with the notices of that type.
     */
    public static Observable<List<NoticeBean>> fetch(final int type) {
        // The user id is read once and passed to merge, so notices are stored under the user who
        // was signed in when the request started.
        final int userId = DataMgr.getInstance().getUserLocalId();
        Map<String, Object> params = new HashMap<>();
        params.put("appId", GameConfig.appId);
        params.put("userId", userId);
        // Type 0 sends no type parameter, which asks for every type.
        if (type != 0) {
            params.put("type", type);
        }
        // merge runs on an io thread whatever thread dataSchedulers delivered on, and only its
        // result is moved to the main thread.
        return Rx.domain().getMsg(params)
                .compose(TransformUtils.<List<NoticeBean>>dataSchedulers())
                .observeOn(Schedulers.io())
                .map(list -> merge(userId, type, list))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * synchronized so two fetches cannot read and write the same stored notices at once. Notices
     * of another type are dropped even if the server sent them, and null entries are skipped.
     */
    private static synchronized List<NoticeBean> merge(int userId, int type, List<NoticeBean> fetched) {
        Map<String, NoticeBean> stored = new HashMap<>();
        for (NoticeBean old : all(userId)) {
            stored.put(old.id, old);
        }
        List<NoticeBean> result = new ArrayList<>();
        for (NoticeBean bean : fetched) {
            if (bean == null || (type != 0 && bean.type != type)) {
                continue;
            }
            bean.userId = userId;
            NoticeBean old = stored.get(bean.id);
            if (old != null) {
                // Reusing the stored obId makes put update the existing row rather than add a
                // second one. A notice counts as read if either copy says so: server false and
                // stored true gives true.
                bean.obId = old.obId;
                bean.isRead = bean.isRead || old.isRead;
            }
            result.add(bean);
        }
        // Stored notices missing from this fetch are kept, not deleted.
        save(result);
        return result;
    }

    /** The stored notices of type (0: all) of the signed-in user. */
    public static List<NoticeBean> local(int type) {
        // All of the user's notices are loaded, then filtered by type in memory.
        List<NoticeBean> result = new ArrayList<>();
        for (NoticeBean bean : all(DataMgr.getInstance().getUserLocalId())) {
            if (type == 0 || bean.type == type) {
                result.add(bean);
            }
        }
        return result;
    }

    /** How many stored notices of the signed-in user are unread. */
    public static int unreadCount() {
        int count = 0;
        for (NoticeBean bean : local(0)) {
            if (!bean.isRead) {
                count++;
            }
        }
        return count;
    }

    public static void markRead(NoticeBean bean) {
        // The caller's bean is changed in place before it is saved.
        bean.isRead = true;
        save(Collections.singletonList(bean));
    }

    private static List<NoticeBean> all(int userId) {
        Box<NoticeBean> box = box();
        if (box == null) {
            List<NoticeBean> result = new ArrayList<>();
            for (NoticeBean bean : sMemory.values()) {
                if (bean.userId == userId) {
                    result.add(bean);
                }
            }
            return result;
        }
        // try-with-resources closes the query once find has returned.
        try (Query<NoticeBean> query = box.query(NoticeBean_.userId.equal(userId)).build()) {
            return query.find();
        }
    }

    private static void save(List<NoticeBean> beans) {
        Box<NoticeBean> box = box();
        if (box != null) {
            // put inserts a bean whose obId is 0 and updates the others by obId.
            box.put(beans);
            return;
        }
        for (NoticeBean bean : beans) {
            sMemory.put(bean.userId + ":" + bean.id, bean);
        }
    }
}
