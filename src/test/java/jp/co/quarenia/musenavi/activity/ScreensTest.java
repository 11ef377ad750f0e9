/*
 * Robolectric tests that drive the app's activities and fragments against the local server that
 * AppHost starts. setUp resets the server and stores the seeded user's token and the ticket API
 * settings. It then initializes RKZClient and waits for its callback, so each test starts with a
 * working client. A test builds an activity or hosts a fragment, then waits through await, which
 * idles the main looper. It then checks views, preferences, the next started intent or the user
 * record read back from the server. Callbacks hand results out through one-element arrays or lists
 * that await polls. The default Locale is saved before each test and restored after it.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.musenavi.AppHost;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.api.ticket.TicketAPIClient;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.ThemeDAO;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.ThemeTable;
import jp.co.quarenia.musenavi.fragment.ThemeFragment;
import jp.co.quarenia.musenavi.fragment.TicketFragment;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's screens against the local server: terms, questionnaire, language, news, theme,
 * ticket, licence and photo-search chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The seeded user's access token, the same value AppHost.openMain stores;
     * questionnaireWithAnUnknownTokenGetsNoForm replaces it to get the server's authentication
     * error.
     */
    private static final String TOKEN = "200020000000001";

    private LocalServer server;
    private Context context;
    private Locale defaultLocale;

    @Before
    public void setUp() throws Exception {
        // Called first, so the server is up and, on a new application, the app's singletons are
        // cleared before the clients below are set up.
        server = AppHost.server();
        // Gives each test the server's seeded data again, so a profile or language saved by one
        // test is not seen by the next.
        server.reset();
        defaultLocale = Locale.getDefault();
        context = RuntimeEnvironment.getApplication();
        PreferenceUtil.setRegistUserAccessToken(context, TOKEN);
        // The ticket API's base URL and tenant are stored before TicketAPIClient.init runs.
        PreferenceUtil.setSaasApiUrl(context, server.baseUrl() + "ticket/");
        PreferenceUtil.setSaasApiTenantId(context, "30003");
        TicketAPIClient.get().init(context);
        // initialize reports only through its callback: the lambda writes the status into this
        // one-element array, and await idles the looper until it is set. setUp fails unless the
        // status is a success.
        final RKZResponseStatus[] status = new RKZResponseStatus[1];
        RKZClient.getInstance().initialize(context, context.getString(R.string.rakuza_tenant_key),
                (isCreate, s) -> status[0] = s);
        await(() -> status[0] != null);
        assertTrue(status[0].isSuccess());
    }

    @After
    public void tearDown() {
        Locale.setDefault(defaultLocale);
    }

    /**
     * AppHost.await returns false after ten seconds instead of throwing, so a condition that never
     * holds fails the test here with "timed out" rather than letting it run on.
     */
    private static void await(BooleanSupplier condition) {
        assertTrue("timed out", AppHost.await(condition));
    }

    /**
     * Reads all rows of a server table through RKZClient, with no filter or sort. done is set only
     * after addAll, so the list is complete once await returns.
     */
    private List<RKZTableData> rows(String table) {
        final List<RKZTableData> rows = new ArrayList<>();
        final boolean[] done = new boolean[1];
        RKZClient.getInstance().getDataList(table, null, null, (list, s) -> {
            rows.addAll(list);
            done[0] = true;
        });
        await(() -> done[0]);
        return rows;
    }

    /** Shows the fragment in a plain activity and lets it load. */
    private static void host(Fragment fragment) {
        // A plain AppCompatActivity is enough as a container. commitNow adds the fragment at once,
        // so fragment.getView() is usable right after host returns, and idle lets its first
        // loading run.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppHost.idle();
    }

    /**
     * The next intent started anywhere in the application; used where a fragment's click starts
     * the activity and the fragment's host is not kept.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Asks the activity's own shadow; if it started nothing, getNextStartedActivity gives null and
     * the test fails with a NullPointerException.
     */
    private static String startedClass(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The host's WebView that also keeps what postUrl sent (Robolectric's keeps loaded URLs only). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * The arguments of the last postUrl call; both stay null until the activity posts.
         */
        String url;
        byte[] data;

        /**
         * Under this shadow postUrl loads nothing and only records its arguments, so a test can
         * replay the post itself with HttpURLConnection, as a browser would.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.data = postData;
        }
    }

    /** A form post as a browser sends it, redirects not followed. */
    private static HttpURLConnection post(URL url, String body) throws Exception {
        // Redirects are not followed, so the test sees the 302 and its Location header, which it
        // hands to the app's WebViewClient. setDoOutput with a written body makes the request a
        // POST.
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setInstanceFollowRedirects(false);
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        con.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return con;
    }

    private static String read(HttpURLConnection con) throws Exception {
        // The "\A" delimiter makes the whole body one token; an empty body has no token, and "" is
        // returned.
        try (Scanner in = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** The named inputs of a page's form and their values. */
    private static Map<String, String> formFields(String page) {
        // LinkedHashMap keeps the inputs in page order, so they are sent back in that order. The
        // pattern needs name before value within the tag; other inputs are skipped, and a repeated
        // name keeps its last value. For example, <input type="text" name="nick_name" value="">
        // gives nick_name mapped to "".
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = Pattern.compile("<input[^>]* name=\"([^\"]*)\"[^>]* value=\"([^\"]*)\"").matcher(page);
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
        return fields;
    }

    @Test
    public void termsAgreedSetsFlagAndGoesOnToQuestionnaire() throws Exception {
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        await(() -> terms.mAgreeButton.isEnabled());
        assertEquals("Terms of use", terms.mTermsTitleText.getText().toString());
        assertEquals("Privacy policy", terms.mPolicyTitleText.getText().toString());

        // No idle follows the click: the flag and the started QuestionnaireActivity are expected
        // right after performClick returns.
        terms.mAgreeButton.performClick();

        assertTrue(PreferenceUtil.getAgreeFlg(context));
        assertEquals(QuestionnaireActivity.class.getName(), startedClass(terms));
        assertTrue(terms.isFinishing());
    }

    @Test
    public void termsFromTheDrawerOnlyShow() {
        // The extra marks terms opened from the main screen; once the progress bar is gone, the
        // agree button must be hidden and the agree flag left unset.
        Intent fromMain = new Intent(context, TermsActivity.class).putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, fromMain).setup().get();
        await(() -> terms.mProgressBar.getVisibility() == View.GONE);

        assertEquals(View.GONE, terms.mAgreeButton.getVisibility());
        assertFalse(PreferenceUtil.getAgreeFlg(context));
    }

    @Test
    public void termsThatCannotBeLoadedEndInTheConnectionError() {
        // failOn makes the server fail the get_master call, so the terms cannot load; the activity
        // must finish, start AlertActivity and leave the flag unset.
        server.failOn("get_master");
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        await(terms::isFinishing);

        assertEquals(AlertActivity.class.getName(), startedClass(terms));
        assertFalse(PreferenceUtil.getAgreeFlg(context));
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void questionnaireFormSentSavesTheProfileSetsFlagAndGoesOnToDownload() throws Exception {
        QuestionnaireActivity questionnaire = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
        // The WebView is added to this layout at run time, so the test waits until it has exactly
        // one child.
        await(() -> questionnaire.mWebViewLayout.getChildCount() == 1);
        WebView webView = (WebView) questionnaire.mWebViewLayout.getChildAt(0);
        PostingWebView posted = Shadow.extract(webView);
        assertEquals(server.baseUrl() + "tenant/members/profile", posted.url);
        String init = new String(posted.data, StandardCharsets.UTF_8);
        // The first post carries the action code, the token, a tenant security key whose value is
        // not checked, and the redirect flag last.
        assertTrue(init, init.startsWith("pixim_member_init_action=0001&user_access_token=" + TOKEN + "&tenant_security_key=")
                && init.endsWith("&web_view_redirect=1"));

        // the browser: the page, its form filled in and sent, the answer's next URL to the client
        String page = read(post(new URL(posted.url), init));
        // The seeded profile values are checked, then three fields are changed; the other fields
        // go back unchanged.
        Map<String, String> form = formFields(page);
        assertEquals("テスト", form.get("user_last_name"));
        assertEquals("1990-04-01", form.get("birth_day"));
        form.put("user_last_name", "山田");
        form.put("nick_name", "やまちゃん");
        form.put("birth_day", "2001-02-03");
        // The form's action may be relative; it is resolved against the posted URL when the answer
        // is sent.
        Matcher action = Pattern.compile("<form[^>]* action=\"([^\"]*)\"").matcher(page);
        assertTrue(page, action.find());
        StringBuilder sent = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            // Keys and values are URL-encoded as UTF-8, so "山田" goes as its percent-encoded UTF-8
            // bytes, and pairs are joined with "&".
            sent.append(sent.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection answer = post(new URL(new URL(posted.url), action.group(1)), sent.toString());
        // The server answers the saved form with a redirect. Its Location is given to the
        // WebViewClient as the WebView would load it, and that must set the questionnaire flag and
        // start DownloadActivity.
        assertEquals(302, answer.getResponseCode());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, answer.getHeaderField("Location"));

        assertTrue(PreferenceUtil.getQuestionnaireFlg(context));
        assertEquals(DownloadActivity.class.getName(), startedClass(questionnaire));
        final User[] user = new User[1];
        RKZClient.getInstance().getUser(TOKEN, (u, s) -> user[0] = u);
        await(() -> user[0] != null);
        assertEquals("山田", user[0].getUserLastName());
        assertEquals("やまちゃん", user[0].getNickName());
        // The birthday is formatted with Locale.US so the date's text does not depend on the
        // default locale.
        assertEquals("2001-02-03", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(user[0].getBirthDay().getTime()));
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void questionnaireWithAnUnknownTokenGetsNoForm() throws Exception {
        PreferenceUtil.setRegistUserAccessToken(context, "unknown-token");
        QuestionnaireActivity questionnaire = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
        await(() -> questionnaire.mWebViewLayout.getChildCount() == 1);
        PostingWebView posted = Shadow.extract(questionnaire.mWebViewLayout.getChildAt(0));

        // The recorded post is replayed with the unknown token: the page must carry the
        // authentication error, have no form inputs, and leave the flag unset.
        String page = read(post(new URL(posted.url), new String(posted.data, StandardCharsets.UTF_8)));

        assertTrue(page, page.contains("認証に失敗しました。"));
        assertTrue(page, formFields(page).isEmpty());
        assertFalse(PreferenceUtil.getQuestionnaireFlg(context));
    }

    @Test
    public void languageChosenIsStoredAndToldToServerAndTicketApi() throws Exception {
        SelectLanguageActivity select = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        // Two language cards are expected, and the confirm button stays disabled until one is
        // chosen.
        await(() -> select.mCardLayout.getChildCount() == 2);
        assertFalse(select.mButton.isEnabled());

        select.mCardLayout.getChildAt(1).findViewById(R.id.cardView).performClick(); // English
        select.mButton.performClick();
        await(select::isFinishing);

        assertEquals("en", PreferenceUtil.getLanguageId(context));
        assertTrue(PreferenceUtil.getMultiLanguageFlg(context));
        assertEquals(TermsActivity.class.getName(), startedClass(select));
        final User[] user = new User[1];
        RKZClient.getInstance().getUser(TOKEN, (u, s) -> user[0] = u);
        await(() -> user[0] != null);
        // Both the app language and the ticket language must be saved on the server's user record.
        assertEquals("en", user[0].getAttributes().get("language_cd"));
        assertEquals("en", user[0].getAttributes().get("ticket_language_cd"));
    }

    @Test
    public void newsDetailShowsTheNews() throws Exception {
        final List<News> news = new ArrayList<>();
        RKZClient.getInstance().getReleasedNewsList(null, null, null, (list, s) -> news.addAll(list));
        await(() -> !news.isEmpty());

        // The news is handed over through a static setter before the activity is built, so it is
        // in place when the activity is created.
        NewsDetailActivity.setNews(news.get(0));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class).setup().get();

        assertEquals(news.get(0).getTitle(), detail.mTitleText.getText().toString());
        // The date must show as four, two and two digits split by slashes, as in 2020/01/31.
        assertTrue(detail.mDateText.getText().toString().matches("\\d{4}/\\d{2}/\\d{2}"));
    }

    @Test
    public void themeCardOpensItsDetail() {
        // the facility as the download stores it (with its header image)
        FacilityTable facility = new FacilityTable(rows("facilityInfo").get(0));
        facility.setHeader_image(new byte[1]);
        assertTrue(FacilityDAO.insertOrUpdate(context, facility));
        List<ThemeTable> themes = new ArrayList<>();
        for (RKZTableData row : rows("theme")) {
            themes.add(new ThemeTable(row));
        }
        assertTrue(ThemeDAO.insertOrUpdate(context, themes));
        ThemeFragment fragment = new ThemeFragment();
        host(fragment);
        LinearLayout cards = fragment.getView().findViewById(R.id.card_layout);
        // One card is expected for each theme stored by ThemeDAO.
        assertEquals(themes.size(), cards.getChildCount());

        cards.getChildAt(0).findViewById(R.id.cardView).performClick();

        ThemeDetailActivity detail = (ThemeDetailActivity) AppHost.start(nextStarted());
        // The card at index 0 must show the first theme by sort number; its body is compared with
        // the HTML the WebView loaded as data.
        ThemeTable first = ThemeDAO.selectAllOrderBySortNum(context).get(0);
        assertEquals(first.getName(), detail.mNameText.getText().toString());
        assertEquals(first.getBody(), shadowOf(detail.mBodyWebView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void ticketListShowsStatusesAndBuyRowLoadsTheLoginUrl() {
        TicketFragment fragment = new TicketFragment();
        host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        // Four rows are expected: a buy row, whose status text is empty, and then three tickets
        // with their statuses.
        await(() -> list.getChildCount() == 4);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.title_text)).getText() + "|" + ((TextView) row.findViewById(R.id.status_text)).getText());
        }
        assertEquals(Arrays.asList("Buy tickets|", "企画展「光と色」|Not usable here", "常設展|Used", "シアター上映|Not usable here"), rows);

        list.getChildAt(0).performClick();

        TicketDetailActivity detail = (TicketDetailActivity) AppHost.start(nextStarted());
        assertEquals("Buy tickets", detail.getSupportActionBar().getTitle());
        await(() -> shadowOf(detail.mWebView).getLastLoadedUrl() != null);
        // The buy row must open TicketDetailActivity, whose WebView loads the ticket login URL
        // with a session parameter.
        assertTrue(shadowOf(detail.mWebView).getLastLoadedUrl().startsWith(server.baseUrl() + "ticket/login?session="));
    }

    @Test
    public void licenseScreenListsItsLibraries() {
        LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        String[] names = context.getResources().getStringArray(R.array.license_library_names);
        // One card is expected for each library name in the resources, in the same order.
        assertEquals(names.length, license.mCardLinear.getChildCount());
        assertEquals(names[0], ((TextView) license.mCardLinear.getChildAt(0).findViewById(R.id.name_text)).getText().toString());
    }

    @Test
    public void photoSearchChooserOpensTheTappedResultsUrl() {
        List<Map<String, Object>> results = new ArrayList<>();
        results.add(result("光の庭", server.baseUrl() + "files/html/a.html"));
        results.add(result("青い港", server.baseUrl() + "files/html/b.html"));
        // This result's URL is empty; the adapter's count of 2 shows such a result is left out of
        // the list.
        results.add(result("緑の森", ""));
        SelectExhibitActivity.setNecResultList(results);
        SelectExhibitActivity select = Robolectric.buildActivity(SelectExhibitActivity.class).setup().get();

        assertEquals(2, select.mListView.getAdapter().getCount());
        // Position 1 is the second listed result, so its URL, b.html, must be opened in an
        // ACTION_VIEW intent.
        select.mListView.performItemClick(null, 1, 1);

        Intent opened = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.baseUrl() + "files/html/b.html", opened.getDataString());
    }

    /**
     * Builds a result as the chooser reads it: a name and an "actions" list whose first entry
     * holds the URL.
     */
    private static Map<String, Object> result(String name, String url) {
        Map<String, Object> action = new HashMap<>();
        action.put("url", url);
        Map<String, Object> result = new HashMap<>();
        result.put("name", name);
        result.put("actions", new ArrayList<>(Arrays.asList(action)));
        return result;
    }
}
