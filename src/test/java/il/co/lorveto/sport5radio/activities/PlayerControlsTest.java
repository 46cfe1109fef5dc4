/*
 * Exercises the player panel's controls on an on-demand program that is started before each test.
 * It covers the play/pause buttons and their icons, the skip buttons and seek bar, the minimize
 * button and back key, and the info view of the first playback. Each click is followed by 800 ms
 * of idling so posted work runs. Checks read MediaManager state, the panel state, and drawable
 * resource IDs through Robolectric shadows.
 */
package il.co.lorveto.sport5radio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Test;

import example.station.StreamServer;
import il.co.lorveto.sport5radio.AppTest;
import il.co.lorveto.sport5radio.Host;
import il.co.lorveto.sport5radio.R;
import il.co.lorveto.sport5radio.media.MediaManager;

public class PlayerControlsTest extends AppTest {

    private MediaManager mMediaManager;

    @Before
    public void play() {
        mPage.click(sServer.url(StreamServer.PROGRAM));
        playProgram("programs");
        mMediaManager = MediaManager.getInstance();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        // Idling 800 ms lets the player and the icon updates posted by the click run before
        // anything is checked.
        Host.idle(800);
    }

    private boolean idleUntilPlaying() {
        // Waits up to 5000 ms for playback to resume after a seek, skip or play.
        return Host.idleUntil(() -> mMediaManager.isContentInProgress(), 5000);
    }

    private int image(int id) {
        // The shadow reports which resource the drawable was built from, so icons compare directly
        // with R.drawable IDs.
        return shadowOf(((ImageView) mActivity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private PanelState panel() {
        return mActivity.getPanelState();
    }

    @Test
    public void playPauseButtonsToggleThePlayerAndTheirIcons() {
        click(R.id.media_play_pause);
        assertEquals("state_pause", mMediaManager.getPlayerState());
        // Pausing from the expanded button switches both the expanded and the collapsed icons, and
        // the collapsed button then resumes, so the two buttons drive one player state.
        assertEquals(R.drawable.play_button, image(R.id.media_play_pause));
        assertEquals(R.drawable.play_button_bar, image(R.id.collapsedPlayPauseBtn));

        click(R.id.collapsedPlayPauseBtn);
        assertTrue(idleUntilPlaying());
        assertEquals(R.drawable.pause_button, image(R.id.media_play_pause));
        assertEquals(R.drawable.pause_button_bar, image(R.id.collapsedPlayPauseBtn));
    }

    @Test
    public void skipButtonsAndSeekBarMoveThePositionAndTheTimes() {
        click(R.id.media_skip_forward);
        assertTrue(idleUntilPlaying());
        // Starting near 0, skip forward lands at 30000 ms or later and skip back brings the
        // position under 30000 again.
        assertTrue(mMediaManager.getPlayerCurrentPosition() >= 30000);
        click(R.id.media_skip_back);
        assertTrue(idleUntilPlaying());
        assertTrue(mMediaManager.getPlayerCurrentPosition() < 30000);

        SeekBar seekBar = mActivity.findViewById(R.id.media_progress);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The listener is called around setProgress as a drag would call it; progress is in
        // milliseconds, so 45000 seeks to 45 s.
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(45000);
        listener.onStopTrackingTouch(seekBar);
        assertTrue(idleUntilPlaying());
        // The extra 300 ms lets the panel's progress loop rewrite the time labels after the seek.
        Host.idle(300);
        assertTrue(mMediaManager.getPlayerCurrentPosition() >= 45000);
        // Times read H:MM:SS, so 45 to 49 s shows as 0:00:4x, and the remaining time carries a
        // minus sign, here 10 to 19 s.
        assertTrue(text(R.id.media_position), text(R.id.media_position).startsWith("0:00:4"));
        assertTrue(text(R.id.media_duration), text(R.id.media_duration).startsWith("-0:00:1"));
    }

    @Test
    public void minimizeCollapsesWhilePlayingAndStopsWhenPaused() {
        assertEquals(PanelState.EXPANDED, panel());
        // While the program plays, minimize only collapses the panel, playback goes on, and the
        // collapsed layout replaces the expanded one.
        click(R.id.videoBackBtn);
        assertEquals(PanelState.COLLAPSED, panel());
        assertTrue(mMediaManager.isContentInProgress());
        assertEquals(View.VISIBLE, visibility(R.id.collapsedLayout));
        assertEquals(View.GONE, visibility(R.id.expandedLayout));

        mActivity.setPanelState(PanelState.EXPANDED);
        Host.idle(500);
        assertEquals(View.GONE, visibility(R.id.collapsedLayout));
        assertEquals(View.VISIBLE, visibility(R.id.expandedLayout));
        // After a pause, the same minimize button hides the panel and releases the player instead
        // of collapsing.
        click(R.id.media_play_pause);
        click(R.id.videoBackBtn);
        assertEquals(PanelState.HIDDEN, panel());
        assertEquals("state_released", mMediaManager.getPlayerState());
    }

    @Test
    public void backKeyCollapsesThePanelThenGoesHomeWhilePlaying() {
        // The first back press collapses the expanded panel and keeps the activity.
        mActivity.onBackPressed();
        Host.idle(500);
        assertEquals(PanelState.COLLAPSED, panel());
        assertFalse(mActivity.isFinishing());

        // While playing, the second back press starts the home screen instead of finishing the
        // activity, so playback can go on.
        mActivity.onBackPressed();
        Intent home = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void infoViewShowsTheTitleOnceAtTheFirstPlayback() {
        // The info view shows the title right after the first playback starts and is gone after
        // 3500 ms; a later resume does not show it again.
        assertEquals(View.VISIBLE, visibility(R.id.infoView));
        assertEquals("Morning Show", text(R.id.infoViewLabel));
        Host.idle(3500);
        assertEquals(View.GONE, visibility(R.id.infoView));

        click(R.id.media_skip_forward);
        assertTrue(idleUntilPlaying());
        assertEquals(View.GONE, visibility(R.id.infoView));
    }
}
