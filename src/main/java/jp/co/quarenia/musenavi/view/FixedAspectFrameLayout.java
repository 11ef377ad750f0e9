/*
 * Keeps a FrameLayout at a fixed width-to-height ratio read from layout attributes. When exactly
 * one side gets an exact size, the other side is derived from it, and both go to the normal
 * FrameLayout measuring as exact specs.
 */
package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jp.co.quarenia.musenavi.R;

public class FixedAspectFrameLayout extends FrameLayout {
    private float mAspectRate;

    public FixedAspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fw_FixedAspectFrameLayout);
        // Index 0 of the styleable holds the ratio width / height; when the attribute is absent
        // the ratio is 1, a square.
        mAspectRate = a.getFloat(0, 1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthSpecMode == MeasureSpec.EXACTLY
                && heightSpecMode != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 300 with ratio 1.5 gives a height of 200; the cast truncates any
            // fraction.
            int newHeight = (int) (width / mAspectRate);
            int newHeightSpecMode = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, newHeightSpecMode);
        }
        else if (widthSpecMode != MeasureSpec.EXACTLY
                && heightSpecMode == MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // For example, height 200 with ratio 1.5 gives a width of 300.
            int newWidth = (int) (height * mAspectRate);
            int newWidthSpecMode = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
            super.onMeasure(newWidthSpecMode, heightMeasureSpec);
        }
        else {
            // If both sides are exact or neither is, the ratio is not applied.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
