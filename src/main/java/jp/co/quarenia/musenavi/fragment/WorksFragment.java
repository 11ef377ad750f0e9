/*
 * Shows a facility's exhibits either as inflated cards stacked in a scroll view or as a GridView
 * backed by WorksGridAdapter, chosen by the facility's list type, and highlights exhibits as
 * beacon detections arrive. initView reads the exhibit and facility rows on a new thread, then
 * posts the view building to HANDLER and only afterwards starts beacon/GPS monitoring.
 * catchUpdateAutoPlayOff keeps per-spot CheckBeaconData maps, lights the detected exhibits and
 * arms a 10-second timer that darkens them again. Lighting and darkening either animate card
 * backgrounds or change grid item status and redraw the row in place. stopSearch and onDestroyView
 * empty the shared maps, and the static swipeFlg lets one tap be ignored after a swipe.
 */
package jp.co.quarenia.musenavi.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.beardedhen.androidbootstrap.FontAwesomeText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.DownloadActivity;
import jp.co.quarenia.musenavi.activity.LocalMapActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.adapter.WorksGridAdapter;
import jp.co.quarenia.musenavi.dao.AuthorDAO;
import jp.co.quarenia.musenavi.dao.CategoryExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.LocalMapDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.AuthorTable;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.DataConvertUtil;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

/**
 *
 * 展示物リスト画面<br>
 * 施設にて取り扱う展示物のリスト情報および各種詳細情報に誘導する<br>
 * ビーコン・GPSの検出状態に応じて展示物のハイライト表示を行う<br>
 *
 */
public class WorksFragment extends ObservationBaseFragment {

    /** Fragmentのrootレイアウト */
    private ViewGroup rootLayout;

    /**
     * Holds the type-0 exhibit cards in listExhibit order; setListType0 appends to it,
     * getExhibitFrameLayout searches it by tag, and resetView empties it before rebuilding.
     */
    @BindView(R.id.card_layout)
    LinearLayout mCardLayout;

    /**
     * Shown only when the selected message exists and has a non-empty body, otherwise set to GONE.
     */
    @BindView(R.id.guide_message)
    TextView guideMessage;

    /**
     * Stays visible until the posted view-building step has finished adding every exhibit, then is
     * hidden.
     */
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.map_icon)
    TextView mMapIcon;

    /**
     * Made visible only when at least one local map row exists and the
     * enable_floor_map_on_works_fragment resource is true; resetView hides it first and then
     * re-evaluates.
     */
    @BindView(R.id.map_button)
    RelativeLayout mMapButton;

    @BindView(R.id.download_button)
    RelativeLayout mDownloadButton;

    /**
     * Exactly one of scrollView (cards) and worksGrid (grid) is set visible for each list type.
     */
    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * Used only for list types one and two; its item positions are expected to match listExhibit
     * indexes because items are added in listExhibit order.
     */
    @BindView(R.id.works_grid)
    GridView worksGrid;
    /** 展示物グリッドのアダプタ */
    private WorksGridAdapter adapter;

    /** カテゴリID */
    private String categoryId = null;

    /** ButterKnife　アンバインド用 */
    private Unbinder unbinder = null;

    /**
     * Static, so one value is shared by every instance of this fragment; when true, the next card
     * or grid tap is swallowed and the flag is reset to false instead of opening the detail
     * screen.
     */
    private static boolean swipeFlg = false;

    /**
     * カテゴリID設定
     * @param categoryId カテゴリID
     */
    public void setCategoryId(String categoryId) {
        // Must be set before initView runs, because the background load reads categoryId to decide
        // whether to filter by category.
        this.categoryId = categoryId;
    }

    /**
     * カテゴリIDを取得
     * @return categoryId カテゴリID
     */
    public String getCategoryId() {
        return this.categoryId;
    }

    /**
     * Because the field is static, this affects every WorksFragment instance, not only the one it
     * is called on.
     */
    public static void setSwipeFlg(boolean swipeFlg) {
        WorksFragment.swipeFlg = swipeFlg;
    }

    public static boolean isSwipeFlg() {
        return swipeFlg;
    }

    /**
     * fragment_works.xmlを読み込みレイアウトの設定を行う<br>
     * ビーコンのリスナ、GPSリスナを設定する
     * @param inflater   レイアウト
     * @param container  表示コンテナ
     * @param savedInstanceState 保存
     * @return Viewオブジェクト
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class runs first, then the layout is inflated without attaching it to
        // container, so the caller attaches the returned view.
        super.onCreateView(inflater, container, savedInstanceState);

        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_works, container, false);
        // Binding must come before initView, which reads the bound views directly.
        unbinder = ButterKnife.bind(this, rootLayout);
        // initView returns right after starting the load thread, so the list is still empty when
        // this view is returned.
        initView();
        return rootLayout;
    }

    /**
     * Fragmentが表示された際に呼び出される
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Fragmentが一時停止する際に呼び出される
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 親クラスよりオーバーライド
     * 展示物データの取得と View の描画処理
     */
    @Override
    public void initView() {
        // Clears any swipe flag left from an earlier screen so the first tap on the new list is
        // not ignored.
        swipeFlg = false;
        MessageTable helpMessage;

        // The guide text differs depending on whether the download was skipped; message codes are
        // used as they stand.
        if(!PreferenceUtil.getDownloadSkipFlg(getContext())){
            helpMessage = MessageDAO.selectByCode(getContext(), "0011");
        }else{
            helpMessage = MessageDAO.selectByCode(getContext(), "0020");
        }

        // A missing message row or an empty body hides the guide instead of showing blank text.
        if ((helpMessage != null) && (!StringUtil.isEmpty(helpMessage.getBody()))) {
            guideMessage.setVisibility(View.VISIBLE);
            // The stored body contains HTML entities, so it is decoded before being set as plain
            // text.
            String message = DataConvertUtil.decodeHtmlEntity(helpMessage.getBody());
            guideMessage.setText(message);
        } else {
            guideMessage.setVisibility(View.GONE);
        }

        // Reset to false here and set true only after the list views exist and just before
        // monitoring starts, so it marks the list as ready.
        initViewFinishFlg = false;
        // Loading is split in two stages: database reads on a new thread, then view work posted to
        // HANDLER; both are wrapped in RunnableBaseForFragment with this fragment.
        new Thread( new RunnableBaseForFragment(getFragment(), new Runnable() {

            @Override
            public void run() {
                // A NullPointerException in the background stage, such as from getContext()
                // returning null after the fragment is detached, ends the load silently with no
                // list shown.
                try{
                    // 施設の展示物リストを取得
                    if(categoryId != null) {
                        // カテゴリーでの絞り込みあり
                        List<CategoryExhibitTable> allCategory = CategoryExhibitDAO.selectCategory(getContext(), categoryId);
                        // When the category has no linked rows, listExhibit is not assigned here
                        // and keeps whatever value it already held.
                        if ((allCategory != null) && (allCategory.size() != 0)) {
                            ArrayList<String> tmpExhibitCodeList = new ArrayList<>();
                            for (CategoryExhibitTable categoryExhibit : allCategory) {
                                // Gathers the exhibit ids linked to the category, e.g. rows for A
                                // and B give [A, B], and exhibits whose code is in that list are
                                // then selected sorted by sort_no.
                                tmpExhibitCodeList.add(categoryExhibit.getExhibit_id());
                            }
                            listExhibit = ExhibitDAO.select(getContext(), "code", tmpExhibitCodeList, "sort_no", true);
                        }

                    } else {
                        // カテゴリーでの絞り込みなし
                        listExhibit = ExhibitDAO.selectAllOrderBySortNum(getContext());
                    }

                    // Expects at least one facility row and takes the first one as the facility
                    // whose settings drive every display choice in this class.
                    facilityTable = FacilityDAO.selectAll(getContext()).get(0);
                    // Runs after facilityTable is assigned and before the view step is posted, so
                    // it can read both listExhibit and facilityTable.
                    setupDatas();

                    HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {

                        @Override
                        public void run() {
                            try{
                                // The FontAwesome font is loaded from assets on every build so the
                                // map icon glyph renders.
                                Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
                                mMapIcon.setTypeface(font);
                                if (listExhibit != null) {
                                    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    // Null or ZERO means cards in the scroll view, ONE means a
                                    // grid with grid_item_works1, TWO means a grid with
                                    // grid_item_works2, and any other value falls back to cards;
                                    // in card mode adapter is not reassigned, so setAdapter below
                                    // receives whatever adapter already holds, which is null on
                                    // the first build.
                                    if (facilityTable.getExhibit_list_type() == null || facilityTable.getExhibit_list_type() == Const.EXHIBIT_LIST_TYPE_ZERO) {
                                        scrollView.setVisibility(View.VISIBLE);
                                        worksGrid.setVisibility(View.GONE);
                                    } else if (facilityTable.getExhibit_list_type() == Const.EXHIBIT_LIST_TYPE_ONE) {
                                        scrollView.setVisibility(View.GONE);
                                        worksGrid.setVisibility(View.VISIBLE);
                                        if (facilityTable.getExhibit_list_type() != null) {
                                            // Here the adapter receives the facility row, while
                                            // resetView passes the list-type value instead.
                                            adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works1, facilityTable);
                                        } else {
                                            adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works1, 0);
                                        }
                                    } else if (facilityTable.getExhibit_list_type() == Const.EXHIBIT_LIST_TYPE_TWO) {
                                        scrollView.setVisibility(View.GONE);
                                        worksGrid.setVisibility(View.VISIBLE);
                                        if (facilityTable.getExhibit_list_type() != null) {
                                            adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works2, facilityTable);
                                        } else {
                                            adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works2, 0);
                                        }
                                    } else {
                                        scrollView.setVisibility(View.VISIBLE);
                                        worksGrid.setVisibility(View.GONE);
                                    }
                                    // The adapter is attached while still empty; setListType1 and
                                    // setListType2 add items to it in the loop below.
                                    worksGrid.setAdapter(adapter);
                                    // Adding in listExhibit order keeps each grid position equal
                                    // to the exhibit's listExhibit index, which layoutLight,
                                    // layoutDark and layoutDef rely on.
                                    for (ExhibitTable exhibit : listExhibit) {
                                        addExhibitToList(inflater, exhibit);
                                    }
                                }
                                // Never hides the button here, so it only ever changes from its
                                // current state to visible.
                                Long mapCount = LocalMapDAO.selectCountAll(getContext());
                                boolean enableFloorMap = getResources().getBoolean(R.bool.enable_floor_map_on_works_fragment);
                                if ((mapCount != null) && (mapCount.intValue() > 0) && enableFloorMap) {
                                    mMapButton.setVisibility(View.VISIBLE);
                                }
                                mProgressBar.setVisibility(View.GONE);

                                // Monitoring starts only after the cards or grid items exist,
                                // because the highlight handlers look up cards by tag and grid
                                // items by index.
                                initViewFinishFlg = true;
                                // ビーコン・GPSの監視を開始する
                                initBeaconGPS(false);
                            }catch (NullPointerException e){
                            }
                        }
                    }));
                }catch (NullPointerException e){
                }
            }
        })).start();

    }

    /**
     * Viewを再構成する
     * initView()からデータ取得処理を除いたもの
     */
    public synchronized void resetView() {
        // Rebuilds the list from the already loaded listExhibit and facilityTable without reading
        // exhibits again; the map button, cards and progress bar are reset before the rebuild is
        // posted.
        mMapButton.setVisibility(View.GONE);
        mCardLayout.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {

            @Override
            public void run() {
                try{
                    Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
                    mMapIcon.setTypeface(font);
                    // Old cards are removed so that re-adding every exhibit does not duplicate
                    // them; grid items are dropped because a new adapter is created.
                    mCardLayout.removeAllViews();
                    if (listExhibit != null) {
                        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (facilityTable.getExhibit_list_type() == null || facilityTable.getExhibit_list_type() == Const.EXHIBIT_LIST_TYPE_ZERO) {
                            scrollView.setVisibility(View.VISIBLE);
                            worksGrid.setVisibility(View.GONE);
                        } else if (facilityTable.getExhibit_list_type() == Const.EXHIBIT_LIST_TYPE_ONE) {
                            scrollView.setVisibility(View.GONE);
                            worksGrid.setVisibility(View.VISIBLE);
                            if (facilityTable.getExhibit_list_type() != null) {
                                adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works1, facilityTable.getExhibit_list_type());
                            } else {
                                adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works1, 0);
                            }
                        } else if (facilityTable.getExhibit_list_type() == Const.EXHIBIT_LIST_TYPE_TWO) {
                            scrollView.setVisibility(View.GONE);
                            worksGrid.setVisibility(View.VISIBLE);
                            if (facilityTable.getExhibit_list_type() != null) {
                                adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works2, facilityTable.getExhibit_list_type());
                            } else {
                                adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works2, 0);
                            }
                        } else {
                            scrollView.setVisibility(View.VISIBLE);
                            worksGrid.setVisibility(View.GONE);
                        }
                        worksGrid.setAdapter(adapter);
                        for (ExhibitTable exhibit : listExhibit) {
                            addExhibitToList(inflater, exhibit);
                        }
                    }
                    Long mapCount = LocalMapDAO.selectCountAll(getContext());
                    boolean enableFloorMap = getResources().getBoolean(R.bool.enable_floor_map_on_works_fragment);
                    // Same rule as initView: button shown only when a local map exists and the
                    // resource flag is on.
                    if ((mapCount != null) && (mapCount.intValue() > 0) && enableFloorMap) {
                        mMapButton.setVisibility(View.VISIBLE);
                    }
                    // Cards become visible again only after every exhibit has been re-added.
                    mCardLayout.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);

                    // ビーコン情報のフィルタリングを終了して位置情報マップを削除する
                    stopSearch();
                    // stopSearch posts its own map cleanup 100 ms later, so restarting monitoring
                    // 2000 ms after this point keeps the restart behind that cleanup on HANDLER.
                    mBeaconWatcher = null;
                    HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {

                        @Override
                        public void run() {
                            initBeaconGPS(false);
                        }
                    }), 2000);
                }catch (NullPointerException e){
                }
            }
        }));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void stopSearch() {
        // Acts only while running is true, so a second call before monitoring restarts does
        // nothing.
        if (running == false) {
            return;
        }
        super.stopSearch();
        // The cleanup is posted 100 ms later while running becomes false at once; for each beacon
        // it removes pending per-spot timers, resets every tracked exhibit through layoutDef, then
        // empties beaconMap, runnableMap and catchBeaconMap.
        HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {

            @Override
            public void run() {
                try{
                    // ビーコンのマップを削除（解放）
                    for (Map.Entry<BeaconTable, Map<SpotTable, Map<ExhibitTable, CheckBeaconData>>> entry : beaconMap.entrySet()) {
                        // Expects runnableMap to hold an entry for every beacon key in beaconMap.
                        for (Map.Entry<SpotTable, Runnable> spotRunnableMaps : runnableMap.get(entry.getKey()).entrySet()) {
                            Runnable runnable = spotRunnableMaps.getValue();
                            if (runnable != null) {
                                HANDLER.removeCallbacks(runnable);
                            }
                        }
                        for (Map<ExhibitTable, CheckBeaconData> spotCheckMaps : entry.getValue().values()) {
                            for (Map.Entry<ExhibitTable, CheckBeaconData> exhibitCheckMaps : spotCheckMaps.entrySet()) {
                                CheckBeaconData data = exhibitCheckMaps.getValue();
                                // layoutDef only changes exhibits whose lightFlg is set, so unlit
                                // entries are left as they are.
                                layoutDef(exhibitCheckMaps.getValue());
                            }
                        }
                    }
                    beaconMap.clear();
                    runnableMap.clear();
                    catchBeaconMap.clear();
                }catch (NullPointerException e){
                }
            }
        }), 100);
        running = false;
    }

    /**
     * 自動再生しない場合のビーコン検出処理。
     * 検出された展示物を点灯させ、一定時間後に消灯させる。
     *
     * @param spot ビーコン-スポット
     * @param spotCheckMap ビーコン-スポット-展示物
     * @param spotRunnableMap ビーコン-スポット-Runnable
     * @param exhibitTableValueList 検出された展示物一覧
     */
    @Override
    protected void catchUpdateAutoPlayOff(final SpotTable spot,
                                          final Map<SpotTable, Map<ExhibitTable, CheckBeaconData>> spotCheckMap,
                                          final Map<SpotTable, Runnable> spotRunnableMap,
                                          final List<ExhibitTable> exhibitTableValueList) {
        Log.e("test", "catchUpdateAutoPlayOff start");
        // A spot not yet in spotCheckMap counts as a new detection: a CheckBeaconData is created
        // for each exhibit in exhibitTableValueList and lighting is posted 100 ms later.
        if (!spotCheckMap.containsKey(spot)) {
            // 再生中のアニメーションがない場合ここでONにする
            final Map<ExhibitTable, CheckBeaconData> exhibitTableCheckBeaconDataMap = new HashMap<>();
            spotCheckMap.put(spot, exhibitTableCheckBeaconDataMap);
            for (ExhibitTable exhibitTable : exhibitTableValueList) {
                exhibitTableCheckBeaconDataMap.put(exhibitTable, new CheckBeaconData(exhibitTable));
            }
            HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {

                @Override
                public void run() {
                    try{
                        CheckBeaconData data;
                        for (ExhibitTable exhibitTable : exhibitTableValueList) {
                            data = exhibitTableCheckBeaconDataMap.get(exhibitTable);
                            if (data.isLightFlg()) {
                                // 既に点灯していれば何もしない
                                return;
                            }
                            layoutLight(data);
                        }
                    }catch (NullPointerException e){
                    }
                }
            }), 100);
        } else {
            // For a spot already tracked, only the exhibits stored at its first detection are
            // used; exhibitTableValueList is not read in this branch.
            for (Map.Entry<ExhibitTable, CheckBeaconData> exhibitCheckMaps : spotCheckMap.get(spot).entrySet()) {
                final CheckBeaconData checkBeaconData = exhibitCheckMaps.getValue();
                // A null layout means defAnimation has cleared it or no card was found yet, so
                // lighting is tried again; in grid mode the layout stays null and layoutLight's
                // status check keeps this from redrawing an item already marked DETECTED.
                if (checkBeaconData.getExhibitLayout() == null) {
                    // 再生中のアニメーションがない場合ここでONにする
                    HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {

                        @Override
                        public void run() {
                            try{
                                if (checkBeaconData.isLightFlg()) {
                                    // 既に点灯していれば何もしない
                                    return;
                                }
                                layoutLight(checkBeaconData);
                            }catch (NullPointerException e){
                            }
                        }
                    }), 100);
                }
            }
            // タイマーは毎回仕切り直し
            HANDLER.removeCallbacks(spotRunnableMap.get(spot));
        }

        // タイマーの設定
        spotRunnableMap.put(spot, new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                if ((spotCheckMap != null) && (spotCheckMap.get(spot) != null)) {
                    // アニメーションを戻してビーコン情報を消す
                    Map<ExhibitTable, CheckBeaconData> exhibitCheckMap = spotCheckMap.get(spot);
                    for (Map.Entry<ExhibitTable, CheckBeaconData> exhibitCheckMaps : exhibitCheckMap.entrySet()) {
                        final CheckBeaconData data = exhibitCheckMaps.getValue();
                        HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {

                            @Override
                            public void run() {
                                layoutDark(data);
                            }
                        }), 100);
                    }
                    spotCheckMap.remove(spot);
                    runnableMap.remove(spot);
                }
            }
        }));
        // Each spot stays lit for 10000 ms after its latest detection unless it is detected again.
        HANDLER.postDelayed(spotRunnableMap.get(spot), 10000L);
        Log.e("test", "catchUpdateAutoPlayOff end");
    }

    /**
     * 対象展示物レイアウトを点灯させる
     * @param checkBeaconData ビーコン検出状態
     */
    private void layoutLight(CheckBeaconData checkBeaconData) {
        // A null highlight flag counts as on; only an explicit value other than FLG_ON turns
        // highlighting off.
        if (checkBeaconData == null) {
            return;
        }
        if (facilityTable.getExhibit_list_highlight_display_flg() != null && facilityTable.getExhibit_list_highlight_display_flg() != Const.FLG_ON) {
            // ハイライト非表示
            return;
        }
        // Card-style types (null, ZERO, or unknown) animate the card backgrounds; grid types
        // change the item status instead.
        if (facilityTable.getExhibit_list_type() == null || facilityTable.getExhibit_list_type() == Const.EXHIBIT_LIST_TYPE_ZERO) {
            // アニメーション
            lightAnimation(checkBeaconData);
        } else if (facilityTable.getExhibit_list_type() == Const.EXHIBIT_LIST_TYPE_ONE ||
                facilityTable.getExhibit_list_type() == Const.EXHIBIT_LIST_TYPE_TWO) {
            // グリッドの表示に設定
            int index = listExhibit.indexOf(checkBeaconData.getExhibitTable());
            if (index < 0) {
                return;
            }
            checkBeaconData.setLightFlg(true);
            final WorksGridAdapter.ExhibitData data = adapter.getItem(index);
            // An item already marked DETECTED was lit while off screen and its status already says
            // lit, so nothing is redrawn.
            if (WorksGridAdapter.ExhibitData.Status.DETECTED.equals(data.getStatus())) {
                // 反映済み
                return;
            }

            boolean isComplete = false;
            int first = worksGrid.getFirstVisiblePosition();
            int last = worksGrid.getLastVisiblePosition();
            // Checks whether the index lies between the first and last visible positions; only a
            // drawn row is redrawn.
            for (int i = first; i <= last; i++) {
                if (index != i) {
                    continue;
                }
                // 描画されている項目の場合のみ画面を再描画する
                data.setStatus(WorksGridAdapter.ExhibitData.Status.CATCH);
                // Child views are numbered from the first visible position, e.g. first = 4 and
                // index = 6 gives getChildAt(2).
                View v = worksGrid.getChildAt(i - first);
                // The returned view is discarded, so this relies on the adapter updating the
                // passed existing child in place for the CATCH status.
                worksGrid.getAdapter().getView(i, v, worksGrid);
                isComplete = true;
                break;
            }
            // An off-screen item only gets DETECTED, and the adapter draws that status when the
            // row next comes into view.
            if (!isComplete) {
                // 画面描画では見えていないはずなので状態変更のみ
                data.setStatus(WorksGridAdapter.ExhibitData.Status.DETECTED);
            }
        } else {
            // アニメーション
            lightAnimation(checkBeaconData);
        }
    }

    /**
     * 対象展示物レイアウトを消灯させる
     * @param checkBeaconData ビーコン検出状態
     */
    private void layoutDark(CheckBeaconData checkBeaconData) {
        // Mirrors layoutLight: cards run darkAnimation, while grid items clear lightFlg and get
        // RELEASE when visible or UNDETECTED when off screen.
        if (checkBeaconData == null) {
            return;
        }
        if (facilityTable.getExhibit_list_highlight_display_flg() != null && facilityTable.getExhibit_list_highlight_display_flg() != Const.FLG_ON) {
            // ハイライト非表示
            return;
        }
        if (facilityTable.getExhibit_list_type() == null || facilityTable.getExhibit_list_type() == Const.EXHIBIT_LIST_TYPE_ZERO) {
            // アニメーション
            darkAnimation(checkBeaconData);
        } else if (facilityTable.getExhibit_list_type() == Const.EXHIBIT_LIST_TYPE_ONE ||
                facilityTable.getExhibit_list_type() == Const.EXHIBIT_LIST_TYPE_TWO) {
            // グリッドの表示に設定
            int index = listExhibit.indexOf(checkBeaconData.getExhibitTable());
            if (index < 0) {
                return;
            }
            checkBeaconData.setLightFlg(false);
            final WorksGridAdapter.ExhibitData data = adapter.getItem(index);
            // An item already UNDETECTED shows its dark state, so nothing more is done.
            if (WorksGridAdapter.ExhibitData.Status.UNDETECTED.equals(data.getStatus())) {
                // 反映済み
                return;
            }

            boolean isComplete = false;
            int first = worksGrid.getFirstVisiblePosition();
            int last = worksGrid.getLastVisiblePosition();
            for (int i = first; i <= last; i++) {
                if (index != i) {
                    continue;
                }
                // 描画されている項目の場合のみ画面描画をもとに戻す
                data.setStatus(WorksGridAdapter.ExhibitData.Status.RELEASE);
                View v = worksGrid.getChildAt(i - first);
                worksGrid.getAdapter().getView(i, v, worksGrid);
                isComplete = true;
                break;
            }
            if (!isComplete) {
                // 画面描画では見えていないはずなので状態変更のみ
                data.setStatus(WorksGridAdapter.ExhibitData.Status.UNDETECTED);
            }
        } else {
            // アニメーション
            darkAnimation(checkBeaconData);
        }
    }

    /**
     * 対象展示物レイアウトをもとに戻す
     * @param checkBeaconData ビーコン検出状態
     */
    private void layoutDef(CheckBeaconData checkBeaconData) {
        // Resets only exhibits currently lit; unlike layoutLight and layoutDark, it does not check
        // the highlight flag.
        if (checkBeaconData == null) {
            return;
        } else if (!checkBeaconData.isLightFlg()) {
            // 点灯していない場合には何もしない
            return;
        }
        // A null list type is treated as 0 (cards) before the switch unboxes it. Callers run this
        // inside a try that catches NullPointerException.
        switch (facilityTable.getExhibit_list_type() == null ? 0 : facilityTable.getExhibit_list_type()) {
            // Case 0 and the default case both reset the card animation, matching the card
            // branches used elsewhere.
            case 0:
                defAnimation(checkBeaconData);
                break;
            case 1:
            case 2:
                // Grid reset matches layoutDark except that lightFlg is not cleared.
                int index = listExhibit.indexOf(checkBeaconData.getExhibitTable());
                if (index < 0) {
                    return;
                }
                WorksGridAdapter.ExhibitData data = adapter.getItem(index);
                if (WorksGridAdapter.ExhibitData.Status.UNDETECTED.equals(data.getStatus())) {
                    // 反映済み
                    return;
                }
                boolean isComplete = false;
                int first = worksGrid.getFirstVisiblePosition();
                int last = worksGrid.getLastVisiblePosition();
                for (int i = first; i <= last; i++) {
                    if (index != i) {
                        continue;
                    }
                    // 描画されている項目の場合のみ画面描画をもとに戻す
                    data.setStatus(WorksGridAdapter.ExhibitData.Status.RELEASE);
                    View v = worksGrid.getChildAt(i - first);
                    worksGrid.getAdapter().getView(i, v, worksGrid);
                    isComplete = true;
                    break;
                }
                if (!isComplete) {
                    // 画面描画では見えていないはずなので状態変更のみ
                    data.setStatus(WorksGridAdapter.ExhibitData.Status.UNDETECTED);
                }
                break;
            default:
                defAnimation(checkBeaconData);
                break;
        }
    }

    /**
     * 展示物をリストに追加する
     * @param inflater ビュー情報
     * @param exhibit 展示物情報
     */
    private void addExhibitToList(LayoutInflater inflater, ExhibitTable exhibit) {
        // Uses the same list-type choice as initView, so each exhibit becomes a card or a grid
        // item matching the container that was made visible.
        if (facilityTable.getExhibit_list_type() == null || facilityTable.getExhibit_list_type() == Const.EXHIBIT_LIST_TYPE_ZERO) {
            setListType0(inflater, exhibit);
        } else if (facilityTable.getExhibit_list_type() == Const.EXHIBIT_LIST_TYPE_ONE) {
            setListType1(exhibit);
        } else if (facilityTable.getExhibit_list_type() == Const.EXHIBIT_LIST_TYPE_TWO) {
            setListType2(exhibit);
        } else {
            setListType0(inflater, exhibit);
        }
    }

    /**
     * 展示物カードのクリックイベント
     */
    private View.OnClickListener onClickExhibitListner = new View.OnClickListener() {

        // The card's tag holds its ExhibitTable, set in setListType0.
        @Override
        public void onClick(View view) {
            // スワイプ直後の場合は何もしない
            if (!swipeFlg) {
                ExhibitTable exhibit = (ExhibitTable) view.getTag();
                // The exhibit is passed through WorksDetailActivity's static setter rather than
                // intent extras, and audio autoplay is turned off before the activity starts.
                Intent intent = new Intent(getContext(), WorksDetailActivity.getClass(exhibit));
                WorksDetailActivity.setExhibitTable(exhibit);
                WorksDetailActivity.audioAutoPlayFlg = false;
                startActivity(intent);
            } else {
                swipeFlg = false;
            }
        }
    };

    /**
     * 展示物グリッドのクリックイベント
     */
    private AdapterView.OnItemClickListener onItemClickExhibitListner = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // While the download is skipped, a grid tap shows the download prompt from message
            // 0019 instead of the detail screen, with "<br />" turned into line breaks; swipeFlg
            // is left unchanged in this branch.
            if (PreferenceUtil.getDownloadSkipFlg(getContext())) {
                MessageTable message = MessageDAO.selectByCode(getContext(), "0019");
                new MyAlertDialog().showAlertDialog(getActivity(), message.getTitle(), message.getBody().replaceAll("<br />", "\n"),
                        getString(R.string.dialog_do_download),
                        getString(R.string.dialog_no_download),
                        new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getContext(), DownloadActivity.class);
                                startActivity(intent);
                            }
                        }, null);
            } else if (!swipeFlg) {
                // Grid items are WorksGridAdapter.ExhibitData, so the exhibit is read from the
                // item rather than from a tag.
                WorksGridAdapter.ExhibitData data = (WorksGridAdapter.ExhibitData) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getContext(), WorksDetailActivity.getClass(data.getExhibitTable()));
                WorksDetailActivity.setExhibitTable(data.getExhibitTable());
                WorksDetailActivity.audioAutoPlayFlg = false;
                startActivity(intent);
            } else {
                swipeFlg = false;
            }
        }
    };

    /**
     * ダウンロードボタンのクリックイベント
     */
    @OnClick(R.id.download_button)
    void onClickDownloadButton() {
        // Unlike the dialog path, this launch carries a true boolean extra under
        // Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY.
        Intent downloadIntent = new Intent(getContext(), DownloadActivity.class);
        downloadIntent.putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
        startActivity(downloadIntent);
    }

    /**
     * マップボタンのクリックイベント
     */
    @OnClick(R.id.map_button)
    void onClickMapButton() {
        Intent mapIntent = new Intent(getContext(), LocalMapActivity.class);
        startActivity(mapIntent);
    }

    /**
     * レイアウトタイプ、0のレイアウトを設定する
     * @param exhibit 展示物情報
     */
    private void setListType0(LayoutInflater inflater, ExhibitTable exhibit) {
        // Inflating with a null parent means the card root's layout_ attributes are not applied.
        FrameLayout card = (FrameLayout)inflater.inflate(R.layout.card_work, null);
        // findViewWithTag compares tags with equals, so getExhibitFrameLayout later finds this
        // card from the same ExhibitTable.
        card.setTag(exhibit);

        // The name is filled in only when highlighting is on or unset; otherwise the field keeps
        // its layout default.
        if (facilityTable.getExhibit_list_highlight_display_flg() == null || facilityTable.getExhibit_list_highlight_display_flg() == Const.FLG_ON) {
            TextView exhibitName = (TextView) card.findViewById(R.id.exhibit_name);
            exhibitName.setText(exhibit.getName(getContext()));
        }

        FontAwesomeText audioIcon = (FontAwesomeText) card.findViewById(R.id.audio_icon);
        // The audio icon needs both the facility flag (null counts as on) and a voice file for
        // this exhibit.
        if ( (facilityTable.getExhibit_list_audio_icon_display_flg() == null || facilityTable.getExhibit_list_audio_icon_display_flg() == Const.FLG_ON)
                && (exhibit.getVoice_file(getContext()) != null) ) {
            audioIcon.setVisibility(View.VISIBLE);
        } else {
            audioIcon.setVisibility(View.GONE);
        }

        // The author row is read from the database once per card, only when the exhibit has an
        // author id and author names are enabled.
        if (!StringUtil.isEmpty(exhibit.getAuthor_id())) {
            if (facilityTable.getExhibit_list_author_name_display_flg() == null || facilityTable.getExhibit_list_author_name_display_flg() == Const.FLG_ON) {
                AuthorTable author = AuthorDAO.selectByCode(getContext(), exhibit.getAuthor_id());
                if ((author != null) && (!StringUtil.isEmpty(author.getName()))) {
                    TextView authorName = (TextView) card.findViewById(R.id.author_name);
                    authorName.setText(author.getName());
                }
            }
        }

        ImageView image = (ImageView) card.findViewById(R.id.image);
        // The thumbnail is preferred and the full image used only when there is no thumbnail;
        // bytes that fail to decode leave the image INVISIBLE, which keeps its space in the card.
        if (exhibit.getThumbnail_image(getContext()) != null) {
            Bitmap bitmap = ImageUtil.byteArraytoBitmap(exhibit.getThumbnail_image(getContext()));
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.INVISIBLE);
            }
        } else if (exhibit.getImage(getContext()) != null) {
            Bitmap bitmap = ImageUtil.byteArraytoBitmap(exhibit.getImage(getContext()));
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.INVISIBLE);
            }
        } else {
            image.setVisibility(View.INVISIBLE);
        }

        View bg_top_light = card.findViewById(R.id.bg_top_light);
        View bg_top_dark = card.findViewById(R.id.bg_top_dark);
        View bg_bottom = card.findViewById(R.id.bg_bottom);
        // With highlighting off all three backgrounds are hidden; otherwise the top backgrounds
        // show only when a location source exists (GPS type nonzero, or a beacon type with a
        // non-empty beaconList), listening is on, and audio autoplay is not FLG_ON, while
        // bg_bottom is left as laid out.
        if ( (facilityTable.getExhibit_list_highlight_display_flg() != null && facilityTable.getExhibit_list_highlight_display_flg() != Const.FLG_ON) ) {
            // ハイライト非表示
            bg_top_light.setVisibility(View.INVISIBLE);
            bg_top_dark.setVisibility(View.INVISIBLE);
            bg_bottom.setVisibility(View.INVISIBLE);
        } else {
            if (((facilityTable.getGps_enable_type() != null && facilityTable.getGps_enable_type() != 0)
                    || (!StringUtil.isEmpty(facilityTable.getWork_beacon_type()) && beaconList.size() != 0))
                    && PreferenceUtil.getListeningFlg(getContext()) && ((facilityTable.getAudio_auto_play_flg() == null) || (facilityTable.getAudio_auto_play_flg() != Const.FLG_ON)) ) {
                bg_top_light.setVisibility(View.VISIBLE);
                bg_top_dark.setVisibility(View.VISIBLE);
            } else {
                bg_top_light.setVisibility(View.INVISIBLE);
                bg_top_dark.setVisibility(View.INVISIBLE);
            }
        }

        // The same listener is shared by all cards and tells them apart by tag.
        card.setOnClickListener(onClickExhibitListner);
        mCardLayout.addView(card);
    }

    /**
     * レイアウトタイプ、1のレイアウトを設定する
     * @param exhibit 展示物情報
     */
    private void setListType1(ExhibitTable exhibit) {

        // Grid settings are reapplied for every exhibit with the same values, so repeating them
        // has no further effect.
        final WorksGridAdapter.ExhibitData data = new WorksGridAdapter.ExhibitData();
        data.setExhibitTable(exhibit);

        final float scale = getResources().getDisplayMetrics().density;
        // 10 dp is converted to pixels with rounding, e.g. density 2.0 gives 10 * 2.0 + 0.5 =
        // 20.5, truncated to 20 px.
        int padding = (int) (10 * scale + 0.5f);
        worksGrid.setClipToPadding(false);
        worksGrid.setVerticalSpacing(padding);
        worksGrid.setHorizontalSpacing(padding);
        worksGrid.setPadding(padding, padding, padding, padding);
        worksGrid.setNumColumns(2);
        // Items start UNDETECTED only when highlighting can happen under the same rule as card
        // backgrounds; otherwise they are NOMAL and the highlight methods ignore them.
        if (facilityTable.getExhibit_list_highlight_display_flg() != null && facilityTable.getExhibit_list_highlight_display_flg() != Const.FLG_ON) {
            // ハイライト非表示
            data.getStatus();
            data.setStatus(WorksGridAdapter.ExhibitData.Status.NOMAL);
        } else if (((facilityTable.getGps_enable_type() != null && facilityTable.getGps_enable_type() != 0)
                || (!StringUtil.isEmpty(facilityTable.getWork_beacon_type()) && beaconList.size() != 0))
                && PreferenceUtil.getListeningFlg(getContext()) && ((facilityTable.getAudio_auto_play_flg() == null) || (facilityTable.getAudio_auto_play_flg() != Const.FLG_ON)) ) {
            data.getStatus();
            data.setStatus(WorksGridAdapter.ExhibitData.Status.UNDETECTED);
        } else {
            data.getStatus();
            data.setStatus(WorksGridAdapter.ExhibitData.Status.NOMAL);
        }
        worksGrid.setOnItemClickListener(onItemClickExhibitListner);
        // Added after the status is set so the adapter holds the first status from the start.
        adapter.add(data);
    }

    /**
     * レイアウトタイプ、2のレイアウトを設定する
     * @param exhibit 展示物情報
     */
    private void setListType2(ExhibitTable exhibit) {

        final WorksGridAdapter.ExhibitData data = new WorksGridAdapter.ExhibitData();
        data.setExhibitTable(exhibit);

        final float scale = getResources().getDisplayMetrics().density;
        // With 0 dp the result is always 0 px, so the grid has no padding; the column count is
        // left as it already is.
        int padding = (int) (0 * scale + 0.5f);
        worksGrid.setClipToPadding(false);
        worksGrid.setPadding(0, padding, 0, 0);
        // Same status rule as setListType1: UNDETECTED when highlighting can occur, NOMAL
        // otherwise.
        if (facilityTable.getExhibit_list_highlight_display_flg() != null && facilityTable.getExhibit_list_highlight_display_flg() != Const.FLG_ON) {
            // ハイライト非表示
            data.getStatus();
            data.setStatus(WorksGridAdapter.ExhibitData.Status.NOMAL);
        } else if (((facilityTable.getGps_enable_type() != null && facilityTable.getGps_enable_type() != 0)
                || (!StringUtil.isEmpty(facilityTable.getWork_beacon_type()) && beaconList.size() != 0))
                && PreferenceUtil.getListeningFlg(getContext()) && ((facilityTable.getAudio_auto_play_flg() == null) || (facilityTable.getAudio_auto_play_flg() != Const.FLG_ON)) ) {
            data.getStatus();
            data.setStatus(WorksGridAdapter.ExhibitData.Status.UNDETECTED);
        } else {
            data.getStatus();
            data.setStatus(WorksGridAdapter.ExhibitData.Status.NOMAL);
        }
        worksGrid.setOnItemClickListener(onItemClickExhibitListner);
        adapter.add(data);
    }

    /**
     * ライトアニメーションを行う
     * @param checkBeaconData ビーコン検出状態
     */
    private void lightAnimation(CheckBeaconData checkBeaconData) {
        // Reuses the card cached in checkBeaconData, or looks it up by tag and caches it; with no
        // card nothing changes.
        FrameLayout exhibitView = checkBeaconData.getExhibitLayout();
        if (exhibitView == null) {
            exhibitView = getExhibitFrameLayout(checkBeaconData.getExhibitTable());
        }
        if (exhibitView != null) {
            checkBeaconData.setExhibitLayout(exhibitView);
            checkBeaconData.setLightFlg(true);
            View bgTopLight = exhibitView.findViewById(R.id.bg_top_light);
            View bgTopDark = exhibitView.findViewById(R.id.bg_top_dark);

            if ((bgTopLight == null) || (bgTopDark == null)) {
                // リストとして何も表示されていなければ処理しない
                return;
            }

            List<Animator> animatorList = new ArrayList<>();

            // The dark band fades out while sliding up by its measured height; if the view has not
            // been measured yet the height is 0 and it only fades.
            ObjectAnimator animatorDark = ObjectAnimator.ofPropertyValuesHolder(bgTopDark,
                    PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.0F),
                    PropertyValuesHolder.ofFloat("translationY", 0, bgTopDark.getMeasuredHeight() * -1));
            animatorDark.setDuration(500L);
            animatorList.add(animatorDark);

            // The light band then slides down from -52 px to 0 while fading in; each step lasts
            // 500 ms and they play one after another.
            ObjectAnimator animatorLight = ObjectAnimator.ofPropertyValuesHolder(bgTopLight,
                    PropertyValuesHolder.ofFloat("alpha", 0.0F, 1.0F),
                    PropertyValuesHolder.ofFloat("translationY", -52, 0));
            animatorLight.setDuration(500L);
            animatorList.add(animatorLight);

            // 点灯後に点滅させる
            for (int i = 0; i < 5; i++) {
                animatorLight = ObjectAnimator.ofFloat(bgTopLight, "alpha", 1.0F, 0.5F);
                animatorLight.setStartDelay(1500L);
                animatorLight.setDuration(200L);
                animatorList.add(animatorLight);
                animatorLight = ObjectAnimator.ofFloat(bgTopLight, "alpha", 0.5F, 1.0F);
                animatorLight.setDuration(300L);
                animatorList.add(animatorLight);
            }

            // Listeners are removed before the old set is ended and cancelled, so stopping it
            // triggers no callbacks and its views are left at their end values before the new set
            // starts.
            if (checkBeaconData.getAnimatorSet() != null) {
                checkBeaconData.getAnimatorSet().removeAllListeners();
                checkBeaconData.getAnimatorSet().end();
                checkBeaconData.getAnimatorSet().cancel();
            }
            AnimatorSet set = new AnimatorSet();
            checkBeaconData.setAnimatorSet(set);
            set.playSequentially(animatorList);
            set.start();
        }
    }

    /**
     * ライトアニメーションを解除し、消灯のアニメーションを行う
     * @param checkBeaconData ビーコン検出状態
     */
    private void darkAnimation(CheckBeaconData checkBeaconData) {
        // Reverse of lightAnimation with no blinking: the light band fades out and slides to -52
        // px, then the dark band slides back from minus its height and fades in, 1000 ms in all.
        FrameLayout exhibitView = checkBeaconData.getExhibitLayout();
        if (exhibitView == null) {
            exhibitView = getExhibitFrameLayout(checkBeaconData.getExhibitTable());
        }
        if (exhibitView != null) {
            checkBeaconData.setExhibitLayout(exhibitView);
            checkBeaconData.setLightFlg(false);
            View bgTopLight = exhibitView.findViewById(R.id.bg_top_light);
            View bgTopDark = exhibitView.findViewById(R.id.bg_top_dark);

            if ((bgTopLight == null) || (bgTopDark == null)) {
                // リストとして何も表示されていなければ処理しない
                return;
            }

            List<Animator> animatorList = new ArrayList<>();

            ObjectAnimator animatorLight = ObjectAnimator.ofPropertyValuesHolder(bgTopLight,
                    PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.0F),
                    PropertyValuesHolder.ofFloat("translationY", 0, -52));
            animatorLight.setDuration(500L);
            animatorList.add(animatorLight);

            ObjectAnimator animatorDark = ObjectAnimator.ofPropertyValuesHolder(bgTopDark,
                    PropertyValuesHolder.ofFloat("alpha", 0.0F, 1.0F),
                    PropertyValuesHolder.ofFloat("translationY", bgTopDark.getMeasuredHeight() * -1, 0));
            animatorDark.setDuration(500L);
            animatorList.add(animatorDark);

            if (checkBeaconData.getAnimatorSet() != null) {
                checkBeaconData.getAnimatorSet().removeAllListeners();
                checkBeaconData.getAnimatorSet().end();
                checkBeaconData.getAnimatorSet().cancel();
            }
            AnimatorSet set = new AnimatorSet();
            checkBeaconData.setAnimatorSet(set);
            set.playSequentially(animatorList);
            set.start();
        }
    }

    /**
     * 実行中のアニメーションを停止させ、初期表示に戻す
     * @param checkBeaconData ビーコン検出状態
     */
    private void defAnimation(CheckBeaconData checkBeaconData) {
        // Clearing the cached layout lets catchUpdateAutoPlayOff relight this exhibit on a later
        // detection; lightFlg is not changed here.
        FrameLayout exhibitView = checkBeaconData.getExhibitLayout();
        if (exhibitView == null) {
            exhibitView = getExhibitFrameLayout(checkBeaconData.getExhibitTable());
        }
        if (exhibitView != null) {
            checkBeaconData.setExhibitLayout(null);

            if (checkBeaconData.getAnimatorSet() != null) {
                checkBeaconData.getAnimatorSet().removeAllListeners();
                checkBeaconData.getAnimatorSet().end();
                checkBeaconData.getAnimatorSet().cancel();
            }

            List<Animator> animatorList = new ArrayList<>();
            View bgTopLight = exhibitView.findViewById(R.id.bg_top_light);
            if (bgTopLight != null) {
                ObjectAnimator animatorLight = ObjectAnimator.ofPropertyValuesHolder(bgTopLight,
                        PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.0F),
                        PropertyValuesHolder.ofFloat("translationY", 0, -52));
                animatorLight.setDuration(500L);
                animatorList.add(animatorLight);
            }
            View bgTopDark = exhibitView.findViewById(R.id.bg_top_dark);
            // The dark band is faded back in only when audio autoplay is set and not FLG_OFF;
            // otherwise only the light band is faded out.
            if ((bgTopDark != null) && (facilityTable.getAudio_auto_play_flg() != null)
                    && (facilityTable.getAudio_auto_play_flg() != Const.FLG_OFF)) {
                ObjectAnimator animatorDark = ObjectAnimator.ofPropertyValuesHolder(bgTopDark,
                        PropertyValuesHolder.ofFloat("alpha", 0.0F, 1.0F),
                        PropertyValuesHolder.ofFloat("translationY", bgTopDark.getMeasuredHeight() * -1, 0));
                animatorDark.setDuration(500L);
                animatorList.add(animatorDark);
            }
            AnimatorSet set = new AnimatorSet();
            checkBeaconData.setAnimatorSet(set);
            // An empty list is possible when neither band exists, and the set is started anyway.
            set.playSequentially(animatorList);
            set.start();

        }
    }

    /**
     * 展示物に対応するカードレイアウトを取得する
     * @param exhibitTable 展示物
     * @return カードレイアウト（見つからない場合はnull）
     */
    private FrameLayout getExhibitFrameLayout(ExhibitTable exhibitTable) {
        // Only card mode adds tagged cards to mCardLayout, so in grid mode this returns null and
        // the animation methods do nothing.
        if (exhibitTable != null) {
            View view = mCardLayout.findViewWithTag(exhibitTable);
            if (view != null) {
                return (FrameLayout) view;
            }
        }
        return null;
    }

    /**
     * バインディングを解除して処理されなかったデータを
     * viewと共に消去する
     */
    @Override
    public synchronized void onDestroyView(){
        // unbind() sets the ButterKnife-bound view fields to null, so runnables still posted on
        // HANDLER that touch those views later hit NullPointerException, which most of them catch.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Loaded data, beacon maps, watchers and the timer reference are cleared so a later
        // onCreateView starts from an empty state; clearing runnableMap drops references without
        // calling removeCallbacks.
        rootLayout = null;
        // 展示物のリスト情報
        listExhibit = null;
        // ビーコン情報
        beaconList.clear();
        // ビーコンごとのスポット・展示物の検出状態
        beaconMap.clear();
        // 展示物ごとのビーコン情報
        exhibitBeaconMap.clear();
        // タイマー処理
        runnableMap.clear();
        // ビーコン監視
        mBeaconWatcher = null;
        // ビーコン受信用のアダプタ
        mBluetoothAdapter = null;
        // ビーコンの受信メッセージレシーバ
        beaconetsReceiver = null;
        // キャッチしたビーコン一覧
        catchBeaconMap.clear();
        // タイマーをnullクリアする
        if (timer != null) {
            // Only the reference is dropped here; the timer object is not cancelled by this line.
            timer = null;
        }
        // カテゴリーID
        categoryId = null;
        // 施設情報
        facilityTable = null;
        // スワイプフラグ
        swipeFlg = false;
    }
}
