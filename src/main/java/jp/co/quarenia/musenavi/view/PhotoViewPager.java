/*
 * Lets a ViewPager work inside a ScrollView. While pages scroll, the pager stops the parent from
 * taking over touches, and on ACTION_UP it lets the parent intercept again. setScroller swaps
 * ViewPager's private mScroller field through reflection, for example to change paging speed.
 */
package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class PhotoViewPager extends ViewPager {

	/** スクロールビュー */
	private ScrollView scrollView;

	/** スクロールビュー設定
	 * @param scrollView スクロールビュー
	 */
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
		// Releasing the finger gives the parent back its right to intercept, which onPageScrolled
		// had taken away.
		if ((motionEvent.getAction() == MotionEvent.ACTION_UP) && scrollView != null) {
			scrollView.requestDisallowInterceptTouchEvent(false);
		}
		try {
			return super.onInterceptTouchEvent(motionEvent);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false leaves the gesture with the children when the superclass throws.
			return false;
		}
	}

	/**
	 * ページスクロール中は親のスクロールビューにタッチイベントを奪わせない
	 * @param i
	 * @param f
	 * @param i2
	 */
	@Override
	protected void onPageScrolled(int i, float f, int i2) {
		if (scrollView != null) {
			scrollView.requestDisallowInterceptTouchEvent(true);
		}
		super.onPageScrolled(i, f, i2);
	}

	/**
	 * スクローラー設定
	 * @param scroller
	 */
	public void setScroller(Scroller scroller) {
		try {
			// Depends on the private field name "mScroller"; if any step throws, the current
			// scroller stays in place.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, scroller);

		} catch (Exception e) {
		}
	}
}
