/*
 * Fetches sound data over HTTP into memory, copies streams into byte arrays, measures a sound
 * file's length with MediaPlayer and formats a millisecond count as minutes and seconds;
 * getServerSound relies on inputStreamToByteArray to read the response body.
 */
package jp.co.quarenia.musenavi.util;

import android.media.MediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

/**
 * 音声関連ユーティル
 */
public class SoundUtil {

    /**
     * コンストラクタ
     */
    private SoundUtil() {
    }

    /**
     * サーバーから音声データを取得する
     * @param baseUrl 音声データのURL
     * @return 音声データ
     * @throws java.io.IOException 例外
     * @throws java.net.URISyntaxException 例外
     */
    public static byte[] getServerSound(String baseUrl) throws IOException, URISyntaxException {
        HttpURLConnection connection = null;
        byte[] byteFile;
        try {
            // Only spaces are escaped before parsing; any other character the URI constructor
            // rejects raises URISyntaxException before a connection is opened.
            connection = (HttpURLConnection) new URL(new URI(baseUrl.replaceAll(" ", "%20")).toASCIIString()).openConnection();
            // サービス接続設定
            connection.setConnectTimeout(10 * 1000);
            // Timeouts are 10 s to connect and 30 s between reads; a timeout surfaces as
            // SocketTimeoutException, an IOException, to the caller.
            connection.setReadTimeout(30 * 1000);
            final InputStream response = connection.getInputStream();
            // 取得した音声データのバイト配列を取得
            byteFile = inputStreamToByteArray(response);
            // The stream is closed only after a complete read, while the finally block disconnects
            // in every case; a read error inside inputStreamToByteArray returns null here instead
            // of throwing.
            response.close();
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
        }
        return byteFile;
    }

    /**
     * InputStreamのバイトデータの配列を取得します。
     * @param input InputStream
     * @return バイトデータ
     */
    public static byte[] inputStreamToByteArray(InputStream input) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Data is copied in chunks of up to 100 KB until read returns -1, so a 250 KB body takes
        // at least three reads.
        byte[] buff = new byte[100 * 1024];
        int size;
        try {
            while ((size = input.read(buff)) >= 0) {
                out.write(buff, 0, size);
            }
        } catch (IOException e) {
            // A read error discards the bytes copied so far and returns null; the input stream is
            // left open either way.
            return null;
        }
        return out.toByteArray();
    }

    /**
     * 音声ファイルの長さ(ms)を取得する
     * @return 長さ、読めなければ 0
     */
    public static int getSoundDuration(File file) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The file descriptor is handed to the player and prepare runs synchronously, so the
            // duration is known as soon as prepare returns.
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();
        } catch (Exception e) {
            // Any failure, such as a missing file or unsupported format, gives 0 rather than an
            // exception.
            return 0;
        } finally {
            // Releasing in finally frees the player's resources on success and on failure alike.
            mediaPlayer.release();
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 再生時間を "mm:ss" で表す
     */
    public static String formatPlayTime(int millis) {
        // Negative input becomes 0 and fractions of a second are cut off: 125999 ms gives 125 s,
        // printed as "02:05"; minutes are not capped, so 3600000 ms prints "60:00".
        int seconds = millis < 0 ? 0 : millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
