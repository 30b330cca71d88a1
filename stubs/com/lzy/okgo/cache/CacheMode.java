// Stand-in for the OkGo HTTP library: how a request uses the response cache.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Never reads or writes the cache. */
    NO_CACHE,
    /** Stores each successful response; when the request fails the stored one is used instead. */
    REQUEST_FAILED_READ_CACHE
}
