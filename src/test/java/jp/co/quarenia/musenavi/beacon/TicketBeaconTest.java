/*
 * Drives the main screen's tickets tab through Robolectric and checks that each ticket's status
 * follows the RSSI of its venue's beacon. The test opens the main screen with location refused and
 * waits for the tickets to load. Visitor then allows the later location request, and the test
 * confirms that a new LE scan callback appeared. Advertisements with chosen RSSI values are pushed
 * through every registered callback. The main looper's clock is then advanced to show the status
 * falling back once the beacon has gone unheard long enough. The opened activity is the only state
 * kept between steps, and it is finished after the test.
 */
package jp.co.quarenia.musenavi.beacon;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.os.Looper;

import jp.co.quarenia.musenavi.AppHost;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.adapter.TicketRecyclerViewAdapter;
import jp.co.quarenia.musenavi.api.ticket.model.TicketSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tickets tab: a ticket is usable only while its venue's iBeacon is in range. */
@RunWith(RobolectricTestRunner.class)
public class TicketBeaconTest {

    /**
     * Null until openMain returns, so tearDown only finishes a screen that was actually opened.
     */
    private Activity main;

    @After
    public void tearDown() {
        if (main != null) {
            main.finish();
        }
    }

    /** Each ticket's name and status as the list holds them. */
    private static List<String> tickets(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (TicketSet ticket : ((TicketRecyclerViewAdapter) list.getAdapter()).getTickets()) {
            // Joins name and status with a bar, so a usable ticket reads as its name followed by
            // |USABLE. Rows keep the adapter's order, so the list comparisons also check ordering.
            rows.add(ticket.getShowname() + "|" + ticket.getStatus());
        }
        return rows;
    }

    @Test
    public void ticketIsUsableWhileTheVenueBeaconIsInRange() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        main = AppHost.openMain();
        // The prompts raised on opening are refused, so the location request awaited further down
        // is a separate, later one.
        Visitor.answer(main, false); // location refused at the start
        main.getWindow().getDecorView().findViewWithTag(MainActivity.TAB_ITEM_ID_5).performClick();
        AppHost.idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 4));
        // With no beacon heard yet, neither unused ticket is usable; the used ticket keeps USED
        // through every step.
        assertEquals(Arrays.asList("企画展「光と色」|UNUSABLE", "常設展|USED", "シアター上映|UNUSABLE"), tickets(list));

        // with its venues' beacons loaded the tab asks for location, to scan; the visitor allows it now
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION};
        assertTrue(AppHost.await(() -> Arrays.equals(location, shadowOf(main).getLastRequestedPermission().requestedPermissions)));
        // Counted before allowing, so the await below proves a new scan callback was registered
        // rather than counting one already there.
        int scans = shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size();
        Visitor.answer(main, true);
        assertTrue(AppHost.await(() -> shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size() > scans));

        // ticket facility 0001: spot 0001, beacon DB000001 (100/1, range -70); 0002: spot 0004 (100/2)
        Visitor.advertise(Visitor.iBeacon(100, 1), -71);
        // -71 is one below the -70 range, so the ticket stays unusable; -70 itself counts as in
        // range, as the next step shows.
        assertEquals(Arrays.asList("企画展「光と色」|UNUSABLE", "常設展|USED", "シアター上映|UNUSABLE"), tickets(list));
        Visitor.advertise(Visitor.iBeacon(100, 1), -70);
        assertEquals(Arrays.asList("企画展「光と色」|USABLE", "常設展|USED", "シアター上映|UNUSABLE"), tickets(list));
        // still heard after 9 s: the 10 s run again from then
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        Visitor.advertise(Visitor.iBeacon(100, 1), -65);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Trace: heard at 0 s and again at 9 s, and now it is 18 s. Only 9 s have passed since the
        // last hearing, still within 10 s.
        assertEquals("企画展「光と色」|USABLE", tickets(list).get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // At 20 s, 11 s have passed since the hearing at 9 s, so the ticket is UNUSABLE again.
        assertEquals(Arrays.asList("企画展「光と色」|UNUSABLE", "常設展|USED", "シアター上映|UNUSABLE"), tickets(list));
        // back in range: usable again
        Visitor.advertise(Visitor.iBeacon(100, 1), -60);
        assertEquals(Arrays.asList("企画展「光と色」|USABLE", "常設展|USED", "シアター上映|UNUSABLE"), tickets(list));
    }
}
