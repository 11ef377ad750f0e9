/*
 * Checks that AndroidKeyStoreManager encrypts strings, byte arrays and files so that each decrypts
 * back, and that it keeps its loaded key until clearKey. setUp installs a keystore provider for
 * the JVM, stores a fresh random database key in preferences and calls clearKey so the manager
 * takes that key, in the same order as the download. Each test therefore works under its own new
 * key.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;

import stubs.host.AndroidKeyStoreProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AndroidKeyStoreManagerTest {

    private Context context;
    private AndroidKeyStoreManager manager;
    private final byte[] data = "image bytes 0123456789 abcdefghijklmnopqrstuvwxyz".getBytes();

    @Before
    public void setUp() {
        // The JVM has no Android keystore provider, so one is installed before the manager is
        // created.
        AndroidKeyStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
        // As the download does: a new database key, stored RSA-encrypted, then clearKey.
        PreferenceUtil.setDBKey(context, newDbKey());
        manager = AndroidKeyStoreManager.getInstance(context);
        manager.clearKey();
    }

    @Test
    public void textDataAndFilesRoundTrip() throws Exception {
        // The round trips below depend on the use_text_img_encryption flag being on in resources.
        assertTrue(context.getResources().getBoolean(jp.co.quarenia.musenavi.R.bool.use_text_img_encryption));

        String encrypted = manager.encryptString("展示物の解説 Exhibit text");
        // The mix of Japanese and ASCII text checks the string encoding as well as the cipher.
        assertNotEquals("展示物の解説 Exhibit text", encrypted);
        assertEquals("展示物の解説 Exhibit text", manager.decryptString(encrypted));

        byte[] encryptedData = manager.encryptData(data);
        assertFalse(Arrays.equals(data, encryptedData));
        assertArrayEquals(data, manager.decryptData(encryptedData));

        manager.encryptFile("voice_E1.mp3", data);
        byte[] stored = Files.readAllBytes(new File(context.getFilesDir(), "voice_E1.mp3").toPath());
        // The bytes after the first 16 of the stored file must not equal the plaintext; Math.min
        // keeps the range inside a file shorter than 16 plus the data length.
        assertFalse(Arrays.equals(data, Arrays.copyOfRange(stored, 16, Math.min(stored.length, 16 + data.length))));
        assertArrayEquals(data, manager.decryptFile("voice_E1.mp3"));
    }

    @Test
    public void clearKeyTakesTheNewDatabaseKey() {
        byte[] encryptedData = manager.encryptData(data);

        PreferenceUtil.setDBKey(context, newDbKey());
        // The key in use stays until clearKey.
        assertArrayEquals(data, manager.decryptData(encryptedData));

        // After clearKey, the old ciphertext must not give back the data: decryption either
        // throws, recorded as null, or yields other bytes.
        manager.clearKey();
        byte[] decrypted;
        try {
            decrypted = manager.decryptData(encryptedData);
        } catch (RuntimeException wrongKey) {
            decrypted = null;
        }
        assertFalse(Arrays.equals(data, decrypted));
        // The new key still round-trips freshly encrypted data.
        assertArrayEquals(data, manager.decryptData(manager.encryptData(data)));
    }

    private static String newDbKey() {
        // 32 random bytes, turned by HexUtil into the string setDBKey stores.
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        return HexUtil.byte2Str(key);
    }
}
