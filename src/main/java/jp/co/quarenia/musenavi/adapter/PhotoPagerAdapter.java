/*
 * Supplies one photo page per bitmap to a pager, each page either zoomable or fixed depending on a
 * flag chosen at construction. Listeners registered through the setters are held in fields and
 * copied onto each page only when instantiateItem builds it, so a listener set later reaches only
 * pages built after that. Each built page is recorded by position in a map that getChildView
 * reads, giving callers the live view for a position. The page count is the length of the bitmap
 * array given to the constructor.
 */
package jp.co.quarenia.musenavi.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import jp.co.quarenia.musenavi.view.MyPhotoView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter extends PagerAdapter {

    /**
     * Page position indexes straight into this array, so getCount and instantiateItem both depend
     * on its length.
     */
    private Bitmap[] bitmaps = new Bitmap[0];

    /**
     * Applied to each page as it is built; when true, pages zoom between scale 1.0 and 5.0.
     */
    private boolean canZoom = false;

    /**
     * Position to the last view instantiateItem built for it; rebuilding a position overwrites its
     * entry.
     */
    private HashMap<Integer, View> viewMap = new HashMap<>();

    /**
     * Each listener field below is optional and is attached to a page only if it is non-null when
     * that page is created.
     */
    private PhotoViewAttacher.OnMatrixChangedListener onMatrixChangedListener;

    private View.OnLongClickListener onLongClickListener;

    private PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener;

    private PhotoViewAttacher.OnViewTapListener onViewTapListener;

    private GestureDetector.OnDoubleTapListener onDoubleTapListener;

    private PhotoViewAttacher.OnScaleChangeListener onScaleChangeListener;

    private PhotoViewAttacher.OnSingleFlingListener onSingleFlingListener;

    public PhotoPagerAdapter(Bitmap[] bitmaps, boolean canZoom) {
        this.bitmaps = bitmaps;
        this.canZoom = canZoom;
    }

    public void setOnMatrixChangedListener(PhotoViewAttacher.OnMatrixChangedListener onMatrixChangedListener) {
        this.onMatrixChangedListener = onMatrixChangedListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener onViewTapListener) {
        this.onViewTapListener = onViewTapListener;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
    }

    public void setOnScaleChangeListener(PhotoViewAttacher.OnScaleChangeListener onScaleChangeListener) {
        this.onScaleChangeListener = onScaleChangeListener;
    }

    public void setOnSingleFlingListener(PhotoViewAttacher.OnSingleFlingListener onSingleFlingListener) {
        this.onSingleFlingListener = onSingleFlingListener;
    }

    @Override
    public int getCount() {
        return this.bitmaps.length;
    }

    /**
     * Returns null for a position that has not been instantiated yet.
     */
    public View getChildView(int position) {
        return this.viewMap.get(position);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // A fresh view is built on every call, so the listener fields are read at this moment
        // rather than when they were set.
        MyPhotoView photoView = new MyPhotoView(container.getContext());
        Bitmap image = this.bitmaps[position];

        if (onMatrixChangedListener != null) {
            photoView.setOnMatrixChangeListener(onMatrixChangedListener);
        }
        if (onLongClickListener != null) {
            photoView.setOnLongClickListener(onLongClickListener);
        }
        if (onPhotoTapListener != null) {
            photoView.setOnPhotoTapListener(onPhotoTapListener);
        }
        if (onViewTapListener != null) {
            photoView.setOnViewTapListener(onViewTapListener);
        }
        if (onDoubleTapListener != null) {
            photoView.setOnDoubleTapListener(onDoubleTapListener);
        }
        if (onScaleChangeListener != null) {
            photoView.setOnScaleChangeListener(onScaleChangeListener);
        }
        if (onSingleFlingListener != null) {
            photoView.setOnSingleFlingListener(onSingleFlingListener);
        }
        photoView.setImageDrawable(new BitmapDrawable(container.getContext().getResources(), image));
        // The photo cannot be zoomed out below scale 1.0 and can be enlarged up to five times.
        if (this.canZoom) {
            photoView.setZoomable(true);
            photoView.setMinimumScale(1.0f);
            photoView.setMaximumScale(5.0f);
        } else {
            photoView.setZoomable(false);
        }

        // Stored before being added so getChildView can find it; the view itself is also the key
        // object returned to the pager.
        this.viewMap.put(position, photoView);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

}
