/*
 * Shows one card per library, built from two parallel string-array resources. Each name is paired
 * with the notice at the same index. The up button closes the screen.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

/**
 * ライセンス表示画面.
 * アプリが利用しているライブラリごとにカードを表示する.
 */
public class LicenseActivity extends BaseActivity {

    @BindView(R.id.tool_bar) Toolbar mToolBar;
    @BindView(R.id.title_text) TextView mTitleText;
    @BindView(R.id.cardLinear) LinearLayout mCardLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        ButterKnife.bind(this);
        init();
    }

    /**
     * View初期化.
     */
    private void init() {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.title_license));
        setSupportActionBarDisplayHomeAsUpEnabled();

        mTitleText.setText(getString(R.string.license_title_text));

        String[] names = getResources().getStringArray(R.array.license_library_names);
        String[] notices = getResources().getStringArray(R.array.license_library_notices);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The loop is bounded by names only. The notices array must have at least as many entries,
        // or notices[i] throws ArrayIndexOutOfBoundsException. For example, 3 names and 2 notices
        // fail on the third card, while extra notices are ignored.
        for (int i = 0; i < names.length; i++) {
            // Passing the parent with attachToRoot false gives the card LinearLayout layout
            // params. The single addView below then attaches it once.
            View card = inflater.inflate(R.layout.card_license, mCardLinear, false);
            ((TextView) card.findViewById(R.id.name_text)).setText(names[i]);
            ((TextView) card.findViewById(R.id.license_text)).setText(notices[i]);
            mCardLinear.addView(card);
        }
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
