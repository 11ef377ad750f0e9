package jp.co.quarenia.musenavi.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * QRコード読み取り画面.
 * MainActivityがIntentIntegrator.setCaptureActivityで指定する、zxing-android-embeddedの読み取り画面.
 */
public class QrCodeActivity extends CaptureActivity {
}
