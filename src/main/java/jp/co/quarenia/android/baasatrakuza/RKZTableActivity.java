/*
 * Provides a screen whose five buttons each send one table-data request through the RKZClient
 * instance and print the outcome into the contents layout. The requests are: get one record, list
 * records, add, edit and delete. onCreate binds the layout, starts client initialization when
 * RKZClient.isInitialized() reports false, and then wires each button to its request method. Every
 * response callback first empties the contents layout with clear and then appends lines with
 * setText, so the screen only ever shows the latest result. Success is judged through isSuccess on
 * the response status, and on failure the status message replaces the data.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Random;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnDeleteRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnEditRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

/**
 * BaaSアトラクザのテーブルデータに対するCRUD操作のをサンプルするActivityです。
 */
public class RKZTableActivity extends Activity {

    /**
     * Client obtained from RKZClient.getInstance() when the activity is created. Every request
     * method below goes through this field, and initializeRKZClient only initializes it when the
     * static isInitialized check says that has not happened yet.
     */
    private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

    /**
     * Output area for every request. Callbacks empty it with clear and refill it with setText, so
     * it must be bound in onCreate before any button can trigger a request.
     */
    private LinearLayout contents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table);

        contents = (LinearLayout) findViewById(R.id.contents);
        // Runs before the button listeners are attached. Its toast is the only feedback on whether
        // initialization succeeded.
        initializeRKZClient();

        // Each button starts exactly one request. Nothing here stops a second tap while an earlier
        // request is pending, and because every callback clears first, whichever callback runs
        // last owns the screen.
        findViewById(R.id.get_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(getApplicationContext());
            }
        });
        findViewById(R.id.get_data_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataList(getApplicationContext());
            }
        });
        findViewById(R.id.add_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData(getApplicationContext());
            }
        });
        findViewById(R.id.edit_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editData(getApplicationContext());
            }
        });
        findViewById(R.id.delete_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData(getApplicationContext());
            }
        });
    }

    /**
     * RKZClientの初期化を行います。
     * 初期化済みの場合はなにもしません。
     */
    private void initializeRKZClient() {

        // When the client is already initialized this whole block is skipped, so no toast appears
        // in that case.
        if (!RKZClient.isInitialized()) {

            RKZ_CLIENT.initialize(getApplicationContext(), Define.TEST_TENANT_KEY, new OnInitializeListener() {
                @Override
                public void onInitialize(boolean isSuccess, RKZResponseStatus status) {

                    if (isSuccess) {
                        Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に失敗", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * テーブルデータをしゅとくするサンプルです。
     *
     * @param context
     */
    private void getData(final Context context) {
        RKZ_CLIENT.getData("application_config", "0001", new OnGetRKZTableDataListener() {
            @Override
            public void onGetRKZTableData(RKZTableData tableData, RKZResponseStatus status) {

                // Clearing inside the callback rather than in the click handler keeps the previous
                // result visible until this response arrives.
                clear();
                if (isSuccess(status)) {
                    // A success prints three lines: the name, then the table name and the code,
                    // each indented by three spaces. For example, a record named X in
                    // application_config with code 0001 shows X, then "   application_config",
                    // then "   0001".
                    setText(tableData.getName());
                    setText("   " + tableData.getTableName());
                    setText("   " + tableData.getCode());
                } else {
                    // On failure tableData is not read at all; only the status message is shown.
                    setText(status.getMessage());
                }
            }
        });
    }

    /**
     * テーブルリストを取得するサンプルです。
     *
     * @param context
     */
    private void getDataList(final Context context) {

        // Both null arguments are passed through to the client unchanged.
        RKZ_CLIENT.getDataList("beacon", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> tableDataList, RKZResponseStatus status) {

                clear();
                if (isSuccess(status)) {
                    // Each record adds the same three-line block that getData prints, in list
                    // order. An empty list leaves the area blank after clear.
                    for (RKZTableData tableData : tableDataList) {
                        setText(tableData.getName());
                        setText("   " + tableData.getTableName());
                        setText("   " + tableData.getCode());
                    }
                } else {
                    setText(status.getMessage());
                }
            }
        });
    }

    /**
     * テーブルデータを追加するサンプルです。
     *
     * @param context
     */
    private void addData(final Context context) {

        // The new record gets no code here. The code argument of the callback is what gets printed
        // as the added record's code.
        RKZTableData tableData = new RKZTableData();

        String[] names = {
                "西友",
                "サトーココノカドウ",
                "イトーヨーカドウ",
                "伊勢丹",
                "高島屋",
                "高島田屋",
        };
        tableData.setTableName("beacon");
        // nextInt(names.length) returns 0 to 5 for these six names, so the index is always in
        // range and each tap picks one name at random.
        tableData.setName(names[new Random().nextInt(names.length)]);
        // The four attributes cover a normal value, an empty string, a Java null and the literal
        // text "null". This sends each kind of value in a single request.
        tableData.setAttributesValue("abc", "abc");
        tableData.setAttributesValue("def", "");
        tableData.setAttributesValue("ghi", null);
        tableData.setAttributesValue("jkl", "null");
        RKZ_CLIENT.addData(tableData, new OnAddRKZTableDataListener() {
            @Override
            public void onAddRKZTableData(String code, RKZResponseStatus status) {

                clear();
                if (isSuccess(status)) {
                    setText("テーブルデータを追加しました。： " + code);
                } else {
                    setText(status.getMessage());
                }
            }
        });
    }

    /**
     * テーブルデータを編集するサンプルです。
     *
     * @param context
     */
    private void editData(final Context context) {

        RKZTableData tableData = new RKZTableData();
        tableData.setTableName("beacon");
        // The same fixed code DB000011 is passed to deleteData, so the edit and delete buttons
        // both target one record code.
        tableData.setCode("DB000011");
        String[] names = {
                "西友",
                "サトーココノカドウ",
                "イトーヨーカドウ",
                "伊勢丹",
                "高島屋",
                "高島田屋",
        };
        // Only the table name, the code and this random name are set. The pick works the same way
        // as in addData, always from index 0 to 5.
        tableData.setName(names[new Random().nextInt(names.length)]);

        RKZ_CLIENT.editData(tableData, new OnEditRKZTableDataListener() {
            @Override
            public void onEditRKZTableData(String code, RKZResponseStatus status) {
                clear();
                if (isSuccess(status)) {
                    setText("テーブルデータの編集を行いました。: " + code);
                } else {
                    setText(status.getMessage());
                }
            }
        });
    }

    /**
     * テーブルデータを削除するサンプルです。
     *
     * @param context
     */
    private void deleteData(final Context context) {

        // Deletion is addressed by table name and record code alone, with no record object built.
        RKZ_CLIENT.deleteData("beacon", "DB000011", new OnDeleteRKZTableDataListener() {
            @Override
            public void onDeleteRKZTableData(String code, RKZResponseStatus status) {
                clear();
                if (isSuccess(status)) {
                    setText("テーブルデータの削除を行いました。: " + code);
                } else {
                    setText(status.getMessage());
                }
            }
        });
    }

    /**
     * 処理に成功したかを取得します。
     *
     * @param status ステータス
     */
    private boolean isSuccess(RKZResponseStatus status) {
        // Every callback routes its success check through here, so changing the success rule here
        // changes it for all five requests at once.
        return status.isSuccess();
    }

    /**
     * Viewをクリアします。
     */
    private void clear() {
        // Removes every child view, including any lines from an earlier request, before new output
        // is added.
        contents.removeAllViews();
    }

    /**
     * 文字列を表示します。
     *
     * @param text 文字列
     */
    private void setText(String text) {

        // Each call appends one new black TextView built from the application context. Lines
        // therefore stack in call order and are never merged into an existing view.
        TextView textView = new TextView(getApplicationContext());
        textView.setTextColor(Color.BLACK);
        textView.setText(text);
        contents.addView(textView);
    }
}
