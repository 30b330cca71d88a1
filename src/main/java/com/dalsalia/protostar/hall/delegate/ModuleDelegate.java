/*
 * Supplies the hall's module configuration to callers. getData answers at once from the static
 * cache or from a bundled JSON file. When the user may request it, getData then zips the locks
 * request with the hall-config request. The zip stores the locks in GlobalData, and processConfig
 * runs on an IO thread: it pushes icons, banners, popups and sidebar items into CenterDataManager,
 * reorders the featured module, syncs multi-icon counts in SharedPreferences, queues silent
 * downloads and caches the bean. The consumer then receives the bean on the main thread, so one
 * getData call can invoke the consumer twice.
 */
package com.dalsalia.protostar.hall.delegate;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.LocksBean;
import com.dalsalia.protostar.bean.ModuleCfgData;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.ModuleCfgResultBean;
import com.dalsalia.protostar.bean.PopupCfgSettings;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.hall.fragment.CenterFg;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.CenterDataManager;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DateUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.GjsonUtil;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.SystemUtil;
import com.dalsalia.protostar.util.UpdateversionUtils;
import com.dalsalia.protostar.util.download.Downloader;
import com.dalsalia.sdk.UserDefault;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.cocos2dx.lua.ConstString;

/**
 * 模块配置
 */
public enum ModuleDelegate {

    /**
     * Sole enum constant, which makes the delegate a process-wide singleton.
     */
    Instance;

    private final static String TAG = ModuleDelegate.class.getSimpleName();
    /**
     * Shared cache read by getData and isNetData. It is written on the calling thread by
     * loadLocalData and on an RxJava IO thread by processConfig, and set back to null by
     * cleatData.
     */
    private static ModuleCfgData dataBean;

    /**
     * A forced refresh skips the cache and only calls back once the network answers. Otherwise the
     * consumer is called at once, and again after a network reply unless the cached bean came from
     * the network. If the local JSON is empty, the first callback receives null. The Disposable
     * returned by requestData is dropped, so the request cannot be cancelled from here.
     */
    public void getData(boolean isForceRefresh, Consumer<? super ModuleCfgData> consumer, Consumer<? super Throwable> onError) throws Exception {
        if (isForceRefresh) {
            L.i(TAG, "forceRefresh", " get config from network");
            requestData(consumer, onError);
        } else {
            if (dataBean == null) {
                L.i(TAG, "dataBean == null", " get dataBean from local then call back");
                dataBean = loadLocalData();
                consumer.accept(dataBean);
                requestData(consumer, onError);//拉取远程数据更新本地ICON 和 关卡配置
            } else if (dataBean.isLocalData) {
                L.i(TAG, "dataBean is local", " call back then get dataBean from network");
                consumer.accept(dataBean);
                requestData(consumer, onError);//拉取远程数据更新本地ICON 和 关卡配置
            } else {
                L.i(TAG, "dataBean is cache", " call back");
                consumer.accept(dataBean);
            }
        }
    }

    /**
     * 清理缓存的配置
     */
    public void cleatData() {
        // After this call, the next non-forced getData reloads the bundled JSON and requests the
        // network again.
        dataBean = null;
    }

    /**
     * 首页配置是否为远程
     *
     * @return
     */
    public boolean isNetData() {
        // True only once processConfig has cached a bean whose isLocalData is false.
        return dataBean != null && !dataBean.isLocalData;
    }

    /**
     * 加载本地数据
     *
     * @return
     */
    private ModuleCfgData loadLocalData() {
        // Reads the bundled text named module_cfg.json. On empty text nothing is parsed, and the
        // current dataBean, possibly null, is returned unchanged.
        String json = AppUtil.getJson(MyApp.mContext, "module_cfg.json");
        if (!TextUtils.isEmpty(json)) {
            ModuleCfgResultBean resultBean = GjsonUtil.fromJson(json, ModuleCfgResultBean.class);
            dataBean = resultBean.getData();
            // Flagging the bean as local makes later getData calls keep retrying the network.
            dataBean.isLocalData = true;
            ArrayList<ModuleCfgItem> moduleCfgItems = resultBean.getItems();
            ArrayList<ModuleCfgItem> bannerCfgItems = resultBean.getBanners();
            CenterDataManager.getInstance().setModuleCfgItems(moduleCfgItems);
            // Module items are stored even when null, but banners are only replaced when present.
            if (bannerCfgItems != null)
                CenterDataManager.getInstance().setBannerCfgItems(bannerCfgItems);
        }
        return dataBean;
    }

    /**
     * 请求远程数据
     *
     * @param consumer
     * @param onError
     * @return
     */
    private Disposable requestData(Consumer<? super ModuleCfgData> consumer, Consumer<? super Throwable> onError) {
        //登录后(非游客)请求接口  || 游客新模式下请求
        if ((DataMgr.getInstance().getLoginUserId() == 0 || AppUtil.isGuest())
                && !(AppUtil.isGuest() && VisitorAndGuiderMode.isVisitorNewMode())) {
            // The request is skipped when there is no logged-in user id or the user is a guest,
            // unless the guest is in the new visitor mode. For example, user id 0 while not a
            // guest returns null.
            return null;
        } else {
            // zip waits for both the locks response and the hall config, and emits once with
            // onZip's result. It fails through onError if either source fails.
            return Observable.zip(AloneHttpRequest.getInst().getApplocks(),
                    ModuleDelegate.getHallCfg(),
                    (BiFunction<LocksBean, ModuleCfgData, ModuleCfgData>) (locksBean, moduleCfgData) -> onZip(locksBean, moduleCfgData))
                    .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .map(new Function<ModuleCfgData, ModuleCfgData>() {
                                // observeOn(io) above makes this map, and all the
                                // SharedPreferences and download work inside it, run off the main
                                // thread. Only the final subscribe callbacks hop back to the main
                                // thread.
                                @Override
                                public ModuleCfgData apply(ModuleCfgData moduleCfgData) throws Exception {
                                    return ModuleDelegate.processConfig(moduleCfgData);
                                }
                            }).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer, onError);
        }
    }

    /**
     * 处理配置配置
     *
     * @param bean
     */
    private static ModuleCfgData processConfig(ModuleCfgData bean) {
        // Each step skips null or empty sections, so a partial response keeps the earlier
        // CenterDataManager values for the missing parts.
        ModuleDelegate.processHallCfgIcon(bean.module);
        ModuleDelegate.processHallCfgBanner(bean.banner);
        ModuleDelegate.processHallCfgPopup(bean.popup, bean.settings);
        ModuleDelegate.processHallCfgSidebar(bean.sidebar);
        // The bean is cached only after every section has been processed, so a throw in any step
        // leaves the previous cache and goes to onError.
        dataBean = bean;
        return bean;
    }

    /**
     * 保存锁数据，返回大厅配置
     *
     * @param bean
     */
    private static ModuleCfgData onZip(LocksBean bean, ModuleCfgData moduleCfgData) {
        // A null locks map is replaced by an empty one, so code that reads GlobalData.sLocks gets
        // a map even when the server sent none.
        if (bean.data.locks == null) {
            bean.data.locks = new HashMap<>();
        }
        //处理关卡数据
        GlobalData.sLocks = bean.data;
        return moduleCfgData;
    }

    /**
     * 获取大厅配置
     *
     * @return
     */
    public static Observable<ModuleCfgData> getHallCfg() {
        // Builds the hall-config query from the current session.
        int userID = DataMgr.getInstance().getLoginUserId();
        int isGuest = DataMgr.getInstance().getIsGuest();
        String systemVersion = SystemUtil.getSystemVersion();
        if (systemVersion != null) {
            // Only the major version is sent, prefixed with "a": "10.0.1" becomes "a10", "12"
            // becomes "a12", and null becomes "".
            int index = systemVersion.indexOf(".");
            if (index == -1) {
                systemVersion = "a" + systemVersion;
            } else {
                systemVersion = "a" + systemVersion.substring(0, index);
            }
        } else {
            systemVersion = "";
        }
        String clientVersion = UpdateversionUtils.getAppVersionName(MyApp.mContext);
        int sex;
        if (DataMgr.getInstance().getUserInfoData() == null) {
            // With no user info loaded, sex defaults to 1.
            sex = 1;
        } else {
            sex = DataMgr.getInstance().getUserInfoData().sex;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("channel", ConstString.channelName);
        map.put("clientVersion", clientVersion);
        map.put("gameId", GameConfig.appid);
        map.put("gid", DataMgr.getInstance().getUserGid());
        map.put("userId", userID);
        map.put("sex", sex);
        map.put("systemVersion", systemVersion);
        // A non-zero guest flag sends role 2; otherwise it sends 1.
        map.put("userRoleType", (isGuest != 0 ? 2 : 1));
        return RetrofitManager.getInstance().getDefautService().hallCfgUrl(map)
                .compose(TransformUtils.dataSchedulers());
    }

    /**
     * 处理icon
     *
     * @param icondatas
     */
    private static void processHallCfgIcon(ArrayList<ModuleCfgItem> icondatas) {
        // An empty or null module list leaves the previous items, reorder flags, icon counts and
        // downloads untouched.
        if (icondatas != null && icondatas.size() != 0) {
            CenterDataManager.getInstance().setModuleCfgItems(icondatas);
            // Reorders icondatas in place after it has been handed to CenterDataManager.
            ModuleDelegate.findQualifying(icondatas);
            //==========================================================================
            //处理多ICON  start==========
            SharedPreferences sp = MyApp.mContext.getSharedPreferences("hall", Context.MODE_PRIVATE);
            // A single editor collects every item's change, and apply() commits them together once
            // the loop ends.
            SharedPreferences.Editor edit = sp.edit();
            for (ModuleCfgItem temp : icondatas) {
                ModuleDelegate.muilIcon(sp, edit, temp);
            }
            edit.apply();
            //==========================================================================
            //处理多ICON  End==========
            //处理静默下载
            ModuleDelegate.initFuncDownload(icondatas);
        }
    }

    /**
     * 处理竞技场标志
     */
    private static void findQualifying(ArrayList<ModuleCfgItem> moduleCfgItems) {
        /**
         *  思路:
         *       1.有双人模式(DoubleStyle)，doubleStyle为true，Qualifying置false，main_count置2，双人模式项移到第2位
         *       2.没有双人模式但有竞技场标志，Qualifying为true，main_count置2，竞技场项移到第2位
         */
        CenterFg.Qualifying = false;
        // The flags and count are reset first, so a list without either key leaves CenterFg at its
        // defaults.
        CenterFg.doubleStyle = false;
        CenterFg.MAIN_COUNT = 1;
        // One or zero items leaves nothing to move.
        if (moduleCfgItems.size() <= 1) {
            return;
        }
        int manifestIndex = -1;
        int cfgDoubleIndex = -1;
        ModuleCfgItem MaS = null;
        ModuleCfgItem CdS = null;
        int i;
        for (i = 0; i < moduleCfgItems.size(); i++) {
            L.d("大厅模块配置","module name:"+moduleCfgItems.get(i).getName()+" key:"+moduleCfgItems.get(i).getKey());
            // The featured key depends on the build: "Qualifying" by default, "RoomCard" or
            // "PDKStyle" for the matching builds, and the last matching check wins.
            String ManifestKey = "Qualifying";
            if (ConstString.isXiongMao()) {
                ManifestKey = "RoomCard";
            }
            if (ConstString.isPDK()) {
                ManifestKey = "PDKStyle";
            }
            if (TextUtils.equals(moduleCfgItems.get(i).getKey(), "DoubleStyle")) {
                CenterFg.doubleStyle = true;
                CdS = moduleCfgItems.get(i);
                cfgDoubleIndex = i;
            }
            if (TextUtils.equals(moduleCfgItems.get(i).getKey(), ManifestKey)) {
                CenterFg.Qualifying = true;
                MaS = moduleCfgItems.get(i);
                manifestIndex = i;
            }
            // The first DoubleStyle hit ends the scan and clears Qualifying, so DoubleStyle
            // outranks the featured key even when the featured key appeared earlier.
            if (CenterFg.doubleStyle) {
                CenterFg.Qualifying = false;
                break;
            }
        }
        //没有双人模式时按竞技场标志处理
        if (i >= moduleCfgItems.size()) {
            CdS = MaS;
            cfgDoubleIndex = manifestIndex;
        }
        //将找到的项移到第2位
        if (cfgDoubleIndex != -1) {
            CenterFg.MAIN_COUNT = 2;
            // Example: keys [X, Y, Double, Z] becomes [X, Double, Y, Z]. An item found at index 0
            // swaps with index 1, and an item already at index 1 stays put.
            if (cfgDoubleIndex == 0) {
                moduleCfgItems.set(0, moduleCfgItems.get(1));
                moduleCfgItems.set(1, CdS);
            } else if (cfgDoubleIndex > 1) {
                moduleCfgItems.remove(cfgDoubleIndex);
                moduleCfgItems.add(1, CdS);
            }
        }

    }

    /**
     * The stored int keeps the image count in its top 8 bits. Three images are saved as 3 << 24 =
     * 50331648, and count >>> 24 reads back 3.
     */
    private static void muilIcon(SharedPreferences sp, SharedPreferences.Editor editor, ModuleCfgItem item) {
        int count = sp.getInt(item.getKeyId(), 0);
        if (count != 0 && !item.isMuilIcon()) {
            // An entry that no longer matches the config, because the item stopped being
            // multi-icon or its image count changed, is removed instead of rewritten. It is only
            // written again on a later pass that finds count 0.
            editor.remove(item.getKeyId());
        } else if (count != 0 && item.isMuilIcon() && (count >>> 24) != item.icoimglist.size()) {
            editor.remove(item.getKeyId());
        } else if (count == 0 && item.isMuilIcon()) {
            // A fresh entry starts with 0 in the low 24 bits.
            int value = 0;
            value += item.icoimglist.size();
            value <<= 24;
            editor.putInt(item.getKeyId(), value);
        }
    }

    /**
     * 静默下载
     *
     * @param icondatas
     */
    private static void initFuncDownload(ArrayList<ModuleCfgItem> icondatas) {
        // Only items marked for silent download are kept.
        ArrayList<ModuleCfgItem> models = new ArrayList<>();
        for (ModuleCfgItem obj : icondatas) {
            if (obj.isFuncDownloadeSilent()) {
                models.add(obj);
            }
        }
        for (int i = 0; i < models.size(); i++) {
            ModuleCfgItem temp = models.get(i);
            for (int j = i + 1; j < models.size(); j++) {
                ModuleCfgItem temp2 = models.get(j);
                // Duplicates share one download URL. The earlier item keeps the higher weight:
                // A(u,3) and B(u,7) leave A with weight 7 and drop B.
                if (TextUtils.equals(temp.apkdownloadurl, temp2.apkdownloadurl)) {
                    temp.setApkweight("" + Math.max(temp.getApkweight(), temp2.getApkweight()));
                    models.remove(j);
                    // Stepping back rechecks the element that shifted into slot j after the
                    // removal.
                    j--;
                }
            }
        }
        // Highest weight first, in the order handed to the downloader.
        Collections.sort(models, (lhs, rhs) -> (rhs.getApkweight() - lhs.getApkweight()));
        Downloader.getInstance().initSilent(models);
    }

    /**
     * banner处理
     *
     * @param banner
     */
    private static void processHallCfgBanner(ArrayList<ModuleCfgItem> banner) {
        if (banner != null && banner.size() != 0) {
            CenterDataManager.getInstance().setBannerCfgItems(banner);
        }
    }

    /**
     * popup处理
     *
     * @param popup
     * @param state
     */
    private static void processHallCfgPopup(ArrayList<ModuleCfgItem> popup, PopupCfgSettings state) {
        // Popup items are only replaced when the list is non-empty, and the popup settings only
        // when the settings object is present.
        if (popup != null && popup.size() != 0) {
            CenterDataManager.getInstance().setPopupCfgItems(popup);
            if (state != null)
                CenterDataManager.getInstance().setPopupSetting(state.getPopup());
            // The set holds each position once, so it is reset once even if several popups share
            // it.
            HashSet<String> sets = new HashSet<>();
            //遍历的目的  重置所有位置的次数和时间
            for (ModuleCfgItem popupCfgItem : popup) {
                if (popupCfgItem != null) {
                    sets.add(popupCfgItem.getPos());
                }
            }
            // The keys combine the position, the current date string and the user gid, so each day
            // and user gets its own counters.
            String accountKey = DateUtils.getCurrentDate();
            int userID = DataMgr.getInstance().getUserGid();
            String moduleIdAndTime;
            String moduleIdAndCount;
            for (String pos : sets) {
                moduleIdAndCount = String.format("HP_COUNT:%s_%s_%d", pos, accountKey, userID);
                moduleIdAndTime = String.format("HP_TIME:%s_%s_%d", pos, accountKey, userID);
                // Each reload of the config sets today's count for every listed position to -1 and
                // its time to 0.
                UserDefault.setIntegerForKey(moduleIdAndCount, -1);
                UserDefault.setIntegerForKey(moduleIdAndTime, 0);
            }
        }
    }

    /**
     * 侧边栏处理
     *
     * @param icondatas
     */
    private static void processHallCfgSidebar(ArrayList<ModuleCfgItem> icondatas) {
        if (icondatas != null && icondatas.size() != 0) {
            // Like the banners, the sidebar items are only replaced when the list is non-empty.
            CenterDataManager.getInstance().setSiderCfgItems(icondatas);
        }
    }
}
