package com.dalsalia.huyusdk.base;

import java.util.Map;

/**
 * One loaded ad of any kind. The extra map carries what the ad tells about itself (title, desc,
 * image_url, download_url, package_name ...); it goes out with the ad's show and click reports.
 */
public interface IAD {
    Map<String, Object> getExtra();

    void setExtra(Map<String, Object> extra);
}
