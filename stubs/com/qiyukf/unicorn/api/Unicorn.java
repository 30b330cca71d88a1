// Stand-in for the Qiyu customer-service SDK: keeps the app key, user and unread count and opens a plain service page.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {
    private static String sAppKey;
    private static YSFUserInfo sUserInfo;
    private static int sUnreadCount;
    private static final List<UnreadCountChangeListener> sListeners = new ArrayList<>();

    public static boolean init(Context context, String appKey) {
        sAppKey = appKey;
        return true;
    }

    public static void setUserInfo(YSFUserInfo userInfo) {
        sUserInfo = userInfo;
    }

    /** Opens the service page; the messages waiting there count as read. */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceMessageActivity.class);
        intent.putExtra(ServiceMessageActivity.EXTRA_TITLE, title);
        if (source != null) {
            intent.putExtra(ServiceMessageActivity.EXTRA_SOURCE, source.sourceTitle);
        }
        if (sUserInfo != null) {
            intent.putExtra(ServiceMessageActivity.EXTRA_USER_ID, sUserInfo.userId);
            intent.putExtra(ServiceMessageActivity.EXTRA_USER_DATA, sUserInfo.data);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The count starts at 0 and nothing in this class raises it, so this reset changes nothing
        // and no listener is called. The real SDK tells its listeners the new count as unread
        // service messages arrive.
        setUnreadCount(0);
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        synchronized (sListeners) {
            if (add) {
                sListeners.add(listener);
            } else {
                sListeners.remove(listener);
            }
        }
    }

    static void setUnreadCount(int count) {
        if (count == sUnreadCount) {
            return;
        }
        sUnreadCount = count;
        List<UnreadCountChangeListener> copy;
        synchronized (sListeners) {
            copy = new ArrayList<>(sListeners);
        }
        for (UnreadCountChangeListener listener : copy) {
            listener.onUnreadCountChange(count);
        }
    }
}
