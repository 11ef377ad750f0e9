/*
 * Displays one news item that is handed over through a static field set by setNews before launch,
 * not through the intent. init closes the screen when no item is set. Otherwise setNewsInfo fills
 * the title and hides the date, image, description or link view whose value is absent. Tapping the
 * link opens its URL with ACTION_VIEW.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.SimpleDateFormat;

import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.util.ImageUtil;

/**
 * お知らせ詳細画面.
 */
public class NewsDetailActivity extends BaseActivity {

    @BindView(R.id.tool_bar) Toolbar mToolBar;
    @BindView(R.id.title_text) TextView mTitleText;
    @BindView(R.id.date_text) TextView mDateText;
    @BindView(R.id.image_layout) FrameLayout mImageLayout;
    @BindView(R.id.image_view) ImageView mImageView;
    @BindView(R.id.progressBar) ProgressBar mProgressBar;
    @BindView(R.id.description_text) TextView mDescriptionText;
    @BindView(R.id.link_text) TextView mLinkText;

    /**
     * Static, so the value is shared by every instance and stays set after the screen closes.
     * onClickLink reads it again at tap time, so a later setNews changes which URL an open screen
     * launches.
     */
    private static News news;

    /**
     * 表示するお知らせをセットする.
     * @param news お知らせ
     */
    public static void setNews(News news) {
        NewsDetailActivity.news = news;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        ButterKnife.bind(this);
        init();
    }

    /**
     * View初期化.
     */
    private void init() {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.main_tab_news));
        setSupportActionBarDisplayHomeAsUpEnabled();

        if (news != null) {
            setNewsInfo(news);
        } else {
            // お知らせがなければ閉じる
            finish();
        }
    }

    /**
     * Viewにお知らせの値をセットする.
     */
    private void setNewsInfo(News news) {
        mTitleText.setText(news.getTitle());

        if (news.getReleaseFromDate() != null) {
            // The pattern comes from a string resource, so the date layout follows the app's
            // resource for the current locale.
            SimpleDateFormat format = new SimpleDateFormat(getString(R.string.format_date_yyyyMMdd));
            mDateText.setText(format.format(news.getReleaseFromDate().getTime()));
        } else {
            mDateText.setVisibility(View.GONE);
        }

        // StringUtil.isEmpty also treats the literal string "null" as empty. A photo value of
        // "null" therefore hides the whole image frame, as it does for null or "".
        if (!StringUtil.isEmpty(news.getPhoto())) {
            ImageUtil.setServerImage(news.getPhoto(), mImageView, mProgressBar, -1);
        } else {
            mImageLayout.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(news.getDescription())) {
            mDescriptionText.setText(news.getDescription());
        } else {
            mDescriptionText.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(news.getUrl())) {
            mLinkText.setText(news.getUrl());
        } else {
            mLinkText.setVisibility(View.GONE);
        }
    }

    /**
     * リンク押下でブラウザを開く.
     */
    @OnClick(R.id.link_text)
    void onClickLink() {
        // The link view is hidden whenever the URL is empty by StringUtil.isEmpty, so this tap
        // only happens with a non-empty URL. That URL is read from the static field at tap time.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(news.getUrl()));
        startActivity(intent);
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
