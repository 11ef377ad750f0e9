/*
 * Shows a survey page: on view creation it asks the RKZClient backend for record "0001" of the
 * "enquete" table. When the answer arrives, it loads that record's "url" attribute into the
 * WebView. If the request fails or the URL is empty, it shows a fixed error message in the text
 * view instead. The progress bar stays visible until an answer of either kind is handled.
 */
package jp.co.quarenia.musenavi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;

/**
 * アンケートfragment
 */
public class EnqueteFragment extends BaseFragment
{
    /**
     * Webview
     */
    @BindView(R.id.webview)
    WebView mWeb_view;

    /**
     * テキスト
     */
    @BindView(R.id.text)
    TextView mText;

    /**
     * プログレスバー
     */
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * ルートレイアウト
     */
    private ViewGroup rootLayout;

    /**
     * アンバインダー
     */
    private Unbinder unbinder = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_enquete, container, false);
        // Binding must run before initView so that the callback's view fields refer to the
        // returned layout. The unbind in onDestroyView later clears them again.
        unbinder = ButterKnife.bind(this, rootLayout);

		View view = inflater.inflate(R.layout.fragment_enquete, container, false);
        initView(view);

        return rootLayout;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * 初期化
     * @param view view
     */
    private void initView(View view)
    {
	    // The request is asynchronous and the listener runs later, so every view update happens
	    // inside it rather than here.
	    RKZClient.getInstance().getData("enquete", "0001", new OnGetRKZTableDataListener()
	    {
		    @Override
		    public void onGetRKZTableData(RKZTableData data, RKZResponseStatus status)
			{
			    // The answer can arrive after the tab is left and its bound views are gone.
			    if(isDetached() || getActivity() == null || mProgressBar == null)
			    {
				    return;
			    }
			    if(status.isSuccess())
			    {
				    String url = data.getAttributesValueString("url");
				    // A successful answer with an empty or missing "url" attribute is handled the
				    // same way as a failed request.
				    if(!StringUtil.isEmpty(url))
				    {
					    mText.setVisibility(View.GONE);
					    // A plain WebViewClient keeps link navigation inside this WebView instead
					    // of handing it to an external browser.
					    mWeb_view.setWebViewClient(new WebViewClient());
					    mWeb_view.loadUrl(url);
					    mWeb_view.getSettings().setJavaScriptEnabled(true);
				    }
					else
				    {
					    setEnqueteErrorInfomation();
				    }
				    // The spinner is hidden on both branches of a successful answer, so it stops
				    // once any answer has been handled.
				    mProgressBar.setVisibility(View.GONE);
			    }
			    else
				{
				    setEnqueteErrorInfomation();
					mProgressBar.setVisibility(View.GONE);
				}
			}
		});
    }

    /**
     * アンケートのエラー情報を設定する
     */
    private void setEnqueteErrorInfomation()
	{
		// Swaps the WebView out for the text view, so only the error message is left on screen.
		mText.setVisibility(View.VISIBLE);
		mText.setText(R.string.MSG_007);
		mWeb_view.setVisibility(View.GONE);
	}

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if(unbinder != null)
        {
            // Clears the bound fields, so a late backend answer sees mProgressBar as null and
            // returns early.
            unbinder.unbind();
        }

        //参照クリア
        rootLayout = null;
    }
}
