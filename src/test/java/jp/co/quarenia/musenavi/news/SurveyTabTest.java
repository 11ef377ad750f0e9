/*
 * Checks the survey tab: while a survey exists on the server it loads that survey's HTML page into
 * a WebView and hides the text view, and once the survey record is deleted it shows MSG_007 and
 * hides the WebView. Before that, the test leaves the tab while its data is still loading, so the
 * late answer reaches a tab whose views are gone, and the later steps show the tab still works.
 */
package jp.co.quarenia.musenavi.news;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.musenavi.AppHost;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SurveyTabTest {

    private Activity main;

    @After
    public void tearDown() {
        if (main != null) {
            main.finish();
        }
    }

    @Test
    public void surveyTabShowsEnqueteUrlAndWithoutItMessage() {
        main = AppHost.openMain();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Left before its data arrives: the answer comes to a tab whose views are gone.
        tabs.setCurrentTabByTag(MainActivity.TAB_ITEM_ID_6);
        ((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions();
        // Leaving right after the fragment switch ran, before the loop below lets pending work
        // finish.
        tabs.setCurrentTab(0);
        ((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions();
        // Twenty idle passes give the pending load time to deliver its answer to the tab that was
        // left.
        for (int i = 0; i < 20; i++) {
            AppHost.idle();
        }
        tabs.setCurrentTabByTag(MainActivity.TAB_ITEM_ID_6);
        // The wait needs both the WebView and a loaded URL, since the view can exist before any
        // URL is loaded.
        assertTrue(AppHost.await(() -> main.findViewById(R.id.webview) != null
                && shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl() != null));
        WebView web = main.findViewById(R.id.webview);
        // The expected URL is the server's base URL plus the page path of survey 0001.
        assertEquals(AppHost.server().baseUrl() + "files/html/enquete_0001.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, main.findViewById(R.id.text).getVisibility());

        // The survey is withdrawn on the server: the tab, opened again, says there is none.
        boolean[] deleted = {false};
        // The delete callback arrives asynchronously; the flag array records its success for the
        // wait below.
        RKZClient.getInstance().deleteData("enquete", "0001", (serialNo, status) -> deleted[0] = status.isSuccess());
        assertTrue(AppHost.await(() -> deleted[0]));
        tabs.setCurrentTab(0);
        tabs.setCurrentTabByTag(MainActivity.TAB_ITEM_ID_6);
        // The check for a different WebView instance keeps views from the first visit from
        // satisfying the wait.
        assertTrue(AppHost.await(() -> main.findViewById(R.id.webview) != web
                && main.findViewById(R.id.text).getVisibility() == View.VISIBLE));
        TextView text = main.findViewById(R.id.text);
        assertEquals(main.getString(R.string.MSG_007), text.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.webview).getVisibility());
    }
}
