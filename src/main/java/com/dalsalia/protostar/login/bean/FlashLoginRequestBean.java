package com.dalsalia.protostar.login.bean;

/**
 * 一键登录、游客转正与本机号绑定的请求体（Gson 序列化为 JSON）。
 * appId, userId and gid identify the current user for normalize and bind; exactly one of
 * chuanglan, welink and wechat carries the login credential.
 */
public class FlashLoginRequestBean {

    public int appId;
    public int userId;
    public int gid;
    public DeviceInfo device;
    public LocationInfo location;
    public ChuanglanInfo chuanglan;
    public WelinkInfo welink;
    public WechatInfo wechat;

    /**
     * 设备信息；isRoot 与 isNoSimCard 为 1 表示是。
     */
    public static class DeviceInfo {
        public String shumeiDeviceId;
        public String shumengDeviceId;
        public String androidId;
        public String imei;
        public int isRoot;
        public int isNoSimCard;
    }

    /**
     * 定位信息，各字段为 URL 编码后的文字。
     */
    public static class LocationInfo {
        public String gpsCountry;
        public String gpsProvince;
        public String gpsCity;
        public String gpsDistrict;
    }

    /**
     * 闪验本机号登录：moduleId 为闪验业务 id，token 为闪验返回的令牌。
     */
    public static class ChuanglanInfo {
        public String moduleId;
        public String token;

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * 运营商本机号登录的令牌。
     */
    public static class WelinkInfo {
        public String token;
    }

    /**
     * 微信登录的授权信息。
     */
    public static class WechatInfo {
        public String openid;
        public String unionid;
        public String accessToken;
        public String refreshToken;
    }
}
