package jp.co.quarenia.musenavi;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.co.quarenia.musenavi.activity.SplashActivity;

/**
 * The start: runs the app in its host (README: "Start"). Opens the activity named by the system
 * property "start" (SplashActivity when it is not given), prints each screen reached and saves its
 * screenshot under target/screens/. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws ClassNotFoundException {
        AppHost.verbose = true;
        // Absent or empty means SplashActivity. Otherwise the fully qualified name of an Activity
        // subclass is needed, or forName or asSubclass throws.
        String start = System.getProperty("start", "");
        AppHost.launch(start.isEmpty() ? SplashActivity.class : Class.forName(start).asSubclass(Activity.class));
    }
}
