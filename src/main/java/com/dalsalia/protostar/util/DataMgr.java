/*
 * Holds the app's session data in one lazily created singleton: user-info and asset results as
 * fields, plus a string-keyed map for the login and base-info beans. readConfig is the loading
 * step: it fills these from PrefUtils and then sets isInit. writeConfig serializes the non-null
 * ones back to preferences with Gson, and clear blanks both the stored entries and the in-memory
 * copies. Login-user id lookup falls back from user info to login data to base info. setMyInfo
 * copies binding and profile fields from a login or base-info bean into separate preference
 * entries.
 */
package com.dalsalia.protostar.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.BaseUserInfoDataBean;
import com.dalsalia.protostar.bean.InvitePageStateBean;
import com.dalsalia.protostar.bean.ProtostarLoginDataBean;
import com.dalsalia.protostar.bean.UserAssetDataBean;
import com.dalsalia.protostar.bean.UserAssetResultBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.appbean.WxUserInfoBean;
import com.dalsalia.protostar.login.activity.LoginWeChatActivity;

import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lua.ConstString;

/**
 * 数据管理类，整个APP的数据都统一由此类管理
 */
public class DataMgr {
    private static final String TAG = "DataMgr";
    public static final String USER_INFO = "UserInfo";
    public static final String USER_ASSERT = "UserAsset";
    public static final String LOGIN_DATA = "LoginData";
    public static final String BASE_INFO_DATA = "BaseInfoData";


    public static final String GPS_DATA = "GPS_DATA";
    /**
     * Created on the first getInstance call and reused after that, so every caller shares the same
     * fields and map.
     */
    private static DataMgr dataMgr = null;

    /**
     * Holds the login and base-info beans under LOGIN_DATA and BASE_INFO_DATA, plus any other key
     * callers add through setValue; the typed getValue filters entries by exact class.
     */
    private HashMap<String, Object> dict = new HashMap<>();
    public UserInfoResultBean userinfo;
    public UserAssetResultBean userAsset;
    public WxUserInfoBean wxUserInfoBean;
    /**
     * Set to true only at the end of readConfig; clear does not reset it.
     */
    public boolean isInit = false;
    public static int loginWay = 0;
    public InvitePageStateBean invitePageState;

    public static DataMgr getInstance() {
        if (dataMgr == null) {
            dataMgr = new DataMgr();
        }
        return dataMgr;
    }


    /**
     * 读取配置信息
     */
    public ProtostarLoginDataBean readConfig(Context context) {
        // Logs the milliseconds elapsed since MyApp.time, which measures the startup cost of
        // loading stored data.
        L.i(TAG,"begin readConfig:", System.currentTimeMillis() - MyApp.time);
        // These two results are stored as returned, null included, which is why every getter below
        // checks userinfo and userAsset before use.
        userinfo = (UserInfoResultBean) PrefUtils.getBean(UserInfoResultBean.class, context, USER_INFO);
        userAsset = (UserAssetResultBean) PrefUtils.getBean(UserAssetResultBean.class, context, USER_ASSERT);
        Gson gson = new Gson();
        ProtostarLoginDataBean protostarLoginDataBean = (ProtostarLoginDataBean) PrefUtils.getBean(ProtostarLoginDataBean.class, context, LOGIN_DATA);
        // Only a non-null stored bean is put into the map, so an entry already held in memory
        // stays when nothing was stored.
        if (protostarLoginDataBean != null) {
          setLoginData(protostarLoginDataBean);
        }

        BaseUserInfoDataBean baseUserInfoDataBean = (BaseUserInfoDataBean) PrefUtils.getBean(BaseUserInfoDataBean.class, context, BASE_INFO_DATA);
        if (baseUserInfoDataBean != null) {
            setBaseInfoData(baseUserInfoDataBean);
        }
        isInit = true;
        L.i(TAG,"end readConfig:", System.currentTimeMillis() - MyApp.time);
        // May be null when no login data was stored; otherwise it is the same object that now sits
        // in the map.
        return protostarLoginDataBean;
    }

    /**
     * 保存配置信息
     */
    public void writeConfig(Context context) {
        // Without a context nothing can be written, so the method logs and returns before touching
        // any stored value.
        if (context == null){
            L.d("writeConfig", "context null");
            return;
        }
        Gson gson = new Gson();
        if (userinfo != null) {
            // 用户信息中含有token，不写入日志
            L.d(getClass().toString() + " writeConfig", USER_INFO);
            PrefUtils.setName(context, USER_INFO, gson.toJson(userinfo));
        }
        if (userAsset != null) {
            L.d(getClass().toString() + " writeConfig:", gson.toJson(userAsset));
            PrefUtils.setName(context, USER_ASSERT, gson.toJson(userAsset));
        }
        // Only an entry whose class is exactly BaseUserInfoDataBean comes back; anything else
        // under this key is skipped rather than written.
        BaseUserInfoDataBean baseUserInfoDataBean = getValue(BASE_INFO_DATA, BaseUserInfoDataBean.class);
        if (baseUserInfoDataBean != null) {
            L.d(getClass().toString() + " writeConfig:", gson.toJson(baseUserInfoDataBean));
            PrefUtils.setName(context, BASE_INFO_DATA, gson.toJson(baseUserInfoDataBean));
        }
        // Runs before the login data is read and saved below, so the isNewbee and newbeePhase
        // values it copies onto the login bean are included in what gets stored.
        syncUserState(context, baseUserInfoDataBean);

        ProtostarLoginDataBean protostarloginDataBean = getValue(LOGIN_DATA, ProtostarLoginDataBean.class);
        if (protostarloginDataBean != null) {
            L.d(getClass().toString() + " writeConfig:", gson.toJson(protostarloginDataBean));
            PrefUtils.setName(context, LOGIN_DATA, gson.toJson(protostarloginDataBean));
        }
    }

    /**
     * 清空数据
     */
    public void clear(Context context) {
        // Stored entries are overwritten with empty strings rather than removed; wxUserInfoBean,
        // invitePageState and isInit are left as they were.
        PrefUtils.setName(context, USER_INFO, "");
        PrefUtils.setName(context, USER_ASSERT, "");
        PrefUtils.setName(context, LOGIN_DATA, "");
        PrefUtils.setName(context, BASE_INFO_DATA, "");
        userinfo = null;
        userAsset = null;
        // Emptying the map makes getLoginData and getBaseInfoData return null until new beans are
        // set.
        dict.clear();
    }

    //获取用户id
    public int getUserGid() {
        // Returns 0 when no user info is loaded, so 0 stands for no known user.
        if (userinfo != null && userinfo.data != null) {
            return userinfo.data.gid;
        }
        return 0;
    }

    //获取用户本地id
    public int getUserLocalId() {
        if (userinfo != null && userinfo.data != null) {
            return userinfo.data.getUserId();
        }
        return 0;
    }

    //获取登录用户id
    public int getLoginUserId() {
        // Tries three sources in order: the local id from user info, then the login bean's id,
        // then the base-info bean's id, skipping any that is 0. Example: local id 0, login id 0
        // and base-info id 57 give 57; if all three are 0 the result is 0.
        ProtostarLoginDataBean loginData = getLoginData();
        BaseUserInfoDataBean baseInfoData = getBaseInfoData();
        if (getUserLocalId() != 0) {
            return getUserLocalId();
        } else if (loginData == null && baseInfoData == null) {
            return 0;
        } else {
            //先取登录返回，再取基础信息返回
            if (loginData != null && loginData.getUserId() != 0) {
                return loginData.getUserId();
            } else if (baseInfoData != null && baseInfoData.getUserId() != 0) {
                return baseInfoData.getUserId();
            } else {
                return 0;
            }
        }
    }

    public int getIsGuest() {
        if (userinfo != null && userinfo.data != null) {
            return userinfo.data.getIsGuest();
        }
        return 0;
    }

    /**
     * 取访客唯一标识
     */
    public String getVisitorOpenID(Context context) {

        // The id is cached in preferences under visitor_OpenID, so only the first call builds it.
        // It starts from the IMEI, or from the current time in milliseconds when the IMEI is null
        // or empty. subChannelID is appended and the whole string goes through MD5Utile.encrypt.
        // Later calls return the stored value, so a time-based id stays the same from call to
        // call.
        String id = PrefUtils.getName(context, "visitor_OpenID", "");
        if ("".equals(id)) {
            String imei = SystemUtil.getIMEI(context);
            if (imei != null && !"".equals(imei)) {
                id = imei;
            } else {
                id = System.currentTimeMillis() + "";
            }
            id = MD5Utile.encrypt(id + ConstString.subChannelID);
            PrefUtils.setName(context, "visitor_OpenID", id);
        }
        return id;
    }

    /**
     * 取指定奖励项cash
     */
    public long getAssetCount(int assetID) {
        // Scans the list and returns the first entry with a matching id; a missing id and a zero
        // balance both give 0.
        if (userAsset != null && userAsset.data != null) {
            List<UserAssetDataBean> assetslist = userAsset.data;
            for (UserAssetDataBean assetBean : assetslist) {
                if (assetBean.assetId == assetID) {
                    return assetBean.assetCount;
                }
            }
        }
        return 0;
    }

    public UserInfoDataBean getUserInfoData(){
        if (userinfo == null) return null;
        return userinfo.data;
    }

    public List<UserAssetDataBean> getUserAssetData(){
        if (userAsset == null) return null;
        return userAsset.data;
    }


    /**
     * Changes only the in-memory bean, and nothing is stored until writeConfig runs. When no user
     * info is loaded, the new tokens are discarded.
     */
    public void refreshToken(String access_token, String refresh_token) {
        if (userinfo != null && userinfo.data != null) {
            userinfo.data.refreshToken = refresh_token;
            userinfo.data.accessToken = access_token;
        }
    }

    /**
     * Updates every entry with the given id, not just the first, and adds nothing when no entry
     * matches; like refreshToken, it touches memory only.
     */
    public void refreshAssetById(int assetId, int assetCount) {
        if (userAsset != null && userAsset.data != null) {
            List<UserAssetDataBean> assetslist = userAsset.data;
            for (UserAssetDataBean assetBean : assetslist) {
                if (assetBean.assetId == assetId) {
                    assetBean.assetCount = assetCount;
                }
            }
        }
    }

    public UserInfoResultBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfoResultBean userinfo) {
        this.userinfo = userinfo;
    }

    public UserAssetResultBean getUserAsset() {
        return userAsset;
    }

    public void setUserAsset(UserAssetResultBean userAsset) {
        this.userAsset = userAsset;
    }

    /**
     * A null value is stored as such, and the typed getValue then treats that key as absent.
     */
    public void setValue(String name, Object obj) {
        dict.put(name, obj);
    }

    public Object getValue(String name) {
        return dict.get(name);
    }

    public ProtostarLoginDataBean getLoginData() {
        return getValue(LOGIN_DATA, ProtostarLoginDataBean.class);
    }

    public void setLoginData(ProtostarLoginDataBean data) {
        setValue(LOGIN_DATA, data);
    }

    public void setBaseInfoData(BaseUserInfoDataBean data) {
        setValue(BASE_INFO_DATA, data);
    }

    public BaseUserInfoDataBean getBaseInfoData() {
        return getValue(BASE_INFO_DATA, BaseUserInfoDataBean.class);
    }

    public <T> T getValue(String name, Class<T> classOfT) {
        Object obj = dict.get(name);
        // An empty string also counts as absent, so a key set to "" reads back as null.
        if (obj == null || "".equals(obj)) {
            return null;
        }
        L.d("dataMgr.getValue() ", obj.getClass() + " " + classOfT + "");
        // Requires an exact class match, so a subclass instance or a different type under the same
        // key yields null instead of a ClassCastException.
        if (obj.getClass().equals(classOfT)) {
            L.d("dataMgr.getValue() ", classOfT + "");
            return (T) obj;
        }
        return null;

    }

    /**
     * Copies the newbie flags onto the login bean held in the map; since getLoginData returns that
     * same object, later reads and writeConfig see the change.
     */
    public void syncUserState(Context context, BaseUserInfoDataBean baseUserInfoBean) {
        if (baseUserInfoBean == null) return;
        ProtostarLoginDataBean loginData = getLoginData();
        if (loginData != null) {
            loginData.isNewbee = baseUserInfoBean.isNewbee;
            loginData.newbeePhase = baseUserInfoBean.newbeePhase;
        }
    }

    public WxUserInfoBean getWxUserInfoBean() {
        return wxUserInfoBean;
    }

    public void setWxUserInfoBean(WxUserInfoBean wxUserInfoBean) {
        this.wxUserInfoBean = wxUserInfoBean;
    }


    /**
     * 保存是否绑定手机
     */
    private static void setIsBindPhone(Context context, String iphone) {
        // A null or empty phone number records the account as not bound.
        PrefUtils.setIsBindIphone(context, !TextUtils.isEmpty(iphone));
    }

    /**
     * Uses the login result when there is one and the base-info bean only when the login result is
     * null. The name is URL-decoded in place on the passed bean before it is stored, so calling
     * this twice with the same bean decodes an already decoded name a second time.
     */
    public static void setMyInfo(Context context, ProtostarLoginDataBean loginResult, BaseUserInfoDataBean baseUserInfoBean){
        if (context == null){
            return;
        }
        if (loginResult != null) {
            PrefUtils.setIsBindIdCard(context, loginResult.isVerify ==1);
            PrefUtils.setIdCardName(context, loginResult.verifyName);
            PrefUtils.setIsBindWx(context, "isBindWx", loginResult.isBindWechat ==1);
            PrefUtils.setIphoneNum(context, loginResult.phone);
            PrefUtils.setWxHead(context, "wxHead", loginResult.headUrl);
            String str_before = loginResult.name; //解码前的信息
            loginResult.name = Util.urlDecode(loginResult.name);
            PrefUtils.setWxName(context, "wxName", loginResult.name);
            setIsBindPhone(context, loginResult.phone);
        } else if (baseUserInfoBean != null) {
            PrefUtils.setIsBindIdCard(context, baseUserInfoBean.isVerify ==1);
            PrefUtils.setIdCardName(context, baseUserInfoBean.verifyName);
            PrefUtils.setIsBindWx(context, "isBindWx", baseUserInfoBean.isBindWechat ==1);
            PrefUtils.setIphoneNum(context, baseUserInfoBean.phone);
            PrefUtils.setWxHead(context, "wxHead", baseUserInfoBean.headUrl);
            String str_before = baseUserInfoBean.name; //解码前的信息
            baseUserInfoBean.name = Util.urlDecode(baseUserInfoBean.name);
            PrefUtils.setWxName(context, "wxName", baseUserInfoBean.name);
            setIsBindPhone(context, baseUserInfoBean.phone);
        }
    }

    /**
     * Replaces the user info, then writes all held data, not only user info, through
     * MyApp.mContext rather than the context argument.
     */
    public void updateUserInfo(Context context, UserInfoResultBean result) {
        DataMgr.getInstance().setUserinfo(result);
        DataMgr.getInstance().writeConfig(MyApp.mContext);
    }

    public void updateLoginUserInfo(Context context, ProtostarLoginDataBean resultBean) {
        DataMgr.getInstance().setLoginData(resultBean);
        DataMgr.getInstance().writeConfig(MyApp.mContext);
    }

    public void clearUserinfo(Context context) {
        DataMgr.getInstance().setValue(LoginWeChatActivity.WECHAT_TMP_INFO, null);
        DataMgr.getInstance().clear(context);
    }

    public InvitePageStateBean getInvitePageState() {
        return invitePageState;
    }

    public void setInvitePageState(InvitePageStateBean invitePageState) {
        this.invitePageState = invitePageState;
    }
}
