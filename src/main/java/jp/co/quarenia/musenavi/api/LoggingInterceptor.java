package jp.co.quarenia.musenavi.api;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and the status of its response, then hands the response on unchanged; the
 * body is left unread for the caller.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d(TAG, String.format("--> %s %s", request.method(), request.url()));

        Response response = chain.proceed(request);

        // nanoTime is monotonic, so wall-clock changes do not skew this. For example, 250,000,000
        // ns / 1,000,000 = 250 ms.
        long tookMs = (System.nanoTime() - start) / 1000000L;
        // response.request() is the request that produced this response, so its URL can differ
        // from the first line, e.g. after a redirect.
        Log.d(TAG, String.format("<-- %d %s %s (%dms)", response.code(), response.message(), response.request().url(), tookMs));
        return response;
    }
}
