/*
 * Lists image-search results handed over through a static setter and opens the chosen result's URL
 * in a browser. init filters the raw result maps into two parallel lists, names and URLs. The list
 * row at position i opens urlList.get(i).
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.musenavi.R;

/**
 * 画像検索結果の選択画面.
 * 複数の結果の名前を一覧表示し、タップした結果のURLを開く.
 */
public class SelectExhibitActivity extends BaseActivity {

    @BindView(R.id.tool_bar) Toolbar mToolBar;
    @BindView(R.id.list_view) ListView mListView;

    /**
     * Static and set before launch. When it is null, the list stays empty.
     */
    private static List<Map<String, Object>> necResultList;

    /** 表示する名前. */
    private final List<String> nameList = new ArrayList<>();

    /** 名前に対応するURL. */
    private final List<String> urlList = new ArrayList<>();

    /**
     * 画像検索の結果リストをセットする.
     * @param resultList 画像検索結果(name, actions[url])
     */
    public static void setNecResultList(List<Map<String, Object>> resultList) {
        SelectExhibitActivity.necResultList = resultList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_exhibit);
        ButterKnife.bind(this);
        init();
    }

    /**
     * View初期化.
     */
    private void init() {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.select_exhibit));
        setSupportActionBarDisplayHomeAsUpEnabled();

        if (necResultList != null) {
            for (Map<String, Object> result : necResultList) {
                // A result is skipped unless its name is a String and its actions is a List.
                if (!(result.get("name") instanceof String) || !(result.get("actions") instanceof List)) {
                    continue;
                }
                // SearchImageResponse.getUrlMapと同じく、actionsの最後のURLを使う
                String url = null;
                // Every action map with a non-empty url overwrites the previous one, so the last
                // one wins. For example, actions [{url:a},{url:""},{url:b}] gives b.
                for (Object action : (List<?>) result.get("actions")) {
                    if (action instanceof Map && !TextUtils.isEmpty((String) ((Map<?, ?>) action).get("url"))) {
                        url = (String) ((Map<?, ?>) action).get("url");
                    }
                }
                // A result without any URL is left out of both lists together, which keeps the
                // indexes of nameList and urlList aligned.
                if (url != null) {
                    nameList.add((String) result.get("name"));
                    urlList.add(url);
                }
            }
        }

        // The adapter shows nameList, so a row's position is also its index in urlList.
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nameList));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openUrl(urlList.get(position));
            }
        });
    }

    /**
     * URLをブラウザで開く.
     */
    private void openUrl(String url) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        // The text/html type plus the BROWSABLE category limit resolution to activities that
        // accept browsable HTML views.
        viewIntent.setDataAndType(Uri.parse(url), "text/html");
        viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        startActivity(viewIntent);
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
