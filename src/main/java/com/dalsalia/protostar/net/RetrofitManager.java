package com.dalsalia.protostar.net;

import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.net.service.BindipService;
import com.dalsalia.protostar.net.service.DomainService;
import com.dalsalia.protostar.net.service.LogUploadService;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.HttpMgr;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services on the app server's host, {@link GameConfig#H5domain}. The
 * services are built again when that host changes (the debug screen changes it at run time).
 * Service paths that start with "/" resolve against the host root, other ones against
 * {@link #DOMAIN_API}.
 */
public class RetrofitManager {
    /** Host of the app server, e.g. http://127.0.0.1:8080 (no trailing slash). */
    public static String DOMAIN;
    /** Base of the server's plain API calls: DOMAIN + "/api/". */
    public static String DOMAIN_API;

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private static RetrofitManager sInstance;

    private final OkHttpClient mPlainClient;
    private final OkHttpClient mSignedClient;
    private String mBuiltFor;
    private DomainService mDomainService;
    private LogUploadService mLogUploadService;
    private BindipService mBindipService;

    static {
        syncDomain();
    }

    private RetrofitManager() {
        mPlainClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        mSignedClient = mPlainClient.newBuilder().addInterceptor(new SignInterceptor()).build();
    }

    public static synchronized RetrofitManager getInstance() {
        if (sInstance == null) {
            sInstance = new RetrofitManager();
        }
        sInstance.rebuildIfHostChanged();
        return sInstance;
    }

    private static void syncDomain() {
        String host = GameConfig.H5domain == null ? "" : GameConfig.H5domain.trim();
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        DOMAIN = host;
        DOMAIN_API = host + "/api/";
    }

    private void rebuildIfHostChanged() {
        if (mBuiltFor != null && mBuiltFor.equals(GameConfig.H5domain)) {
            return;
        }
        syncDomain();
        mBuiltFor = GameConfig.H5domain;
        Retrofit signed = new Retrofit.Builder()
                .baseUrl(DOMAIN_API)
                .client(mSignedClient)
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mDomainService = signed.create(DomainService.class);
        mLogUploadService = signed.create(LogUploadService.class);
        mBindipService = signed.newBuilder().client(mPlainClient).build().create(BindipService.class);
    }

    /** The app server's API. */
    public DomainService getDefautService() {
        return mDomainService;
    }

    /** Upload of the help log file. */
    public LogUploadService getLogUploadService() {
        return mLogUploadService;
    }

    /** Ranged downloads of full URLs, sent without the app's signed headers. */
    public BindipService getBindipService() {
        return mBindipService;
    }

    /** Adds the signed X-QP-* headers of the current user to each request that lacks them. */
    private static class SignInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (request.header("X-QP-Signature") != null) {
                return chain.proceed(request);
            }
            UserInfoDataBean user = DataMgr.getInstance().getUserInfoData();
            String gid = user == null ? "" : "" + user.gid;
            String token = user == null ? "" : user.accessToken;
            String userId = user == null ? "" : "" + user.userId;
            Map<String, String> headers = HttpMgr.getCommonHeaderMap(request.url().toString(),
                    GameConfig.appId, request.method(), gid, token, userId);
            Request.Builder builder = request.newBuilder();
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
            return chain.proceed(builder.build());
        }
    }

    /**
     * Sends a String body as it is (JSON text) and hands a String answer back as its raw text,
     * where Gson would quote or parse them.
     */
    private static class StringConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                Retrofit retrofit) {
            return type == String.class ? (Converter<ResponseBody, String>) ResponseBody::string : null;
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return type == String.class
                    ? (Converter<String, RequestBody>) value -> RequestBody.create(JSON, value) : null;
        }
    }
}
