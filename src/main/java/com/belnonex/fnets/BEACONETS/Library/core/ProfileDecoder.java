/*
 * Decrypts one reassembled beacon payload with AES and turns the plaintext into a typed profile
 * and header codes. The constructor derives a per-serial key from the lower five decimal digits of
 * the serial number and caches it in a static map shared by all instances. It decrypts through
 * decryptAes, then passes the plaintext to parseProfile, which checks a CRC16 and a one-byte
 * checksum before reading company code, control code and profile type from the first three bytes.
 * Serial number, RSSI and flag are copied from the assembler after parsing, and getters expose the
 * results.
 */
package com.belnonex.fnets.BEACONETS.Library.core;

import com.belnonex.fnets.BEACONETS.Library.HexUtil2;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.Profile;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileCode;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileFreeFormat;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileID;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileMessage;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileURL;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileWLANConnection;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 受信データを復号してプロファイルをデコードするクラス
 */
public final class ProfileDecoder {
    /**
     * Filled lazily by the constructor, so each serial's key is derived once and reused by every
     * later decoder for that serial.
     */
    private static final Map<Long, byte[]> keyCache = new HashMap<Long, byte[]>();

    /** IVとBase Key */
    private static final byte[] baseKey = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * The same array is the CBC IV for every decryption; the constructor XORs into clones of it,
     * so the IV array itself is never altered.
     */
    private static final IvParameterSpec ivSpec = new IvParameterSpec(baseKey);

    /**
     * Stays Unknown, and profile stays null, when decryption or either integrity check fails,
     * because parseProfile returns before assigning them.
     */
    private ProfileCode profileCode = ProfileCode.Unknown;
    private Profile profile = null;
    /**
     * These defaults remain when parsing stops early; otherwise they are overwritten from the
     * first three plaintext bytes.
     */
    private long companyCode = 0x8000;

    private long controlCode = 0x008000;
    private long serialNumber;
    private int rssi;
    private boolean flagged;

    /**
     * 受信データを復号し、プロファイルをデコードする
     * @param assembleData
     */
    public ProfileDecoder(MessageAssembler assembleData) {
        byte[] key;
        byte[] decrypted;
        Long serialNumberKey = assembleData.getSerialNumber();
        key = keyCache.get(serialNumberKey);
        if (key == null) {
            long serialNumber = assembleData.getSerialNumber();
            // シリアル番号の下5桁をBase Keyに反映する
            key = baseKey.clone();
            // Each decimal digit (0–9) is XORed into one key byte: for serial 12345, byte 1 is
            // XORed with 1, byte 2 with 2, up to byte 5 with 5. Higher digits are dropped, so
            // 1234567 gives the same key as 34567.
            key[1] ^= (int)(serialNumber / 10000L % 10L);
            key[2] ^= (int)(serialNumber /  1000L % 10L);
            key[3] ^= (int)(serialNumber /   100L % 10L);
            key[4] ^= (int)(serialNumber /    10L % 10L);
            key[5] ^= (int)(serialNumber /     1L % 10L);
            keyCache.put(serialNumber, key);
        }

        // Yields null on any cipher failure, for example a payload whose length is not a multiple
        // of 16; parseProfile then leaves every parsed field at its default.
        decrypted = decryptAes(Cipher.DECRYPT_MODE, assembleData.getAssembledData(), key);

        parseProfile(decrypted);// profile, profileCodeが更新される

        // Assigned after parsing, so these are set even when decryption or the checks fail.
        serialNumber = assembleData.getSerialNumber();
        rssi = assembleData.getRssi();
        flagged = assembleData.isProtectMode();
    }

    /** dataからプロファイルに基づいてProfileDecoderの各*フィールドを更新する。
     * @param bytes
     */
    private void parseProfile(byte[] bytes) {
        Object[] messages;

        if (bytes != null) {
            // CRC16
            int value = (((int) bytes[bytes.length - 3] << 8 & 0x0000ff00) + ((int) bytes[bytes.length - 2] & 0x000000ff));
            // Plaintext layout is payload, then a big-endian CRC16 in the third- and
            // second-to-last bytes, then a one-byte checksum last. The CRC covers bytes 0 to
            // length-4.
            int chk1 = value & 0xffff;
            int crc = Crc16.crc16(bytes, bytes.length - 3);
            int chk2 = crc & 0xffff;

            if (chk2 != chk1) {
                messages = new Object[] {chk2, chk1, HexUtil2.StringFormat.toHex(bytes)};
                return;
            }

            // Checksum
            byte chksCalc = 0;
            byte chksOrg = 0;
            // Sums the same bytes the CRC covers, truncated to 8 bits by the byte compound
            // assignment: bytes 0x80 and 0x90 give 0x110, kept as 0x10. That value must equal the
            // final byte.
            for (int i = 0; i < bytes.length - 3; i++) {
                chksCalc += bytes[i] & 0xff;
            }
            chksOrg = bytes[bytes.length - 1];
            if (chksCalc != chksOrg) {
                messages = new Object[] {chksCalc, chksOrg, HexUtil2.StringFormat.toHex(bytes)};
                return;
            }

            // Company code takes 12 bits, all of byte 0 and the high nibble of byte 1. Control
            // code takes the low nibble of byte 1 and the high nibble of byte 2. The masks drop
            // sign extension from the casts. For 0x12 0x34 0x56 this gives company 0x123 and
            // control 0x45, and the profile type nibble below is 0x6.
            companyCode = (((long) bytes[0] << 4) & 0x000000000ff0) | (((long)(short)bytes[1] >> 4) & 0x00000000000f);
            controlCode = (((long) bytes[1] << 4) & 0x0000000000f0) | (((long)(short)bytes[2] >> 4) & 0x00000000000f);

            byte rawCode = (byte) ((bytes[2]) & 0x0000000f);

            // Builders get the length without the trailing CRC and checksum bytes.
            final int bytesLength = bytes.length - 3;
            Profile profile = null;

            this.profileCode = ProfileCode.convert(rawCode);
            switch(profileCode) {
                case Void:
                    profile = Profile.Builder.make();
                    break;

                case WLANConnection:
                    profile = ProfileWLANConnection.Builder.make(bytes, bytesLength);
                    break;

                case URL:
                    profile = ProfileURL.Builder.make(bytes, bytesLength);
                    break;

                case Message:
                    profile = ProfileMessage.Builder.make(bytes, bytesLength);
                    break;

                case ID:
                    profile = ProfileID.Builder.make(bytes, bytesLength);
                    break;

                case FreeFormat:
                    profile = ProfileFreeFormat.Builder.make(bytes, bytesLength);
                    break;

                default:
                    break;
            }

            // A null from a builder, or a code no case matches, falls back to an empty profile
            // tagged Unknown. Once the checks pass, profile is therefore non-null.
            if(profile != null) {
                this.profile = profile;
            } else {
                this.profile = Profile.Builder.make();
                profileCode = ProfileCode.Unknown;
            }
        }
    }

    /** AES復号デコーダ
     *
     * @param mode
     * @param input
     * @param Key
     * @return
     */
    private static byte[] decryptAes(int mode, byte[] input, byte[] Key) {

        boolean init = false;
        Cipher cipher = null;

        SecretKeySpec key = new SecretKeySpec(Key, "AES");
        try {
            // NoPadding makes output length equal input length and requires whole 16-byte blocks.
            // The 16-byte derived key selects AES-128.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            init = true;
        } catch (NoSuchAlgorithmException e) {
        } catch (NoSuchPaddingException e) {
        } catch (InvalidKeyException e) {
        } catch (InvalidAlgorithmParameterException e) {
        }

        // Every setup or doFinal exception is swallowed and reported only as a null result.
        if (init) {
            try {

                byte[] decrypted = cipher.doFinal(input);
                return decrypted;
            } catch (IllegalBlockSizeException e) {
            } catch (BadPaddingException e) {
            }
        }
        return null;
    }

    public final Profile getProfile() {
        return profile;
    }

    public final ProfileCode getProfileCode() {
        return profileCode ;
    }

    /** Beaconが設定した制御コードを取得する
     *
     * @return 制御コード
     */
    public final long getControlCode() {
        return controlCode;
    }

    /** BeaconのSerialNumberを取得する
     *
     * @return 製造番号
     */
    public final long getSerialNumber() {
        return serialNumber;
    }

    @Override
    public final String toString() {
        // Serial is printed with at least five zero-padded digits; the long codes are cast to int
        // for %d.
        return String.format("<%s:S/N=%05d RSSI:%d CompanyCode=%d ControlCode=%d profile=%s:%s>", getClass().getSimpleName(),
                (int)serialNumber,
                rssi,
                (int)companyCode,
                (int)controlCode,
                profileCode.toString(),
                profile.toString());
    }

    /** 会社番号を取得する。
     *
     * @return 会社番号
     */
    public final long getCompanyCode() {
        return companyCode;
    }

    /** 受信時の電界強度を取得する。
     *
     * @return RSSI
     */
    public final int getRssi() {
        return rssi;
    }

    /**
     * Lets the owner overwrite the signal strength taken from the assembler at construction.
     */
    public final void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public final void setFlagged(boolean value) {
        flagged = value;
    }
}
