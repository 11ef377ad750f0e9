/*
 * Shows one stored map at a time with exhibit markers on it, and cycles through all maps with the
 * left and right buttons. init loads maps, exhibits, spots and positions once. It builds
 * markerPointMap, keyed by map code, by following each exhibit to its spot and then to its
 * position. mapIndex picks the shown map, and updateMapView swaps the image and rebuilds that
 * map's markers.
 */
package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import jp.co.quarenia.musenavi.view.LocalMapView.MarkerPoint;

/**
 * マップ画面.
 */
public class LocalMapActivity extends BaseActivity {

  /**
   * マップViewZ.
   */
  @BindView(R.id.image)
  LocalMapView mImage;

  /**
   * 左のボタンレイアウト.
   */
  @BindView(R.id.left_button)
  RelativeLayout mLeftButton;

  /**
   * 右のボタンレイアウト.
   */
  @BindView(R.id.right_button)
  RelativeLayout mRightButton;

  /**
   * リストの戻るボタンレイアウト.
   */
  @BindView(R.id.list_button)
  RelativeLayout mListButton;

  /**
   * プログレスバー.
   */
  @BindView(R.id.progressBar)
  ProgressBar mProgressBar;

  /**
   * マーカーレイアウト.
   */
  @BindView(R.id.marker_layout)
  RelativeLayout mMarkerLayout;

  /** ツールバー. */
  @BindView(R.id.tool_bar)
  Toolbar mToolBar;

  /**
   * リスト.
   */
  private List<LocalMapTable> tableList;

  /**
   * 現在表示しているマップのindex.
   */
  private int mapIndex = 0;

  /**
   * マーカーオブジェクト格納マップ.
   */
  private Map<String, List<MarkerPoint>> markerPointMap = new HashMap<>();

  /**
   * マーカー表示用レイアウトを返却します.
   */
  public RelativeLayout getMMarkerLayout() {
    return mMarkerLayout;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_local_map);
    // ButterKnife.bind must run before init, which reads the bound views such as mToolBar and
    // mImage.
    ButterKnife.bind(this);
    init();
  }

  /**
   * 初期処理.
   */
  private void init() {
    setSupportActionBar(mToolBar);
    tableList = LocalMapDAO.selectAllOrderBySortNum(getApplicationContext());
    List<ExhibitTable> exhibitList = ExhibitDAO.select(getApplicationContext(), true);
    List<SpotTable> spotList = SpotDAO.selectAll(getApplicationContext());
    List<PositionTable> positionList = PositionDAO.selectAll(getApplicationContext());
    // Markers are built only when all four lists loaded; otherwise markerPointMap stays empty and
    // every map shows no markers.
    if (tableList != null && exhibitList != null && spotList != null && positionList != null) {
      // 各マップに、マーカ情報追加
      for (LocalMapTable localMapTable : tableList) {
        // Every map gets an empty list first, so a position that names a known map can be appended
        // to directly.
        markerPointMap.put(localMapTable.getCode(), new ArrayList<MarkerPoint>());
      }
      for (ExhibitTable exhibitTable : exhibitList) {
        if (StringUtil.isEmpty(exhibitTable.getSpot_id())) {
          continue;
        }
        for (SpotTable spotTable : spotList) {
          if (exhibitTable.getSpot_id().equals(spotTable.getCode())) {
            if (StringUtil.isEmpty(spotTable.getPosition_id())) {
              // The first spot whose code matches decides the exhibit; if that spot has no
              // position, the exhibit gets no marker and the spot search stops.
              break;
            }
            cont: for (PositionTable positionTable : positionList) {
              if (spotTable.getPosition_id().equals(positionTable.getCode())) {
                try {
                  MarkerPoint markerPoint = new MarkerPoint(exhibitTable, categoryOf(exhibitTable), positionTable.getX_coordinate(),
                      positionTable.getY_coordinate());

                  // When the position names a map code absent from tableList, get returns null,
                  // add throws, and the catch drops this exhibit's marker.
                  markerPointMap.get(positionTable.getLocal_map_id()).add(markerPoint);
                } catch (Exception e) {
                  break cont;
                }
                // Only the first matching position is used for each exhibit.
                break cont;
              }
            }
            break;
          }
        }
      }
    }

    // タイトル設定
    setTitle(tableList.get(mapIndex).getName());

    // マーカ設定
    updateMarkerView();

    // 地図位置設定
    String align = getString(R.string.local_map_align);
    // An empty align string leaves LocalMapView's own alignment in place.
    if (!StringUtil.isEmpty(align)) {
      mImage.setAlign(align);
    }

    // 表示
    mImage.setImageBitmap(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));
    mImage.setVisibility(View.VISIBLE);
    mMarkerLayout.setVisibility(View.VISIBLE);
    // With a single map there is nothing to cycle through, so the arrows are hidden but keep their
    // layout space.
    if (1 < tableList.size()) {
      mLeftButton.setVisibility(View.VISIBLE);
      mRightButton.setVisibility(View.VISIBLE);
    } else {
      mLeftButton.setVisibility(View.INVISIBLE);
      mRightButton.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * 作品のカテゴリ（マーカータップ時の聴取制限の判定に使う）
   * @return 最初に紐づくカテゴリ、無ければ null
   */
  private CategoryTable categoryOf(ExhibitTable exhibitTable) {
    // Every call reads the whole category-exhibit link table and returns the category of the first
    // link for this exhibit's code; a null list is treated as empty.
    List<CategoryExhibitTable> links = CategoryExhibitDAO.selectAll(getApplicationContext());
    for (CategoryExhibitTable link : links != null ? links : new ArrayList<CategoryExhibitTable>()) {
      if (exhibitTable.getCode().equals(link.getExhibit_id())) {
        return CategoryDAO.selectByCode(getApplicationContext(), link.getCategory_id());
      }
    }
    return null;
  }

  /**
   * タイトル設定.
   */
  private void setTitle(String title) {
    if (StringUtil.isEmpty(title)) {
      getSupportActionBar().setTitle(getString(R.string.title_map));
    } else {
      getSupportActionBar().setTitle(title);
    }
  }

  /**
   * リスト画面へ遷移.
   */
  @OnClick(R.id.list_button)
  void onClickListButton() {
    finish();
  }

  /**
   * 前のマップを表示.
   */
  @OnClick(R.id.left_button)
  void onClickLeftButton() {
    // 前の地図にする
    mapIndex--;
    // Example: with three maps at index 0, a left click gives -1, which wraps to 2.
    if (mapIndex < 0) {
      mapIndex = tableList.size() - 1;
    }

    setTitle(tableList.get(mapIndex).getName());
    updateMapView();
  }

  /**
   * 次のマップを表示.
   */
  @OnClick(R.id.right_button)
  void onClickRightButton() {
    // 次の地図にする
    mapIndex++;
    // Example: with three maps at index 2, a right click gives 3, which wraps back to 0.
    if (tableList.size() - 1 < mapIndex) {
      mapIndex = 0;
    }
    setTitle(tableList.get(mapIndex).getName());
    updateMapView();
  }

  /**
   * マッピング情報更新.
   */
  private void updateMapView() {
    // The image and markers are hidden and the buttons disabled while the new map loads. Only the
    // posted Runnable re-enables them, so no further click changes mapIndex mid-switch.
    mProgressBar.setVisibility(View.VISIBLE);
    mImage.setVisibility(View.INVISIBLE);
    mMarkerLayout.setVisibility(View.INVISIBLE);
    setEnabled(false);

    HANDLER.post(new Runnable() {
      @Override
      public void run() {

        mImage.setImageBitmap(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));
        mImage.setVisibility(View.VISIBLE);

        updateMarkerView();

        mMarkerLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        setEnabled(true);
      }
    });
  }

  /**
   * マーカー表示情報更新.
   */
  private void updateMarkerView() {
    // マーカー消す
    mImage.clearMarker(mMarkerLayout);

    // Old markers are cleared before the lookup, so a map code missing from markerPointMap leaves
    // the layout empty.
    List<MarkerPoint> tmpList = markerPointMap.get(tableList.get(mapIndex).getCode());
    if (tmpList == null) {
      return;
    }
    // マーカー表示
    for (MarkerPoint markerPoint : tmpList) {
      mImage.addMarker(mMarkerLayout, markerPoint);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Up navigation in the toolbar closes the screen, just like the list button.
    switch (item.getItemId()) {
    case android.R.id.home:
      finish();
      return true;
    default:
      return super.onOptionsItemSelected(item);
    }
  }

  /**
   * 破棄処理.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
  }


  /**
   * 画面のボタンの有効/無効を設定します.
   * 
   * @param flg true:有効/false:無効
   */
  public void setEnabled(boolean flg) {
    // All three navigation buttons are toggled together; updateMapView uses this to block input
    // during a switch.
    mLeftButton.setEnabled(flg);
    mRightButton.setEnabled(flg);
    mListButton.setEnabled(flg);
  }
}
