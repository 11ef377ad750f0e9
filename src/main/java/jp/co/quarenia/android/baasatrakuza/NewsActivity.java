/*
 * Exercises the news calls of RKZClient from six buttons: fetch one news item, fetch the full
 * list, fetch the released list, fetch one read-history entry, fetch all read-history entries, and
 * register a read entry. Each click empties the contents layout and starts one request. Its
 * listener appends TextViews on success, or passes the status to addErrorCodeView on failure, so
 * the layout shows only the latest result. Registering is a two-step chain: the server's system
 * date is fetched first and then sent as the read time. The requests draw on the constant news ID,
 * the limit constant and the test user ID.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsReadHistoryListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsReadHistoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetReleasedNewsListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSystemDateListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRegistNewsReadHistoryListener;
import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.model.NewsReadHistory;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;

/**
 * ニュースをテストする画面のクラスです。
 */
public class NewsActivity extends Activity {

	private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

	private LinearLayout contents;

	/**
	 * getNews and getNewsReadHistory query this ID and registNewsReadHistory writes it.
	 * Registering and then fetching read history therefore both address this one news item.
	 */
	private final String TEST_NEWS_ID = "5";

	/**
	 * Passed as the first argument to both list requests. The two nulls that follow it are passed
	 * unchanged.
	 */
	private final Integer TEST_LIMIT = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		contents = (LinearLayout) findViewById(R.id.contents);
		// The outcome of initialization is only reported by toast. The buttons are wired whether
		// or not it succeeds.
		initializeRKZClient();
		findViewById(R.id.show_news).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each handler clears the layout before starting its request, so the response is
				// shown alone.
				contents.removeAllViews();
				getNews(getApplicationContext());
			}
		});
		findViewById(R.id.show_released_news).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contents.removeAllViews();
				getReleasedNews(getApplicationContext());
			}
		});
		findViewById(R.id.show_news_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contents.removeAllViews();
				getNewsList(getApplicationContext());
			}
		});
		findViewById(R.id.show_news_read_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contents.removeAllViews();
				getNewsReadHistory(getApplicationContext());
			}
		});
		findViewById(R.id.show_news_read_history_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contents.removeAllViews();
				getNewsReadHistoryList(getApplicationContext());
			}
		});
		findViewById(R.id.regist_news_read_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contents.removeAllViews();
				registNewsReadHistory(getApplicationContext());
			}
		});
	}

	/**
	 * RKZClientのインスタンスを初期化します。
	 */
	private void initializeRKZClient() {
		// Because the check is static, initialization done anywhere else in the app also causes
		// this call to be skipped.
		if(!RKZClient.isInitialized()) {
			RKZ_CLIENT.initialize(getApplicationContext(), Define.TEST_TENANT_KEY, new OnInitializeListener() {
				@Override
				public void onInitialize(boolean success, RKZResponseStatus responseStatus) {
					if(success) {
						Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に失敗", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	/**
	 * 特定のニュースの詳細を取得するテストです。
	 *
	 * @param context コンテキスト
	 */
	private void getNews(final Context context) {
		RKZ_CLIENT.getNews(TEST_NEWS_ID, new OnGetNewsListener() {
			@Override
			public void onGetNews(News result, RKZResponseStatus response) {
				if(response.isSuccess()) {
					TextView text = new TextView(context);
					text.setTextColor(Color.BLACK);
					// Title and description go into a single TextView, separated by a newline.
					text.setText("ニュースタイトル:" + result.getTitle() + "\n" + "ニュースの内容:" + result.getDescription());
					contents.addView(text);
				} else {
					addErrorCodeView(context, response);
				}
			}
		});
	}

	/**
	 * ニュースの一覧情報を取得するテストです。
	 *
	 * @param context コンテキスト
	 */
	private void getNewsList(final Context context) {
		RKZ_CLIENT.getNewsList(TEST_LIMIT, null, null, new OnGetNewsListListener() {
			@Override
			public void onGetNewsList(List<News> result, RKZResponseStatus response) {
				if(response.isSuccess()) {
					TextView text = new TextView(context);
					text.setTextColor(Color.BLACK);
					// The count is result.size(), the number of items this response returned.
					text.setText("すべてのニュース件数:" + result.size() + "件\n");
					contents.addView(text);
					for(News n : result) {
						TextView tv = new TextView(context);
						tv.setTextColor(Color.BLACK);
						// Each item gets its own TextView, with its ID and title on two lines.
						tv.setText("ニュースID：" + n.getNewsId() + "\n" + "title:" + n.getTitle());
						contents.addView(tv);
					}
				} else {
					addErrorCodeView(context, response);
				}
			}
		});
	}

	/**
	 * 公開されているニュースの一覧情報を取得します。
	 *
	 * @param context コンテキスト
	 */
	private void getReleasedNews(final Context context) {
		RKZ_CLIENT.getReleasedNewsList(TEST_LIMIT, null, null, new OnGetReleasedNewsListListener() {
			@Override
			public void onGetReleasedNewsListListener(List<News> result, RKZResponseStatus response) {
				TextView text = new TextView(context);
				text.setTextColor(Color.BLACK);
				text.setText("公開されているニュース件数:" + result.size() + "件\n");
				contents.addView(text);
				if(response.isSuccess()) {
					for(News n : result) {
						TextView tv = new TextView(context);
						tv.setTextColor(Color.BLACK);
						tv.setText("ニュースID：" + n.getNewsId() + "\n" + "title:" + n.getTitle());
						contents.addView(tv);
					}
				} else {
					addErrorCodeView(context, response);
				}
			}
		});
	}

	/**
	 * ニュースの既読情報を取得するテストです。
	 *
	 * @param context コンテキスト
	 */
	private void getNewsReadHistory(final Context context) {
		RKZ_CLIENT.getNewsReadHistory(TEST_NEWS_ID, Define.TEST_USER_ID, new OnGetNewsReadHistoryListener() {
			@Override
			public void onGetNewsReadHistory(NewsReadHistory result, RKZResponseStatus response) {
				if(response.isSuccess()){
					TextView text = new TextView(context);
					text.setTextColor(Color.BLACK);
					// The ID shown is the constant that was queried, not a field read from the
					// result. The read date is formatted by CalendarUtil.getMinuteText.
					text.setText("ニュースID:" + TEST_NEWS_ID +
							"\n既読日時：" + CalendarUtil.getMinuteText(result.getReadDate()));
					contents.addView(text);
				} else {
					addErrorCodeView(context, response);
				}
			}
		});
	}

	/**
	 * ニュースの既読情報一覧を取得します。
	 *
	 * @param context コンテキスト
	 */
	private void getNewsReadHistoryList(final Context context) {
		RKZ_CLIENT.getNewsReadHistoryList(Define.TEST_USER_ID, new OnGetNewsReadHistoryListListener() {
			@Override
			public void onGetNewsReadHistoryList(List<NewsReadHistory> result, RKZResponseStatus response) {
				if(response.isSuccess()) {
					TextView text = new TextView(context);
					text.setTextColor(Color.BLACK);
					// No TEST_LIMIT is passed here, unlike the news lists, so the count is
					// whatever the client returns for the test user.
					text.setText("全ニュース既読情報数:" + result.size());
					contents.addView(text);
					for(NewsReadHistory n : result) {
						TextView tv = new TextView(context);
						tv.setTextColor(Color.BLACK);
						tv.setText("ニュースID:" + n.getNewsId() + "\n" +
								"既読日時：" + CalendarUtil.getMinuteText(n.getReadDate()));
						contents.addView(tv);
					}
				} else {
					addErrorCodeView(context, response);
				}
			}
		});
	}

	/**
	 * ニュースの既読情報を登録します。テストのためにシステム日時を取得します。
	 *
	 * @param context コンテキスト
	 */
	private void registNewsReadHistory(final Context context) {
		// The read time comes from the server's system date rather than the device clock. For that
		// reason the registration is nested inside the system-date callback and runs only when
		// that call succeeds.
		RKZ_CLIENT.getSystemDate(new OnGetSystemDateListener() {
			@Override
			public void onGetSystemDateListener(final Calendar calendar, RKZResponseStatus responseStatus) {
				if(responseStatus.isSuccess()) {
					RKZ_CLIENT.registNewsReadHistory(TEST_NEWS_ID, Define.TEST_USER_ID, calendar, new OnRegistNewsReadHistoryListener() {
						@Override
						public void onRegistNewsReadHistory(String message, RKZResponseStatus response) {
							if(response.isSuccess()) {
								TextView text = new TextView(context);
								text.setTextColor(Color.BLACK);
								text.setText("データを追加しました");
								contents.addView(text);
							} else {
								// A failed registration reports its own status. A failed date
								// fetch is reported below with the date call's status, so the
								// error code shows which step failed.
								addErrorCodeView(context, response);
							}
						}
					});
				} else {
					addErrorCodeView(context, responseStatus);
				}
			}
		});
	}

	/**
	 * Builds three lines and appends them as one black TextView. For example, status code 9012
	 * with message m gives the header line, then エラーコード：9012, then メッセージ：m.
	 */
	private void addErrorCodeView(final Context context, final RKZResponseStatus response) {
		TextView text = new TextView(context);
		text.setTextColor(Color.BLACK);
		StringBuilder b = new StringBuilder();
		b.append("エラーが発生しました。");
		b.append("\n");
		b.append("エラーコード：");
		b.append(response.getStatusCode());
		b.append("\n");
		b.append("メッセージ：");
		b.append(response.getMessage());
		text.setText(b.toString());
		contents.addView(text);
	}
}
