package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the SDK sample screens: open a screen, press a button, read what it shows. */
final class SampleScreens {

    /**
     * Static helpers only.
     */
    private SampleScreens() {
    }

    /** Opens the screen and waits until the client it initializes is ready. */
    static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // setup() only starts the screen's initialize. Its answer arrives later, on another
        // thread.
        waitFor(RKZClient::isInitialized);
        return activity;
    }

    /** Initializes the client as the screens do, for the screens that expect it done. */
    static void initialize() {
        // The listener is ignored. The wait below fails after 5 s if the client never becomes
        // initialized.
        RKZClient.getInstance().initialize(RuntimeEnvironment.getApplication(), Define.TEST_TENANT_KEY, (ok, status) -> { });
        waitFor(RKZClient::isInitialized);
    }

    /** Presses the button and returns the lines its answer put into {@code contents}. */
    static String press(Activity activity, int button) {
        ViewGroup contents = activity.findViewById(R.id.contents);
        // Clearing first means only this press's answer can end the wait. Rows left from an
        // earlier press would end it at once.
        contents.removeAllViews();
        activity.findViewById(button).performClick();
        waitFor(() -> contents.getChildCount() > 0);
        return lines(contents);
    }

    static String lines(ViewGroup group) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child must be a TextView, or the cast throws. Each line ends in '\n', so an
            // empty group gives "".
            b.append(((TextView) group.getChildAt(i)).getText()).append('\n');
        }
        return b.toString();
    }

    /** Runs the main looper until the condition holds (server calls answer on worker threads). */
    static void waitFor(BooleanSupplier condition) {
        // 5 s in all. The condition is checked after each idle, before the deadline, so a late
        // answer still counts.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Sleeping lets the worker threads progress. Their posted results run on the next
                // idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
