/*
 * PhotoView subclass that adds nothing but the two constructors, so it can be created from code or
 * inflated from a layout.
 */
package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * 作品詳細の写真ページ（PhotoPagerAdapter）で1枚ずつ表示する PhotoView
 */
public class MyPhotoView extends PhotoView {

    public MyPhotoView(Context context) {
        super(context);
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
