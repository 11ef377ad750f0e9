/*
 * Shared columns for theater contents rows, filled from an RKZTableData record. Voice bytes are
 * not stored in the table. setVoice_file(Context, ...) encrypts them to a file and saves its
 * random name in the persisted voice_file_path. getVoice_file(Context) later decrypts that file
 * back into the unpersisted voice_file field when it is needed.
 */
package jp.co.quarenia.musenavi.entity;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;

import java.util.UUID;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.util.AndroidKeyStoreManager;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * シアターコンテンツテーブル（基本形）
 */
@Data
@NoArgsConstructor
public class TheaterContentsBaseTable {
	/**
	 * 名称
	 */
	@DatabaseField(canBeNull = false)
	protected String name;

	/**
	 * 音声データ
	 */
	protected byte[] voice_file;

	/**
	 * 音声データファイルパス
	 */
	@DatabaseField
	protected String voice_file_path;

	/**
	 * 音声データファイルURL
	 */
	protected String voice_file_url;

	/**
	 * 順序
	 */
	@DatabaseField(canBeNull = false)
	protected Integer sort_no;

	/**
	 * コンストラクタ
	 * @param data RKZTableData
	 */
	public TheaterContentsBaseTable(@NonNull RKZTableData data) {
		// データ設定
		this.name = data.getName();
		this.sort_no = data.getSortNo();

		// The attribute is cast to String, so a present value of another type would throw; a
		// missing attribute leaves the URL null.
		this.voice_file_url = data.getAttributesValue("voice_file_url") != null ? (String) data.getAttributesValue("voice_file_url") : null;
	}

	/**
	 * 音声ファイルを暗号化して保存する
	 * @param context コンテキスト
	 * @param voice_file 音声データ
	 * @param voiceFileUrl 音声ファイルのURL
	 */
	public void setVoice_file(Context context, byte[] voice_file, String voiceFileUrl) {
		// 音声データ無し
		if (voice_file == null || voice_file.length == 0 || StringUtil.isEmpty(voiceFileUrl)) {
			// Nothing is changed on this path, so a URL already set by the constructor stays as it
			// was.
			return;
		}

		// ファイル名設定
		String fileName = "musenavi_audio_" + UUID.randomUUID().toString();

		// データ設定
		this.voice_file = voice_file;
		this.voice_file_url = voiceFileUrl;
		// The random UUID gives each call its own file name, so a second call writes a new file
		// rather than reusing the first.
		this.voice_file_path = fileName;

		try {
			// データ暗号化
			AndroidKeyStoreManager manager = AndroidKeyStoreManager.getInstance(context);
			manager.encryptFile(this.voice_file_path, voice_file);
		} catch (Exception e) {
			// 例外出力
			e.printStackTrace();
			// On failure all three fields are cleared, so the row does not point at a file that
			// may never have been written.
			this.voice_file = null;
			this.voice_file_path = null;
			this.voice_file_url = null;
		}
	}

	/**
	 * メンバ変数「音声データ」を復号して取得する
	 * ※ファイルから復号しメンバ変数に保存する
	 * @param context コンテキスト
	 * @return 音声データ
	 */
	public byte[] getVoice_file(Context context) {
		if (this.voice_file_path != null && this.voice_file_path.length() > 0) {
			// 音声データ無し
			if (this.voice_file == null || this.voice_file.length == 0) {
				try {
					// データ復号化
					AndroidKeyStoreManager manager = AndroidKeyStoreManager.getInstance(context);
					// The decrypted bytes are cached in voice_file, so later calls return them
					// without decrypting again.
					this.voice_file = manager.decryptFile(this.voice_file_path);
				} catch (final Exception e) {
					// 例外時は空
					e.printStackTrace();
				}
			}
		}
		// Returns null when no path is stored, or when decryption failed and nothing had been
		// cached before.
		return this.voice_file;
	}
}
