/*
 * Builds share data without a button config, either from a native path and type strings or from an
 * H5 path and data map. Both constructors prepare customLink so parameters can be appended, mark
 * the share as complex, and decide from activityType whether QQ is offered. The image, text and
 * mini-program checks always return false and there is no base image, so only link-style sharing
 * applies.
 */
package com.dalsalia.protostar.util.share.module;

import com.dalsalia.protostar.util.share.BaseShareData;
import com.dalsalia.protostar.util.share.ShareManager;

import java.util.Map;

import org.cocos2dx.lua.ConstString;

public class NewShareData extends BaseShareData{
    public NewShareData(String faultPath, String faultType, String activityType, String faultTypeAdv) {
        isH5 = false;
        // Appends "?" or "&" so later parameters join the query. For example, "a?x=1" becomes
        // "a?x=1&" and "a" becomes "a?". A null path gives an empty link.
        if (faultPath != null) {
            if (faultPath.contains("?"))
                this.customLink = faultPath + "&";
            else this.customLink = faultPath + "?";
        } else {
            this.customLink = "";
        }

        this.inviteType = faultType;
        this.activityType = activityType;
        this.copywriteId = faultTypeAdv;
        mNeedAvatarAndName = false;
        this.complexShare = true;
        initIsShareQQ(activityType);
        appendSubChannalId();
    }

    /**
     * Prefixes the path with the H5 domain and adds subChannelID at once. Domain D and path "/p"
     * give "D/p?subChannelID=" followed by ConstString.subChannelID. mDataMap must not be null.
     */
    public NewShareData(String faultPath, Map<String, String> mDataMap) {
        isH5 = true;
        this.customLink = ShareManager.getInstance().getH5Domain() + faultPath;
        if (this.customLink.contains("?")){
            this.customLink += "&";
        }else {
            this.customLink += "?";
        }
        this.customLink+="subChannelID="+ConstString.subChannelID;
        this.mDataMap = mDataMap;
        complexShare = true;
        activityType = mDataMap.get("activityType");
        inviteType = mDataMap.get("inviteType");
        copywriteId = mDataMap.get("copywriteId");
        initIsShareQQ(activityType);
        appendSubChannalId();
    }

    /**
     * Set during each construction by initIsShareQQ: "1" to "4" enable QQ, and any other value
     * disables it.
     */
    private boolean isShareQQ;

    private void initIsShareQQ(String activityType) {
        // A switch on a null String throws NullPointerException, so a null activity type is
        // handled first and disables QQ.
        if (activityType == null) {
            isShareQQ = false;
            return;
        }
        switch (activityType) {
            case "1":
            case "2":
            case "3":
            case "4":
                isShareQQ = true;
                break;
            case "5":
                isShareQQ = false;
                break;
            default:
                isShareQQ = false;
                break;
        }
    }

    @Override
    public boolean isShareQQ() {
        return isShareQQ;
    }

    @Override
    public String getBaseShareImg() {
        // Always null, matching isShareTypeImg returning false.
        return null;
    }

    @Override
    public boolean isShareTypeImg() {
        return false;
    }

    @Override
    public boolean isShareTypeMiniProgram() {
        return false;
    }

    @Override
    public boolean isShareTypeText() {
        return false;
    }

}
