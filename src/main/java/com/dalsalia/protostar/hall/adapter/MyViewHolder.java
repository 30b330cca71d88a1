/*
 * Binds one hall module item to its cell. A folder item shows a nine-cell grid of its child icons,
 * while a single item shows its own icon, its lock state and a pressed-state foreground. Clicks
 * branch the same way: folders open through HomeActivity and refresh the red dot when the folder
 * page closes, locked items show a toast, and other items clear their red dot and launch the
 * module. The grid lives in a ViewStub that is inflated only the first time a folder is bound to
 * this holder.
 */
package com.dalsalia.protostar.hall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.eventbusbean.FolderPageCloseEvent;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.hall.view.NineGridImageView;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.AppDataLogCode;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.EventSubscriber;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.protostar.util.click.ClickInspector;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.imageutil.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyViewHolder extends BaseHallItemViewHolder {
    private Context mContext;

    private final ViewStub viewStubNgiv;
    private NineGridImageView ngiv;
    private final TextView tvGameName;

    public MyViewHolder(View view) {
        super(view);
        mContext = view.getContext();
        tvGameName = view.findViewById(R.id.tv_game_name);
        ivGameIcon = view.findViewById(R.id.iv_game_icon);
        mFl = view.findViewById(R.id.fl_iv);

        viewStubNgiv = view.findViewById(R.id.viewstub_ngiv);
        fl_lock = view.findViewById(R.id.fl_lock);
        tv_lock = view.findViewById(R.id.tv_lock);
    }

    @Override
    @SuppressLint("CheckResult")
    void initLayout(int page) {
        if (mData.IsCollection()) {
            // Folder cells take no pressed foreground, and the folder background image sits under
            // the grid of child icons.
            mFl.setForeground(null);
            initIconView();
            tvGameName.setText(mData.getName());
            ivGameIcon.setImageResource(R.drawable.shape_module_folder_bg);
            showNGImageview();
            inflateNGIcon(mData);
        } else {
            initLayoutLock();

            // Only unlocked cells get the pressed-state selector as their foreground.
            if (!mData.isLocked()) {
                Drawable foreground = mContext.getResources().getDrawable(R.drawable.selector_btn_module_cfg);
                mFl.setForeground(foreground);
            }

            initLayoutIcon();
            tvGameName.setText(mData.getName());
            // ngiv stays null until a folder has been bound, so a holder that has only shown
            // single items has nothing to hide.
            hidenNGImageview();
        }
    }

    @Override
    protected void reportOpened() {
        // The key id maps to 1. If the key id is null, HashMap stores the entry under the null key
        // and remove(null) drops it, so an empty map is sent.
        HashMap<String, Integer> map = new HashMap<>(2);
        map.put(mData.getKeyId(), 1);
        map.remove(null);
        AloneHttpRequest.getInst().syncApplock(map);
    }

    @Override
    public void onClick(View v) {
        // When holdClick returns true, the click is ignored.
        if (ClickInspector.getInstance().holdClick(v)) {
            return;
        }

        if (mData.IsCollection()) {
            if (mContext instanceof HomeActivity) {
                ((HomeActivity) mContext).popFolder(ivGameIcon, mData);
                // The subscriber calls initRedDot on the main thread when a FolderPageCloseEvent
                // is posted, so the folder cell's red dot is recomputed after the folder page
                // closes.
                EventBus.getDefault().register(new EventSubscriber<FolderPageCloseEvent>() {
                    @Subscribe(threadMode = ThreadMode.MAIN)
                    @Override
                    public void processEvent(FolderPageCloseEvent event) {
                        super.processEvent(event);
                        initRedDot();
                    }
                });
            }
        } else {
            if (mData.isLocked()) {
                String toastLockText = mData.getToastLockText();
                ToastUtils.showToast(MyApp.mContext, "您尚未解锁" + mData.getName() + "，" + toastLockText + "后再来体验吧！");
                AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_TO06H1MLTW);
                return;
            }


            // The red tip is marked as seen and the dot hidden before the module event is
            // dispatched.
            mData.setRedtiped();
            hidenRedDot();
            AppUtil.onModuleEvent(mContext, mData, false, ivGameIcon);
            if (mData.isMuilIcon()) {
                int count = PrefUtils.getCount(mContext, mData.getKeyId());
                PrefUtils.setCount(mContext, mData.getKeyId(), count + 1);
                // The stored count for this key grows by one on each click, and only its low 24
                // bits plus one are passed on. A stored 5 is saved as 6 and gives onMultiIcon(6);
                // a stored 0x1000005 also gives 6.
                onMultiIcon((count & 0xffffff) + 1);
            }
        }
    }

    private void showNGImageview() {
        // A ViewStub has a parent only until it is inflated, because inflation replaces it in the
        // layout. This check makes the grid inflate once and ngiv get looked up once.
        if (viewStubNgiv.getParent() != null) {
            viewStubNgiv.inflate();
            ngiv = itemView.findViewById(R.id.ngiv);
        }
    }

    private void hidenNGImageview() {
        if (ngiv != null) {
            ngiv.setVisibility(View.GONE);
        }
    }

    private void inflateNGIcon(ModuleCfgItem item) {
        NineGridImageViewAdapter ngiAdapter = new NineGridImageViewAdapter<ModuleCfgItem>() {
            @Override
            public void onDisplayImage(Context context, ImageView imageView, ModuleCfgItem item) {
                // Clearing first stops a reused image view from showing the previous icon. It also
                // leaves the cell blank for an SVGA gif item, which returns before any load.
                imageView.setImageDrawable(null);
                if (item != null && item.getIsgif() != 0) {
                    String gifurl = item.getGifurl();
                    if (!TextUtils.isEmpty(gifurl)) {
                        if (isSvga(gifurl)) {
                            return;
                        }
                    }
                }
                ImageUtil.onLoadDrawable(mContext, item, false, imageView, GlideLoader.getInstance(), null);
            }

            @Override
            public ImageView generateImageView(Context context) {
                return super.generateImageView(context);
            }
        };
        ngiv.setAdapter(ngiAdapter);
        List<ModuleCfgItem> iconList = getIconList(item.getSval2());
        ngiv.setImagesData(iconList);
    }

    private List<ModuleCfgItem> getIconList(ArrayList<ModuleCfgItem> list) {
        // Copies the child list and pads it with nulls up to nine entries, so 4 children give 4
        // icons and 5 empty cells. A list of nine or more is kept as it is.
        List<ModuleCfgItem> iconList = new ArrayList<>(list);
        while (iconList.size() < 9) {
            iconList.add(null);
        }
        return iconList;
    }


}
