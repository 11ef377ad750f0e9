/*
 * Loads images from URLs into ImageViews and converts bitmaps to and from compressed byte arrays.
 * setServerImage posts to a Handler on the calling thread, shows the progress bar, and starts a
 * worker thread that calls getServerImage; every view update is then posted back to that Handler.
 * getServerImage checks a static per-URL cache first and only opens a connection on a miss.
 * getCompressFormat and bitmapToByteArray work together to turn a bitmap into bytes in the format
 * its file name implies, and byteArraytoBitmap reverses that.
 */
package jp.co.quarenia.musenavi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 画像Util
 */
public class ImageUtil {

    /**
     * Static and unbounded, keyed by URL; entries are never evicted, and the map is shared across
     * threads through a synchronized wrapper.
     */
    private static Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    private ImageUtil() {
    }

    /**
     * イメージビューにサーバーの画像をセットする
     *
     * @param url                     ＵＲＬ
     * @param imageView               表示ビュー
     * @param progressBar             プログレスバー
     * @param dummyImageResourceId    代替画像
     */
    public static void setServerImage(final String url, final ImageView imageView, final ProgressBar progressBar, final int dummyImageResourceId) {
        // A no-argument Handler binds to the calling thread's Looper, so this must be called on a
        // thread that has one, normally the UI thread, where all view changes below run.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap imageBitmap;
                        try {
                            // The network request runs on the worker thread, keeping it off the
                            // handler's thread.
                            imageBitmap = getServerImage(url);
                        } catch (Exception e) {

                            // On an error only the progress bar is hidden; the image view keeps
                            // its current content and the fallback image is not shown.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressBar != null) {
                                        progressBar.setVisibility(ProgressBar.INVISIBLE);
                                    }
                                }
                            });
                            return;
                        }

                        if (imageBitmap != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(imageBitmap);
                                }
                            });
                        } else {
                            // -1 means no fallback image; a null bitmap then leaves the view
                            // unchanged.
                            if (dummyImageResourceId != -1) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageResource(dummyImageResourceId);
                                    }
                                });
                            }
                        }

                        // Posted after the image update, so the handler sets the image first and
                        // hides the progress bar second.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressBar != null) {
                                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                                }
                            }
                        });
                    }
                });

                thread.start();
            }
        });
    }

    /**
     * イメージビューにサーバーの画像取得
     *
     * @param url ＵＲＬ
     * @return BitMap
     */
    public static Bitmap getServerImage(String url) throws IOException, URISyntaxException {
        // Because a null decode result is also stored in the cache, later calls for that URL
        // return null without another request.
        if (cache.containsKey(url)) {
            return cache.get(url);
        }

        HttpURLConnection conn = null;
        Bitmap bitmap;
        try {
            // Spaces become %20 before parsing because URI rejects raw spaces, and toASCIIString
            // percent-encodes any non-ASCII characters; "a b.png" turns into "a%20b.png".
            URL imageUrl = new URL((new URI(url.replaceAll(" ", "%20"))).toASCIIString());
            conn = (HttpURLConnection) imageUrl.openConnection();
            // Timeouts are in milliseconds, 10 s to connect and 30 s to read; hitting one throws a
            // SocketTimeoutException to the caller.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            InputStream inputStream = conn.getInputStream();

            // BitmapFactory returns null when the data is not a decodable image.
            bitmap = BitmapFactory.decodeStream(inputStream);
            cache.put(url, bitmap);
            inputStream.close();
        } finally {
            // Disconnects on both success and failure so the connection is released.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return bitmap;
    }

    /**
     * Bitmapを、byte配列へ変換
     *
     * @param bitmap         Bitmapデーター
     * @param compressFormat 圧縮形式
     * @return byte配列
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
        byte[] bytes = null;

        if (bitmap != null && compressFormat != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG quality; PNG compression ignores the quality value.
            bitmap.compress(compressFormat, 100, baos);
            bytes = baos.toByteArray();
        }

        // Null when either argument is null.
        return bytes;
    }

    /**
     * 画像ファイル名から圧縮形式を取得する
     *
     * @param filename 画像ファイル名
     * @return 圧縮形式
     */
    public static Bitmap.CompressFormat getCompressFormat(String filename) {
        Bitmap.CompressFormat compressFormat = null;

        if (filename != null) {
            // Only all-lowercase or all-uppercase extensions match, so "photo.Jpg" gives null, as
            // does any extension other than jpg, jpeg or png.
            if (filename.endsWith(".jpg") || filename.endsWith(".JPG") || filename.endsWith(".jpeg") || filename.endsWith(".JPEG")) {
                compressFormat = Bitmap.CompressFormat.JPEG;
            } else if (filename.endsWith(".png") || filename.endsWith(".PNG")) {
                compressFormat = Bitmap.CompressFormat.PNG;
            }
        }

        return compressFormat;
    }

    /**
     * byte配列を、Bitmapへ変換
     *
     * @param bytes Bitmapデーター
     * @return Bitmap
     */
    public static Bitmap byteArraytoBitmap(byte[] bytes) {
        Bitmap bitmap = null;

        if (bytes != null) {
            // Null for null input or for bytes that do not decode to an image.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        
        return bitmap;
    }
}
