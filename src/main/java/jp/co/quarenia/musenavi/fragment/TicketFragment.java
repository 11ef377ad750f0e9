/*
 * Lists the user's tickets and switches each one between usable and unusable depending on whether
 * a beacon near its facility is being detected. Loading runs as a chain of asynchronous calls: the
 * ticket list from the ticket API, then the ticket_facility, spot and beacon tables, each query
 * built from the previous result. When the location permission is granted, a BeaconWatcher starts.
 * Each in-range detection marks matching tickets USABLE and restarts a 10-second timer per
 * facility; when the timer fires, the tickets go back to UNUSABLE. The maps and lists filled by
 * the chain are shared with the detection callbacks, and isBeaconSearching keeps start and stop
 * from running twice.
 */
package jp.co.quarenia.musenavi.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.BeaconData;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.IBEACONETSReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListListener;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.TicketDetailActivity;
import jp.co.quarenia.musenavi.adapter.TicketRecyclerViewAdapter;
import jp.co.quarenia.musenavi.api.ticket.TicketAPIClient;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketListRequest;
import jp.co.quarenia.musenavi.api.ticket.model.TicketSet;
import jp.co.quarenia.musenavi.api.ticket.model.TicketStatus;
import jp.co.quarenia.musenavi.bluetoothlelib.BeaconWatcher;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.listener.DetectBeaconListener;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.RKZSearchConditionUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

/**
 * Used as the pull-to-refresh listener and as a beacon receiver, although only the Bluetooth state
 * callback of that receiver does any work.
 */
public class TicketFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, IBEACONETSReceiver{
    private static final String TAG = "TicketFragment";
    /**
     * Has the same value as the permission request code, but the two arrive through different
     * callbacks (onActivityResult and onRequestPermissionsResult), so they never collide.
     */
    private static final int REQUEST_CODE_ENABLE_BT = 1;
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private RecyclerView.LayoutManager layoutManager;
    private TicketRecyclerViewAdapter adapter;
    //ロード完了フラグ
    private boolean initViewFinishFlg = false;
    //ビーコン探索中フラグ
    private boolean isBeaconSearching;
    //Unbinder
    private Unbinder unbinder = null;

    //Bluetooth
    private BluetoothAdapter mBluetoothAdapter;
    private BeaconWatcher mBeaconWatcher;
    /**
     * Spots whose codes appear in the ticket_facility rows. Each spot names one beacon code and a
     * range threshold.
     */
    private List<SpotTable> spotDatas;
    /**
     * Beacon rows for the spots' beacon codes. They are handed to the BeaconWatcher when it is
     * first created.
     */
    private List<BeaconTable> targetBeacons;
    /**
     * Maps a spot code to the facility codes served there. Example: rows (S1,F1), (S1,F2), (S2,F3)
     * give {S1:[F1,F2], S2:[F3]}.
     */
    private HashMap<String, List<String>> ticketFacilityMap;
    /**
     * Maps a facility code to its pending revert runnable, so a new detection can cancel the old
     * timer before posting a fresh one.
     */
    private HashMap<String, Runnable> ticketFacilityTimerMap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket, container, false);
        unbinder = ButterKnife.bind(this, view);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TicketRecyclerViewAdapter(getContext());
        adapter.setOnItemClickListener(new TicketRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //チケット購入UI
                if(position == 0){
                    Intent intent = new Intent(getActivity(), TicketDetailActivity.class);
                    intent.putExtra("title", getString(R.string.title_ticket_buy));
                    intent.putExtra("url","");
                    startActivity(intent);
                }
                //持っているチケット一覧UI
                else {
                    // Row 0 of the adapter is the buy entry, so list positions are shifted by one.
                    // Tapping position 3, for example, opens ticket index 2.
                    TicketSet selectTicketSet = adapter.getTickets().get(position-1);
                    // A ticket with no status does nothing when tapped. USED tickets still open
                    // their detail page, while UNUSABLE ones only show a toast.
                    if(null != selectTicketSet.getStatus()) {
                        switch (selectTicketSet.getStatus()) {
                            case USABLE:
                            case USED:
                                Intent intent = new Intent(getActivity(), TicketDetailActivity.class);
                                intent.putExtra("title", selectTicketSet.getShowname());
                                intent.putExtra("url", selectTicketSet.getUrl());
                                startActivity(intent);
                                break;
                            case UNUSABLE:
                                Toast.makeText(getActivity(), TicketFragment.this.getString(R.string.fragment_ticket_disabled_message), Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        swipeLayout.setOnRefreshListener(this);

        loadTickets();

        return view;
    }

    /**
     * Starts the load chain. Progress stays visible until the API answers, and initViewFinishFlg
     * is cleared so that onResume does not start a search before the chain ends with a granted
     * permission.
     */
    private void loadTickets(){
        showProgress();
        initViewFinishFlg = false;
        ticketFacilityTimerMap = new HashMap<>();

        TicketAPIClient.get().getTicketListAsync(new GetTicketListRequest(PreferenceUtil.getSaasApiTenantId(getContext()), PreferenceUtil.getRegistUserAccessToken(getContext())))
                .done(response -> {
                    // The response can arrive after the view has been torn down. Touching the
                    // bound views or the adapter at that point would fail, so the callback returns
                    // early.
                    if(isDetached() || getActivity() == null || getView() == null) return;
                    hideProgress();
                    adapter.clear();
                    adapter.addAll(response.getTicketlist());

                    // Collects one facility code per ticket, keeping duplicates, to build the "in"
                    // condition for the next lookup.
                    List<String> ticket_facility_cds = new ArrayList<>();
                    for(int i = 0; i < response.getTicketlist().size(); i++){
                        ticket_facility_cds.add(response.getTicketlist().get(i).getFacility_code());
                    }
                    getTicketFacility(ticket_facility_cds);
                }).fail(e -> { if(getView() != null) hideProgress(); });
    }

    //告知対象施設の取得
    private void getTicketFacility(List<String> facility_cds){
        ArrayList<RKZSearchCondition> conditions = new ArrayList<>();
        RKZSearchConditionUtil.addToList(conditions, "in", "ticket_facility_cd", facility_cds);
        // Whether this query succeeds with no rows or fails, the chain stops here and no beacon
        // search starts. Progress is already hidden by the ticket response.
        RKZClient.getInstance().getDataList("ticket_facility", conditions, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> datas, RKZResponseStatus status) {
                if(status.isSuccess()) {

                    if(null != datas && datas.size() > 0){
                        List<String> spots = new ArrayList<>();
                        ticketFacilityMap = new HashMap<>();

                        for(RKZTableData data: datas) {
                            // The spot list may contain repeats when a spot serves several
                            // facilities. The map below groups facility codes under each spot.
                            spots.add(data.getAttributes().get("spot").toString());

                            //spot-facilityをセット
                            List<String> facility_cds = new ArrayList<>();
                            if(ticketFacilityMap.get(data.getAttributes().get("spot").toString()) != null){
                                facility_cds = ticketFacilityMap.get(data.getAttributes().get("spot").toString());
                                facility_cds.add(data.getAttributes().get("ticket_facility_cd").toString());
                                ticketFacilityMap.put(data.getAttributes().get("spot").toString(), facility_cds);
                            } else {
                                facility_cds.add(data.getAttributes().get("ticket_facility_cd").toString());
                                ticketFacilityMap.put(data.getAttributes().get("spot").toString(), facility_cds);
                            }
                        }
                        getSpot(spots);
                    }
                } else {
                    hideProgress();
                }
            }
        });
    }

    //ビーコン抽出対象スポット情報の取得
    private void getSpot(List<String> spots){
        ArrayList<RKZSearchCondition> conditions = new ArrayList<>();
        RKZSearchConditionUtil.addToList(conditions, "in", "code", spots);
        // Looks up the spots by code and records each spot's beacon code, which feeds the beacon
        // query.
        RKZClient.getInstance().getDataList("spot", conditions, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> datas, RKZResponseStatus status) {
                if(status.isSuccess()) {

                    if(null != datas && datas.size() > 0){
                        spotDatas = new ArrayList<>();
                        List<String> beacons = new ArrayList<>();
                        for(RKZTableData data: datas) {
                            SpotTable spot = new SpotTable(data);
                            spotDatas.add(spot);

                            beacons.add(spot.getBeacon());
                        }
                        getBeacon(beacons);
                    }
                } else {
                    hideProgress();
                }
            }
        });
    }

    //ビーコン情報の取得
    private void getBeacon(List<String> beacons){
        ArrayList<RKZSearchCondition> conditions = new ArrayList<>();
        RKZSearchConditionUtil.addToList(conditions, "in", "code", beacons);
        // Only when beacon rows come back does the chain continue to the permission check that
        // starts watching.
        RKZClient.getInstance().getDataList("beacon", conditions, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> datas, RKZResponseStatus status) {
                if(status.isSuccess()) {

                    if(null != datas && datas.size() > 0){
                        targetBeacons = new ArrayList<>();

                        for(RKZTableData data: datas) {
                            BeaconTable beacon = new BeaconTable(data);
                            targetBeacons.add(beacon);
                        }
                        requestPermissions();
                    }
                } else {
                    hideProgress();
                }
            }
        });
    }

    /**
     * ビーコンの位置情報利用パーミッションのチェック
     */
    private void requestPermissions() {
        // This overload takes no arguments and calls the Fragment's own requestPermissions. If the
        // permission is already held, the search starts right away; otherwise the search waits for
        // onRequestPermissionsResult.
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
                    PERMISSION_REQUEST_COARSE_LOCATION
            );
        }
        else {
            initViewFinishFlg = true;
            startBeaconSearch();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_COARSE_LOCATION:
                // If the user denies the permission, initViewFinishFlg stays false, so neither
                // this callback nor onResume starts a search.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initViewFinishFlg = true;
                    stopBeaconSearch();//念のため
                    startBeaconSearch();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * onPause has already called stopBeaconSearch by the time this runs. Nulling the watcher makes
     * the next startBeaconSearch build a new one for the new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(unbinder != null) unbinder.unbind();

        isBeaconSearching = false;
        if(spotDatas != null){ spotDatas.clear(); }
        if(targetBeacons != null){ targetBeacons.clear(); }
        if(ticketFacilityMap != null){ ticketFacilityMap.clear(); }
        if(ticketFacilityTimerMap != null){ ticketFacilityTimerMap.clear(); }
        mBeaconWatcher = null;
        mBluetoothAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the search only after loading completed with the permission granted; before
        // that, the chain starts it itself.
        if(initViewFinishFlg){
            startBeaconSearch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBeaconSearch();
    }

    /**
     * Pending revert timers are cancelled and the search is stopped before reloading, so old
     * timers cannot flip tickets in the list that is about to be replaced.
     */
    @Override
    public void onRefresh() {
        //告知タイマー解除
        for(Map.Entry<String, Runnable> entry : ticketFacilityTimerMap.entrySet()) {
            HANDLER.removeCallbacks(entry.getValue());
        }
        ticketFacilityTimerMap.clear();
        stopBeaconSearch();
        loadTickets();
    }

    /**
     * Handles the result of the Bluetooth-enable prompt. Cancelling returns at once, so neither
     * the search nor super runs. RESULT_OK, any other result code and any other request code all
     * fall through to startBeaconSearch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case REQUEST_CODE_ENABLE_BT:
                switch(resultCode) {
                    //Bluetooth使用を許可した場合
                    case Activity.RESULT_OK:
                        break;
                    //Bluetooth使用を拒否された場合
                    case Activity.RESULT_CANCELED:
                        return;
                }
                break;
        }
        startBeaconSearch();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * During a pull-to-refresh the swipe spinner already shows progress, so the bar appears only
     * for loads that did not come from a swipe.
     */
    private void showProgress() {
        if (!swipeLayout.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears both indicators, because either one may be showing depending on how the load started.
     */
    private void hideProgress() {
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns early if a search is already running. initIBeacon creates the watcher only on the
     * first call, and may also post a delayed start of its own; that later call hits the guard
     * unless a stop has happened in between.
     */
    private void startBeaconSearch(){
        if(isBeaconSearching) return;
        if("iBeacon".equals("iBeacon")){
            initIBeacon();

            if(mBeaconWatcher != null) {
                mBeaconWatcher.startAll();
            }
        }
        isBeaconSearching = true;
    }

    /**
     * Mirrors startBeaconSearch. The watcher is kept, so a later start only calls startAll on it
     * again.
     */
    private void stopBeaconSearch(){
        if(!isBeaconSearching) return;
        if("iBeacon".equals("iBeacon")){
            if(mBeaconWatcher != null) {
                mBeaconWatcher.stopAll();
            }
        }
        isBeaconSearching = false;
    }

    /**
     * Synchronized so that detections arriving close together do not interleave their changes to
     * ticket statuses and timers. It ignores detections after the fragment is detached or once the
     * search has been stopped.
     */
    private synchronized void onCatchBeacon(BeaconTable beacon, int range){
        if(isDetached() || getActivity() == null) return;
        if(!isBeaconSearching) return;

        // A detection counts for each spot that uses this beacon code and whose Android range
        // threshold is at most the reported range. With threshold 2, for example, a range of 3
        // triggers and a range of 1 does not.
        for(SpotTable spot: spotDatas) {
            if(beacon.getCode().equals(spot.getBeacon())) {
                //範囲内ならstatusをUSABLEにする
                if(spot.getBeacon_range_for_android() <= range) {
                    // This list is null for a spot with no ticketFacilityMap entry.
                    List<String> ticketFacilities = ticketFacilityMap.get(spot.getCode());
                    for(String ticketFacility: ticketFacilities) {
                        onFoundBeacon(ticketFacility);
                    }
                }
            }
        }
    }

    /**
     * Turns on any UNUSABLE tickets for the facility and leaves USED ones untouched. It also arms
     * the revert timer, but only when the adapter holds at least one ticket.
     */
    private void onFoundBeacon(final String detectCd) {
        boolean flg = false;
        for(TicketSet ticket: adapter.getTickets()) {
            if(ticket.getFacility_code().equals(detectCd) && ticket.getStatus() == TicketStatus.UNUSABLE) {
                ticket.setStatus(TicketStatus.USABLE);
            }

            // The flag limits the timer reset to the first ticket checked, so each detection
            // leaves exactly one pending runnable per facility.
            if(!flg) {
                //10秒発見されなかった場合、UNUSABLEにする
                if (ticketFacilityTimerMap.get(detectCd) != null) {
                    HANDLER.removeCallbacks(ticketFacilityTimerMap.get(detectCd));
                }
                ticketFacilityTimerMap.put(detectCd, new RunnableBaseForFragment(this, new Runnable() {
                    @Override
                    public void run() {
                        onReleaseBeacon(detectCd);
                    }
                }));
                // Each detection pushes the revert out another 10000 ms. A facility seen every few
                // seconds therefore stays USABLE, and the revert fires 10 s after the last
                // detection.
                HANDLER.postDelayed(ticketFacilityTimerMap.get(detectCd), 10000);
                flg = true;
            }
        }
        // The list refresh is posted through HANDLER, and any exception it throws is logged
        // instead of propagating into the detection path.
        HANDLER.post(() -> {
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e(TAG, "エラー発生", e);
            }
        });
    }

    /**
     * Runs when a facility's timer expires. Only USABLE tickets are reverted, so USED tickets keep
     * their status.
     */
    private void onReleaseBeacon(String detectCd) {
        for(TicketSet ticket: adapter.getTickets()) {
            if(ticket.getFacility_code().equals(detectCd) && ticket.getStatus() == TicketStatus.USABLE) {
                ticket.setStatus(TicketStatus.UNUSABLE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Raw beacon data from this receiver is not used here; detections reach the fragment through
     * the BeaconWatcher listener set in initIBeacon.
     */
    @Override
    public void onReceiveBeaconData(BeaconData beaconData) {

    }

    @Override
    public void onUpdateBluetoothState(BluetoothState bluetoothState) {
        //Bluetoothが有効になれば
        if (bluetoothState == BluetoothState.On) {
            // When Bluetooth comes on, the search starts after a 100 ms delay. If a search is
            // already running, the guard makes this call do nothing.
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startBeaconSearch();
                }
            }, 100);
        }
        //Bluetoothが無効になれば
        else if (bluetoothState == BluetoothState.Off) {
            // Bluetooth turning off brings up the system enable prompt, whose answer is handled in
            // onActivityResult.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_CODE_ENABLE_BT);
        }
    }

    /**
     * RSSI updates from this receiver are not used.
     */
    @Override
    public void onUpdateBeaconRSSI(BeaconData beaconData) {

    }

    /**
     * Builds the watcher only once per view, taking the current targetBeacons. It then requests
     * the state of each beacon's region and connects detections to onCatchBeacon.
     */
    private void initIBeacon(){
        if(mBeaconWatcher == null){
            final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();

            mBeaconWatcher = new BeaconWatcher(getActivity(), targetBeacons);
            for (BeaconTable beacon : targetBeacons) {
                mBeaconWatcher.requestStateForRegion(BeaconWatcher.getBeaconRegionName(beacon));
            }
            // The Beacon overload is empty. Only detections mapped to a BeaconTable row reach the
            // ticket logic.
            mBeaconWatcher.setListener(new DetectBeaconListener(){
                @Override
                public void detectBeacon(Beacon beacon, int range) {
                }

                @Override
                public void detectBeacon(BeaconTable beacon, int range){
                    onCatchBeacon(beacon, range);
                }
            });

            // If Bluetooth is off, the user is asked to enable it and the search resumes in
            // onActivityResult. Otherwise a start is posted 100 ms later.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_CODE_ENABLE_BT);
            }
            else {
                HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startBeaconSearch();
                    }
                }, 100);
            }
        }
    }
}
