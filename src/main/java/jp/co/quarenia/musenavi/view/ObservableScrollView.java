/*
 * Passes every scroll change to one optional listener and records the scroll offset at the moment
 * a touch begins, which callers can read later.
 */
package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	/** スクロールコールバック */
	private ScrollViewListener scrollViewListener = null;

	/** タップしたY座標 */
	private int tappedYPosition;

	public int getTappedYPosition() {
		return tappedYPosition;
	}

	/**
	 * スクロールビューコールバック
	 * 
	 */
	public interface ScrollViewListener {
		/**
		 * スクロール変更
		 * 
		 * @param scrollView 
		 * @param x
		 * @param y
		 * @param oldx
		 * @param oldy
		 */
		void onScrollChanged(ObservableScrollView scrollView, int x, int y,
				int oldx, int oldy);
	}

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// Forwards scroll changes only after the normal scroll handling has run; nothing is sent
		// while no listener is set.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Stores the content scroll offset, not the finger's Y coordinate, at ACTION_DOWN; the
			// value stays the same until the next touch begins.
			this.tappedYPosition = this.getScrollY();
		}
		return super.onTouchEvent(event);
	}
}
