/*
 * Checks QR check-in from end to end. Codes are built the museum's way, as Base64 of a random IV
 * followed by the AES/CBC cipher text of "1 <code> <stamp>" under the app's qr_key, and fed to
 * MainActivity as the scanner's result. The main test first makes the paintings category open only
 * by QR code. It then scans expired, wrongly numbered, wrong-key, badly stamped and foreign codes;
 * each must show a rejection dialog and leave no read date and no contact 0024. A valid code then
 * checks in, and the stored read date is changed to test the lending period. A second test calls
 * QrUtil.checkExpiration directly near the window's edges.
 */
package jp.co.quarenia.musenavi.beacon;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.musenavi.AppHost;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.QrCodeActivity;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.fragment.CategoryParentFragment;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.QrUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * QR check-in from the drawer's QR reader: a code made with the app's qr_key, checked against its
 * window; categories lent by QR code open only within the code's lending period.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCheckInTest {

    /**
     * Opened by the test and finished in tearDown; null if a test never opened it.
     */
    private Activity main;

    @After
    public void tearDown() {
        if (main != null) {
            main.finish();
        }
    }

    /** "yyyy-MM-ddTHH:mm:ss" of the time in UTC, the six fraction digits given, "+0000". */
    private static String stamp(long millis, String fraction) {
        // The T is quoted so it stays a literal letter.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // UTC matches the "+0000" suffix whatever the machine's zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The fraction is appended as given, so stampFractionIsMicroseconds can pass "999999".
        return format.format(new Date(millis)) + "." + fraction + "+0000";
    }

    /** Base64 of a random IV followed by the AES/CBC cipher text of the text, as the QR codes carry it. */
    private static String qr(String text, String base64Key) throws Exception {
        // A fresh 16-byte IV, one AES block, for each code, so the same text gives a different
        // string on every call.
        byte[] iv = new byte[16];
        new java.security.SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is the Base64 text decoded to raw bytes; its length decides the AES key size.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(base64Key, Base64.NO_WRAP), "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
        // IV first, then cipher text, so a reader takes the first 16 bytes as the IV.
        byte[] all = new byte[16 + body.length];
        System.arraycopy(iv, 0, all, 0, 16);
        System.arraycopy(body, 0, all, 16, body.length);
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }

    /** The drawer's QR reader: camera permission granted, the scanner started, the code scanned. */
    private String scan(String contents) {
        // The tap asks for camera permission first; the scanner intent is fetched after
        // Visitor.answer grants it.
        main.findViewById(R.id.read_qr_code).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        Visitor.answer(main, true);
        ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QrCodeActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scanner.requestCode);
        // Returns the contents as if QrCodeActivity had finished with RESULT_OK for the request
        // code checked above.
        shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, contents));
        AppHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Title, message and button texts are joined with "|" so a whole dialog compares as one
        // string. Dismissing it lets tapFirstCategory tell by isShowing whether a new dialog
        // appeared.
        String text = String.join("|", AppHost.texts(dialog.getWindow().getDecorView()));
        dialog.dismiss();
        return text;
    }

    /**
     * Fetches the visitor's contact history of class 0024 (QR check-ins) and blocks until the
     * callback runs. The one-element array lets the lambda set a flag the method can read.
     */
    private static List<ContactHistory> qrCheckIns(Context context) {
        final List<ContactHistory> out = new ArrayList<>();
        final boolean[] done = {false};
        RKZClient.getInstance().getContactHistoryList(PreferenceUtil.getRegistUserAccessToken(context),
                Collections.singletonList(new RKZSearchCondition(RKZSearchCondition.EQUAL, "contact_class_cd",
                        Collections.singletonList("0024"))), null, (list, status) -> {
                    out.addAll(list);
                    done[0] = true;
                });
        // assertTrue fails the test if the callback never arrives before await gives up.
        assertTrue(AppHost.await(() -> done[0]));
        return out;
    }

    /** The first category card of the works tab, tapped; the dialog's texts it brings, or "". */
    private String tapFirstCategory() {
        View card = firstCard(main.findViewById(R.id.content));
        card.performClick();
        AppHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog, or only the one already dismissed, means the tap opened the category
        // directly.
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        String text = String.join("|", AppHost.texts(dialog.getWindow().getDecorView()));
        dialog.dismiss();
        return text;
    }

    /**
     * Depth-first search that returns the first CardView in child order, or null if the tree holds
     * none.
     */
    private static View firstCard(View view) {
        if (view instanceof CardView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View card = firstCard(((ViewGroup) view).getChildAt(i));
                if (card != null) {
                    return card;
                }
            }
        }
        return null;
    }

    @Test
    public void scannedCodeChecksInWithinItsWindowOnly() throws Exception {
        main = AppHost.openMain();
        Visitor.answer(main, true);
        // the facility lends its guide by QR code (qr_code_hearing_limit 1) for the paintings (hearing_limit 1)
        Context context = RuntimeEnvironment.getApplication();
        FacilityTable facility = FacilityDAO.selectAll(context).get(0);
        facility.setQr_code_hearing_limit(1);
        assertTrue(FacilityDAO.insertOrUpdate(context, facility));
        CategoryTable paintings = CategoryDAO.selectByCode(context, "C0001");
        paintings.setHearing_limit(1);
        assertTrue(CategoryDAO.insertOrUpdate(context, paintings));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("WORK");
        // The cards appear only after the tab's content loads, so the test waits for the first
        // one.
        assertTrue(AppHost.await(() -> firstCard(main.findViewById(R.id.content)) != null));
        // Before any scan, tapping the locked category asks for a QR code.
        assertTrue(tapFirstCategory().startsWith("QRコード|QRコードを読み込んでください。|"));

        String key = main.getString(R.string.qr_key);
        long now = System.currentTimeMillis();
        // qr_code_expiration_time 60: the window is 3 minutes before to 63 minutes after the stamp
        String expired = stamp(now - 64 * 60000L, "000000");
        assertEquals("QRコード|このQRコードは有効範囲外です。|OK", scan(qr("1 20002 " + expired, key)));
        // The stamp is inside the window, but 99999 in place of 20002 makes the code invalid
        // rather than out of range.
        assertEquals("QRコード|このQRコードは無効です。|OK", scan(qr("1 99999 " + stamp(now, "000000"), key)));
        // The right text under a different key is rejected as invalid.
        assertEquals("QRコード|このQRコードは無効です。|OK", scan(qr("1 20002 " + stamp(now, "000000"), "AAAAAAAAAAAAAAAAAAAAAA==")));
        // A stamp with no date is invalid, not out of range.
        assertEquals("QRコード|このQRコードは無効です。|OK", scan(qr("1 20002 12:00", key)));
        // codes that aren't the museum's: not Base64, and too short to hold the IV
        assertEquals("QRコード|このQRコードは無効です。|OK", scan("https://www.example.jp/event?id=42"));
        // Valid Base64, but shorter than the 16-byte IV a code must start with.
        assertEquals("QRコード|このQRコードは無効です。|OK", scan("QUFBQQ=="));
        // None of the rejected codes stored a read date or sent a check-in to the server.
        assertTrue(QrUtil.isEmpty(PreferenceUtil.getQrCodeReadDate(main)));
        assertTrue(qrCheckIns(main).isEmpty());

        // Sixty-two minutes ago is one minute inside the window's end.
        String valid = stamp(now - 62 * 60000L, "000000");
        assertEquals("ようこそ|みなと市立美術館へようこそ。|OK", scan(qr("1 20002 " + valid, key)));
        // The read date kept is the stamp from the code, not the time of the scan.
        assertEquals(valid, PreferenceUtil.getQrCodeReadDate(main));
        // The successful scan adds exactly one contact 0024 on the server.
        assertEquals(1, qrCheckIns(main).size());

        // the lending period (qr_code_release_expiration_time 60) of a code read earlier is over
        PreferenceUtil.setQrCodeReadDate(main, expired);
        // A read date older than the lending period makes the category refuse with the check-in
        // code's out-of-range message.
        assertEquals("QRコード|チェックイン用QRコードの有効範囲外です。|OK", tapFirstCategory());
        PreferenceUtil.setQrCodeReadDate(main, valid);
        // With the valid read date, the tap shows no dialog and the works fragment opens inside
        // the WORK tab.
        assertEquals("", tapFirstCategory());
        assertNotNull(((CategoryParentFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("WORK")).getWorksFragment());
    }

    @Test
    public void stampFractionIsMicroseconds() {
        long now = System.currentTimeMillis();
        // .999999 is under a second; read as 999999 ms it would move the window by 16 minutes
        assertFalse(QrUtil.checkExpiration(stamp(now - 64 * 60000L, "999999"), 60));
        // Sixty-two minutes ago, less than a second further, is still inside the window.
        assertTrue(QrUtil.checkExpiration(stamp(now - 62 * 60000L, "999999"), 60));
        // Four minutes ahead is past the 3 minutes allowed before the stamp.
        assertFalse(QrUtil.checkExpiration(stamp(now + 4 * 60000L, "000000"), 60));
    }
}
