package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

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
                events.add("stop");
            }
        });
        BluetusReceiveServiceForLe.setSearchTimeMillisForForeground(10);
        BluetusReceiveServiceForLe.setDelayTimeMillisForForeground(10);
        ServiceController<BluetusReceiveServiceForLe> controller = Robolectric.buildService(BluetusReceiveServiceForLe.class, new Intent());
        controller.create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();

        assertEquals("[start 1001, stop]", events.toString());
        BluetusReceiveServiceForLe.setOnChangeBluetusServiceStateListener(null);
    }
}
