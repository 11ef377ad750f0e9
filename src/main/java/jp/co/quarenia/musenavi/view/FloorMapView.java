/*
 * Shows a floor map image in a vertical scroll container with clickable markers laid over it: area
 * markers for categories and pin markers for exhibits. Each marker's coordinates are kept in
 * pixels of the map bitmap in markerMap, keyed by its view in markerViewList. Every draw rescales
 * them to the width the image is shown at, using bitmapWidth as set by setImageBitmap or the
 * animated variants. Category clicks go to the registered CategoryOnClickListener; exhibit clicks
 * may first pass a QR code listening check, then open the exhibit detail screen.
 */
package jp.co.quarenia.musenavi.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import jp.co.quarenia.musenavi.listener.CategoryOnClickListener;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.QrUtil;
import lombok.AllArgsConstructor;
import lombok.Data;

public class FloorMapView extends ScrollView {

    private Context context;

    /**
     * Pixel width of the current map bitmap; marker coordinates are in this space, and onDraw
     * divides the displayed width by it.
     */
    private float bitmapWidth;

    @BindView(R.id.background_image)
    ImageView imageView;

    @BindView(R.id.marker_layout)
    RelativeLayout markerLayout;

    /**
     * Marker views in the order they were added; every entry has a matching key in markerMap.
     */
    private List<FrameLayout> markerViewList = new ArrayList<>();

    private HashMap<FrameLayout, MarkerPoint> markerMap = new HashMap<>();

    private FacilityTable facilityTable;

    public List<FrameLayout> getMarkerViewList() { return markerViewList; }

    public RelativeLayout getMarkerLayout() { return markerLayout; }

    public void setCategoryListener(CategoryOnClickListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    public CategoryOnClickListener getCategoryListener() { return categoryListener; }

    CategoryOnClickListener categoryListener;

    public FloorMapView(Context context) {
        super(context);
        this.context = context;
        init(this.context);
    }

    public FloorMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(this.context);
    }

    private void init(Context context) {
        // The first facility row supplies the QR listening settings checked on exhibit clicks, so
        // at least one facility row is needed.
        this.facilityTable = FacilityDAO.selectAll(getContext()).get(0);

        // Inflating with this view as root makes the layout's children children of this
        // ScrollView; ButterKnife.bind must come after it so the background image and marker
        // layout can be found.
        View.inflate(context, R.layout.view_floor_map, this);
        ButterKnife.bind(this);
    }

    private OnClickListener onClickCategoryListner = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // addMarker tags category markers with their CategoryTable; the click does nothing if
            // no listener is set.
            CategoryTable categoryTable = (CategoryTable) v.getTag();
            if (categoryListener != null) {
                categoryListener.categoryOnClick(categoryTable);
            }
        }
    };

    private OnClickListener onClickExhibitListner = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // addMarker tags pin markers with their MarkerPoint, unlike category markers.
            MarkerPoint markerPoint = (MarkerPoint) v.getTag();

            final ExhibitTable exhibitTable = markerPoint.getExhibitTable();
            final CategoryTable exhibitCategoryTable = markerPoint.getExhibitCategoryTable();

            // Listening-restricted exhibits require a valid, unexpired QR code read
            if (facilityTable.getQr_code_hearing_limit() != null &&
                    facilityTable.getQr_code_hearing_limit().intValue() == 1 &&
                    exhibitCategoryTable != null &&
                    exhibitCategoryTable.getHearing_limit() != null &&
                    exhibitCategoryTable.getHearing_limit().intValue() == 1 &&
                    ! PreferenceUtil.getListeningFlg(getContext())) {

                // With no recorded QR read date, message "0023" is shown and the detail screen is
                // not opened.
                if (QrUtil.isEmpty(PreferenceUtil.getQrCodeReadDate(getContext()))) {
                    MessageTable messageTable = MessageDAO.selectByCode(getContext(), "0023");
                    new MyAlertDialog().showAlertDialogContext(getContext(),
                            messageTable.getTitle(),
                            messageTable.getBody().replaceAll("<br />", "\n"),
                            getResources().getString(R.string.ok),
                            null, null, null);
                    return ;
                }
                // A read date outside the facility's release expiration time shows message "0025"
                // instead of opening the detail screen.
                if (! QrUtil.checkExpiration(PreferenceUtil.getQrCodeReadDate(getContext()),
                        facilityTable.getQr_code_release_expiration_time())) {
                    MessageTable messageTable = MessageDAO.selectByCode(getContext(), "0025");
                    new MyAlertDialog().showAlertDialogContext(getContext(),
                            messageTable.getTitle(),
                            messageTable.getBody().replaceAll("<br />", "\n"),
                            getResources().getString(R.string.ok),
                            null, null, null);
                    return ;
                }
            }

            // The activity class is chosen per exhibit, and the exhibit is handed over through a
            // static setter, so it must be set before startActivity.
            Intent intent = new Intent(getContext(), WorksDetailActivity.getClass(exhibitTable));
            WorksDetailActivity.setExhibitTable(exhibitTable);
            context.startActivity(intent);
        }
    };

    /**
     * Lombok adds getters, setters, equals and hashCode, plus a constructor taking the fields in
     * declared order; x, y, width and height are in map bitmap pixels.
     */
    @Data
    @AllArgsConstructor
    public static class MarkerPoint {
        private CategoryTable categoryTable;
        private ExhibitTable exhibitTable;
        private CategoryTable exhibitCategoryTable;
        private int x, y;
        private int width, height;
    }

    public void addMarker(MarkerPoint markerPoint) {
        addMarker(markerPoint.getCategoryTable(), markerPoint.getExhibitTable(),
                markerPoint.getExhibitCategoryTable(),
                markerPoint.getX(), markerPoint.getY(), markerPoint.getWidth(), markerPoint.getHeight());
    }

    /**
     * A non-null categoryTable makes a sized area marker; otherwise a pin marker is made for
     * exhibitTable, which must then be non-null, and width and height are stored as 0.
     */
    public void addMarker(CategoryTable categoryTable, ExhibitTable exhibitTable, CategoryTable exhibitCategoryTable, int x, int y, int width, int height) {

        if (categoryTable != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, the view gets RelativeLayout margin params only from
            // addView, so addView must run before updateMarkerViewPoint casts them.
            FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.floor_map_marker, null);
            markerLayout.addView(frameLayout);
            updateMarkerViewPoint(frameLayout, x, y, width, height);

            MarkerPoint markerPoint = new MarkerPoint(categoryTable, exhibitTable, exhibitCategoryTable, x, y, width, height);

            markerMap.put(frameLayout, markerPoint);
            markerViewList.add(frameLayout);

            frameLayout.setTag(categoryTable);
            frameLayout.setOnClickListener(onClickCategoryListner);

        } else {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            FrameLayout frameLayout = null;
            // An exhibit with map icon bytes gets a custom marker showing the decoded icon;
            // otherwise the default pin layout is used.
            if (exhibitTable.getMap_icon() != null) {
                frameLayout = (FrameLayout) inflater.inflate(R.layout.map_custom_marker, null);

                ImageView img = (ImageView) frameLayout.findViewById(R.id.icon_image);
                img.setImageDrawable(
                        new BitmapDrawable(getContext().getResources(), ImageUtil.byteArraytoBitmap(exhibitTable.getMap_icon())));
            } else {
                frameLayout = (FrameLayout) inflater.inflate(R.layout.map_marker, null);
            }

            markerLayout.addView(frameLayout);
            // The raw bitmap coordinates are only a first position; onDraw moves the pin to its
            // scaled, anchored place.
            updatePinMarkerViewPoint(frameLayout, x, y);

            // Fades the pin in from fully transparent to 0.8 opacity over 1500 ms.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(frameLayout, "alpha", 0.0f, 0.8f);
            alpha.setDuration(1500);
            alpha.start();

            MarkerPoint markerPoint = new MarkerPoint(null, exhibitTable, exhibitCategoryTable, x, y, 0, 0);

            markerMap.put(frameLayout, markerPoint);
            markerViewList.add(frameLayout);

            frameLayout.setTag(markerPoint);
            frameLayout.setOnClickListener(onClickExhibitListner);
        }
    }

    /**
     * Both collections and the views are cleared together, so onDraw never meets a view missing
     * from markerMap.
     */
    public void clearMarker() {
        markerMap.clear();
        markerViewList.clear();
        markerLayout.removeAllViews();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (markerViewList == null) { return; }

        // Scale marker positions from bitmap pixels to the displayed image width
        float ratio = imageView.getWidth() / this.bitmapWidth;

        for (FrameLayout frameLayout : markerViewList) {
            MarkerPoint markerPoint = markerMap.get(frameLayout);

            if (markerPoint.getCategoryTable() != null) {
                int x = (int) (markerPoint.getX() * ratio);
                int y = (int) (markerPoint.getY() * ratio);
                int width = (int) (markerPoint.getWidth() * ratio);
                int height = (int) (markerPoint.getHeight() * ratio);

                updateMarkerViewPoint(frameLayout, x, y, width, height);

            } else {
                // The pin is shifted left by half its width and up by its full height so its
                // bottom centre sits on the point; a 40x60 pin at scaled (200, 300) is placed at
                // (180, 240).
                int x = (int) ((markerPoint.getX() * ratio) - (frameLayout.getWidth() / 2));
                int y = (int) ((markerPoint.getY() * ratio) - (frameLayout.getHeight()));

                updatePinMarkerViewPoint(frameLayout, x, y);
            }
        }
    }

    /**
     * Positions the view by its left and top margins inside the marker layout, keeping the right
     * and bottom margins, and sets its size.
     */
    public void updateMarkerViewPoint(View view, int left, int top, int width, int height) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(left, top, layoutParams.rightMargin, layoutParams.bottomMargin);
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Moves the view like updateMarkerViewPoint but leaves its size as the layout gave it.
     */
    public void updatePinMarkerViewPoint(View view, int left, int top) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(left, top, layoutParams.rightMargin, layoutParams.bottomMargin);
        view.setLayoutParams(layoutParams);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
        // Recording the width here is what lets onDraw scale marker positions to this bitmap.
        this.bitmapWidth = bitmap.getWidth();
    }

    /**
     * Slides the old image out, swaps in the new bitmap and its width when that animation ends,
     * then slides the new image in; markers rescale at the next draw.
     */
    public void setImageBitmapWithL2RAnim(Bitmap bitmap) {

        final Animation anim_in = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_right_enter);
        final Animation anim_out = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_left_exit);
        anim_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation arg0) {
                imageView.setImageBitmap(bitmap);
                bitmapWidth = bitmap.getWidth();

                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                imageView.startAnimation(anim_in);
            }
        });
        imageView.startAnimation(anim_out);
    }

    /**
     * Same sequence as setImageBitmapWithL2RAnim, with the slide directions reversed.
     */
    public void setImageBitmapWithR2LAnim(Bitmap bitmap) {
        final Animation anim_in = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_left_enter);
        final Animation anim_out = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_right_exit);
        anim_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation arg0) {
                imageView.setImageBitmap(bitmap);
                bitmapWidth = bitmap.getWidth();

                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                imageView.startAnimation(anim_in);
            }
        });
        imageView.startAnimation(anim_out);
    }
}
