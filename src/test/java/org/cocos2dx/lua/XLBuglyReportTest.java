/*
 * Builds LoginVerifyActivity with a phone extra, passes phoneLogin a result that was built by
 * hand, and checks what CrashReport then holds as user data for the application. The gid is
 * expected as text under userGID and the nick name under userNickName. A local AppServer is
 * started once for the class and shut down afterwards.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.login.activity.loginverify.LoginVerifyActivity;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XLBuglyReportTest {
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
    public void phoneLoginPutsTheUserIntoBuglyUnderItsKeys() {
        Application app = RuntimeEnvironment.getApplication();
        LoginVerifyActivity activity = Robolectric.buildActivity(LoginVerifyActivity.class,
                new Intent(app, LoginVerifyActivity.class).putExtra("phone", "13800000002")).setup().get();
        UserInfoResultBean result = new UserInfoResultBean();
        // data has to exist before its fields are set, and the bean is filled directly here
        // instead of being parsed from a response.
        result.data = new UserInfoDataBean();
        result.data.userId = 7;
        // The gid is stored as a number but expected back as the string "4242", because it is read
        // through getUserData as text.
        result.data.gid = 4242;
        result.data.nickName = "小明";

        // Called directly on the built activity with no request made first, so only the handling
        // of a finished result is covered.
        activity.phoneLogin(result);

        assertEquals("4242", CrashReport.getUserData(app, "userGID"));
        assertEquals("小明", CrashReport.getUserData(app, "userNickName"));
    }
}
