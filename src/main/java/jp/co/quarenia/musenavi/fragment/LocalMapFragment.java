/*
 * Shows local map images one at a time, with markers for exhibits placed on them, and pages
 * between maps with left and right buttons. init loads maps, exhibits, spots, positions,
 * categories and category links through the DAOs. It follows each exhibit through its spot to a
 * position and groups the resulting markers by local map code in markerPointMap. mapIndex is the
 * shared cursor into tableList, so the title, image and markers are always taken from the same
 * entry. Paging moves mapIndex, then updateMapView hides the image and markers, disables the
 * buttons and redraws inside a posted runnable.
 */
package jp.co.quarenia.musenavi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.CategoryExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.LocalMapDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.LocalMapTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.view.LocalMapView;

public class LocalMapFragment extends ObservationBaseFragment {
    /**
     * Argument key; when it holds a code, only that exhibit gets a marker and the header is
     * hidden.
     */
    public static final String EXTRA_EXHIBIT_CODE = "exhibit_code";

    @BindView(R.id.header)
    LinearLayout header;
    @BindView(R.id.guide_message)
    TextView guideMessage;
    @BindView(R.id.image)
    LocalMapView mImage;
    @BindView(R.id.left_button)
    RelativeLayout mLeftButton;
    @BindView(R.id.right_button)
    RelativeLayout mRightButton;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.marker_layout)
    RelativeLayout mMarkerLayout;

    private ViewGroup rootLayout;
    /**
     * Maps in sort-number order; a null DAO result is replaced by an empty list so the size checks
     * and clear below work.
     */
    private List<LocalMapTable> tableList;
    /**
     * Index of the map on screen, kept within 0..size-1 by the wrapping button handlers.
     */
    private int mapIndex = 0;
    /**
     * Keyed by local map code; every loaded map gets an entry, possibly empty, before any marker
     * is added.
     */
    private Map<String, List<LocalMapView.MarkerPoint>> markerPointMap = new HashMap<>();

    private Unbinder unbinder = null;

    private String exhibitCode;


    public RelativeLayout getMMarkerLayout() {
        return mMarkerLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_local_map, container, false);
        // Binding must come before init, which reads the bound views.
        unbinder = ButterKnife.bind(this, rootLayout);
        init();
        initView();
        return rootLayout;
    }

    private void init() {
        Bundle args = getArguments();
        if (args != null) {
            this.exhibitCode = args.getString(EXTRA_EXHIBIT_CODE);
        }
        if (this.exhibitCode != null) {
            this.header.setVisibility(View.GONE);
        }
        this.tableList = LocalMapDAO.selectAllOrderBySortNum(getContext());
        List<ExhibitTable> exhibitTable = ExhibitDAO.select(getContext(), true);
        List<SpotTable> spotTable = SpotDAO.selectAll(getContext());
        List<PositionTable> positionTable = PositionDAO.selectAll(getContext());
        List<CategoryTable> categoryTable = CategoryDAO.selectAll(getContext());
        List<CategoryExhibitTable> categoryExhibitTable = CategoryExhibitDAO.selectAll(getContext());
        // If any DAO result is null, no markers are built, but the maps themselves are still shown
        // below.
        if (tableList != null && exhibitTable != null && spotTable != null && positionTable != null && categoryTable != null && categoryExhibitTable != null) {
            for (LocalMapTable table : this.tableList) {
                markerPointMap.put(table.getCode(), new ArrayList<LocalMapView.MarkerPoint>());
            }
            for (ExhibitTable exhibit : exhibitTable) {
                if (this.exhibitCode != null && !exhibit.getCode().equals(this.exhibitCode)) continue;
                if (StringUtil.isEmpty(exhibit.getSpot_id())) {
                    continue;
                }
                // Only the first spot with a matching code is used; the break after it ends the
                // search even when no position matches.
                for (SpotTable spot : spotTable) {
                    if (exhibit.getSpot_id().equals(spot.getCode())) {
                        // A spot without a position gives the exhibit no marker.
                        if (StringUtil.isEmpty(spot.getPosition_id())) {
                            break;
                        }
                        for (PositionTable position : positionTable) {
                            if (spot.getPosition_id().equals(position.getCode())) {
                                // Category comes from the first category-exhibit row for this
                                // exhibit; it stays null when there is no row or that row's
                                // category id matches no category, and the marker is then built
                                // with a null category.
                                CategoryTable category = null;
                                for (CategoryExhibitTable ce : categoryExhibitTable) {
                                    if (exhibit.getCode().equals(ce.getExhibit_id())) {
                                        for (CategoryTable _category : categoryTable) {
                                            if (_category.getCode().equals(ce.getCategory_id())) {
                                                category = _category;
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                try {
                                    LocalMapView.MarkerPoint point = new LocalMapView.MarkerPoint(exhibit, category, position.getX_coordinate(), position.getY_coordinate());
                                    // get returns null when the position's local map id is not the
                                    // code of a loaded map, so add throws and the catch drops the
                                    // marker along with any constructor failure.
                                    markerPointMap.get(position.getLocal_map_id()).add(point);
                                } catch (Exception e) {
                                    // 生成・配置できないマーカーは表示しない
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }

        if (this.tableList == null) {
            this.tableList = new ArrayList<>();
        }
        // With no maps, both arrows are hidden and init returns before any title, image or marker
        // is set.
        if (this.tableList.isEmpty()) {
            this.mLeftButton.setVisibility(View.INVISIBLE);
            this.mRightButton.setVisibility(View.INVISIBLE);
            return;
        }

        // mapIndex is still 0 here, so the first map by sort number is shown.
        setTitle(this.tableList.get(this.mapIndex).getName());

        this.updateMarkerView();

        // An empty resource value leaves LocalMapView's own alignment in place.
        String align = getString(R.string.local_map_align);
        if (!StringUtil.isEmpty(align)) {
            this.mImage.setAlign(align);
        }
        this.mImage.setImageBitmap(ImageUtil.byteArraytoBitmap(this.tableList.get(this.mapIndex).getImage()));
        this.mImage.setVisibility(View.VISIBLE);
        // Null in all-exhibit mode.
        this.mImage.setFocusedExhibitCode(this.exhibitCode);

        this.mMarkerLayout.setVisibility(View.VISIBLE);

        // Arrows appear only with two or more maps; with one, paging would just reload the same
        // map.
        if (1 < this.tableList.size()) {
            this.mLeftButton.setVisibility(View.VISIBLE);
            this.mRightButton.setVisibility(View.VISIBLE);
        } else {
            this.mLeftButton.setVisibility(View.INVISIBLE);
            this.mRightButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setTitle(String text) {
        // An empty or null name hides the message view rather than showing blank text.
        if (StringUtil.isEmpty(text)) {
            this.guideMessage.setVisibility(View.GONE);
        } else {
            this.guideMessage.setText(text);
        }
    }

    @OnClick(R.id.left_button)
    void onClickLeftButton() {
        // Wraps around: with 3 maps, left from index 0 gives 2.
        this.mapIndex--;
        if (this.mapIndex < 0) {
            this.mapIndex = this.tableList.size() - 1;
        }
        setTitle(this.tableList.get(this.mapIndex).getName());
        this.updateMapView();
    }

    @OnClick(R.id.right_button)
    void onClickRightButton() {
        this.mapIndex++;
        // Wraps around: with 3 maps, right from index 2 gives 0.
        if (!(this.mapIndex < this.tableList.size())) {
            this.mapIndex = 0;
        }
        setTitle(this.tableList.get(this.mapIndex).getName());
        this.updateMapView();
    }

    private void updateMapView() {
        this.mProgressBar.setVisibility(View.VISIBLE);
        this.mImage.setVisibility(View.INVISIBLE);

        this.mMarkerLayout.setVisibility(View.INVISIBLE);

        // Buttons stay disabled until the posted runnable has redrawn, so mapIndex cannot move
        // while the redraw is queued.
        setEnabled(false);

        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // mapIndex is read when the runnable runs, not when it was posted; disabling the
                // buttons keeps the two the same.
                mImage.setImageBitmap(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));
                mImage.setVisibility(View.VISIBLE);

                updateMarkerView();
                mMarkerLayout.setVisibility(View.VISIBLE);

                mProgressBar.setVisibility(View.GONE);

                setEnabled(true);

            }
        });

    }

    private void updateMarkerView() {
        // Old markers are removed first; otherwise markers of the previous map would stay on top
        // of the new one.
        this.mImage.clearMarker(this.mMarkerLayout);

        List<LocalMapView.MarkerPoint> points = this.markerPointMap.get(this.tableList.get(this.mapIndex).getCode());
        // Null when the DAO results were incomplete and markerPointMap was left empty.
        if (points == null) {
            return;
        }
        for(LocalMapView.MarkerPoint point: points) {
                this.mImage.addMarker(this.mMarkerLayout, point);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
        this.rootLayout = null;
        // tableList is non-null here because init replaced a null DAO result with an empty list.
        this.tableList.clear();
        this.markerPointMap.clear();
    }

    /**
     * Toggles both arrows together; updateMapView uses it to block paging during a redraw.
     */
    public void setEnabled(boolean enabled) {
        this.mLeftButton.setEnabled(enabled);
        this.mRightButton.setEnabled(enabled);
    }
}
