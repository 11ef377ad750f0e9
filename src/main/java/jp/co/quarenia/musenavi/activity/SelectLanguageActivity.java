/*
 * Loads the language list from the server, builds one radio card per language and lets the user
 * pick one. On confirm, the choice is saved on the device, applied to resources, sent to the
 * server, and then sent to the ticket API. The ticket call runs only after the server call
 * succeeds. The next screen opens once the ticket call completes, whatever its result.
 * localeDataList and radioButtonList are kept index-aligned, and select relies on this.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetLocaleListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnSetLocaleListener;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.api.ticket.TicketAPIClient;
import jp.co.quarenia.musenavi.api.ticket.model.SetLanguageRequest;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.LanguageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

/**
 * 言語選択画面.
 * サーバーの言語ごとにカードを表示し、選択した言語を端末・サーバー・チケットAPIに設定する.
 */
public class SelectLanguageActivity extends BaseActivity {

    @BindView(R.id.progressBar) ProgressBar mProgressBar;
    @BindView(R.id.tool_bar) Toolbar mToolBar;
    @BindView(R.id.button) Button mButton;
    @BindView(R.id.card_layout) LinearLayout mCardLayout;

    /** メイン画面から呼ばれたかどうか. */
    private boolean isCallMain;

    /** サーバーの言語リスト. */
    private List<LocaleData> localeDataList = new ArrayList<>();

    /** 言語ごとの選択ボタン(localeDataListと同じ順). */
    private List<RadioButton> radioButtonList = new ArrayList<>();

    /** 選択中の言語. */
    private LocaleData selectedLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        ButterKnife.bind(this);
        init();
    }

    /**
     * 画面の初期化.
     */
    private void init() {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.title_select_language));

        isCallMain = getIntent().getBooleanExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, false);
        if (isCallMain) {
            setSupportActionBarDisplayHomeAsUpEnabled();
        }
        // 言語を選ぶまでは押せない
        mButton.setEnabled(false);

        mProgressBar.setVisibility(View.VISIBLE);
        RKZClient.getInstance().getLocaleList(null, null, new OnGetLocaleListListener() {
            @Override
            public void onGetLocaleList(List<LocaleData> list, RKZResponseStatus status) {
                if (!isActive) return;
                mProgressBar.setVisibility(View.GONE);
                // On failure no cards are built and connectError handles the screen.
                if (status.isSuccess()) {
                    localeDataList = list;
                    setupCards();
                } else {
                    connectError();
                }
            }
        });
    }

    /**
     * 言語ごとのカードを作成する.
     */
    private void setupCards() {
        // Clearing both the layout and the button list together keeps them aligned if the cards
        // are rebuilt.
        mCardLayout.removeAllViews();
        radioButtonList.clear();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String currentLanguageId = PreferenceUtil.getLanguageId(getApplicationContext());

        for (final LocaleData localeData : localeDataList) {
            FrameLayout cardLayout = (FrameLayout) inflater.inflate(R.layout.card_language, mCardLayout, false);
            CardView cardView = cardLayout.findViewById(R.id.cardView);
            RadioButton radioButton = cardLayout.findViewById(R.id.radio_button);

            String name = localeData.getName();
            // Falls back to the language name when the display name is null, "" or the literal
            // "null".
            if (StringUtil.isEmpty(name)) {
                name = localeData.getLanguageName();
            }
            radioButton.setText(name);
            // Buttons are appended in the same order as localeDataList, so index i in both lists
            // refers to the same language.
            radioButtonList.add(radioButton);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(localeData);
                }
            });
            mCardLayout.addView(cardLayout);

            // 設定済みの言語を選択状態にする
            if (currentLanguageId != null && currentLanguageId.equals(localeData.getLanguageCd())) {
                select(localeData);
            }
        }
    }

    /**
     * 言語を選択状態にする.
     */
    private void select(LocaleData localeData) {
        selectedLocale = localeData;
        for (int i = 0; i < radioButtonList.size(); i++) {
            // The identity comparison works because localeData is taken from this same list.
            // Exactly the selected entry's button ends up checked.
            radioButtonList.get(i).setChecked(localeDataList.get(i) == localeData);
        }
        mButton.setEnabled(true);
    }

    /**
     * 決定ボタン押下.
     */
    @OnClick(R.id.button)
    void onClickButton() {
        if (selectedLocale == null) return;
        final String languageCd = selectedLocale.getLanguageCd();
        final Context context = getApplicationContext();

        // Disabled while the requests run, to prevent a second submission.
        mButton.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);

        // 端末に保存
        PreferenceUtil.setLanguageId(context, languageCd);
        // true only when the server offers more than one language. For example, a list of 1 gives
        // false.
        PreferenceUtil.setMultiLanguageFlg(context, localeDataList.size() > 1);
        // The locale is applied on the device before any server call, so it stays applied even if
        // the server request fails.
        LanguageUtil.setLocale(getResources(), languageCd);

        final String userAccessToken = PreferenceUtil.getRegistUserAccessToken(context);
        // サーバーに設定
        RKZClient.getInstance().setLocale(userAccessToken, LanguageUtil.fromString(languageCd), new OnSetLocaleListener() {
            @Override
            public void onSetLocale(Locale locale, RKZResponseStatus status) {
                if (!isActive) return;
                if (status.isSuccess()) {
                    // チケットAPIに設定(結果によらず次へ進む)
                    TicketAPIClient.get().setLanguageAsync(new SetLanguageRequest(PreferenceUtil.getSaasApiTenantId(context), userAccessToken, languageCd))
                            .always((state, resolved, rejected) -> {
                                if (!isActive) return;
                                mProgressBar.setVisibility(View.GONE);
                                startNextActivity();
                            });
                } else {
                    connectError();
                }
            }
        });
    }

    /**
     * 次の画面へ遷移する.
     */
    private void startNextActivity() {
        // Finishing any existing MainActivity and starting a new one with NEW_TASK|CLEAR_TASK
        // recreates it with the new locale and clears the task, including this screen.
        if (isCallMain) {
            // 新しい言語でメイン画面を開き直す
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().finish();
            }
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // 初回起動時は利用規約へ
            Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
