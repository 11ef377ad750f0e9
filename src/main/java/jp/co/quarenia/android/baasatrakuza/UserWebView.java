/*
 * Asks the RKZClient singleton for a user-edit WebView and shows it as the whole screen. The
 * request carries a User holding only an access token and a custom RKZWebViewClient that toasts on
 * page start, page finish and scheme completion. The activity has no content view until the
 * success callback calls setContentView; on failure only a toast appears.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.client.RKZWebViewClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZWebViewListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRKZWebViewSchemeListener;
import jp.co.quarenia.android.baasatrakuza.model.User;

/**
 * ユーザー編集ビューのクラス.<br>
 * 
 */
public class UserWebView extends Activity {

    /** RKZClientオブジェクト. */
    private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No setContentView here, so the screen stays blank until editUserRKZWebView answers.
        super.onCreate(savedInstanceState);

        // RKZWebViewClientの作成
        RKZWebViewClient rKZWebViewClient = new RKZWebViewClient(
                new OnRKZWebViewSchemeListener() {
                    // Passed to the RKZWebViewClient constructor, which is the only path by which
                    // this toast can be triggered.
                    @Override
                    public void onComplete() {
                        Toast.makeText(getApplicationContext(),
                                "ここでURLスキーム処理を行えます。", Toast.LENGTH_SHORT)
                                .show();
                    }
                }) {

            // The anonymous subclass overrides both page callbacks, so every page load inside the
            // edit view shows a start toast and a finish toast.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Toast.makeText(getApplicationContext(), "ページを読んでいます", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Toast.makeText(getApplicationContext(), "ページを読み終わりました",
                        Toast.LENGTH_SHORT).show();
            }
        };

        User user = new User();
        // The access token is the only field set on this User and is the only user data the edit
        // view request carries.
        user.setUserAccessToken("YOUR_USER_ACCESS_TOKEN");

        RKZ_CLIENT.editUserRKZWebView(this, user, rKZWebViewClient,
                new OnGetRKZWebViewListener() {
                    @Override
                    public void onGetRKZWebViewListener(WebView rKZWebView,
                            RKZResponseStatus responseStatus) {
                        if (responseStatus.isSuccess()) {
                            // Fixed 1000 by 1000 layout params in pixels are put on the returned
                            // WebView before it replaces the content view.
                            rKZWebView.setLayoutParams(new ViewGroup.LayoutParams(1000,
                                    1000));
                            setContentView(rKZWebView);
                        } else {
                            Toast.makeText(getApplicationContext(), "失敗しました。",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }
}
