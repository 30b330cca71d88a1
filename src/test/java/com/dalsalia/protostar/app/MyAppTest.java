/*
 * Checks MyApp's static state against the activity lifecycle. mContext is the application;
 * activities lists live activities with the newest last; isRunInBackground turns true once the
 * only remaining started activity stops.
 */
package com.dalsalia.protostar.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @Test
    public void followsTheActivityStackAndTheForeground() {
        assertSame(RuntimeEnvironment.getApplication(), MyApp.mContext);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(second.get(), MyApp.activities.get(MyApp.activities.size() - 1));
        assertFalse(MyApp.isRunInBackground);

        // Destroying the second activity removes it, and the still-resumed first one is the last
        // entry again.
        second.pause().stop().destroy();
        assertEquals(first.get(), MyApp.activities.get(MyApp.activities.size() - 1));
        assertFalse(MyApp.isRunInBackground);
        // Stopping the last started activity marks the app as in the background.
        first.pause().stop();
        assertTrue(MyApp.isRunInBackground);
        first.destroy();
        assertTrue(MyApp.activities.isEmpty());
    }
}
