/*
 * Runs the app's main screen: a tab host whose tabs come from the tab_list resource, a side drawer
 * locked against swipes that holds group, route, download, recognition, QR and debug actions, and
 * the visitor check-in that gates voice commands. init reads the first facility row and builds the
 * drawer, toolbar and tabs, then asks for location access. It then either maps the facility's
 * check-in spots to their beacons on a worker thread and starts the scanner named by
 * check_in_beacon_type, or marks the visitor checked in after three seconds. Scanner callbacks
 * either call catchBeacon directly or put RSSI readings into catchBeaconMap, which a one-second
 * Timer drains into catchBeacon; the first reading inside a spot's range stops scanning, sets the
 * listening flag in preferences, records a contact history and shows the check-in message. That
 * flag and the running field decide whether startSearch and stopSearch act, and the flag also
 * gates the voice-recognition permission request and service.
 */
package jp.co.quarenia.musenavi.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BeaconData;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.IBEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.classic.BEACONETSReceiverTypeClassic;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddContactHistoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsReadHistoryListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetReleasedNewsListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSystemDateListener;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.model.NewsReadHistory;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.api.featureExtraction.FeatureExtractionAPIClient;
import jp.co.quarenia.musenavi.api.featureExtraction.model.SearchImageRequest;
import jp.co.quarenia.musenavi.app.Musenavi;
import jp.co.quarenia.musenavi.bluetoothlelib.BeaconWatcher;
import jp.co.quarenia.musenavi.bluetoothlelib.BluetusBleReceive;
import jp.co.quarenia.musenavi.dao.BeaconDAO;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.GroupDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.dao.RouteDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.GroupTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.RouteTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.fragment.CategoryParentFragment;
import jp.co.quarenia.musenavi.fragment.EnqueteFragment;
import jp.co.quarenia.musenavi.fragment.FloorMapParentFragment;
import jp.co.quarenia.musenavi.fragment.LocalMapFragment;
import jp.co.quarenia.musenavi.fragment.NewsFragment;
import jp.co.quarenia.musenavi.fragment.ObservationBaseFragment;
import jp.co.quarenia.musenavi.fragment.ThemeFragment;
import jp.co.quarenia.musenavi.fragment.TicketFragment;
import jp.co.quarenia.musenavi.fragment.TopFragment;
import jp.co.quarenia.musenavi.fragment.WorksFragment;
import jp.co.quarenia.musenavi.fragment.WorksGoogleMapFragment;
import jp.co.quarenia.musenavi.listener.DetectBeaconListener;
import jp.co.quarenia.musenavi.service.ListeningService;
import jp.co.quarenia.musenavi.util.AndroidKeyStoreManager;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.DataConvertUtil;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.QrUtil;
import jp.co.quarenia.musenavi.util.ServiceUtil;
import jp.co.quarenia.musenavi.view.AdjustableImageView;

/**
 * メインとなるActivity
 */
public class MainActivity extends BaseActivity implements IBEACONETSReceiver, ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Default tab tags; TAB_ITEM_ID_2 to TAB_ITEM_ID_4 seed themeMapTabName, workTabName and
	 * newsTabName when tab_list gives no override, and onClickTabListner compares the current tag
	 * against TAB_ITEM_ID_2 and TAB_ITEM_ID_3 to detect a reselected map or works tab.
	 */
	public static final String TAB_ITEM_ID_1 = "tab1";
	public static final String TAB_ITEM_ID_2 = "tab2";
	public static final String TAB_ITEM_ID_3 = "tab3";
	public static final String TAB_ITEM_ID_4 = "tab4";
	public static final String TAB_ITEM_ID_5 = "tab5";	//新規コンテンツ（チケット）
	public static final String TAB_ITEM_ID_6 = "tab6";	//新規コンテンツ（アンケート）
	public static final String TAB_ITEM_ID_7 = "tab7";	//新規コンテンツ（展示品マップ）

	/**
	 * Request code for the phone-state and storage permissions that image recognition needs;
	 * onRequestPermissionsResult rechecks all three before calling doRecognition.
	 */
	private static final int PERMISSION_REQUEST_FEATURE_EXTRACTION = 4;

	/**
	 * Codes for startActivityForResult. REQUEST_ENABLE_BT has the same value as
	 * PERMISSION_REQUEST_COARSE_LOCATION, but one is answered in onActivityResult and the other in
	 * onRequestPermissionsResult, so they are never compared with each other.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	private static final int REQUEST_ENABLE_CAMERA = 1001;

	/**
	 * Permission request codes dispatched in onRequestPermissionsResult; together with
	 * PERMISSION_REQUEST_FEATURE_EXTRACTION and PERMISSION_REQUEST_CAMERA they cover the values 1
	 * to 5 with no repeats.
	 */
	private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
	private static final int PERMISSION_REQUEST_CODE_GPS = 2;
	private static final int PERMISSION_REQUEST_RECORD_AUDIO = 3;

	/**
	 * Positions of the fields in the decrypted QR text after it is split on single spaces;
	 * onActivityResult accepts the text only when exactly these three fields are present.
	 */
	private static final int QR_INDEX_VERSION = 0;
	private static final int QR_INDEX_TENANT_KEY = 1;
	private static final int QR_INDEX_TIMESTAMP = 2;

	// Permission request code
	private static final int PERMISSION_REQUEST_CAMERA = 5;

	/**
	 * Tab index shown first when the user skipped the content download; otherwise the
	 * first_view_tab_index integer resource decides.
	 */
	public static final int first_view_tab_index_download_skip = 0;

	/**
	 * The live activity, set in onCreate and cleared in finish and clearAll; getInstance returns
	 * null between those points, so callers must handle null.
	 */
	private static MainActivity instance = null;

	/**
	 * Tab tag to indicator view, filled by createTabItem through initTab; setNewsBadgeValue looks
	 * up the news tab's view here, and clearAll sets the map to null.
	 */
	private Map<String, View> mMapTabItemView = new HashMap<>();

	/**
	 * Tags under which the map-style, works, news and exhibit-map fragments are registered;
	 * initTab overwrites them from tab_list, and the rest of the class finds those fragments with
	 * findFragmentByTag using these fields.
	 */
	private String themeMapTabName = TAB_ITEM_ID_2;
	private String workTabName = TAB_ITEM_ID_3;
	private String newsTabName = TAB_ITEM_ID_4;
	private String workGoogleMapTabName = TAB_ITEM_ID_7;

	/**
	 * Tab positions compared with mTabhost.getCurrentTab to decide which fragment to refresh or
	 * step back; initTab sets them from the position of the matching entry in tab_list.
	 */
	private int themeMapTabIndex = 1;
	private int workTabIndex = 2;
	private int workGoogleMapTabIndex = 1;

	/**
	 * mBeaconWatcher is created once by initIBeacon and kept across stops; beaconList is filled by
	 * the worker thread in init. startBeaconFirst stays true until the first startSearch gets past
	 * its guards: while true, onResume does not start scanning and initBluetusBeacon waits 5000 ms
	 * instead of 100 ms.
	 */
	private BeaconWatcher mBeaconWatcher;
	private FacilityTable facilityTable;
	private List<BeaconTable> beaconList = new ArrayList<>();
	private BluetoothAdapter mBluetoothAdapter;
	private boolean startBeaconFirst = true;

    /**
     * ButterKnife fields, valid only after ButterKnife.bind in onCreate; init and everything it
     * calls depend on them.
     */
    @BindView(R.id.tool_bar) Toolbar mToolBar;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawer;
    @BindView(R.id.tool_bar_image) AdjustableImageView mToolBarImage;
    @BindView(R.id.museum_image) AdjustableImageView mMuseumImage;
    @BindView(R.id.version) TextView mVersion;
    @BindView(android.R.id.tabhost) FragmentTabHost mTabhost;
    @BindView(R.id.progressBar) ProgressBar mProgressBar;
    @BindView(R.id.group_spinner) Spinner groupSpinner;

    @BindView(R.id.tool_bar_image_frame) FrameLayout headerImageFrame;
    @BindView(R.id.header_menu_button) ImageButton headerMenuButton;
	@BindView(R.id.select_language) RelativeLayout mSelectLanguage;

	/** ナビゲーションドロワーのアクションバー */
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Groups from GroupDAO; group i appears at spinner position i + 1 because position 0 holds the
	 * "no selection" entry.
	 */
	private List<GroupTable> groupTableList;

	/**
	 * Each check-in beacon mapped to the spots that use it, built on the worker thread in init.
	 * catchBeacon reads a beacon's spots here to compare their ranges with the reading; the keys
	 * are the same BeaconTable objects that are added to beaconList.
	 */
	private Map<BeaconTable, List<SpotTable>> spotBeaconMap = new HashMap<>();

	// Spinner用添字
	private int mSelectedItems = 0;

	/** インスタンスを取得する  */
    public static MainActivity getInstance() {
    	// Returns null while no activity is registered, for example after finish has run.
    	return instance;
    }

	/** テーママップ タブ名を取得する */
    public String getThemeMapTabName() {
    	return this.themeMapTabName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// An older MainActivity that is still alive is finished first, so that getInstance refers
		// to this new one afterwards.
		if (instance != null && !instance.isFinishing()) {
			// 既存のインスタンスが残っていれば終了させる
			instance.finish();
		}
		instance = this;

        setContentView(R.layout.activity_main);
        // Must run before init, which reads and configures the bound views.
        ButterKnife.bind(this);

		// The detector receives every touch from dispatchTouchEvent, so it has to exist before the
		// first event arrives.
		mGestureDetector = new GestureDetector(this, mOnGestureListener);

		this.init();
    }

	@Override
	protected void onResume() {
		// When the Application reports new contents, the user is asked to download: OK opens
		// DownloadActivity with auto download, and Cancel clears the flag and starts scanning if
		// not yet checked in. Without that flag, scanning is restarted only after the first start
		// has happened (startBeaconFirst false); the first start comes from the delayed posts in
		// the init*Beacon methods.
		if (((Musenavi) this.getApplication()).isBlNewContents()) {
			new MyAlertDialog().showAlertDialog(this, null, this.getString(R.string.MSG_013)
					, this.getString(R.string.ok), this.getString(R.string.cancel), new Runnable() {
						@Override
						public void run() {
							// Both extras are set to true so DownloadActivity knows it was opened
							// from here and should start downloading at once.
							Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
							intent.putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
							intent.putExtra(Const.EXTRA_KEY_AUTO_DOWNLOAD, true);
							MainActivity.this.startActivity(intent);
						}
					}, new Runnable() {
						@Override
						public void run() {
							((Musenavi) MainActivity.this.getApplication()).setBlNewContents(false);
							// ビーコンリッスン中でないなら起動
							if (!PreferenceUtil.getListeningFlg(MainActivity.this.getApplicationContext()))
								MainActivity.this.startSearch();
						}
					}
			);
		} else {
			// ビーコンリッスン中でないなら起動
			if (!PreferenceUtil.getListeningFlg(this.getApplicationContext())
					&& !this.startBeaconFirst)
				this.startSearch();
		}
		// アプリ内に保持しているシステム日時が空なら更新する
		if (StringUtil.isEmpty(((Musenavi)this.getApplication()).getSystemDate()))
			((Musenavi)this.getApplication()).updateSystemDate();

		//--------------------------------------------
		// Spinnerのポジションを保存済みのグループに合わせる
		//--------------------------------------------
		String id = PreferenceUtil.getGroupId(this.getApplicationContext());
		// Puts the group spinner back on the stored group. Example: stored code at list index 1
		// selects spinner position 2; if the listener fires, it reads groupTableList.get(1), finds
		// the same code as the preference and returns early, so no refresh happens. The false
		// argument asks for no animation.
		if (this.groupTableList != null && id != null) {
			int index;
			for (index = 0; index < this.groupTableList.size(); index++) {
		        if (id.equals(this.groupTableList.get(index).getCode()))
		        	this.groupSpinner.setSelection(index + 1, false);
			}
		}
		//--------------------------------------------
		// Spinnerのポジションを保存済みのルートに合わせる
		//--------------------------------------------
		id = PreferenceUtil.getRouteId(this.getApplicationContext());
		// Same restore for the route spinner, with the same index + 1 offset for its "no
		// selection" entry.
		if (this.routeTableList != null && id != null) {
			int index;
			for (index = 0; index < this.routeTableList.size(); index++) {
		        if (id.equals(this.routeTableList.get(index).getCode()))
		        	this.routeSpinner.setSelection(index + 1, false);
			}
		}
		//--------------------------------------------
		// 音声認識サービス起動
		//--------------------------------------------
		this.startListeningService();
		super.onResume();
	}

	/**
	 * Scanning stops on pause only before check-in; after check-in catchBeacon has already called
	 * stopSearch and released the scanner.
	 */
	@Override
	public void onPause() {
		// ビーコンリッスン中でないなら停止
		if (!PreferenceUtil.getListeningFlg(getApplicationContext()))
			this.stopSearch();
		super.onPause();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mDrawerToggle is created in init during onCreate, so it exists before any configuration
        // change or onPostCreate call.
        this.mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the toggle's indicator in line with the drawer state once the activity has
        // finished being set up.
        this.mDrawerToggle.syncState();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        if (this.mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answer to the location request made in init. A granted result restarts scanning:
        // stopSearch comes first because startSearch returns at once while running is true. In
        // every case the record-audio request follows through requestPermissionRec.
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION) {
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				this.stopSearch();
				this.startSearch();
			}
			this.requestPermissionRec();
        } else if(requestCode == PERMISSION_REQUEST_CODE_GPS) {
        	PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
			// 音声認識の許諾の確認
			this.requestPermissionRec();
		} else if(requestCode == PERMISSION_REQUEST_RECORD_AUDIO) {
        	// startListeningService checks RECORD_AUDIO again itself, so a denial here just leads
        	// to an early return.
        	this.startListeningService();
		} else if (requestCode == PERMISSION_REQUEST_FEATURE_EXTRACTION) {
			// The user may grant only some of the three permissions, so all are checked again
			// before the camera opens.
			if (this.checkFeatureExtractionPermissions()) {
				this.doRecognition();
			}
		} else if (requestCode == PERMISSION_REQUEST_CAMERA) {
			// Matches the single-permission request in onClickQrCode; on a grant the scanner
			// opens.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//パーミッションが許可された場合、カメラを開く
				this.openQrCode();
			}
		} else {
            // Codes not listed above are passed on to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 初期化処理
     */
    private void init() {
    	// The facility table must contain at least one row, because get(0) is read without a
    	// check. facilityTable has to be set before initNavigationDrawer, since
    	// hideDrawerMenuIfDisabled reads it, and the tabs must exist before updateUnreadNewsBadge,
    	// which later reads the news tab's view.
    	this.facilityTable = FacilityDAO.selectAll(this.getApplicationContext()).get(0);
        // ナビゲーションドロワー初期化
        this.initNavigationDrawer();
        // アクションバー初期化
        this.initActionBar();
        // タブ初期化
        this.initTab();

        // 未読のお知らせの数（バッジ）を表示する
        this.updateUnreadNewsBadge();

        // GPSが有効かを確認する
        if(this.facilityTable.getGps_enable_type() != null && this.facilityTable.getGps_enable_type() != 0) {
	        // With gps_enable_type set and nonzero, location access is requested only for
	        // GPS_ENABLE_TYPE_USE, and its answer leads straight to the audio request. Other
	        // nonzero values request nothing here. A null or zero type takes the else branch,
	        // which uses the request code whose answer restarts beacon scanning.
	        if (this.facilityTable.getGps_enable_type() == Const.GPS_ENABLE_TYPE_USE) {
		        if(PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
		        		!= PackageManager.PERMISSION_GRANTED
		        		|| PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
		        		!= PackageManager.PERMISSION_GRANTED) {
		            // Both coarse and fine location are asked for together whenever either one is
		            // missing.
		            ActivityCompat.requestPermissions(this
		                    , new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}
		                    , PERMISSION_REQUEST_CODE_GPS
		            );
		        }
	        }
        } else {
	        if(PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
	        		!= PackageManager.PERMISSION_GRANTED
	        		|| PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
	        		!= PackageManager.PERMISSION_GRANTED) {
	    		// This request code tells onRequestPermissionsResult to restart scanning once
	    		// location access is granted.
	    		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
            }
        }

        // 許可を取る
		this.requestPermissionRec();

		// The GPS notice depends only on the location provider's state, not on the permission
		// answers, so it can show while a permission dialog is pending.
		this.alertGpsMessage();

        // とりあえず１件存在する前提
        this.facilityTable = FacilityDAO.selectAll(this.getApplicationContext()).get(0);

		// ビーコンリッスン中でないなら起動
		if (!PreferenceUtil.getListeningFlg(this.getApplicationContext())) {
			// チェックインビーコンが設定されている場合
			if (!StringUtil.isEmpty(this.facilityTable.getCheck_in_beacon_type())
					&& !StringUtil.isEmpty(this.facilityTable.getCheck_in_spots())) {
				// Resolves the comma-separated check-in spot codes away from the UI thread. Spots
				// that are unknown, that have no beacon, or whose beacon is unknown are skipped.
				// Example: "S1,S2" with both spots on beacon B gives beaconList [B] and
				// spotBeaconMap {B: [S1, S2]}. split does not trim, so a code written with a space
				// after the comma is looked up with that space.
				new Thread(() -> {
					try {
						String[] spotCodes = this.facilityTable.getCheck_in_spots().split(",");
						SpotTable spotTable;
						BeaconTable beaconTable;
						for (String spotCode : spotCodes) {
							spotTable = SpotDAO.selectByCode(this.getApplicationContext(), spotCode);
							if (spotTable == null) {
								continue;
							}
							if (StringUtil.isEmpty(spotTable.getBeacon())) {
								continue;
							} else {
								beaconTable = BeaconDAO.selectByCode(this.getApplicationContext(), spotTable.getBeacon());
								if (beaconTable == null) {
									continue;
								}
								// A beacon shared by several spots gets one list that collects all
								// of them, and the contains check keeps beaconList free of
								// duplicates.
								List<SpotTable> tableList = this.spotBeaconMap.get(beaconTable);
								if (tableList == null) {
									tableList = new ArrayList<>();
									this.spotBeaconMap.put(beaconTable, tableList);
								}
								//--------------------------
								// beaconListの中に存在するか？
								//--------------------------
								if (!this.beaconList.contains(beaconTable))
									this.beaconList.add(beaconTable);
								tableList.add(spotTable);
							}
						}
						// initBeacon is posted only after both collections are complete, so the
						// scanner starts with the full beacon list. Any exception is printed and
						// leaves scanning unstarted.
						this.HANDLER.post(() -> {
							try {
								this.initBeacon();
							} catch (Exception e) {
								e.printStackTrace();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}).start();
			} else {
				//------------------------------------------------
				// スポットが設定されていないなら、即チェックイン処理を行う。
				//------------------------------------------------
				this.HANDLER.postDelayed(new Runnable() {
					// With no check-in beacon or spots configured, after 3000 ms the visitor
					// counts as checked in: the listening flag is set, the check-in message is
					// shown, the works list may be reset, and voice recognition is requested and
					// started, because both of those require the flag.
					@Override
					public void run() {
						//------------------------------------------------
						// ビーコンを使用しないときも、チェックイン済みフラグを立てる。
						//------------------------------------------------
						PreferenceUtil.setListeningFlg(MainActivity.this.getApplicationContext(), true);
						// 「チェックインありで使用中」メッセージ
						MessageTable messageTable;
						// Message "0002" is used when no work beacon type is configured and "0005"
						// otherwise; catchBeacon makes the same choice.
						if (StringUtil.isEmpty(MainActivity.this.facilityTable.getWork_beacon_type()))
							messageTable = MessageDAO.selectByCode(MainActivity.this.getApplicationContext(), "0002");
						else
							messageTable = MessageDAO.selectByCode(MainActivity.this.getApplicationContext(), "0005");
						// When the message has a body, the works reset waits for the OK press;
						// with an empty body no dialog is shown and the reset runs at once.
						if (!StringUtil.isEmpty(messageTable.getBody())) {
							final String body = DataConvertUtil.decodeHtmlEntity(messageTable.getBody());
							new MyAlertDialog().showAlertDialog(MainActivity.this,
									messageTable.getTitle(),
									body,
									MainActivity.this.getString(R.string.ok),
									null,
									new Runnable() {
										@Override
										public void run() {
										// The list is reset only when the works tab is on screen
										// and a work beacon type is set; the fragment is found by
										// the works tab tag and cast to WorksFragment.
										if (MainActivity.this.mTabhost.getCurrentTab() == MainActivity.this.workTabIndex
												&& !StringUtil.isEmpty(MainActivity.this.facilityTable.getWork_beacon_type())) {
											if (CategoryDAO.selectCountAll(MainActivity.this.getApplicationContext()) == 0 || Const.TAB_LIST.MAP_TAB.equals(MainActivity.this.themeMapTabName))
												((WorksFragment) getSupportFragmentManager().findFragmentByTag(MainActivity.this.workTabName)).resetView();
										}
										}
									},
									null);
						} else {
							if (MainActivity.this.mTabhost.getCurrentTab() == MainActivity.this.workTabIndex
									&& !StringUtil.isEmpty(MainActivity.this.facilityTable.getWork_beacon_type())) {
								if (CategoryDAO.selectCountAll(MainActivity.this.getApplicationContext()) == 0 || Const.TAB_LIST.MAP_TAB.equals(MainActivity.this.themeMapTabName))
									((WorksFragment) getSupportFragmentManager().findFragmentByTag(MainActivity.this.workTabName)).resetView();
							}
						}

						// 先に音声認識の許諾の確認
						requestPermissionRec();

						// 音声認識サービス起動
						startListeningService();
					}
				}, 3000);
			}
		}
    }

	/** DrawerMenuの初期化 */
	private void initNavigationDrawer() {
		// Drawer icons are chosen before the drawer is locked and wired; hideDrawerMenuIfDisabled
		// relies on facilityTable, which init has already loaded.
		this.checkResourceId();
		this.hideDrawerMenuIfDisabled();
		// ナビゲーションドロワーをロックする
		this.mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		// ナビゲーションドロワートグル設定
		this.mDrawerToggle = new ActionBarDrawerToggle(this, this.mDrawer
				, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

		    // The opened, closed and state-change callbacks are overridden with empty bodies, so
		    // the toggle's own handling of those events does not run; only onDrawerSlide passes
		    // through to the superclass.
		    @Override
		    public void onDrawerOpened(View drawerView) {
		    }

		    @Override
		    public void onDrawerClosed(View drawerView) {
		    }

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}

		};

		// The drawer is locked closed, so the user cannot swipe it open; the header button still
		// opens it because openDrawer called from code is not blocked by that lock.
		this.mDrawer.setDrawerListener(this.mDrawerToggle);

		// 博物館画像設定
		List<FacilityTable> tables = FacilityDAO.selectAll(this.getApplicationContext());
	    // The drawer banner and the toolbar image both show the header image bytes of the first
	    // facility row.
	    this.mMuseumImage.setImageBitmap(ImageUtil.byteArraytoBitmap(tables.get(0).getHeader_image()));

	    // バージョン名
	    String verName = "";
	    // If the package info cannot be found, verName stays empty and the label reads "Version :
	    // ".
	    try {
			verName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	    }
	    this.mVersion.setText("Version : " + verName);
	    // 言語切替
	    if (!PreferenceUtil.getMultiLanguageFlg(this.getApplicationContext()))
	    	this.mSelectLanguage.setVisibility(View.GONE);

	    //メニューボタンの表示位置の設定
		int menuBtnPosition = this.getResources().getBoolean(R.bool.menu_button_position_right) ? 1 : 0;
	    // The menu_button_position_right resource puts the menu button on the right (1) or left
	    // (0). The header image frame is then placed on the other side of it: LEFT_OF the button
	    // when the button is on the right, RIGHT_OF when it is on the left.
	    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.headerMenuButton.getLayoutParams();
	    layoutParams.addRule(menuBtnPosition == 1?RelativeLayout.ALIGN_PARENT_RIGHT:RelativeLayout.ALIGN_PARENT_LEFT);
	    this.headerMenuButton.setLayoutParams(layoutParams);

	    //ヘッダー画像の設定
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)this.headerImageFrame.getLayoutParams();
		layoutParams2.addRule(menuBtnPosition == 1?RelativeLayout.LEFT_OF:RelativeLayout.RIGHT_OF,R.id.header_menu_button);
		this.headerImageFrame.setLayoutParams(layoutParams2);


		//--------------------------------------------
		// グループ一覧を取得して表示する
		//--------------------------------------------
		this.groupTableList = GroupDAO.selectAll(this.getApplicationContext());
		// With no groups the selection area is hidden, but the spinner still gets an adapter
		// holding only the "no selection" entry.
		if (this.groupTableList == null || this.groupTableList.size() == 0) {
			this.selectGroupArea.setVisibility(View.GONE);
		}
		String id = PreferenceUtil.getGroupId(this.getApplicationContext());
		// A stored group code is shown by its name; a null or empty code shows the "select group"
		// prompt.
		if (id != null && !"".equals(id)) {
			GroupTable table = GroupDAO.selectByCode(this.getApplicationContext(), id);
			this.selectGroupText.setText(table.getName());
		} else {
			this.selectGroupText.setText(this.getString(R.string.main_navigation_drawer_select_group));
		}
		// Position 0 is the "no selection" text and group i sits at i + 1; spinnerSelectedListener
		// subtracts 1 to get back to groupTableList.
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAdapter.add(this.getString(R.string.main_navigation_drawer_no_select));
		if (this.groupTableList != null) {
			for (GroupTable table : this.groupTableList) {
				spinnerAdapter.add(table.getName());
			}
		}
		this.groupSpinner.setAdapter(spinnerAdapter);

		//--------------------------------------------
		// ルート一覧を取得して表示する
		//--------------------------------------------
		this.routeTableList = RouteDAO.selectAll(this.getApplicationContext());
		// Routes follow the same layout as groups: hidden area when the list is empty, the stored
		// name or a prompt, and an adapter with "no selection" at position 0.
		if (this.routeTableList == null || this.routeTableList.size() == 0) {
			this.selectRouteArea.setVisibility(View.GONE);
		}
		id = PreferenceUtil.getRouteId(this.getApplicationContext());
		if (id != null && !"".equals(id)) {
			RouteTable table = RouteDAO.selectByCode(this.getApplicationContext(), id);
			this.selectRouteText.setText(table.getName());
		} else {
			this.selectRouteText.setText(this.getString(R.string.main_navigation_drawer_select_route));
		}
		spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAdapter.add(this.getString(R.string.main_navigation_drawer_no_select));
		if (this.routeTableList != null) {
			for (RouteTable table : this.routeTableList) {
				spinnerAdapter.add(table.getName());
			}
		}
		this.routeSpinner.setAdapter(spinnerAdapter);

		//認識ボタン非表示指定
		if (!this.getResources().getBoolean(R.bool.menu_button_recognition_displayed))
			this.recognitionArea.setVisibility(View.GONE);
	}

	/** アクションバーの初期化 */
	private void initActionBar() {
	    // The toolbar becomes the support action bar before its header image is set from the first
	    // facility row.
	    this.setSupportActionBar(this.mToolBar);
	    // アクションバー画像設定
	    List<FacilityTable> tables = FacilityDAO.selectAll(this.getApplicationContext());
	    this.mToolBarImage.setImageBitmap(ImageUtil.byteArraytoBitmap(tables.get(0).getHeader_image()));
	}

	@OnClick(R.id.header_menu_button)
	public void onClick() {
		// Opens the locked drawer from the left edge; this button is the drawer's only entry
		// point.
		this.mDrawer.openDrawer(Gravity.LEFT);
	}

	/** タブ初期化 */
    private void initTab() {
		// Fragments for each tab are placed in R.id.content; the tab strip and dividers are turned
		// off so only the custom tab_item views show.
		this.mTabhost.setup(this, getSupportFragmentManager(), R.id.content);
		this.mTabhost.getTabWidget().setStripEnabled(false);
		this.mTabhost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
		TabHost.TabSpec spec = null;

		// ------------------------------------------------------
		// タブリストが存在するか？
		// ------------------------------------------------------
		String[] tabs = this.getResources().getStringArray(R.array.tab_list);
		// Tab order follows the tab_list resource, and each stored index is the entry's position
		// in that array. Entries that match no known tab, or the exhibit-map entry while its flag
		// is off, add no tab.
		if (tabs != null && tabs.length > 0) {
			for (int i = 0; i < tabs.length; i++) {
				//施設マップ
				if (tabs[i].equals(Const.TAB_LIST.FACILITY_TAB.getString())) {
		    		this.mMapTabItemView.put(TAB_ITEM_ID_1
							, createTabItem(this.getString(R.string.main_tab_top)
									, "fa-university"
									, TAB_ITEM_ID_1, "tab_1"));
					spec = this.mTabhost.newTabSpec(TAB_ITEM_ID_1).setIndicator(this.mMapTabItemView.get(TAB_ITEM_ID_1));
		    		this.mTabhost.addTab(spec, TopFragment.class, null);
				//テーマ
				} else if (tabs[i].equals(Const.TAB_LIST.THEME_TAB.getString())) {
					// The theme, floor map, pin map and art map entries all write themeMapTabName
					// and themeMapTabIndex, so if several are listed, the last one in tab_list
					// decides those fields.
					this.themeMapTabName = Const.TAB_LIST.THEME_TAB.getString();
					this.themeMapTabIndex = i;
		    		this.mMapTabItemView.put(this.themeMapTabName
							, createTabItem(this.getString(R.string.main_tab_theme)
									, "fa-newspaper-o"
									, this.themeMapTabName, "tab_2"));
					spec = this.mTabhost.newTabSpec(this.themeMapTabName).setIndicator(this.mMapTabItemView.get(this.themeMapTabName));
		    		this.mTabhost.addTab(spec, ThemeFragment.class, null);
				//フロアマップ
				} else if (tabs[i].equals(Const.TAB_LIST.MAP_TAB.getString())) {
					this.themeMapTabName = Const.TAB_LIST.MAP_TAB.getString();
					this.themeMapTabIndex = i;
					this.mMapTabItemView.put(this.themeMapTabName
							, createTabItem(this.getString(R.string.main_tab_map)
									, "fa-newspaper-o"
									, this.themeMapTabName, "tab_8"));
					spec = this.mTabhost.newTabSpec(this.themeMapTabName).setIndicator(this.mMapTabItemView.get(this.themeMapTabName));
					this.mTabhost.addTab(spec, FloorMapParentFragment.class, null);
					//ローカルマップ
				} else if (tabs[i].equals(Const.TAB_LIST.PIN_MAP_TAB.getString())) {
					this.themeMapTabName = Const.TAB_LIST.PIN_MAP_TAB.getString();
					this.themeMapTabIndex = i;
					this.mMapTabItemView.put(this.themeMapTabName
							, createTabItem(this.getString(R.string.main_tab_map)
									, "fa-newspaper-o"
									, this.themeMapTabName, "tab_8"));
					spec = this.mTabhost.newTabSpec(this.themeMapTabName).setIndicator(this.mMapTabItemView.get(this.themeMapTabName));
					this.mTabhost.addTab(spec, LocalMapFragment.class, null);
				//アートマップ
				} else if (tabs[i].equals(Const.TAB_LIST.ART_MAP_TAB.getString())) {
					this.themeMapTabName = Const.TAB_LIST.ART_MAP_TAB.getString();
					this.themeMapTabIndex = i;
					this.mMapTabItemView.put(this.themeMapTabName
							, createTabItem(this.getString(R.string.main_tab_map)
									, "fa-map-marker"
									, this.themeMapTabName, "tab_8"));
					spec = this.mTabhost.newTabSpec(this.themeMapTabName).setIndicator(this.mMapTabItemView.get(this.themeMapTabName));
					this.mTabhost.addTab(spec, FloorMapParentFragment.class, null);

				} else if (tabs[i].equals(Const.TAB_LIST.WORK_TAB.getString())) {
					this.workTabName = Const.TAB_LIST.WORK_TAB.getString();
					this.mMapTabItemView.put(this.workTabName
							, createTabItem(this.getString(R.string.main_tab_works)
									, "fa-list-ul"
									, this.workTabName, "tab_3"));
					spec = this.mTabhost.newTabSpec(this.workTabName).setIndicator(this.mMapTabItemView.get(this.workTabName));
		    		// Because && binds tighter than ||, CategoryParentFragment is used when
		    		// categories exist and the map tab is not the floor map, or whenever
		    		// enable_parent_category is true. Example: zero categories with
		    		// enable_parent_category true still gives CategoryParentFragment. The map
		    		// check only sees a map entry listed earlier in tab_list.
		    		if (CategoryDAO.selectCountAll(this.getApplicationContext()) != 0
		    				&& !Const.TAB_LIST.MAP_TAB.getString().equals(this.themeMapTabName)
							|| this.getResources().getBoolean(R.bool.enable_parent_category)) {
						this.mTabhost.addTab(spec, CategoryParentFragment.class, null);
					} else {
						this.mTabhost.addTab(spec, WorksFragment.class, null);
					}
					this.workTabIndex = i;

				} else if (tabs[i].equals(Const.TAB_LIST.NEWS_TAB.getString())) {
					this.newsTabName = Const.TAB_LIST.NEWS_TAB.getString();
		    		this.mMapTabItemView.put(this.newsTabName
							, createTabItem(this.getString(R.string.main_tab_news)
									, "fa-info-circle"
									, this.newsTabName, "tab_4"));
					spec = this.mTabhost.newTabSpec(this.newsTabName).setIndicator(this.mMapTabItemView.get(this.newsTabName));
		    		this.mTabhost.addTab(spec, NewsFragment.class, null);

				} else if (tabs[i].equals(Const.TAB_LIST.TICKET_TAB.getString())) {
					//新規コンテンツ（チケット）
		    		this.mMapTabItemView.put(TAB_ITEM_ID_5
							, createTabItem(this.getString(R.string.main_tab_ticket)
									, "fa-ticket"
									, TAB_ITEM_ID_5, "tab_5"));
					spec = this.mTabhost.newTabSpec(TAB_ITEM_ID_5).setIndicator(this.mMapTabItemView.get(TAB_ITEM_ID_5));
		    		this.mTabhost.addTab(spec, TicketFragment.class, null);

				} else if (tabs[i].equals(Const.TAB_LIST.ENQUETE_TAB.getString())) {
					//新規コンテンツ（アンケート）
		    		this.mMapTabItemView.put(TAB_ITEM_ID_6
							, createTabItem(this.getString(R.string.main_tab_enquete)
									, "fa-enquete"
									, TAB_ITEM_ID_6, "tab_6"));
					spec = this.mTabhost.newTabSpec(TAB_ITEM_ID_6).setIndicator(this.mMapTabItemView.get(TAB_ITEM_ID_6));
		    		this.mTabhost.addTab(spec, EnqueteFragment.class, null);

				} else if (tabs[i].equals(Const.TAB_LIST.WORKS_GOOGLEMAP_TAB.getString())
						&& this.facilityTable.getExhibit_google_map_flg() != null
						&& this.facilityTable.getExhibit_google_map_flg() != Const.FLG_OFF) {
					//新規コンテンツ（展示品マップ）
					this.workGoogleMapTabName = Const.TAB_LIST.WORKS_GOOGLEMAP_TAB.getString();
		    		this.mMapTabItemView.put(this.workGoogleMapTabName
							, createTabItem(this.getString(R.string.main_tab_map)
									, "fa-newspaper-o"
									, this.workGoogleMapTabName, "tab_7"));
					spec = this.mTabhost.newTabSpec(this.workGoogleMapTabName).setIndicator(this.mMapTabItemView.get(this.workGoogleMapTabName));
		    		this.mTabhost.addTab(spec, WorksGoogleMapFragment.class, null);
					this.workGoogleMapTabIndex = i;

				}
			}

		} else {
			// With no tab_list entries, four tabs are built with the default tags. The works tab
			// here ignores enable_parent_category and picks its fragment from the category count
			// and the map check alone.
			this.mMapTabItemView.put(TAB_ITEM_ID_1
					, createTabItem(this.getString(R.string.main_tab_top)
							, "fa-university"
							, TAB_ITEM_ID_1, "tab_1"));
			spec = this.mTabhost.newTabSpec(TAB_ITEM_ID_1).setIndicator(this.mMapTabItemView.get(TAB_ITEM_ID_1));
    		this.mTabhost.addTab(spec, TopFragment.class, null);

    		this.mMapTabItemView.put(this.themeMapTabName
					, createTabItem(this.getString(R.string.main_tab_theme)
							, "fa-newspaper-o"
							, this.themeMapTabName, "tab_2"));
			spec = this.mTabhost.newTabSpec(this.themeMapTabName).setIndicator(this.mMapTabItemView.get(this.themeMapTabName));
    		this.mTabhost.addTab(spec, ThemeFragment.class, null);

    		this.mMapTabItemView.put(TAB_ITEM_ID_3
					, createTabItem(this.getString(R.string.main_tab_works)
							, "fa-list-ul"
							, TAB_ITEM_ID_3, "tab_3"));
			spec = this.mTabhost.newTabSpec(TAB_ITEM_ID_3).setIndicator(this.mMapTabItemView.get(TAB_ITEM_ID_3));
			if (CategoryDAO.selectCountAll(this.getApplicationContext()) != 0
    				&& !Const.TAB_LIST.MAP_TAB.getString().equals(this.themeMapTabName)) {
				this.mTabhost.addTab(spec, CategoryParentFragment.class, null);
			} else {
				this.mTabhost.addTab(spec, WorksFragment.class, null);
			}

    		this.mMapTabItemView.put(TAB_ITEM_ID_4
					, createTabItem(this.getString(R.string.main_tab_news)
							, "fa-info-circle"
							, TAB_ITEM_ID_4, "tab_4"));
			spec = this.mTabhost.newTabSpec(TAB_ITEM_ID_4).setIndicator(this.mMapTabItemView.get(TAB_ITEM_ID_4));
    		this.mTabhost.addTab(spec, NewsFragment.class, null);
		}

		//------------------------------------------------------
		// ダウンロードをスキップした場合は先頭タブを表示する
		//------------------------------------------------------
		int goViewTabIndex = first_view_tab_index_download_skip;
		if (!PreferenceUtil.getDownloadSkipFlg(this.getApplicationContext()))
			goViewTabIndex = this.getResources().getInteger(R.integer.first_view_tab_index);
		this.mTabhost.setCurrentTab(goViewTabIndex);
		ImageView tabIcon = (ImageView) this.mTabhost.getCurrentTabView().findViewById(R.id.tab_icon_image);
		tabIcon.setColorFilter(ContextCompat.getColor(this.getApplicationContext(), R.color.tabitem_foreground_selected));

		// Each tab indicator gets onClickTabListner in place of the widget's default click
		// handling, so every switch goes through the listener that recolors the icons.
		for (int i = 0; i < this.mTabhost.getTabWidget().getTabCount(); i++) {
			this.mTabhost.getTabWidget().getChildAt(i).setOnClickListener(this.onClickTabListner);
		}
    }

    private View createTabItem(final String title, final String iconName, final String tag, final String resourceName) {
    	// getIdentifier returns 0 when no drawable with that name exists; the tab then shows the
    	// FontAwesome icon by name. Example: no "tab_3" drawable gives the "fa-list-ul" glyph. The
    	// tag set on the view is the tab tag that onClickTabListner passes to setCurrentTabByTag.
    	int resourceId = this.getResources().getIdentifier(resourceName, "drawable", this.getPackageName());
    	View view = this.getLayoutInflater().inflate(R.layout.tab_item, null);
    	view.setTag(tag);
    	FontAwesomeText textView = (FontAwesomeText) view.findViewById(R.id.tab_icon);
    	final ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon_image);
    	if (resourceId != 0) {
    		textView.setVisibility(View.GONE);
        	imageView.setVisibility(View.VISIBLE);
        	imageView.setImageResource(resourceId);
    	} else {
    		textView.setVisibility(View.VISIBLE);
        	imageView.setVisibility(View.GONE);
        	textView.setIcon(iconName);
    	}
    	((TextView) view.findViewById(R.id.tab_text)).setText(title);
    	return view;
    }

	private void initBeacon() {
		// ------------------------------------------------------
		// ビーコンリッスン中でないなら起動
		// ------------------------------------------------------
		if (!PreferenceUtil.getListeningFlg(this.getApplicationContext())) {

			// The scanner is chosen by an exact, case-sensitive match of check_in_beacon_type; any
			// other value starts nothing. Nothing happens after check-in, when the listening flag
			// is set.
			if ("iBeacon".equals(this.facilityTable.getCheck_in_beacon_type())) {
				// =========================================================
				// iBeacon
				// =========================================================
				this.initIBeacon();
			} else if ("BLUETUS".equals(this.facilityTable.getCheck_in_beacon_type())) {
				// =========================================================
				// BLUETUS系だったらこちら
				// =========================================================
				this.initBluetusBeacon();
			} else if ("FNETS".equals(this.facilityTable.getCheck_in_beacon_type())) {
				// =========================================================
				// FNETS系だったらこちら
				// =========================================================
				this.initFNETSBeacon();
			}
		}
	}

	private void initIBeacon() {
		// The watcher is built only once. Beacons with major or minor equal to -1 are removed from
		// beaconList in place, and i-- keeps the element that slides into the freed slot from
		// being skipped. Example: [A(-1), B] removes A at i = 0, i goes back to 0, and B is
		// checked next.
		if (null == this.mBeaconWatcher) {
			final BluetoothManager manager = (BluetoothManager) this.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
			this.mBluetoothAdapter = manager.getAdapter();

			for (int i = 0; i < this.beaconList.size(); i++) {
				BeaconTable table = this.beaconList.get(i);
				if (table.getMajor() == -1 || table.getMinor() == -1) {
					// major,minor値の両方もしくは片方が未設定のビーコンは除いておく。
					this.beaconList.remove(i--);
				}
			}
			this.mBeaconWatcher = new BeaconWatcher(this.getApplicationContext(), this.beaconList);

			for (BeaconTable table : this.beaconList) {
				// Asks for the current state of each remaining beacon's region before scanning
				// begins; the listener then forwards detections straight to catchBeacon.
				this.mBeaconWatcher.requestStateForRegion(BeaconWatcher.getBeaconRegionName(table));
			}
			this.mBeaconWatcher.setListener(this.beaconListener);
			// With Bluetooth off, the system enable dialog is shown and onActivityResult starts
			// the search; otherwise the search starts after 5000 ms.
			if (!this.mBluetoothAdapter.isEnabled() ) {
				this.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
			} else {
				this.HANDLER.postDelayed(new Runnable() {
					@Override
					public void run() {
						MainActivity.this.startSearch();
					}
				}, 5000);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Bluetooth有効化・カメラ撮影がキャンセルされた場合は何もしない
		if ((requestCode != REQUEST_ENABLE_BT && requestCode != REQUEST_ENABLE_CAMERA)  || resultCode != Activity.RESULT_CANCELED) {
			if (requestCode == REQUEST_ENABLE_BT) {
				this.startSearch();
			} else if (requestCode == REQUEST_ENABLE_CAMERA) {
				Bitmap bitmap = this.getBitmapForUri(this.mImageUri);
				if (null != bitmap) {
					this.goWorksDetailForFeatureExtraction(bitmap);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);

			// QRによる来場者でのチェックイン
			if(IntentIntegrator.REQUEST_CODE == requestCode) {
				IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
				if (result != null) {
					String contens = result.getContents();
					if(contens != null) {
						AndroidKeyStoreManager ksm = AndroidKeyStoreManager.getInstance(this.getApplicationContext());
						// The scanned text is decrypted with the key store and split on single
						// spaces. It is accepted only with exactly three fields, version "1", and
						// a tenant key equal to the stored app tenant id; Objects.equals also
						// handles a null stored id.
						String qrString = ksm.decryptQrString(contens);
						String[] params = qrString.split(" ");
						if (params.length == 3 && "1".equals(params[QR_INDEX_VERSION])
								&& Objects.equals(PreferenceUtil.getAppTenantId(this.getApplicationContext()), params[QR_INDEX_TENANT_KEY])) {
							try {
								// タイムスタンプの形式がおかしいときはParseExceptionを吐く
								new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ").parse(params[QR_INDEX_TIMESTAMP]);
								// QrUtil.checkExpiration compares the timestamp with the
								// facility's qr_code_expiration_time. When it is still valid, the
								// read time is stored, a QR check-in contact history is posted
								// with its response ignored, and message "0002" is shown; when it
								// has expired, message "0022" is shown.
								if (QrUtil.checkExpiration(params[QR_INDEX_TIMESTAMP], this.facilityTable.getQr_code_expiration_time())) {
									// 有効期限OK
									PreferenceUtil.setQrCodeReadDate(this.getApplicationContext(), params[QR_INDEX_TIMESTAMP]);
									ContactHistory contactHistory = new ContactHistory();
									contactHistory.setContactMethodClassCd("0009");
									contactHistory.setContactClassCd(Const.CONTACT_CLASS_CD_QR_CD_CHECKIN);
									RKZClient.getInstance().addContactHistory(PreferenceUtil.getRegistUserAccessToken(this.getApplicationContext()), contactHistory, new OnAddContactHistoryListener() {
										@Override
										public void onAddContactHistory(RKZResponseStatus rkzResponseStatus) {
											// doNothing
										}
									});
									MessageTable messageTable = MessageDAO.selectByCode(this.getApplicationContext(), "0002");
									new MyAlertDialog().showAlertDialog(this,
											messageTable.getTitle(),
											messageTable.getBody().replaceAll("<br />", "\n"),
											this.getResources().getString(R.string.ok),
											null,
											null, null);
								} else {
									// 有効期限切れ
									MessageTable messageTable = MessageDAO.selectByCode(this.getApplicationContext(), "0022");
									new MyAlertDialog().showAlertDialog(this,
											messageTable.getTitle(),
											messageTable.getBody().replaceAll("<br />", "\n"),
											this.getResources().getString(R.string.ok),
											null,
											null, null);
								}
							} catch (ParseException e) {
								// タイムスタンプ形式エラー
								MessageTable messageTable = MessageDAO.selectByCode(this.getApplicationContext(), "0024");
								new MyAlertDialog().showAlertDialog(this,
										messageTable.getTitle(),
										messageTable.getBody().replaceAll("<br />", "\n"),
										this.getResources().getString(R.string.ok),
										null,
										null, null);

							}
						} else {
							// QR形式エラー
							MessageTable messageTable = MessageDAO.selectByCode(this.getApplicationContext(), "0024");
							new MyAlertDialog().showAlertDialog(this,
									messageTable.getTitle(),
									messageTable.getBody().replaceAll("<br />", "\n"),
									this.getResources().getString(R.string.ok),
									null,
									null, null);
						}

						// The drawer is closed after any non-null scan result, whether the QR code
						// was accepted or not.
						this.mDrawer.closeDrawers();
					}
				}
			}
		}
	}

	private void initBluetusBeacon() {
		// stopSearch releases and nulls bluetusBleReceive, so this method builds a new receiver
		// after every stop. A startSearch call that finds no receiver calls this and returns, and
		// the startSearch posted here then finds the receiver and starts the scan.
		if (null == this.bluetusBleReceive) {
			//Bluetooth接続チェック
			final BluetoothManager manager = (BluetoothManager) this.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
			this.mBluetoothAdapter = manager.getAdapter();

			this.bluetusBleReceive = new BluetusBleReceive(this.getApplicationContext(), this.facilityTable.getBluetus_key());
			this.bluetusBleReceive.setListener(this.bluetusBeaconListener);

			if (!this.mBluetoothAdapter.isEnabled() ) {
				this.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
			} else {
				// The first start waits 5000 ms and later starts 100 ms. Nothing is posted while
				// the new-contents flag is set, because the download dialog in onResume starts the
				// search itself when it is dismissed.
				int delay;
				// 初回起動のときだけ５秒待つ。それ以外はすぐに開始する
				if(this.startBeaconFirst)
					delay = 5000;
				else
					delay = 100;

				if (!((Musenavi) this.getApplication()).isBlNewContents()) {
					this.HANDLER.postDelayed(new Runnable() {
						@Override
						public void run() {
							MainActivity.this.startSearch();
						}
					}, delay);
				}
			}
		}
	}

	private void initFNETSBeacon() {
		if (null == this.beaconetsReceiver) {
			// The receiver reports to this activity through IBEACONETSReceiver. Every beacon's
			// fnets_beacon_key is registered as an auth password. Scanning begins only in
			// startSearch, which also calls this method again after stopSearch has released the
			// receiver.
			this.beaconetsReceiver = new BEACONETSReceiverTypeClassic(this.getApplicationContext());
			this.beaconetsReceiver.registerInterface(this);

			if (this.beaconList != null) {
				for (BeaconTable beaconTable : this.beaconList) {
					this.beaconetsReceiver.addAuthPassword(beaconTable.getFnets_beacon_key());
				}
			}
		}
	}

	/**
	 * for FNETS
	 */
	@Override
    public void onUpdateBluetoothState(BluetoothState state) {
		// Bluetooth turning on starts the search after 5000 ms; turning off asks the user to
		// enable it again, and onActivityResult starts the search when that answer arrives.
		if (state == BluetoothState.On) {
			HANDLER.postDelayed(new Runnable() {
				@Override
				public void run() {
					MainActivity.this.startSearch();
				}
			}, 5000);
		} else if (state == BluetoothState.Off) {
			this.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
		}

    }

	/**
	 * for FNETS
	 */
	@Override
    public void onReceiveBeaconData(BeaconData beaconData) {
		// The numeric beacon ID is compared as a string, first with beacon_id and then with the
		// name. Example: ID 42 matches beacon_id "42" or name "42". Beacons with an empty
		// beacon_id are skipped even when their name would match. The first match stores the RSSI,
		// replacing any earlier reading for that period.
		for (BeaconTable beacon: this.beaconList) {
			if (StringUtil.isEmpty(beacon.getBeacon_id()))
				continue;

			if (beacon.getBeacon_id().equals(String.valueOf(beaconData.getBeaconID()))) {
				this.catchBeaconMap.put(beacon, beaconData.getRSSI());
				break;
			}
			if (beacon.getName().equals(String.valueOf(beaconData.getBeaconID()))) {
				this.catchBeaconMap.put(beacon, beaconData.getRSSI());
				break;
			}
		}
    }

	/** BLUETUS用リスナー */
	BluetusBleReceive.BluetusBeaconListener bluetusBeaconListener = new BluetusBleReceive.BluetusBeaconListener() {
		// The message array must have at least 12 elements: element 11 is compared with beacon_id
		// and element 3 is parsed with Integer.valueOf as the RSSI, which throws on non-numeric
		// text. Beacons without a beacon_id, and messages with an empty element 3 or 11, are
		// skipped.
		@Override
		public void discoveredMsg(final String[] msg) {
			for (BeaconTable beacon: MainActivity.this.beaconList) {
				if (!StringUtil.isEmpty(beacon.getBeacon_id()) && !StringUtil.isEmpty(msg[11]) && !StringUtil.isEmpty(msg[3])) {
					if (beacon.getBeacon_id().equals(String.valueOf(msg[11]))) {
						MainActivity.this.catchBeaconMap.put(beacon, Integer.valueOf(msg[3]));
						break;
					}
				} else
					continue;
			}
		}
	};

	/** BluetusBleReceive */
	private BluetusBleReceive bluetusBleReceive;

	/** BEACONETSReceiver */
	private BEACONETSReceiver beaconetsReceiver;

	/** 検出したビーコンとRSSI */
	private Map<BeaconTable, Integer> catchBeaconMap = Collections.synchronizedMap(new HashMap<>());

	/** 検出ビーコン処理用タイマー */
	private Timer timer = null;
	private TimerTask timerTask = null;

	// ビーコン検出リスナー
	private DetectBeaconListener beaconListener = new DetectBeaconListener() {
		@Override
		public synchronized void detectBeacon(final BeaconTable beacon, final int diff) {
			catchBeacon(beacon, diff);
		}

		@Override
		public void detectBeacon(final Beacon beacon,
				final int diff) {
		}
	};

	/**
	 * Runs on the Timer thread once per second. After the first in-range beacon, catchBeacon calls
	 * stopSearch, so any later entries in the same copy return at catchBeacon's running check.
	 */
	private void catchBeaconTimerRun() {
		// The timer thread copies and empties this map under the map's own lock, which the beacon
		// callbacks also take when they write to it. The copy is then handled outside that lock.
		Map<BeaconTable, Integer> caught;
		synchronized (this.catchBeaconMap) {
			caught = new HashMap<>(this.catchBeaconMap);
			// The map is emptied on every tick, so a beacon is only handled if it was heard again
			// within the last one-second period. Each beacon keeps only its last RSSI for that period.
			this.catchBeaconMap.clear();
		}
		for (Map.Entry<BeaconTable, Integer> beaconMap : caught.entrySet()) {
			this.catchBeacon(beaconMap.getKey(), beaconMap.getValue());
		}
	}

	/** 開始 */
	private synchronized void startSearch() {
		// Start is skipped while already running, after clearAll has nulled facilityTable, when no
		// check-in type or spots are configured, or once the visitor has checked in.
		if (running)
			return;
		if (facilityTable == null)
		    return;

		if (StringUtil.isEmpty(this.facilityTable.getCheck_in_beacon_type()) || StringUtil.isEmpty(this.facilityTable.getCheck_in_spots()))
			return;

		// ビーコンリッスン中でないなら起動
		if (PreferenceUtil.getListeningFlg(this.getApplicationContext()))
			return;

		if ("iBeacon".equals(this.facilityTable.getCheck_in_beacon_type())) {
			// =========================================================
			// iBeacon
			// =========================================================
			if (this.mBeaconWatcher != null) {
				// The watcher exists only if initIBeacon has run; it is stopped but never released
				// by stopSearch, so a later start reuses it.
				this.mBeaconWatcher.startAll();
			}

		} else if ("BLUETUS".equals(this.facilityTable.getCheck_in_beacon_type())) {
			// =========================================================
			// BLUETUS系だったらこちら
			// =========================================================
			if(this.bluetusBleReceive == null) {
				this.initBluetusBeacon();
				return;
			}

			// The map is cleared before the timer starts so readings left over from an earlier run
			// are not handled. The first tick runs at once (delay 0) and then every 1000 ms.
			this.bluetusBleReceive.startLeScan();

			// 検出ビーコンを1秒ごとに処理する
			this.catchBeaconMap.clear();
			this.timer = new Timer(true);
			this.timerTask = new TimerTask() {
				@Override
				public void run() {
					catchBeaconTimerRun();
				}
			};
			this.timer.schedule(this.timerTask, 0, 1000);


		} else if ("FNETS".equals(this.facilityTable.getCheck_in_beacon_type())) {
			// =========================================================
			// FNETS系だったらこちら
			// =========================================================
			if (this.beaconetsReceiver == null)
				this.initFNETSBeacon();
			// 検出ビーコンを1秒ごとに処理する
			this.catchBeaconMap.clear();
			this.timer = new Timer(true);
			this.timerTask = new TimerTask() {
				@Override
				public void run() {
					catchBeaconTimerRun();
				}
			};
			this.timer.schedule(this.timerTask, 0, 1000);

			// The timer is scheduled before scanning starts, so no reading waits more than about
			// one period.
			this.beaconetsReceiver.startScanning();
		}
		// After the first start, onResume may restart scanning and initBluetusBeacon uses the
		// short delay.
		if (this.startBeaconFirst)
			this.startBeaconFirst = false;

		// Set last, so a call that returned early above leaves running false and can be made
		// again.
		this.running = true;
	}

	/** 停止 */
	private synchronized void stopSearch() {
		// Does nothing unless a start completed; facilityTable must still be set because it
		// decides which scanner to stop.
		if (!this.running)
			return;
	    if (this.facilityTable == null)
	    	return;

		if ("iBeacon".equals(this.facilityTable.getCheck_in_beacon_type())) {
			// =========================================================
			// iBeacon
			// =========================================================
			if (this.mBeaconWatcher != null) {
				this.mBeaconWatcher.stopAll();
			}
		} else if ("BLUETUS".equals(this.facilityTable.getCheck_in_beacon_type())) {
			// =========================================================
			// BLUETUS系だったらこちら
			// =========================================================
			if (this.timer != null) {
				// The task and the timer are both cancelled and nulled, so the next start builds
				// new ones. A tick already in progress may still call catchBeacon, but that method
				// synchronizes on this activity and, once this method has set running to false,
				// returns at once.
				this.timerTask.cancel();
				this.timer.cancel();
				this.timerTask = null;
				this.timer = null;
			}
			if (this.bluetusBleReceive != null) {
				// The receivers are released and nulled, so the next start creates new ones
				// through the init*Beacon methods.
				this.bluetusBleReceive.stopLeScan();
				this.bluetusBleReceive.releaseBleReceive();
				this.bluetusBleReceive = null;
			}
		} else if ("FNETS".equals(this.facilityTable.getCheck_in_beacon_type())) {
			// =========================================================
			// FNETS系だったらこちら
			// =========================================================
			if (this.timer != null) {
				this.timerTask.cancel();
				this.timer.cancel();
				this.timerTask = null;
				this.timer = null;
			}
			if (this.beaconetsReceiver != null) {
				this.beaconetsReceiver.stopScanning();
				this.beaconetsReceiver.release(this.getApplicationContext());
				this.beaconetsReceiver = null;
			}
		}

		this.running = false;
	}


	/** 検索中フラグ */
	private boolean running = false;

	/** チェックイン */
	private synchronized void catchBeacon(final BeaconTable beacon, final int diff) {
	    //---------------
	    // スキップフラグ
	    //---------------
	    if (!this.running)
	    	return;

		// The beacon counts as in range when any of its spots has beacon_range_for_android <=
		// diff. Example: spots with ranges -80 and -70 and a reading of -75 match on -80 <= -75.
		List<SpotTable> spotsTable = this.spotBeaconMap.get(beacon);
		boolean flgDetect = false;
		for (SpotTable spotTable : spotsTable) {
			if (spotTable.getBeacon_range_for_android() <= diff) {
				flgDetect = true;
				break;
			}
		}
		// Scanning is stopped and the flag is set before any network call, so later ticks or
		// callbacks return early and check-in happens once.
		if (flgDetect) {
		    // ビーコン停止
			this.stopSearch();

			// ビーコンリッスン済みフラグを立てる
			PreferenceUtil.setListeningFlg(this.getApplicationContext(), true);

			//--------------------------------------------
			// コンタクト履歴を追加
			//--------------------------------------------
			ContactHistory contactHistory = new ContactHistory();
			// コンタクト方法を設定する
			contactHistory.setContactMethodClassCd("0009");
			// コンタクト履歴データをセットする
			contactHistory.setBeaconId(String.valueOf(beacon.getBeacon_id()));
			// The contact history carries the beacon id and the RSSI that triggered check-in; the
			// response is ignored.
			contactHistory.setRssi(diff);
			// チェックイン
            contactHistory.setContactClassCd(Const.CONTACT_CLASS_CD_CHECKIN);
            // コンタクト履歴を追加する
            RKZClient.getInstance().addContactHistory(
            		PreferenceUtil.getRegistUserAccessToken(this.getApplicationContext()),
            		contactHistory,
            		new OnAddContactHistoryListener() {
						@Override
						public void onAddContactHistory(RKZResponseStatus response) {
						}
					});

            //----------------------------------
            // チェックインの有効期限を設定する
            //----------------------------------
            if (this.facilityTable.getCheck_in_expiration_time() != null) {
    			// システム日付を取得
    			RKZClient.getInstance().getSystemDate(new OnGetSystemDateListener() {
    				@Override
    				public void onGetSystemDateListener(Calendar utc, RKZResponseStatus rkzResponseStatus) {
    					if (!rkzResponseStatus.isSuccess()) {
    						utc = Calendar.getInstance();
    					}

                        //----------------------------------
                        // チェックインの有効期限を設定する
                        //----------------------------------
                        utc.add(Calendar.MINUTE, MainActivity.this.facilityTable.getCheck_in_expiration_time());

		                PreferenceUtil.setCheckInExpirationTime(MainActivity.this.getApplicationContext(), utc.getTimeInMillis());
    				}
    			});
            }

			// The dialog is posted through HANDLER because catchBeacon can run on the timer thread
			// or a scanner thread. doCheckin runs on OK, or at once when the message body is
			// empty.
			this.HANDLER.post(new Runnable() {
				@Override
				public void run() {
					// チェックイン
					MessageTable messageTable;
					if (StringUtil.isEmpty(MainActivity.this.facilityTable.getWork_beacon_type())) {
						messageTable = MessageDAO.selectByCode(MainActivity.this.getApplicationContext(), "0002");
					} else {
						messageTable = MessageDAO.selectByCode(MainActivity.this.getApplicationContext(), "0005");
					}
					if (!StringUtil.isEmpty(messageTable.getBody())) {
						final String body = DataConvertUtil.decodeHtmlEntity(messageTable.getBody());
						new MyAlertDialog().showAlertDialog(MainActivity.this,
								 messageTable.getTitle(),
								 body,
								 MainActivity.this.getString(R.string.ok),
								 null,
								 new Runnable() {
									@Override
									public void run() {
										MainActivity.this.doCheckin();
									}
								},
								null);
					} else {
						// OK押下時処理
						MainActivity.this.doCheckin();
					}
				}
			});
		}
	}

	/** チェックイン後の処理 */
	private void doCheckin() {
		// アイテム一覧を更新する
		if (this.mTabhost.getCurrentTab() == this.workTabIndex
				&& ((this.facilityTable.getGps_enable_type() != null && this.facilityTable.getGps_enable_type() != 0)  || !StringUtil.isEmpty(this.facilityTable.getWork_beacon_type()) && this.beaconList.size() != 0)) {
			if (this.getSupportFragmentManager().findFragmentByTag(this.workTabName) instanceof WorksFragment)
				((WorksFragment) this.getSupportFragmentManager().findFragmentByTag(this.workTabName)).resetView();
		}

		// 展示品マップを更新する
		if (this.mTabhost.getCurrentTab() == this.workGoogleMapTabIndex
				&& this.facilityTable.getGps_enable_type() != null
				&& this.facilityTable.getGps_enable_type() == Const.GPS_ENABLE_TYPE_USE
				&& this.getSupportFragmentManager().findFragmentByTag(this.workGoogleMapTabName) instanceof WorksGoogleMapFragment) {
			WorksGoogleMapFragment weFragment = (WorksGoogleMapFragment) this.getSupportFragmentManager().findFragmentByTag(this.workGoogleMapTabName);
			// GPS関係のthreadをキャンセル
			weFragment.stopObservation();
			weFragment.setupDatas();
			weFragment.setMapData();
			this.HANDLER.postDelayed(() -> weFragment.initBeaconGPS(true), 500);
		}

		//==============================
		// 先に音声認識の許諾の確認
		//==============================
		this.requestPermissionRec();

		//==============================
		// 音声認識サービス起動
		//==============================
		this.startListeningService();
	}


	/**
	 * Drawer actions below open their screens with EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY set to true so
	 * each target knows it came from the main screen.
	 */
	@OnClick(R.id.close_icon)
	void onClickClose() {
		this.mDrawer.closeDrawers();
	}

	@OnClick(R.id.questionnaire)
	void onClickQuestionnaire() {
		Intent intent = new Intent(this.getApplicationContext(), QuestionnaireActivity.class);
		intent.putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
		this.startActivity(intent);
	}

	@OnClick(R.id.select_language)
	void onClickSelectLanguage() {
		Intent intent = new Intent(this.getApplicationContext(), SelectLanguageActivity.class);
		intent.putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
		this.startActivity(intent);
	}

	@OnClick(R.id.collective_download)
	void onClickCollectiveDownload() {
		Intent intent = new Intent(this.getApplicationContext(), DownloadActivity.class);
		intent.putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
		this.startActivity(intent);
	}

	@OnClick(R.id.select_group_area)
	void onClickSelectGroup() {
		// The listener is attached on the first click rather than at setup, so populating the
		// spinner and any onResume restore done before that click do not trigger a refresh;
		// performClick opens the spinner's dropdown.
		this.groupSpinner.setOnItemSelectedListener(this.spinnerSelectedListener);
		this.groupSpinner.performClick();
	}

	@OnClick(R.id.recognition_area)
	void onClickRecognition() {
		// Recognition needs phone state and both storage permissions; if any is missing they are
		// requested together, and the answer is checked again in onRequestPermissionsResult.
		if (this.checkFeatureExtractionPermissions()) {
			this.doRecognition();
		} else {
			// Permissionがない場合は許可を取得
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE},
					PERMISSION_REQUEST_FEATURE_EXTRACTION);
		}
	}

	/**
	 * All three permissions must be granted; the first one missing ends the check.
	 */
	private boolean checkFeatureExtractionPermissions() {
		// Permissionチェック READ_PHONE_STATE
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		// Permissionチェック READ_EXTERNAL_STORAGE
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		// Permissionチェック WRITE_EXTERNAL_STORAGE
		return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	private void doRecognition() {
		//ファイルのファイル名を指定し登録＆ストレージのURIを返す
		String fileName = System.currentTimeMillis() + ".jpg";
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		this.mImageUri = this.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// カメラ起動用のインテントを作成
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.mImageUri);

		// インテント実行
		this.startActivityForResult(intent, REQUEST_ENABLE_CAMERA);
	}

	/**
	 * Filled by doRecognition and read by getBitmapForUri when the camera result arrives.
	 */
	private Uri mImageUri;

	private Bitmap getBitmapForUri(Uri uri) {
		Bitmap bitmap = null;
		// The first pass reads only the size and its stream is then closed, so the image is opened
		// a second time. Both passes open mImageUri. An I/O failure is printed and null is
		// returned, and the caller then skips recognition.
		try {
			InputStream is = this.getApplicationContext().getContentResolver().openInputStream(this.mImageUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new BufferedInputStream(is), null, options);
			is.close();

			is = this.getContentResolver().openInputStream(this.mImageUri);

			// Sizes are measured in thousands of pixels. Downsampling happens only when both sides
			// are over 2000 px: the sample size is the smallest power of two, at least 2, that is
			// not below the larger rank rounded down. Example: 4032x3024 gives ranks 4.032 and
			// 3.024, maxRank 4, and p goes 2 then 4, so the image decodes at about 1008x756;
			// 3000x1500 is decoded at full size.
			float[] rank = new float[] { options.outWidth / 1000f, options.outHeight / 1000f };
			if ((rank[0] > 2) && (rank[1] > 2)) {
				BitmapFactory.Options options2 = new BitmapFactory.Options();
				int maxRank = (int) Math.floor(rank[0] > rank[1] ? rank[0] : rank[1]);
				int p = 2;
				while (p < maxRank) {
					p = p * 2;
				}
				options2.inSampleSize = p;
				bitmap = BitmapFactory.decodeStream(is, null, options2);
			} else {
				bitmap = BitmapFactory.decodeStream(is);
			}
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	private void goWorksDetailForFeatureExtraction(final Bitmap bitmap) {
		try {

			// The drawer is closed and the spinner shown before the request, and every result path
			// below hides the spinner again.
			this.mDrawer.closeDrawers();

			this.mProgressBar.setVisibility(View.VISIBLE);

			String appId = this.getApplicationContext().getString(R.string.feature_recognition_app_id);
			String tenantId = this.getApplicationContext().getString(R.string.feature_recognition_tenant_id);
			TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			// Permissionチェック READ_PHONE_STATE
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			String deviceId;
			// On Android O and later getImei is used; below that getDeviceId. Build.SERIAL is the
			// fallback when either returns null.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				deviceId = tm.getImei();
			} else {
				deviceId = tm.getDeviceId();
			}
			if (deviceId == null) {
				deviceId = Build.SERIAL;
			}
			FeatureExtractionAPIClient featureExtractionAPIClient = FeatureExtractionAPIClient.get();
			byte[] byteArray = ImageUtil.bitmapToByteArray(bitmap, Bitmap.CompressFormat.JPEG);
			SearchImageRequest request = new SearchImageRequest(appId, tenantId, deviceId, bitmap.getWidth(), bitmap.getHeight(), byteArray);

			// The photo is sent as JPEG bytes with its width and height. A single URL opens in a
			// browser; several results go to SelectExhibitActivity through a static setter. With
			// no URLs, the returned exhibit code opens WorksDetailActivity with autoplay and
			// exit-at-end set, or the error dialog when the code is unknown.
			featureExtractionAPIClient.searchImageAsync(request)
					.done(response -> {
							Map<String, String> urlMap = response.getUrlMap();

							if (!urlMap.isEmpty()){

								List<String> keyList = new ArrayList<>();
								keyList.addAll(urlMap.keySet());

								if (keyList.size() == 1) {
									this.mProgressBar.setVisibility(View.GONE);

									Uri uri = Uri.parse(urlMap.get(keyList.get(0)));
									Intent viewIntent = new Intent("android.intent.action.VIEW");
									viewIntent.setDataAndType(uri, "text/html");
									viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
									this.startActivity(viewIntent);
								} else {
									this.mProgressBar.setVisibility(View.GONE);
									Intent videoIntent = new Intent(this.getApplicationContext(), SelectExhibitActivity.class);
									SelectExhibitActivity.setNecResultList(response.getResults());
									this.startActivity(videoIntent);
								}
							} else {
								ExhibitTable exhibitTable = ExhibitDAO.selectByCode(this.getApplicationContext(), response.getExhibitCode());
								if (null == exhibitTable) {
									this.showAlertDialogRecognition();
									return;
								} else {
									Intent intent = new Intent(this.getApplicationContext(), WorksDetailActivity.class);
									WorksDetailActivity.setExhibitTable(exhibitTable);
									WorksDetailActivity.audioAutoPlayFlg = true;
									// 楽曲を聴き終えたら画面から抜ける
									WorksDetailActivity.soundEndExitFlg = true;

									MainActivity.getInstance().startActivity(intent);
									this.mProgressBar.setVisibility(View.GONE);
								}
							}
					}).fail(re -> {
						re.printStackTrace();
						this.showAlertDialogRecognition();
					});
		} catch (Exception e) {
			this.showAlertDialogRecognition();
		}
	}

	/** エラーダイアログを表示 */
	public void showAlertDialogRecognition() {
		// 該当する作品がありません。
		MessageTable messageTable = MessageDAO.selectByCode(this.getApplicationContext(), "0017");
		String body = this.getString(R.string.MSG_019);
		String title = "";
		if (messageTable != null) {
			body = (messageTable.getBody());
			title = (messageTable.getTitle());
		}
		new MyAlertDialog().showAlertDialog(this,
				title,
				body,
				this.getString(R.string.ok),
				null,
				null,
				null);
		this.mProgressBar.setVisibility(View.GONE);
	}

	@OnClick(R.id.select_route_area)
	void onClickSelectRoute() {
		// Attached on the first click for the same reason as the group spinner.
		this.routeSpinner.setOnItemSelectedListener(this.spinnerRouteSelectedListener);
		this.routeSpinner.performClick();
	}

	@OnClick(R.id.reset_played_hist)
	void onClickResetPlayedHist() {
		// After confirmation all played-exhibit records are deleted and both static exhibit
		// selections are cleared. If the exhibit map is on screen its markers are redrawn after
		// 500 ms. Cancel does nothing.
		new MyAlertDialog().showAlertDialog(this, null
				, this.getString(R.string.MSG_014)
				, this.getString(R.string.ok)
				, this.getString(R.string.cancel), () -> {
							PlayedExhibitDAO.deleteAll(MainActivity.this.getApplicationContext());
							Toast.makeText(this,
									getString(R.string.MSG_015),
									Toast.LENGTH_SHORT).show();
							//--------------------------------------
							// 選択されていた展示品をリセット
							//--------------------------------------
							ObservationBaseFragment.setPlaiedExhibitCode(null);
							WorksDetailActivity.setKey_exhibit_code(null);
							// 展示品一覧マップを更新する
							if (this.mTabhost.getCurrentTab() == this.workGoogleMapTabIndex) {
								Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(MainActivity.this.workGoogleMapTabName);
								if (fragment instanceof WorksGoogleMapFragment) {
									WorksGoogleMapFragment weFragment = (WorksGoogleMapFragment)fragment;
									// 再表示のために少し間を空ける
									this.HANDLER.postDelayed(() -> weFragment.setMapData(), 500);
								}
							}
						}, () -> {});
	}

	@OnClick(R.id.read_qr_code)
	void onClickQrCode() {
		// Camera permission is always requested; the result callback opens the scanner once it is
		// granted, so this works whether or not the permission was given before.
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
	}

	/** QRCodeを開く */
	private void openQrCode() {
		// The scan uses QrCodeActivity as its capture screen, and the result returns to
		// onActivityResult under IntentIntegrator.REQUEST_CODE.
		IntentIntegrator intentIntegrator = new IntentIntegrator(this);
		intentIntegrator.setCaptureActivity(QrCodeActivity.class);

		intentIntegrator.initiateScan();
	}

	@OnClick(R.id.terms)
	void onClickTerms() {
		Intent intent = new Intent(this.getApplicationContext(), TermsActivity.class);
		intent.putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
		this.startActivity(intent);
	}

	@OnClick(R.id.license)
	void onClickLicense() {
		Intent intent = new Intent(this.getApplicationContext(), LicenseActivity.class);
		intent.putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
		this.startActivity(intent);
	}

	/**
	 * Ten taps on the version label within a sliding 10-second window toggle debug mode.
	 */
	private final static int DEBUG_MDOE_CHECK_COUNT = 10;
	private final static int DEBUG_MDOE_CHECK_EXPIRATION_MILLISECONDS = 10_000;
	private int debufModeCount = 0;
	private List<Runnable> debugModeRunnableList = new ArrayList<>();
	/**
	 * 指定した回数分、10秒以内にバージョンTextViewがタップされたらデバッグモードのオンオフを切り替える
	 */
	@OnClick(R.id.version)
	synchronized void onClickVersion() {
		// Each tap below the threshold schedules a decrement 10 s later, so a tap stops counting
		// once it is older than that. Example: one tap, its decrement after 10 s, then nine quick
		// taps give 9, not 10. On the tenth tap the mode flips ("0009" on, "0010" off), every
		// pending decrement is removed and the count resets.
		this.debufModeCount++;
		if (DEBUG_MDOE_CHECK_COUNT <= this.debufModeCount) {
			Musenavi musenavi = (Musenavi) getApplication();
			//------------------
			// デバッグモード切替
			//------------------
			if (musenavi.isDebugModeFlg()) {
				musenavi.setDebugModeFlg(false);
				Toast.makeText(this,
						DataConvertUtil.decodeHtmlEntity(MessageDAO.selectByCode(getApplicationContext(), "0010").getBody()),
								Toast.LENGTH_SHORT).show();
			} else {
				musenavi.setDebugModeFlg(true);
				Toast.makeText(this,
						DataConvertUtil.decodeHtmlEntity(MessageDAO.selectByCode(getApplicationContext(), "0009").getBody()),
								Toast.LENGTH_SHORT).show();
			}
			//----------------------
			// カウント処理リセット
			//----------------------
			for (Runnable runnable : this.debugModeRunnableList) {
				this.HANDLER.removeCallbacks(runnable);   // カウント処理停止
			}
			this.debugModeRunnableList.clear();
			this.debufModeCount = 0;
		} else {
			//----------------------------------
			// 時間経過したらカウントを減らす処理
			//----------------------------------
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (MainActivity.this.debufModeCount > 0) {
						MainActivity.this.debufModeCount--;
					}
					// The runnable removes itself from the list so the list only holds decrements
					// still pending.
					MainActivity.this.debugModeRunnableList.remove(this);
				}
			};
			this.HANDLER.postDelayed(runnable, DEBUG_MDOE_CHECK_EXPIRATION_MILLISECONDS);
			this.debugModeRunnableList.add(runnable);
		}
	}

	/**
	 * ツールバーとタブの有効、無効を切り替える
	 */
	public void setEnabled(boolean blEnabled) {

		//------------
		// ツールバー
		//------------
		this.mToolBar.setEnabled(blEnabled);

		//------------
		// タブ
		//------------
		this.mTabhost.setEnabled(blEnabled);
	}

	@Override
	protected void onDestroy() {
		// The voice service is stopped and the Application's system date cleared, so the next
		// onResume fetches it again.
		super.onDestroy();
		//----------------
		// 音声認識サービス停止
		//----------------
		this.stopService(new Intent(this.getApplicationContext(), ListeningService.class));

		// アプリ内に保持しているシステム日時をクリアする
		((Musenavi)this.getApplication()).setSystemDate(null);
		this.clearAll();
	}

	@Override
	public void finish() {
		// The static slot is released only if it still points here. clearAll can run twice, from
		// finish and then from onDestroy; the second time stopSearch returns at its first checks
		// because running is already false.
		super.finish();
		if (instance == this)
			instance = null;
		this.clearAll();
	}

	/**
	 * stopSearch must run before facilityTable is nulled, since it reads the check-in type to pick
	 * the scanner to release. The news badge callbacks check isActive and isFinishing before they
	 * touch the tab views that are dropped here.
	 */
	private void clearAll() {
		this.mMapTabItemView = null;
		this.beaconList.clear();
		this.spotBeaconMap.clear();

		this.stopSearch();
		this.facilityTable = null;
		// 自身をインスタンスから破棄
		if (instance == this) {
			// instance may already point at a newer activity here. If so, it is left alone.
			if (!instance.isFinishing())
				instance.finish();
			instance = null;
		}
	}

	/**
	 * タブ既読バッジメソッド
	 */
	private void updateUnreadNewsBadge() {

		//---------------------
		// タブリストに存在するか？
		//---------------------
		String[] tabList = this.getResources().getStringArray(R.array.tab_list);
		// The news lists are fetched only when tab_list contains the news entry.
		boolean isTabExist = false;
		if (tabList != null && tabList.length > 0) {
			for (int i = 0; i < tabList.length; i++) {
				//お知らせ
				if (tabList[i].equals(Const.TAB_LIST.NEWS_TAB.getString())) {
					isTabExist = true;
				}
			}
		}
		//---------------------
		// タブリストに存在しないなら処理は行わない
		//---------------------
		if (!isTabExist)
			return;

        // コンテンツ取得
        RKZClient.getInstance().getReleasedNewsList(
        		null
        		, null
        		, null
        		, new OnGetReleasedNewsListListener() {
							@Override
							public void onGetReleasedNewsListListener(List<News> newsList,
																	  RKZResponseStatus rkzResponseStatus) {
								// Activity終了時処理
								if (!MainActivity.this.isActive || MainActivity.this.isFinishing()) {
									return;
								}

								// 通信失敗時処理
								if (!rkzResponseStatus.isSuccess()) {
									return;
								}

								// 既読状態取得
								MainActivity.this.getNewsReadHistory(newsList);
							}
						});

	}

	/**
	 * 既読お知らせリスト取得
	 * @param newsList
	 */
	private void getNewsReadHistory(final List<News> newsList) {

		// 既読状態取得
        RKZClient.getInstance().getNewsReadHistoryList(
        		PreferenceUtil.getRegistUserAccessToken(this.getApplicationContext())
        		, new OnGetNewsReadHistoryListListener() {
					@Override
					public void onGetNewsReadHistoryList(List<NewsReadHistory> newsReadHistoryList, RKZResponseStatus rkzResponseStatus) {

						// Activity終了時処理
						if (!MainActivity.this.isActive || MainActivity.this.isFinishing()) {
							return;
						}

						// 通信失敗時処理
						if (!rkzResponseStatus.isSuccess()) {
							return;
						}

						NewsAndReadHistory newsAndReadHistory;
						int unread = 0;
						for (News news : newsList) {
							newsAndReadHistory = new NewsAndReadHistory();
							newsAndReadHistory.setNews(news);

							for (NewsReadHistory history : newsReadHistoryList) {
								if (history.getNewsId().equals(news.getNewsId())) {
									newsAndReadHistory.setReadHistory(history);
								}
							}

							if (newsAndReadHistory.getReadHistory() == null || !newsAndReadHistory.getReadHistory().isReadFlg().booleanValue()) {
								unread++;
							}
						}
						final int unreadCount = unread;

						// The badge is set through HANDLER, and the activity's state is checked
						// again because it may have finished while the request was running.
						MainActivity.this.HANDLER.post(new Runnable() {
							@Override
							public void run() {
								// Activity終了時処理
								if (!MainActivity.this.isActive || MainActivity.this.isFinishing()) {
									return;
								}
								MainActivity.this.setNewsBadgeValue(unreadCount);
							}
						});
					}
				});
	}

	/**
	 * バッジの値表示
	 * @param badgeCount
	 */
	public void setNewsBadgeValue(int badgeCount) {

		// お知らせタブにバッジを表示
    	TextView textView = (TextView) this.mMapTabItemView.get(this.newsTabName).findViewById(R.id.badge);
    	// More than 9 shows "9+", 1 to 9 shows the number, and 0 or less hides the badge. Example:
    	// 12 shows "9+". The view is the news tab indicator stored under newsTabName.
    	if (9 < badgeCount) {
    		textView.setText("9+");
    		textView.setVisibility(View.VISIBLE);
    	} else {
    		if (badgeCount > 0) {
    			textView.setText(Integer.toString(badgeCount));
    			textView.setVisibility(View.VISIBLE);
    		} else {
    			textView.setVisibility(View.GONE);
    		}
    	}
	}

	/**
	 * リソースID名を指定することでそのリソースを参照できる
	 * リソースIDが存在しない場合参照できない場合はFontAwesomeを使用する。
	 */
	private void checkResourceId() {
		// For each drawer item, getIdentifier returns 0 when the named drawable is missing, and
		// getDrawable then throws Resources.NotFoundException; the catch shows the FontAwesome
		// icon instead of the image. Each item is tried on its own, so one missing drawable does
		// not affect the others.
		try {
			int resourceId = this.getResources().getIdentifier("close", "drawable", this.getPackageName());
			Drawable drawable = ResourcesCompat.getDrawable(this.getResources(),resourceId,null);
			this.closeIcon.setVisibility(View.GONE);
			this.closeIconImage.setVisibility(View.VISIBLE);
			this.closeIconImage.setImageDrawable(drawable);
		}catch (Exception e ) {
			this.closeIcon.setVisibility(View.VISIBLE);
			this.closeIconImage.setVisibility(View.GONE);
		}
		try {
			int resourceId = this.getResources().getIdentifier("questionnaire", "drawable", this.getPackageName());
			Drawable drawable = ResourcesCompat.getDrawable(this.getResources(),resourceId,null);
			this.questionnaireIcon.setVisibility(View.GONE);
			this.questionnaireIconImage.setVisibility(View.VISIBLE);
			this.questionnaireIconImage.setImageDrawable(drawable);
		}catch (Exception e ) {
			this.questionnaireIcon.setVisibility(View.VISIBLE);
			this.questionnaireIconImage.setVisibility(View.GONE);
		}
		try {
			int resourceId = this.getResources().getIdentifier("select_language", "drawable", this.getPackageName());
			Drawable drawable = ResourcesCompat.getDrawable(this.getResources(),resourceId,null);
			this.selectLanguageIcon.setVisibility(View.GONE);
			this.selectLanguageIconImage.setVisibility(View.VISIBLE);
			this.selectLanguageIconImage.setImageDrawable(drawable);
		}catch (Exception e ) {
			this.selectLanguageIcon.setVisibility(View.VISIBLE);
			this.selectLanguageIconImage.setVisibility(View.GONE);
		}
		try {
			int resourceId = this.getResources().getIdentifier("collective_download", "drawable", this.getPackageName());
			Drawable drawable = ResourcesCompat.getDrawable(this.getResources(),resourceId,null);
			this.collectiveDownloadIcon.setVisibility(View.GONE);
			this.collectiveDownloadIconImage.setVisibility(View.VISIBLE);
			this.collectiveDownloadIconImage.setImageDrawable(drawable);
		}catch (Exception e ) {
			this.collectiveDownloadIcon.setVisibility(View.VISIBLE);
			this.collectiveDownloadIconImage.setVisibility(View.GONE);
		}
		try {
			int resourceId = this.getResources().getIdentifier("reset_played_hist", "drawable", this.getPackageName());
			Drawable drawable = ResourcesCompat.getDrawable(this.getResources(),resourceId,null);
			this.reset_played_hist_icon.setVisibility(View.GONE);
			this.reset_played_hist_icon_image.setVisibility(View.VISIBLE);
			this.reset_played_hist_icon_image.setImageDrawable(drawable);
		}catch (Exception e ) {
			this.reset_played_hist_icon.setVisibility(View.VISIBLE);
			this.reset_played_hist_icon_image.setVisibility(View.GONE);
		}
		try {
			int resourceId = this.getResources().getIdentifier("read_qr_code", "drawable", this.getPackageName());
			Drawable drawable = ResourcesCompat.getDrawable(this.getResources(),resourceId,null);
			this.read_qr_code_icon.setVisibility(View.GONE);
			this.read_qr_code_icon_image.setVisibility(View.VISIBLE);
			this.read_qr_code_icon_image.setImageDrawable(drawable);
		}catch (Exception e ) {
			this.read_qr_code_icon.setVisibility(View.VISIBLE);
			this.read_qr_code_icon_image.setVisibility(View.GONE);
		}
		try {
			int resourceId = this.getResources().getIdentifier("terms", "drawable", this.getPackageName());
			Drawable drawable = ResourcesCompat.getDrawable(this.getResources(),resourceId,null);
			this.termsIcon.setVisibility(View.GONE);
			this.termsIconImage.setVisibility(View.VISIBLE);
			this.termsIconImage.setImageDrawable(drawable);
		}catch (Exception e ) {
			this.termsIcon.setVisibility(View.VISIBLE);
			this.termsIconImage.setVisibility(View.GONE);
		}
		try {
			int resourceId = this.getResources().getIdentifier("license", "drawable", this.getPackageName());
			Drawable drawable = ResourcesCompat.getDrawable(this.getResources(),resourceId,null);
			this.licenseIcon.setVisibility(View.GONE);
			this.licenseIconImage.setVisibility(View.VISIBLE);
			this.licenseIconImage.setImageDrawable(drawable);
		}catch (Exception e ) {
			this.licenseIcon.setVisibility(View.VISIBLE);
			this.licenseIconImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Icon pairs for the drawer items: the FontAwesome glyph and the image view, one of which
	 * checkResourceId hides.
	 */
	@BindView(R.id.close_icon)
	FontAwesomeText closeIcon;
	@BindView(R.id.close_icon_image)
	ImageView closeIconImage;
	@BindView(R.id.questionnaire_icon)
	FontAwesomeText questionnaireIcon;
	@BindView(R.id.questionnaire_icon_image)
	ImageView questionnaireIconImage;
	@BindView(R.id.select_language_icon)
	FontAwesomeText selectLanguageIcon;
	@BindView(R.id.select_language_icon_image)
	ImageView selectLanguageIconImage;
	@BindView(R.id.collective_download_icon)
	FontAwesomeText collectiveDownloadIcon;
	@BindView(R.id.collective_download_icon_image)
	ImageView collectiveDownloadIconImage;
	@BindView(R.id.reset_played_hist_icon)
	FontAwesomeText reset_played_hist_icon;
	@BindView(R.id.reset_played_hist_icon_image)
	ImageView reset_played_hist_icon_image;
	@BindView(R.id.read_qr_code_icon)
	FontAwesomeText read_qr_code_icon;
	@BindView(R.id.read_qr_code_icon_image)
	ImageView read_qr_code_icon_image;
	@BindView(R.id.terms_icon)
	FontAwesomeText termsIcon;
	@BindView(R.id.terms_icon_image)
	ImageView termsIconImage;
	@BindView(R.id.license_icon)
	FontAwesomeText licenseIcon;
	@BindView(R.id.license_icon_image)
	ImageView licenseIconImage;
	/**
	 * Containers that hideDrawerMenuIfDisabled can remove from the drawer.
	 */
	@BindView(R.id.questionnaire)
	RelativeLayout questionnaireContainer;
	@BindView(R.id.reset_played_hist)
	RelativeLayout reset_played_histContainer;
	@BindView(R.id.read_qr_code)
	RelativeLayout read_qr_codeContainer;

	/**
	 * ドロワーメニュー非表示処理
	 */
	private void hideDrawerMenuIfDisabled() {
		// The questionnaire is hidden by a resource flag; reset-played-history is hidden under the
		// same exhibit-map flag that drops the exhibit map tab; QR reading is hidden when
		// qr_code_hearing_limit is null or 0.
		if(this.getResources().getBoolean(R.bool.profile_registration_disabled)) {
			this.questionnaireContainer.setVisibility(View.GONE);
		}
		if (this.facilityTable.getExhibit_google_map_flg() == null
				|| this.facilityTable.getExhibit_google_map_flg() == Const.FLG_OFF) {
			this.reset_played_histContainer.setVisibility(View.GONE);
		}
		if (this.facilityTable.getQr_code_hearing_limit() == null
				|| this.facilityTable.getQr_code_hearing_limit() == 0) {
			this.read_qr_codeContainer.setVisibility(View.GONE);
		}
	}

	/** GPS案内 */
	private void alertGpsMessage() {
		// GPSの状態確認
		LocationManager mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// When the GPS provider is off, message "0014" is shown with its HTML entities decoded; a
		// missing message shows nothing.
		if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			MessageTable messageTable = MessageDAO.selectByCode(this.getApplicationContext(), "0014");
			if (messageTable != null) {
				final String body = DataConvertUtil.decodeHtmlEntity(messageTable.getBody());
				new MyAlertDialog().showAlertDialog(this,
						 messageTable.getTitle(),
						 body,
						 this.getString(R.string.ok),
						 null,
						 null,
						null);
			}
		}
	}

	/******************************************************************************
	 *
	 *
	 *
	 *
	 *
	 * Spinner
	 *
	 *
	 *
	 *
	 *
	 ******************************************************************************/
	private AdapterView.OnItemSelectedListener spinnerSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

			// Position 0 clears the stored group; any other position stores the code at
			// groupTableList index position - 1. Example: position 2 stores groupTableList.get(1).
			// Nothing is refreshed when the choice equals the stored one, including "no selection"
			// chosen twice.
			final String prevGroupId = PreferenceUtil.getGroupId(MainActivity.this.getApplicationContext());
			String groupName;
			String groupCode;
			if (position == 0) {
				groupName = null;
				groupCode = null;
				MainActivity.this.selectGroupText.setText(MainActivity.this.getString(R.string.main_navigation_drawer_select_group));
				PreferenceUtil.setGroupId(MainActivity.this.getApplicationContext(), null);
			} else {
				groupName = (String) MainActivity.this.groupSpinner.getAdapter().getItem(position);
				groupCode = MainActivity.this.groupTableList.get(position - 1).getCode();
				MainActivity.this.selectGroupText.setText(groupName);
				PreferenceUtil.setGroupId(MainActivity.this.getApplicationContext(), groupCode);
			}

			//--------------------------------------------
			// 「選択なし」を選択していたときに、「選択なし」を選択してもFragment等のセットアップ処理を行わない
			//--------------------------------------------
			if (prevGroupId == null && groupCode == null)
				return;
			if (prevGroupId != null && prevGroupId.equals(groupCode))
				return;

			// 作品一覧を更新する
			ObservationBaseFragment.setPlaiedExhibitCode(null);
			// The fragment to refresh is the works list, either directly or inside
			// CategoryParentFragment, or the exhibit map, depending on the current tab; other tabs
			// change only the preference.
			ObservationBaseFragment observationBaseFragment = null;
			if (MainActivity.this.mTabhost.getCurrentTab() == MainActivity.this.workTabIndex) {
				Fragment fragment = MainActivity.this.getSupportFragmentManager().findFragmentByTag(MainActivity.this.workTabName);
				if (fragment instanceof WorksFragment) {
					observationBaseFragment = (WorksFragment)fragment;
				} else if (fragment instanceof CategoryParentFragment) {
					observationBaseFragment = ((CategoryParentFragment) fragment).getWorksFragment();
				}
			} else if (MainActivity.this.mTabhost.getCurrentTab() == MainActivity.this.workGoogleMapTabIndex) {
				// 展示品一覧マップを更新する
				Fragment fragment = MainActivity.this.getSupportFragmentManager().findFragmentByTag(MainActivity.this.workGoogleMapTabName);
				if (fragment instanceof WorksGoogleMapFragment) {
					observationBaseFragment = (WorksGoogleMapFragment)fragment;
				}
			}
			if (observationBaseFragment != null) {
				// GPS関係のthreadをキャンセル
				observationBaseFragment.stopObservation();
				observationBaseFragment.setupDatas();
				// 少し間を空けてから監視を再開する
				ObservationBaseFragment finalObservationFragment = observationBaseFragment;
				// Observation is stopped and the data reloaded before it restarts 500 ms later
				// with initBeaconGPS(true).
				MainActivity.this.HANDLER.postDelayed(() -> finalObservationFragment.initBeaconGPS(true), 500);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Group area views; the area is hidden in initNavigationDrawer when there are no groups.
	 */
	@BindView(R.id.select_group_area) RelativeLayout selectGroupArea;
	@BindView(R.id.select_group_text) TextView selectGroupText;
	@BindView(R.id.select_group_icon_image)
	ImageView selectGroupIconImage;
	@BindView(R.id.select_group_icon)
	FontAwesomeText selectGroupIcon;

	//==============================
	// ROUTE
	//==============================
	@BindView(R.id.route_spinner) Spinner routeSpinner;
	/**
	 * Routes from RouteDAO; route i appears at spinner position i + 1 behind the "no selection"
	 * entry.
	 */
	private List<RouteTable> routeTableList;
	@BindView(R.id.select_route_area) RelativeLayout selectRouteArea;
	@BindView(R.id.recognition_area) RelativeLayout recognitionArea;
	@BindView(R.id.select_route_text) TextView selectRouteText;
	@BindView(R.id.select_route_icon_image)
	ImageView selectRouteIconImage;
	@BindView(R.id.select_route_icon)
	FontAwesomeText selectRouteIcon;

	private AdapterView.OnItemSelectedListener spinnerRouteSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

			// Same selection and no-change rules as the group spinner. A real change also clears
			// every played-exhibit record and both static exhibit selections before the route is
			// applied to the on-screen works list or exhibit map.
			final String prevRouteId = PreferenceUtil.getRouteId(MainActivity.this.getApplicationContext());
			String routeName;
			String routeCode;
			if (position == 0) {
				routeName = null;
				routeCode = null;
				MainActivity.this.selectRouteText.setText(MainActivity.this.getString(R.string.main_navigation_drawer_select_route));
				PreferenceUtil.setRouteId(MainActivity.this.getApplicationContext(), null);
			} else {
				routeName = (String) MainActivity.this.routeSpinner.getAdapter().getItem(position);
				routeCode = MainActivity.this.routeTableList.get(position - 1).getCode();
				MainActivity.this.selectRouteText.setText(routeName);
				PreferenceUtil.setRouteId(MainActivity.this.getApplicationContext(), routeCode);
			}

			//--------------------------------------------
			// 「選択なし」を選択していたときに、「選択なし」を選択してもFragment等のセットアップ処理を行わない
			//--------------------------------------------
			if (prevRouteId == null && routeCode == null)
				return;
			if (prevRouteId != null && prevRouteId.equals(routeCode))
				return;

			//聴き終わり済みの展示品をクリアする
			ObservationBaseFragment.setPlaiedExhibitCode(null);
			WorksDetailActivity.setKey_exhibit_code(null);
			PlayedExhibitDAO.deleteAll(MainActivity.this.getApplicationContext());

			// 作品一覧を更新する
			if (MainActivity.this.mTabhost.getCurrentTab() == MainActivity.this.workTabIndex
					&& MainActivity.this.getSupportFragmentManager().findFragmentByTag(MainActivity.this.workTabName) instanceof ObservationBaseFragment) {

				ObservationBaseFragment worksFragment = (ObservationBaseFragment) MainActivity.this.getSupportFragmentManager().findFragmentByTag(MainActivity.this.workTabName);

				worksFragment.setRoute();

			}

			if (MainActivity.this.mTabhost.getCurrentTab() == MainActivity.this.workGoogleMapTabIndex
					&& MainActivity.this.getSupportFragmentManager().findFragmentByTag(workGoogleMapTabName) instanceof ObservationBaseFragment) {

				ObservationBaseFragment worksGoogleMapFragment = (ObservationBaseFragment) MainActivity.this.getSupportFragmentManager().findFragmentByTag(workGoogleMapTabName);

				worksGoogleMapFragment.setRoute();
				WorksGoogleMapFragment googleMapFragment = ((WorksGoogleMapFragment) MainActivity.this.getSupportFragmentManager().findFragmentByTag(workGoogleMapTabName));
				// The exhibit map takes the route first and redraws its markers after 500 ms.
				MainActivity.this.HANDLER.postDelayed(() -> googleMapFragment.setMapData(), 500);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};



    /**
     * タブクリック時の処理
     */
	private View.OnClickListener onClickTabListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Each tab view's tag is the tab tag given in createTabItem. A different tab moves the
			// selected tint and switches by tag. The current tab tapped again steps back: the map
			// tab's FloorMapParentFragment goes back a page, and the works tab's
			// CategoryParentFragment goes back a category.
			String currentTabName = MainActivity.this.mTabhost.getCurrentTabTag();

			if (!v.getTag().equals(currentTabName)) {
				ImageView tabIcon = (ImageView) MainActivity.this.mTabhost.getCurrentTabView().findViewById(R.id.tab_icon_image);
				tabIcon.setColorFilter(ContextCompat.getColor(MainActivity.this.getApplicationContext(), R.color.tabitem_foreground_normal));

				ImageView tabIconAfter = (ImageView) v.findViewById(R.id.tab_icon_image);
				tabIconAfter.setColorFilter(ContextCompat.getColor(MainActivity.this.getApplicationContext(), R.color.tabitem_foreground_selected));
				MainActivity.this.mTabhost.setCurrentTabByTag((String) v.getTag());
			} else {
				if (TAB_ITEM_ID_2.equals(currentTabName)
						|| Const.TAB_LIST.THEME_TAB.getString().equals(currentTabName)) {
					FloorMapParentFragment fmpFragment;
					Fragment fragment = MainActivity.this.getSupportFragmentManager().findFragmentByTag(themeMapTabName);
					if (fragment instanceof FloorMapParentFragment) {
						fmpFragment = (FloorMapParentFragment) fragment;
						fmpFragment.backPage();
					}
				} else if (TAB_ITEM_ID_3.equals(currentTabName)
						|| Const.TAB_LIST.WORK_TAB.getString().equals(currentTabName)) {
					CategoryParentFragment cpFragment;
					Fragment fragment = MainActivity.this.getSupportFragmentManager().findFragmentByTag(workTabName);
					if (fragment instanceof CategoryParentFragment) {
						cpFragment = (CategoryParentFragment) fragment;
						cpFragment.backCategoryFragment();
					}
				}
			}

		}
	};

	/******************************************************
	 * スワイプ処理対応
	 ******************************************************/

	private GestureDetector mGestureDetector;
	// flingと判断するフリック量の指定
	private static final int SWIPE_MIN_DISTANCE = 120;
	// flingと判断するフリック速度の指定
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	// flingと判断する広範囲の指定
	private static final int SWIPE_MAX_OFF_PATH = 250;

	/**
	 * A left-to-right fling steps back on the works tab (CategoryParentFragment) or the map tab
	 * (FloorMapParentFragment) and sets WorksFragment's swipe flag. Any exception is swallowed,
	 * and the method returns false in every case so the touch is not consumed.
	 */
	private final GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// ピッチの許容範囲を超えたら無視
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// 右から左へのフリック
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// 左から右へのフリック
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (MainActivity.this.mTabhost.getCurrentTab() == MainActivity.this.workTabIndex) {
						Fragment fragment = MainActivity.this.getSupportFragmentManager().findFragmentByTag(workTabName);
						if (fragment instanceof CategoryParentFragment) {
							CategoryParentFragment cpFragment = (CategoryParentFragment) fragment;
							cpFragment.backCategoryFragment();
							WorksFragment workFragment = (WorksFragment) cpFragment.getFragmentManager().getFragments().get(0);
							WorksFragment.setSwipeFlg(true);
							return false;
						}
					} else if (MainActivity.this.mTabhost.getCurrentTab() == MainActivity.this.themeMapTabIndex) {
						Fragment fragment = MainActivity.this.getSupportFragmentManager().findFragmentByTag(themeMapTabName);
						if (fragment instanceof FloorMapParentFragment) {
							FloorMapParentFragment fragmentMap = (FloorMapParentFragment) fragment;
							fragmentMap.backPage();
							WorksFragment workFragment = (WorksFragment) fragmentMap.getFragmentManager().getFragments().get(0);
							WorksFragment.setSwipeFlg(true);
							return false;
						}
					}
				}

			} catch (Exception e) {
				// doNothing
			}
			return false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the works or map tab holding a stepping parent fragment, Back first goes back one
		// level and finishes the activity only when there is nothing to go back to. Returning
		// false without calling super keeps the default Back handling from also running. Other
		// tabs use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.mTabhost.getCurrentTab() == this.workTabIndex) {
				Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(this.workTabName);
				if (fragment instanceof CategoryParentFragment) {
					// カテゴリを戻れなければ終了する
					if (((CategoryParentFragment) fragment).backCategoryFragment()) {
						return false;
					}
					this.finish();
					return false;
				}
			} else if (this.mTabhost.getCurrentTab() == this.themeMapTabIndex) {
				Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(this.themeMapTabName);
				if (fragment instanceof FloorMapParentFragment) {
					// ページを戻れなければ終了する
					if (((FloorMapParentFragment) fragment).backPage()) {
						return false;
					}
					this.finish();
					return false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// フリックされたかをチェックする
		this.mGestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}


	/** タブIDからタブのViewを取得する */
	@SuppressWarnings("unused")
	private View getTabViewByTabId(final String tabId) {
		// The stored indicator is found by identity among the tab widget's children, and the tab
		// view at that index is returned; an unknown tag throws IllegalArgumentException.
		View view = this.mMapTabItemView.get(tabId);
		View view2 = null;
        for(int index = 0; index < this.mTabhost.getTabWidget().getTabCount(); index++) {
        	if(this.mTabhost.getTabWidget().getChildAt(index) == view) {
        		view2 = this.mTabhost.getTabWidget().getChildTabViewAt(index);
        		break;
        	}
        }
        if(view2 == null)
        	throw new IllegalArgumentException("tabが見つかりませんでした。");
        return view2;
	}

	/**
	 * 音声認識サービス起動
	 */
	public void startListeningService() {

		//==========================
		// 対応前処理
		//==========================
		if (!PreferenceUtil.getListeningFlg(this.getApplicationContext()))
			return;
		// 対応判定
		if (this.facilityTable.getVoice_command_enable_flg() == null || this.facilityTable.getVoice_command_enable_flg() == Const.FLG_OFF) {
			return;
		}

		//========
		// 録音のパーミッションがなければ起動しない
		//========
		if(PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			return;
		}

		//=====================
		// 起動中なら一度停止する
		//=====================
		if (ServiceUtil.checkServiceRunning(this, ListeningService.class)) {
			this.stopService(new Intent(this.getApplicationContext(), ListeningService.class));
		}

		//=====================
		// 音声認識サービス起動
		//=====================
		this.startService(new Intent(this, ListeningService.class));

	}

	/** 音声認識のパーミッションが許可されていなければ要求する（結果はonRequestPermissionsResultで処理する） */
	private void requestPermissionRec() {

		//==========================
		// 対応前処理
		//==========================
		if (!PreferenceUtil.getListeningFlg(this.getApplicationContext()))
			return;
		// 対応判定
		if (this.facilityTable.getVoice_command_enable_flg() == null || this.facilityTable.getVoice_command_enable_flg() == Const.FLG_OFF) {
			return;
		}

		//==========================
		// パーミッション要求
		//==========================
		int permissionCheck = PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			String[] PERMISSIONS_STORAGE = {Manifest.permission.RECORD_AUDIO
			};
			ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, PERMISSION_REQUEST_RECORD_AUDIO);
		}
	}

	public WorksGoogleMapFragment getActiveWorksGoogleMapFragment() {

		// Returns null when no fragment is registered under the exhibit map tag or it is of
		// another type.
		Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(MainActivity.this.workGoogleMapTabName);
		if (fragment instanceof WorksGoogleMapFragment) {
			return (WorksGoogleMapFragment) fragment;
		}

		return null;
	}

	/**
	 * Pairs a news item with its matching read history while unread news is counted. equals and
	 * hashCode cover both fields, and canEqual keeps equals symmetric with subclasses.
	 */
	private class NewsAndReadHistory {
		public NewsAndReadHistory() {
		}

		protected boolean canEqual(final java.lang.Object other) {
			return other instanceof MainActivity.NewsAndReadHistory;
		}

		@Override
		public boolean equals(final java.lang.Object o) {
			if (o == this) return true;
			if (!(o instanceof MainActivity.NewsAndReadHistory)) return false;
			final MainActivity.NewsAndReadHistory other = (MainActivity.NewsAndReadHistory) o;
			if (!other.canEqual((java.lang.Object) this)) return false;
			final java.lang.Object this$news = this.getNews();
			final java.lang.Object other$news = other.getNews();
			if (this$news == null ? other$news != null : !this$news.equals(other$news)) return false;
			final java.lang.Object this$readHistory = this.getReadHistory();
			final java.lang.Object other$readHistory = other.getReadHistory();
			if (this$readHistory == null ? other$readHistory != null : !this$readHistory.equals(other$readHistory))
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			// Each field is folded in with prime 59, with 43 standing for null. Example: both
			// fields null gives (1 * 59 + 43) * 59 + 43 = 6061.
			final int PRIME = 59;
			int result = 1;
			final java.lang.Object $news = this.getNews();
			result = result * PRIME + ($news == null ? 43 : $news.hashCode());
			final java.lang.Object $readHistory = this.getReadHistory();
			result = result * PRIME + ($readHistory == null ? 43 : $readHistory.hashCode());
			return result;
		}

		public void setNews(final News news) {
			this.news = news;
		}

		public void setReadHistory(final NewsReadHistory readHistory) {
			this.readHistory = readHistory;
		}

		@Override
		public java.lang.String toString() {
			return "MainActivity.NewsAndReadHistory(news=" + this.getNews() + ", readHistory=" + this.getReadHistory() + ")";
		}

		private News news;
		private NewsReadHistory readHistory;

		public News getNews() {
			return this.news;
		}

		public NewsReadHistory getReadHistory() {
			return this.readHistory;
		}
	}

	/**
	 * RSSI-only updates are ignored; readings are taken from onReceiveBeaconData.
	 */
	@Override
	public void onUpdateBeaconRSSI(BeaconData beaconData) {

	}
}
