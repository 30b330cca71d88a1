/*
 * Declares the HTTP endpoints the app calls for login, tokens, config, assets, tasks, sharing,
 * notices and step counting, as a Retrofit interface that Rx.domain() hands out through
 * RetrofitManager. Each method returns an RxJava Observable that Retrofit builds from the
 * annotations. Replies come in four shapes: whole response beans, the Result<T> wrapper with
 * errCode, errDesc and data, raw Gson JsonObject, and plain String. Result replies can be
 * unwrapped by a map step such as KvResultFunc, which turns a nonzero errCode into
 * ServerException. Request data goes in as a query map, individual query values, a path segment, a
 * JSON or gzip body, or form fields.
 */
package com.dalsalia.protostar.net.service;

import com.google.gson.JsonObject;
import com.dalsalia.protostar.bean.AdvCfgResultBean;
import com.dalsalia.protostar.bean.AdvRewardResultBean;
import com.dalsalia.protostar.bean.BaseBean;
import com.dalsalia.protostar.bean.BaseUserInfoDataBean;
import com.dalsalia.protostar.bean.CommonBean;
import com.dalsalia.protostar.bean.CommonrewardBaseBean;
import com.dalsalia.protostar.bean.ConfigCommonRewardBean;
import com.dalsalia.protostar.bean.GetAnnunciateApiBean;
import com.dalsalia.protostar.bean.GetEarningsSituation;
import com.dalsalia.protostar.bean.GetRecommendPrentice;
import com.dalsalia.protostar.bean.GetRedPacketDataBean;
import com.dalsalia.protostar.bean.GuestGameDataBean;
import com.dalsalia.protostar.bean.GuestGameResultBean;
import com.dalsalia.protostar.bean.HometownBean;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.LocksBean;
import com.dalsalia.protostar.bean.LuckyBoxStatusBean;
import com.dalsalia.protostar.bean.ModuleCfgData;
import com.dalsalia.protostar.bean.NoticeFriendBean;
import com.dalsalia.protostar.bean.OnlyCountBean;
import com.dalsalia.protostar.bean.PersonalCfgResultBean;
import com.dalsalia.protostar.bean.PopupLastDayRewardBean;
import com.dalsalia.protostar.bean.ProtostarLoginDataBean;
import com.dalsalia.protostar.bean.RedPackBean;
import com.dalsalia.protostar.bean.RedPackLineBean;
import com.dalsalia.protostar.bean.RegisterConfigBean;
import com.dalsalia.protostar.bean.RemindIncomeBean;
import com.dalsalia.protostar.bean.RewardBean;
import com.dalsalia.protostar.bean.RewardInfoV2Bean;
import com.dalsalia.protostar.bean.ShareCfgBean;
import com.dalsalia.protostar.bean.ShareSignResultBean;
import com.dalsalia.protostar.bean.StepInfoBean;
import com.dalsalia.protostar.bean.ThirdGameResultBean;
import com.dalsalia.protostar.bean.ThirdGameTokenBean;
import com.dalsalia.protostar.bean.UpdateResultBean;
import com.dalsalia.protostar.bean.UserAssetResultBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.UserMessageBean;
import com.dalsalia.protostar.bean.UserRedPackChangeBean;
import com.dalsalia.protostar.bean.ValidphoneResultBean;
import com.dalsalia.protostar.bean.VitalityResultBean;
import com.dalsalia.protostar.bean.VoiceSmsCodeBean;
import com.dalsalia.protostar.bean.WalletCopyLinksBean;
import com.dalsalia.protostar.bean.WalletCopyTextBean;
import com.dalsalia.protostar.bean.WechatInfoBean;
import com.dalsalia.protostar.bean.XtRedPackBean;
import com.dalsalia.protostar.bean.appbean.BarInfoBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.objectboxbean.NoticeBean;
import com.dalsalia.protostar.bean.step.StepBubble;
import com.dalsalia.protostar.bean.step.StepInfo;
import com.dalsalia.protostar.bean.step.StepLottery;
import com.dalsalia.protostar.bean.step.StepReward;
import com.dalsalia.protostar.login.bean.BindPhoneResponseBean;
import com.dalsalia.protostar.net.bean.Result;
import com.dalsalia.protostar.util.share.BaseShareCfg;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface DomainService {
    /**
     * 刷新token
     */
    @GET("/uc/v1/token")
    Observable<JsonObject> refreshToken(@QueryMap Map<String, Object> params);
    /**
     * 游客登录
     */
    @GET("/uc/v1/login/guest")
    Observable<UserInfoResultBean> guestLogin(@QueryMap Map<String, String> params);
    /**
     * 手机号登录
     */
    @GET("/uc/v1/login/phone")
    Observable<UserInfoResultBean> phoneLogin(@QueryMap Map<String, Object> params);
    /**
     * 微信登录
     */
    @GET("/uc/v2/login/wechat")
    @Headers({"Content-Type: application/json","Accept: application/json"})
    Observable<UserInfoResultBean> wechatLogin(@QueryMap Map<String, String> params);

    /**
     * getKvBean, getKv and getTaskPageCfg all call /psconfig/v1/kv and differ only in how the
     * reply is typed. getKvBean parses the whole body into KvBean and leaves the caller to read
     * its code and data. The other two parse the body as Result<KvBean.DataBean>, which is the
     * shape KvResultFunc expects. The keys to fetch are carried in the string query map, so the
     * server returns whatever entry those parameters select.
     */
    @GET("/psconfig/v1/kv")
    Observable<KvBean> getKvBean(@QueryMap Map<String, String> params);

    /**
     * Pair this with KvResultFunc in a map step, for example map(new KvResultFunc<>(Foo.class)).
     * When errCode is 0, the data's val string is itself JSON and is parsed into Foo. Any other
     * code becomes a ServerException carrying the code and description. For the two token-expiry
     * codes a token refresh is started before the throw. The space inside the closing angle
     * brackets has no effect on the type.
     */
    @GET("/psconfig/v1/kv")
    Observable<Result<KvBean.DataBean> > getKv(@QueryMap Map<String, String> params);


    /**
     * 资金账户
     */
    @GET("/ams/v1/user/asset/{gid}")
    Observable<UserAssetResultBean> requestUserAsset(@Path("gid") int gid);
    /**
     * 获取生命值
     */
    @GET("/psitem/v1/item/vitality")
    Observable<VitalityResultBean> requestVitality(@Query("appId") int appId, @Query("userId") int userId);
    /**
     * 检查版本
     */
    @GET("/patch/v1/client/check/version")
    Observable<Result<List<UpdateResultBean.DataBean>>> checkUpdate(@QueryMap Map<String, Object> params);
    /**
     * 大厅配置
     */
    @GET("/hall/v1/config/get")
    Observable<Result<ModuleCfgData>> hallCfgUrl(@QueryMap Map<String, Object> params);

    /**
     * 大厅个人配置
     */
    @GET("/hall/v1/config/get")
    Observable<Result<PersonalCfgResultBean.DataBean>> hallCfgUrlPersonal(@QueryMap Map<String, Object> params);
    /**
     * 获取用户基础信息
     */
    @GET("/psaccount/v1/user/baseinfo")
    Observable<Result<UserMessageBean.DataBean>> getBaseUserInfo(@QueryMap Map<String, String> params);
    /**
     * 领取打卡奖励
     */
    @GET("/pstask/v1/clock/receive")
    Observable<RewardBean> getHallRewardUrl(@QueryMap Map<String, String> params);
    /**
     * 获取打卡奖励信息
     */
    @GET("/pstask/v2/clock/info")
    Observable<Result<RewardInfoV2Bean.DataBean>> hallRewardInfoUrl(@QueryMap Map<String, String> params);
    /**
     * 游戏收入统计开始
     */
    @GET("/psstat/v1/game/income/statistics/start")
    Observable<CommonBean> startGame(@QueryMap Map<String, String> params);
    /**
     * 获取新用户红包
     */
    @GET("/psaccount/v1/newuser/redpacket")
    Observable<Result<GetRedPacketDataBean>> getProtostarRedPacket(@QueryMap Map<String, String> params);
    /**
     * 获取平台用户信息
     */
    @GET("/psaccount/v1/user/baseinfo")
    Observable<Result<BaseUserInfoDataBean>> getProtostarUserInfo(@QueryMap Map<String, String> params);
    /**
     * 平台登录
     */
    @GET("/psaccount/v1/login")
    Observable<Result<ProtostarLoginDataBean>> loginForProtostar(@QueryMap Map<String, String> params);
    /**
     * 获取启动页广告地址
     */
    @GET("/protostaradmin/v1/api/custompage/startup")
    Observable<JsonObject> getFlashAdverUrl(@QueryMap Map<String, Object> params);

    /**
     * 红包信息
     */
    @GET("/psasset/v1/coupon/info")
    Observable<Result<RedPackBean.DataBean>> getRedPackNum(@QueryMap Map<String, Object> params);

    /**
     * 钱包红包信息
     */
    @GET("/psasset/v1/coupon/info")
    Observable<Result<RedPackBean.DataBean>> walletRedPack(@QueryMap Map<String, String> params);

    /**
     * 绑定手机号
     */
    @POST("/ump/v1/user/bind")
    Observable<CommonBean> bindPhone(@Body Map<String, Object> dg_token);

    /**
     * 初始化上报
     */
    @POST("/pttool/v1/fast/initialize")
    Observable<JsonObject> initialize(@Body Map<String, Object> jsonData);

    /**
     * Flash登录
     */
    @POST("/psaccount/v1/flashlogin")
    Observable<JsonObject> flashlogin(@Body String requestBody);

    /**
     * 游客转化成微信
     */
    @POST("/psaccount/v1/normalize")
    Observable<JsonObject> flashNormalize(@Body String requestBody);

    /**
     * 新手引导完成
     */
    @GET("/psaccount/v1/newuser/finish")
    Observable<JsonObject> finishGuide(@QueryMap Map<String, String> params);

    /**
     * 前一日奖励弹窗
     */
    @GET("/psgrowth/v1/popup/lastdayreward")
    Observable<Result<PopupLastDayRewardBean.DataBean>> requestPopupLastdayreward(
            @QueryMap Map<String, String> params);

    /**
     * 检查用户
     */
    @GET("/psaccount/v1/check/user")
    Observable<Result<WechatInfoBean>> getUsers(@QueryMap Map<String, Object> params);

    /**
     * 校验手机号是否已绑定
     */
    @GET("/psaccount/v1/verify/bindphone")
    Observable<GuestGameResultBean> checkBindPhone(@QueryMap Map<String, Object> params);

    /**
     * 游客账号玩过的游戏
     */
    @GET("/psaccount/v1/guest/game")
    Observable<Result<GuestGameDataBean>> visitorGame(@QueryMap Map<String, String> params);

    /**
     * 用户拦截
     */
    @GET("/psaccount/v1/user/intercept")
    Observable<BaseBean> getIntercept(@QueryMap Map<String, Integer> params);

    /**
     * 应用锁信息
     */
    @GET("/psaccount/v1/applock/info")
    Observable<LocksBean> getApplocks(@Query("appId") int appId, @Query("userId") int userId);

    /**
     * 同步应用锁
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("/psaccount/v1/applock/sync")
    Observable<LocksBean> syncApplock(@Body RequestBody body);

    /**
     * 分享链接配置
     */
    @GET("/psgrowth/v1/config/sharelink")
    Observable<WalletCopyLinksBean> walletShareLink(@QueryMap Map<String, String> params);

    /**
     * 分享文案配置
     */
    @GET("/psgrowth/v1/config/sharecontent")
    Observable<WalletCopyTextBean> walletShareContent(@QueryMap Map<String, String> params);

    /**
     * 游客账号转正
     */
    @Headers( {"Content-Type: application/json","Accept: application/json"})
    @POST("/uc/v1/normalize")
    Observable<UserInfoResultBean> normalize(@Body Map<String, Object> jsonData);

    /**
     * 通知好友
     */
    @GET("/psgrowth/v1/share/noticefriend")
    Observable<Result<NoticeFriendBean.DataBean>> noticeFriend(@QueryMap Map<String, Object> params);

    /**
     * 绑定手机号
     */
    @POST("/psaccount/v1/bindphone")
    Observable<Result<BindPhoneResponseBean>> bindPhoneByService(@Body String requestBody);

    /**
     * 获取语音验证码
     */
    @FormUrlEncoded
    @POST("/pttool/v1/sms/send/voice")
    Observable<VoiceSmsCodeBean> getVoiceCode(@FieldMap Map<String, Object> params);

    /**
     * 领取系统奖励
     */
    @GET("/psaccount/v1/newuser/systemreward")
    Observable<Result<XtRedPackBean.DataBean>> openXtRedPack(@QueryMap Map<String, String> params);

    /**
     * 红包历史流水
     */
    @GET("/psasset/v1/coupon/history")
    Observable<Result<List<UserRedPackChangeBean.DataBean>>>  userRedPackChange(@QueryMap Map<String, Object> params);

    /**
     * 红包最近记录
     */
    @GET("/psasset/v1/coupon/recent")
    Observable<Result<List<RedPackLineBean.DataBean>>> getRedPackLine(@QueryMap Map<String, Object> params);

    /**
     * 加入房间：房间号对应的房间是否存在
     */
    @GET("/hall/v1/room/join")
    Observable<RBResponse> joinRoom(@QueryMap Map<String, String> params);

    /**
     * 大厅滚动消息接口
     */
    @GET("/psnotice/v1/scroll/hall")
    Observable<GetAnnunciateApiBean> getAnnunciate(@QueryMap Map<String, String> params);

    /**
     * 登录错误提示
     */
    @GET("/psaccount/v1/error/notice")
    Observable<JsonObject> loginErrorNotice(@Query("appId") int appId, @Query("userId") int userId);

    /**
     * 获取游戏token
     */
    @GET("/auth/v1/accessToken")
    Observable<ThirdGameTokenBean> getH5GameToken(@QueryMap Map<String, String> params);

    /**
     * 获取游戏配置
     */
    @GET("/auth/v1/gameConfig")
    Observable<ThirdGameResultBean> getH5GameConfig(@QueryMap Map<String, String> params);

    /**
     * 获取玩家二维码
     */
    @GET("/xlhy-activity-external/playerSpread/getQrCodeByPlayer")
    Observable<Result<String>> getQrCode(@QueryMap Map<String, Object> params);

    /**
     * GET请求任意地址
     */
    @GET
    Observable<String> getRequest(@Url String url);

    /**
     * POST请求任意地址
     */
    @POST
    @Headers({"Content-Type: application/json","Accept: application/json"})
    Observable<String> postRequest(@Url String url, @Body RequestBody body);

    /**
     * 获取分享配置
     */
    @GET("/psgrowth/v1/share/config")
    Observable<ShareCfgBean> getShareConfig();

    /**
     * 确认提醒
     */
    @POST("/psstat/v1/remind/ensure")
    @Headers({"Content-Type: application/json","Accept: application/json"})
    Observable<JsonObject> remindEnsure(@Body RequestBody requestBody);

    /**
     * 参与活动
     */
    @POST("/activity/v1/takePart")
    @Headers({"Content-Type: application/json","Accept: application/json"})
    Observable<JsonObject> takePart(@Body RequestBody requestBody);

    /**
     * 获取收入提醒
     */
    @GET("/psstat/v1/remind/income")
    Observable<RemindIncomeBean> remindIncome(@QueryMap Map<String, String> params);

    /**
     * 上报我的钱包页面
     */
    @POST("/pstask/v1/data/user")
    @Headers({"Content-Type: application/json","Accept: application/json"})
    Observable<JsonObject> sendViewMyWallet(@Body RequestBody requestBody);

    /**
     * 获取广告配置
     */
    @GET("/pstask/v2/ad/config")
    Observable<AdvCfgResultBean> getVideoADConfig(@QueryMap Map<String, String> params);

    /**
     * 广告下载结果
     */
    @GET("/pstask/v1/ad/download/result")
    Observable<RBResponse> getVideoADDowload(@QueryMap Map<String, String> params);

    /**
     * 获取看广告奖励
     */
    @GET("/pstask/v2/ad/watch/result")
    Observable<AdvRewardResultBean> getVideoADReward(@QueryMap Map<String, String> params);

    /**
     * 获取分享次数
     */
    @GET("/pstask/v1/share/count")
    Observable<Result<OnlyCountBean.DataBean>> getShareCount(@QueryMap Map<String, String> params);

    /**
     * 分享成功领取奖励
     */
    @GET("/pstask/v1/share/lottery")
    Observable<Result<OnlyCountBean.DataBean>> shareSuccessReward(@QueryMap Map<String, String> params);

    /**
     * 签到
     */
    @GET("/pstask/v1/signin/sign")
    Observable<JsonObject> getShareSignRequest(@QueryMap Map<String, String> params);

    /**
     * 上报客户端信息
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("/clientinfo/v1/private")
    Observable<String> sendPost(@Body RequestBody requestBody);

    /**
     * 上报客户端信息(gzip)
     */
    @Headers("Content-Encoding:gzip")
    @POST("/clientinfo/v1/private")
    Observable<String> sendPostZip(@Body RequestBody body);

    /**
     * 上报日志
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("/logcollector/v2/log/upload")
    Observable<CommonBean> uploadLogToServer(@Body RequestBody requestBody);

    /**
     * 获取分享收益
     */
    @GET("/psgrowth/v1/share/income")
    Observable<Result<String>> getShareMd5(@QueryMap Map<String, Object> params);

    /**
     * 任务页面配置
     */
    @GET("/psconfig/v1/kv")
    Observable<Result<KvBean.DataBean>> getTaskPageCfg(@QueryMap Map<String, String> params);

    /**
     * 手机号验证配置
     */
    @GET("/psaccount/v1/config/validphone")
    Observable<ValidphoneResultBean> getValidPhone(@QueryMap Map<String, Integer> params);

    /**
     * 用户评价
     */
    @POST("/psaccount/v1/evaluate")
    Observable<BaseBean> evaluate(@Body Map<String, Object> params);

    /**
     * 获取消息
     */
    @GET("/psnotice/v2/messages")
    Observable<Result<List<NoticeBean>>> getMsg(@QueryMap Map<String, Object> params);

    /**
     * 红点点击上报
     */
    @GET("/psnotice/v1/redbadge/clicked/{redUrl}")
    Observable<BaseBean> cancleRedDot(@Path("redUrl") String redUrl,@QueryMap Map<String, String> params);

    /**
     * 收益情况弹窗
     */
    @GET("/psgrowth/v1/popup/tributereward")
    Observable<Result<GetEarningsSituation.DataBean>> getEarningsSituation(@QueryMap Map<String, String> params);


    /**
     * 分享活动配置
     */
    @GET("/xlhy-activity-external/baseshare/getconfig")
    Observable<Result<List<BaseShareCfg>>> getBaseShareCfg(@QueryMap Map<String, Object> params);

    /**
     * 分享按钮配置
     */
    @GET("/xlhy-activity-external/baseshare/getButtonConfig")
    Observable<Result<BaseShareCfg>> getShareButtonConfig(@QueryMap Map<String, Object> params);

    /**
     * 分享红点
     */
    @GET("/psshare/v1/share/sharedot")
    Observable<Result<Object>> shareDot(@QueryMap Map<String, Object> params);

    /**
     * 获取短链
     */
    @GET("/xlhy-activity-external/commonpool/shorturl")
    Observable<Result<String>> getQQShorturl(@QueryMap Map<String, Object> params);

    /**
     * 获取推荐收徒弹窗接口信息
     */
    @GET("/psgrowth/v1/popup/officialapprentice")
    Observable<Result<GetRecommendPrentice.DataBean>> getRecommendPrentice(@QueryMap Map<String, String> params);

    /**
     * 每日任务信息
     */
    @GET("/pstask/v2/daily/info")
    Observable<Result<StepBubble>> getStepBubble(@QueryMap Map<String, Object> params);

    /**
     * 抽奖
     */
    @GET("/pstask/v1/lottery")
    Observable<Result<StepLottery>> getLottery(@QueryMap Map<String, Object> params);

    /**
     * 领取运动奖励
     */
    @POST("/pswalk/v2/step/sportaward/receive")
    Observable<Result<StepReward>> getStepReward(@Body Map<String, Object> params);

    /**
     * 运动信息
     */
    @GET("/pswalk/v2/step/info")
    Observable<Result<StepInfo>> getStepInfo(@QueryMap Map<String, Object> params);

    /**
     * 签到信息
     */
    @GET("/pstask/v2/signin/info")
    Observable<ShareSignResultBean> getShareSign(@QueryMap Map<String, String> params);

    /**
     * 同步步数
     */
    @POST("/pswalk/v1/step/sync")
    Observable<StepInfoBean> stepReport(@Body Map<String, Object> params);

    /**
     * 获取家乡
     */
    @GET("/psaccount/v1/user/hometown")
    Observable<HometownBean> getHometown(@Query("appId")int appId,@Query("userId")int userId);

    /**
     * 设置家乡
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("/psaccount/v1/user/hometown")
    Observable<CommonBean> setHometown(@Body RequestBody body);

    /**
     * 邀请页面状态
     */
    @GET("/psgrowth/v1/friend/invite/pagestate")
    Observable<JsonObject> getInviteState(@QueryMap Map<String, String> params);

    /**
     * 注册配置
     */
    @GET("/psaccount/v1/config/register")
    Observable<Result<RegisterConfigBean>> getConfigregister(@QueryMap Map<String, Object> params);

    /**
     * 通用奖励配置
     */
    @GET("/psgrowth/v1/friend/config/commonreward")
    Observable<Result<ConfigCommonRewardBean.DataBean>> getConfigCommonreward(@QueryMap Map<String, Object> params);
    /**
     * 微信登录配置
     */
    @GET("/psaccount/v1/config/wechat/entry")
    Observable<Result<RegisterConfigBean>> getWechatLoginConfig(@QueryMap Map<String, Object> params);

    /**
     * 通用奖励基础信息
     */
    @GET("/psgrowth/v1/friend/commonreward/base")
    Observable<Result<CommonrewardBaseBean.DataBean>> getCommonrewardBase(@Query("appId")int appId,@Query("userId")int userId);

    /**
     * 幸运盒子状态
     */
    @GET("/psgrowth/v2/lucky/box/status")
    Observable<Result<LuckyBoxStatusBean>> luckyBoxStatus(@Query("appId")int appId,@Query("userId")int userId);

    /**
     * 分享文案配置
     */
    @GET("/psgrowth/v1/config/sharecontent")
    Observable<Result<WalletCopyTextBean.DataBean>> getWalletShareContent(@QueryMap Map<String, Object> params);

    /**
     * 分享链接配置
     */
    @GET("/psgrowth/v1/config/sharelink")
    Observable<Result<WalletCopyLinksBean.DataBean>> getWalletShareLink(@QueryMap Map<String, Object> params);

    /**
     * 上报日志
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("/logcollector/v2/log/upload")
    Observable<String> loggerToServer (@Body RequestBody body);


    /**
     * Sends appId and userId as separate query values, so appId 3 and userId 42 request
     * /pstask/v1/bar/info?appId=3&userId=42. The reply is read as Result<BarInfoBean>, so callers
     * check errCode before using data, as with the other Result endpoints.
     */
    @GET("/pstask/v1/bar/info")
    Observable<Result<BarInfoBean>> barInfo(@Query("appId") int appId,@Query("userId")  int userId);

}
