/*
 * Shows a small draggable image button inside a RelativeLayout and, when it is tapped, a popup
 * menu of image buttons next to it. ViewDragHelper handles dragging, clamping and the slide
 * animations, and computeScroll steps each slide frame by frame. Every position change is written
 * to a SharedPreferences file, and restorePosition reads it back on each layout pass. The optional
 * resource map supplies image paths and menu entries, and must be filled before init runs. Tapping
 * the button toggles the popup; closing the popup schedules a delayed message whose handler slides
 * the button partly off the nearest side edge.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.customview.widget.ViewDragHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可拖动的悬浮按钮
 */
public class FloatingDraggedView extends RelativeLayout {
    /**
     * Keys under which savePosition stores and restorePosition reads the button's x and y.
     */
    public static final String KEY_FLOATING_X = "KEY_FLOATING_X";
    public static final String KEY_FLOATING_Y = "KEY_FLOATING_Y";
    /**
     * Field initializers run after the superclass constructor, so getContext is available here;
     * every instance uses the same preferences file and therefore shares one saved position.
     */
    SharedPreferences sp = getContext().getSharedPreferences("FloatingDraggedView", Context.MODE_PRIVATE); //私有数据
    SharedPreferences.Editor editor = sp.edit();//获取编辑器

    private static final int MSG_DELAYED = 0;
    /**
     * Milliseconds between the popup closing and the snap-back message being handled.
     */
    private static final int DELAYED = 2000;//延迟调用悬浮按钮动画消息
    /**
     * Converted once per instance from dp using the screen density; see dip2px.
     */
    private final int BUTTON_MARGIN = dip2px(getContext(), 5);
    private final int FLOATING_VIEW_SIZE = dip2px(getContext(), 35);

    //控件
    private ImageView floatingBtn;
    private LinearLayout mLinearLayout;
    private View floatingView;

    /**
     * Created on the first tap by creatPopupWindow and reused afterwards.
     */
    private PopupWindow mPopupWindow;

    private onClickListener onClickListener;

    /**
     * Stays zero unless the resource map supplies menuCount, so in that case addButtons adds
     * nothing and never reads the null map.
     */
    private int menuCount = 0;

    /**
     * 菜单未显示时，将悬浮按钮回弹到边缘
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // While the menu is open the button stays where showMenuDialog put it, so the
            // snap-back is skipped.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                return;
            }
            // Passing false picks the partly hidden target, with 30% of the button outside the
            // nearest side edge.
            int position[] = calculationFloatView(false);
            dragHelper.smoothSlideViewTo(floatingBtn, position[0], position[1]);
            // Invalidating starts the computeScroll loop that steps the slide.
            invalidate();
        }

    };
    /**
     * Image paths and menu entries read by init, showMenuDialog and the dismiss listener; null
     * when the view is built without JSON.
     */
    private HashMap<String, String> resMap = null;

    public interface onClickListener {
        void onclick(int position);
    }


    public FloatingDraggedView(Context context) {
        super(context);
        init();
    }

    public FloatingDraggedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingDraggedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every JSON value is copied as a string before init runs, because init reads the map; when a
     * map is given, menuCount must be present and numeric or Integer.parseInt fails in init.
     */
    public FloatingDraggedView(Context context, JSONObject resMap) throws JSONException {
        super(context);
        if(resMap != null){
            this.resMap = new HashMap<>();
            Iterator<String> it = resMap.keys();
            while (it.hasNext()) {
                String key = it.next();
                this.resMap.put(key, resMap.getString(key));
            }
        }
        init();
    }

    public FloatingDraggedView setOnClickListener(onClickListener listener) {
        onClickListener = listener;
        return this;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lets RelativeLayout place the children first, then moves the button to the saved
        // coordinates on every layout pass.
        super.onLayout(changed, l, t, r, b);
        //给floatingview放到屏幕的位置
        restorePosition();
    }

    public void setWidgetImage(ImageView imageView, String imagePath) {
        // Paths starting with assets are read from the APK's assets; substring(7) drops the prefix
        // and one separator, so assets/img/a.png opens img/a.png. Any other path is decoded as a
        // file; imagePath must not be null.
        if (imagePath.startsWith("assets")) {
            AssetManager assets = getResources().getAssets();
            try {
                imagePath = imagePath.substring(7);
                Log.v("--widget path:", imagePath);
                InputStream is = assets.open(imagePath);
                imageView.setImageBitmap(BitmapFactory.decodeStream(is));
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
    }

    void init() {
        // The menu content is inflated without a parent; it only appears inside the popup window.
        floatingView = View.inflate(getContext(), R.layout.floating_view_layout, null);
        floatingBtn = new ImageView(getContext());
        floatingBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        // The CENTER_VERTICAL rule only matters until onLayout moves the button to its saved
        // place.
        LayoutParams params = new LayoutParams(FLOATING_VIEW_SIZE, FLOATING_VIEW_SIZE);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(floatingBtn, params);
        mLinearLayout = floatingView.findViewById(R.id.ll_root);
        if(resMap != null){
            setWidgetImage(floatingBtn, resMap.get("btn_close"));
            setFloatingViewBackgroud(resMap.get("btn_bg_r"));
        }
        //设置悬浮按钮
        setFloatButtonImage(-1);

        if (resMap != null) {
            // Must come before addButtons, which loops over menuCount entries.
            menuCount = Integer.parseInt(resMap.get("menuCount"));
        }
        // Builds the row in left-side order once, so the row can be measured when the popup is
        // created.
        addButtons(true);

        // Each instance creates its own dragHelper bound to itself.
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            // Only the floating button can be grabbed. Grabbing it closes the menu and cancels any
            // pending snap-back (MSG_DELAYED is 0), so a scheduled slide does not fight the drag.
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                //只有拖动floatingBtn才有反应
                if (child == floatingBtn) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    mHandler.removeMessages(0);
                    return true;
                }
                return false;
            }


            // Keeps the top edge between 0 and parent height minus button height; with a 1920 px
            // parent and a 70 px button, a drag to 1900 stops at 1850.
            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                //控制上下的边界，不让拖动到屏幕外
                if (top > getHeight() - child.getMeasuredHeight()) {
                    top = getHeight() - child.getMeasuredHeight();
                } else if (top < 0) {
                    top = 0;
                }
                return top;
            }

            // Same clamp on the horizontal axis, from 0 to parent width minus button width.
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                //控制左右的边界，不让拖动到屏幕外
                if (left > getWidth() - child.getMeasuredWidth()) {
                    left = getWidth() - child.getMeasuredWidth();
                } else if (left < 0) {
                    left = 0;
                }

                return left;
            }


            // A positive range lets ViewDragHelper turn a touch on the clickable button into a
            // drag once the touch slop is passed.
            @Override
            public int getViewVerticalDragRange(View child) {
                //控制垂直拖动范围
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                //控制水平拖动范围
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            // Saves on every movement, including the settle animation, so the stored position
            // follows the button frame by frame.
            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                //每次位置变化后保存在屏幕中的位置
                savePosition();
            }

            // When a slide begins, the button is laid out again from the stored position.
            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
                //进入回弹状态时重新设置位置
                if (state == ViewDragHelper.STATE_SETTLING) {
                    restorePosition();
                }
            }

            // On release the button slides to the partly hidden side position; invalidate starts
            // the frame loop in computeScroll.
            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (releasedChild == floatingBtn) {
                    int[] position = calculationFloatView(false);
                    dragHelper.smoothSlideViewTo(releasedChild, position[0], position[1]);
                    FloatingDraggedView.this.invalidate();
                }
            }
        });
    }

    /**
     * Rebuilds the menu row from the map entries menu1 to menuN, with optional menuNName captions.
     * Left order adds menuN down to menu1 and right order adds menu1 up to menuN; both tag each
     * item with its zero-based index, so menu3 reports 2 either way.
     */
    public void addButtons(boolean isLeft) {
        mLinearLayout.removeAllViews();
        if(isLeft){
            for (int i = menuCount; i > 0 ; --i) {
                String menuUrl = "menu" + i;
                String menuName = resMap.containsKey(menuUrl + "Name") ?
                        resMap.get(menuUrl + "Name") : "";
                addButtonView(resMap.get(menuUrl), menuName, i - 1);
            }
        } else {
            for (int i = 0; i < menuCount ; ++i) {
                String menuUrl = "menu" + (i + 1);
                String menuName = resMap.containsKey(menuUrl + "Name") ?
                        resMap.get(menuUrl + "Name") : "";
                addButtonView(resMap.get(menuUrl), menuName, i);
            }
        }
    }

    /**
     * 添加真的按钮
     */
    public void addButtonView(@DrawableRes int imageres, String tv) {
        // The tag is the child count at insertion, so items added to an empty row report 0, 1, 2
        // in order; this click only notifies the listener and leaves the popup open.
        View v = View.inflate(getContext(), R.layout.item_view, null);
        ImageView iv = (ImageView) v.findViewById(R.id.item_image);
        iv.setImageResource(imageres);
        v.setTag(mLinearLayout.getChildCount());
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onclick((Integer) v.getTag());
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(BUTTON_MARGIN / 2, 0, BUTTON_MARGIN / 2, 0);
        mLinearLayout.addView(v, params);
    }

    public void addButtonView(String imagePath, String tv, int index) {
        View v = View.inflate(getContext(), R.layout.item_view, null);
        ImageView iv = (ImageView) v.findViewById(R.id.item_image);
        setWidgetImage(iv, imagePath);
        // The tag carries the given index rather than the child position, because left order adds
        // the items in reverse.
        v.setTag(index);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the tap first toggles the popup, closing it while it is
                // showing, and then reports the index.
                if (onClickListener != null) {
                    showMenuDialog();
                    onClickListener.onclick((Integer) v.getTag());
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(BUTTON_MARGIN / 2, 0, BUTTON_MARGIN / 2, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        mLinearLayout.addView(v, params);
    }


    /**
     * 删除按钮
     */
    public void clearButton() {
        if (mLinearLayout != null) {
            mLinearLayout.removeAllViews();
        }

    }

    /**
     * Puts back the closed image from the map, shows the button and makes a tap toggle the menu.
     */
    public void setFloatButtonImage(@DrawableRes int resource) {
        if(resMap != null){
            setWidgetImage(floatingBtn, resMap.get("btn_close"));
        }
        floatingBtn.setVisibility(VISIBLE);
        floatingBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                showMenuDialog();
            }
        });
    }

    /**
     * Uses the same assets prefix rule as setWidgetImage and applies the image as the menu row
     * background.
     */
    public void setFloatingViewBackgroud(String filePath) {
        if (filePath.startsWith("assets")) {
            AssetManager am = getResources().getAssets();
            try {
                InputStream is = am.open(filePath.substring(7));
                mLinearLayout.setBackgroundDrawable(Drawable.createFromStream(is, null));
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mLinearLayout.setBackgroundDrawable(Drawable.createFromPath(filePath));
        }
    }

    public void showFloatingView() {
        if (floatingBtn != null) {
            floatingBtn.setVisibility(VISIBLE);
        }
    }

    public void hideFloatingView() {
        if (floatingBtn != null) {
            floatingBtn.setVisibility(GONE);
        }
    }

    public void setFloatingView(ImageView view) {
        floatingBtn = view;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing triggers the listener that posts a snap-back, and the removal right after
        // cancels it, so no message reaches a detached view.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mHandler.removeMessages(MSG_DELAYED);
    }

    /**
     * 保存floatingBtn到SharedPreferences
     */
    void savePosition() {
        if (floatingBtn == null) {
            return;
        }
        // getX and getY include translation; commit writes synchronously before returning.
        float tempx = floatingBtn.getX();
        float tempy = floatingBtn.getY();
        editor.putFloat(KEY_FLOATING_X, tempx);
        editor.putFloat(KEY_FLOATING_Y, tempy);
        editor.commit();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Installs the toggle listener again whenever the view is attached, so a tap always opens
        // or closes the menu.
        floatingBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuDialog();
            }
        });
    }


    /**
     * Picks a side target from the button's current x. Left of centre (below parent width / 2
     * minus half the button) snaps left with mode 0; otherwise it snaps right with mode 2. With a
     * 1080 px parent and a 70 px button the split is 505. isAll false gives x -21 or 1031 (30%
     * hidden); true gives 0 or 1010 (fully visible). y is kept. Returns x, y and the mode.
     */
    private int[] calculationFloatView(boolean isAll) {
        int[] position = new int[3];
        float gotoX = floatingBtn.getX();
        float gotoY = floatingBtn.getY();
        int offset = 2;
        if (gotoX < getMeasuredWidth() / 2.0f - floatingBtn.getMeasuredWidth() / 2.0f) {
            //靠左边，（加上三分元一进行判断）
            if (gotoX < floatingBtn.getMeasuredWidth() / 3.0f) {
                if (!isAll) {
                    gotoX = floatingBtn.getMeasuredWidth() * -0.3f;
                } else {
                    gotoX = 0;
                }
            } else {
                if (!isAll) {
                    gotoX = floatingBtn.getMeasuredWidth() * -0.3f;
                } else {
                    gotoX = 0;
                }

            }
            offset = 0;
        } else {
            //靠右边
            if (gotoX > getMeasuredWidth() - floatingBtn.getMeasuredWidth() / 3.0f - floatingBtn.getMeasuredWidth()) {

                gotoX = getMeasuredWidth();
                if (!isAll) {
                    gotoX -= floatingBtn.getMeasuredWidth() * 0.7f;
                } else {
                    gotoX -= floatingBtn.getMeasuredWidth();
                }
            } else {
                gotoX = getMeasuredWidth();
                if (!isAll) {
                    gotoX -= floatingBtn.getMeasuredWidth() * 0.7f;
                } else {
                    gotoX -= floatingBtn.getMeasuredWidth();
                }

            }
            offset = 2;

        }
        position[0] = (int) gotoX;
        position[1] = (int) gotoY;
        position[2] = offset;
        return position;
    }

    /**
     * 展示按钮，如果展示设置自动隐藏.即点击悬浮后,会展示按钮了. 在被再次点击隐藏
     */
    public void showMenuDialog() {
        // From the first tap on, the popup and its measured sizes exist.
        if (mPopupWindow == null) {
            mPopupWindow = creatPopupWindow();
        }

        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // The button's screen y is taken before the slide starts and is used to place the
            // popup.
            int[] location = new int[2];
            floatingBtn.getLocationOnScreen(location);
            // Slides the button fully inside the edge so the menu can sit next to it.
            int[] complete = calculationFloatView(true);
            dragHelper.smoothSlideViewTo(floatingBtn, complete[0], complete[1]);

            int mode = complete[2];

            int popupx = 0;
            int popupy = 0;
            int popupWdith = floatingBtn.getMeasuredWidth();
            int popupHight = floatingBtn.getMeasuredHeight();
            int screenWidth = getMeasuredWidth();
            int lenth = floatingView.getMeasuredWidth();
            switch (mode) {
                // Left side: the popup starts one button width from the screen's left edge, where
                // the fully visible button ends. The whole row is rotated 180 degrees and each
                // item is rotated back so the icons stay upright. addButtons(true) must run before
                // the per-item loop because it replaces the children.
                case 0:
                    popupx = popupWdith;
                    popupy = 0;
                    floatingView.setRotation(180);
                    addButtons(true);
                        for (int i = 0; i < mLinearLayout.getChildCount() ; i++) {
                                mLinearLayout.getChildAt(i).setRotation(180);
                        }
                        if(resMap != null) {
                            setWidgetImage(floatingBtn, resMap.get("btn_show_l"));
                        }
                    break;
                case 2:
                    // Right side: the row's right edge meets the button's left edge, e.g. 1080 -
                    // 70 - 300 = 710 for a 300 px row.
                    popupx = screenWidth - popupWdith - mLinearLayout.getMeasuredWidth();
                    popupy = 0;
                    floatingView.setRotation(0);
                    addButtons(false);
                    for (int i = 0; i < mLinearLayout.getChildCount() ; i++) {
                        mLinearLayout.getChildAt(i).setRotation(0);
                    }
                    if(resMap != null) {
                        setWidgetImage(floatingBtn, resMap.get("btn_show_r"));
                    }
                    break;
                case 1:
                    popupx = complete[0] - lenth + popupWdith;
                    popupy = popupHight / 2;
                    break;
                case 3:
                    popupx = complete[0] - lenth + popupWdith;
                    popupy = -popupHight / 2;
                    break;
            }
            // Cancels any pending snap-back so the button stays next to the open menu.
            mHandler.removeMessages(MSG_DELAYED);
            // The y term centres the row on the button: a button at screen y 1280 that is 70 px
            // high, with a 100 px row, gives 1280 - 15 = 1265.
            mPopupWindow.showAtLocation(floatingBtn,
                    Gravity.NO_GRAVITY, popupx, location[1] + (popupHight - floatingView.getMeasuredHeight()) / 2 + popupy);
            invalidate();
        }
    }


    /**
     * Measuring the content with unbounded specs gives floatingView and the row measured sizes
     * before the first show; showMenuDialog reads them.
     */
    private PopupWindow creatPopupWindow() {
        PopupWindow popupWindow = new PopupWindow(floatingView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置外部不可触摸
        popupWindow.setOutsideTouchable(false);
        // 设置此参数获得焦点，否则无法点击
        popupWindow.setTouchable(true);
        // 设置popWindow的背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.tran));
        // 设置popWindow消失的Listener,以便在消失的时候继续滑动
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing puts back the closed image and schedules the snap-back DELAYED ms later.
                if(resMap != null) {
                    setWidgetImage(floatingBtn, resMap.get("btn_close"));
                }
                mHandler.sendEmptyMessageDelayed(MSG_DELAYED, DELAYED);
            }
        });
        return popupWindow;
    }


    /**
     * Rounds to the nearest pixel: 35 dp at density 2.0 gives 70.5, which the cast turns into 70.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }




    /**
     * Created in init; every touch and animation method uses it, so none of them may run before
     * init.
     */
    ViewDragHelper dragHelper;

    /**
     * 复原位置
     */
    public void restorePosition() {
        if (floatingBtn == null) {
            return;
        }
        // 获取存储的XY坐标
        float tempx = sp.getFloat(KEY_FLOATING_X, -1);
        float tempy = sp.getFloat(KEY_FLOATING_Y, -1);

        // Both keys default to -1, so with nothing saved the button starts flush with the right
        // edge at two thirds of the height, e.g. y 1280 in a 1920 px parent.
        if (tempx == -1 && tempy == -1) {
            //设置初始位置为屏幕右边缘的2/3处
            tempx = getMeasuredWidth() - floatingBtn.getMeasuredWidth();
            tempy = getMeasuredHeight() * 2 / 3;
        }
        // Lays the button out directly at the chosen point, keeping its measured size.
        floatingBtn.layout((int) tempx, (int) tempy, (int) tempx + floatingBtn.getMeasuredWidth(), (int) tempy + floatingBtn.getMeasuredHeight());
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //根据ViewDragHelper来拦截触摸事件
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passes every touch to the drag helper before normal handling.
        dragHelper.processTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Steps a slide started by smoothSlideViewTo and keeps redrawing until it ends.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }
}
