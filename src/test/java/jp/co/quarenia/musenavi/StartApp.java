package jp.co.quarenia.musenavi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.co.quarenia.musenavi.activity.SplashActivity;

/**
 * The start: runs the app in its host (README: "Start"). Prints each screen reached and saves its
 * screenshot under target/screens/. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() {
        AppHost.verbose = true;
        AppHost.launch(SplashActivity.class);
    }
}
