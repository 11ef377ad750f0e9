/*
 * Shows one theme's name, image, description and HTML body on a detail screen. The caller stores
 * the theme in a static field through setThemeTable before starting the activity. onCreate binds
 * the views, and init reads that field, closing the screen at once if it is null. setThemeInfo
 * then hides each view whose data is missing, and prefers stored image bytes over the server image
 * URL.
 */
package jp.co.quarenia.musenavi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.entity.ThemeTable;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.ImageUtil;

/**
 * テーマ詳細画面.
 */
public class ThemeDetailActivity extends BaseActivity {

    @BindView(R.id.tool_bar) Toolbar mToolBar;
    @BindView(R.id.name_text) TextView mNameText;
    @BindView(R.id.image_layout) FrameLayout mImageLayout;
    @BindView(R.id.image_view) ImageView mImageView;
    @BindView(R.id.progressBar) ProgressBar mProgressBar;
    @BindView(R.id.description_text) TextView mDescriptionText;
    @BindView(R.id.body_web_view) WebView mBodyWebView;

    /**
     * Static, so it outlives any one screen and holds whatever setThemeTable stored last. Nothing
     * shown here clears it after use.
     */
    private static ThemeTable themeTable;

    /**
     * 表示するテーマをセットする.
     * @param table テーマ
     */
    public static void setThemeTable(ThemeTable table) {
        ThemeDetailActivity.themeTable = table;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        // Binding must follow setContentView so the @BindView fields find their views, and it must
        // precede init, which uses them.
        ButterKnife.bind(this);
        init();
    }

    /**
     * View初期化.
     */
    private void init() {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.main_tab_theme));
        setSupportActionBarDisplayHomeAsUpEnabled();

        if (themeTable != null) {
            setThemeInfo(themeTable);
        } else {
            // テーマがなければ閉じる
            finish();
        }
    }

    /**
     * Viewにテーマの値をセットする.
     */
    private void setThemeInfo(ThemeTable themeTable) {
        mNameText.setText(themeTable.getName());

        // 保存済みの画像を優先し、なければサーバーの画像
        if (themeTable.getImage() != null) {
            // If the stored bytes do not decode, only the image view is hidden and the frame
            // stays. The progress bar is hidden in both cases because nothing is downloaded.
            Bitmap image = ImageUtil.byteArraytoBitmap(themeTable.getImage());
            if (image != null) {
                mImageView.setImageBitmap(image);
            } else {
                mImageView.setVisibility(View.GONE);
            }
            mProgressBar.setVisibility(View.GONE);
        } else if (!StringUtil.isEmpty(themeTable.getImage_url())) {
            // Only reached when there are no stored bytes and the URL is non-empty. The URL, image
            // view and progress bar are all handed to ImageUtil.
            ImageUtil.setServerImage(themeTable.getImage_url(), mImageView, mProgressBar, -1);
        } else {
            // With neither bytes nor a URL, the whole frame is hidden, progress bar included.
            mImageLayout.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(themeTable.getDescription())) {
            mDescriptionText.setText(themeTable.getDescription());
        } else {
            mDescriptionText.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(themeTable.getBody())) {
            // The body is loaded as a string with a null base URL, using the MIME type and
            // encoding from Const.
            mBodyWebView.loadDataWithBaseURL(null, themeTable.getBody(), Const.WEB_MIME_TYPE, Const.WEB_ENCODING, null);
        } else {
            mBodyWebView.setVisibility(View.GONE);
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
