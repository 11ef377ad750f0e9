/*
 * Shows a facility's exhibits as markers on a Google Map, with image ground overlays, and opens a
 * detail screen when a marker is tapped. onCreateView inflates the layout, and initView posts a
 * task that adds a child map fragment whose ready callback stores the GoogleMap. Two flags,
 * dataSetted from updateView and mapInitted from setMapData, gate drawing, so markers and overlays
 * are built only once both the data and the map are ready, whichever comes last. Two maps kept in
 * step link each exhibit to its marker and back, for click lookup and for switching an icon to the
 * played image.
 */
package jp.co.quarenia.musenavi.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.MapOverlayDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.MapOverlayTable;
import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

/**
 * 史跡マップ表示Fragment(Google版)
 */
public class WorksGoogleMapFragment extends ObservationBaseFragment {

    /** Viewルート */
    private ViewGroup rootLayout;

    /**
     * Map関連
     */
    private GoogleMap googleMap = null;
    // 未再生マーカーBitmapDescriptor
    BitmapDescriptor notPlayMarkerBitmapDescriptor = null;
    // 再生済みマーカーBitmapDescriptor
    BitmapDescriptor playedMarkerBitmapDescriptor = null;
    // 展示物に対するマーカー
    protected Map<ExhibitTable, Marker> exhibitMarkerMap = new HashMap<>();
    // マーカーに対する展示物
    protected Map<Marker, ExhibitTable> markerExhibitMap = new HashMap<>();
    // オーバーレイテーブル
    protected List<MapOverlayTable> mapOverlayTableList = null;

    /**
     * mProgressBar(ButterKnife:bind)
     */
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * mMapLayout(ButterKnife:bind)
     */
    @BindView(R.id.map_layout)
    FrameLayout mMapLayout;

    /** Butterknife(unbind) */
    private Unbinder unbinder = null;

    /**
     * Set on the first updateView call; together with mapInitted it must be true before
     * updateMapView draws anything.
     */
    private boolean dataSetted = false;
    /**
     * Set only at the end of setMapData, so later updateView calls redraw markers and overlays
     * without redoing camera and listener setup.
     */
    private boolean mapInitted = false;

    /**
     * onCreateView<br>
     * <p>
     * Fragmentがアクティビティへ表示される時に呼ばれる<br>
     * Viewを返す
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // ルートView取得
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_works_google_map,
                container,
                false);

        // ButterKnife設定
        unbinder = ButterKnife.bind(this, rootLayout);

        // イベント待ち受け設定
        initView();

        return rootLayout;
    }

    /* ------------------------------------------------------------------ */

    /**
     * onResume<br>
     * <p>
     * Fragmentがアクティビティへ表示される、準備された時に呼ばれる
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * onPause<br>
     * <p>
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * イベント等設定メソッド
     */
    @Override
    protected void initView() {
        super.initView();
        // The map fragment is added in a posted task, and getMapAsync delivers onMapReadyCallback
        // later, so googleMap stays null until then; the progress bar is hidden once the fragment
        // is added, not when the map is ready.
        HANDLER.post(new RunnableBaseForFragment(getFragment(), () -> {
            WorkaroundMapFragment fragment = new WorkaroundMapFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.map_layout, fragment);
            transaction.commit();
            fragment.getMapAsync(onMapReadyCallback);
            mProgressBar.setVisibility(View.GONE);
        }));
    }

    /**
     * 画面表示処理
     */
    @Override
    protected void updateView() {
        // The first call that finds the map ready and facility data present runs the full setup
        // through setMapData, which ends by calling updateMapView; otherwise only updateMapView
        // runs. If data arrives before the map, updateMapView returns early and the map callback
        // later calls setMapData.
        dataSetted = true;
        if(!mapInitted && googleMap != null && facilityTable != null) {
            setMapData();
        } else {
            updateMapView();
        }
    }

    /**
     * Map表示情報設定
     */
    private void updateMapView() {
        Log.e("test", "updateMapView start");
        if(dataSetted && mapInitted) {
            // マーカーの設定
            int dp = (int) (getContext().getResources().getDisplayMetrics().density * 48);
            notPlayMarkerBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(ImageUtil.byteArraytoBitmap(facilityTable.getNot_play_marker_image()), dp, dp, false));
            playedMarkerBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(ImageUtil.byteArraytoBitmap(facilityTable.getPlayed_marker_image()), dp, dp, false));

            // 展示物マーカー再登録
            exhibitMarkerMap.clear();
            markerExhibitMap.clear();
            // 再生済み展示物
            List<PlayedExhibitTable> playedExhibitTableList = PlayedExhibitDAO.selectAll(getContext());
            // A null result is treated as nothing played, so every exhibit gets the unplayed icon.
            if(playedExhibitTableList == null) {
                playedExhibitTableList = new ArrayList<>();
            }
            // 再生済みマーカーチェック用
            for(Map.Entry<SpotTable, String> entry : spotLocationMap.entrySet()) {
                try {
                    SpotTable spotTable = entry.getKey();
                    // The location string holds latitude and longitude separated by "∀"; a bad
                    // value, or a spot with no exhibit list, throws and is caught, skipping that
                    // spot.
                    String[] location = entry.getValue().split("∀");
                    LatLng spotPosition = new LatLng(Double.parseDouble(location[0]), Double.parseDouble(location[1]));
                    // Each exhibit of a spot gets its own marker at the same spot position, so
                    // exhibits sharing a spot are drawn on top of one another.
                    for(ExhibitTable exhibitTable : spotExhibitMap.get(spotTable)) {
                        BitmapDescriptor bitmapDescriptor = notPlayMarkerBitmapDescriptor;
                        // Linear scan: the icon becomes the played one as soon as any played
                        // record's exhibit equals this exhibit's code.
                        for(PlayedExhibitTable playedExhibitTable : playedExhibitTableList) {
                            if(playedExhibitTable.getExhibit().equals(exhibitTable.getCode())) {
                                bitmapDescriptor = playedMarkerBitmapDescriptor;
                                break;
                            }
                        }
                        Marker marker = googleMap.addMarker(new MarkerOptions()
                                .position(spotPosition)
                                .title(exhibitTable.getName(getContext()))
                                .icon(bitmapDescriptor));
                        exhibitMarkerMap.put(exhibitTable, marker);
                        markerExhibitMap.put(marker, exhibitTable);
                    }
                } catch (Exception e) { }
            }

            // オーバーレイ
            mapOverlayTableList = MapOverlayDAO.selectAll(getContext());
            if(mapOverlayTableList != null) {
                // オーバーレイがあれば追加
                for(MapOverlayTable mapOverlayTable : mapOverlayTableList) {
                    if(mapOverlayTable.getSouth_west_location() != null && mapOverlayTable.getNorth_east_location() != null && mapOverlayTable.getImage() != null) {
                        try {
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(ImageUtil.byteArraytoBitmap(mapOverlayTable.getImage()));
                            String[] sw = mapOverlayTable.getSouth_west_location().split("∀");
                            String[] ne = mapOverlayTable.getNorth_east_location().split("∀");
                            // Corners use the same "∀" separator, parsed as floats; south-west is
                            // passed first and north-east second, as LatLngBounds expects.
                            LatLngBounds bounds=new LatLngBounds(new LatLng(Float.parseFloat(sw[0]),Float.parseFloat(sw[1])),new LatLng(Float.parseFloat(ne[0]),Float.parseFloat(ne[1])));
                            GroundOverlayOptions overlay = new GroundOverlayOptions()
                                    .image(bitmapDescriptor)
                                    .positionFromBounds(bounds)
                                    .transparency(mapOverlayTable.getImage_opacity() != null ? 1f - mapOverlayTable.getImage_opacity().floatValue() : 0f);
                            googleMap.addGroundOverlay(overlay);
                        } catch (Exception e) { }
                    }
                }
            }
            Log.e("test", "updateMapView end");
        } else {
            Log.e("test", "updateMapView return");
        }
    }

    @Override
    public void onAutoPlay(ExhibitTable selectedExhibitTable) {
        // Posted so the icon change runs through HANDLER; an exhibit with no marker on the map is
        // ignored.
        HANDLER.post(() -> {
            Marker marker = exhibitMarkerMap.get(selectedExhibitTable);
            if(marker != null) {
                marker.setIcon(playedMarkerBitmapDescriptor);
            }
        });
    }

    /**
     * onDestroyView
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnifeアンバインド
        if (unbinder != null) {
            unbinder.unbind();
        }
        // With googleMap and facilityTable cleared, updateView cannot run setMapData until the map
        // callback and data arrive again.
        googleMap = null;
        facilityTable = null;
    }

    /**
     * Map初期設定
     */
    private OnMapReadyCallback onMapReadyCallback = googleMap -> {
        // The map is stored first so updateView can see it; if facility data is not loaded yet,
        // setup waits for updateView to call setMapData.
        this.googleMap = googleMap;
        HANDLER.post(new RunnableBaseForFragment(getFragment(), () -> {
            if(facilityTable != null) {
                setMapData();
            }
        }));
    };
    public void setMapData() {
        // Clearing removes every marker and overlay before setup; zoom falls back to 18 when the
        // facility has no scale.
        googleMap.clear();
        // マップタイプの設定
        googleMap.setMapType(getResources().getInteger(R.integer.google_map_type));

        // 初期ズーム設定
        int zoom = facilityTable.getGoogle_map_scale() != null ? facilityTable.getGoogle_map_scale() : 18;
        // 初期位置設定はスポットテーブルからスポットを取得し、位置を設定します
        if(!StringUtil.isEmpty(facilityTable.getSpot_id())) {
            // Camera start comes from the chain facility spot id, spot, position; a missing link
            // at any step leaves the camera unmoved.
            SpotTable spotTable = SpotDAO.selectByCode(getContext(), facilityTable.getSpot_id());
            if(spotTable != null) {
                PositionTable positionTable = PositionDAO.selectByCode(getContext(), spotTable.getPosition_id());
                if(positionTable != null) {
                    String[] location = positionTable.getPosition().split("∀");
                    LatLng spotPosition = new LatLng(Double.parseDouble(location[0]), Double.parseDouble(location[1]));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(spotPosition, zoom));
                }
            }
        }

        // 位置情報を取得
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above the my-location layer is enabled only when both fine and coarse
            // location are granted; below 23 it is enabled unconditionally.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // パーミッションをクリアすれば
                googleMap.setMyLocationEnabled(true);
            }
        } else {
            // SDK<23
            googleMap.setMyLocationEnabled(true);
        }

        // マーカークリック実装
        googleMap.setOnMarkerClickListener(onMarkerClickListener);

        // The last GPS fix is preferred, with the network fix as fallback; a found fix overrides
        // the spot position set above, at the same zoom.
        if (locationManager != null) {
            Location myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(myLocation == null) {
                myLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (myLocation != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), zoom));
            }
        }

        // The flag is set before updateMapView so its guard passes when data is already set.
        mapInitted = true;
        updateMapView();
    }

    /**
     * GPS移動
     *
     * @param location Location
     * @return boolean
     */
    @Override
    protected boolean locationChanged(Location location) {
        // The superclass decides whether the change counts; if it does, the camera recentres on
        // the fix while keeping the current zoom, and any exception, such as a null map after
        // onDestroyView, is caught.
        if(!super.locationChanged(location)) {
            return false;
        }
        try {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), googleMap.getCameraPosition().zoom));
        } catch (Exception e) { }
        return true;
    }

    /**
     * マーカークリック設定
     */
    private GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // A marker not found in markerExhibitMap returns false, leaving the map's default
            // marker handling in place.
            ExhibitTable exhibitTable = markerExhibitMap.get(marker);
            if (exhibitTable == null) {
                return false;
            }

            // 再生コードに設定
            plaiedExhibitCode = exhibitTable.getCode();

            autoPushFlg = true;
            // 詳細画面遷移
            Intent intent = new Intent(getContext(), WorksDetailActivity.class);
            // The exhibit and auto-play flag reach WorksDetailActivity through its static fields,
            // not intent extras, so they are set before startActivity; auto-play is on when the
            // facility flag is present and not FLG_OFF.
            WorksDetailActivity.setExhibitTable(exhibitTable);
            if(facilityTable.getAudio_auto_play_flg() != null && facilityTable.getAudio_auto_play_flg() != Const.FLG_OFF) {
                WorksDetailActivity.audioAutoPlayFlg = true;
            } else {
                WorksDetailActivity.audioAutoPlayFlg = false;
            }
            startActivity(intent);
            // The tapped marker switches to the played icon at once, and returning true consumes
            // the click.
            onAutoPlay(exhibitTable);

            return true;
        }
    };
}
