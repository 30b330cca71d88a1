/*
 * Holds one share-button configuration: k1 picks the channel, k3 the target and k5 the content
 * type, with content, image, link and mini-program beans alongside. The is* predicates decode
 * these codes, getInviteType maps k3 to an invite code, and castChild wraps the config in the
 * subclass that matches k5. The remaining getters return null or false here. ShareUtil calls them
 * on the castChild result and rejects a config whose exactData() is false.
 */
package com.dalsalia.protostar.util.share;

import com.dalsalia.protostar.util.share.module.BaseShareCfgContent;
import com.dalsalia.protostar.util.share.module.BaseShareCfgImg;
import com.dalsalia.protostar.util.share.module.BaseShareCfgLink;
import com.dalsalia.protostar.util.share.module.BaseShareCfgXcx;

public class BaseShareCfg {
    // 分享渠道：1 系统，2 微信，3 QQ，4 微博
    public int k1;
    // 分享目标，如好友、朋友圈、QQ空间
    public int k3;
    // 分享类型：1 图片，2/3 链接，4 小程序，5 文本
    public int k5;
    public String buttonId;
    public String funId;

    public BaseShareCfgContent.ShareContentBean shareContent;
    public BaseShareCfgImg.ShareImgBean shareImg;
    public BaseShareCfgLink.ShareLinkBean shareLink;
    public BaseShareCfgXcx.ShareXcxBean shareXcx;

    public BaseShareCfg() {
    }

    /**
     * Copies each field in turn. The four beans are assigned by reference, so a subclass built by
     * castChild shares the same bean objects as this config.
     */
    public BaseShareCfg(BaseShareCfg baseShareCfg) {
        k1 = baseShareCfg.k1;
        k3 = baseShareCfg.k3;
        k5 = baseShareCfg.k5;
        buttonId = baseShareCfg.buttonId;
        funId = baseShareCfg.funId;
        shareContent = baseShareCfg.shareContent;
        shareImg = baseShareCfg.shareImg;
        shareLink = baseShareCfg.shareLink;
        shareXcx = baseShareCfg.shareXcx;
    }

    public boolean isShareTypeImg() {
        return k5 == 1;
    }

    public boolean isShareTypeLink() {
        // Codes 2 and 3 both count as a link here.
        return k5 == 2 || k5 == 3;
    }

    public boolean isShareTypeText() {
        return k5 == 5;
    }

    public boolean isShareTypeMiniProgram() {
        return k5 == 4;
    }

    public boolean isShareSystem() {
        return k1 == 1;
    }

    public boolean isShareQQ() {
        return k1 == 3;
    }

    public boolean isShareWechat() {
        return k1 == 2;
    }

    public boolean isShareWeibo() {
        return k1 == 4;
    }

    /**
     * 将分享目标(k3)转换为邀请类型
     */
    public String getInviteType() {
        // Any k3 outside 1 to 5, including the default 0, yields "8". For example, k3 = 2 gives
        // "5" and k3 = 4 gives "6".
        String inviteType = "8";
        if (k3 == 1) {
            //微信好友
            inviteType = "1";
        } else if (k3 == 3) {
            //QQ好友
            inviteType = "2";
        } else if (k3 == 2) {
            //朋友圈
            inviteType = "5";
        } else if (k3 == 4) {
            //qq空间
            inviteType = "6";
        } else if (k3 == 5) {
            inviteType = "7";
        }
        return inviteType;
    }

    public String getMultContent() {
        return null;
    }

    public String getCustomLink() {
        return null;
    }

    /**
     * ShareUtil.onInterceptShare treats false as illegal data, so only a subclass that returns
     * true here can get past that check.
     */
    public boolean exactData() {
        return false;
    }

    public String getImg() {
        return null;
    }

    /**
     * Checks link before image, text and mini program. A k5 outside 1 to 5 returns null, which
     * ShareUtil reports as error 30010. For example, k5 = 3 gives a BaseShareCfgLink.
     */
    BaseShareCfg castChild() {
        BaseShareCfg baseShareCfg = null;
        if (isShareTypeLink()) {
            baseShareCfg = new BaseShareCfgLink(this);
        } else if (isShareTypeImg()) {
            baseShareCfg = new BaseShareCfgImg(this);
        } else if (isShareTypeText()) {
            baseShareCfg = new BaseShareCfgContent(this);
        } else if (isShareTypeMiniProgram()) {
            baseShareCfg = new BaseShareCfgXcx(this);
        }
        return baseShareCfg;
    }

    public String getCopywriteId() {
        return null;
    }

    public boolean complexShare() {
        return false;
    }
}
