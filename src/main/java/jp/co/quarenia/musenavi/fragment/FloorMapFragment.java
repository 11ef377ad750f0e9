/*
 * Displays a series of floor map images one at a time, each with tappable markers. init loads
 * every map, category, spot, position and exhibit from the DAOs. It resolves each category and
 * exhibit through its spot to a position, then files the resulting MarkerPoint under that
 * position's local map id in markerPointMap. updateMarkerView shows only the markers filed under
 * the current map's code. The left and right buttons move mapIndex through tableList and change
 * the image and markers together. The category listener must be set before the view is created,
 * because init hands it to the map view.
 */
package jp.co.quarenia.musenavi.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.LocalMapTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.listener.CategoryOnClickListener;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.view.FloorMapView;
import jp.co.quarenia.musenavi.view.FloorMapView.MarkerPoint;

/**
 * 会場地図のfragment
 */
public class FloorMapFragment extends BaseFragment
{
	/**
	 * マップレイアウト
	 */
	@BindView(R.id.map_layout)
	RelativeLayout mapLayout;

	/**
	 * スクロールビュー
	 */
	@BindView(R.id.scrollView)
	ScrollView scrollView;

	/**
	 * 地図イメージ部
	 */
	@BindView(R.id.image)
	FloorMapView image;

	/**
	 * プログレスバー
	 */
	@BindView(R.id.progressBar)
	ProgressBar progressBar;

	/**
	 * ガイドメッセージ
	 */
	@BindView(R.id.guide_message)
	TextView guideMessage;

	/**
	 * 区切り線
	 */
	@BindView(R.id.line)
	View line;

	/**
	 * 左ボタン
	 */
	@BindView(R.id.left_button)
    RelativeLayout leftButton;

	/**
	 * 右ボタン
	 */
	@BindView(R.id.right_button)
    RelativeLayout rightButton;

	/**
	 * MapIndex
	 */
	private int mapIndex = 0;

	/**
	 * テーブルリスト
	 */
	private List<LocalMapTable> tableList;

	/**
	 * map key
	 */
	private Map<String, List<MarkerPoint>> markerPointMap = new HashMap<>();

	/**
	 * ルートレイアウト
	 */
	private ViewGroup rootLayout;

	/**
	 * アンバインダー
	 */
	private Unbinder unbinder = null;

	/**
	 * カテゴリーリスナー
	 */
	CategoryOnClickListener categoryListener;

	/**
	 * カテゴリーリスナーセッター
	 * @param categoryListener categoryListener
	 */
	public void setCategoryListener(CategoryOnClickListener categoryListener){
		// Read only in init, so a listener set after onCreateView never reaches the map view.
		this.categoryListener = categoryListener;
	}

	/**
	 * カテゴリーリスナーゲッター
	 * @return categoryListener categoryListener
	 */
	public CategoryOnClickListener getCategoryListener(){
		return categoryListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_floor_map, container, false);
		unbinder = ButterKnife.bind(this, rootLayout);

		//初期化
		init();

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
	 */
	private void init()
	{
		// The bool resource chooses which message record supplies the guide text; an empty body
		// hides both the message and its divider line.
		String code = getResources().getBoolean(R.bool.use_map_message) ? "0021" : "0012";
		MessageTable messageTable = MessageDAO.selectByCode(getContext(), code);
		if (!StringUtil.isEmpty(messageTable.getBody()))
		{
			guideMessage.setText(messageTable.getBody());
		}
		else
		{
			guideMessage.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		// The sort-number order of tableList is the page order the buttons step through; mapIndex
		// 0 is the first map.
		tableList = LocalMapDAO.selectAllOrderBySortNum(getContext());
		mapIndex = 0;
		List<CategoryTable> categoryTableList = CategoryDAO.select(getContext(), true);
		List<SpotTable> spotTableList = SpotDAO.selectAll(getContext());
		List<PositionTable> positionTableList = PositionDAO.selectAll(getContext());
		List<Bitmap> bitmapList = new ArrayList<>();
		List<ExhibitTable> exhibitTableList = ExhibitDAO.select(getContext(), true);

		if(tableList != null)
		{
			for(LocalMapTable table : tableList)
			{
				// One empty list is created for each map code in advance, so only positions whose
				// local map id matches a loaded map can receive markers.
				markerPointMap.put(table.getCode(), new ArrayList<MarkerPoint>());
				// bitmapList is used only for its size, which decides whether the right button is
				// shown.
				Bitmap bitmap = ImageUtil.byteArraytoBitmap(table.getImage());
				bitmapList.add(bitmap);
			}
		}

		// Category markers are built only when all four lists loaded; a single null list skips the
		// whole pass.
		if(tableList != null && categoryTableList != null && spotTableList != null && positionTableList != null)
		{
			//カテゴリー
			for(CategoryTable category : categoryTableList)
			{
				// A category without a spot gets no marker.
				if(StringUtil.isEmpty(category.getSpot_id()))
				{
					continue;
				}

				for(SpotTable spot : spotTableList)
				{
					// Only the first spot with this code is used: the break after the position
					// search stops here even when no position matched.
					if(category.getSpot_id().equals(spot.getCode()))
					{
						if(StringUtil.isEmpty(spot.getPosition_id()))
						{
							// A spot without a position ends the search for this category, and no
							// marker is added.
							break;
						}

						for(PositionTable position : positionTableList)
						{
							if(spot.getPosition_id().equals(position.getCode()))
							{
								try
								{
									// Category markers carry the position's tap width and height,
									// while the exhibit markers below pass 0 for both.
									MarkerPoint markerPoint = new MarkerPoint(category, null, null, position.getX_coordinate(), position.getY_coordinate(), position.getTap_width(), position.getTap_height());
									// If the position's local map id is not a key of
									// markerPointMap, get returns null and add throws. The catch
									// then drops only that marker.
									markerPointMap.get(position.getLocal_map_id()).add(markerPoint);
								}
								catch(Exception e)
								{
									;
								}
								break;
							}
						}
						break;
					}
				}
			}
		}

		// The exhibit pass uses the same spot and position resolution as the category pass, plus a
		// lookup of the exhibit's own category.
		if(tableList != null && exhibitTableList != null && spotTableList != null && positionTableList != null)
		{
			//展示
			List<CategoryExhibitTable> categoryExhibitTableList = CategoryExhibitDAO.selectAll(getContext());
			// Uses CategoryDAO.selectAll rather than the select(..., true) list above, so this
			// lookup is not limited to the categories chosen for markers.
			List<CategoryTable> allCategoryTableList = CategoryDAO.selectAll(getContext());
			for(ExhibitTable exhibit : exhibitTableList)
			{
				if(StringUtil.isEmpty(exhibit.getSpot_id()))
				{
					continue;
				}

				for(SpotTable spot : spotTableList)
				{
					if(exhibit.getSpot_id().equals(spot.getCode()))
					{
						if(StringUtil.isEmpty(spot.getPosition_id()))
						{
							break;
						}

						for(PositionTable position : positionTableList)
						{
							if(spot.getPosition_id().equals(position.getCode()))
							{
								//展示に対応する展示カテゴリを取得する
								CategoryTable exhibitCategory = null;
								// Only the first link row for the exhibit is used. If its category
								// id matches no category, exhibitCategory stays null and the
								// marker is still added.
								for(CategoryExhibitTable categoryExhibit : categoryExhibitTableList)
								{
									if(exhibit.getCode().equals(categoryExhibit.getExhibit_id()))
									{
										for(CategoryTable category : allCategoryTableList)
										{
											if(category.getCode().equals(categoryExhibit.getCategory_id()))
											{
												//展示カテゴリあり
												exhibitCategory = category;
												break;
											}
										}
										break;
									}
								}

								try
								{
									MarkerPoint markerPoint = new MarkerPoint(null, exhibit, exhibitCategory, position.getX_coordinate(), position.getY_coordinate(), 0, 0);
									markerPointMap.get(position.getLocal_map_id()).add(markerPoint);
								}
								catch(Exception e)
								{
									;
								}
								break;
							}
						}
						break;
					}
				}
			}
		}

		//マーカーを表示
		updateMarkerView();

		//会場地図枚数取得
		if(bitmapList.size() <= 1)
		{
			//地図が1枚以下の場合、rightButtonを非表示にする
			rightButton.setVisibility(View.GONE);
		}
		// The first map is shown at start, so there is no earlier map to go back to.
		leftButton.setVisibility(View.GONE);

		//会場地図を設定する
		if(tableList != null && !tableList.isEmpty())
		{
			// mapIndex was reset to 0 above, so this is the first map. With no maps the view gets
			// no image, and updateMarkerView has already cleared its markers.
			image.setImageBitmap(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));
		}
		// Whatever listener was set before onCreateView is passed on here; it is null if none was
		// set.
		image.setCategoryListener(categoryListener);
		image.setVisibility(View.VISIBLE);
		image.getMarkerLayout().setVisibility(View.VISIBLE);

		progressBar.setVisibility(View.GONE);
	}

	/**
	 * マーカーを表示する
	 */
	private void updateMarkerView()
	{
		//ビューを一旦クリア
		image.clearMarker();

		// With no maps there is nothing to index, so the marker layer stays empty.
		if(tableList == null || tableList.isEmpty())
		{
			return;
		}
		// Markers are looked up by the current map's code, which matches the keys filled in init.
		List<MarkerPoint> markerPointList = markerPointMap.get(tableList.get(mapIndex).getCode());
		if(markerPointList == null)
		{
			return;
		}

		for(MarkerPoint markerPoint : markerPointList)
		{
			image.addMarker(markerPoint);
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if(unbinder != null)
		{
			unbinder.unbind();
		}

		//参照クリア
		rootLayout = null;
		// This only runs after onCreateView has loaded tableList, which the DAO may leave null.
		if(tableList != null)
		{
			tableList.clear();
		}
		// Drops the loaded map records and markers; init reloads both when the view is created
		// again.
		markerPointMap.clear();
	}

	/**
	 * クリック：左ボタン
	 * @param view view
	 */
	@OnClick(R.id.left_button)
	void onClickLeftButton(View view)
	{
		// Example: at index 0 the click is ignored; from index 1 it moves to 0 and hides the left
		// button.
		if(mapIndex < 1)
		{
			return;
		}
		mapIndex--;

		if(mapIndex <= 0)
		{
			// INVISIBLE keeps the button's space in the layout, unlike the GONE used in init.
			leftButton.setVisibility(View.INVISIBLE);
		}
		// Any move to the left leaves a later map available, so the right button is shown again.
		rightButton.setVisibility(View.VISIBLE);

		// The image and its markers change together so markers never show on the wrong map.
		image.setImageBitmapWithR2LAnim(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));

		//マーカーを表示
		updateMarkerView();
	}

	/**
	 * クリック：右ボタン
	 * @param view view
	 */
	@OnClick(R.id.right_button)
	void onClickRightButton(View view)
	{
		// Example with three maps: 0 to 1 shows the left button; 1 to 2 reaches size - 1 = 2 and
		// hides the right button; a further click returns here.
		if(mapIndex >= tableList.size() - 1)
		{
			return;
		}
		mapIndex++;

		if(mapIndex >= tableList.size() - 1)
		{
			rightButton.setVisibility(View.INVISIBLE);
		}
		leftButton.setVisibility(View.VISIBLE);

		image.setImageBitmapWithL2RAnim(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));

		//マーカーを表示
		updateMarkerView();
	}
}
