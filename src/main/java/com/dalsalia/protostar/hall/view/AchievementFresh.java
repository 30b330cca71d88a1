/*
 * Rotates a three-slot banner of recent player results on the main thread. The slots are refilled
 * from the shared GlobalData.sAnnunciateList every REFRESH_DATA_TIME_INTERVAL milliseconds.
 * getInstance returns one lazily built object. init binds the slot views from a root view and
 * starts the loop through freshData, and destroy stops the loop and drops the views and context.
 * The loop state lives in the static uiHandler and the index field, so one loop runs at a time,
 * and an init after destroy starts a new one.
 */
package com.dalsalia.protostar.hall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.GetAnnunciateApiBean;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.StringUtils;

/**
 * @Description 战绩滚动
 */
public class AchievementFresh {

    /******************************************************************常量定义********************************************************************/
    final String TAG = "AchievementFresh";

    /**
     * 获取成就间隔
     **/
    public static final int REFRESH_DATA_TIME_INTERVAL = 3000;

    /******************************************************************局部变量********************************************************************/

    private Context context;
    /**
     * Format string from R.string.achievement_text, filled by String.format with the shortened
     * nickname and the game name; it is set only when init gets a non-null context.
     */
    private String template;
    /**
     * Three slots, created once and reused across init calls; each slot's views are rebound on
     * every init, and destroy drops the array.
     */
    Holder[] holderList;
    /**
     * Static, so it outlives any one init; freshData treats a non-null value as a sign that a loop
     * is already running.
     */
    static Handler uiHandler;
    /**
     * 滚动到哪个用户数据
     **/
    private int index = 0;

    /******************************************************************单例********************************************************************/
    public static AchievementFresh getInstance() {
        // Touching the nested holder class creates the single instance the first time this runs;
        // JVM class initialization makes that happen once, even across threads.
        return AchievementFreshHolder.holder;
    }

    private static class AchievementFreshHolder {
        /**
         * The instance keeps a Context and views for the life of the process, which is why the
         * static-field lint check is silenced.
         */
        @SuppressLint("StaticFieldLeak")
        private static AchievementFresh holder = new AchievementFresh();
    }

    private AchievementFresh() {

    }

    /**
     * 初始化
     */
    public void init(Context ctx, View root) {
        // Stored before the root check, so a call with a null root still replaces the context but
        // binds no views and starts no loop.
        this.context = ctx;
        if (root == null) {
            return;
        }
        if (ctx != null) {
            template = ctx.getString(R.string.achievement_text);
        }
        // Only the first init, or the first after destroy, builds the slot array; later calls keep
        // the same Holder objects.
        if (holderList == null) {
            //初始化
            holderList = new Holder[3];
            for (int i = 0; i < 3; i++) {
                holderList[i] = new Holder();
            }
        }

        // Each slot maps to fixed view ids in root; an id absent from the layout leaves that field
        // null, since findViewById returns null.
        holderList[0].layout = root.findViewById(R.id.layout_message1);
        holderList[1].layout = root.findViewById(R.id.layout_message2);
        holderList[2].layout = root.findViewById(R.id.layout_message3);
        holderList[0].txt = root.findViewById(R.id.tv_warning_content1);
        holderList[1].txt = root.findViewById(R.id.tv_warning_content2);
        holderList[2].txt = root.findViewById(R.id.tv_warning_content3);
        holderList[0].num = root.findViewById(R.id.hall_temp_txt1);
        holderList[1].num = root.findViewById(R.id.hall_temp_txt2);
        holderList[2].num = root.findViewById(R.id.hall_temp_txt3);
        holderList[0].img = root.findViewById(R.id.hall_temp_head1);
        holderList[1].img = root.findViewById(R.id.hall_temp_head2);
        holderList[2].img = root.findViewById(R.id.hall_temp_head3);
        // Does nothing if a loop is already running, so repeated init calls rebind views without
        // doubling the timer.
        freshData();
    }

    /**
     * 滚动
     */
    public void freshData() {
        if (uiHandler != null) {
            return;
        }
        // Bound to the main looper so the slot views are updated on the UI thread, whichever
        // thread calls freshData.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The next tick is queued before any work, so the loop keeps running through an
                // empty list and the early return below; only destroy stops it.
                sendEmptyMessageDelayed(0, REFRESH_DATA_TIME_INTERVAL);
                L.i(TAG, "Annunciate data size:" + (GlobalData.sAnnunciateList == null ? "null" : GlobalData.sAnnunciateList.size()));

                // All three slots are hidden or shown together, so with a single item every
                // visible slot repeats it.
                if (GlobalData.sAnnunciateList == null || GlobalData.sAnnunciateList.size() == 0) {
                    holderList[0].layout.setVisibility(View.GONE);
                    holderList[1].layout.setVisibility(View.GONE);
                    holderList[2].layout.setVisibility(View.GONE);
                } else {
                    holderList[0].layout.setVisibility(View.VISIBLE);
                    holderList[1].layout.setVisibility(View.VISIBLE);
                    holderList[2].layout.setVisibility(View.VISIBLE);
                }

                // An empty list leaves index unchanged, so rotation resumes at the same position
                // when data returns.
                if (GlobalData.sAnnunciateList == null || GlobalData.sAnnunciateList.size() == 0) {
                    return;
                }

                for (int i = 0; i < holderList.length; i++) {
                    // The reset keeps every get in range. Without a reset index + i is below size,
                    // and after one get(index + i) continues from item 0. Example with size
                    // 2 and index 0: the slots show items 0, 1, 0 and index becomes 1.
                    if (index + i >= GlobalData.sAnnunciateList.size()) {//如果要取的数据下标大于数组总长度，再从第一条开始
                        index = -i;
                    }
                    Holder holder = holderList[i];
                    GetAnnunciateApiBean.ScrollListBean bean;
                    // With three or more items this branch always holds; with fewer, slots past
                    // the list length show item 0. Example with one item: all three slots show
                    // item 0 and index ends at 1.
                    if (i < GlobalData.sAnnunciateList.size()) {
                        bean = GlobalData.sAnnunciateList.get(index + i);
                    } else {
                        //若list长度不够，从第一条开始
                        bean = GlobalData.sAnnunciateList.get(0);
                    }
                    // A null entry leaves that slot showing whatever it showed on the previous
                    // tick.
                    if (bean == null) {
                        continue;
                    }
                    // The headUrl image loads into the avatar, with R.drawable.icon shown if
                    // loading fails.
                    showImage(context, R.drawable.icon, bean.headUrl, holder.img);
                    String nick = bean.name;
                    holder.txt.setText(String.format(template, StringUtils.nickNameRule(nick), bean.game));
                    // The count is padded with one space on each side.
                    holder.num.setText(" " + bean.accumulCon + " ");
                }

                // Advances by the slot count, not by the items shown.
                index += holderList.length;

            }
        };
        // The first message runs at once; each later one is queued by handleMessage itself.
        uiHandler.sendEmptyMessage(0);
    }

    /**
     * 加载图片
     */
    public static void showImage(Context context, int imgId, String url, ImageView imageView) {
        // Loads only with a context and on the main thread; otherwise the image view is left as it
        // is.
        if (context != null && Util.isOnMainThread()) {
            try {
                Glide.with(context).load(url).error(imgId).crossFade().into(imageView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 销毁HandlerTimer
     */
    public void destroy() {
        if (uiHandler != null) {
            // Removing every pending message stops the loop, and clearing uiHandler lets the next
            // freshData start a new one.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        context = null;
        // The next init rebuilds the slot array.
        holderList = null;
    }

    /**
     * 头像
     */
    class Holder {
        /**
         * Bound by init to one of the layout_message views; its visibility is toggled as a unit.
         */
        public View layout;
        public ImageView img;
        public TextView txt;
        public TextView num;
    }

    /**
     * 用户名规则
     *
     * @param userName 原用户名
     * @return 处理后的用户名
     */
    public static String nickNameRule(String userName) {
        // Keeps the first six characters and appends an ellipsis, so "abcdefgh" becomes
        // "abcdef..." and "abc" comes back unchanged. userName must be non-null. The loop above
        // calls StringUtils.nickNameRule, not this method.
        int limit = 6;
        if (userName.length() > limit) {
            return userName.substring(0, limit) + "...";
        }
        return userName;
    }
}
