/*
 * Holds a WeChat user's identity and tokens after authorization, as plain getters and setters over
 * private fields whose names serve as the JSON keys. The inherited errCode and errDesc carry the
 * server status.
 */
package com.dalsalia.protostar.bean.appbean;

/**
 * 微信授权得到的用户信息：field names follow WeChat's userinfo reply (openid, unionid, nickname,
 * headimgurl), plus the authorization's access token (assToken) and refresh token.
 */
public class WxUserInfoBean extends RBResponse {

    private String openid;
    /**
     * Unlike openid, unionid stays the same for one WeChat user across the apps of one developer
     * account.
     */
    private String unionid;
    private String nickname;
    private String headimgurl;
    /**
     * Named assToken rather than accessToken; renaming the field changes the JSON key it maps to.
     */
    private String assToken;
    private String refreshToken;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getAssToken() {
        return assToken;
    }

    public void setAssToken(String assToken) {
        this.assToken = assToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
