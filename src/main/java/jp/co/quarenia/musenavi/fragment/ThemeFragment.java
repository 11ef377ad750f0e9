/*
 * Shows a scrolling list of theme cards built from one of two sources, chosen by the facility's
 * theme download flag. When the flag is unset or off, updateView queries the remote "theme" table,
 * builds cards in the callback and lets pull-to-refresh re-run that query. Otherwise, setupData
 * reads locally stored themes synchronously and pull-to-refresh is disabled. Each card keeps its
 * ThemeTable as the view tag, and a tap hands that row to ThemeDetailActivity. ButterKnife binds
 * the view fields in onCreateView and clears them in onDestroyView, so late callbacks must check
 * rootLayout first.
 */
package jp.co.quarenia.musenavi.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListListener;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.ThemeDetailActivity;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.ThemeDAO;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.ThemeTable;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.RKZSortConditionUtil;

public class ThemeFragment extends BaseFragment {
    private ViewGroup rootLayout = null;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.card_layout)
    LinearLayout mCardLayout;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    private FacilityTable facilityTable = null;

    private Unbinder unbinder = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_theme, container, false);
        unbinder = ButterKnife.bind(this, rootLayout);

        // Only the first facility row is read, so at least one row is expected to be stored
        // locally.
        facilityTable = FacilityDAO.selectAll(getContext()).get(0);
        // A null flag is treated like off: the remote path is used.
        if (facilityTable.getTheme_dl_flg() == null || facilityTable.getTheme_dl_flg() == Const.FLG_OFF) {
            mSwipeLayout.setOnRefreshListener(mOnRefreshListener);
            updateView();
        } else {
            // Local data cannot be refreshed, so the swipe gesture is turned off rather than left
            // with no listener.
            mSwipeLayout.setEnabled(false);
            setupData();
        }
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(unbinder != null) {
            unbinder.unbind();
        }
        rootLayout = null;
    }

    private void updateView() {
        // Clears old cards first, so a refresh replaces the list instead of appending a second
        // copy.
        mCardLayout.removeAllViews();

        ArrayList<RKZSortCondition> sortConditions = new ArrayList<>();
        // Results come back ordered by the sort_no column.
        RKZSortConditionUtil.addToList(sortConditions, "0001", "sort_no");
        RKZClient.getInstance().getDataList("theme", null, sortConditions, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> list, RKZResponseStatus rkzResponseStatus) {
                // The query is asynchronous, so the fragment may be detached or its view destroyed
                // by now; rootLayout is null after onDestroyView, when the bound fields are null
                // too.
                if(isDetached() || getActivity() == null || rootLayout == null){
                    return;
                }
                // On failure or an empty result, no cards are added, but the steps below still run
                // so the spinner never stays stuck.
                if(rkzResponseStatus.isSuccess() && list != null && list.size() > 0){
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    for (RKZTableData item : list) {
                        ThemeTable themeTable = new ThemeTable(item);
                        addThemeToList(inflater, themeTable);
                    }
                }
                // Stops the refresh indicator that the swipe gesture started; on the first load it
                // is not refreshing and this is skipped.
                if(mSwipeLayout.isRefreshing()){
                    mSwipeLayout.setRefreshing(false);
                }
                mProgressBar.setVisibility(View.GONE);
                mSwipeLayout.setVisibility(View.VISIBLE);

            }
        });

    }

    private void setupData() {
        mCardLayout.removeAllViews();
        // Rows come from local storage already ordered by sort number, so no network call or
        // callback is involved.
        List<ThemeTable> themeTables = ThemeDAO.selectAllOrderBySortNum(getContext());
        if (themeTables != null && themeTables.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (ThemeTable item : themeTables) {
                addThemeToList(inflater, item);
            }
        }
        mProgressBar.setVisibility(View.GONE);
        mSwipeLayout.setVisibility(View.VISIBLE);
    }

    private void addThemeToList(LayoutInflater inflater, ThemeTable themeTable) {
        // Inflated without a parent; it is attached to mCardLayout at the end of this method.
        FrameLayout cardLayout = (FrameLayout) inflater.inflate(R.layout.card_theme, null);
        CardView cardView = cardLayout.findViewById(R.id.cardView);
        // The tag is read back by onClickThemeListner to know which theme was tapped.
        cardView.setTag(themeTable);

        FrameLayout imageLayout = cardLayout.findViewById(R.id.image_layout);
        ImageView imageView = cardLayout.findViewById(R.id.image_view);
        ProgressBar progressBar = cardLayout.findViewById(R.id.progressBar);
        // Stored image bytes take priority over the URL. If decoding fails, only the image view is
        // hidden, and the progress bar becomes INVISIBLE, so it keeps its space in the layout.
        if (themeTable.getImage() != null) {
            Bitmap image = ImageUtil.byteArraytoBitmap(themeTable.getImage());
            if (image != null) {
                imageView.setImageBitmap(image);
                imageView.setVisibility(View.VISIBLE);
            }else{
                imageView.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.INVISIBLE);
        } else if (!StringUtil.isEmpty(themeTable.getImage_url())) {
            // With no stored bytes but a URL, the image view and its progress bar are handed to
            // ImageUtil to load from the server.
            ImageUtil.setServerImage(themeTable.getImage_url(), imageView, progressBar, -1);
        } else {
            // With neither bytes nor a URL, the whole image area is removed from the card.
            imageLayout.setVisibility(View.GONE);
        }

        TextView titleText = (TextView) cardLayout.findViewById(R.id.title_text);
        titleText.setText(themeTable.getName());

        // An empty description leaves the text view as the layout defines it.
        if (!StringUtil.isEmpty(themeTable.getDescription())){
            TextView descriptionText = cardLayout.findViewById(R.id.description_text);
            descriptionText.setText(themeTable.getDescription());
        }
        cardView.setOnClickListener(onClickThemeListner);
        mCardLayout.addView(cardLayout);
    }


    private View.OnClickListener onClickThemeListner  = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ThemeTable table = (ThemeTable)view.getTag();
            Intent intent = new Intent(getContext(), ThemeDetailActivity.class);
            // The theme is passed through a static setter, not intent extras, so it must be set
            // before the activity starts.
            ThemeDetailActivity.setThemeTable(table);
            startActivity(intent);
        }
    };

    /**
     * Registered only in the remote mode; each pull re-runs the query and rebuilds all cards.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            updateView();
        }
    };
}
