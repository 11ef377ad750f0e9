/*
 * Uses an RSA key pair held in the Android KeyStore to encrypt and decrypt small byte arrays, and
 * an AES key to encrypt strings, byte arrays and private app files in CBC mode. getInstance keeps
 * one shared instance and replaces its Context on each call; that Context supplies resources, file
 * streams and the key preference. The AES key bytes are loaded once by updateKeyIfNull and cached
 * until clearKey is called. Every AES output puts the random IV first: as a Base64 prefix for
 * strings, and as the first 16 bytes for byte arrays and files. The decrypt methods read it back
 * from there. A boolean resource turns string and byte encryption into a pass-through, which the
 * file methods and decryptQrString do not check.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.support.annotation.NonNull;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import jp.co.quarenia.musenavi.R;

/**
 * Android KeyStoreを使用し、データの暗号化・復号化などを行うクラス
 */
public class AndroidKeyStoreManager {

    /**
     * シングルトン
     */
    private static AndroidKeyStoreManager sInstance;

    /**
     * データの暗号化・復号化に使用する公開鍵/秘密鍵ペアのエイリアス
     */
    private static final String KEY_STORE_ALIAS = "musenavi_guide_alias";
    /**
     * AndroidKeyStoreのプロバイダ名
     */
    private static final String KEY_PROVIDER = "AndroidKeyStore";
    /**
     * AndroidKeyStoreのアルゴリズム
     */
    private static final String KEY_STORE_ALGORITHM = "RSA";
    /**
     * 暗号化方式
     */
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
    /**
     * 共通鍵使用暗号化方式
     */
    private static final String CIPHER_AES_ALGORITHM = "AES/CBC/PKCS7Padding";

    /**
     * KeyStore
     */
    private KeyStore mKeyStore;

    /**
     * Context
     */
    private Context mContext;

    /**
     * DBのキー
     */
    private byte[] key;

    /**
     * コンストラクタ
     * @param context Context
     */
    private AndroidKeyStoreManager(Context context) {

        this.mContext = context;

        try {
            // The Android KeyStore must be loaded, with a null parameter, before any alias lookup.
            // Failures become unchecked exceptions, so getInstance can throw.
            this.mKeyStore = KeyStore.getInstance(KEY_PROVIDER);
            mKeyStore.load(null);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("I/O Exception");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Security Exception");
        }
    }

    /**
     * Context渡して、AndroidKeyStoreManagerのインスタンスを取得する<br>
     * Contextはいつでも新しい画面を引き継ぐためにセットし直す
     *
     * @param context Context
     * @return AndroidKeyStoreManager AndroidKeyStoreManagerのインスタンス
     */
    public static AndroidKeyStoreManager getInstance(@NonNull Context context){

        // The first call creates the instance; later calls only swap in the newer Context, which
        // every method reads afterwards.
        if(sInstance == null) {
            sInstance = new AndroidKeyStoreManager(context);
        }else{
            //インスタンスは持っているので、Contextのみ更新
            sInstance.mContext = context;
        }

        return sInstance;
    }

    /**
     * 公開鍵を生成し、取得する
     *
     * @return PublicKey 公開鍵
     */
    public PublicKey getPublicKey() {

        try {

            if(this.mKeyStore.containsAlias(KEY_STORE_ALIAS)) {
                // When the alias exists, the public key comes from its stored certificate.
                // Otherwise a new pair is generated and stored under the same alias.
                return this.mKeyStore.getCertificate(KEY_STORE_ALIAS).getPublicKey();
            } else {
                //鍵の作成
               KeyPair keyPair = createKeyPair();
               return keyPair.getPublic();
            }

        } catch(GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable Public Key.");
        }
    }

    /**
     * 秘密鍵を生成し、取得する
     *
     * @return PrivateKey 秘密鍵
     */
    public PrivateKey getPrivateKey() {

        try {

            if(this.mKeyStore.containsAlias(KEY_STORE_ALIAS)) {
                // The key is fetched with a null password, as the Android KeyStore allows.
                return (PrivateKey) this.mKeyStore.getKey(KEY_STORE_ALIAS, null);
            } else {
                //鍵の作成
                KeyPair keyPair = createKeyPair();
                return keyPair.getPrivate();
            }

        } catch(GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable Private Key.");
        }
    }

    /**
     * 公開鍵/秘密鍵ペアを作成する<br>
     * 作成した鍵はAndroidKeyStoreに保存される
     *
     * @return KeyPair 鍵ペア
     */
    private KeyPair createKeyPair() {

        KeyPairGenerator generator = null;

        try {

            // Generating with the AndroidKeyStore provider saves the pair inside the store under
            // KEY_STORE_ALIAS, so later lookups find it.
            generator = KeyPairGenerator.getInstance(KEY_STORE_ALGORITHM, KEY_PROVIDER);
            generator.initialize(createKeyPairGeneratorSpec());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Each setup failure returns null instead of throwing.
            return null;
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            return null;
        }

        return generator.generateKeyPair();
    }

    /**
     * KeyPairGeneratorに鍵生成時の様々なパラメータを設定して、KeyPairGeneratorSpecを作成する
     * @return KeyPairGeneratorSpec
     */
    private KeyPairGeneratorSpec createKeyPairGeneratorSpec() {

        //作成する証明書の有効期間
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The certificate is valid from now until 100 years from now.
        end.add(Calendar.YEAR, 100);

        // The Builder needs the current Context; the subject is CN= followed by the alias, and the
        // serial number is fixed.
        return new KeyPairGeneratorSpec.Builder(mContext)
                .setAlias(KEY_STORE_ALIAS)
                .setSubject(new X500Principal(String.format("CN=%s", KEY_STORE_ALIAS)))
                .setSerialNumber(BigInteger.valueOf(100000))
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
    }

    /**
     * データに対して暗号化を行う
     *
     * @param data 元データ
     * @return byte[] 暗号化されたデータ
     */
    public byte[] encrypt(byte[] data) {

        // RSA with PKCS#1 padding encrypts the whole input in one doFinal call, so input is
        // limited to the key's byte length minus 11 bytes of padding.
        try {

            //暗号化方式の指定、および暗号化インスタンスを所得
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            //暗号化　Cipher.ENCRYPT_MODE、復号化 Cipher.DECRYPT_MODE の指定、使用する公開鍵を指定
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
            //暗号化されたデータ
            data = cipher.doFinal(data);

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Encryption failed.");
        }

        return data;
    }

    /**
     * 暗号化されたデータに対して復号化を行う
     *
     * @param data 暗号化されたデータ
     * @return byte[] 復号されたデータ
     */
    public byte[] decrypt(byte[] data) {

        // Decryption needs the private key that matches the public key used in encrypt; both come
        // from the same alias.
        try {

            //暗号化方式の指定、および暗号化インスタンスを所得
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            //暗号化　Cipher.ENCRYPT_MODE、復号化 Cipher.DECRYPT_MODE の指定、使用する秘密鍵を指定
            cipher.init(Cipher.DECRYPT_MODE, getPrivateKey());
            //復号されたデータ
            data = cipher.doFinal(data);

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Decryption failed.");
        }

        return data;
    }

    /**
     * 共通鍵を使った文字列のAES暗号化を行う<br>
     * Cipherから生成されるivも含めてBASE64文字列にする
     *
     * @param decryptString 元文字列
     * @return String AES暗号化されたBASE64文字列
     */
    public String encryptString(String decryptString) {

        //テキスト、画像暗号化を使用しないのであれば、何も行わない
        if(!mContext.getResources().getBoolean(R.bool.use_text_img_encryption)) {
            // With encryption turned off, the input string comes back unchanged.
            return decryptString;
        }

        //DBのキーが無ければ、プリファレンスのDBキーから作成
        updateKeyIfNull();

        try {

            Cipher cipher = Cipher.getInstance(CIPHER_AES_ALGORITHM);
            // No IV is given, so the cipher creates a random one that has to be saved with the
            // output.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));

            //decryptByteはStringのバイト列を暗号化したもの
            byte[] decryptByte = cipher.doFinal(decryptString.getBytes());
            //encryptIvはCipherのiv
            byte[] encryptIv = cipher.getIV();

            //復号化の際にIvと暗号化データ部分に区切れるように
            //Ivを先にBase64(NO_WRAP)にEncodeしてから連結させる
            String encodeIv = Base64.encodeToString(encryptIv,Base64.NO_WRAP);
            // The IV is encoded with NO_WRAP so its length stays fixed, while the data part uses
            // DEFAULT encoding.
            String encodeEncryptByte = Base64.encodeToString(decryptByte, Base64.DEFAULT);

            // Output layout is Base64(IV) followed by Base64(ciphertext), which is the layout
            // decryptString splits.
            return encodeIv + encodeEncryptByte;

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Encryption failed.");
        }
    }

    /**
     * 共通鍵を使って文字列のAES復号化を行う<br>
     * 先頭に付与したivを切り出して復号化する
     *
     * @param encryptString 元文字列
     * @return String AES復号化された文字列
     */
    public String decryptString(String encryptString) {

        //テキスト、画像暗号化を使用しないのであれば、何も行わない
        if(!mContext.getResources().getBoolean(R.bool.use_text_img_encryption)) {
            return encryptString;
        }

        //DBのキーが無ければ、プリファレンスのDBキーから作成
        updateKeyIfNull();

        //Cipherから取得したivはBase64にEncodeした場合、24文字となるので、
        //先頭24文字をiv、残りを暗号化データとして取得する
        String encryptIv = encryptString.substring(0,24);
        // A 16-byte IV turns into 6 Base64 groups of 4 characters each, giving the 24-character
        // prefix. Input shorter than 24 characters throws from substring.
        byte[] encodeEncryptString = Base64.decode(encryptString.substring(24),Base64.DEFAULT);

        try {
            // The key and the IV taken from the prefix must match the ones used in encryptString.
            Cipher cipher = Cipher.getInstance(CIPHER_AES_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(Base64.decode(encryptIv,Base64.NO_WRAP)));

            byte[] decodeenc = cipher.doFinal(encodeEncryptString);

            return new String(decodeenc);

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Decryption failed.");
        }
    }

    /**
     * Decodes Base64 input laid out as a 16-byte IV followed by AES/CBC ciphertext. It decrypts
     * with a key from a string resource instead of the DB key, and it ignores the encryption flag.
     */
    public String decryptQrString(String encryptString) {
        Cipher cipher;
        try {
            byte[] encryptByteArray = Base64.decode(encryptString, Base64.DEFAULT);
            // The first 16 bytes are the IV and the rest is ciphertext; input shorter than 16
            // bytes fails in the copy and ends in the catch below.
            byte[] encryptIVByte = new byte[16];
            System.arraycopy(encryptByteArray, 0, encryptIVByte, 0, encryptIVByte.length);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(encryptIVByte);

            byte[] encryptStringByte = new byte[encryptByteArray.length - 16];
            System.arraycopy(encryptByteArray, 16, encryptStringByte, 0, encryptStringByte.length);

            cipher = Cipher.getInstance(CIPHER_AES_ALGORITHM);
            // The resource value is Base64-decoded with NO_WRAP to get the raw AES key bytes.
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(Base64.decode(mContext.getResources().getString(R.string.qr_key), Base64.NO_WRAP), "AES"),
                    ivParameterSpec);

            byte[] decodeenc = cipher.doFinal(encryptStringByte);

            return new String(decodeenc);

        } catch (GeneralSecurityException | IllegalArgumentException | IndexOutOfBoundsException ex) {
            ex.printStackTrace();
            // Decryption failure, input that isn't Base64 or is shorter than the IV yield an empty string.
            return "";
        }
    }

    /**
     * Encrypts raw bytes with the cached AES key and returns the IV followed by the ciphertext.
     * With encryption turned off, the input comes back unchanged.
     */
    public byte[] encryptData(byte[] decryptData) {

        //テキスト、画像暗号化を使用しないのであれば、何も行わない
        if(!mContext.getResources().getBoolean(R.bool.use_text_img_encryption)) {
            return decryptData;
        }

        //DBのキーが無ければ、プリファレンスのDBキーから作成
        updateKeyIfNull();

        try {

            Cipher cipher = Cipher.getInstance(CIPHER_AES_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES") );
            byte[] encodeEncryptString = cipher.doFinal(decryptData);

            //暗号化したバイト列の先頭にIvのバイト列を付与する
            byte[] out = new byte[cipher.getIV().length + encodeEncryptString.length];
            // For example, 20 input bytes pad to 32 bytes of ciphertext; with the 16-byte IV in
            // front, the output is 48 bytes.
            System.arraycopy(cipher.getIV(), 0, out, 0, cipher.getIV().length);
            System.arraycopy(encodeEncryptString, 0, out, cipher.getIV().length, encodeEncryptString.length);

            return out;

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Encryption failed.");
        }
    }

    /**
     * Reverses encryptData; returns the input unchanged when encryption is turned off.
     */
    public byte[] decryptData(byte[] encryptData) {

        //テキスト、画像暗号化を使用しないのであれば、何も行わない
        if(!mContext.getResources().getBoolean(R.bool.use_text_img_encryption)) {
            return encryptData;
        }

        //DBのキーが無ければ、プリファレンスのDBキーから作成
        updateKeyIfNull();

        try {

            //暗号化データからivを取り出す
            byte[] encryptIVByte = new byte[16];//AESのivは16バイト
            // Input shorter than 16 bytes throws an unchecked index exception from this copy, not
            // the RuntimeException below.
            System.arraycopy(encryptData, 0, encryptIVByte, 0, encryptIVByte.length);

            Cipher cipher = Cipher.getInstance(CIPHER_AES_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE,new SecretKeySpec(key, "AES"), new IvParameterSpec(encryptIVByte));

            //暗号化データからivを除いた部分を切り出す
            byte[] encryptStringByte = new byte[encryptData.length - 16];
            System.arraycopy(encryptData, 16, encryptStringByte, 0, encryptStringByte.length);

            // PKCS7 padding is checked and removed here; a wrong key or damaged data throws from
            // doFinal.
            return cipher.doFinal(encryptStringByte);

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Decryption failed.");
        }
    }

    /**
     * ContextOpenFileOutputStreamを使って暗号つきでファイルを保存する
     * @param filename ファイル名
     * @param data 暗号する前のバイナリーデータ
     */
    public void encryptFile(String filename, byte[] data) throws Exception {

        //DBのキーがなければ作成
        updateKeyIfNull();

        // Kept outside the try so the finally block can close it.
        CipherOutputStream cipherOutputStream = null;
        try {

            // The cipher makes a random IV, which is written raw as the file's first bytes for
            // decryptFile to read back.
            Cipher cipher = Cipher.getInstance(CIPHER_AES_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));

            //暗号化するファイルストリームを開いて
            FileOutputStream fileOutputStream = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
            //ファイルの先頭にIVを書き込み
            fileOutputStream.write(cipher.getIV());

            //AES暗号化するファイルストリームを宣言
            cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher);
            //入力データを最大256バイトずつ暗号化ストリームに書き込む

            for(int i = 0; i < data.length;){
                byte[] buf;

                // Chunks are at most 256 bytes: 600 bytes go out as 256, 256 and 88, and empty
                // data writes only the IV and the padding block.
                if((i + 256) < data.length){
                    buf = new byte[256];
                }else{
                    buf = new byte[data.length - i];
                }

                for(int j = 0; j < buf.length; j++) {
                    buf[j] = data[i];
                    i++;
                }

                // The file opens in private mode without append, so an existing file with that
                // name is overwritten.
                cipherOutputStream.write(buf);
                cipherOutputStream.flush();
            }

        } catch (Exception e) {
            throw e;
        } finally {
            if (cipherOutputStream != null) {
                // Closing the cipher stream writes the final padded block; without it the file
                // would end short and fail to decrypt.
                cipherOutputStream.close();
            }
        }
    }

    /**
     * ContextOpenFileInputStreamを使用して暗号つきで保存されたファイルを読み込む
     * @param filename ファイル名
     * @return 復号後のバイナリーデータ
     */
    public byte[] decryptFile(String filename) throws Exception {

        //DBのキーがなければ作成
        updateKeyIfNull();

        CipherInputStream cipherInputStream = null;
        try {

            //AES暗号を復号化するためのファイルストリームを宣言
            //ファイルストリームを開いて暗号を復号
            FileInputStream fileInputStream = mContext.openFileInput(filename);

            // Must use the same cached key that encryptFile used, or doFinal fails on the padding.
            Cipher cipher = Cipher.getInstance(CIPHER_AES_ALGORITHM);
            //暗号化するときに使用したキーを再作成
            SecretKeySpec spec = new SecretKeySpec(key, "AES");

            //ファイルストリームから16バイトIVを抜き取り
            byte[] initializl = new byte[16];
            // Reads the 16-byte IV that encryptFile wrote at the start of the file; the rest of
            // the stream is ciphertext.
            fileInputStream.read(initializl);

            cipher.init(Cipher.DECRYPT_MODE,spec, new IvParameterSpec(initializl));

            cipherInputStream = new CipherInputStream(fileInputStream, cipher);

            //1024バイトごとにストリームから入力された暗号を復号化
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int length;
            // Reads decrypted data in chunks of up to 1024 bytes until the stream returns -1,
            // collecting everything in memory.
            while ((length = cipherInputStream.read(buf)) >= 0) {
                bos.write(buf, 0, length);
            }

            return bos.toByteArray();

        } catch (Exception e) {
            throw e;
        } finally {
            if (cipherInputStream != null) {
                // Closing the cipher stream also closes the file stream it wraps.
                cipherInputStream.close();
            }
        }
    }

    /**
     * Keyをクリアする
     */
    public void clearKey() {
        // The next AES call reloads the key from the preference.
        this.key = null;
    }

    /**
     * DBキーがなければ、プリファレンスから読み出したHex文字列から変換する
     */
    private synchronized void updateKeyIfNull() {
        // Synchronized, so two threads cannot both load the key at once; the key is loaded once
        // and reused until clearKey.
        if (key == null) {
            //DBキーのHex文字列
            String encryptDBKey = PreferenceUtil.getDBKey(mContext);
            // The stored preference value is a hex string, converted here to the raw AES key
            // bytes.
            key = HexUtil.str2Byte(encryptDBKey);
        }
    }
}
