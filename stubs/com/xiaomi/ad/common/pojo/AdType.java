// Stand-in for the Xiaomi Mimo ad SDK's ad kinds.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_BANNER,
    AD_SPLASH,
    AD_REWARDED_VIDEO
}
