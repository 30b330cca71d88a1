/*
 * Starts the app as the platform would and reports what its first screen shows. An AppServer is
 * started once for the class and shut down after it, so the app's requests have a server to reach.
 * start() checks MyApp and its mContext, then resolves the launcher activity through the package
 * manager and builds it. It idles the main looper, prints the visible texts with printTexts, then
 * lays the window out at 1080x1920 and draws it into a bitmap saved as a PNG. Native graphics mode
 * gives real pixels to that drawing.
 */
package com.dalsalia.protostar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.app.MyApp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start runner: runs the app as Android would (MyApp, then the manifest's launcher activity),
 * prints the texts on its window and saves target/start.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Shared by the class; startServer sets it before the test and stopServer shuts it down.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.startForApp();
        System.out.println("App server stand-in at " + server.url());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void start() throws Exception {
        // Robolectric creates the manifest's application class, so the cast throws
        // ClassCastException if that class is not MyApp.
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        System.out.println("MyApp started: " + app.getPackageName() + ", mContext set: " + (MyApp.mContext == app));
        // Matches MAIN/LAUNCHER activities and limits the search to the app's own package.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // With no launcher activity the test ends and passes, having started only the application.
        if (found.isEmpty()) {
            System.out.println("No launcher activity is built yet: started MyApp alone.");
            return;
        }
        // If several activities match, the first one resolved is started.
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        // setClassName targets the resolved activity explicitly; setup() runs create, start and
        // resume.
        Activity activity = Robolectric.buildActivity(type, new Intent(launcher).setClassName(app, name)).setup().get();
        // Runs work posted during start-up so the window's content is in place before it is read.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + name + "; texts on its window:");
        printTexts(root);
        // Exact 1080x1920 measure specs followed by layout give every view its size; without them
        // the decor view would draw with zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Saved under the basedir system property when the build sets it, otherwise under the
        // working directory.
        File png = new File(System.getProperty("basedir", "."), "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE along with its whole subtree, and
     * prints each non-empty TextView text indented by two spaces.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
