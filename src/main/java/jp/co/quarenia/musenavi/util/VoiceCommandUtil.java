/*
 * Finds the first voice command whose keyword groups match a spoken text, using a list held in a
 * static field that is either set by the caller or loaded once from VoiceCommandDAO on first
 * lookup.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;

import java.util.List;

import jp.co.quarenia.musenavi.dao.VoiceCommandDAO;
import jp.co.quarenia.musenavi.entity.VoiceCommandTable;

public class VoiceCommandUtil {

    /**
     * Shared by every caller; once filled it is reused, so later database changes are seen only
     * after setVoiceCommandList replaces it.
     */
    private static List<VoiceCommandTable> voiceCommandList;

    private VoiceCommandUtil() {
    }

    /**
     * 音声コマンドデータを設定する。
     * @param list 音声コマンドデータ
     */
    public static void setVoiceCommandList(List<VoiceCommandTable> list) {
        voiceCommandList = list;
    }

    /**
     * 実行コマンドを取得する
     * @param context コンテキスト
     * @param text 音声入力文字列
     * @return 一致した音声コマンド、一致しない場合はnull
     */
    public static VoiceCommandTable getVoiceCommand(Context context, String text) {

        if (voiceCommandList == null) {
            // Loaded only while the field is null; passing null to setVoiceCommandList makes the
            // next lookup reload.
            voiceCommandList = VoiceCommandDAO.selectAll(context);
        }

        VoiceCommandTable retVoice = null;
        // List order decides priority: the first matching command wins even if a later one would
        // also match.
        for (VoiceCommandTable table : voiceCommandList) {
            if (checkWord(table, text)) {
                retVoice = table;
                break;
            }
        }
        return retVoice;
    }

    /**
     * 音声コマンドのキーワードの空白区切りの単語が音声の文字列に一致するか検査する
     * @param table 音声コマンドテーブル
     * @param text 音声入力文字列
     * @return true:検索一致　false:検索不一致
     */
    private static boolean checkWord(VoiceCommandTable table, String text) {
        boolean ret = false;
        // 大文字小文字を区別しないため、全て小文字に変換
        String[] keys = table.getVoice_command().toLowerCase().split(",", 0);
        text = text.toLowerCase();
        for (String key : keys) {
            String[] words = key.split(" ", 0);
            int hitNum = 0;
            for (String word : words) {
                // Each word only needs to appear as a substring anywhere in the text, in any
                // order: "play music" matches "please play the music".
                if (text.contains(word)) {
                    hitNum++;
                }
            }
            // 使用単語の数と、検索ヒット数が同じ場合はヒットとする
            if (words.length == hitNum) {
                ret = true;
                break;
            }
        }
        return ret;
    }

}
