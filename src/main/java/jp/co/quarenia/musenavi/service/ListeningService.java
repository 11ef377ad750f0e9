/*
 * Listens for spoken commands without a break while the music stream is muted. onCreate reads the
 * first facility row, saves the music volume and sets it to zero, then starts the recognizer;
 * onDestroy destroys the recognizer and restores the volume. Each final result or error destroys
 * and recreates the recognizer, so listening loops until the service is stopped. Partial and final
 * text goes to VoiceCommandUtil. A matched command either opens the exhibit detail with autoplay
 * and records a contact history, or stops SoundService and closes the detail screen. A findCommand
 * flag limits each recognition session to one command.
 */
package jp.co.quarenia.musenavi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddContactHistoryListener;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.entity.VoiceCommandTable;
import jp.co.quarenia.musenavi.fragment.WorksGoogleMapFragment;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.ServiceUtil;
import jp.co.quarenia.musenavi.util.VoiceCommandUtil;

/**
 * 音声コマンドを聞き取るサービス。
 */
public class ListeningService extends Service {

    /**
     * The first facility row; its map flag decides whether exhibits played by voice are recorded.
     */
    private FacilityTable facilityTable;

    private AudioManager mAudioManager;

    /**
     * The music volume before muting, restored in onDestroy.
     */
    private int mStreamVolume = 0;

    /**
     * Null between stopListening and the next startListening, which creates it on demand.
     */
    private SpeechRecognizer sr;

    @Override
    public void onCreate() {
        //施設情報取得
        List<FacilityTable> facilityTables = FacilityDAO.selectAll(getApplicationContext());

        // Needs at least one facility row; an empty list throws here and the service never starts
        // listening.
        facilityTable = facilityTables.get(0);

        // オーディオマネージャー
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // 現在の音量を保持します
        mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // 音楽の音量を無音にします
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        startListening();
    }

    @Override
    public void onDestroy() {
        stopListening();
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, 0);
    }

    /**
     * Creates the recognizer and its listener only when none exists, then sends a new recognize
     * intent on every call. Any exception is logged and not passed on.
     */
    protected void startListening() {
        try {
            if (sr == null) {
                sr = SpeechRecognizer.createSpeechRecognizer(this);
                // The availability check only logs; creation and listening go ahead anyway.
                if(!SpeechRecognizer.isRecognitionAvailable(getApplicationContext()))
                    Log.e("ListeningService", "\u97f3\u58f0\u8a8d\u8b58\u304c\u4f7f\u3048\u307e\u305b\u3093");
                sr.setRecognitionListener(new listener());
            }

            //音声入力開始
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
            // The language tag comes from the app locale: toLanguageTag on API 21 and above, for
            // example "ja-JP"; older builds assemble the same language-COUNTRY form by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, this.getApplicationContext().getResources().getConfiguration().locale.toLanguageTag());
            } else {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, String.format(Locale.ENGLISH, "%s-%s", this.getApplicationContext().getResources().getConfiguration().locale.getLanguage().toLowerCase(), this.getApplicationContext().getResources().getConfiguration().locale.getCountry().toUpperCase()));
            }
            // Up to three alternatives, which onResults joins together; partial results let a
            // command match before the speaker finishes.
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
            intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
            // A full minute of silence is needed before the input counts as complete.
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 60000);
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 60000);

            sr.startListening(intent);
        } catch (Exception e) {
            Log.e("ListeningService", "\u97f3\u58f0\u8a8d\u8b58\u306e\u958b\u59cb\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002", e);
        }
    }

    /**
     * Destroying and nulling makes the next startListening build a new recognizer and listener,
     * which starts findCommand at false.
     */
    protected void stopListening() {
        if (sr != null) {
            sr.destroy();
        }
        sr = null;
    }

    /**
     * One instance per recognizer. findCommand is shared by the partial and final callbacks, so a
     * command already run from a partial result doesn't run again from the final one.
     */
    class listener implements RecognitionListener {

        private boolean findCommand = false;

        public void onReadyForSpeech(Bundle params) {
            findCommand = false;
        }

        public void onBeginningOfSpeech() {
        }

        public void onRmsChanged(float rmsdB) {
        }

        public void onBufferReceived(byte[] buffer) {
        }

        public void onEndOfSpeech() {
        }

        /**
         * Every error, no-match and speech timeout included, logs its name and restarts listening;
         * an unknown code logs an empty string.
         */
        public void onError(int error) {
            String errorContent = "";

            switch (error) {
                case SpeechRecognizer.ERROR_AUDIO:
                    errorContent = "ERROR_AUDIO";
                    break;
                case SpeechRecognizer.ERROR_CLIENT:
                    errorContent = "ERROR_CLIENT";
                    break;
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    errorContent = "ERROR_INSUFFICIENT_PERMISSIONS";
                    break;
                case SpeechRecognizer.ERROR_NETWORK:
                    errorContent = "ERROR_NETWORK";
                    break;
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                    errorContent = "ERROR_NETWORK_TIMEOUT";
                    break;
                case SpeechRecognizer.ERROR_NO_MATCH:
                    errorContent = "ERROR_NO_MATCH";
                    break;
                case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                    errorContent = "ERROR_RECOGNIZER_BUSY";
                    break;
                case SpeechRecognizer.ERROR_SERVER:
                    errorContent = "ERROR_SERVER";
                    break;
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    errorContent = "ERROR_SPEECH_TIMEOUT";
                    break;
            }
            Log.e("ListeningService", errorContent);
            restartListeningService();
        }

        public void onResults(Bundle results) {
            try {
                //聞き取り結果表示
                ArrayList<String> recos = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                // Alternatives are joined with no separator: ["play one", "play won"] becomes
                // "play oneplay won", and the lookup gets the whole string.
                String recognizedText = "";
                for (int i = 0; i < recos.size(); i++) {
                    recognizedText += recos.get(i);
                }
                Log.i("ListeningService", recognizedText);
                // The flag is checked again inside synchronized(this), so only one caller can run
                // a command per session.
                if (!findCommand && recognizedText.length() > 0) {
                    synchronized (this) {
                        if (!findCommand) {
                            VoiceCommandTable command = VoiceCommandUtil.getVoiceCommand(getApplicationContext(), recognizedText);
                            if (command != null) {
                                findCommand = true;
                                command(command);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("ListeningService", "onResults", e);
            }
            // Restarts after every final result, whether it matched or threw.
            restartListeningService();
        }

        /**
         * Matches the same way as onResults but does not restart; the recognizer keeps going until
         * a final result or an error.
         */
        public void onPartialResults(Bundle partialResults) {
            ArrayList<String> recos = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            String recognizedText = "";
            for (int i = 0; i < recos.size(); i++) {
                recognizedText += recos.get(i);
            }
            Log.i("ListeningService", recognizedText);
            if (!findCommand && recognizedText.length() > 0) {
                synchronized (this) {
                    if (!findCommand) {
                        VoiceCommandTable command = VoiceCommandUtil.getVoiceCommand(getApplicationContext(), recognizedText);
                        if (command != null) {
                            findCommand = true;
                            command(command);
                        }
                    }
                }
            }
        }

        public void onEvent(int eventType, Bundle params) {
        }
    }

    /**
     * "0001" plays and "0002" stops; any other code is ignored.
     */
    private void command(VoiceCommandTable voiceCommandTable) {
        if(voiceCommandTable == null) {
            return;
        }
        if("0001".equals(voiceCommandTable.getCommand())) {
            playCommand(voiceCommandTable);
        } else if("0002".equals(voiceCommandTable.getCommand())) {
            stopCommand(voiceCommandTable);
        }
    }

    private void playCommand(VoiceCommandTable voiceCommandTable) {
        // The command's extra info is looked up as an exhibit code; an unknown code does nothing.
        ExhibitTable exhibitTable = ExhibitDAO.selectByCode(getApplicationContext(), voiceCommandTable.getAddition_info());
        if(exhibitTable != null) {
            // Only when the map flag is exactly 1 is the exhibit stored as played, keyed by its
            // code.
            if(facilityTable.getExhibit_google_map_flg() != null && facilityTable.getExhibit_google_map_flg().intValue() == 1) {
                PlayedExhibitTable playedExhibitTable = new PlayedExhibitTable();
                playedExhibitTable.setCode(exhibitTable.getCode());
                playedExhibitTable.setExhibit(exhibitTable.getCode());

                PlayedExhibitDAO.insertOrUpdate(getApplicationContext(),playedExhibitTable);

            }
            //音声コマンドによる再生開始時に接触履歴を追加
            ContactHistory contactHistory = new ContactHistory();
            contactHistory.setContactMethodClassCd("0009"); // アプリ
            contactHistory.setContactClassCd("0073"); // 音声コマンドによる再生開始
            contactHistory.setRemarks(exhibitTable.getName(getApplicationContext()));
            // The free entries carry the spot id, the exhibit code and the language id.
            contactHistory.setFreeEntry01(exhibitTable.getSpot_id());
            contactHistory.setFreeEntry02(exhibitTable.getCode());
            contactHistory.setFreeEntry03(PreferenceUtil.getLanguageId(getApplicationContext()));

            // Sent asynchronously with an empty callback, so its result is ignored and navigation
            // doesn't wait for it.
            RKZClient.getInstance().addContactHistory(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), contactHistory, new OnAddContactHistoryListener() {
                @Override
                public void onAddContactHistory(RKZResponseStatus responseStatus) {
                }
            });

            MainActivity mainActivity = MainActivity.getInstance();

            // Navigation happens only while a main activity instance exists. The exhibit and the
            // autoplay flag are set statically before startActivity, so the detail screen finds
            // them when it is created.
            if (mainActivity != null) {

                Intent intent = new Intent(getApplicationContext(), WorksDetailActivity.class);
                WorksDetailActivity.setExhibitTable(exhibitTable);
                WorksDetailActivity.audioAutoPlayFlg = true;
                MainActivity.getInstance().startActivity(intent);
                // The map fragment, when one is active, also gets the autoplay exhibit.
                WorksGoogleMapFragment fragment = mainActivity.getActiveWorksGoogleMapFragment();
                if (fragment != null) {
                    fragment.onAutoPlay(exhibitTable);
                }
            }
        }
    }

    private void stopCommand(VoiceCommandTable voiceCommandTable) {
        // Only acts while SoundService is running; otherwise nothing is recorded or closed.
        if (ServiceUtil.checkServiceRunning(getApplicationContext(), SoundService.class)) {
            ContactHistory contactHistory = new ContactHistory();
            contactHistory.setContactMethodClassCd("0009"); // アプリ
            contactHistory.setContactClassCd("0074"); // 音声コマンドによる再生停止
            contactHistory.setFreeEntry03(PreferenceUtil.getLanguageId(getApplicationContext()));

            RKZClient.getInstance().addContactHistory(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), contactHistory, new OnAddContactHistoryListener() {
                @Override
                public void onAddContactHistory(RKZResponseStatus responseStatus) {
                }
            });

            Intent intent = new Intent(getApplicationContext(), SoundService.class);
            getApplicationContext().stopService(intent);
            if (WorksDetailActivity.getInstance() != null) {
                WorksDetailActivity.getInstance().finish(); // 作品詳細のactivityを終了させる
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * All setup happens in onCreate, so a start command carries nothing else to process.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_REDELIVER_INTENT;
    }

    /**
     * Called from the listener callbacks; it replaces the recognizer instead of reusing it.
     */
    public void restartListeningService() {
        stopListening();
        startListening();
    }

}
