/*
 * Sends image-search requests to the feature API and turns the JSON replies into response objects,
 * and also runs the feature extractor on a bitmap. searchImageAsync runs searchImage in a
 * background task, and searchImage delegates to doPost. doPost takes the URL suffix and multipart
 * body from the request object, posts with the shared OkHttp client and parses the reply with the
 * shared Gson instance. An HTTP failure, or a reply code other than "0", is raised as
 * FeatureExtractionAPIException. The class is used through the single instance returned by get().
 */
package jp.co.quarenia.musenavi.api.featureExtraction;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.annimon.stream.Optional;
import com.annimon.stream.function.ThrowableSupplier;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;

import jp.co.zenlabex.photosearch.FeatureExtraction;
import jp.co.quarenia.musenavi.BuildConfig;
import jp.co.quarenia.musenavi.api.LoggingInterceptor;
import jp.co.quarenia.musenavi.api.featureExtraction.model.FeatureExtractionAPIBaseRequest;
import jp.co.quarenia.musenavi.api.featureExtraction.model.FeatureExtractionAPIResponse;
import jp.co.quarenia.musenavi.api.featureExtraction.model.SearchImageRequest;
import jp.co.quarenia.musenavi.api.featureExtraction.model.SearchImageResponse;
import jp.co.quarenia.musenavi.util.ImageUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;
import org.jdeferred.android.DeferredAsyncTask;

/**
 * <p>特徴量抽出APIクライアント</p>
 *
 */
public class FeatureExtractionAPIClient {
    // ログタグ
    private static final String TAG = "FeatureExtractionAPI";

    // インスタンス
    private static FeatureExtractionAPIClient instance = new FeatureExtractionAPIClient();

    // APIクライアント
    private OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new LoggingInterceptor())
            .build();

    // JSONパーサ
    private Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    /**
     * Holds the extractor for the current call. getFeatureExtraction creates it and sets it back
     * to null when done, so each call builds one sized to its own bitmap.
     */
    private FeatureExtraction mFeatureExtraction = null;

    /**
     * インスタンスを取得する
     *
     * @return インスタンス
     */
    public static FeatureExtractionAPIClient get() {
        return instance;
    }

    /**
     * フィーチャー抽出
     *
     */
    public byte[] getFeatureExtraction(Context context, Bitmap bitmap) {
        String inifilePath = "";
        // Creates the extractor from feature_extraction.ini in the app's internal files directory,
        // using the bitmap's width and height.
        if(mFeatureExtraction == null) {
            inifilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "feature_extraction.ini";
            // 初期化(アプリ内ファイル領域のiniファイルを使用)

            mFeatureExtraction = FeatureExtraction.getInstance( context.getFilesDir()+ File.separator + "feature_extraction.ini",0, bitmap.getWidth(),bitmap.getHeight());

        }
        //  フィーチャー抽出処理　JPEGのバイト配列を引数に与える
        byte  [] binaryData = mFeatureExtraction.extractFeature(ImageUtil.bitmapToByteArray(bitmap, Bitmap.CompressFormat.JPEG));

        // 解析が終わったら呼び出してリソースを開放
        mFeatureExtraction.releaseFeature();

        // finalizeJni()を呼び出して破棄
        mFeatureExtraction.finalizeJni();

        // Cleared after releaseFeature and finalizeJni, so the next call creates a new extractor
        // instead of using the finalized one.
        mFeatureExtraction = null;

        return binaryData;
    }

    /**
     * 画像検索を行う(同期)
     *
     * @param requestData リクエストデータ
     * @return レスポンスデータ
     * @throws IOException let it crash
     */
    public SearchImageResponse searchImage(SearchImageRequest requestData) throws IOException {
        return doPost(requestData, SearchImageResponse.class);
    }

    /**
     * 画像検索を行う(非同期)
     *
     * @param requestData リクエストデータ
     * @return promise
     */
    public Promise<SearchImageResponse, Throwable, Void> searchImageAsync(SearchImageRequest requestData) {
        // The promise resolves with the parsed response, or is rejected with whatever searchImage
        // throws, such as IOException or FeatureExtractionAPIException.
        return new AndroidDeferredManager().when(wrapTask(() -> searchImage(requestData)));
    }

    /**
     * HTTP POSTを実行する
     *
     * @param requestData リクエストデータ
     * @param klass       レスポンスオブジェクトに変換するクラス
     * @param <REQ>       リクエストの型
     * @param <RESP>      レスポンスの型
     * @return レスポンスオブジェクト
     * @throws IOException let it crash
     */
    private <REQ, RESP extends FeatureExtractionAPIResponse> RESP doPost(REQ requestData, Class<RESP> klass) throws IOException {
        // BuildConfig.PhotoSearchURL (empty when unset) points the API at another base URL.
        String url = BuildConfig.PhotoSearchURL.isEmpty() ? "https://feature-api.example/" : BuildConfig.PhotoSearchURL;
        // The body stays null unless the request is a FeatureExtractionAPIBaseRequest. OkHttp does
        // not accept a POST without a body, so callers must pass such a request.
        RequestBody body = null;
        if (requestData instanceof FeatureExtractionAPIBaseRequest) {
            FeatureExtractionAPIBaseRequest baseRequest = (FeatureExtractionAPIBaseRequest) requestData;
            body = baseRequest.getBody();
            // apiName is appended to the base URL. A SearchImageRequest therefore posts to the
            // base URL followed by search_image.
            url += baseRequest.apiName;
        }
        Request request = new Request.Builder().url(url).post(body).build();
        Response response = client.newCall(request).execute();
        // A non-2xx status is raised before parsing, with an empty body Optional because nothing
        // has been read.
        if (!response.isSuccessful()) {
            Log.e(TAG, "feature extraction api error!! status: " + response.code());
            throw new FeatureExtractionAPIException(response, Optional.empty());
        }
        RESP resp;
        try {
            resp = gson.fromJson(response.body().charStream(), klass);
        } catch (Exception e) {
            Log.e(TAG, "JSON⇒Object変換エラー", e);
            // Conversion errors are logged and rethrown unchanged to the caller.
            throw e;
        }
        // A null code, or any value other than "0", counts as failure. The exception then carries
        // both the HTTP response and the parsed body.
        if (!"0".equals(resp.getCode())) {
            Log.e(TAG, "status: " + resp.getCode());
            Log.e(TAG, "message: " + resp.getMessage());
            throw new FeatureExtractionAPIException(response, Optional.of(resp));
        }
        Log.i(TAG, "status: " + resp.getCode());
        Log.i(TAG, "message: " + resp.getMessage());
        return resp;
    }

    /**
     * 渡されたタスク(ThrowableSupplier)をDeferredAsyncTaskにラップ
     *
     * @param task TS
     * @param <T> タスクの戻り値
     * @return DeferredAsyncTask
     */
    private <T> DeferredAsyncTask<Void, Void, T> wrapTask(ThrowableSupplier<T, Exception> task) {
        // DeferredAsyncTask runs doInBackgroundSafe in the background and turns an exception
        // thrown there into a rejection of the promise.
        return new DeferredAsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackgroundSafe(Void... voids) throws Exception {
                return task.get();
            }
        };
    }

    /**
     * <p>APIレスポンス異常</p>
     *
     */
    public static class FeatureExtractionAPIException extends RuntimeException {
        private Response response;
        /**
         * Empty when the HTTP status failed. It holds the parsed reply when the API answered with
         * a code other than "0".
         */
        private Optional<FeatureExtractionAPIResponse> responseBody;

        public FeatureExtractionAPIException(Response response, Optional<FeatureExtractionAPIResponse> responseBody) {
            this.response = response;
            this.responseBody = responseBody;
        }

        public Response getResponse() {
            return response;
        }

        public Optional<FeatureExtractionAPIResponse> getResponseBody() {
            return responseBody;
        }
    }
}
