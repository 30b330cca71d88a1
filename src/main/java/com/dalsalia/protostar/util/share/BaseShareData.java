/*
 * Base holder for a loaded share payload. It keeps request-side values such as activity type,
 * invite type, copywrite id and custom link, plus the resolved file, QR code image and link.
 * Subclasses answer the type and channel questions and supply the share image. The helpers here
 * shrink the QR image URL and tag the custom link with channel ids.
 */
package com.dalsalia.protostar.util.share;

import android.text.TextUtils;

import com.dalsalia.protostar.bean.RedPackBean;

import java.io.File;
import java.net.URLDecoder;
import java.util.Map;

import org.cocos2dx.lua.ConstString;

public abstract class BaseShareData {

    protected String activityType;
    protected boolean mNeedAvatarAndName;

    protected boolean isH5;
    protected RedPackBean.DataBean couponInfo;
    protected String inviteType;
    protected String copywriteId;
    protected String customLink;
    protected Map<String, String> mDataMap;
    protected String path;
    protected String shareKey;


    public File file;
    public String qrCode;
    public String link;
    public boolean complexShare;


    /**
     * URL-decodes qrCode before appending the OSS resize parameter. A null qrCode would throw
     * inside URLDecoder.decode.
     */
    void setShareQrBean(String link, String qrCode) {
        this.link = link;
        //get size smaller
        this.qrCode = URLDecoder.decode(qrCode) + "?x-oss-process=image/resize,w_280";
    }

    protected String getCustomLink() {
        return customLink;
    }

    void setCouponInfo(RedPackBean.DataBean couponInfo) {
        this.couponInfo = couponInfo;
    }

    protected String getInviteType() {
        return inviteType;
    }

    protected String getActivityType() {
        return activityType;
    }

    protected String getCopywriteId() {
        return copywriteId;
    }

    public abstract String getBaseShareImg();

    public abstract boolean isShareTypeImg();

    public abstract boolean isShareQQ();

    public abstract boolean isShareTypeText();

    public abstract boolean isShareTypeMiniProgram();

    /**
     * TextUtils.equals handles null, so a null activityType gives false.
     */
    protected boolean needShareKey() {
        return TextUtils.equals(activityType, "4");
    }

    /**
     * Does nothing when customLink is null. Otherwise it joins with "&" when the link already has
     * a query and "?" when it does not. For example, "/page?a=1" becomes
     * "/page?a=1&channelID=C&subChannelID=S", where C and S come from ConstString.
     */
    protected void appendSubChannalId() {
        if (customLink == null) {
            return;
        }
        if (customLink.contains("?")) {
            customLink = customLink + "&";
        } else {
            customLink = customLink + "?";
        }
        customLink = customLink + "channelID=" + ConstString.channelID + "&subChannelID=" + ConstString.subChannelID;
    }

}
