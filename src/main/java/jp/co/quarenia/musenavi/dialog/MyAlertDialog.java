/*
 * Builds and shows a modal confirmation dialog with a custom centred title. showAlertDialog
 * forwards an Activity to showAlertDialogContext, which configures an AlertDialog.Builder with the
 * title view, the message, a positive button that is always added and a negative button that is
 * optional, and then shows the dialog as non-cancelable. Button actions arrive as Runnables and
 * are posted to a Handler instead of being run inside the click callback.
 */
package jp.co.quarenia.musenavi.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.TextView;

import jp.co.quarenia.musenavi.R;

public class MyAlertDialog {

    public void showAlertDialog(
            Activity activity, // 呼び出し元アクティビティ
            String strTitle,  // タイトル
            String strMessage,  // メッセージ（基本となる文言）
            String strPositiveButton,  // 決定ボタンの文言
            String strNegativeButton,  // キャンセルボタンの文言
            Runnable yesFuncRunnable,  // 決定ボタン押下時の処理
            Runnable noFuncRunnable  // キャンセルボタン押下時の処理
    ) {

        // An Activity is a Context, so this overload simply delegates with identical arguments.
        showAlertDialogContext(
                activity,
                strTitle,  // タイトル
                strMessage,  // メッセージ（基本となる文言）
                strPositiveButton,  // 決定ボタンの文言
                strNegativeButton,  // キャンセルボタンの文言
                yesFuncRunnable,  // 決定ボタン押下時の処理
                noFuncRunnable  // キャンセルボタン押下時の処理
        );
    }

    public void showAlertDialogContext(
            Context context, // 呼び出し元コンテキスト
            String strTitle,  // タイトル
            String strMessage,  // メッセージ（基本となる文言）
            String strPositiveButton,  // 決定ボタンの文言
            String strNegativeButton,  // キャンセルボタンの文言
            Runnable yesFuncRunnable,  // 決定ボタン押下時の処理
            Runnable noFuncRunnable  // キャンセルボタン押下時の処理
    ) {
        // The dialog theme comes from the app's MyAlertDialogStyle resource.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        // 2. アラーム・ダイアログの設定

        TextView textView = new TextView(context);
        // A plain TextView replaces the standard title so that its colours, padding and size can
        // be set here. setTextSize(20) is in scaled pixels, and the padding of 10 is in raw
        // pixels.
        textView.setText(strTitle);
        textView.setBackgroundColor(Color.WHITE);
        textView.setPadding(10, 10, 10, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLUE);
        textView.setTextSize(20);
        // タイトル設定
        builder.setCustomTitle(textView);
        // メッセージ設定
        builder.setMessage(strMessage);
        // 4. OK（肯定的な）ボタンの設定
        // ユーザー操作に対するアクションを指定します
        // これがダイアログ・ウィンドウが閉じきる動作です
        builder.setPositiveButton(strPositiveButton,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null runnable the button still closes the dialog, and nothing
                        // else runs.
                        if (yesFuncRunnable != null) {
                            // The Handler binds to the looper of the thread handling the click.
                            // The runnable therefore runs in a later pass of that message loop,
                            // not inside onClick.
                            Handler handler = new Handler();
                            handler.post(yesFuncRunnable);
                        }
                    }
                });

        // A null label adds no negative button, which gives a single-button dialog.
        if (strNegativeButton != null) {
            // 5. キャンセル（否定的な）ボタンの設定
            builder.setNegativeButton(strNegativeButton,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (noFuncRunnable != null) {
                                Handler handler = new Handler();
                                handler.post(noFuncRunnable);
                            }
                        }
                    });
        }

        // 6. アラーム・ダイアログを表示します
        builder.setCancelable(false);
        // Because cancelable is false, a back press or a touch outside does not close the dialog,
        // so it closes only through a button.
        builder.show();
    }
}
