/*
 * Callback called once sound playback has ended.
 */
package jp.co.quarenia.musenavi.listener;

/**
 * 音声再生終了リスナー
 */
public interface SoundEndListener {

    void soundEnd();
}
