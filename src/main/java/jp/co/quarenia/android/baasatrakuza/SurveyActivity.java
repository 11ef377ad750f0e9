/*
 * Survey screen with three buttons: two fetch survey entry information for Define.TEST_USER_ID and
 * list the answer URLs, and the third opens SurveyWebViewActivity. onCreate initializes RKZClient
 * unless it already is, then wires the buttons; each button clears the contents layout before
 * acting. Fetch callbacks decide success through isSuccess, which checks the status code string,
 * and append either the URLs or the server message through setText.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSurveyItemAndEntryInfoListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSurveyItemListAndEntryInfoListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.model.SurveyItemAndEntry;

public class SurveyActivity extends Activity {

	private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

	private LinearLayout contents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_survey);

		contents = (LinearLayout) findViewById(R.id.contents);

		initializeRKZClient();

		// All Get Survey Entry
		findViewById(R.id.get_survey_entry).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						contents.removeAllViews();
						getSurveyEntry(getApplicationContext());
					}
				});

		// All Get Survey Entry Array
		findViewById(R.id.get_survey_entry_list).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						contents.removeAllViews();
						getSurveyEntryList(getApplicationContext());
					}
				});
		
		// Survey Entry
		findViewById(R.id.survey_entry).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						contents.removeAllViews();
						surveyEntry(getApplicationContext());
					}
				});
		
		
	}

	/**
	 * RKZClientオブジェクト初期化
	 */
	private void initializeRKZClient() {
		// RKZClient.isInitialized() is called on the class, so the check covers an initialization
		// started anywhere; once it is set, reopening this screen skips initialize and shows no
		// toast.
		if (!RKZClient.isInitialized()) {
			RKZ_CLIENT.initialize(getApplicationContext(), Define.TEST_TENANT_KEY, new OnInitializeListener() {

				@Override
				public void onInitialize(boolean isInitialized,
										 RKZResponseStatus status) {
					if (isInitialized) {
						Toast.makeText(getApplicationContext(),
								"RKZClientオブジェクトの初期化に成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"RKZClientオブジェクトの初期化に失敗", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	/**
	 * アンケート取得(アンケートエントリー画面遷移URL)
	 */
	private void getSurveyEntry(final Context context) {

		// Requests the entry information for the fixed ID "E100002" and the test user;
		// SurveyWebViewActivity sends the same pair.
		RKZ_CLIENT.getSurveyItemAndEntryInfo("E100002", Define.TEST_USER_ID, new OnGetSurveyItemAndEntryInfoListener() {

			@Override
			public void onGetSurveyItemAndEntryInfo(SurveyItemAndEntry surveyItemAndEntry, RKZResponseStatus status) {
				if (isSuccess(status)) {
					setText("アンケート回答URL:" + surveyItemAndEntry.getEntryUrl());
				} else {
					setText(status.getMessage());
				}
			}
		});
	}

	/**
	 * Fetches every survey entry for the test user, passing null for both other arguments, and
	 * appends one URL line per entry; an empty list adds nothing.
	 */
	private void getSurveyEntryList(final Context context) {

		RKZ_CLIENT.getSurveyItemListAndEntryInfo(Define.TEST_USER_ID, null, null, new OnGetSurveyItemListAndEntryInfoListener() {

			@Override
			public void onGetSurveyItemListAndEntryInfo(List<SurveyItemAndEntry> surveyItemAndEntryList, RKZResponseStatus status) {
				if (isSuccess(status)) {
					for (SurveyItemAndEntry surveyItemAndEntry : surveyItemAndEntryList) {
						setText("アンケート回答URL:" + surveyItemAndEntry.getEntryUrl());
					}
				} else {
					setText(status.getMessage());
				}
			}
		});
	}	
	

	/**
	 * アンケートエントリー処理
	 */
	private void surveyEntry(final Context context) {

		// No extras go into the Intent; the opened activity fetches the survey information again
		// on its own.
		startActivity(new Intent(getApplicationContext(), SurveyWebViewActivity.class));

	}	
	
	
	
	/**
	 * リクエストの成功可否を取得
	 */
	private boolean isSuccess(RKZResponseStatus status) {
		// Putting the constant first makes a null status code return false instead of throwing.
		return "1001".equals(status.getStatusCode());
	}

	/**
	 * テキストを表示します。
	 */
	private void setText(String str) {
		// Each call adds a new row below the existing ones, so repeated calls build a list.
		TextView message = new TextView(getApplicationContext());
		message.setTextColor(Color.BLACK);
		message.setText(str);
		contents.addView(message);
	}

}
