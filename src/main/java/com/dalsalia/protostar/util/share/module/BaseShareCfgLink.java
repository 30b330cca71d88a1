/*
 * Share config variant backed by the shareLink bean, used for link cards. It is complex when
 * linkType is 2 and builds its custom link from the H5 domain plus the bean's own shareLink path.
 * Its image is either a stored head image or the configured icon.
 */
package com.dalsalia.protostar.util.share.module;

import android.text.TextUtils;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.share.BaseShareCfg;
import com.dalsalia.protostar.util.share.ShareManager;

public class BaseShareCfgLink extends BaseShareCfg {
    public BaseShareCfgLink(BaseShareCfg baseShareCfg) {
        super(baseShareCfg);
    }

    public static class ShareLinkBean {
        public String linkTitle;
        public String linkContent;
        public int linkType;
        public String shareLink;
        public int shareIconId;
        public String shareIcon;
        public int isHeadImg;
        public String activityName;

        public String multContent;
        public String dotId;

    }

    @Override
    public boolean exactData() {
        // Every other override reads through shareLink, so this must be true before they are
        // called.
        return shareLink != null;
    }

    @Override
    public String getImg() {
        // When isHeadImg is 1, a non-empty value stored under "wxHead" wins. Any other isHeadImg,
        // or an empty stored value, falls back to shareIcon.
        if (shareLink.isHeadImg == 1) {
            String wxName = PrefUtils.getWxHead(MyApp.mContext, "wxHead", "");
            if (!TextUtils.isEmpty(wxName)) {
                return wxName;
            }
        }
        return shareLink.shareIcon;
    }

    @Override
    public String getCopywriteId() {
        return shareLink.dotId;
    }

    @Override
    public boolean complexShare() {
        return shareLink.linkType == 2;
    }

    @Override
    public String getCustomLink() {
        return ShareManager.getInstance().getH5Domain() + "/" + shareLink.shareLink;
    }

    @Override
    public String getMultContent() {
        return shareLink.multContent;
    }
}
