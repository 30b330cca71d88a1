package com.dalsalia.protostar.util.share;

import com.dalsalia.protostar.util.share.module.BtnShareData;

/**
 * One share channel (system, WeChat, QQ); ShareUtil picks the method from the button's content type.
 * Each method reports its outcome to the channel's ShareCallback.
 */
public interface BaseShare {
    void shareImage(BtnShareData btnShareData);

    void shareText(BtnShareData btnShareData);

    void shareUrl(BtnShareData btnShareData);

    void shareMiniProgram(BtnShareData btnShareData);

    void shareDynamicUrl(BtnShareData btnShareData);
}
