/*
 * Exercises the RKZClient coupon API from eleven buttons, each running one request with fixed
 * sample arguments. Every request passes a listener. When the listener fires, it first empties the
 * contents layout with clear(), then appends lines with setText(): the fields of the result on
 * success, or the status message on failure. As a result, only the latest response is ever on
 * screen. onCreate triggers RKZClient initialization when the singleton reports it is not
 * initialized, and the buttons are wired without waiting for that to finish.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnDeleteCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnEditCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnExchangeCouponListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponHighCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetMyCouponListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetMyCouponListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnUseMyCouponListener;
import jp.co.quarenia.android.baasatrakuza.model.Coupon;
import jp.co.quarenia.android.baasatrakuza.model.CouponHighCategory;
import jp.co.quarenia.android.baasatrakuza.model.CouponMiddleCategory;
import jp.co.quarenia.android.baasatrakuza.model.MyCoupon;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;

public class CouponActivity extends Activity {

    /**
     * The same singleton is initialized in initializeRKZClient() and used by every request method
     * below.
     */
    private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

    /**
     * This is the only output area: clear() empties it and setText() appends to it, and every
     * response listener goes through those two helpers.
     */
    private LinearLayout    contents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before contents and the button views are looked up.
        setContentView(R.layout.activity_coupon);

        contents = (LinearLayout) findViewById(R.id.contents);

        /** RKZClientのオブジェクトの初期化チェック */
        initializeRKZClient();
        
        // クーポン情報取得
        findViewById(R.id.get_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCoupon(getApplicationContext());
            }
        });

        // クーポンリスト取得
        findViewById(R.id.get_coupon_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCouponList(getApplicationContext());
            }
        });

        // クーポン発行
        findViewById(R.id.exchange_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeCoupon(getApplicationContext());
            }
        });

        // マイクーポン使用
        findViewById(R.id.use_my_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useMyCoupon(getApplicationContext());
            }
        });

        // マイクーポン詳細取得
        findViewById(R.id.get_my_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyCoupon(getApplicationContext());
            }
        });

        // マイクーポンリスト取得
        findViewById(R.id.get_mycoupon_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyCouponList(getApplicationContext());
            }
        });

        // クーポン大項目カテゴリ取得
        findViewById(R.id.get_coupon_high_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCouponHighCategory(getApplicationContext());
            }
        });

        // クーポン中項目カテゴリ取得
        findViewById(R.id.get_coupon_middle_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCouponMiddleCategory(getApplicationContext());
            }
        });
        
        // クーポン中項目カテゴリ追加
        findViewById(R.id.add_coupon_middle_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCouponMiddleCategory(getApplicationContext());
            }
        });
        
        // クーポン中項目カテゴリ変更
        findViewById(R.id.edit_coupon_middle_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCouponMiddleCategory(getApplicationContext());
            }
        });

        // クーポン中項目カテゴリ削除
        findViewById(R.id.delete_coupon_middle_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCouponMiddleCategory(getApplicationContext());
            }
        });
    }

    /**
     * RKZClientオブジェクトが初期化されていない場合は初期化
     */
    private void initializeRKZClient() {
        /** RKZClientの初期化チェック */
        if (!RKZClient.isInitialized()) {

            // Unlike the receiver screen, nothing runs after a successful initialization here;
            // only a toast reports the outcome.
            RKZ_CLIENT.initialize(getApplicationContext(), Define.TEST_TENANT_KEY,
                                  new OnInitializeListener() {

                @Override
                public void onInitialize(boolean result, RKZResponseStatus status) {
                    if (result) {
                        Toast.makeText(getApplicationContext(),
                                       "RKZClientオブジェクトの初期化に成功",
                                       Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                       "RKZClientオブジェクトの初期化に失敗",
                                       Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * クーポンの取得
     * @param context
     */
    private void getCoupon(Context context) {

    	/** 1. クーポン情報取得 */

    	// 検索対象のクーポンCDを指定
    	String couponCode = "0001";

    	// クーポン情報の取得
    	RKZ_CLIENT.getCoupon(couponCode, new OnGetCouponListener() {
    		@Override
    		public void onGetCoupon(Coupon coupon, RKZResponseStatus status) {

    			// Clearing first keeps the previous response from mixing with this one. It happens
    			// on failure too, so an error replaces old results.
    			clear();

    			// coupon is read only on the success branch; on failure only the status message is
    			// shown.
    			if (status.isSuccess()) {
    				/** 2-1. 取得成功時のコールバック処理 */
    				setText("クーポンコード : " + coupon.getCode());
    				setText("クーポン名 : " + coupon.getName());
    				// The date from getPossibleFromDte() is formatted as text by
    				// CalendarUtil.getDateText before it is shown.
    				setText("使用期限 : " + CalendarUtil.getDateText(coupon.getPossibleFromDte()));
    			} else {
    				/** 2-2. 取得失敗時のコールバック処理 */
    				setText(status.getMessage());
    			}
    		}
    	});
    }

    /**
     * クーポンの一覧取得
     * @param context
     */
    private void getCouponList(Context context) {

    	// Both lists are passed empty, so this screen adds no search or sort condition to the
    	// request.
    	List<RKZSearchCondition> wheres = new ArrayList<RKZSearchCondition>();
    	List<RKZSortCondition>   sorts = new ArrayList<RKZSortCondition>();

    	/** 1. クーポンリスト取得API呼び出し */
    	RKZ_CLIENT.getCouponList(wheres, sorts, new OnGetCouponListListener() {
    		@Override
    		public void onGetCouponList(List<Coupon> couponList, RKZResponseStatus status) {

    			clear();

    			if (status.isSuccess()) {
    				/** 2-1. 取得に成功した場合のコールバック処理 */
    				for (Coupon coupon : couponList) {

    					setText("クーポンコード : " + coupon.getCode());
    					setText("クーポン名 : " + coupon.getName());
    					// The trailing newline adds a blank line after each coupon, so consecutive
    					// entries are visually separated.
    					setText("使用期限 : " + CalendarUtil.getDateText(coupon.getPossibleFromDte()) + "\n");
    				}
    			} else {
    				/** 2-2. 取得に失敗した場合のコールバック処理 */
    				setText(status.getMessage());
    			}
    		}
    	});
    }

    /**
     * クーポン発行
     * @param context
     */
    private void exchangeCoupon(Context context) {
    	/** 1. クーポン発行API呼び出し */
    	// 1-1. 会員IDを設定
    	String userID = Define.TEST_USER_ID;

    	// 1-2. クーポンCDを指定
    	String couponCode = "0002";

    	// 1-3. 発行枚数を設定
    	Integer count = Integer.valueOf("1");

    	// 1-4. クーポン発行
    	RKZ_CLIENT.exchangeCoupon(userID, couponCode, count, new OnExchangeCouponListener() {
    		// The callback's couponCode parameter hides the outer local of the same name; the
    		// listener does not read either one.
    		@Override
    		public void onExchangeCoupon(String couponCode, RKZResponseStatus status) {

    			clear();

    			// The success text says one coupon was issued, which matches count = 1. If the
    			// count changes, this message must change with it.
    			if (status.isSuccess()) {
    				/** 2-1. 発行成功時のコールバック処理 */
    				setText("クーポンを1枚発行しました");
    			} else {
    				/** 2-2. 発行失敗時のコールバック処理 */
    				setText(status.getMessage());
    			}
    		}
    	});
    }

    /**
     * クーポン使用
     * @param context
     */
    private void useMyCoupon(Context context) {
    	/** 1. マイクーポン使用API呼び出し */
    	// 1-1. 会員IDを設定
    	String userID = Define.TEST_USER_ID;

    	// Only code and coupon CD are set on this MyCoupon. Together they name which of the user's
    	// coupons to use: code "14" with coupon CD "0001".
    	MyCoupon myCoupon = new MyCoupon();

    	// 1-2. マイクーポンIDを設定
    	myCoupon.setCode("14");

    	// 1-3. クーポンコードを設定
    	myCoupon.setCouponCd("0001");

    	/** 2. マイクーポン使用 */
    	RKZ_CLIENT.useMyCoupon(userID, myCoupon, new OnUseMyCouponListener() {

    		@Override
    		public void onUseMyCoupon(String result, RKZResponseStatus status) {

    			clear();

    			// The result string from the server is appended to the fixed success message.
    			if (status.isSuccess()) {
    				/** 3-1. 使用成功時のコールバック処理 */
    				setText("コーヒー無料券を使用:" + result);

    			} else {
    				/** 3-2. 使用失敗時のコールバック処理 */
    				setText(status.getMessage());
    			}
    		}
    	});
    }

    /**
     * マイクーポン情報取得
     * @param context
     */
    private void getMyCoupon(Context context) {
    	/** 1. マイクーポン情報取得API呼び出し */
    	// 1-1. 会員IDを設定
    	String userID = Define.TEST_USER_ID;

    	// 1-2. マイクーポンIDを指定
    	String myCouponId = "11";

    	/** 2. マイクーポン情報取得 */
    	RKZ_CLIENT.getMyCoupon(userID, myCouponId, new OnGetMyCouponListener() {
    		@Override
    		public void onGetMyCoupon(MyCoupon myCoupon, RKZResponseStatus status) {

    			clear();

    			// Three lines are shown: the coupon name, then its code and its coupon CD, each
    			// indented by three spaces.
    			if (status.isSuccess()) {
    				/** 3-1. 取得成功時のコールバック処理 */
    				setText(myCoupon.getCouponName());
    				setText("   " + myCoupon.getCode());
    				setText("   " + myCoupon.getCouponCd());

    			} else {
    				/** 3-2. 取得失敗時のコールバック処理 */
    				setText(status.getMessage());
    			}
    		}
    	});
    }

    /**
     * マイクーポンリスト取得
     * @param context
     */
    private void getMyCouponList(Context context) {

    	/** 1. マイクーポンリスト取得API呼び出し */

    	// 1-1. 会員IDを設定
    	String userID = Define.TEST_USER_ID;

    	// 1-2. 検索条件とソート句（どちらもnullでもOK)
    	List<RKZSearchCondition> wheres = null;
    	List<RKZSortCondition>   sorts = null;

    	/** 2. マイクーポンリスト取得 */
    	RKZ_CLIENT.getMyCouponList(userID, wheres, sorts, new OnGetMyCouponListListener() {
    		// Both conditions are passed as null, per the comment above.
    		@Override
    		public void onGetMyCouponList(List<MyCoupon> myCouponList, RKZResponseStatus status) {

    			clear();

    			if (status.isSuccess()) {
    				/** 3-1. 取得成功時のコールバック処理 */
    				for (MyCoupon myCoupon : myCouponList) {

    					setText(myCoupon.getCouponName());
    					// The "" + concatenation turns each value into a String; a null value
    					// prints as the text "null".
    					setText("" + myCoupon.getCode());
    					setText("" + myCoupon.getCouponCd());

    				}
    			} else {
    				/** 3-2. 取得失敗時のコールバック処理 */
    				setText(status.getMessage());
    			}
    		}
    	});
    }

    /**
     * クーポン大項目カテゴリ取得
     * @param context
     */
    private void getCouponHighCategory(Context context) {

    	/** 1. クーポン大項目カテゴリ取得 */
    	// 1-1. ソート句の指定
    	String[] sorts = {"sort_no"};

    	// One RKZSortCondition is built per field name. With the single entry "sort_no", the list
    	// holds one condition, built from "0001" and "sort_no".
    	List<RKZSortCondition> orders = new ArrayList<RKZSortCondition>();
    	for (String sort : sorts) {
    		orders.add(new RKZSortCondition("0001", sort));
    	}

    	/** 2. クーポン大項目カテゴリ取得API呼び出し */
    	RKZ_CLIENT.getCouponHighCategory(null, orders, new OnGetCouponHighCategoryListener(){
    		// null is passed as the search conditions, so only the ordering built above is
    		// supplied.
    		@Override
    		public void onGetCouponHighCategoryListener(List<CouponHighCategory> couponHighCategoryList, RKZResponseStatus status) {

    			clear();

    			if (status.isSuccess()) {
    				/** 3-1. 取得成功時のコールバック処理 */
    				for (CouponHighCategory couponHighCategory : couponHighCategoryList) {

    					setText(couponHighCategory.getName());
    					setText("   " + couponHighCategory.getCode());
    					setText("   " + couponHighCategory.getShortName());
    					// getSortNo() is concatenated after three spaces, so it prints as text
    					// whatever its type.
    					setText("   " + couponHighCategory.getSortNo());

    				}
    			} else {
    				/** 3-2. 取得失敗時のコールバック処理 */
    				setText(status.getMessage());
    			}
    		}
    	});
    }

    /**
     * クーポン中項目カテゴリ取得
     * @param context
     */
    private void getCouponMiddleCategory(Context context) {
    	/** 1. クーポン中項目カテゴリ取得 */
    	// 1-1. ソート句の指定
    	String[] sorts = {"sort_no"};

    	// This is the same pattern as the high-category request, but the sort condition's first
    	// argument is "0002".
    	List<RKZSortCondition> orders = new ArrayList<RKZSortCondition>();
    	for (String sort : sorts) {
    		orders.add(new RKZSortCondition("0002", sort));
    	}

    	//　1-2. クーポン中項目カテゴリ取得
    	RKZ_CLIENT.getCouponMiddleCategory(null, orders, new OnGetCouponMiddleCategoryListener(){
    		@Override
    		public void onGetCouponMiddleCategory(List<CouponMiddleCategory> couponMiddleCategoryList, RKZResponseStatus status) {

    			clear();

    			if (status.isSuccess()) {
    				/** 2-1. 取得成功時のコールバック処理 */
    				for (CouponMiddleCategory couponMiddleCategory : couponMiddleCategoryList) {

    					setText(couponMiddleCategory.getName());
    					setText("   " + couponMiddleCategory.getCode());
    					// The parent code is shown so each middle category can be matched to its
    					// high category.
    					setText("   " + couponMiddleCategory.getParentCd());
    					setText("   " + couponMiddleCategory.getSortNo());

    				}
    			} else {
    				/** 2-2. 取得失敗時のコールバック処理 */
    				setText(status.getMessage());
    			}
    		}
    	});
    }

    /**
     * クーポン中項目カテゴリ追加
     * @param context
     */
    private void addCouponMiddleCategory(Context context) {
    	/** 1. クーポン中項目カテゴリ作成要素の作成 */
    	CouponMiddleCategory cmc = new CouponMiddleCategory();

    	// The two arrays are parallel and must stay the same length. One random index picks the
    	// name and the short name from the same position.
    	String[] sample_names = {"北海", "東京", "兵庫", "沖縄", "富山", "岩手"};
    	String[] sample_short_names = {"ほっか", "とう", "ひょう", "おき", "と", "いわ"};

    	// nextInt(6) returns 0 to 5. For example, index 1 yields "東京" with "とう".
    	int index = new Random().nextInt(sample_names.length);

    	// クーポン中項目カテゴリ名を指定
   		cmc.setName(sample_names[index]);
    	// クーポン中項目カテゴリ短縮名を指定
   		cmc.setShortName(sample_short_names[index]);

   		// クーポン中項目カテゴリのソート順を指定
   		cmc.setSortNo(Integer.valueOf("104"));
   		// クーポン大項目カテゴリコードを指定
   		cmc.setParentCd("0001");

    	/** ２. クーポン中項目カテゴリの追加 */
    	RKZ_CLIENT.addCouponMiddleCategory(cmc, new OnAddCouponMiddleCategoryListener() {

    		@Override
    		public void onAddCouponMiddleCategory(String couponMiddleCategoryId, RKZResponseStatus status) {

    			clear();

    			// The listener reads cmc, so the local must not be reassigned. The name shown is
    			// the one sent in the request.
    			if (status.isSuccess()) {
    				/** 3. 追加成功時の表示 */
    				setText(cmc.getName() + "を追加～:" + couponMiddleCategoryId);
    			} else {
    				/** 4. 失敗時の表示 */
    				setText(status.getMessage());
    			}
    		}
    	});
    }

    /**
     * クーポン中項目カテゴリ更新
     * @param context
     */
    private void editCouponMiddleCategory(Context context) {
    	/** 1. クーポン中項目カテゴリ更新要素の作成 */
    	CouponMiddleCategory cmc = new CouponMiddleCategory();

    	String[] sample_names = {"北海", "東京", "兵庫", "沖縄", "富山", "岩手"};
    	String[] sample_short_names = {"ほっか", "とう", "ひょう", "おき", "と", "いわ"};

    	// The same random pick as in addCouponMiddleCategory is used. Here the code "0024" selects
    	// the record to update, and no sort number or parent code is set.
    	int index = new Random().nextInt(sample_names.length);

    	// クーポン中項目カテゴリ名を指定
   		cmc.setName(sample_names[index]);
    	// クーポン中項目カテゴリ短縮名を指定
   		cmc.setShortName(sample_short_names[index]);

   		// 更新対象のクーポン中項目カテゴリコードを指定
   		cmc.setCode("0024");

    	/** ２. クーポン中項目カテゴリ更新 */
    	RKZ_CLIENT.editCouponMiddleCategory(cmc, new OnEditCouponMiddleCategoryListener() {

    		@Override
    		public void onEditCouponMiddleCategory(String couponAddMiddleCategory, RKZResponseStatus status) {

    			clear();

    			if (status.isSuccess()) {
    				/** 3. 更新成功時の表示 */
    				setText("変更を行いました。　変更:" + couponAddMiddleCategory);
    				// The randomly chosen new name is shown after the confirmation line.
    				setText(cmc.getName());
    			} else {
    				/** 4. 失敗時の表示 */
    				setText(status.getMessage());
    			}
    		}
    	});
    }

    /**
     * クーポン中項目カテゴリ削除
     * @param context
     */
    private void deleteCouponMiddleCategory(Context context) {
    	/** 1. クーポン中項目カテゴリ削除API呼び出し */
    	// クーポン中項目カテゴリコード
    	String couponMiddleCategoryCode = "0023";
    	// クーポン中項目カテゴリ削除
    	RKZ_CLIENT.deleteCouponMiddleCategory(couponMiddleCategoryCode, new OnDeleteCouponMiddleCategoryListener() {
    		@Override
    		public void onDeleteCouponMiddleCategory(String couponMiddleCategory, RKZResponseStatus status) {

    			clear();

    			// On success the value returned by the callback is shown next to the deletion
    			// message.
    			if (status.isSuccess()) {
    				/** 2-1. 削除成功時のコールバック処理 */
    				setText("削除しました。: " + couponMiddleCategory);
    			} else {
    				/** 2-2. 削除失敗時のコールバック処理 */
    				setText(status.getMessage());
    			}
    		}
    	});
    }

    private void clear(){
        // Removing every child view resets the output area before each response is written.
        contents.removeAllViews();
    }

    private void setText(String text) {
        // コンテンツエリアに文字列を追加
        TextView tv = new TextView(getApplicationContext());
        // The text color is set explicitly to black rather than left to the application context's
        // theme default.
        tv.setTextColor(Color.BLACK);
        tv.setText(text);

        // Lines are appended in call order, so fields appear in the order the listener writes
        // them.
        contents.addView(tv);
    }
}
