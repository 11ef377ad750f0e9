package jp.co.quarenia.musenavi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsReadHistoryListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetReleasedNewsListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRegistNewsReadHistoryListener;
import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.model.NewsReadHistory;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.NewsDetailActivity;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;
import lombok.Data;

public class NewsFragment extends BaseFragment {
    @BindView(R.id.card_layout)
    LinearLayout mCardLayout;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;

    private ViewGroup rootLayout;

    private int unreadCounter = 0;

    private Unbinder unbinder = null;

    @Data
    private class NewsAndReadHistory {
        private News news;
        private NewsReadHistory readHistory;
    }

    private View.OnClickListener onClickListner = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            NewsAndReadHistory target = (NewsAndReadHistory) v.getTag();
            boolean isUpdateStatus = false;
            if (target.getReadHistory() == null || !target.getReadHistory().isReadFlg()) {
                isUpdateStatus = true;
                String newsId = target.getNews().getNewsId();
                Calendar now = Calendar.getInstance();

                RKZClient client = RKZClient.getInstance();
                client.registNewsReadHistory(newsId, PreferenceUtil.getRegistUserAccessToken(getActivity().getApplicationContext()), now, new OnRegistNewsReadHistoryListener() {
                    @Override
                    public void onRegistNewsReadHistory(String s, RKZResponseStatus status) {
                    }
                });

            }
            Intent intent = new Intent(getContext(), NewsDetailActivity.class);
            NewsDetailActivity.setNews(target.getNews());
            startActivity(intent);

            if (isUpdateStatus) {
                //既読にしてテキストを外す
                HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
                    @Override
                    public void run() {
                        unreadCounter--;
                        ((MainActivity) getActivity()).setNewsBadgeValue(unreadCounter);

                        CardView cardView = (CardView) v;
                        TextView unreadTextView = (TextView) v.findViewById(R.id.unread_text);
                        unreadTextView.setVisibility(View.GONE);
                    }
                }), 500);
            }
        }
    };


    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            NewsFragment.this.initView();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_news, container, false);
        unbinder = ButterKnife.bind(this, rootLayout);
        mSwipeLayout.setOnRefreshListener(mOnRefreshListener);
        initView();
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        this.mCardLayout.removeAllViews();
        this.updateUnreadNews();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
        this.rootLayout = null;
    }

    private void updateUnreadNews() {
        RKZClient client = RKZClient.getInstance();
        client.getReleasedNewsList(null, null, null, new OnGetReleasedNewsListListener() {
            @Override
            public void onGetReleasedNewsListListener(List<News> newsList, RKZResponseStatus rkzResponseStatus) {
                if (NewsFragment.this.isDetached() || NewsFragment.this.getActivity() == null) {
                    return;
                }
                if (rkzResponseStatus.isSuccess()) {
                    getNewsReadHistory(newsList);
                } else {
                    HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                        @Override
                        public void run() {
                            layoutReView();
                        }
                    }));
                }
            }
        });
    }

    private void getNewsReadHistory(final List<News> newsList) {
        RKZClient client = RKZClient.getInstance();
        client.getNewsReadHistoryList(PreferenceUtil.getRegistUserAccessToken(this.getContext()), new OnGetNewsReadHistoryListListener() {
            @Override
            public void onGetNewsReadHistoryList(List<NewsReadHistory> readHistoryList, RKZResponseStatus rkzResponseStatus) {
                if (isDetached() || getActivity() == null) {
                    return;
                }
                if (rkzResponseStatus.isSuccess()) {
                    final List<NewsAndReadHistory> newsAndReadHistoryList = new ArrayList<>();
                    NewsFragment.this.unreadCounter = 0;
                    for (News news : newsList) {
                        NewsAndReadHistory newsAndReadHistory = new NewsAndReadHistory();
                        newsAndReadHistory.setNews(news);
                        for (NewsReadHistory readHistory : readHistoryList) {
                            if (readHistory.getNewsId().equals(news.getNewsId())) {
                                newsAndReadHistory.setReadHistory(readHistory);
                            }
                        }

                        if (newsAndReadHistory.getReadHistory() == null || !newsAndReadHistory.getReadHistory().isReadFlg()) {
                            NewsFragment.this.unreadCounter++;
                        }
                        newsAndReadHistoryList.add(newsAndReadHistory);
                    }
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
                            ((MainActivity) getActivity()).setNewsBadgeValue(NewsFragment.this.unreadCounter);
                            for (NewsAndReadHistory newsAndReadHistory : newsAndReadHistoryList) {
                                addNewsToList(inflater, newsAndReadHistory);
                            }
                            layoutReView();
                        }
                    });
                } else {
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            layoutReView();
                        }
                    });
                }

            }
        });
    }

    private void addNewsToList(final LayoutInflater inflater, NewsAndReadHistory target) {
        final FrameLayout view = (FrameLayout) inflater.inflate(R.layout.card_news, null);

        final CardView cardView = (CardView) view.findViewById(R.id.cardView);
        cardView.setTag(target);

        FrameLayout imageLayout = (FrameLayout) view.findViewById(R.id.image_layout);
        final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        if (!StringUtil.isEmpty(target.getNews().getPhoto())) {
            ImageUtil.setServerImage(target.getNews().getPhoto(), imageView, progressBar, -1);
        } else {
            imageLayout.setVisibility(View.GONE);
        }

        TextView titleTextView = (TextView) view.findViewById(R.id.title_text);
        titleTextView.setText(target.getNews().getTitle());

        TextView dateTextView = (TextView) view.findViewById(R.id.date_text);
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.format_date_yyyyMMdd));
        dateTextView.setText(format.format(target.getNews().getReleaseFromDate().getTime()));

        TextView unreadTextView = (TextView) view.findViewById(R.id.unread_text);

        if (target.getReadHistory() != null) {
            unreadTextView.setVisibility(View.GONE);
        } else {
            unreadTextView.setVisibility(View.VISIBLE);
        }

        cardView.setOnClickListener(this.onClickListner);

        this.mCardLayout.addView(view);

    }

    private void layoutReView() {
        //スワイプしたあとのことを処理....
        if (this.mSwipeLayout.isRefreshing()) {
            this.mSwipeLayout.setRefreshing(false);
        }

        this.mProgressBar.setVisibility(View.GONE);
        this.mSwipeLayout.setVisibility(View.VISIBLE);
    }

}
