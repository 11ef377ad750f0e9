/*
 * An ImageView that fits a bitmap to the view width, pans with one finger, pinch-zooms, and
 * returns to the fitted view on a double tap. setImageBitmap only stores the bitmap and sets a
 * flag; the next onDraw shrinks it to the canvas's bitmap limits if needed, hands it to the
 * superclass and calls refresh to build the fitted matrix. refresh and the clamping use the sizes
 * recorded in onMeasure, so a measure pass must come before that draw. onTouch and ScaleListener
 * both change the shared matrix and scale, and fixTrans pulls the translation back into range
 * after each change.
 */
package jp.co.quarenia.musenavi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 「ZoomImageView」
 * ズーム可能な画像ビュー.
 * 
 */
public class ZoomImageView extends ImageView implements View.OnTouchListener {

	/**
	 * ダブルタップ判定.
	 */
	private int doubleTapDuration = 300;

	/**
	 * アクションモード.
	 * 
	 */
	private enum Mode {
		/**
		 * DRAG is set on ACTION_DOWN and ZOOM when a pinch begins; only DRAG lets ACTION_MOVE pan
		 * the image.
		 */
		NONE, DRAG, ZOOM
	};

	/**
	 * ViewのX幅.
	 */
	private float viewWidth;

	/**
	 * ViewのY幅.
	 */
	private float viewHeight;
	/**
	 * 元画像のX幅.
	 */
	private float originalBitmapWidth;

	/**
	 * 元画像のY幅.
	 */
	private float originalBitmapHeight;

	/**
	 * 現在の倍率値.
	 */
	private float scale = 1f;

	/**
	 * 最大倍率値.
	 */
	private float maxScale = 6f;

	/**
	 * 最小倍率値.
	 */
	private float minScale = 1f;

	/**
	 * 画像の表示基準位置.
	 */
	private String align = "CENTER";

	/**
	 * 拡大縮小ジェスチャ検出.
	 */
	private ScaleGestureDetector scaleDetector;

	/**
	 * アクションモード.
	 */
	private Mode mode = Mode.NONE;

	/**
	 * Anctivity.
	 */
	private final Context context;

	/**
	 * 補正前座標情報.
	 */
	private PointF last = new PointF();

	/**
	 * アクション開始座標情報.
	 */
	private PointF start = new PointF();

	/**
	 * 表示マトリクス情報.
	 */
	private final Matrix matrix = new Matrix();

	/**
	 * 各種マトリクス情報.
	 */
	private float[] matrixValues;

	private int oldMeasuredWidth, oldMeasuredHeight;

	/**
	 * Bitmapの更新フラグ.
	 */
	private boolean shouldUpdateBitmap;

	private Bitmap originalBitmap;

	/**
	 * The two most recent ACTION_DOWN times in milliseconds: first is the earlier one, second the
	 * latest. Both start at 0, so the first tap can never count as a double tap.
	 */
	private Pair<Long, Long> actionDownTimes;

	private int measuredWidth;

	private int measuredHeight;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Acticity
	 */
	public ZoomImageView(final Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Acticity
	 * @param attrs
	 *            Attribute
	 */
	public ZoomImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * init
	 */
	private void init() {
		actionDownTimes = new Pair<Long, Long>(0L, 0L);
		setOnTouchListener(this);
		matrixValues = new float[9];
		// MATRIX scale type is required, or the ImageView ignores the matrix passed to
		// setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	/**
	 * 描画Bitmapを取得.
	 * 
	 * @return Bitmap
	 */
	public Bitmap getBitmap() {
		// Throws if no drawable is set or if the drawable is not a BitmapDrawable.
		final BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
		return bitmapDrawable.getBitmap();
	}

	/**
	 * Bitmap画像を設定.<br>
	 * Drawableを上書きする場合のみ使用すること.
	 * @param b Bitmap
	 */
	@Override
	public void setImageBitmap(final Bitmap b) {
		// The bitmap reaches the superclass only in the next onDraw, so getDrawable still returns
		// the old image until then.
		originalBitmap = b;
		originalBitmapWidth = originalBitmap.getWidth();
		originalBitmapHeight = originalBitmap.getHeight();
		shouldUpdateBitmap = true;
		invalidate();
	}

	/**
	 * Viewサイズに対する倍率.
	 * 
	 * @return float X倍率
	 */
	public float getImageScale() {
		return scale;
	}

	/**
	 * 最大倍率値の設定.
	 * 
	 * @param maxScale float 最大倍率値
	 */
	public void setMaxScale(final float maxScale) {
		this.maxScale = maxScale;
	}

	/**
	 * 最小倍率値の設定.
	 * 
	 * @param minScale float 最小倍率値
	 */
	public void setMinScale(final float minScale) {
		this.minScale = minScale;
	}

	/**
	 * 現在のビットマップのX幅.
	 * 
	 * @return float ビットマップのX倍率
	 */
	public float getBitmapScaleX() {
		// viewWidth is the fitted image width that refresh computes, so this returns 0 before the
		// first refresh.
		return viewWidth / originalBitmapWidth;
	}

	/**
	 * 現在のビットマップの高さ.
	 * 
	 * @return float ビットマップのY倍率
	 */
	public float getBitmapScaleY() {
		return viewHeight / originalBitmapHeight;
	}

	/**
	 * ズームできる間隔の設定.
	 * 
	 * @param doubleTapDuration int 設定値
	 */
	public void setDoubleTapDuration(final int doubleTapDuration) {
		this.doubleTapDuration = doubleTapDuration;
	}

	/**
	 * 現在の表示領域の始点X.
	 * 
	 * @return 設定値
	 */
	public float getStartX() {
		// matrixValues is filled only by fixTrans, so this is the translation as of the last
		// fixTrans call.
		return matrixValues[Matrix.MTRANS_X];
	}

	/**
	 * 現在の表示領域の始点Y.
	 * 
	 * @return 設定値
	 */
	public float getStartY() {
		return matrixValues[Matrix.MTRANS_Y];
	}

	/**
	 * Alignmentの設定.
	 * 
	 * @param align String 設定値
	 */
	public void setAlign(final String align) {
		this.align = align;
	}

	/**
	 * 表示の初期化.
	 */
	private void refresh() {
		scale = 1f;
		mode = Mode.NONE;
		last = new PointF();
		start = new PointF();

		if (scale == 1) {
			// fit to screen
			final Drawable drawable = getDrawable();
			if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
				return;
			}
			final int bmWidth = drawable.getIntrinsicWidth();
			final int bmHeight = drawable.getIntrinsicHeight();

			// Scale is based on width only. Example: a 1080x1600 view with a 540x960 image gives
			// scale 2 and a 1080x1920 image. That makes redundantXSpace 0, redundantYSpace -160,
			// viewWidth 1080 and viewHeight 1920.
			final float scaleX = (float) measuredWidth / (float) bmWidth;
			final float scale = scaleX;
			matrix.setScale(scale, scale);
			// Center the image
			final float redundantYSpace = ((float) measuredHeight - (scale * (float) bmHeight)) / 2;
			final float redundantXSpace = ((float) measuredWidth - (scale * (float) bmWidth)) / 2;

			viewWidth = measuredWidth - redundantXSpace * 2;
			viewHeight = measuredHeight - redundantYSpace * 2;

			// The base getInitialPosition returns -1, which means no custom vertical offset, so
			// align decides the position.
			final float startY = getInitialPosition(measuredHeight, viewHeight);
			if (startY != -1) {
				matrix.postTranslate(redundantXSpace, startY);
			} else {
				if ("TOP".equals(align)) {
					matrix.postTranslate(redundantXSpace, 0);
				} else {
					// Any align other than "TOP" centres vertically. A negative offset centres an
					// image taller than the view.
					matrix.postTranslate(redundantXSpace, redundantYSpace);
				}
			}
			setImageMatrix(matrix);
		}
		fixTrans();
	}

	/**
	 * Viewのタッチイベント.
	 * @param v View
	 * @param event MotionEvent
	 * @return boolean 常にtrue
	 */
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// The detector sees each event first, so onScaleBegin can switch mode to ZOOM before the
		// ACTION_MOVE below, which stops the pan.
		scaleDetector.onTouchEvent(event);
		PointF curr = new PointF(event.getX(), event.getY());

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				mode = Mode.DRAG;
				last.set(curr);
				start.set(last);
				actionDownTimes = new Pair<Long, Long>(actionDownTimes.second,
						System.currentTimeMillis());
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (mode == Mode.DRAG && event.getPointerCount() == 1) {
					float deltaX = curr.x - last.x;
					float deltaY = curr.y - last.y;
					// getFixDragTrans drops the delta on any axis where the zoomed content already
					// fits, so a small image cannot be dragged sideways.
					float fixTransX = getFixDragTrans(deltaX, measuredWidth,
							viewWidth * scale);
					float fixTransY = getFixDragTrans(deltaY, measuredHeight,
							viewHeight * scale);
					matrix.postTranslate(fixTransX, fixTransY);
					fixTrans();
					last.set(curr.x, curr.y);
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				mode = Mode.NONE;
				final long doubleDown = actionDownTimes.first;
				final long doubleUp = actionDownTimes.second;
				// A double tap means the two downs are less than doubleTapDuration apart and this
				// up comes less than doubleTapDuration after the second down. Example with 300:
				// downs at 1000 and 1200 and an up at 1350 give 200 and 150, so refresh runs.
				if (doubleDown > 0 && doubleUp > 0) {
					final long doubleDownUpDelta = doubleUp - doubleDown;
					if (doubleDownUpDelta < doubleTapDuration
							&& (System.currentTimeMillis() - doubleUp) < doubleTapDuration) {
						this.onDoubleTap();
						invalidate();
					}
				}
			}
				break;
			case MotionEvent.ACTION_POINTER_UP: {
				mode = Mode.NONE;
				break;
			}
			default:
				break;
		}

		setImageMatrix(matrix);
		invalidate();
		return true;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
							 final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// These are the spec sizes, not the final measured dimensions. Under AT_MOST they are the
		// upper limit.
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (oldMeasuredWidth == measuredWidth
				&& oldMeasuredHeight == measuredHeight
				|| measuredWidth == 0
				|| measuredHeight == 0) {
			return;
		}
		oldMeasuredHeight = measuredHeight;
		oldMeasuredWidth = measuredWidth;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// The work waits for onDraw because the canvas bitmap limits are only available here.
		if (shouldUpdateBitmap) {
			shouldUpdateBitmap = false;
			//in case there is no way the canvas can display large bitmaps we must strictly check a bounds
			final Bitmap b = originalBitmap;
			float bw = b.getWidth();
			float bh = b.getHeight();

			final float maxBitmapWidth = canvas.getMaximumBitmapWidth();
			final float maxBitmapHeight = canvas.getMaximumBitmapHeight();
			//bitmap is too large
			if (bw > maxBitmapWidth) {
				bh = bh * (maxBitmapWidth / bw);
				bw = maxBitmapWidth;
			}
			if (bh > maxBitmapHeight) {
				bw = bw * (maxBitmapHeight / bh);
				bh = maxBitmapHeight;
			}

			// A scaled copy is made only when one of the limits cut the size.
			if (bw != b.getWidth() || bh != b.getHeight()) {
				super.setImageBitmap(Bitmap.createScaledBitmap(b, Math.round(bw),
						Math.round(bh), true));
			} else {
				super.setImageBitmap(b);
			}
			// refresh reads the drawable that was just set, so it must run after
			// super.setImageBitmap.
			refresh();
		}
	}

	private void onDoubleTap() {
		refresh();
	}

	/**
	 * Fix trans.
	 */
	void fixTrans() {
		// This also updates matrixValues, which getStartX and getStartY read.
		matrix.getValues(matrixValues);
		float transX = matrixValues[Matrix.MTRANS_X];
		float transY = matrixValues[Matrix.MTRANS_Y];

		final float fixTransX = getFixTrans(transX, measuredWidth,
				viewWidth * scale);
		final float fixTransY = getFixTrans(transY, measuredHeight,
				viewHeight * scale);

		if (fixTransX != 0 || fixTransY != 0) {
			matrix.postTranslate(fixTransX, fixTransY);
		}
	}

	float getFixDragTrans(final float delta, final float viewSize,
			final float contentSize) {
		if (contentSize <= viewSize) {
			return 0;
		}
		return delta;
	}

	/**
	 * Gets the fix trans.
	 * 
	 * @param trans
	 *            the trans
	 * @param viewSize
	 *            the view size
	 * @param contentSize
	 *            the content size
	 * @return the fix trans
	 */
	float getFixTrans(final float trans, final float viewSize,
			final float contentSize) {
		float minTrans, maxTrans;

		// The allowed range keeps content that fits inside the view, and keeps larger content
		// covering the view edge to edge. The method returns the shift that brings trans back to
		// the nearest limit. Example: view 1080, content 2160 and trans 100 give the range
		// -1080..0, so it returns -100.
		if (contentSize <= viewSize) {
			minTrans = 0;
			maxTrans = viewSize - contentSize;
		} else {
			minTrans = viewSize - contentSize;
			maxTrans = 0;
		}

		if (trans < minTrans) {
			return -trans + minTrans;
		}
		if (trans > maxTrans) {
			return -trans + maxTrans;
		}
		return 0;
	}

	/**
	 * Gets the initial position value.
	 * 
	 * @param measuredHeight
	 *            the view size
	 * @param viewHeight
	 *            the content size
	 * @return the initial position
	 */
	protected float getInitialPosition(final int measuredHeight, final float viewHeight) {
		// Subclasses can override this to return a vertical start offset; -1 means no override.
		return -1;
	}

	/**
	 * 「ScaleListener」
	 * 拡大縮小差分リスナー.
	 * 
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(final ScaleGestureDetector detector) {
			// ZOOM stays set until the next ACTION_DOWN, so a single finger cannot pan for the
			// rest of the gesture.
			mode = Mode.ZOOM;
			return true;
		}

		@Override
		public boolean onScale(final ScaleGestureDetector detector) {
			// scale is the zoom relative to the fitted size, clamped to minScale..maxScale. When
			// it is clamped, the factor is cut back to match. Example: scale 5 and factor 1.5 give
			// 7.5, which is clamped to 6, so the factor becomes 1.2.
			float mScaleFactor = detector.getScaleFactor();
			final float origScale = scale;
			scale *= mScaleFactor;
			if (scale > maxScale) {
				scale = maxScale;
				mScaleFactor = maxScale / origScale;
			} else if (scale < minScale) {
				scale = minScale;
				mScaleFactor = minScale / origScale;
			}

			matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(),
					detector.getFocusY());
			fixTrans();
			return true;
		}
	}
}
