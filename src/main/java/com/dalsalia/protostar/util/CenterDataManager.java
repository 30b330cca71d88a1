package com.dalsalia.protostar.util;

import android.text.TextUtils;

import com.dalsalia.protostar.bean.ModuleCfgItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hall config as the tabs show it: icon modules, banners, popups, sidebar and the personal
 * modules of the "me" tab. Banners carry their page in pos ({@link ConstantUtil#KEY_DATING} for the
 * hall, {@link ConstantUtil#KEY_WODE} for "me"; no pos means the hall). The lists given are kept
 * as they are (the module list is reordered by its owner afterwards); lists handed out are copies,
 * and only items inside their show time are displayed.
 */
public class CenterDataManager {
    private static final CenterDataManager INSTANCE = new CenterDataManager();

    /** Set when the hall's or the "me" tab's banners were replaced or lost an item; the tab clears it. */
    public boolean refreshHallBanner;
    public boolean refreshMyBanner;

    private List<ModuleCfgItem> mModuleItems = new ArrayList<>();
    private List<ModuleCfgItem> mBannerItems = new ArrayList<>();
    private List<ModuleCfgItem> mPopupItems = new ArrayList<>();
    private List<ModuleCfgItem> mSiderItems = new ArrayList<>();
    private List<ModuleCfgItem> mPersonsItems = new ArrayList<>();
    private int mPopupSetting;
    /** Banner list last handed out per page, for {@link #isBannerDiff}. */
    private final Map<String, List<ModuleCfgItem>> mShownBanners = new HashMap<>();

    private CenterDataManager() {
    }

    public static CenterDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setModuleCfgItems(List<ModuleCfgItem> items) {
        mModuleItems = items == null ? new ArrayList<>() : items;
    }

    public synchronized List<ModuleCfgItem> getModuleCfgItems() {
        return copy(mModuleItems);
    }

    /**
     * The icon modules to show: in their show time and allowed by their action. A folder's children
     * are parsed and the folder shows only while one of them does.
     */
    public synchronized List<ModuleCfgItem> getDisplayModuleItems() {
        List<ModuleCfgItem> shown = new ArrayList<>();
        for (ModuleCfgItem item : mModuleItems) {
            if (item == null || !item.isItemInShowtime() || !item.isItemInActionShow()) {
                continue;
            }
            if (item.IsCollection()) {
                item.transSval();
                if (!item.updateCltShowInfo()) {
                    continue;
                }
            }
            shown.add(item);
        }
        return shown;
    }

    public synchronized void setBannerCfgItems(List<ModuleCfgItem> items) {
        mBannerItems = items == null ? new ArrayList<>() : items;
        refreshHallBanner = true;
        refreshMyBanner = true;
    }

    /** The banners of a page ("dating" or "wode") in their show time; remembered for isBannerDiff. */
    public synchronized List<ModuleCfgItem> getBannerData(String location) {
        List<ModuleCfgItem> shown = currentBanners(location);
        mShownBanners.put(location, shown);
        return copy(shown);
    }

    /** True when the page's banners now differ from what getBannerData last gave, e.g. by show time. */
    public synchronized boolean isBannerDiff(String location) {
        List<ModuleCfgItem> last = mShownBanners.get(location);
        return last == null || !last.equals(currentBanners(location));
    }

    /** Drops a banner whose image failed, so the page shows the rest. */
    public synchronized void removeBanner(ModuleCfgItem item, String location) {
        if (mBannerItems.remove(item)) {
            if (ConstantUtil.KEY_WODE.equals(location)) {
                refreshMyBanner = true;
            } else {
                refreshHallBanner = true;
            }
        }
    }

    public synchronized void setPopupCfgItems(List<ModuleCfgItem> items) {
        mPopupItems = items == null ? new ArrayList<>() : items;
    }

    public synchronized List<ModuleCfgItem> getPopupCfgItems() {
        return copy(mPopupItems);
    }

    /** How many hall popups may show per day; 0 means no limit. */
    public synchronized void setPopupSetting(int popupSetting) {
        mPopupSetting = popupSetting;
    }

    public synchronized int getPopupSetting() {
        return mPopupSetting;
    }

    public synchronized void setSiderCfgItems(List<ModuleCfgItem> items) {
        mSiderItems = items == null ? new ArrayList<>() : items;
    }

    public synchronized List<ModuleCfgItem> getSiderCfgItems() {
        return copy(mSiderItems);
    }

    /** Drops a sidebar item whose image failed; the next refresh shows the following one. */
    public synchronized void removeSider(ModuleCfgItem item) {
        mSiderItems.remove(item);
    }

    /** The personal modules of the "me" tab, as its personal config request returns them. */
    public synchronized void setPersonsCfgItems(List<ModuleCfgItem> items) {
        mPersonsItems = items == null ? new ArrayList<>() : items;
    }

    /** The personal modules in their show time. */
    public synchronized List<ModuleCfgItem> getDisplayPersonsItems() {
        List<ModuleCfgItem> shown = new ArrayList<>();
        for (ModuleCfgItem item : mPersonsItems) {
            if (item != null && item.isItemInShowtime() && item.isItemInActionShow()) {
                shown.add(item);
            }
        }
        return shown;
    }

    private List<ModuleCfgItem> currentBanners(String location) {
        List<ModuleCfgItem> shown = new ArrayList<>();
        for (ModuleCfgItem item : mBannerItems) {
            if (item == null) {
                continue;
            }
            String pos = TextUtils.isEmpty(item.getPos()) ? ConstantUtil.KEY_DATING : item.getPos();
            if (TextUtils.equals(pos, location) && item.isItemInShowtime()) {
                shown.add(item);
            }
        }
        return shown;
    }

    private static List<ModuleCfgItem> copy(List<ModuleCfgItem> items) {
        List<ModuleCfgItem> copy = new ArrayList<>();
        if (items != null) {
            for (ModuleCfgItem item : items) {
                if (item != null) {
                    copy.add(item);
                }
            }
        }
        return copy;
    }
}
