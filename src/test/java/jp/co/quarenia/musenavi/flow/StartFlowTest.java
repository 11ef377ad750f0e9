/*
 * Launches SplashActivity through AppHost against LocalServer and follows the screens the app
 * opens. The first test walks a first run through registration, language, terms, questionnaire and
 * download to MainActivity. It then launches again to see the main screen reached directly. The
 * other tests edit the application config through Tenant.edit or take the server offline. They
 * check that the splash stops with an end message, opens the store when the server lists a newer
 * version, or shows the connection error whose restart begins again. The server is reset before
 * and after each test, and a leftover MainActivity is finished.
 */
package jp.co.quarenia.musenavi.flow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import jp.co.quarenia.musenavi.AppHost;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.AlertActivity;
import jp.co.quarenia.musenavi.activity.DownloadActivity;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.QuestionnaireActivity;
import jp.co.quarenia.musenavi.activity.SelectLanguageActivity;
import jp.co.quarenia.musenavi.activity.SplashActivity;
import jp.co.quarenia.musenavi.activity.TermsActivity;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: first run through registration, language, terms, questionnaire and
 * download to the main screen; a returning visitor straight to it; the end and version gates; the
 * connection error and its restart.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private LocalServer server;
    private Context context;

    @Before
    public void setUp() {
        server = AppHost.server();
        server.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.reset();
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().finish();
        }
    }

    @Test
    public void firstRunRegistersAndWalksToMainThenTheNextStartGoesStraightThere() {
        // On a fresh install the splash registers the visitor and goes on to language selection.
        Activity language = AppHost.launch(SplashActivity.class);

        assertTrue(language instanceof SelectLanguageActivity);
        String token = PreferenceUtil.getRegistUserAccessToken(context);
        // The access token is stored at registration. The await below then polls until a push
        // token has been obtained and the server's user record, fetched with this access token,
        // contains it.
        assertNotNull(token);
        // the install's push token reaches the server's user
        assertTrue(AppHost.await(() -> !PreferenceUtil.getRegistrationId(context).isEmpty()
                && Tenant.post("get_user", "contents[user_access_token]", token).contains("\"push_device_token\":\"" + PreferenceUtil.getRegistrationId(context) + "\"")));

        LinearLayout cards = language.findViewById(R.id.card_layout);
        // Cards are added once the language list has loaded; two are expected.
        assertTrue(AppHost.await(() -> cards.getChildCount() == 2));
        cards.getChildAt(0).findViewById(R.id.cardView).performClick();
        language.findViewById(R.id.button).performClick();
        Activity terms = AppHost.follow(language);
        assertTrue(terms instanceof TermsActivity);
        // The first card chosen is Japanese, and it is stored as the language id before the terms
        // screen opens.
        assertEquals("ja", PreferenceUtil.getLanguageId(context));

        // The agree button starts disabled, so the click waits until it is enabled.
        assertTrue(AppHost.await(() -> terms.findViewById(R.id.agree_button).isEnabled()));
        terms.findViewById(R.id.agree_button).performClick();
        Activity questionnaire = AppHost.follow(terms);
        assertTrue(questionnaire instanceof QuestionnaireActivity);

        FrameLayout webViewLayout = questionnaire.findViewById(R.id.web_view_layout);
        assertTrue(AppHost.await(() -> webViewLayout.getChildCount() == 1));
        WebView webView = (WebView) webViewLayout.getChildAt(0);
        // The URL load is handed to the WebView client directly; this scheme makes the
        // questionnaire move on to the download screen.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "apicall://loto");
        Activity download = AppHost.follow(questionnaire);
        assertTrue(download instanceof DownloadActivity);

        assertTrue(AppHost.await(() -> download.findViewById(R.id.download_button).isEnabled()));
        download.findViewById(R.id.download_button).performClick();
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() != null));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity main = download;
        // Up to ten follows, until the download screen is left.
        for (int i = 0; i < 10 && main == download; i++) {
            main = AppHost.follow(main);
        }
        assertTrue(main instanceof MainActivity);
        assertTrue(PreferenceUtil.getDownloadedFlg(context));
        // The main screen has at least four tabs after the download.
        assertTrue(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount() >= 4);

        // the next start: content there, straight to the main screen
        main.finish();
        // Finishing clears the static instance, so the next launch starts with no main screen.
        assertNull(MainActivity.getInstance());
        assertTrue(AppHost.launch(SplashActivity.class) instanceof MainActivity);
    }

    @Test
    public void appEndedShowsTheEndMessageAndStops() {
        // Marks the application as ended in the config the server returns.
        Tenant.edit("application_config", "0001", "app_end_flg", "1", "app_end_dte", "2020-04-01 00:00:00");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("このアプリの提供は終了しました。"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // There is no access token, so the end check stopped the start before registration.
        assertNull(PreferenceUtil.getRegistUserAccessToken(context));
    }

    @Test
    public void newerVersionOpensTheStoreAndStops() {
        Tenant.edit("application_config", "0001", "version_android", "1.1.0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the splash to finish, then idles so that the store intent is recorded.
        assertTrue(AppHost.await(splash::isFinishing));
        AppHost.idle();

        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=jp.co.quarenia.musenavi", store.getDataString());
        // Only the store is opened, and no visitor is registered.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(PreferenceUtil.getRegistUserAccessToken(context));
    }

    @Test
    public void versionPartsAreComparedAsNumbers() {
        // Compared as text, 1.0.10 would sort below a version such as 1.0.9. Compared part by part
        // as numbers, 10 is greater than 9, so the store still opens.
        Tenant.edit("application_config", "0001", "version_android", "1.0.10");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppHost.await(splash::isFinishing));
        AppHost.idle();

        assertEquals("market://details?id=jp.co.quarenia.musenavi", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void unreachableServerOnFirstRunShowsTheErrorWhoseRestartReturnsToSplash() {
        server.setOffline(true);
        Activity alert = AppHost.launch(SplashActivity.class);

        assertTrue(alert instanceof AlertActivity);
        assertTrue(AppHost.texts(alert.getWindow().getDecorView()).contains(context.getString(R.string.MSG_004)));
        // Pressed while still offline; the press made after going back online is the one whose
        // restart is checked.
        alert.findViewById(R.id.done).performClick();
        server.setOffline(false);
        alert.findViewById(R.id.done).performClick(); // START

        Intent restart = shadowOf(alert).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(alert.isFinishing());
        // The restarted splash, now online, registers and reaches language selection.
        assertTrue(AppHost.follow(AppHost.start(restart)) instanceof SelectLanguageActivity);
    }
}
