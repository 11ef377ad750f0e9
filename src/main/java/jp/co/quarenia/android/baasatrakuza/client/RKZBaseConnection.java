/*
 * Sends one multipart POST on its own thread and hands the raw reply text and a parsed status to a
 * subclass. run calls execute, which picks the target URL (an authorization URL or the tenant base
 * URL from Preference), sets Basic auth, language and user-agent headers, writes each entry of
 * params as one multipart part, reads the whole reply and builds the status from its "status",
 * "message" and "contents.detail_message" fields. Errors are not thrown but turned into a status
 * object with a null reply. callBack runs on the worker thread; the subclasses shown post their
 * listener call through HANDLER.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.model.RKZUploadFile;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RKZ共通コネクション
 */
abstract class RKZBaseConnection extends Thread {
    /**
     * Handler() binds to the Looper of the thread that constructs the connection, so work posted
     * here runs on that thread rather than on this worker thread.
     */
    protected final Handler HANDLER = new Handler();
    /**
     * Used only as the connect timeout, 30 * 1000 = 30000 ms.
     */
    private final int TIME_OUT_MILLIS = 1000 * 30;//コネクションタイムアウト時間
    protected Context context;
    protected Map<String, Object> params;
    protected BaseData baseData;
    /**
     * True sends to the authorization URL with the credentials built into execute; false sends to
     * the tenant base URL with the stored Basic auth credentials.
     */
    protected boolean isTenantAuthorize;

    RKZBaseConnection(Context context, Map<String, Object> params, BaseData baseData, boolean isTenantAuthorize) {
        this.context = context;
        this.params = params;
        this.baseData = baseData;
        this.isTenantAuthorize = isTenantAuthorize;
    }

    @Override
    public void run() {
        // Slot 0 is the reply text and slot 1 the status; String.valueOf turns a null reply into
        // the text "null" before it reaches callBack.
        Object[] params = execute();
        callBack(String.valueOf(params[0]), (RKZResponseStatus) params[1]);
    }

    /**
     * 実行
     *
     * @return 実行結果
     */
    protected Object[] execute() {
        // Result layout shared with run: index 0 reply string, index 1 RKZResponseStatus.
        Object[] ret = new Object[2];
        String retStr = "";
        RKZResponseStatus status;
        final Preference pref = Preference.getInstance();
        try {
            URL url;
            // The URL choice and the credential choice below both depend on this flag and must
            // stay in step.
            if (isTenantAuthorize) {
                //認証用URL
                url = new URL(getAuthorizationURL());
            } else {
                //テナント設定により生成したURLにアクセス
                url = new URL(pref.getTenantBaseUrl(context));
            }
            Log.d("baasatrakuza", String.format("===== URL : %s", url));
            HttpURLConnection con;
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setConnectTimeout(TIME_OUT_MILLIS);
            //Set the parameters to pass
            String id = "YOUR_AUTH_ID";
            String password = "YOUR_AUTH_PASSWORD";
            // Only non-authorization requests replace the built-in pair with the id and password
            // stored in Preference.
            if (!isTenantAuthorize) {
                id = pref.getBasicAuthId(context);
                password = pref.getBasicAuthPassword(context);
            }
            // Passing exactly two values makes getBasicAuthHeaderParam use them instead of reading
            // Preference again.
            String authHeaderParam = getBasicAuthHeaderParam(context, id, password);
            // The header is skipped only when the Base64 step yielded null or empty.
            if (!StringUtil.isEmpty(authHeaderParam)) {
                con.setRequestProperty("Authorization", "Basic " + authHeaderParam);
            }

            // The boundary "*****" is also written literally in getMultipartParam,
            // setBinaryToOutputStream and the closing line below, so all four must change
            // together.
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");

            //多言語対応
            Locale locale = pref.getLocale(context);
            String language = locale.getLanguage();
            // Only Chinese adds the country, e.g. language "zh" and country "TW" give "zh-TW";
            // other locales send the bare code, e.g. "ja".
            if (locale.getLanguage().equals("zh")) {
                language = locale.getLanguage() + "-" + locale.getCountry();
            }
            con.setRequestProperty("Accept-Language", language);

            //端末情報
            String useragent = getUserAgent(language);
            con.setRequestProperty("User-Agent", useragent);

            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            // Each map entry becomes one part in the map's iteration order; non-file values go
            // through String.valueOf, so a null value is sent as "null".
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value instanceof RKZUploadFile) {
                    try {
                        setBinaryToOutputStream(key, (RKZUploadFile) value, dos);
                    } catch (IOException ex) {
                        // A failed file write ends the request at once with code 5011 and a null
                        // reply; no closing boundary is written and the reply is not read.
                        ret[0] = null;
                        status = new RKZResponseStatus("5011", "アップロードファイルの添付処理に失敗しました。");
                        ret[1] = status;
                        return ret;
                    }
                } else {
                    // getBytes() encodes with the platform default charset.
                    byte[] bytes = getMultipartParam(key, String.valueOf(value)).getBytes();
                    dos.write(bytes);
                }
            }
            // The closing boundary ends with "--", which marks the end of the multipart body.
            dos.writeBytes("--*****--\r\n");
            //リクエスト
            InputStream ins = con.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
            String s;
            // readLine drops line breaks, so the reply is joined into one line; JSON still parses
            // the same.
            while ((s = reader.readLine()) != null) {
                retStr += s;
            }
            reader.close();
            dos.close();
            String statusCode = getStatusCode(retStr);
            // A reply with no readable "status" field, including non-JSON text, becomes code 5011.
            if (!StringUtil.isEmpty(statusCode)) {
                status = new RKZResponseStatus(statusCode, getMessage(retStr));
            } else {
                status = new RKZResponseStatus("5011", "SDKエラー");
            }
        } catch (Exception e) {
            // Any failure here, such as a bad URL, timeout or I/O error, yields code 011 with the
            // exception's message and a null reply.
            status = new RKZResponseStatus("011", e.getMessage());
            retStr = null;
        }
        ret[0] = retStr;
        ret[1] = status;
        return ret;
    }

    /**
     * コールバック処理
     *
     * @param returnStr 応答文字列
     * @param status    結果ステータス
     */
    protected abstract void callBack(String returnStr, RKZResponseStatus status);

    /**
     * API応答メッセージ取得
     *
     * @param str JSON文字列
     * @return メッセージ
     */
    protected String getMessage(String str) {
        // Returns null for empty or unparsable input, "" for JSON with neither field, else the
        // message plus the detail, e.g. message "NG" and detail "not found" give "NG : not found".
        String ret = null;
        if (!StringUtil.isEmpty(str)) {
            try {
                JSONObject src = new JSONObject(str);
                ret = "";
                if (src.has("message")) {
                    ret += src.optString("message");
                }
                if (src.has("contents")) {
                    JSONObject contents = src.optJSONObject("contents");
                    if (contents != null && contents.has("detail_message")) {
                        String detail = contents.optString("detail_message");
                        if (!StringUtil.isEmpty(detail)) {
                            ret += " : " + detail;
                        }
                    }
                }
            } catch (JSONException ignored) {
            }
        }
        return ret;
    }

    /**
     * API応答ステータス取得
     *
     * @param str JSON文字列
     * @return ステータス
     */
    private String getStatusCode(String str) {
        // Returns null when the input is empty, not JSON or lacks "status"; optString turns a
        // numeric status such as 200 into "200".
        String ret = null;
        if (!StringUtil.isEmpty(str)) {
            try {
                JSONObject src = new JSONObject(str);
                if (src.has("status")) {
                    ret = src.optString("status");
                }
            } catch (JSONException ignored) {
            }
        }
        return ret;
    }

    /**
     * Basic認証用HTTPヘッダ項目取得
     *
     * @param context  Context
     * @param idPasses ユーザID、パス
     * @return Authorizationヘッダー値
     */
    private String getBasicAuthHeaderParam(Context context, String... idPasses) {
        Preference pref = Preference.getInstance();
        String id;
        String pass;
        // Any count other than two, including none, falls back to the credentials stored in
        // Preference.
        if (idPasses == null || idPasses.length != 2) {
            id = pref.getBasicAuthId(context);
            pass = pref.getBasicAuthPassword(context);
        } else {
            id = idPasses[0];
            pass = idPasses[1];
        }
        // Id and password are joined with a colon before Base64, e.g. "a" and "b" give "a:b",
        // encoded as "YTpi".
        String param = id + ":" + pass;
        String ret = null;
        try {
            // NO_WRAP: no line breaks or trailing newline, which a header value must not hold.
            ret = new String(Base64.encode(param.getBytes(), Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return ret;
    }

    /**
     * Multipart形式でのHTTP送信パラメータ設定
     *
     * @param key key名（項目名）
     * @param val 情報
     * @return 設定後文字列
     */
    private String getMultipartParam(String key, String val) {
        // For key "name" and value "Bob" the result is "--*****", then the line
        // Content-Disposition: form-data; name="name"; charset=UTF-8, a blank line, "Bob", each
        // ended by CRLF.
        String ret = "";
        String prefix = "--*****\r\n";
        ret += prefix;
        String contentDisposition = "Content-Disposition: form-data; name=\"" + key + "\"";
        if (contentDisposition.length() > 0) {
            ret += (contentDisposition + "; charset=UTF-8\r\n");
        }
        ret += "\r\n";
        ret += val;
        ret += "\r\n";
        return ret;
    }

    /**
     * Multipart形式でのHTTP送信パラメータ設定（バイナリ）
     *
     * @param key       key名（項目名）
     * @param uploadObj アップロードオブジェクト
     * @param out       DataOutputStream
     * @throws IOException 入出力例外
     */
    private void setBinaryToOutputStream(String key, RKZUploadFile uploadObj, DataOutputStream out) throws IOException {
        // A null object, null bytes or null MIME type writes nothing, so that field is left out of
        // the body without an error.
        if (uploadObj == null) {
            return;
        }
        byte[] data = uploadObj.getUploadFile();
        String mimeType = uploadObj.getMimeType();
        if (data == null || mimeType == null) {
            return;
        }
        String fileName = uploadObj.getFileName();
        // An empty or null file name is replaced so the filename attribute is never blank.
        if (StringUtil.isEmpty(fileName)) {
            fileName = "__uploadFileName";
        }
        try {
            StringBuilder fileNameDef = new StringBuilder();
            StringBuilder preBuf = new StringBuilder();
            preBuf.append("--*****").append("\r\n");
            preBuf.append("Content-Disposition: form-data; ");
            fileNameDef.append("name=");
            fileNameDef.append("\"").append(key).append("\"; ");
            fileNameDef.append("filename=\"").append(fileName).append("\"\r\n");
            preBuf.append(fileNameDef);
            preBuf.append("Content-Type: ").append(mimeType).append("\r\n");
            preBuf.append("\r\n");

            // Part header, raw file bytes, then CRLF so the next boundary starts on its own line.
            out.writeBytes(preBuf.toString());
            out.write(data, 0, data.length);
            out.writeBytes("\r\n");
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * User-Agent取得
     *
     * @param language 言語
     * @return User-Agent文字列
     */
    protected String getUserAgent(String language) {
        // Builds "<SDK token>/<sdk version> (<language>) <app name>/<app version> (AndroidSDK/<API
        // level>,<device model>)".
        StringBuilder res = new StringBuilder();
        res.append("BaaS@rakuzaSDK/").append("1.4.3").append(" ");
        res.append("(").append(language).append(")");
        res.append(" ");
        String appName = "";
        // getIdentifier returns 0 when the app defines no "app_name" string, leaving the name
        // empty.
        int resId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        if (resId != 0) {
            appName = context.getResources().getString(resId);
        }
        String appVersion = "";
        // The version stays empty if the package lookup fails.
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        res.append(appName).append("/").append(appVersion);
        res.append(" ");
        res.append("(").append("AndroidSDK/").append(Build.VERSION.SDK_INT).append(",").append(Build.MODEL).append(")");
        return res.toString();
    }

    /**
     * 認証用URL取得
     *
     * @return URL
     */
    private String getAuthorizationURL() {
        // Start from the built-in default; a BuildConfig field Product equal to "DEBUG" in any
        // case switches to a second default, and a non-empty AuthorizationURL field overrides
        // both. A missing field throws and is ignored.
        String ret = "https://auth.example/baas_app/baas-auth/";
        Class<?> buildConfigClass = getBuildConfigClass(context.getPackageName());

        if (buildConfigClass != null) {
            try {
                String product = String.valueOf(buildConfigClass.getDeclaredField("Product").get(null));
                if (!StringUtil.isEmpty(product) && product.toUpperCase().equals("DEBUG")) {
                    ret = "https://auth.example/demo2/baas_app/baas-auth/";
                }
            } catch (Exception ignored) {
            }
            try {
                String authURL = String.valueOf(buildConfigClass.getDeclaredField("AuthorizationURL").get(null));
                if (!StringUtil.isEmpty(authURL)) {
                    ret = authURL;
                }
            } catch (Exception ignored) {
            }
        }
        // Ensures exactly one slash before "api_control/": "base/" becomes "base/api_control/" and
        // "base" becomes "base/api_control/".
        if (ret.substring(ret.length() - 1).equals("/")) {
            return String.format("%sapi_control/", ret);
        }
        return String.format("%s/api_control/", ret);
    }

    /**
     * CONFIG設定クラス取得
     *
     * @param applicationId アプリID
     * @return 設定クラス
     */
    private Class<?> getBuildConfigClass(String applicationId) {
        try {
            // Looks up the class named by the package name plus ".BuildConfig"; null when it
            // cannot be loaded, in which case the built-in default URL is used.
            return Class.forName(applicationId + ".BuildConfig");
        } catch (Exception e) {
            Log.e("baasatrakuza", String.format("(%s) BuildConfig not found.", applicationId), e);
            return null;
        }
    }

}
