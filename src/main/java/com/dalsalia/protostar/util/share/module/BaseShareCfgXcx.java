/*
 * Share config variant for mini-program shares, backed by the shareXcx bean, together with that
 * bean's type. Only the image is derived from the bean. The copywrite id and custom link are null,
 * so callers must handle a null link for this kind. ShareXcxBean holds the mini-program fields
 * behind getters and setters, and BtnShareData passes it whole to the WeChat mini-program call.
 */
package com.dalsalia.protostar.util.share.module;

import com.dalsalia.protostar.util.share.BaseShareCfg;

public class BaseShareCfgXcx extends BaseShareCfg {

    public BaseShareCfgXcx(BaseShareCfg baseShareCfg) {
        super(baseShareCfg);
    }

    @Override
    public boolean exactData() {
        return shareXcx != null;
    }

    @Override
    public String getImg() {
        // Requires exactData to be true, since shareXcx is dereferenced.
        return shareXcx.getXcxImgLink();
    }

    @Override
    public String getCopywriteId() {
        return null;
    }

    @Override
    public String getCustomLink() {
        return null;
    }

    /**
     * Declared as a non-static inner class, so an instance made with new needs an enclosing
     * BaseShareCfgXcx. multContent is the only field exposed directly instead of through
     * accessors.
     */
    public class ShareXcxBean {
        private String shareLink;
        private String xcxId;
        private String xcxName;
        private String xcxContent;
        private int xcxImgId;
        private String xcxImgLink;
        private int xcxType;

        public String multContent;

        public String getXcxId() {
            return xcxId;
        }

        public void setXcxId(String xcxId) {
            this.xcxId = xcxId;
        }

        public String getXcxName() {
            return xcxName;
        }

        public void setXcxName(String xcxName) {
            this.xcxName = xcxName;
        }

        public String getXcxContent() {
            return xcxContent;
        }

        public void setXcxContent(String xcxContent) {
            this.xcxContent = xcxContent;
        }

        public int getXcxImgId() {
            return xcxImgId;
        }

        public void setXcxImgId(int xcxImgId) {
            this.xcxImgId = xcxImgId;
        }

        public String getXcxImgLink() {
            return xcxImgLink;
        }

        public void setXcxImgLink(String xcxImgLink) {
            this.xcxImgLink = xcxImgLink;
        }

        public int getXcxType() {
            return xcxType;
        }

        public void setXcxType(int xcxType) {
            this.xcxType = xcxType;
        }

        public String getShareLink() {
            return shareLink;
        }

        public void setShareLink(String shareLink) {
            this.shareLink = shareLink;
        }
    }
}
