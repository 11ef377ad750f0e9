/*
 * Base for feature API requests. A subclass sets apiName, which the client appends to the base
 * URL, and builds requestBody, which the client posts. The two helpers supply the timestamp and
 * the signature that such a body carries.
 */
package jp.co.quarenia.musenavi.api.featureExtraction.model;

import android.util.Base64;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * <p>リクエスト基底クラス</p>
 *
 */
public abstract class FeatureExtractionAPIBaseRequest {
    /** API名 */
    public String apiName = "";

    /** テキストMEDIA TYPE */
    protected MediaType mediaTypeText = MediaType.parse("text/plain; charset=utf-8");

    /** バイナリMEDIA TYPE */
    protected MediaType mediaTypeBinary = MediaType.parse("application/octet-stream");

    /** multipart/form-data */
    protected RequestBody requestBody;

    /**
     * リクエスト日時文字列取得
     *
     * @return リクエスト日時文字列(yyyyMMddHHmmss)
     */
    protected String getRequestAt() {
        // Formats the current time in the device's default time zone as 14 digits with no
        // separators: year, month, day, hour, minute and second back to back.
        SimpleDateFormat dest = new SimpleDateFormat("yyyyMMddHHmmss");
        return dest.format(Calendar.getInstance().getTime());
    }

    /**
     * 署名取得
     *
     * @param apiKey apiキー
     * @param requestAt リクエスト日時文字列
     * @return 署名
     */
    protected String getSignature(String apiKey, String requestAt) {
        // The signature is SHA-256 over "apiKey_requestAt", Base64-encoded on one line, so the
        // 32-byte digest gives a 44-character string. If hashing or encoding throws, an empty
        // string is returned.
        String signatureText = apiKey + "_" + requestAt;

        String  signature = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(signatureText.getBytes());
            byte[] digest = messageDigest.digest();
            signature = new String(Base64.encode(digest, Base64.NO_WRAP),"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signature;
    }

    /**
     * リクエストボディ取得
     *
     * @return リクエストボディ
     */
    public RequestBody getBody() {
        return requestBody;
    }
}
