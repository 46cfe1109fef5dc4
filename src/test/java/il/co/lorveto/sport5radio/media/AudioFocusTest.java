/*
 * Simulates audio focus changes against a playing program and checks how MediaManager reacts.
 * Permanent loss pauses for good, transient loss pauses until gain, ducking lowers the volume to
 * 0.2 until gain restores 1, a refused request blocks play, and changes before any player exists
 * do nothing. Changes are delivered by calling the listener that the app passed with its last
 * focus request.
 */
package il.co.lorveto.sport5radio.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import il.co.lorveto.sport5radio.AppTest;
import il.co.lorveto.sport5radio.Host;

public class AudioFocusTest extends AppTest {

    private MediaManager mMediaManager;
    private AudioManager mAudioManager;

    @Before
    public void setUp() {
        mMediaManager = MediaManager.getInstance();
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
    }

    /** The system tells the listener that the app registered with its focus request. */
    private void focusChange(int change) {
        // The listener comes from the last recorded AudioFocusRequest, so a request must have been
        // made first, which is why the last test calls eventPlay before any change.
        shadowOf(mAudioManager).getLastAudioFocusRequest().audioFocusRequest
                .getOnAudioFocusChangeListener().onAudioFocusChange(change);
        // Idling 300 ms lets the reactions posted by the listener run.
        Host.idle(300);
    }

    private float volume() {
        // Reads the private player's volume, where 1 is full volume.
        return ReflectionHelpers.<SimpleExoPlayer>getField(mMediaManager, "mMediaPlayer").getVolume();
    }

    @Test
    public void lossPausesAndTheLaterGainDoesNotResume() {
        playOnAppLoad("programs");
        focusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals("state_pause", mMediaManager.getPlayerState());
        // After a permanent loss, a later gain must not restart playback.
        focusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(mMediaManager.isContentInProgress());
    }

    @Test
    public void transientLossPausesAndGainResumes() {
        playOnAppLoad("programs");
        focusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals("state_pause", mMediaManager.getPlayerState());
        focusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(Host.idleUntil(() -> mMediaManager.isContentInProgress(), 5000));
    }

    @Test
    public void duckLowersTheVolumeAndGainRestoresIt() {
        playOnAppLoad("programs");
        focusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking only lowers the volume to 0.2, within 0.001, and the program keeps playing.
        assertEquals(0.2f, volume(), 0.001f);
        assertTrue(mMediaManager.isContentInProgress());
        focusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, volume(), 0.001f);
    }

    @Test
    public void playWithoutGrantedFocusDoesNothing() {
        playOnAppLoad("programs");
        mMediaManager.eventPause();
        // The shadow refuses the next focus request, so the following eventPlay leaves the player
        // paused.
        shadowOf(mAudioManager).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        mMediaManager.eventPlay();
        Host.idle(300);
        assertEquals("state_pause", mMediaManager.getPlayerState());
    }

    @Test
    public void duckAndGainBeforeAnyPlayerExistsChangeNothing() {
        // No program was loaded, so there is no player, and neither the duck nor the gain starts
        // anything.
        mMediaManager.eventPlay();
        focusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        focusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(mMediaManager.isContentInProgress());
    }
}
