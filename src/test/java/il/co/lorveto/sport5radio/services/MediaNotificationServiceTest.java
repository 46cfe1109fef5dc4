/*
 * Checks the media notification's buttons against a program played before each test. The
 * play/pause button toggles playback and swaps its icon to match the player. The close button
 * releases the player, ends the session, hides the panel and removes notification 1, after which
 * player changes no longer rebuild the notification.
 */
package il.co.lorveto.sport5radio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.ImageView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Test;

import il.co.lorveto.sport5radio.AppTest;
import il.co.lorveto.sport5radio.Host;
import il.co.lorveto.sport5radio.R;
import il.co.lorveto.sport5radio.media.MediaManager;

public class MediaNotificationServiceTest extends AppTest {

    private MediaManager mMediaManager;

    @Before
    public void play() {
        playOnAppLoad("programs");
        mMediaManager = MediaManager.getInstance();
    }

    /** Taps the notification's button, as the system sends its pending intent. */
    private void tap(int id) {
        Host.notification(1).findViewById(id).performClick();
        // Idling 300 ms lets the service rebuild the notification before it is read again.
        Host.idle(300);
    }

    private int playPauseImage() {
        ImageView button = Host.notification(1).findViewById(R.id.statusBarMediaButtonPlayPause);
        // Returns the resource the button's drawable was built from, so icons compare with
        // R.drawable IDs.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playPauseButtonPausesAndPlaysAndFollowsThePlayer() {
        // Playback shows the pause icon and a pause shows the play icon; the second tap resumes
        // within 5 s and the icon follows.
        assertEquals(R.drawable.btn_pause_white, playPauseImage());
        tap(R.id.statusBarMediaButtonPlayPause);
        assertEquals("state_pause", mMediaManager.getPlayerState());
        assertEquals(R.drawable.btn_play_white, playPauseImage());

        tap(R.id.statusBarMediaButtonPlayPause);
        assertTrue(Host.idleUntil(() -> mMediaManager.isContentInProgress(), 5000));
        assertEquals(R.drawable.btn_pause_white, playPauseImage());
    }

    @Test
    public void closeButtonStopsThePlayerHidesThePanelAndEndsTheNotification() {
        tap(R.id.statusBarMediaBtnClose);
        assertEquals("state_released", mMediaManager.getPlayerState());
        assertFalse(mMediaManager.getSessionInProgress());
        assertEquals(PanelState.HIDDEN, mActivity.getPanelState());
        // Asks NotificationManager's own record directly, not only Host's view of the
        // notification.
        assertNull(shadowOf((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));

        // The stopped service no longer follows the player.
        mMediaManager.eventPause();
        // The 300 ms idle gives any remaining listener time to post a notification before the
        // check.
        Host.idle(300);
        assertNull(Host.notification(1));
    }
}
