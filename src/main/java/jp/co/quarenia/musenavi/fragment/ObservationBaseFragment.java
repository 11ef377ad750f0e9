/*
 * Watches for nearby exhibits by beacon or by GPS position and, depending on facility settings,
 * opens the exhibit detail screen with audio autoplay or offers a dialog to choose an exhibit.
 * initView loads the facility and the exhibits. setupDatas then builds the beacon→spot→exhibit,
 * spot→exhibit, spot→position and route maps, and initBeaconGPS picks one sensor path. iBeacon
 * readings go straight to catchBeacon. BLUETUS and FNETS readings are buffered in catchBeaconMap
 * and drained by a one-second Timer. GPS fixes pass through locationChanged to catchGPS. Both
 * paths share beaconMap, runnableMap, spotExhibitMap, showDialogFlg and autoPushFlg, and the
 * running flag keeps startSearch and stopSearch from acting twice.
 */
package jp.co.quarenia.musenavi.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.BEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BeaconData;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.IBEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.classic.BEACONETSReceiverTypeClassic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddContactHistoryListener;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.bluetoothlelib.BeaconWatcher;
import jp.co.quarenia.musenavi.bluetoothlelib.BluetusBleReceive;
import jp.co.quarenia.musenavi.dao.BeaconDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.GroupSpotDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.RouteSpotDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.GroupSpotTable;
import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.RouteSpotTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.listener.DetectBeaconListener;
import jp.co.quarenia.musenavi.listener.ExhibitDialogSelectListener;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

import lombok.Getter;
import lombok.Setter;

/**
 * Implements the receiver callbacks so the FNETS receiver can deliver Bluetooth state and beacon
 * data to this fragment. Subclasses supply the screen through updateView, onAutoPlay and
 * catchUpdateAutoPlayOff, which are empty here.
 */
public class ObservationBaseFragment extends BaseFragment implements IBEACONETSReceiver {

    /**
     * Set only after initView's background load and sensor setup have finished. onResume starts
     * observation only once this is true, so a resume that comes earlier does nothing.
     */
    protected boolean                               initViewFinishFlg = false;
    /**
     * True while a beacon scan is active. startSearch and stopSearch return early on a repeated
     * call, and catchBeacon drops any reading that arrives while this is false.
     */
    protected boolean                               running = false;

    protected Context                               appContext;
    /**
     * Non-null from startGPSCheck until stopGPSCheck. startGPSCheck uses it as its "already
     * started" guard, and catchGPS ignores fixes once it is null.
     */
    protected LocationManager                       locationManager;
    /**
     * Forwards each fix to locationChanged; the other three callbacks only log.
     */
    protected LocationListener                      locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            locationChanged(location);
        }
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e("test","onStatusChanged");
        }
        public void onProviderEnabled(String provider) {
            Log.e("test","onProviderEnabled");
        }
        public void onProviderDisabled(String provider) {
            Log.e("test","onProviderDisabled");
        }
    };
    /**
     * Given to the iBeacon watcher. Readings delivered as BeaconTable go straight to catchBeacon,
     * bypassing catchBeaconMap and its timer.
     */
    protected DetectBeaconListener beaconListener = new DetectBeaconListener() {

        // Synchronized so watcher readings are handled one at a time. It returns when the fragment
        // has no activity, because catchBeacon needs getActivity to show the dialog.
        @Override
        public synchronized void detectBeacon(BeaconTable beaconTable, int rssi) {
            try {
                if (isDetached() || getActivity() == null) {
                    return;
                }
                catchBeacon(beaconTable, rssi);
            }catch (NullPointerException e){}
        }

        // Readings that arrive as Beacon objects are not handled by this listener.
        @Override
        public void detectBeacon(Beacon beacon, int i) {

        }
    };
    /**
     * Request code for the system Bluetooth-enable prompt, matched in onActivityResult.
     */
    protected static final int REQUEST_ENABLE_BT = 1;
    protected BeaconWatcher mBeaconWatcher;
    protected BluetoothAdapter mBluetoothAdapter;


    /**
     * Filled by initView in sort order and read by setupBeaconData and setupGPSData. It is null
     * before initView and again after onDestroyView.
     */
    protected List<ExhibitTable>                    listExhibit = null;
    /**
     * Beacons referenced by at least one exhibit's spot, each once. initIBeacon later removes
     * entries whose major or minor is -1.
     */
    protected List<BeaconTable>                     beaconList = new ArrayList<>();
    /**
     * Maps beacon → spot → exhibits at that spot. catchBeacon looks up the detected beacon here to
     * find its candidate spots.
     */
    protected Map<BeaconTable,Map<SpotTable,List<ExhibitTable>>>  exhibitBeaconMap
                                                    = new HashMap<>();
    /**
     * Per-beacon display state that catchBeacon and catchGPS hand to catchUpdateAutoPlayOff. The
     * null key holds the state for the GPS path.
     */
    protected Map<BeaconTable,Map<SpotTable,Map<ExhibitTable, CheckBeaconData>>>   beaconMap
                                                    = new HashMap<>();
    /**
     * Per-beacon runnables for catchUpdateAutoPlayOff. As in beaconMap, the null key belongs to
     * the GPS path.
     */
    protected Map<BeaconTable,Map<SpotTable,Runnable>>   runnableMap = new HashMap<>();
    /**
     * Maps spot → exhibits, read by routeSpotSelect and catchGPS. setupBeaconData fills it. When
     * setupGPSData runs afterwards, it clears the map and refills it from each exhibit's own
     * spot_id, so the GPS setup decides the final contents.
     */
    protected Map<SpotTable,List<ExhibitTable>>   spotExhibitMap
                                                   = new HashMap<>();
    /**
     * Maps spot → position text made of two numbers joined by "∀". locationChanged reads it as
     * latitude then longitude. Only spots with a PositionTable row appear here.
     */
    protected Map<SpotTable,String>   spotLocationMap = new HashMap<>();
    /**
     * Maps spot code → previous spot on the chosen route, with null for the first stop. Spots not
     * on the route are absent, and routeSpotSelect treats that the same as null.
     */
    protected Map<String,SpotTable>   routeSpotMap = new HashMap<>();
    /**
     * First facility row. Its gps_enable_type, work_beacon_type and flag fields choose nearly
     * every branch in this class.
     */
    protected FacilityTable                         facilityTable = null;
    /**
     * Static, so shared by every instance. It holds the code of the exhibit last opened
     * automatically, and catchUpdateAutoPlayOn checks it to avoid reopening the same exhibit.
     */
    protected static String   plaiedExhibitCode;
    /**
     * Set when catchUpdateAutoPlayOn opens the detail screen. While it is true, no further
     * automatic opening happens and, on the map-flag branch, no played record is written.
     * onCreateView and onResume reset it.
     */
    protected boolean                               autoPushFlg = false;
    /**
     * Prevents a second exhibit-selection dialog while one is pending. The dialog listener clears
     * it 5000 ms after a choice or a dismissal.
     */
    private Boolean showDialogFlg = false;
    /**
     * Created lazily by initFNETSBeacon. stopSearch releases it and sets it to null, so the next
     * start builds a new one.
     */
    protected BEACONETSReceiver beaconetsReceiver;
    /**
     * Created lazily by initBluetusBeacon with the facility's key. stopSearch releases it and sets
     * it to null.
     */
    protected BluetusBleReceive                     bluetusBleReceive;

    /**
     * Set by subclasses that bind views, and unbound in onDestroyView.
     */
    protected Unbinder unbinder = null;

    public static void setPlaiedExhibitCode(String plaiedExhibitCode) {
        ObservationBaseFragment.plaiedExhibitCode = plaiedExhibitCode;
    }

    /**
     * Returns null because subclasses provide the layout. Resets both flags so a new view starts
     * with autoplay and the dialog available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        appContext = getActivity().getApplicationContext();
        autoPushFlg = false;
        showDialogFlg = false;
        return null;
    }

    /**
     * get(0) requires at least one facility row. Exhibits and sensor maps are then loaded on a new
     * thread. Only after that load are initViewFinishFlg set and the sensors initialized through
     * HANDLER, so initBeaconGPS sees the filled maps.
     */
    protected void initView() {
        this.facilityTable = FacilityDAO.selectAll(getContext()).get(0);
        Thread initThread = new Thread(new RunnableBaseForFragment(getFragment(), () -> {
            try {
                listExhibit = ExhibitDAO.selectAllOrderBySortNum(getContext());
                // センサーへのデータセット
                setupDatas();

                // setupDatas has to finish before initBeaconGPS, because initIBeacon and
                // initFNETSBeacon read beaconList.
                HANDLER.post(new RunnableBaseForFragment(getFragment(), () -> {
                    try {
                        initViewFinishFlg = true;
                        initBeaconGPS(false);
                        updateView();
                    }catch (NullPointerException e){

                    }
                }));
            }catch (NullPointerException e){}
        }));
        initThread.start();
    }
    /**
     * Makes the same sensor choice as initBeaconGPS. Beacons are used when GPS is unset or
     * disabled, GPS when it is in use and no group id is stored, and beacons when a group id is
     * set. Any other gps_enable_type starts neither sensor.
     */
    public void startObservation() {
        // 施設が位置情報無効の場合
        if (facilityTable.getGps_enable_type() == null ||
                facilityTable.getGps_enable_type() == Const.GPS_ENABLE_TYPE_DISABLED) {
            startSearch();                          // ビーコン巡視開始
        } else if (facilityTable.getGps_enable_type() == Const.GPS_ENABLE_TYPE_USE) {
            //施設属性が一般の場合

            String groupId = PreferenceUtil.getGroupId(getContext());
            if (groupId == null || "".equals(groupId)) {
                //属性非設定の場合

                // GPS有効化
                startGPSCheck();
            }else{
                startSearch();                          // ビーコン巡視開始
            }
        }
    }
    /**
     * Stops both sensors whichever one is active. Each stop method returns at once when its sensor
     * is idle.
     */
    public void stopObservation() {

        // ビーコン巡視停止
        stopSearch();

        // GPS無効化
        stopGPSCheck();
    }

    /**
     * Returns at once if updates were already requested. On API 23 and later it subscribes only
     * when both location permissions are granted. If either permission is missing, locationManager
     * is still set, so later calls return early until stopGPSCheck clears it.
     */
    protected void startGPSCheck(){
        Log.e("test","startGPSCheck start");
        if(locationManager != null){
            Log.e("test","startGPSCheck return");
            return;
        }
        // GPSイベント開始
        locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        if(Build.VERSION.SDK_INT >= 23) {
            if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) &&
                    PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // The GPS and network providers feed the same listener, each at most every 1000 ms
                // and only after the device moves at least 1 metre.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, locationListener);
            }
        }else {

            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, locationListener);
        }
        Log.e("test","startGPSCheck end");
    }

    /**
     * Clearing locationManager both unsubscribes and re-arms startGPSCheck's guard.
     */
    protected void stopGPSCheck(){
        Log.e("test","stopGPSCheck start");
        if(locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
        Log.e("test","stopGPSCheck end");
    }

    /**
     * Collects every spot that lies within its gps_range metres of the fix and that
     * routeSpotSelect allows, and keeps the nearest one as bestSpot. Example: spots 30 m away
     * (range 50) and 10 m away (range 20) both qualify, and the 10 m spot is best. A spot 60 m
     * away with range 50 is skipped. Returns true when the scan completes, even with no match, and
     * false only if an exception escapes the loop.
     */
    protected boolean locationChanged(Location location){
        boolean ret = false;
        try {
            // 画面非表示・アプリ終了・コンテキストNGの場合はreturn
            if (isDetached() || getActivity() == null || appContext == null ) {
                return false;
            }
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            Log.e("test","latitude:longitude "+latitude + ":" + longitude);

            SpotTable bestSpot = null;
            List<SpotTable>  validSpot = new ArrayList<>();
            float dis = -1;
            for(Map.Entry<SpotTable, String> entry : spotLocationMap.entrySet()){
                try {
                    SpotTable spot = entry.getKey();
                    String spotPosition = entry.getValue();
                    // Index 0 is latitude and index 1 is longitude. Text without the separator
                    // throws here, and the enclosing catch skips just that spot.
                    String spotPositions[] = spotPosition.split("∀");
                    double latitude_spot = Double.parseDouble(spotPositions[0]);
                    double longitude_spot = Double.parseDouble(spotPositions[1]);

                    // distanceBetween writes the distance in metres to ds[0]; the other two slots
                    // receive bearings.
                    float ds[] = new float[3];

                    try {
                        Location.distanceBetween(latitude, longitude, latitude_spot, longitude_spot, ds);
                        Log.e("test","distance:"+ds[0]);
                        // A spot with no gps_range never qualifies.
                        if(spot.getGps_range() != null && ds[0] <= spot.getGps_range()){
                            Log.e("test","範囲内");
                            if(routeSpotSelect(spot)){
                                try {
                                    validSpot.add(spot);
                                    // dis starts at -1 to mean "no spot yet". The strict
                                    // comparison keeps the earlier spot on a tie, and HashMap
                                    // iteration order decides which spot comes earlier.
                                    if(dis == -1 || ds[0] < dis){
                                        Log.e("test","一番近い");
                                        dis = ds[0];
                                        bestSpot = spot;
                                    }
                                }catch (Exception e) {
                                }
                            }
                        } else {
                            try {
                                Log.e("test", "範囲外");
                            }catch (Exception e) {

                            }
                        }
                    }catch (Exception e) {

                    }
                }catch(Exception e){

                }
            }
            // catchGPS runs only when at least one spot is in range and allowed.
            if(bestSpot != null) {
                this.catchGPS(bestSpot, validSpot);
            }
            return true;
        }catch(Exception e){

        }
        return ret;
    }

    /**
     * Resetting autoPushFlg lets the next detected exhibit open after the user returns from the
     * detail screen. Observation restarts only once initView has finished and the listening
     * preference is on.
     */
    public void onResume() {
        autoPushFlg = false;
        super.onResume();

        if (initViewFinishFlg) {
            if (PreferenceUtil.getListeningFlg(getContext())) {
                startObservation();
            }
        }
    }
    /**
     * Stops observation only when listening is on, mirroring onResume.
     */
    public void onPause() {
        // ビーコン巡視停止判定
        if (PreferenceUtil.getListeningFlg(getContext())) {
            stopObservation();
       }
       super.onPause();
    }

    /**
     * Only the beacon scan is stopped here. Because running is false after onPause, a repeated
     * stop returns at once.
     */
    public void onStop() {

        if (PreferenceUtil.getListeningFlg(getContext())) {
            stopSearch();
        }
        super.onStop();
    }
    /**
     * Runs on initView's background thread. Both branches build the route and beacon data; the GPS
     * spot and position data are built only when the map flag is on.
     */
    public void setupDatas() {

        if(facilityTable.getExhibit_google_map_flg() == null
                || facilityTable.getExhibit_google_map_flg() == Const.FLG_OFF){
            setRoute();
            // ビーコンに展示情報をセット
            setupBeaconData();
        }else{

            setRoute();
            // ビーコンに展示情報をセット
            setupBeaconData();
            // GPSに展示・スポット情報をセット
            setupGPSData();
        }
    }
    /**
     * For each spot on the stored route, maps its code to the spot at route_order-1, or to null
     * when the order is missing or 1. Example: orders 1, 2 and 3 for spots A, B and C give A→null,
     * B→A and C→B. Route rows whose spot cannot be loaded are left out.
     */
    public void setRoute(){
        routeSpotMap.clear();
        String routeId = PreferenceUtil.getRouteId(getContext());
        // With no route id, the map stays empty and routeSpotSelect allows every spot.
        if(routeId == null || routeId == ""){

        }else{
            List<RouteSpotTable>  routeSpots = RouteSpotDAO.select(getContext(),PreferenceUtil.getRouteId(getContext()));
            for(RouteSpotTable routeSpotTable : routeSpots){
                SpotTable spot = SpotDAO.select(getContext(),routeSpotTable.getSpot());
                if(spot != null) {
                    if(routeSpotTable.getRoute_order() == null || routeSpotTable.getRoute_order() == 1) {
                        routeSpotMap.put(spot.getCode(), null);
                    }else{
                        RouteSpotTable prevRouteSpot = RouteSpotDAO.selectPrevSpot(getContext(),routeSpotTable.getRoute(),routeSpotTable.getRoute_order()-1);
                        SpotTable prevSpot = SpotDAO.selectByCode(getContext(),prevRouteSpot.getSpot());
                        routeSpotMap.put(spot.getCode(), prevSpot);
                    }
                }
            }
        }
    }
    /**
     * With a group id, an exhibit's spot is the first GroupSpot row for that exhibit and group;
     * otherwise it is the exhibit's own spot_id. Exhibits with no spot, with a spot that has no
     * beacon, or with an unknown beacon code are left out of all three collections.
     */
    protected void setupBeaconData(){

        // スポットに紐づくビーコンコードをもとに、ビーコンのデータを詰める
        // 属性非設定の場合は全スポットのデータを表示

        String groupId = PreferenceUtil.getGroupId(getContext());
        //属性設定時はgroupSpotからgroupIdで取得・スポットを取得
        //属性非設定時は展示のスポットIDからスポット取得

        beaconList.clear();
        exhibitBeaconMap.clear();
        spotExhibitMap.clear();

        for (ExhibitTable exhibitTable : listExhibit) {
            if(exhibitTable == null){
                continue;
            }

            SpotTable spotTable = null;
            if(groupId != null && !"".equals(groupId)) {
                List<GroupSpotTable> gst = GroupSpotDAO.select(getContext(), exhibitTable.getCode(), groupId);
                if(gst != null && gst.size()>0){
                    SpotTable spot = SpotDAO.selectByCode(getContext(),gst.get(0).getSpot());
                    spotTable = spot;
                }

            }else{
                SpotTable spot = SpotDAO.selectByCode(getContext(),exhibitTable.getSpot_id());
                spotTable = spot;
           }

            if(spotTable != null) {
                // スポットに紐づくビーコン有りの場合の処理
                if (!StringUtil.isEmpty(spotTable.getBeacon())) {
                    BeaconTable t = BeaconDAO.selectByCode(getContext(), spotTable.getBeacon());
                    // 該当が無い場合はスキップ
                    if(t == null ){
                        continue;
                    }

                    // Several exhibits may share a beacon, but the beacon goes into the list only
                    // once.
                    if(!beaconList.contains(t)) {
                        beaconList.add(t);
                    }


                    // This local shadows the field of the same name; the field is reached below as
                    // this.spotExhibitMap.
                    Map<SpotTable,List<ExhibitTable>> spotExhibitMap;
                    if (exhibitBeaconMap.containsKey(t)) {
                        spotExhibitMap = exhibitBeaconMap.get(t);
                    } else {
                        spotExhibitMap = new HashMap<>();
                    }
                    List<ExhibitTable> exhibitList;
                    if (spotExhibitMap.containsKey(spotTable)) {
                        exhibitList = spotExhibitMap.get(spotTable);
                    } else {
                        exhibitList = new ArrayList<>();
                    }
                    exhibitList.add(exhibitTable);
                    spotExhibitMap.put(spotTable, exhibitList);
                    // Putting the map back each time stores any inner map or list that was just
                    // created; for ones that already existed the put changes nothing.
                    exhibitBeaconMap.put(t, spotExhibitMap);

                    List<ExhibitTable> spotExhibitList;
                    if (this.spotExhibitMap.containsKey(spotTable)) {
                        spotExhibitList = this.spotExhibitMap.get(spotTable);
                    } else {
                        spotExhibitList = new ArrayList<>();
                    }
                    spotExhibitList.add(exhibitTable);
                    this.spotExhibitMap.put(spotTable, spotExhibitList);
                }
            }
        }
    }
    /**
     * Rebuilds spotExhibitMap from each exhibit's own spot_id and records the position text of
     * every spot that has a PositionTable row. Because both maps are filled in the same pass,
     * every key of spotLocationMap is also a key of spotExhibitMap.
     */
    protected void setupGPSData(){
        Log.e("test","setupGPSData start");
        // スポットに紐づく位置情報をもとに、GPSのデータを詰める

        String groupId = PreferenceUtil.getGroupId(getContext());

        spotExhibitMap.clear();
        spotLocationMap.clear();

        for (ExhibitTable exhibitTable : listExhibit) {
            SpotTable spotTable = SpotDAO.selectByCode(getContext(),exhibitTable.getSpot_id());
            if(spotTable == null ){
                continue;
            }

            List<ExhibitTable> spotExhibitList;
            if (spotExhibitMap.containsKey(spotTable)) {
                spotExhibitList = spotExhibitMap.get(spotTable);
            } else {
                spotExhibitList = new ArrayList<>();
            }
            spotExhibitList.add(exhibitTable);
            spotExhibitMap.put(spotTable, spotExhibitList);

            PositionTable positionTable = PositionDAO.selectByCode(getContext(),spotTable.getPosition_id());
            if(positionTable != null){
                spotLocationMap.put(spotTable,positionTable.getPosition());
            }
        }
        Log.e("test","setupGPSData end");
    }

    /**
     * Makes the same sensor choice as startObservation but initializes instead of starting.
     * changeFacilityFlg matters only for iBeacon, where it forces a new watcher.
     */
    public void initBeaconGPS(boolean changeFacilityFlg) {
        Log.e("test","initBeaconGPS start");
        if (facilityTable.getGps_enable_type() == null ||
                facilityTable.getGps_enable_type() == Const.GPS_ENABLE_TYPE_DISABLED) {
            // 位置情報無効の場合
            // Beaconセンサー初期化
            initBeacon(changeFacilityFlg);
        } else if (facilityTable.getGps_enable_type() == Const.GPS_ENABLE_TYPE_USE) {
            //施設属性が一般の場合
            String groupId = PreferenceUtil.getGroupId(getContext());
            if (groupId == null || "".equals(groupId)) {
                //属性非設定の場合
                // GPSセンサー初期化
                initGPS();
            }else{
                // Beaconセンサー初期化
                initBeacon(changeFacilityFlg);
            }
        }
        Log.e("test","initBeaconGPS end");
    }

    /**
     * GPS初期化
     */
    protected void initGPS(){

        // 測位開始
        Log.e("test","initGPS start");
        // GPS has no separate init step: it simply starts when listening is on.
        if(PreferenceUtil.getListeningFlg(getContext())) {
            startGPSCheck();
        }
        Log.e("test","initGPS end");
    }

    /**
     * Beaconセンサー初期化
     */
    protected void initBeacon(boolean changeFacilityFlg) {
        // Nothing is initialized when listening is off or when work_beacon_type is none of the
        // three recognized strings.
        if (PreferenceUtil.getListeningFlg(getContext())) {
            if ("iBeacon".equals(facilityTable.getWork_beacon_type())) {
                initIBeacon(changeFacilityFlg);
            } else if ("BLUETUS".equals(facilityTable.getWork_beacon_type())) {
                initBluetusBeacon();
            } else if ("FNETS".equals(facilityTable.getWork_beacon_type())) {
                initFNETSBeacon();
            }
        }
    }
    /**
     * The watcher is built on first use, or again when changeFacilityFlg is set; otherwise the
     * existing watcher is kept and no search is started here.
     */
    protected void initIBeacon(boolean changeFacilityFlg) {
        if (mBeaconWatcher == null || changeFacilityFlg) {
            BluetoothManager mBluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = mBluetoothManager.getAdapter();
            // The index steps back after each removal so that the element shifted into slot i is
            // checked too. Example: [a(-1), b(-1), c] removes a, then checks and removes b,
            // leaving [c].
            for(int i = 0;i<beaconList.size();i++){
                BeaconTable bt = beaconList.get(i);
                if(bt.getMajor() == -1 || bt.getMinor() == -1) {
                    beaconList.remove(i);
                    i--;
                }
            }
            mBeaconWatcher = new BeaconWatcher(getContext(), beaconList);

            for(BeaconTable bt : beaconList) {
                mBeaconWatcher.requestStateForRegion(BeaconWatcher.getBeaconRegionName(bt));
            }

            mBeaconWatcher.setListener(beaconListener);

            // If Bluetooth is off, the system prompt is shown and onActivityResult starts the
            // search. Otherwise the search starts now.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }else{
                startSearch();                  // ビーコン巡視開始
            }
        }
    }

    /**
     * Only cancelling the Bluetooth prompt leaves scanning off. Any other result, including one
     * for another request code, calls startSearch, which returns early if a scan is already
     * running.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        startSearch();                  // ビーコン巡視開始
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs only when no receiver exists. Example trace when startSearch finds no receiver: it
     * calls this method, and with Bluetooth on this method calls startSearch again. The inner
     * call, with running still false, starts the scan and timer, and the outer call then also sets
     * running.
     */
    protected void initBluetusBeacon() {
        if (bluetusBleReceive == null) {
            BluetoothManager mBluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = mBluetoothManager.getAdapter();
            bluetusBleReceive = new BluetusBleReceive(getContext(), facilityTable.getBluetus_key());
            bluetusBleReceive.setListener(bluetusBeaconListener);
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }else{
                startSearch();                  // ビーコン巡視開始
            }
        }
    }

    /**
     * Registers this fragment for callbacks and adds each beacon's key. Scanning is not started
     * here; startSearch does that.
     */
    protected void initFNETSBeacon() {
        if (beaconetsReceiver == null) {
            beaconetsReceiver = new BEACONETSReceiverTypeClassic(getContext());
            beaconetsReceiver.registerInterface(this);
            for (BeaconTable beaconTable : beaconList) {
                beaconetsReceiver.addAuthPassword(beaconTable.getFnets_beacon_key());
            }
        }
    }

    /**
     * When Bluetooth turns on, startSearch is posted with a 1000 ms delay. When it turns off, the
     * enable prompt is shown again.
     */
    @Override
    public void onUpdateBluetoothState(BluetoothState bluetoothState) {
        try{

            if (isDetached() || getActivity() == null) {
                return;
            }
            if (bluetoothState == BluetoothState.On) {
                HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {

                    public void run()
                    {
                        startSearch();
                    }
                }), 1000L);
            }else if(bluetoothState == BluetoothState.Off) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }catch(NullPointerException e){

        }
    }

    /**
     * Matches the received ID, as decimal text, against each beacon_id and stores the RSSI for the
     * timer to forward. Only the first matching beacon is updated, and a later reading in the same
     * second overwrites an earlier one.
     */
    @Override
    public void onReceiveBeaconData(BeaconData beaconData) {
        try{

            if (isDetached() || getActivity() == null) {
                return;
            }
            for(BeaconTable  beaconTable:beaconList){
                if(!StringUtil.isEmpty(beaconTable.getBeacon_id()) &&
                        beaconTable.getBeacon_id().equals(String.valueOf(beaconData.getBeaconID()))
                        ){
                     catchBeaconMap.put(beaconTable,beaconData.getRSSI());
                     return;
                }
            }
        }catch(NullPointerException e){

        }
    }

    /**
     * RSSI updates are not used; onReceiveBeaconData alone feeds catchBeaconMap.
     */
    @Override
    public void onUpdateBeaconRSSI(BeaconData beaconData) {

    }
    /**
     * Runs every second on the Timer thread. It takes the readings out of the map, so stale
     * readings are not replayed and new ones wait for the next run, then sends the last RSSI per
     * beacon to catchBeacon.
     */
    protected void catchBeaconTimerRun() {
        Map<BeaconTable,Integer> readings;
        synchronized (catchBeaconMap) {
            // Copying and clearing happen under the synchronized map's own lock, which its put
            // also takes, so no reading can slip in between the copy and the clear.
            readings = new HashMap<>(catchBeaconMap);
            catchBeaconMap.clear();
        }
        for (Map.Entry<BeaconTable,Integer> entry : readings.entrySet()) {
           catchBeacon(entry.getKey(),entry.getValue());
        }
    }
    /**
     * For BLUETUS and FNETS, catchBeaconMap is cleared first so readings from before the start are
     * dropped. A new Timer then drains it every 1000 ms, starting immediately.
     */
    protected void startSearch(){

        if(running){
            return;
        }
        if ("iBeacon".equals(facilityTable.getWork_beacon_type())) {
            if (mBeaconWatcher != null) {
                mBeaconWatcher.startAll();
                running = true;
            }
        }else if ("BLUETUS".equals(facilityTable.getWork_beacon_type()) ){
            if(bluetusBleReceive == null){
                initBluetusBeacon();
            }else{
                bluetusBleReceive.startLeScan();
                catchBeaconMap.clear();

                // The true argument makes the timer thread a daemon, so it cannot keep the process
                // alive by itself.
                timer = new Timer(true);
                timerTask = new TimerTask() {
                    @Override
                    public void run() {

                        catchBeaconTimerRun();
                    }
                };
                timer.schedule(timerTask, 0, 1000);
            }
            running = true;
        }else if ("FNETS".equals(facilityTable.getWork_beacon_type()) ) {

            // Created on demand because stopSearch releases the receiver and sets it to null.
            if (beaconetsReceiver == null) {
                initFNETSBeacon();
            }
            catchBeaconMap.clear();
            timer = new Timer(true);
            timerTask = new TimerTask() {
                @Override
                public void run() {

                    catchBeaconTimerRun();
                }
            };
            timer.schedule(timerTask, 0, 1000);

            // ビーコン情報の取得を開始する
            beaconetsReceiver.startScanning();
            running = true;
        }
    }

    /**
     * Mirrors startSearch for each beacon type. The iBeacon watcher is only stopped and kept for
     * reuse. The BLUETUS and FNETS receivers are released and set to null and the timer is
     * cancelled, so startSearch must rebuild them.
     */
    protected void stopSearch(){
        if(!running){
            return;
        }
        if ("iBeacon".equals(facilityTable.getWork_beacon_type())) {
            if (mBeaconWatcher != null) {
                mBeaconWatcher.stopAll();
            }
        } else if ("BLUETUS".equals(facilityTable.getWork_beacon_type())) {
            if (timer != null) {
                // Both timer fields are set to null because a cancelled Timer cannot be scheduled
                // again, so the next startSearch creates a new one.
                timerTask.cancel();
                timer.cancel();
                timerTask = null;
                timer = null;
            }
            if(bluetusBleReceive != null){
                bluetusBleReceive.stopLeScan();
                bluetusBleReceive.releaseBleReceive();
                bluetusBleReceive  = null;
            }
        } else if ("FNETS".equals(facilityTable.getWork_beacon_type())) {
            // Timerを停止する
            if (timer != null) {
                timerTask.cancel();
                timer.cancel();
                timerTask = null;
                timer = null;
            }

            if(beaconetsReceiver != null){
                beaconetsReceiver.stopScanning();
                beaconetsReceiver.release(getContext());
                beaconetsReceiver = null;
            }
        }
        running = false;
    }

    /**
     * Allows a spot that has no previous stop, or whose previous stop has no exhibits. Otherwise
     * it allows the spot only when every exhibit of the previous stop has a played record.
     * Example: the previous stop has exhibits A and B and only A was played, so this returns false
     * until B is played too.
     */
    private boolean routeSpotSelect(SpotTable spot){
        SpotTable prevSpot = routeSpotMap.get(spot.getCode());
        if(prevSpot == null){
            return true;
        }
        boolean ret = true;
        List<ExhibitTable> exhibits = spotExhibitMap.get(prevSpot);
        if(exhibits == null || exhibits.size() == 0){
            return true;
        }
        boolean only = false;
        for(ExhibitTable exhibit: exhibits){

            PlayedExhibitTable playedExhibit = PlayedExhibitDAO.selectPlayedExhibit(getContext(),exhibit.getCode());
            if(playedExhibit == null){
                only = true;
            }
        }
        if(only){
            return false;
        }else{
            return true;
        }
    }
    /**
     * 音声自動再生制御処理
     * ビーコン認識時の各展示について音声の自動再生を制御する。
     *
     * @param beaconTable ビーコンコード
     * @param rssi ビーコンRSSI
     */
    protected synchronized void catchBeacon(BeaconTable beaconTable,int rssi){
        try{

            if (isDetached() || getActivity() == null) {
                return;
            }
            // センサーからのデータが有るが、running=falseの場合(測位開始前のデータ取得など)はreturn
            if (!running) {
                return;
            }
            // Looks up the spots served by this beacon together with their exhibits.
            Map<SpotTable,List<ExhibitTable>> spotExhibitMap = exhibitBeaconMap.get(beaconTable);
            Map<SpotTable,Map<ExhibitTable, CheckBeaconData>> boxMap;
            // Per-beacon state is created the first time a beacon is seen. runnableMa is stored
            // right away; boxMap is stored at the end.
            if(beaconMap.containsKey(beaconTable)) {
                boxMap = beaconMap.get(beaconTable);
            }else{
                boxMap = new HashMap<>();
            }
            Map<SpotTable,Runnable> runnableMa;
            if(!runnableMap.containsKey(beaconTable)){
                runnableMa = new HashMap<>();
                runnableMap.put(beaconTable,runnableMa);
            }else{
                runnableMa = runnableMap.get(beaconTable);
            }
            List<ExhibitTable> exhibitList = new ArrayList<>();
            for (Map.Entry<SpotTable,List<ExhibitTable>> entry : spotExhibitMap.entrySet()) {
                SpotTable spotTable = entry.getKey();
                // A spot is skipped when the reading is weaker than its threshold, for example
                // threshold -70 with rssi -80, or when the route requires an earlier stop first.
                // With the same threshold, rssi -65 passes.
                if(spotTable.getBeacon_range_for_android() > rssi ||
                        !routeSpotSelect(spotTable)
                        ){
                    continue;
                }
                // With autoplay off, each spot goes to the subclass hook. With autoplay and
                // exhibit selection on, the spots' exhibits are gathered for one dialog. Otherwise
                // each spot's first exhibit is tried in turn.
                if (facilityTable.getAudio_auto_play_flg() == null ||
                        facilityTable.getAudio_auto_play_flg() == Const.FLG_OFF) {
                    // 音声自動再生OFFの場合

                    catchUpdateAutoPlayOff(spotTable, boxMap, runnableMa, entry.getValue());
                }else {
                    // 音声自動再生ONの場合
                    if(facilityTable.getSelect_auto_play_exhibit_flg() != null &&
                       facilityTable.getSelect_auto_play_exhibit_flg() == Const.FLG_ON ){

                        exhibitList.addAll(entry.getValue());
                    }else {

                        // スポットの先頭の展示で判定する
                        boolean subFlg = catchUpdateAutoPlayOn(entry.getValue().get(0));
                        // Once one exhibit has opened its detail screen, the remaining spots are
                        // not considered.
                        if(subFlg){
                            break;
                        }
                    }
                }
            }
            // 展開予定の複数案件があれば案件選択ダイアログ表示
            if(exhibitList.size() > 0){
                // Exhibits with a played record are removed by code. If none are left, or a dialog
                // is already pending, nothing is shown.
                List<PlayedExhibitTable> playedExhibits = PlayedExhibitDAO.selectAll(getContext());
                if (playedExhibits == null) {
                    playedExhibits = new ArrayList<>();
                }
                List<ExhibitTable> sub = new ArrayList<>();
                boolean playedFlg;
                for(int i= 0;i<exhibitList.size();i++){

                    playedFlg = false;
                    ExhibitTable exhibitTable = exhibitList.get(i);

                    for (PlayedExhibitTable playedExhibit : playedExhibits) {
                        if (playedExhibit.getExhibit().equals(exhibitTable.getCode())) {
                            playedFlg = true;
                            break;
                        }
                    }
                    if(!playedFlg) {
                        sub.add(exhibitTable);
                    }
                }
                // The flag is set before show, so a reading on the next timer tick cannot open a
                // second dialog.
                if(sub.size() > 0 && !showDialogFlg){

                    showDialogFlg = true;
                    AlertDialogFragment alertDialog = new AlertDialogFragment();
                    alertDialog.setSelectListener(exhibitDialogSelectListener);
                    alertDialog.setExhibitList(sub);
                    alertDialog.show(getActivity().getSupportFragmentManager().beginTransaction(),"test alert dialog");
                }
            }
            beaconMap.put(beaconTable,boxMap);
        }catch(Exception e){

        }
    }
    /**
     * GPS counterpart of catchBeacon, keyed by null in beaconMap and runnableMap. It returns if
     * GPS was stopped meanwhile, which leaves locationManager null.
     */
    protected void catchGPS(SpotTable bestSpotTable,List<SpotTable> validSpotTableList){
        Log.e("test","catchGPS start");
        try{
            if (isDetached() || getActivity() == null) {
                return;
            }
            if(locationManager == null){
                return;
            }
            List<ExhibitTable> exhibitList = new ArrayList<>();
            List<PlayedExhibitTable> playedExhibits = PlayedExhibitDAO.selectAll(getContext());
            Map<SpotTable,Map<ExhibitTable, CheckBeaconData>> boxMap;
            // HashMap accepts a null key, which keeps the GPS state apart from every real beacon.
            if(beaconMap.containsKey(null)) {
                boxMap = beaconMap.get(null);
            }else{
                boxMap = new HashMap<>();
            }
            Map<SpotTable,Runnable> runnableMa;
            if(!runnableMap.containsKey(null)){
                runnableMa = new HashMap<>();
                runnableMap.put(null,runnableMa);
            }else{
                runnableMa = runnableMap.get(null);
            }

            if(facilityTable.getAudio_auto_play_flg() == null ||
                    facilityTable.getAudio_auto_play_flg() == Const.FLG_OFF) {
                // 音声自動再生OFFの場合
                for (SpotTable validSpot : validSpotTableList) {
                    // Every allowed in-range spot goes to the hook, not only the nearest one.
                    catchUpdateAutoPlayOff(validSpot, boxMap, runnableMa, spotExhibitMap.get(validSpot));
                }
            }else{
                //音声自動再生ON
                if(facilityTable.getSelect_auto_play_exhibit_flg() != null &&
                        facilityTable.getSelect_auto_play_exhibit_flg() == Const.FLG_ON){
                    for (SpotTable validSpotTable : validSpotTableList) {
                        // The in-range spots come from spotLocationMap, so each one has an entry
                        // here and addAll always receives a list.
                        exhibitList.addAll(spotExhibitMap.get(validSpotTable));
                    }
                    if(exhibitList.size() > 0){
                        playedExhibits = PlayedExhibitDAO.selectAll(getContext());
                        if (playedExhibits == null) {
                            playedExhibits = new ArrayList<>();
                        }

                        List<ExhibitTable> sub = new ArrayList<>();
                        boolean playedFlg;
                        for(int i= 0;i<exhibitList.size();i++){

                            playedFlg = false;
                            ExhibitTable myExhibitTable = exhibitList.get(i);

                            for (PlayedExhibitTable playedExhibit : playedExhibits) {
                                if (playedExhibit.getExhibit().equals(myExhibitTable.getCode())) {
                                    playedFlg = true;
                                    break;
                                }
                            }
                            if(!playedFlg) {
                                sub.add(myExhibitTable);
                            }
                        }
                        // The same played filter and single-dialog rule as in catchBeacon.
                        if(sub.size() > 0 && !showDialogFlg){
                            showDialogFlg = true;
                            Log.e("ダイアログ表示フラグ","trueにした");
                            AlertDialogFragment alertDialog = new AlertDialogFragment();
                            alertDialog.setSelectListener(exhibitDialogSelectListener);
                            alertDialog.setExhibitList(sub);
                            alertDialog.show(getActivity().getSupportFragmentManager().beginTransaction(),"test alert dialog");
                        }
                    }
                }else{
                    // Picks exactly one exhibit to open: the first one with no played record,
                    // searched in the spot order set below. Example: the best spot holds A
                    // (played) and B, so B is picked. If every exhibit is played, nothing opens.
                    playedExhibits = PlayedExhibitDAO.selectAll(getContext());
                    if (playedExhibits == null) {
                        playedExhibits = new ArrayList<>();
                    }

                    ExhibitTable checkExhibit = null;
                    List<SpotTable> sub = new ArrayList<>();
                    // The best spot is checked first, then every valid spot in the order found.
                    // The best spot is therefore also in validSpotTableList. The first unplayed
                    // exhibit found is the one played.
                    sub.add(bestSpotTable);
                    sub.addAll(validSpotTableList);
                    for(SpotTable subSpot : sub){
                        List<ExhibitTable> subExhibits = spotExhibitMap.get(subSpot);

                        boolean playedFlg;

                        for(int i= 0;i<subExhibits.size();i++){

                            playedFlg = false;
                            ExhibitTable exhibitTable = subExhibits.get(i);

                            for (PlayedExhibitTable playedExhibit : playedExhibits) {
                                if (playedExhibit.getExhibit().equals(exhibitTable.getCode())) {
                                    playedFlg = true;
                                    break;
                                }
                            }
                            if(!playedFlg) {
                                checkExhibit = exhibitTable;
                                break;
                            }
                        }
                        if(checkExhibit != null){
                            break;
                        }
                    }

                    // catchUpdateAutoPlayOn can still decline, for example when autoPushFlg is
                    // already set.
                    if(checkExhibit != null){
                        catchUpdateAutoPlayOn(checkExhibit);
                    }

                }
            }
            beaconMap.put(null,boxMap);
        }catch(Exception e){
            Log.e("test","catchGPS Exception",e);
        }
        Log.e("test","catchGPS end");
    }
    /**
     * Empty hook. Subclasses decide what an in-range spot does when autoplay is off, using the
     * per-key state maps.
     */
    protected void catchUpdateAutoPlayOff(SpotTable spotTable,Map<SpotTable,Map<ExhibitTable, CheckBeaconData>> boxMap,
                                          Map<SpotTable,Runnable> runnableMa, List<ExhibitTable> exhibitTables){
    }
    /**
     * Returns true only when it opens the detail screen. With the map flag off, an exhibit equal
     * to plaiedExhibitCode is skipped; otherwise a contact history is sent. With the map flag on,
     * a contact history is sent with one of three class codes, a played record is stored, and the
     * repeat check applies only in the else branch below.
     */
    protected boolean catchUpdateAutoPlayOn(ExhibitTable exhibitTable){
        Log.e("test","catchUpdateAutoPlayOn start");
        // 初期化
        // true...作品詳細画面を開く
        boolean sub = true;
        if (exhibitTable != null) {
            if(facilityTable.getExhibit_google_map_flg() == null
                    || facilityTable.getExhibit_google_map_flg() == Const.FLG_OFF){
                if (!exhibitTable.getCode().equals(plaiedExhibitCode)) {
                    // 該当演目が再生済でない場合
                    addContact("0071", exhibitTable);
                } else {

                    // 該当演目が再生済の場合、作品詳細画面を開かない
                    sub = false;
                }
            }else{

                String groupId = PreferenceUtil.getGroupId(getContext());

                // True when gps_enable_type is set, is not 0, and is either not 1 or has no group
                // id. Example: type 1 with a group id goes to the else branch. Type 1 without a
                // group id, or type 2, takes this branch, which never skips the exhibit last
                // opened.
                if(facilityTable.getGps_enable_type() != null &&
                        facilityTable.getGps_enable_type() != 0 &&
                        (facilityTable.getGps_enable_type() != 1 || groupId == null || "".equals(groupId))){
                    // 位置情報有効で、一般以外または属性が非設定の場合は常に呼ぶ
                    addContact("0070", exhibitTable);
                } else{

                    if (exhibitTable.getCode().equals(plaiedExhibitCode)) {
                        // 該当演目が再生済の場合、作品詳細画面を開かない

                        sub = false;
                    }else {
                        if (groupId != null && !"".equals(groupId)) {
                            addContact("0072", exhibitTable);
                        } else {
                            addContact("0071", exhibitTable);
                        }

                    }
                }
                // The played record is written only on the map-flag branch, and not while
                // autoPushFlg blocks opening.
                if(sub){
                    if(!autoPushFlg){
                        PlayedExhibitTable playedExhibit = new PlayedExhibitTable();
                        playedExhibit.setCode(exhibitTable.getCode());
                        playedExhibit.setExhibit(exhibitTable.getCode());
                        PlayedExhibitDAO.insertOrUpdate(getContext(),playedExhibit);
                    }
                }
            }
            // plaiedExhibitCode and autoPushFlg are set before the activity starts, so readings
            // that arrive meanwhile cannot open it again. The exhibit and the autoplay flag are
            // handed over through WorksDetailActivity's static members before startActivity.
            if (sub && autoPushFlg == false) {
                //案内展開
                plaiedExhibitCode = exhibitTable.getCode();
                autoPushFlg = true;
                Intent intent = new Intent(getContext(), WorksDetailActivity.class);
                WorksDetailActivity.setExhibitTable(exhibitTable);
                WorksDetailActivity.audioAutoPlayFlg = true;
                startActivity(intent);
                // Subclass hook, called after the detail screen has been requested.
                onAutoPlay(exhibitTable);
                Log.e("test","catchUpdateAutoPlayOn return");
                return true;
            }
        }
        Log.e("test","catchUpdateAutoPlayOn end");
        return false;
    }

    /**
     * コンタクト履歴登録処理
     */
    private void addContact(String contactClassCode, ExhibitTable exhibitTabel) {

        // Sends a contact history record holding the exhibit name, spot id, exhibit code and
        // language id. The listener does nothing with the returned status.
        ContactHistory ct = new ContactHistory();
        ct.setContactMethodClassCd("0009");
        ct.setContactClassCd(contactClassCode);
        ct.setRemarks(exhibitTabel.getName(getContext()));
        ct.setFreeEntry01(exhibitTabel.getSpot_id());
        ct.setFreeEntry02(exhibitTabel.getCode());
        ct.setFreeEntry03(PreferenceUtil.getLanguageId(getContext()));

        RKZClient.getInstance().addContactHistory(PreferenceUtil.getRegistUserAccessToken(getContext()),
                ct, new OnAddContactHistoryListener() {
                    @Override
                    public void onAddContactHistory(RKZResponseStatus rkzResponseStatus) {
                    }
                });
    }
/**
 * Empty hook for subclasses to react to an automatic opening.
 */
protected void onAutoPlay(ExhibitTable exhibitTabel){

}

    /**
     * Clearing plaiedExhibitCode first means the chosen exhibit is not skipped as the one last
     * opened. showDialogFlg is released 5000 ms later, so a new dialog can appear only after that
     * delay.
     */
    private ExhibitDialogSelectListener exhibitDialogSelectListener = new ExhibitDialogSelectListener() {
        @Override
        public void exhibitDialogSelect(ExhibitTable exhibitTabel) {

                setPlaiedExhibitCode(null);
                // 再生演目チェック判定
                catchUpdateAutoPlayOn(exhibitTabel);

            HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {

                @Override
                public void run()
                {
                    showDialogFlg = false;
                }
            }), 5000L);
        }
        // Dismissing the dialog releases showDialogFlg after the same 5000 ms delay.
        @Override
        public void onDestroy() {
            HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {

                @Override
                public void run()
                {
                    showDialogFlg = false;
                }
            }), 5000L);
        }
    };

    /**
     * Reads the beacon id from arg0[11] and the RSSI from arg0[3] as decimal text, then stores the
     * RSSI for the first beacon whose beacon_id matches.
     */
    BluetusBleReceive.BluetusBeaconListener bluetusBeaconListener
            = new BluetusBleReceive.BluetusBeaconListener() {

        @Override
        public void discoveredMsg(String[] arg0) {
            try{
                if (isDetached() || getActivity() == null) {
                    return;
                }
                for(BeaconTable  beaconTable:beaconList){
                    if(!StringUtil.isEmpty(beaconTable.getBeacon_id()) &&
                            !StringUtil.isEmpty(arg0[11]) &&
                            !StringUtil.isEmpty(arg0[3]) &&
                            beaconTable.getBeacon_id().equals(String.valueOf(arg0[11]))){
                        catchBeaconMap.put(beaconTable,Integer.valueOf(arg0[3]));
                        break;
                    }
                }
            }catch(NullPointerException e){

            }

        }
    };

    /**
     * Written by receiver callbacks and drained by the timer thread, hence synchronized. It holds
     * only the latest RSSI per beacon.
     */
    protected Map<BeaconTable,Integer> catchBeaconMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Present only while a BLUETUS or FNETS scan is running.
     */
    protected Timer timer = null;
    protected TimerTask timerTask = null;

    /**
     * Called once after initView's load; empty here.
     */
    protected void updateView(){

    }
    /**
     * Drops the loaded data and sensor references. A new view has to run initView again to rebuild
     * the maps before observation can work.
     */
    @Override
    public synchronized void onDestroyView() {
        super.onDestroyView();

        if(unbinder != null) {
            unbinder.unbind();
        }

        listExhibit = null;
        beaconList.clear();
        beaconMap.clear();
        exhibitBeaconMap.clear();
        runnableMap.clear();
        spotExhibitMap.clear();
        spotLocationMap.clear();
        mBeaconWatcher = null;
        mBluetoothAdapter = null;
        beaconetsReceiver = null;
        catchBeaconMap.clear();
        timer = null;
        facilityTable = null;

    }

    /**
     * Returns true here; subclasses may override.
     */
    protected boolean checkAutoPlay(ExhibitTable exhibitTabel){
            return true;
        }

    /**
     * Per-exhibit display state (layout, animation, highlight) kept in beaconMap for subclasses.
     * Equality and hash cover all four fields.
     */
    protected class CheckBeaconData{
        @Getter
        @Setter
        private ExhibitTable exhibitTable;
        @Getter
        @Setter
        private FrameLayout exhibitLayout;
        @Getter
        @Setter
        private AnimatorSet animatorSet;
        @Getter
        @Setter
        private boolean lightFlg = false;

        public CheckBeaconData(ExhibitTable exhibitTable) {
            this.exhibitTable = exhibitTable;
        }

        /**
         * Lets a subclass refuse equality with this class, which keeps equals symmetric.
         */
        protected boolean canEqual(Object other) {
            return other instanceof ObservationBaseFragment.CheckBeaconData;
        }

        @Override
        public boolean equals(Object o) {
            // Compares the four fields in order; two null references count as equal.
            if (o == this) return true;
            if (!(o instanceof ObservationBaseFragment.CheckBeaconData)) return false;
            ObservationBaseFragment.CheckBeaconData other = (ObservationBaseFragment.CheckBeaconData) o;
            if (!other.canEqual((Object)this)) return false;
            Object this$exhibitTable = this.getExhibitTable();
            Object other$exhibitTable = other.getExhibitTable();
            if (this$exhibitTable == null ? other$exhibitTable != null : !this$exhibitTable.equals(other$exhibitTable)) return false;
            Object this$exhibitLayout = this.getExhibitLayout();
            Object other$exhibitLayout = other.getExhibitLayout();
            if (this$exhibitLayout == null ? other$exhibitLayout != null : !this$exhibitLayout.equals(other$exhibitLayout)) return false;
            Object this$animatorSet = this.getAnimatorSet();
            Object other$animatorSet = other.getAnimatorSet();
            if (this$animatorSet == null ? other$animatorSet != null : !this$animatorSet.equals(other$animatorSet)) return false;
            if (this.isLightFlg() != other.isLightFlg()) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the fields with multiplier 59, using 43 for a null field and 79 or 97 for
            // the boolean, so equal objects get equal hashes. Example: all fields null and
            // lightFlg false gives 102, then 6061, then 357642, then 21100975.
            final int PRIME = 59;
            int result = 1;
            Object $exhibitTable = this.getExhibitTable();
            result = result * PRIME + ($exhibitTable == null ? 43 : $exhibitTable.hashCode());
            Object $exhibitLayout = this.getExhibitLayout();
            result = result * PRIME + ($exhibitLayout == null ? 43 : $exhibitLayout.hashCode());
            Object $animatorSet = this.getAnimatorSet();
            result = result * PRIME + ($animatorSet == null ? 43 : $animatorSet.hashCode());
            result = result * PRIME + (this.isLightFlg() ? 79 : 97);
            return result;
        }

        @Override
        public String toString() {
            // Builds its text from all four fields through their getters.
            return "ObservationBaseFragment.CheckBeaconData(exhibitTable=" + this.getExhibitTable() + ", exhibitLayout=" + this.getExhibitLayout() + ", animatorSet=" + this.getAnimatorSet() + ", lightFlg=" + this.isLightFlg() + ")";
        }
    }

}
