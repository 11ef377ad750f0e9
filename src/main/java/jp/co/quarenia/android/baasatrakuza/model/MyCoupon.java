/*
 * Parses a get_my_coupon response into MyCoupon models and can attach the matching Coupon
 * afterwards. getInstanceList walks contents.data and builds each entry in getInstance, which
 * stores contact_no as code and reads coupon_cd before the rest goes to the AttributesModel
 * attribute handling. setCoupon(List) then looks up the Coupon whose code equals coupon_cd; until
 * a coupon is set, getCouponName returns null.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * マイクーポン情報を格納するデータクラスです（get_my_coupon、contents.data[]）。
 * <p/>
 * マイクーポンコードは、交換時のコンタクト番号（contact_no）です。
 */
public class MyCoupon extends AttributesModel {

	/** マイクーポンコード（contact_no） */
	private String code;
	/** クーポンコード */
	private String coupon_cd;
	/** クーポン情報 */
	private Coupon coupon;

	public MyCoupon(){
		super();
	}

	@Override
	public List<BaseData> getInstanceList(String jsonString) throws RKZResponseStatus {
		List<BaseData> result;
		try {
			JSONObject json = new JSONObject(jsonString);

			// A missing or empty contents throws 5011, whereas an absent or empty data returns an
			// empty list.
			if(isNoData(json, "contents")){
				throw new RKZResponseStatus("5011", "SDKエラー");
			}
			json = json.optJSONObject("contents");

			if(isNoData(json, "data")){
				return new ArrayList<BaseData>();
			}
			JSONArray array = json.optJSONArray("data");
			result = new ArrayList<BaseData>();
			for(int i = 0; i < array.length(); i++){
				// A non-object element fails to parse and aborts the whole list with 5011.
				result.add(this.getInstance(array.optString(i)));
			}
		} catch (JSONException e) {
			throw new RKZResponseStatus("5011", e.getMessage());
		}
		return result;
	}

	private MyCoupon getInstance(String jsonString) throws JSONException {
		MyCoupon result = new MyCoupon();
		JSONObject json = new JSONObject(jsonString);

		// The JSON key contact_no becomes code, so initFixationItems lists contact_no rather than
		// code.
		result.code = removeKeyFromJSON(json, "contact_no");
		result.coupon_cd = removeKeyFromJSON(json, "coupon_cd");

		result.setAttributesByJSON(json);
		result.removeUnnecessaryItemsFromAttributes();
		return result;
	}

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("contact_no");
		fixationItems.add("coupon_cd");
	}

	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
	}

	/**
	 * マイクーポンコード（contact_no）を返します。
	 */
	public String getCode() {
		return code;
	}

	/**
	 * マイクーポンコード（contact_no）を設定します。
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public String getCouponCd() {
		return coupon_cd;
	}

	public void setCouponCd(String couponCd) {
		this.coupon_cd = couponCd;
	}

	/**
	 * クーポン名を返します（クーポン情報が設定されていない場合は null）。
	 */
	public String getCouponName() {
		return coupon == null ? null : coupon.getName();
	}

	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}

	/**
	 * クーポン一覧から、このマイクーポンのクーポンコードに該当するものを設定します。
	 *
	 * @param couponList クーポンのリスト
	 */
	public void setCoupon(List<Coupon> couponList) {
		// With no list or no coupon_cd the current coupon is kept unchanged rather than cleared.
		if (couponList == null || coupon_cd == null) {
			return;
		}
		for (Coupon item : couponList) {
			// The first coupon whose code equals coupon_cd wins; if none match, the previously set
			// coupon stays, so an old match is not reset.
			if (coupon_cd.equals(item.getCode())) {
				this.coupon = item;
				return;
			}
		}
	}
}
