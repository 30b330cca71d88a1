/*
 * Tests ShareUtil's share paths under Robolectric against a local AppServer, with WXAPIFactory
 * shadowed so that WeChat answers every call and each request sent to it is recorded. Each test
 * builds a ShareUtil for a button and calls share(). It then polls, idling the main looper, until
 * the WeChat request, the chooser intent or the QQ activity-for-result shows up. A button's config
 * comes either from the server or from preferences written first by storeButtonConfig.
 * ShareManager.sShareCycleDialog is the static handle that tests read after a share is answered,
 * and it is reset before each test.
 */
package com.dalsalia.protostar.util.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.shared.xsdk.WXInterface;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lua.ConstString;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Shares started from ShareUtil reach WeChat, the system share sheet and QQ. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareUtilTest.ShadowWXAPIFactory.class, instrumentedPackages = {"com.tencent.mm.opensdk.openapi"})
public class ShareUtilTest {
    // Shared by all tests of the class, started before the first and shut after the last.
    private static AppServer server;
    private Activity mActivity;

    /** WeChat installed: the API object records what is sent to it. */
    @Implements(WXAPIFactory.class)
    public static class ShadowWXAPIFactory {
        /**
         * Static because the shadow's createWXAPI is static; a copy-on-write list so that await
         * can read it while the share code adds to it.
         */
        static final List<BaseReq> sent = new CopyOnWriteArrayList<>();

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
            // A dynamic proxy stands for every IWXAPI method at once: only sendReq records
            // anything, and no method reaches a real WeChat.
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
                if (m.getName().equals("sendReq")) {
                    sent.add((BaseReq) args[0]);
                }
                // Boolean methods answer true and int methods 0, so callers that unbox those
                // results get a value; methods with any other return type get null.
                return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null;
            });
        }
    }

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
        // The list outlives a test because it is static, and awaitWeChat reads its first entry, so
        // it must start empty.
        ShadowWXAPIFactory.sent.clear();
        ShareManager.sShareCycleDialog = null; // a dialog an earlier test left open would hold back the next
        // A plain activity is enough to host shares that need no app screen.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void wechatLinkShareUsesTheServersButtonConfigAndThenShowsItsShareCycleTexts() {
        // No config is stored for this button, so it comes from the server.
        new ShareUtil("walk", "inviteBtn", "invite", mActivity).share();
        SendMessageToWX.Req req = awaitWeChat();

        WXWebpageObject page = (WXWebpageObject) req.message.mediaObject;
        // The link points at the server's share page and carries an inviter query parameter.
        assertTrue(page.webpageUrl, page.webpageUrl.startsWith(server.url() + "/h5/share/index.html?inviter="));
        assertEquals("走路也能赚红包", req.message.title);
        assertNotNull(req.message.thumbData);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

        // WeChat answers: the share-cycle dialog offers one of the button's texts to send on.
        WXInterface.onResp(new SendMessageToWX.Resp());
        // WeChat's response is handled through the looper, so the dialog appears only after
        // idling.
        await(() -> ShareManager.sShareCycleDialog != null);
        String text = ((TextView) ShareManager.sShareCycleDialog.findViewById(R.id.tv_contents)).getText().toString();
        // Either of the button's two texts is accepted, so the test does not depend on which one
        // is picked.
        assertTrue(text, Arrays.asList("我在走路领红包，你也来试试吧", "走路就能赚红包，快来和我一起").contains(text));
    }

    @Test
    public void wechatTextShare() {
        // Stored before share() so ShareManager finds this config for the button.
        storeButtonConfig("text", "{k1:2,k3:1,k5:5,shareContent:{content:'一起走路领红包',shareLink:'h5/share/index.html'}}");
        new ShareUtil("walk", "text", "invite", mActivity).share();
        SendMessageToWX.Req req = awaitWeChat();

        assertEquals("一起走路领红包", ((WXTextObject) req.message.mediaObject).text);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
    }

    @Test
    public void wechatImageShareSendsThePosterMergedWithTheQrCode() {
        storeButtonConfig("poster", "{k1:2,k3:2,k5:1,shareImg:{imgLink:'" + server.url() + "/img/poster.png',imgType:2,imgContent:'h5/share/index.html'}}");
        new ShareUtil("walk", "poster", "invite", mActivity).share();
        SendMessageToWX.Req req = awaitWeChat();

        // The QR image is fetched from the server before the poster and the code are merged into
        // the sent image.
        assertTrue(server.requests().contains("GET /img/qr.png"));
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
    }

    @Test
    public void systemShareStartsTheChooserWithTheLink() {
        storeButtonConfig("system", "{k1:1,k3:0,k5:2,shareLink:{linkTitle:'t',linkContent:'c',linkType:1,shareLink:'http://127.0.0.1/invite'}}");
        // One-element arrays let the callback lambda record the result, since a lambda cannot
        // assign a local variable.
        boolean[] result = new boolean[1];
        new ShareUtil("walk", "system", "invite", mActivity).setCallback((ok, error, msg) -> result[0] = ok).share();
        // Peeks without consuming, so the next line still gets the chooser.
        await(() -> shadowOf(mActivity).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://127.0.0.1/invite", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(result[0]);
    }

    @Test
    public void qqShareHandsTheShortLinkToQqAndQqsAnswerToTheHomeScreenReachesTheShare() {
        // The home activity is needed because QQ's result is delivered through it back to the
        // share.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            HomeActivity home = controller.get();
            // With the QQ package installed, the share treats QQ as present on the device.
            installQq(home);
            // Granted up front so that no permission request takes the place of the QQ request.
            shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean[] result = new boolean[1];
            // The server's earnings share button goes to QQ.
            new ShareUtil("PuhrBRNO", "CR1riYfC", "5", home).setCallback((ok, error, msg) -> result[0] = ok).share();
            // The home screen's own requests (permissions ...) come first.
            org.robolectric.shadows.ShadowActivity.IntentForResult[] started = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
            // Consumes started-for-result activities until one with request code 10103 appears;
            // the assignment inside the lambda keeps that one for the checks below.
            await(() -> (started[0] = shadowOf(home).getNextStartedActivityForResult()) != null && started[0].requestCode == 10103);
            Uri uri = started[0].intent.getData();
            assertEquals("mqqapi://share/to_fri", uri.getScheme() + "://" + uri.getAuthority() + uri.getPath());
            assertEquals("我的徒弟帮我赚了红包", uri.getQueryParameter("title"));
            assertTrue(uri.getQueryParameter("targetUrl"), uri.getQueryParameter("targetUrl").startsWith(server.url() + "/s/"));

            // Delivers RESULT_OK for the QQ intent through the home activity, so the share's
            // callback reports success.
            shadowOf(home).receiveResult(started[0].intent, Activity.RESULT_OK, new Intent());
            assertTrue(result[0]);
            // The share-cycle dialog sends the text on through QQ.
            await(() -> ShareManager.sShareCycleDialog != null);
            assertEquals("去QQ告诉他", ((TextView) ShareManager.sShareCycleDialog.findViewById(R.id.btn_open)).getText().toString());
        } finally {
            // Runs even on failure so the home screen does not leak into later tests.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aQqShareWhoseStoragePermissionIsDeniedEndsAsAFailure() {
        // The storage permission is not granted here, so the share first asks for it.
        installQq(mActivity);
        Boolean[] result = new Boolean[1];
        new ShareUtil("PuhrBRNO", "CR1riYfC", "5", mActivity).setCallback((ok, error, msg) -> result[0] = ok).share();
        // The user denies the storage permission the system asks for.
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        await(() -> (asked[0] = shadowOf(mActivity).getNextStartedActivityForResult()) != null);
        String[] names = asked[0].intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(names));
        // The fragment found by this tag owns the request; passing PERMISSION_DENIED to it plays
        // the user's refusal.
        mActivity.getFragmentManager().findFragmentByTag("iruobin.permission.request")
                .onRequestPermissionsResult(asked[0].requestCode, names, new int[]{PackageManager.PERMISSION_DENIED});
        // A Boolean array tells a callback that never ran (null) apart from a reported failure.
        assertEquals(Boolean.FALSE, result[0]);
    }

    @Test
    public void inReviewModeAShareUsesTheFixedButtonConfig() {
        // The flag is static, so it is set back in finally to keep other tests unaffected.
        ConstString.isTiShen = true;
        try {
            // The server's own config of this button goes to QQ; the fixed one is a WeChat link.
            new ShareUtil("PuhrBRNO", "CR1riYfC", "5", mActivity).share();
            // A WeChat link request for a button whose server config goes to QQ shows that the
            // fixed config was used.
            SendMessageToWX.Req req = awaitWeChat();
            assertEquals("走路也能赚红包", req.message.title);
        } finally {
            ConstString.isTiShen = false;
        }
    }

    // Only the package name is set, which is enough for the shadow package manager to list QQ as
    // installed.
    private static void installQq(Context context) {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(context.getPackageManager()).installPackage(qq);
    }

    /** A button config as ShareManager keeps it from the server (the stand-in serves link configs only). */
    private static void storeButtonConfig(String buttonId, String json) {
        // Written under "btn_walk_" plus the button id in ShareManager's preferences; commit
        // writes synchronously, so the config is in place before share() reads it.
        MyApp.mContext.getSharedPreferences("share_manager", Context.MODE_PRIVATE).edit()
                .putString("btn_walk_" + buttonId, json).commit();
    }

    // Returns the first recorded request, cast to SendMessageToWX.Req, which is what every WeChat
    // share in these tests sends.
    private static SendMessageToWX.Req awaitWeChat() {
        await(() -> !ShadowWXAPIFactory.sent.isEmpty());
        return (SendMessageToWX.Req) ShadowWXAPIFactory.sent.get(0);
    }

    // Polls for up to 10 seconds, idling the main looper between checks.
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so that callers need not declare InterruptedException.
                throw new AssertionError(e);
            }
        }
    }
}
