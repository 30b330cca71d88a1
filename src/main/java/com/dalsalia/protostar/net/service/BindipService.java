package com.dalsalia.protostar.net.service;

import io.reactivex.Observable;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Downloads of full URLs, streamed so large files are not held in memory.
 */
public interface BindipService {
    /**
     * @param range Range header, e.g. "bytes=1000-"
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Header("Range") String range, @Url String url);
}
