/*
 * Wraps Android audio focus for media playback around one listener supplied at construction. The
 * constructor looks up the system AudioManager and, on Android O and later, prebuilds an
 * AudioFocusRequest that carries that listener. requestFocus picks the request-based API or the
 * older stream-based call by SDK level, and releaseAudioFocus hands focus back through the same
 * listener.
 */
package il.co.lorveto.sport5radio.utilities;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import il.co.lorveto.sport5radio.MyApplication;

public class AudioFocusManager {

    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mListener;
    /**
     * Built only on Android O and later; on older devices it stays null and requestFocus uses the
     * listener-based call instead.
     */
    private AudioFocusRequest mAudioFocusRequest;


    public AudioFocusManager(AudioManager.OnAudioFocusChangeListener listener) {
        mListener = listener;
        registerAudioFocus();
    }

    public void registerAudioFocus() {
        mAudioManager = (AudioManager) MyApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build();
            mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(playbackAttributes)
                    .setOnAudioFocusChangeListener(mListener)
                    .build();
        }
    }

    /**
     * Returns 0 when no AudioManager was obtained, which equals
     * AudioManager.AUDIOFOCUS_REQUEST_FAILED, so callers can treat it as a refused request.
     */
    public int requestFocus() {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mAudioManager != null) {
                result = mAudioManager.requestAudioFocus(mAudioFocusRequest);
            }
        } else if (mAudioManager != null) {
            result = mAudioManager.requestAudioFocus(mListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        return result;
    }

    public void releaseAudioFocus() {
        mAudioManager.abandonAudioFocus(mListener);
    }
}
