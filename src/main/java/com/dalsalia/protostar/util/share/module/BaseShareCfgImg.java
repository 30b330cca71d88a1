/*
 * Share config variant backed by the shareImg bean. The image comes from imgLink and the custom
 * link from the H5 domain plus imgContent. The share is complex only when imgType is 2.
 */
package com.dalsalia.protostar.util.share.module;

import com.dalsalia.protostar.util.share.BaseShareCfg;
import com.dalsalia.protostar.util.share.ShareManager;

public class BaseShareCfgImg extends BaseShareCfg {

    public BaseShareCfgImg(BaseShareCfg baseShareCfg) {
        super(baseShareCfg);
    }

    public static class ShareImgBean {
        public String imgLink;
        public String imgLinkId;
        public int imgType;
        public String imgContent;

        public String multContent;
        public String dotId;

    }

    @Override
    public boolean exactData() {
        // Every other override here dereferences shareImg, so this must be true before they are
        // called.
        return shareImg != null;
    }

    @Override
    public String getImg() {
        return shareImg.imgLink;
    }

    @Override
    public String getCopywriteId() {
        return shareImg.dotId;
    }

    @Override
    public String getMultContent() {
        return shareImg.multContent;
    }

    @Override
    public boolean complexShare() {
        return shareImg.imgType == 2;
    }

    @Override
    public String getCustomLink() {
        // Uses imgContent, not imgLink, as the path: domain D and imgContent "p" give "D/p".
        return ShareManager.getInstance().getH5Domain() + "/" + shareImg.imgContent;
    }
}
