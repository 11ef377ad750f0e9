/*
 * Builds the category list screen: a guide message picked by the download-skip preference, then
 * one card per category read from the database off the main thread. A worker thread loads the
 * categories and posts the card building back through HANDLER, which also hides the progress bar.
 * Each card carries its CategoryTable as a tag, so a tap passes that row to the listener set by
 * the parent. onDestroyView releases the ButterKnife-bound views and clears the loaded list.
 */
package jp.co.quarenia.musenavi.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.listener.CategoryOnClickListener;
import jp.co.quarenia.musenavi.util.DataConvertUtil;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

public class CategoryFragment extends BaseFragment {


    private ViewGroup rootLayout;
    @BindView(R.id.card_layout)
    LinearLayout cardLayout;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.guide_message)
    TextView guideMessage;

    /**
     * Written by the worker thread and read in the runnable it posts; the post happens after the
     * assignment, so the runnable sees the loaded list.
     */
    List<CategoryTable> categoryList = null;

    /**
     * Set by the parent before the view is created; taps are ignored while it is null.
     */
    CategoryOnClickListener categoryListener;

    public void setCategoryListener(CategoryOnClickListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    public CategoryOnClickListener getCategoryListener() {
        return categoryListener;
    }

    private Unbinder unbinder = null;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootLayout = (ViewGroup) inflater.inflate(
                R.layout.fragment_category, container, false);

        unbinder = ButterKnife.bind(this, rootLayout);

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

        MessageTable messageTable;

        // Code "0012" is looked up on a normal start and "0020" when the download was skipped; the
        // guide line is hidden if the row is missing or its body is empty.
        if (!PreferenceUtil.getDownloadSkipFlg(getContext())) {
            // 初回起動の場合
            messageTable = MessageDAO.selectByCode(getContext(), "0012");
        } else {
            // DLスキップで起動の場合
            messageTable = MessageDAO.selectByCode(getContext(), "0020");
        }

        if (messageTable != null && !StringUtil.isEmpty(messageTable.getBody())) {
            guideMessage.setVisibility(View.VISIBLE);
            // The body holds HTML entities, so it is decoded before display.
            String guideMessageText = DataConvertUtil.decodeHtmlEntity(messageTable.getBody());
            guideMessage.setText(guideMessageText);
        } else {
            guideMessage.setVisibility(View.GONE);
        }

        // The database read runs on its own thread; the view work is posted to HANDLER so it runs
        // on the thread that created the handler.
        Thread thread = new Thread(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                try {
                    categoryList = CategoryDAO.selectAllOrderBySortNum(getContext());

                    // カテゴリ一覧更新
                    HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                        @Override
                        public void run() {
                            // A NullPointerException here, for example after unbind has nulled the
                            // bound views, is swallowed and the screen is left as it is.
                            try {
                                // カテゴリ一覧更新
                                if (categoryList != null) {
                                    LayoutInflater inflater =
                                            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    for (CategoryTable categoryTable : categoryList) {
                                        addCategoryToList(inflater, categoryTable);
                                    }
                                }

                                // Hidden even when categoryList is null, so the spinner does not
                                // stay up after an empty load.
                                progressBar.setVisibility(View.GONE);

                            } catch (NullPointerException e) {
                                // 何もしない
                            }
                        }
                    }));
                } catch (NullPointerException e) {
                    // 何もしない
                }
            }
        }));
        thread.start();
    }

    private void addCategoryToList(LayoutInflater inflater, CategoryTable categoryTable) {
        // Inflated with no parent and attached to cardLayout below, so each category gets a fresh
        // card.
        FrameLayout targetFrameLayout =
                (FrameLayout)inflater.inflate(R.layout.card_category, null);


        CardView cardView = targetFrameLayout.findViewById(R.id.cardView);
        // The tag lets the single shared click listener recover which category was tapped.
        cardView.setTag(categoryTable);
        ImageView image = targetFrameLayout.findViewById(R.id.image);

        if (categoryTable.getImage() != null) {
            Bitmap categoryImage = ImageUtil.byteArraytoBitmap(categoryTable.getImage());
            if (categoryImage != null) {
                image.setImageBitmap(categoryImage);
                image.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the image's space, so cards without a usable
                // image keep the same layout.
                image.setVisibility(View.INVISIBLE);
            }
        } else {
            image.setVisibility(View.INVISIBLE);
        }
        cardView.setOnClickListener(onClickCategoryListner);

        cardLayout.addView(targetFrameLayout);
    }

    /**
     * Reads the CategoryTable tagged onto the tapped card and forwards it; nothing happens without
     * a listener.
     */
    private View.OnClickListener onClickCategoryListner = new View.OnClickListener() {
        public void onClick(View v) {
            // カテゴリ一覧画面から作品一覧画面に遷移・
            CategoryTable categoryTable = (CategoryTable)v.getTag();
            if (categoryListener != null) {
                categoryListener.categoryOnClick(categoryTable);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbind nulls the bound view fields, so later posted work that touches them ends in the
        // swallowed NullPointerException.
        if (unbinder != null) {
            unbinder.unbind();
        }

        rootLayout = null;

        // Empties the list the DAO returned so its rows are dropped along with the view.
        if (categoryList != null) {
            categoryList.clear();
        }
    }
}
