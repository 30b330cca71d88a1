/*
 * Holds share data for a button, built from an H5 data map or from a single type string, then
 * filled from a BaseShareCfg by setBtnShareData. After that call, channel and content-type checks
 * are delegated to the config. The getters read its link, content and mini-program beans, and
 * titles and text pass through replace, which fills placeholders from stored user data and coupon
 * info. setBtnShareData must run before any getter, which would otherwise dereference a null
 * config.
 */
package com.dalsalia.protostar.util.share.module;

import androidx.annotation.NonNull;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.StringUtils;
import com.dalsalia.protostar.util.share.BaseShareCfg;
import com.dalsalia.protostar.util.share.BaseShareData;

import java.util.Map;

public class BtnShareData extends BaseShareData {
    /**
     * mDataMap must not be null. A missing "activityType" or "inviteType" key leaves that field
     * null, and setBtnShareData later replaces a null inviteType.
     */
    public BtnShareData(Map<String, String> mDataMap, boolean mNeedAvatarAndName) {
        isH5 = true;
        this.mDataMap = mDataMap;
        this.mNeedAvatarAndName = mNeedAvatarAndName;
        activityType = mDataMap.get("activityType");
        inviteType = mDataMap.get("inviteType");

    }

    /**
     * The given string becomes activityType; inviteType is not assigned here, so it is left for
     * setBtnShareData to set.
     */
    public BtnShareData(String faultType) {
        this.isH5 = false;
        this.activityType = faultType;
        this.mNeedAvatarAndName = true;
    }

    public BaseShareCfg baseShareCfg;

    /**
     * complexShare and customLink are copied from the config before appendSubChannalId is called,
     * and inviteType is chosen last.
     */
    public void setBtnShareData(BaseShareCfg baseShareCfg) {
        this.baseShareCfg = baseShareCfg;
        this.complexShare = baseShareCfg.complexShare();
        customLink = baseShareCfg.getCustomLink();
        appendSubChannalId();

        // map the configured k3 value to an inviteType; otherwise keep the given one or fall back to "8"
        switch (this.baseShareCfg.k3) {
            case 1:
                inviteType = "1";
                break;
            case 2:
                inviteType = "5";
                break;
            case 3:
                inviteType = "2";
                break;
            case 4:
                inviteType = "6";
                break;
            case 5:
                inviteType = "7";
                break;
            default:
                if (inviteType == null) {
                    inviteType = "8";
                }
        }

    }

    @Override
    public boolean isShareQQ() {
        return baseShareCfg.isShareQQ();
    }

    protected boolean isShareSystem() {
        return baseShareCfg.isShareSystem();
    }

    public boolean isShareWechet() {
        return baseShareCfg.isShareWechat();
    }

    @Override
    public boolean isShareTypeImg() {
        return baseShareCfg.isShareTypeImg();
    }

    /**
     * A k5 value of 2 selects a URL share and 3 a dynamic URL, so at most one of these two is
     * true.
     */
    public boolean isShareTypeURL() {
        return baseShareCfg.k5 == 2;
    }

    @Override
    public boolean isShareTypeText() {
        return baseShareCfg.isShareTypeText();
    }

    @Override
    public boolean isShareTypeMiniProgram() {
        return baseShareCfg.isShareTypeMiniProgram();
    }

    public boolean isShareTypeDynamicURL() {
        return baseShareCfg.k5 == 3;
    }

    @Override
    public String getBaseShareImg() {
        return baseShareCfg.getImg();
    }

    /**
     * A complex share returns the inherited link field. Otherwise the path from the config's
     * shareLink bean is returned as is, which requires that bean to be set.
     */
    public String getUrlLink() {
        if (complexShare) {
            return link;
        }
        return baseShareCfg.shareLink.shareLink;
    }

    public String getShareLinkTitle() {
        return replace(baseShareCfg.shareLink.linkTitle);
    }

    public String getShareLinkContent() {
        return replace(baseShareCfg.shareLink.linkContent);
    }

    public String getShareContent() {
        return replace(baseShareCfg.shareContent.content);
    }

    public BaseShareCfgXcx.ShareXcxBean getShareCfgXcx() {
        return baseShareCfg.shareXcx;
    }

    /**
     * content must not be null. #user# is replaced by the name stored under "wxName", or by an
     * empty string if none is stored. The income and cash tags are replaced only when couponInfo
     * is set; otherwise they stay in the text.
     */
    @NonNull
    public String replace(String content) {
        String name = content;
        if (name.contains("#user#")) {
            String wxName = PrefUtils.getWxName(MyApp.mContext, "wxName", "");
            name = name.replace("#user#", wxName);
        }
        if (couponInfo != null) {
            if (name.contains("#income#")) {
                name = name.replace("#income#", "" + StringUtils.redTicketRule(couponInfo.getCurrent()));
            }
            if (name.contains("#all_income#")) {
                name = name.replace("#all_income#", StringUtils.redTicketRule(couponInfo.getAccumulate()));
            }
            if (name.contains("#cash#")) {
                // The withdrawal and auditing amounts are summed, divided by 100 and floored. For
                // example, 250 plus 99 gives 349, so the tag becomes "3元". Any sum under 100 gives
                // 0, and the tag becomes the fixed word instead of a number.
                int floor = (int) Math.floor((couponInfo.getWithdrawal() + couponInfo.getAuditing()) / 100L);
                String str;
                if (floor == 0) {
                    str = "很多";
                } else {
                    str = floor + "元";
                }
                name = name.replace("#cash#", str);
            }
        }
        return name;
    }

    @Override
    protected String getInviteType() {
        // A non-empty inviteType, from the constructors or setBtnShareData, takes precedence over
        // the config's value.
        if (!StringUtils.isEmpty(inviteType)) {
            return inviteType;
        }
        return baseShareCfg.getInviteType();
    }

    @Override
    protected String getCopywriteId() {
        return baseShareCfg.getCopywriteId();
    }


}
