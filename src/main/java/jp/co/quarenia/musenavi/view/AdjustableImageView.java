package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that, when adjustViewBounds is on and exactly one dimension is fixed, sizes the other
 * from the drawable's intrinsic aspect ratio.
 */
public class AdjustableImageView extends ImageView {

    public AdjustableImageView(Context context) {
        super(context);
    }

    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Kept locally so onMeasure can read the flag; it must be set through the setter below to stay
     * in step with the superclass.
     */
    boolean mAdjustViewBounds;

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        mAdjustViewBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();

        if (d == null) {
            // d is a null then default values i.e. get from other super class
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (mAdjustViewBounds && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();

            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);

            if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
                // Width follows the drawable's ratio, e.g. height 300 with a 400x200 drawable
                // gives 300 * 400 / 200 = 600.
                int w = heightSize * dw / dh;
                // Inside a scrolling ancestor the computed width is used as is, even beyond the
                // offered size.
                if (isInScrollingParent()) {
                    setMeasuredDimension(w, heightSize);
                    return;
                }
                // Outside a scroller the width is capped at the offered size, so the drawable's
                // ratio may not be kept.
                setMeasuredDimension(Math.min(w, widthSize), Math.min(heightSize, heightSize));
                return;
            }
            if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                // Height follows the drawable's ratio, e.g. width 300 with a 400x200 drawable
                // gives 300 * 200 / 400 = 150.
                int h = widthSize * dh / dw;
                if (isInScrollingParent()) {
                    setMeasuredDimension(widthSize, h);
                    return;
                }
                setMeasuredDimension(Math.min(widthSize, widthSize), Math.min(h, heightSize));
                return;
            }
        }
        // Both modes exact, neither exact, the flag off, or no intrinsic size: the normal
        // ImageView measuring applies.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns whether any ancestor view group delays its children's pressed state,
     * i.e. whether this view sits inside a scrolling container.
     */
    private boolean isInScrollingParent() {
        ViewParent p = getParent();
        while (p != null && p instanceof ViewGroup) {
            if (((ViewGroup) p).shouldDelayChildPressedState()) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }
}
