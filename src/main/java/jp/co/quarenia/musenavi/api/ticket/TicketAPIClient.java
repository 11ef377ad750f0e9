/*
 * Sends ticket API calls as form-encoded POSTs to one URL read from preferences, and parses the
 * JSON replies with gson into typed responses. doPost builds the form, checks the HTTP result and
 * then the reply's status field, and throws TicketAPIException if either is not a success. Each
 * blocking method has an async twin that runs it off the main thread through wrapTask and returns
 * a jdeferred Promise. A context must be stored with setContext or init before any call, because
 * doPost needs it to look up the URL. getTicketList also post-processes its reply into TicketSet
 * objects and marks authenticated ones as used.
 */
package jp.co.quarenia.musenavi.api.ticket;

import android.content.Context;
import android.util.Log;

import com.annimon.stream.Optional;
import com.annimon.stream.function.ThrowableSupplier;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Map;

import jp.co.quarenia.musenavi.api.LocalDateTimeTypeAdapter;
import jp.co.quarenia.musenavi.api.LocalDateTypeAdapter;
import jp.co.quarenia.musenavi.api.LocalTimeTypeAdapter;
import jp.co.quarenia.musenavi.api.LoggingInterceptor;
import jp.co.quarenia.musenavi.api.ticket.model.AuthenticatedRequest;
import jp.co.quarenia.musenavi.api.ticket.model.GetLoginUrlRequest;
import jp.co.quarenia.musenavi.api.ticket.model.GetLoginUrlResponse;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketListRequest;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketListResponse;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketTokenRequest;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketTokenResponse;
import jp.co.quarenia.musenavi.api.ticket.model.ResponseStatus;
import jp.co.quarenia.musenavi.api.ticket.model.SetLanguageRequest;
import jp.co.quarenia.musenavi.api.ticket.model.SetLanguageResponse;
import jp.co.quarenia.musenavi.api.ticket.model.TicketAPIResponse;
import jp.co.quarenia.musenavi.api.ticket.model.TicketSet;
import jp.co.quarenia.musenavi.api.ticket.model.TicketStatus;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;
import org.jdeferred.android.DeferredAsyncTask;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class TicketAPIClient {
    private static final String TAG = "TicketAPIClient";

    private OkHttpClient client;
    private Gson gson;

    /**
     * Eagerly created shared instance returned by get().
     */
    private static TicketAPIClient instance = new TicketAPIClient();
    public TicketAPIClient() {
        client = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .authenticator((route,response) -> {
                    String credential = Credentials.basic(
                            "YOUR_BASIC_AUTH_USER",
                            "YOUR_BASIC_AUTH_PASSWORD");
                    return response.request().newBuilder()
                            .header("Authorization", credential)
                            .build();
                })
                .build();


        // doPost uses this in both directions: LOWER_CASE_WITH_UNDERSCORES maps a field such as
        // localeId to locale_id, both in request forms and in JSON replies. The adapters handle
        // Joda date and time fields.
        gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter())
                .registerTypeAdapter(LocalTime.class, new LocalTimeTypeAdapter())
                .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeTypeAdapter())
                .create();
    }

    public static TicketAPIClient get() {
        return instance;
    }

    /**
     * doPost needs this to read the API URL from preferences. setContext and init store it the
     * same way.
     */
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Throws at once, with a message asking for the context to be set, if neither setter has run.
     */
    private Context getContext() {
        if (context == null) {
            throw new NullPointerException("contextを設定して下さい。");
        }
        return context;
    }

    /**
     * チケットトークン取得
     */
    public Promise<GetTicketTokenResponse, Throwable, Void> getTicketTokenAsync(GetTicketTokenRequest request) {
        // Each async method creates a new manager and runs the blocking call in a background task.
        // The promise resolves with the parsed response, or fails with whatever the call threw,
        // such as an IOException or TicketAPIException.
        return new AndroidDeferredManager().when(wrapTask(() -> getTicketToken(request)));
    }

    /**
     * 購入済みチケットリストを取得
     */
    public Promise<GetTicketListResponse, Throwable, Void> getTicketListAsync(GetTicketListRequest request) {
        return new AndroidDeferredManager().when(wrapTask(() -> getTicketList(request)));
    }

    /**
     * ログインURLを取得
     */
    public Promise<GetLoginUrlResponse, Throwable, Void> getLoginUrlAsync(GetLoginUrlRequest request) {
        return new AndroidDeferredManager().when(wrapTask(() -> getLoginUrl(request)));
    }

    /**
     * チケットトークン取得
     */
    public GetTicketTokenResponse getTicketToken(GetTicketTokenRequest request) throws IOException {
        return doPost(request, GetTicketTokenResponse.class);
    }
    /**
     * 購入済みチケットリストを取得
     */
    public GetTicketListResponse getTicketList(GetTicketListRequest request) throws IOException {
        GetTicketListResponse response = doPost(request, GetTicketListResponse.class);
        // Builds ticketlist from the raw contents map before the loop below reads it.
        response.resetContentsValues();

        // 認証済みのものはステータスをセット
        for (TicketSet ticketSet : response.getTicketlist()) {
            // getAuthflg is checked for null first because comparing it with 1 unboxes it. An
            // authflg of 1 marks the set USED; any other value leaves the status that TicketSet
            // gave it.
            if (ticketSet.getAuthflg() != null && ticketSet.getAuthflg() == 1) {
                ticketSet.setStatus(TicketStatus.USED);
            }
        }

        return response;
    }
    /**
     * ログインURLを取得
     */
    public GetLoginUrlResponse getLoginUrl(GetLoginUrlRequest request) throws IOException {
        return doPost(request, GetLoginUrlResponse.class);
    }

    /**
     * 言語設定
     */
    public Promise<SetLanguageResponse, Throwable, Void> setLanguageAsync(SetLanguageRequest request) {
        return new AndroidDeferredManager().when(wrapTask(() -> setLanguage(request)));
    }

    /**
     * 言語設定
     */
    public SetLanguageResponse setLanguage(SetLanguageRequest request) throws IOException {
        return doPost(request, SetLanguageResponse.class);
    }

    /**
     * リクエスト実行
     */
    private <REQ,RESP extends TicketAPIResponse> RESP doPost(REQ request, Class<RESP> respClazz) throws IOException {
        // AuthenticatedRequest subclasses send their attributes; any other request sends its own
        // fields, named as gson names them.
        FormBody body = null;

        // AuthenticatedRequest keys are sent exactly as written. For example, GetLoginUrlRequest
        // posts action=ticket_auth_login, tenant_id and contents[user_access_token], in the map's
        // iteration order.
        if (request instanceof AuthenticatedRequest) {
            Map<String, String> attributes = ((AuthenticatedRequest) request).getAttributes();
            FormBody.Builder builder = new FormBody.Builder();
            for (String key : attributes.keySet()) {
                // Every value in the attribute map must be non-null, since toString() is called on
                // each one.
                builder.add(key, attributes.get(key).toString());
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            // For GetTicketTokenRequest this posts rakuzaid, showgroupcode and locale_id. By
            // default gson leaves null fields out of the tree, so a field that was never set is
            // not posted.
            for (Map.Entry<String, JsonElement> field : gson.toJsonTree(request).getAsJsonObject().entrySet()) {
                builder.add(field.getKey(), field.getValue().getAsString());
            }
            body = builder.build();
        }

        // Every request goes to the same URL; the form fields decide which operation the server
        // performs.
        Request req = new Request.Builder()
                .url(PreferenceUtil.getSaasApiUrl(getContext()))
                .post(body)
                .build();

        // 処理
        Response resp = client.newCall(req).execute();
        // Any HTTP code outside 200–299 is thrown before the body is read, so the exception
        // carries no parsed body.
        if (!resp.isSuccessful()) {
            Log.e(TAG, "ticket api error!! status: " + resp.code());
            throw new TicketAPIException(resp, Optional.empty());
        }

        // オブジェクトに変換
        RESP response;
        try {
            // The whole body is parsed into respClazz. If the body is malformed, the error is
            // logged and rethrown to the caller unchanged.
            response = gson.fromJson(resp.body().charStream(), respClazz);
        } catch (Exception e) {
            Log.e(TAG, "JSON⇒Object変換エラー", e);
            throw e;
        }

        // status判定
        if (response.getStatus() != ResponseStatus.SUCCESS) {
            // Reached for any status other than SUCCESS, including a code gson could not match,
            // which parses as null. The exception carries the parsed body so callers can read its
            // status and message.
            Log.e(TAG, "status: " + response.getStatus());
            Log.e(TAG, "message: " + response.getMessage());
            throw new TicketAPIException(resp, Optional.of(response));
        }

        Log.i(TAG, "status: " + response.getStatus());
        Log.i(TAG, "message: " + response.getMessage());
        return response;
    }


    /**
     * Adapts a blocking call to a jdeferred task: the supplier runs in doInBackgroundSafe, off the
     * main thread, and anything it throws rejects the promise.
     */
    private <T> DeferredAsyncTask<Void, Void, T> wrapTask(ThrowableSupplier<T, Exception> task) {
        return new DeferredAsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackgroundSafe(Void... nothing) throws Exception {
                return task.get();
            }
        };
    }




    /**
     * APIの例外
     */
    public static class TicketAPIException extends RuntimeException {
        /**
         * Raw HTTP response, so callers can inspect the status code.
         */
        private Response response;
        /**
         * Empty when the HTTP call itself failed. Present when HTTP succeeded but the API status
         * was not SUCCESS.
         */
        private Optional<TicketAPIResponse> responseBody;
        public TicketAPIException(Response response, Optional<TicketAPIResponse> responseBody) {
            this.response = response;
            this.responseBody = responseBody;
        }

        public Response getResponse() {
            return response;
        }

        public Optional<TicketAPIResponse> getResponseBody() {
            return responseBody;
        }
    }


}
