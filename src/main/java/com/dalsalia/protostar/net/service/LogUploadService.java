package com.dalsalia.protostar.net.service;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Upload of log files. Each map key is a part name (Logger puts the file name in it too).
 */
public interface LogUploadService {
    /**
     * 上传日志文件
     */
    @Multipart
    @POST("/logcollector/v2/log/file")
    Observable<String> uploadLog(@PartMap Map<String, RequestBody> parts);
}
