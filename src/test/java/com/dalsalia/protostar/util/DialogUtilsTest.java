package com.dalsalia.protostar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.common.webview.WebViewActivity;
import com.dalsalia.protostar.home.activity.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The privacy-policy dialog of DialogUtils as the splash opens it on the first run: what it says,
 * its links to the two documents, and that it cannot be put aside without a choice. (Agree and
 * disagree are checked from the start in home/HomeActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    /** The texts a person sees on the view. */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A click on the link opens the in-app browser on that page of the app's host. */
    private static void assertOpensPage(HomeActivity home, View link, String path, String title) {
        link.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + path, page.getExtras().getString("url"));
        assertEquals(title, page.getStringExtra("title"));
    }

    @Test
    public void privacyDialogOfTheFirstStartShowsItsTermsOpensBothDocumentsAndWaitsForAChoice() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, HomeActivity.class.getName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
        ShadowLooper.idleMainLooper();
        HomeActivity home = controller.get();
        Dialog dialog = DialogUtils.dialogList.get("showPrivacyPolicyDialog");
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        List<String> shown = new ArrayList<>();
        texts(dialog.findViewById(R.id.tv_agree).getRootView(), shown);
        assertEquals(Arrays.asList("用户协议与隐私政策", app.getString(R.string.privacy_content), "阅读完整的", "《用户协议》", "和",
                "《隐私政策》", "不同意并退出", "同意并继续"), shown);

        while (shadowOf(home).getNextStartedActivity() != null) {
            // Drops what the start opened (the permission request).
        }
        assertOpensPage(home, dialog.findViewById(R.id.tv_privacy_policy_agreement), "/h5/agreement/user.html", "用户协议");
        assertOpensPage(home, dialog.findViewById(R.id.tv_privacy_policy), "/h5/agreement/privacy.html", "隐私政策");

        // Back leaves it up: only agree or disagree closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        controller.pause().stop().destroy();
    }
}
