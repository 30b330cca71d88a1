/*
 * Empty holder class whose only member is a private log tag.
 */
package com.dalsalia.protostar.login.util.weiwang

/**
 *  description : 微网配置
 */
class WeLinkConfigUtils {
    companion object {
        private val TAG: String = WeLinkConfigUtils::class.java.simpleName
    }
}
