/*
 * Hosts a LocalMapFragment under a toolbar and passes the exhibit code from the launching intent
 * into the fragment's arguments under the same key. The up button closes the screen.
 */
package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.fragment.LocalMapFragment;

/**
 * 作品にフォーカスしたマップ画面.
 * 作品詳細のマップボタンから、作品コードを{@link #EXTRA_EXHIBIT_CODE}で受け取って開く.
 * マーカーをタップするとLocalMapViewがこの画面を閉じる.
 */
public class FocusableLocalMapActivity extends BaseActivity {

    /** 作品コードのキー. */
    public static final String EXTRA_EXHIBIT_CODE = LocalMapFragment.EXTRA_EXHIBIT_CODE;

    @BindView(R.id.tool_bar) Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focusable_local_map);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.title_map));
        setSupportActionBarDisplayHomeAsUpEnabled();

        // The fragment is added only on first creation. After recreation, the fragment manager
        // restores the existing fragment, and adding another here would stack a second map in the
        // container.
        if (savedInstanceState == null) {
            LocalMapFragment fragment = new LocalMapFragment();
            Bundle args = new Bundle();
            // A missing extra puts null into the arguments, so the fragment receives no exhibit
            // code.
            args.putString(LocalMapFragment.EXTRA_EXHIBIT_CODE, getIntent().getStringExtra(EXTRA_EXHIBIT_CODE));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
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
