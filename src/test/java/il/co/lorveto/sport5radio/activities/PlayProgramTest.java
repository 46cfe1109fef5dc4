package il.co.lorveto.sport5radio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;

import example.station.StreamServer;
import il.co.lorveto.sport5radio.AppTest;
import il.co.lorveto.sport5radio.Host;
import il.co.lorveto.sport5radio.R;
import il.co.lorveto.sport5radio.media.MediaManager;

public class PlayProgramTest extends AppTest {


    private int visibility(int id) {
        return mActivity.findViewById(id).getVisibility();
    }

    @Test
    public void pageLinkPlaysOnDemandProgramInExpandedPanel() {
        assertTrue(mPage.click("playbuttonclicked:" + sServer.url(StreamServer.PROGRAM)));
        playProgram("programs");

        assertEquals("state_playing", MediaManager.getInstance().getPlayerState());
        assertEquals(PanelState.EXPANDED, ((com.sothree.slidinguppanel.SlidingUpPanelLayout)
                mActivity.findViewById(R.id.sliding_layout)).getPanelState());
        assertEquals("Morning Show", ((TextView) mActivity.findViewById(R.id.videoPlayerTitle)).getText().toString());
        assertEquals("Sport talk", ((TextView) mActivity.findViewById(R.id.videoPlayerDescription)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.media_progress));
        assertEquals(View.VISIBLE, visibility(R.id.media_skip_forward));
        assertEquals(View.GONE, visibility(R.id.liveLayout));
        assertEquals("Morning Show", ((TextView) Host.notification(1).findViewById(R.id.statusBarMediaDescription)).getText().toString());
    }

    @Test
    public void liveProgramShowsLiveLayoutAndNotificationTitleInLiveText() {
        playOnAppLoad("live");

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
        assertTrue(Host.idleUntil(() -> MediaManager.getInstance().isContentInProgress(), 20000));

        assertEquals("Phone-in Hour", ((TextView) mActivity.findViewById(R.id.videoPlayerTitle)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.liveLayout));
    }
}
