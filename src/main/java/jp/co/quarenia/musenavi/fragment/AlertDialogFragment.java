/*
 * Shows a titled list dialog of exhibit names and, as it opens, plays a bundled notification sound
 * through the earpiece and vibrates. The caller passes in the exhibits and a listener through the
 * setters before the dialog is built. A tap reports the matching exhibit. Closing without a tap
 * calls the listener's onDestroy instead. The player and the saved audio state are static fields,
 * so onDestroyView can put back the routing that onCreateDialog changed.
 */
package jp.co.quarenia.musenavi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.listener.ExhibitDialogSelectListener;

/**
 * AlertDialogFragment
 */

public class AlertDialogFragment extends DialogFragment {

    /**
     * The order of this list sets the order of the names in the dialog, so a tapped index maps
     * straight back to an entry here.
     */
    private List<ExhibitTable> exhibitList = new ArrayList<>();

    private ExhibitDialogSelectListener selectListener;

    /**
     * Set on any item tap and read in onDestroyView to tell a selection apart from a plain
     * dismissal.
     */
    private boolean selectedFlg = false;
    public void setExhibitList(List<ExhibitTable> exhibitList) {
        this.exhibitList = exhibitList;
    }

    public void setSelectListener(ExhibitDialogSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Registers the calling fragment and request code as the target; the bundle stays empty, so
     * the exhibit list and listener are held only in fields.
     */
    public static AlertDialogFragment newInstance(Fragment from, int request) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setTargetFragment(from, request);
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogFragmentStyle);

        List<String> nameList = new ArrayList<>();
        for (ExhibitTable exhibitTable : exhibitList) {
            nameList.add(exhibitTable.getName(getContext()));
        }
        // Names are built in the same order as exhibitList, e.g. a tap on the third row gives
        // which = 2 and so exhibitList.get(2).
        final String[] names = nameList.toArray(new String[nameList.size()]);

        builder.setTitle(getString(R.string.select_exhibit));
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedFlg = true;
                if (selectListener != null) {
                    selectListener.exhibitDialogSelect(exhibitList.get(which));
                }
            }
        });

        try {
            Uri uri = Uri.parse(
                    "android.resource://" + getActivity().getPackageName() + "/raw/" + "notification_sound");
            // The mode and speakerphone state are captured only when a new player is made, so they
            // hold the values from before this dialog changed them.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                // Routing to the voice-call stream with the speaker off sends the sound to the
                // earpiece; the audio mode change is reverted in onDestroyView.
                previousAudioMode = audioManager.getMode();
                previousSpeakerphoneOn = audioManager.isSpeakerphoneOn();
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(false);
            }
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.prepare();

            mediaPlayer.start();
            // The pattern {20, 1000, 1000, 1000} with repeat index -1 means wait 20 ms, buzz 1 s,
            // pause 1 s, buzz 1 s, then stop.
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // 0.02秒後に2回バイブさせる
            vibrator.vibrate(new long[] {20, 1000, 1000, 1000}, -1);
        } catch (IOException ex) {
            // If the sound cannot be loaded, the exception is only logged, the vibration is
            // skipped, and the dialog is still returned.
            Log.d("例外発生", "例外発生", ex);
        }
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        // onDestroy reaches the listener only when the dialog closed without an item being chosen.
        if (selectListener != null && !selectedFlg) {
            selectListener.onDestroy();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(previousAudioMode);
            audioManager.setSpeakerphoneOn(previousSpeakerphoneOn);
        }
        super.onDestroyView();
    }

    /**
     * Static, so one player and one saved audio state are shared by every instance of this dialog.
     */
    private static MediaPlayer mediaPlayer;

    private static int previousAudioMode = AudioManager.MODE_NORMAL;

    private static boolean previousSpeakerphoneOn;

}
