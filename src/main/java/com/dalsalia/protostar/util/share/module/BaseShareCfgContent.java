/*
 * Share config variant whose data lives in the shareContent bean. It counts as present only when
 * that bean is set, builds its custom link from the H5 domain and the bean's shareLink path, and
 * always marks the share as complex.
 */
package com.dalsalia.protostar.util.share.module;

import com.dalsalia.protostar.util.share.BaseShareCfg;
import com.dalsalia.protostar.util.share.ShareManager;

public class BaseShareCfgContent extends BaseShareCfg {

    public BaseShareCfgContent(BaseShareCfg baseShareCfg) {
        super(baseShareCfg);
    }

    public static  class ShareContentBean {
        public String content;
        public String shareLink;
        public int contentType;

        public String dotId;
        public String activityName;
        public String multContent;

    }

    @Override
    public boolean exactData() {
        return shareContent != null;
    }

    @Override
    public String getCustomLink() {
        // Requires exactData to be true, since shareContent is dereferenced; domain D and
        // shareLink "p" give "D/p".
        return ShareManager.getInstance().getH5Domain() +"/"+ shareContent.shareLink;
    }

    @Override
    public String getCopywriteId() {
        return shareContent.dotId;
    }

    @Override
    public boolean complexShare() {
        return true;
    }
}
