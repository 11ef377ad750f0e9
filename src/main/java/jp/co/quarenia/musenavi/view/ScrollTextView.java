/*
 * Single-line text that is scrolled by its nearest HorizontalScrollView ancestor, moving at a
 * steady speed from the left end to the right end over the playback duration. The pause point is
 * kept as a fraction of the scroll range and turned into pixels only when needed, so it can be set
 * before layout. restartScroll resumes from that fraction using the remaining time, and
 * pauseScroll cancels the animation. Detaching from the window also cancels it.
 */
package jp.co.quarenia.musenavi.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * 音声ガイドの読み上げ文を1行で表示し、再生に合わせて横にスクロールするテキスト。<br>
 * スクロールするのは親の HorizontalScrollView（レイアウト上の audioTextScrollView）で、
 * 再生時間（setRndDuration）をかけて左端から右端まで一定速度で動く。
 */
public class ScrollTextView extends TextView {

    /** 全体のスクロール時間（再生時間 ms） */
    private int mRndDuration = 0;

    /**
     * 一時停止位置（スクロール幅に対する割合）。
     * レイアウト前でも保持できるよう割合で持ち、ピクセル位置は getMXPaused で都度求める。
     */
    private float mPausedRate = 0f;

    /** 実行中のスクロール */
    private ObjectAnimator mAnimator;

    public ScrollTextView(Context context) {
        super(context);
        init();
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        // Without ellipsizing, the full text width is laid out, which is what makes the scroll
        // range.
        setEllipsize(null);
    }

    /**
     * スクロール時間を設定する
     * @param duration 再生時間(ms)
     */
    public void setRndDuration(int duration) {
        mRndDuration = duration;
    }

    /**
     * 左端からスクロールを開始する
     */
    public void startScroll() {
        // Resets the pause fraction to 0, so restartScroll starts from the left end with the full
        // duration.
        mPausedRate = 0f;
        restartScroll();
    }

    /**
     * 一時停止位置から残りの時間でスクロールを再開する
     */
    public void restartScroll() {
        // Cancels any running animator first, so two animators never drive scrollX at the same
        // time.
        cancelAnimator();
        final HorizontalScrollView scrollView = getHorizontalScrollView();
        if (scrollView == null) {
            return;
        }
        // レイアウト前は幅が分からないので、レイアウト後にやり直す
        if (scrollView.getWidth() == 0) {
            // Retries once on the next message loop turn; if the width is still 0 then, it gives
            // up until the next call.
            post(new Runnable() {
                @Override
                public void run() {
                    if (scrollView.getWidth() != 0) {
                        restartScroll();
                    }
                }
            });
            return;
        }
        int range = getScrollRange();
        int from = getMXPaused();
        // Clamps the start to 0 and range, because a fraction above 1 or below 0 could point
        // outside the content.
        if (from < 0) {
            from = 0;
        }
        if (from > range) {
            from = range;
        }
        scrollView.scrollTo(from, 0);
        // Positions the view but starts no animation when the text fits, the duration is unknown,
        // or the end has been reached.
        if (range <= 0 || mRndDuration <= 0 || from >= range) {
            return;
        }
        // 残り時間 = 再生時間 × 残りのスクロール幅 / 全スクロール幅
        long remaining = (long) ((double) mRndDuration * (range - from) / range);
        // Example: duration 60000 ms, range 1000 px, from 250 px gives remaining 45000 ms,
        // animating scrollX from 250 to 1000.
        mAnimator = ObjectAnimator.ofInt(scrollView, "scrollX", from, range);
        // A linear interpolator keeps the speed steady, so scroll position stays proportional to
        // playback time.
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(remaining);
        mAnimator.start();
    }

    /**
     * スクロールを止める
     * @param keepPausedPosition true:一時停止位置（updateMXPaused で設定した位置）に合わせる false:その場で止める
     */
    public void pauseScroll(boolean keepPausedPosition) {
        cancelAnimator();
        HorizontalScrollView scrollView = getHorizontalScrollView();
        if (keepPausedPosition && scrollView != null) {
            int x = getMXPaused();
            // Jumps to the stored fraction; a negative pixel value is raised to 0.
            scrollView.scrollTo(x < 0 ? 0 : x, 0);
        }
    }

    /**
     * 一時停止位置を再生済みの割合で設定する
     * @param rate 再生済みの割合（0.0～1.0）
     */
    public void updateMXPaused(float rate) {
        // 再生時間 0 で割った値（NaN/Infinity）は先頭/末尾として扱う
        if (Float.isNaN(rate)) {
            rate = 0f;
        } else if (Float.isInfinite(rate)) {
            rate = rate > 0 ? 1f : 0f;
        }
        // Values outside 0 to 1 are kept as they are; restartScroll clamps the pixel result.
        mPausedRate = rate;
    }

    /**
     * 一時停止位置（スクロール量 px）を取得する
     * @return 一時停止位置
     */
    public int getMXPaused() {
        // Example: range 800 px and rate 0.5 give 400. Before layout the range is 0, so the result
        // is 0.
        return Math.round(getScrollRange() * mPausedRate);
    }

    /**
     * スクロールする親の HorizontalScrollView を取得する
     * @return 親の HorizontalScrollView、無い場合は null
     */
    public HorizontalScrollView getHorizontalScrollView() {
        ViewParent parent = getParent();
        // Walks up the ancestors and returns the nearest HorizontalScrollView, even if other views
        // lie in between.
        while (parent != null) {
            if (parent instanceof HorizontalScrollView) {
                return (HorizontalScrollView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * スクロールできる幅（内容の幅 - 表示幅）
     */
    private int getScrollRange() {
        HorizontalScrollView scrollView = getHorizontalScrollView();
        if (scrollView == null || scrollView.getChildCount() == 0) {
            return 0;
        }
        // Example: width 1080 with padding 16 on each side gives 1048 visible px; a child 1500 px
        // wide gives a range of 452.
        int viewWidth = scrollView.getWidth() - scrollView.getPaddingLeft() - scrollView.getPaddingRight();
        int range = scrollView.getChildAt(0).getWidth() - viewWidth;
        // Content narrower than the view gives 0, which turns off the animation.
        return range < 0 ? 0 : range;
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the animator so it stops driving scrollX after this view leaves the window.
        cancelAnimator();
        super.onDetachedFromWindow();
    }
}
