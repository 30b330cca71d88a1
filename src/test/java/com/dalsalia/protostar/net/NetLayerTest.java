/*
 * Checks how calls made through Rx.domain() and the TransformUtils transforms reach an
 * ExceptionObserver. Server error codes, HTTP errors and network failures each arrive as an
 * ApiException with a code and a display message. An expired token fails one call while a token
 * refresh runs in the background. A change of GameConfig.H5domain moves the services to a new
 * host. result() waits with await until onNext or onError has stored something, and each test
 * starts with DataMgr cleared.
 */
package com.dalsalia.protostar.net;

import static com.dalsalia.protostar.util.DataMgrTest.await;
import static com.dalsalia.protostar.util.DataMgrTest.storedGuest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;

import io.reactivex.Observable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The rules of the Retrofit/Rx layer against the server stand-in: errors, token expiry, host changes. */
@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {
    private static AppServer server;
    private Application app;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DataMgr.getInstance().clear(app);
    }

    /** Subscribes as the presenters do and returns what reached the ExceptionObserver: the item or the ApiException. */
    private static <T> Object result(Observable<T> call) throws InterruptedException {
        // A call that completes without an item and without an error leaves this null, so the wait
        // would not succeed.
        AtomicReference<Object> got = new AtomicReference<>();
        call.subscribe(new ExceptionObserver<T>() {
            @Override
            public void onNext(T data) {
                got.set(data);
            }

            @Override
            protected void onError(ApiException ex) {
                got.set(ex);
            }
        });
        await(() -> got.get() != null);
        return got.get();
    }

    private static Observable<KvBean.DataBean> kv(String key) {
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        // The type argument makes the result an Observable of KvBean.DataBean, which is what the
        // tests cast to.
        return Rx.domain().getKv(map).compose(TransformUtils.<KvBean.DataBean>dataSchedulers());
    }

    private static void assertFailed(int code, String message, Object result) {
        // The result's string is the failure message, so an unexpected item shows up in the
        // report.
        assertTrue(String.valueOf(result), result instanceof ApiException);
        assertEquals(code, ((ApiException) result).getCode());
        assertEquals(message, ((ApiException) result).getDisplayMessage());
    }

    @Test
    public void errCodesAndHttpErrorsReachOnErrorAsApiExceptions() throws Exception {
        // Three kinds of failure: a missing key, an error code in the body for finishGuide with no
        // stored user (setUp cleared DataMgr), and HTTP 404 for an unknown path. Each has its own
        // display message.
        assertFailed(404, "没有配置: noSuchKey", result(kv("noSuchKey")));
        Map<String, String> map = new HashMap<>();
        map.put("appId", GameConfig.appId);
        assertFailed(1002, "用户不存在", result(Rx.domain().finishGuide(map).compose(TransformUtils.jsonSchedulers())));
        assertFailed(404, "网络错误", result(Rx.domain().getRequest(server.url() + "/no/such/path")
                .compose(TransformUtils.<String>defaultSchedulers())));
    }

    @Test
    public void anExpiredTokenFailsTheCallAndRefreshesSoTheRetryPasses() throws Exception {
        UserInfoDataBean guest = storedGuest(app, "expired-device");
        String expired = guest.accessToken;
        server.expireToken(guest.userId);

        // The first call after expiry fails with TOKEN_EXPIRED. Because the refresh runs in the
        // background, the test waits for the stored token to change and checks it against the
        // server's before retrying.
        assertFailed(TransformUtils.TOKEN_EXPIRED, "token已过期", result(kv("stepBasics")));
        await(() -> !expired.equals(DataMgr.getInstance().getUserInfoData().accessToken));
        assertEquals(server.user(guest.userId).accessToken, DataMgr.getInstance().getUserInfoData().accessToken);
        assertTrue(result(kv("stepBasics")) instanceof KvBean.DataBean);
    }

    @Test
    public void servicesFollowAHostChange() throws Exception {
        AppServer other = AppServer.start();
        try {
            other.putKv("stepBasics", "{\"median\":1234}");
            // After H5domain changes, getInstance() uses the new host, as DOMAIN shows.
            GameConfig.H5domain = other.url() + "/";
            RetrofitManager.getInstance();
            assertEquals(other.url(), RetrofitManager.DOMAIN);
            assertEquals("{\"median\":1234}", ((KvBean.DataBean) result(kv("stepBasics"))).val);
            // With the other server shut down, the call fails with NETWORK_ERROR instead of going
            // back to the first host.
            other.shutdown();
            assertEquals(ApiException.NETWORK_ERROR, ((ApiException) result(kv("stepBasics"))).getCode());
        } finally {
            // Restoring the domain in finally keeps later tests on the class server even when an
            // assertion fails; the last check shows the services follow it back.
            GameConfig.H5domain = server.url();
        }
        assertTrue(result(kv("stepBasics")) instanceof KvBean.DataBean);
    }
}
