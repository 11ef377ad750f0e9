/*
 * Pins down three rules with fixed inputs: CalendarUtil's date-range check for a validity period,
 * QrUtil's time window around a QR code's read time, and VoiceCommandUtil's match of spoken text
 * against stored command phrases. The voice test writes two commands through VoiceCommandDAO and
 * clears the cached list so the lookup reads those rows.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import jp.co.quarenia.musenavi.dao.VoiceCommandDAO;
import jp.co.quarenia.musenavi.entity.ExpirationDateTable;
import jp.co.quarenia.musenavi.entity.VoiceCommandTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the download filter, QR check-in and voice commands rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void containExpirationDate() {
        ExpirationDateTable open = new ExpirationDateTable("open");
        // An empty from date leaves the period unbounded, so any date passes.
        open.setExpiration_date_from("");
        assertTrue(CalendarUtil.containExpirationDate("2024-03-05", open));

        ExpirationDateTable march = new ExpirationDateTable("march");
        march.setExpiration_date_from("2024-03-01");
        march.setExpiration_date_to("2024-03-31");
        // Both ends are inclusive: March 1 and March 31 pass, the day before and the day after
        // fail, and an empty date fails against a bounded period.
        assertTrue(CalendarUtil.containExpirationDate("2024-03-01", march));
        assertTrue(CalendarUtil.containExpirationDate("2024-03-31", march));
        assertFalse(CalendarUtil.containExpirationDate("2024-02-29", march));
        assertFalse(CalendarUtil.containExpirationDate("2024-04-01", march));
        assertFalse(CalendarUtil.containExpirationDate("", march));
    }

    @Test
    public void qrCheckExpiration() {
        long minute = 60_000L;
        long now = System.currentTimeMillis();
        // Window: 3 minutes before the read time to 3 minutes after read time + 15 minutes.
        assertTrue(QrUtil.checkExpiration(qrTime(now - 10 * minute), 15));
        // Read 5 minutes ahead: the window opens at now plus 2 minutes, so now is too early.
        assertFalse(QrUtil.checkExpiration(qrTime(now + 5 * minute), 15));
        // Read 20 minutes ago: the window closes at now minus 2 minutes (-20 + 15 + 3), so now is
        // too late.
        assertFalse(QrUtil.checkExpiration(qrTime(now - 20 * minute), 15));
        // A missing time or missing validity minutes gives false rather than an exception.
        assertFalse(QrUtil.checkExpiration(null, 15));
        assertFalse(QrUtil.checkExpiration(qrTime(now), null));
    }

    @Test
    public void voiceCommandMatchesAllWordsOfOneAlternative() {
        Context context = RuntimeEnvironment.getApplication();
        VoiceCommandTable next = new VoiceCommandTable("VC1");
        next.setCommand("next");
        // Alternatives are comma-separated; the asserts below pass when every word of one
        // alternative appears in the speech, in any order or case and next to punctuation.
        next.setVoice_command("Next Work,go forward");
        VoiceCommandTable map = new VoiceCommandTable("VC2");
        map.setCommand("map");
        map.setVoice_command("show map");
        VoiceCommandDAO.insertOrUpdate(context, Arrays.asList(next, map));
        // Clears the process-wide cache so getVoiceCommand reads the rows just inserted.
        VoiceCommandUtil.setVoiceCommandList(null);

        assertEquals("next", VoiceCommandUtil.getVoiceCommand(context, "please GO to the next one, Forward").getCommand());
        assertEquals("next", VoiceCommandUtil.getVoiceCommand(context, "NEXT WORK").getCommand());
        assertEquals("map", VoiceCommandUtil.getVoiceCommand(context, "Map, show me").getCommand());
        // Words come from both commands but no alternative is complete: "next" lacks "work" and
        // "map" lacks "show", so nothing matches.
        assertNull(VoiceCommandUtil.getVoiceCommand(context, "next map"));
    }

    private static String qrTime(long millis) {
        // The pattern writes six literal zeros as fractional seconds and a numeric zone offset
        // such as +0900.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.'000000'Z").format(new Date(millis));
    }
}
