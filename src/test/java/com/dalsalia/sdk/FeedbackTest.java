/*
 * Tests that Feedback.openQiyu, given an activity, starts the Qiyu ServiceMessageActivity with the
 * source extra set; an AppServer runs for the class's lifetime.
 */
package com.dalsalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalsalia.appserver.AppServer;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @Test
    public void openQiyuOpensCustomerServiceFromTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Feedback.openQiyu(activity);

        // Robolectric records the start without launching, so the next started activity is the one
        // openQiyu asked for.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceMessageActivity.class.getName(), started.getComponent().getClassName());
        // The source extra must read "Activity" when the caller is a plain Activity.
        assertEquals("Activity", started.getStringExtra(ServiceMessageActivity.EXTRA_SOURCE));
    }
}
