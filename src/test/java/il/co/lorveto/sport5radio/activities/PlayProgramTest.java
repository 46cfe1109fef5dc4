/*
 * Drives playback from the page and checks the player panel, MediaManager and the media
 * notification against it. The cases are an on-demand program, a live program, info with a null
 * third value, replaying after a pause and a URL that cannot be fetched. Programs come from the
 * local StreamServer. The page answers with a title, a description, a third value and a type, and
 * the type "programs" or "live" chooses between seek controls and the live layout.
 */
package il.co.lorveto.sport5radio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import example.station.StreamServer;
import il.co.lorveto.sport5radio.AppTest;
import il.co.lorveto.sport5radio.Host;
import il.co.lorveto.sport5radio.R;
import il.co.lorveto.sport5radio.fragments.MediaPlayerFragment;
import il.co.lorveto.sport5radio.media.MediaManager;

public class PlayProgramTest extends AppTest {

    @Test
    public void pageLinkPlaysOnDemandProgramInExpandedPanel() {
        // A link with the playbuttonclicked: prefix followed by a stream URL is handled by the
        // app, so click reports true.
        assertTrue(mPage.click("playbuttonclicked:" + sServer.url(StreamServer.PROGRAM)));
        playProgram("programs");

        assertEquals("state_playing", MediaManager.getInstance().getPlayerState());
        assertEquals(PanelState.EXPANDED, mActivity.getPanelState());
        assertEquals("Morning Show", text(R.id.videoPlayerTitle));
        assertEquals("Sport talk", text(R.id.videoPlayerDescription));
        assertEquals(View.VISIBLE, visibility(R.id.media_progress));
        assertEquals(View.VISIBLE, visibility(R.id.media_skip_forward));
        assertEquals(View.GONE, visibility(R.id.liveLayout));
        // Notification 1 carries the program title in its normal description field for an
        // on-demand program.
        assertEquals("Morning Show", ((TextView) Host.notification(1).findViewById(R.id.statusBarMediaDescription)).getText().toString());
    }

    @Test
    public void liveProgramShowsLiveLayoutAndNotificationTitleInLiveText() {
        playOnAppLoad("live");

        // A live program swaps the seek bar for the live layout, and the notification moves the
        // title from its description field into the live text field.
        assertEquals(View.VISIBLE, visibility(R.id.liveLayout));
        assertEquals(View.GONE, visibility(R.id.media_progress));
        View notification = Host.notification(1);
        assertEquals(View.GONE, notification.findViewById(R.id.statusBarMediaDescription).getVisibility());
        TextView live = notification.findViewById(R.id.statusBarMediaLiveContentDescription);
        assertEquals(View.VISIBLE, live.getVisibility());
        assertEquals("Morning Show", live.getText().toString());
    }

    @Test
    public void programInfoWithoutImagePlaysWithTitleAndLiveLayout() {
        mPage.call("onAppLoad", sServer.url(StreamServer.PROGRAM));
        assertTrue(mPage.answerGetInfo("Phone-in Hour", "Calls", null, "live"));
        // Waits up to 20000 ms for playback, because the stream is fetched over local HTTP.
        assertTrue(Host.idleUntil(() -> MediaManager.getInstance().isContentInProgress(), 20000));

        assertEquals("Phone-in Hour", text(R.id.videoPlayerTitle));
        assertEquals(View.VISIBLE, visibility(R.id.liveLayout));
    }

    /** How many runs of the panel's progress loop wait on the main looper. */
    private int progressLoops() {
        // Finds the first MediaPlayerFragment and reads its private mUpdateSeekBarTask; get()
        // throws if no such fragment is attached.
        Object task = ReflectionHelpers.getField(mActivity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MediaPlayerFragment).findFirst().get(), "mUpdateSeekBarTask");
        int loops = 0;
        // Walks the main looper's pending messages through the private mMessages head and next
        // links, counting those whose callback is that same task object; a count above 1 would
        // mean two loops repost the progress update.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next")) {
            loops += m.getCallback() == task ? 1 : 0;
        }
        return loops;
    }

    @Test
    public void playingAgainAfterPauseReleasesTheOldPlayerAndKeepsOneProgressLoop() throws Exception {
        playOnAppLoad("programs");
        assertEquals(1, progressLoops());
        // Keeps the first player so its playback thread can be checked after the replay.
        SimpleExoPlayer old = ReflectionHelpers.getField(MediaManager.getInstance(), "mMediaPlayer");
        MediaManager.getInstance().eventPause();
        assertTrue(mPage.click(sServer.url(StreamServer.PROGRAM)));
        playProgram("programs");

        Thread playback = old.getPlaybackLooper().getThread();
        // join returns after 2000 ms even if the thread still runs, so isAlive then fails the test
        // if the old player was not released.
        playback.join(2000);
        assertFalse(playback.isAlive());
        // Starting again after a pause must not add a second progress loop next to the one from
        // the first start.
        assertEquals(1, progressLoops());
    }

    @Test
    public void unreachableProgramStopsAndHidesThePanel() {
        // The local server answers 404 for any name that is not a file under its root.
        mPage.call("onAppLoad", sServer.url("missing.m3u8"));
        assertTrue(mPage.answerGetInfo("Morning Show", "Sport talk", null, "programs"));
        assertTrue(Host.idleUntil(() -> "state_released".equals(MediaManager.getInstance().getPlayerState()), 20000));
        // Releasing the player comes first, then the panel hides within a further 2000 ms and no
        // notification remains.
        assertTrue(Host.idleUntil(() -> mActivity.getPanelState() == PanelState.HIDDEN, 2000));
        assertNull(Host.notification(1));
    }
}
