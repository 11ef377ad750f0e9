/*
 * Shows a zoomable map image with exhibit markers laid over it, and opens an exhibit's detail
 * screen when its marker is tapped. Callers add markers into a separate RelativeLayout; each
 * marker view is positioned by its margins, faded in, stored in markerViewList and markerMap, and
 * tagged with its MarkerPoint. After each redraw of the image, onDraw moves every marker to its
 * map point using the current bitmap scale, zoom and offset, so markers follow panning and
 * zooming. When a focused exhibit code is set, the initial vertical scroll is centred on that
 * exhibit's marker, and tapping any marker closes the screen instead of opening the detail screen.
 */
package jp.co.quarenia.musenavi.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.QrUtil;
import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * ローカルマップ表示Viewの制御を行うクラスです。
 * 
 */
public class LocalMapView extends ZoomImageView {
	/** マーカー表示Viewリスト */
	private List<FrameLayout> markerViewList = new ArrayList<FrameLayout>();
	/** マーカー情報Map */
	private HashMap<FrameLayout, MarkerPoint> markerMap = new HashMap<FrameLayout, MarkerPoint>();
	/** 施設定義TB */
	private FacilityTable facilityTable;
	/** 作品コード(最初にフォーカスしてあるもの) */
	private String focusedExhibitCode;
	/** Context */
	private Context context;

	/** 展示物がクリックされた時の処理
	 * @param v 対象のView
	 */
	private View.OnClickListener onClickExhibitListner = new View.OnClickListener() {
		// Has two modes: with a focused exhibit code, a tap only closes the screen; without one,
		// it checks listening limits and then opens the detail screen for the tapped exhibit.
		@Override
		public void onClick(View v) {
			//既に作品からローカルマップを開いている場合
			if (focusedExhibitCode != null) {
				// Only an Activity context can be finished; with any other context the tap does
				// nothing.
				if (context instanceof Activity) {
					// ローカルマップ表示画面を終了して作品詳細へ戻る
					((Activity) context).finish();
				}
			} else {
				// The tag is the MarkerPoint stored by addMarker, so every view carrying this
				// listener has one.
				MarkerPoint data = (MarkerPoint) v.getTag();
				ExhibitTable exhibitTable = data.getExhibitTable();
				// The check below applies only when the facility flag and the category flag both
				// equal 1 and the listening flag is not set; a null flag counts as no limit.
				CategoryTable categoryTable = data.getCategoryTable();

				//聴取制限をする場合
				if (facilityTable.getQr_code_hearing_limit() != null
						&& facilityTable.getQr_code_hearing_limit() == 1 && categoryTable.getHearing_limit() != null && categoryTable.getHearing_limit() == 1 &&
						!PreferenceUtil.getListeningFlg(getContext())) {
					//QRコード読み取り日付
					String date = PreferenceUtil.getQrCodeReadDate(getContext());
					//QRコードでの聴取が無い場合
					if (QrUtil.isEmpty(date)) {
						//メッセージ取得
						MessageTable messageTable = MessageDAO.selectByCode(getContext(), "0023");
						//メッセージ表示
						MyAlertDialog dialog = new MyAlertDialog();
						// The "<br />" tags in the message body become newlines for the plain-text
						// dialog, and the return stops navigation.
						dialog.showAlertDialogContext(getContext(), messageTable.getTitle(), messageTable.getBody().replaceAll("<br />", "\n"), getResources().getString(R.string.ok), null, null, null);
						return;
					}
					//QRコード読み取り日付の有効期限が切れている場合
					if (!QrUtil.checkExpiration(date, facilityTable.getQr_code_release_expiration_time())) {
						//メッセージ取得
						MessageTable messageTable = MessageDAO.selectByCode(getContext(), "0025");
						//メッセージ表示
						MyAlertDialog dialog = new MyAlertDialog();
						// An expired QR read date blocks navigation the same way, with a different
						// message.
						dialog.showAlertDialogContext(getContext(), messageTable.getTitle(), messageTable.getBody().replaceAll("<br />", "\n"), getResources().getString(R.string.ok), null, null, null);
						return;
					}
				}

				//作品詳細画面へ進むための準備
				Intent intent = new Intent(getContext(), WorksDetailActivity.getClass(exhibitTable));
				// The exhibit is handed over through a static setter, so it must be set before the
				// activity starts.
				WorksDetailActivity.setExhibitTable(exhibitTable);
				context.startActivity(intent);
			}
		}
	};

	public LocalMapView(Context context) {
		super(context);
		this.context = context;
		// init uses the first facility row, so get(0) fails if selectAll returns an empty list.
		init(context);
	}

	public LocalMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	/**
	 * Returns the internal list itself, so changes made by callers also change what onDraw
	 * repositions.
	 */
	public List<FrameLayout> getMarkerViewList() {
		return markerViewList;
	}

	/** 初期化
	 * @param context Activityのコンテキスト
	 */
	private void init(Context context) {
		//施設定義情報取得
		facilityTable = FacilityDAO.selectAll(getContext()).get(0);
	}

	/**新しいマーカーを追加します。
	 * @param base ベースとなるView
	 * @param marker マーカー情報
	 */
	public void addMarker(RelativeLayout base, MarkerPoint marker) {
		// Reads the stored coordinates and tables and builds a new MarkerPoint in the other
		// overload.
		addMarker(base, marker.getExhibitTable(), marker.getCategoryTable(), marker.getX(), marker.getY());
	}

	/**新しいマーカーを追加します。
	 * @param base ベースとなるView
	 * @param exhibitTable 展示物情報TB
	 * @param categoryTable カテゴリ定義マスタTB
	 * @param x マーカーのx座標
	 * @param y マーカーのy座標
	 */
	public void addMarker(RelativeLayout base, ExhibitTable exhibitTable, CategoryTable categoryTable, int x, int y) {
		//展示物のマーカーに画像が登録されている場合はその画像を使用する
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FrameLayout marker;
		// A stored icon is decoded from bytes into a bitmap; otherwise the default marker layout
		// is used.
		if (exhibitTable.getMap_icon() != null) {
			marker = (FrameLayout) inflater.inflate(R.layout.map_custom_marker, null);
			ImageView imageView = (ImageView) marker.findViewById(R.id.icon_image);
			BitmapDrawable d = new BitmapDrawable(
					getContext().getResources(), ImageUtil.byteArraytoBitmap(exhibitTable.getMap_icon()));
			imageView.setImageDrawable(d);
		} else {
			//デフォルトのアイコン
			marker = (FrameLayout) inflater.inflate(R.layout.map_marker, null);
		}
		// The view is inflated with no parent, so adding it to base first gives it the layout
		// params that updateMarkerViewPoint casts to MarginLayoutParams.
		base.addView(marker);
		// Uses raw map coordinates until the next onDraw converts them to screen positions.
		updateMarkerViewPoint(marker, x, y);

		//フェードイン
		ObjectAnimator fadein = ObjectAnimator.ofFloat(marker, "alpha", new float[]{0f, 0.8f});
		// The fade takes 1.5 seconds and stops at alpha 0.8, so markers stay slightly see-through.
		fadein.setDuration(1500L);
		fadein.start();

		//MapにMarkerを登録
		MarkerPoint markerPoint = new MarkerPoint(exhibitTable, categoryTable, x, y);
		// The map and the list share the same view keys; the list keeps insertion order for onDraw
		// and the focus search.
		markerMap.put(marker, markerPoint);
		markerViewList.add(marker);
		//他のクリックイベント設定
		marker.setTag(markerPoint);
		marker.setOnClickListener(onClickExhibitListner);
	}

	/**マーカーをすべてクリアします。
	 * @param base ベースとなるView
	 */
	public void clearMarker(RelativeLayout base) {
		// removeAllViews also drops any children of base that are not markers.
		markerMap.clear();
		markerViewList.clear();
		base.removeAllViews();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (markerViewList == null) {
			return;
		}
		//画像拡大・縮小・移動の場合に、マーカーもそれと同比率で移動する
		for (FrameLayout marker : markerViewList) {
			MarkerPoint markerPoint = markerMap.get(marker);
			// Puts the marker's horizontal centre and bottom edge on the point. Example: x=100,
			// bitmap scale 0.5, zoom 2 and startX 30 with a width of 40 gives 100*0.5*2+30-20=110;
			// y=200, scale 0.5, zoom 2 and startY 10 with a height of 60 gives 150.
			updateMarkerViewPoint(marker,
					(int) (markerPoint.getX() * getBitmapScaleX() * getImageScale() + getStartX() - (marker.getWidth() / 2)),
					(int) (markerPoint.getY() * getBitmapScaleY() * getImageScale() + getStartY() - (marker.getHeight())));
		}
	}

	/** マーカーを描画するViewのx,y座標を変更する
	 * @param marker マーカーとなるView
	 * @param x マーカーのx座標
	 * @param y マーカーのy座標
	 */
	public void updateMarkerViewPoint(View marker, int x, int y) {
		// The cast requires params from a parent that uses margins, such as RelativeLayout.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) marker.getLayoutParams();
		// Only the left and top margins move the marker; the right and bottom margins are kept.
		layoutParams.setMargins(x, y, layoutParams.rightMargin, layoutParams.bottomMargin);
		marker.setLayoutParams(layoutParams);
	}

	@Override
	protected float getInitialPosition(int size, float filenameScreenSize) {
		//作品からローカルマップを開いた場合
		MarkerPoint marker = findFocusedMarkerPoint();
		// The default position is used when no code is focused or no marker has that code.
		if (marker == null) {
			return super.getInitialPosition(size, filenameScreenSize);
		}
		//画像がスクリーンサイズより小さい場合はスクロールしない
		float screenSize = size;
		// An image shorter than the screen keeps the default position.
		if (screenSize > filenameScreenSize) {
			return super.getInitialPosition(size, filenameScreenSize);
		}

		// Holds the vertical scroll range: the scaled image height minus the screen size.
		float drawWidth = filenameScreenSize - screenSize;
		// Example: y=400, scale 1 and zoom 1.5 on an 800 screen gives 600-400=200, which is
		// clamped to [0, range] and returned as -200.
		float value = marker.getY() * getBitmapScaleY() * getImageScale() - (screenSize / 2.0f);
		if (value < 0) {
			value = 0;
		} else if (value > drawWidth) {
			value = drawWidth;
		}
		return value * -1;
	}

	/** フォーカスするべきマーカーを検索する
	 * @return 該当するマーカー(存在しない場合はnull)
	 */
	private MarkerPoint findFocusedMarkerPoint() {
		if (focusedExhibitCode == null) {
			return null;
		}
		// Returns the first matching marker in insertion order.
		for (FrameLayout marker : markerViewList) {
			MarkerPoint markerPoint = markerMap.get(marker);
			if (markerPoint.exhibitTable.getCode().equals(focusedExhibitCode)) {
				return markerPoint;
			}
		}
		return null;
	}

	/** 作品からローカルマップを開いた場合の作品コードをセットする
	 * @param focusedExhibitCode フォーカスすべき作品コード
	 */
	public void setFocusedExhibitCode(String focusedExhibitCode) {
		// Besides the initial scroll, this also switches marker taps to closing the screen.
		this.focusedExhibitCode = focusedExhibitCode;
	}

	/** マーカー情報として使用されるクラスです。
	 * 
	 */
	@Data
	@AllArgsConstructor
	public static class MarkerPoint {
		/** 展示物情報 */
		private ExhibitTable exhibitTable;
		/** カテゴリ定義 */
		private CategoryTable categoryTable;
		/** マーカーのx座標 */
		private int x;
		/** マーカーのy座標 */
		private int y;

	}
}
