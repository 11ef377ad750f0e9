/*
 * Drives the main screen's news tab end to end: the unread badge on the tab, the cards listing
 * news, the detail screen a card opens, and the read state seen when the tab is opened again. The
 * two helpers find the card container and the badge by walking the live view tree rather than by
 * fixed positions. tearDown clears the news held statically by NewsDetailActivity and finishes the
 * main activity, so nothing carries into the next test.
 */
package jp.co.quarenia.musenavi.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.quarenia.musenavi.AppHost;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.NewsDetailActivity;
import jp.co.quarenia.musenavi.util.Const;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    private Activity main;

    @After
    public void tearDown() {
        // setNews is static, so a news item left here would still be set for the next test in the
        // same process.
        NewsDetailActivity.setNews(null);
        if (main != null) {
            main.finish();
        }
    }

    @Test
    public void cardOpensDetailRegistersReadOnServerAndBadgeDrops() {
        main = AppHost.openMain();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // The start counts the released news the user has not read (three of five rows).
        assertTrue(AppHost.await(() -> "3".equals(badge(tabs).getText().toString()) && badge(tabs).isShown()));

        LinearLayout cards = openNewsTab(tabs);
        assertEquals(3, cards.getChildCount());
        assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.unread_text).getVisibility());

        // Robolectric only records the start of the detail; the test takes that intent from the
        // application shadow and starts the activity itself through AppHost.start.
        cards.getChildAt(0).findViewById(R.id.cardView).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity detailActivity = AppHost.start(detail);
        assertTrue(AppHost.texts(detailActivity.getWindow().getDecorView()).contains("開館のお知らせ"));
        detailActivity.finish();
        // Once the detail is finished, the first card's unread label should turn GONE and the
        // badge should go from 3 to 2 as the read is registered.
        AppHost.await(() -> cards.getChildAt(0).findViewById(R.id.unread_text).getVisibility() == View.GONE);
        assertEquals("2", badge(tabs).getText().toString());

        // Back on the tab later, the read history comes from the server; a read card registers nothing more.
        tabs.setCurrentTab(0);
        LinearLayout again = openNewsTab(tabs);
        // The first card stays read while the second is still unread, so read state is kept per
        // card.
        assertEquals(View.GONE, again.getChildAt(0).findViewById(R.id.unread_text).getVisibility());
        assertEquals(View.VISIBLE, again.getChildAt(1).findViewById(R.id.unread_text).getVisibility());
        again.getChildAt(0).findViewById(R.id.cardView).performClick();
        // The detail is started and closed at once; only its effect on the badge matters here.
        AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).finish();
        AppHost.follow(main);
        // The badge still reads 2, so opening an already-read item does not lower the count again.
        assertEquals("2", badge(tabs).getText().toString());
    }

    /**
     * Selects the news tab by its tag from Const.TAB_LIST and returns card_layout only after it
     * exists and has at least one card. The lookup goes through getRootView(), so the container is
     * found wherever the tab content sits in the window.
     */
    private static LinearLayout openNewsTab(TabHost tabs) {
        tabs.setCurrentTabByTag(Const.TAB_LIST.NEWS_TAB.getString());
        AppHost.await(() -> tabs.getRootView().findViewById(R.id.card_layout) != null
                && ((ViewGroup) tabs.getRootView().findViewById(R.id.card_layout)).getChildCount() > 0);
        return tabs.getRootView().findViewById(R.id.card_layout);
    }

    /**
     * Finds the news tab by matching the localized main_tab_news title against the texts under
     * each tab indicator, so tab order does not matter. It fails the test with an AssertionError
     * when no tab carries that title.
     */
    private static TextView badge(TabHost tabs) {
        String title = tabs.getContext().getString(R.string.main_tab_news);
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            View tab = tabs.getTabWidget().getChildTabViewAt(i);
            if (AppHost.texts(tab).contains(title)) {
                return tab.findViewById(R.id.badge);
            }
        }
        throw new AssertionError("no news tab");
    }
}
