/*
 * Starts the LE receive service once with 10 ms search and delay times, and checks that its state
 * listener reported exactly one start, with code 1001. The listener, the timings and the loop flag
 * are all set through static setters, so they are set before the service is built and the listener
 * is cleared at the end.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.listener.OnChangeBluetusServiceStateListener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetusReceiveServiceForLeTest {

    @Test
    public void oneStartRunsOneSearch() {
        final List<String> events = new ArrayList<>();
        BluetusReceiveServiceForLe.setOnChangeBluetusServiceStateListener(new OnChangeBluetusServiceStateListener() {
            @Override
            public void onStartBluetusReceiveService(String code, String message) {
                events.add("start " + code);
            }

            @Override
            public void onStopBluetusReceiveService() {
            }
        });
        BluetusReceiveServiceForLe.setSearchTimeMillisForForeground(10);
        BluetusReceiveServiceForLe.setDelayTimeMillisForForeground(10);
        Robolectric.buildService(BluetusReceiveServiceForLe.class, new Intent()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // ends the search thread at its next cycle
        BluetusReceiveServiceForLe.setIsContinueSearchLoop(false);

        assertEquals("[start 1001]", events.toString());
        // Clearing the static listener keeps later tests from adding to this test's list.
        BluetusReceiveServiceForLe.setOnChangeBluetusServiceStateListener(null);
    }
}
