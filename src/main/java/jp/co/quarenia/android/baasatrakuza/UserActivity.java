/*
 * Runs a screen of four buttons against the shared RKZClient singleton. Three of them clear the
 * contents layout, send one asynchronous request and append a black TextView with the result once
 * the listener fires. The fourth opens UserWebView. onCreate wires all buttons first and then
 * starts client initialization, whose outcome appears only as a toast. Nothing here waits for
 * initialization, so a button can send a request before it has finished.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetUserListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRegistPushDeviceTokenListener;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;

/**
 * 顧客に関するアクティビティ.<br>
 */
public class UserActivity extends Activity {
    /** コンテンツレイアウト. */
    private LinearLayout contentsLayout;
    
    /** 顧客登録ボタン. */
    private Button registUserButton;
    /** 顧客情報取得ボタン. */
    private Button getUserButton;
    /** デバイストークン登録ボタン. */
    private Button registDeviceTokenButton;
    /** 顧客編集Viewを起動するボタン. */
    private Button editUserButton;
    
    /** RKZClientオブジェクト. */
    private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

    /**
     * Buttons are bound before initializeRKZClient runs, so they respond even while initialization
     * is still pending.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        contentsLayout = (LinearLayout)findViewById(R.id.contents);
        
        // 顧客登録ボタンの設定
        registUserButton = (Button)findViewById(R.id.user_regist);
        registUserButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Clears the output of the previous action before the request is sent. The new
                // result view is added later by registUser's callback, so the layout stays empty
                // until the response arrives.
                contentsLayout.removeAllViews();
                registUser();
            }
        });
        
        // 顧客情報取得ボタンの設定
        getUserButton = (Button)findViewById(R.id.user_get);
        getUserButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Same clearing step as the register button; getUserInfo's callback fills the
                // layout again.
                contentsLayout.removeAllViews();
                getUserInfo();
            }
        });
        
        // デバイストークン登録ボタンの設定
        registDeviceTokenButton = (Button)findViewById(R.id.regist_device_token);
        registDeviceTokenButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Same clearing step; registDeviceToken's callback adds the single result line.
                contentsLayout.removeAllViews();
                registDeviceToken();
            }
        });
        
        // 顧客編集Viewを起動するボタンの設定
        editUserButton = (Button)findViewById(R.id.edit_user_web_view);
        editUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UserWebViewの起動
                Intent intent = new Intent(getApplicationContext(), UserWebView.class);
                // UserWebView obtains the same RKZClient singleton, so it relies on the
                // initialization started below having succeeded.
                startActivity(intent);
            }
        });
        
        // Called last in onCreate, after every view lookup and listener is in place.
        initializeRKZClient();
    }
    
    /**
     * RKZClientのインスタンスの初期化.<br>
     * 
     */
    private void initializeRKZClient() {
        
        // The check is static, so when onCreate runs again the process-wide client is not
        // initialized a second time and no toast is shown.
        if (!RKZClient.isInitialized()) {
            RKZ_CLIENT.initialize(getApplicationContext(), Define.TEST_TENANT_KEY, new OnInitializeListener() {
                @Override
                public void onInitialize(boolean isInitialized, RKZResponseStatus responseStatus) {
                    if (isInitialized) {
                        // The callback only reports the result; on failure nothing else is retried
                        // or disabled, and the RKZResponseStatus is not shown.
                        Toast.makeText(getApplicationContext(),
                                "RKZClientオブジェクトの初期化に成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "RKZClientオブジェクトの初期化に失敗", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
    
    /**
     * 顧客登録を行う.<br>
     * 
     */
    private void registUser() {
        // Every field of the new User is filled with fixed sample values, including three dates
        // built by CalendarUtil from text strings and a point value of 12.
        User user = new User();
        user.setActivityAreaCd("0001");
        user.setAddress1("a1");
        user.setAddress2("a2");
        user.setAddress3("a3");
        user.setBirthDay(CalendarUtil.getCalendar("2015-06-11 10:00:00"));
        user.setBusinessClassCd("0001");
        user.setGuardianName("guardianName");
        user.setJoinDte(CalendarUtil.getCalendar("2014-06-11 10:00:00"));
        user.setMailAddress1("a@gmail.com");
        user.setMailAddress2("b@gmail.com");
        user.setNickName("nickName");
        user.setPoint(12);
        user.setRemarks("remarks");
        user.setSexCd("0001");
        user.setStateCd("0001");
        user.setTelNo1("000-0000-0001");
        user.setTelNo2("000-0000-0002");
        user.setUpdateDate(CalendarUtil.getCalendar("2012-06-11 00:00:00"));
        user.setUserFirstFurigana("ファーストフリガナ");
        user.setUserFirstName("userFirstName");
        user.setUserFurigana("フリガナ");
        user.setUserId("userId");
        user.setUserImageUrl("userImageUrl");
        user.setUserLastFurigana("ラストフリガナ");
        user.setUserLastName("userLastName");
        user.setUserLogoUrl("userLogoUrl");
        user.setUserName("userName");
        user.setUserNo("userNo");
        user.setUserRomanFirstName("userRomanFirstName");
        user.setUserRomanLastName("userRomanLastName");
        user.setUserRomanName("userRomanName");
        user.setZipCd("0000000");
        
        // The listener receives the User returned for the registration, not the one built above,
        // and its user number is what the success text shows.
        RKZ_CLIENT.registUser(user, new OnGetUserListener() {
            @Override
            public void onGetUser(User user, RKZResponseStatus responseStatus) {
                if (responseStatus.isSuccess()) {
                    TextView textView = new TextView(getApplicationContext());
                    textView.setTextColor(Color.BLACK);
                    textView.setText("顧客登録しました。\n顧客Noは" + user.getUserNo() + "です。");
                    contentsLayout.addView(textView);
                } else {
                    // On failure only the response message is shown, without the status code that
                    // the other two actions print.
                    TextView textView = new TextView(getApplicationContext());
                    textView.setTextColor(Color.BLACK);
                    textView.setText(responseStatus.getMessage());
                    contentsLayout.addView(textView);
                }
            }
        });
    }
    
    /**
     * 顧客情報を取得する.<br>
     * 
     */
    private void getUserInfo() {
        // The lookup always uses the single id in Define.TEST_USER_ID. On success the text joins
        // the returned number, first name and last name, each on its own line.
        RKZ_CLIENT.getUser(Define.TEST_USER_ID, new OnGetUserListener() {
            @Override
            public void onGetUser(User user, RKZResponseStatus responseStatus) {
                if (responseStatus.isSuccess()) {
                    TextView textView = new TextView(getApplicationContext());
                    textView.setTextColor(Color.BLACK);
                    textView.setText("顧客ID" + Define.TEST_USER_ID + "の顧客情報を取得しました。\n"
                            + "顧客No : " + user.getUserNo() + "\n"
                            + "顧客の名前:" + user.getUserFirstName() + "\n"
                            + "顧客の苗字:" + user.getUserLastName());
                    contentsLayout.addView(textView);
                } else {
                    TextView textView = new TextView(getApplicationContext());
                    textView.setTextColor(Color.BLACK);
                    // Failure text has the form "code:message", for example 404 and "not found"
                    // give "404:not found".
                    textView.setText(responseStatus.getStatusCode() + ":" + responseStatus.getMessage());
                    contentsLayout.addView(textView);
                }
            }
        });
    }
    
    /**
     * デバイストークンを登録する.<br>
     * 
     */
    private void registDeviceToken() {
        // The token string is registered for Define.TEST_USER_ID. The callback shows a fixed
        // success sentence rather than the token it receives.
        RKZ_CLIENT.registPushDeviceToken(Define.TEST_USER_ID,
            "YOUR_DEVICE_TOKEN", new OnRegistPushDeviceTokenListener() {
                @Override
                public void onRegistPushDeviceToken(String token, RKZResponseStatus responseStatus) {
                    if (responseStatus.isSuccess()) {
                        TextView textView = new TextView(getApplicationContext());
                        textView.setTextColor(Color.BLACK);
                        textView.setText("デバイストークンの登録に成功しました。");
                        contentsLayout.addView(textView);
                    } else {
                        TextView textView = new TextView(getApplicationContext());
                        textView.setTextColor(Color.BLACK);
                        textView.setText(responseStatus.getStatusCode() + ":" + responseStatus.getMessage());
                        contentsLayout.addView(textView);
                    }
                }
            });
    }

}
