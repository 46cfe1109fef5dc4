/*
 * Tests the page's continue-listening call. After a program has played and been paused, the call
 * replays the same URL and title from at least the saved position. With no saved program, it sends
 * the page a deep link built from the given path.
 */
package il.co.lorveto.sport5radio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import example.station.StreamServer;
import il.co.lorveto.sport5radio.AppTest;
import il.co.lorveto.sport5radio.Host;
import il.co.lorveto.sport5radio.media.MediaManager;
import il.co.lorveto.sport5radio.utilities.LastProgramManager;

public class LastProgramTest extends AppTest {


    @Test
    public void continueListeningReplaysTheLastProgramFromItsSavedPosition() {
        // Clicking the program's link starts it the way the page would; playProgram then answers
        // getInfo and waits until it plays.
        mPage.click(sServer.url(StreamServer.PROGRAM));
        playProgram("programs");
        // After three more seconds of play, the position saved on pause must be at least 3000 ms.
        Host.idle(3000);
        MediaManager.getInstance().eventPause();
        long saved = LastProgramManager.getInstance().getLastProgramPosition(mActivity);
        assertTrue(saved >= 3000);

        mPage.call("continueListeningDidPressed", "/shows/1");
        assertTrue(Host.idleUntil(() -> MediaManager.getInstance().isContentInProgress(), 20000));
        assertEquals(sServer.url(StreamServer.PROGRAM), MediaManager.getInstance().getContentUrl());
        // Playback resumes from the saved position rather than from the start.
        assertTrue(MediaManager.getInstance().getPlayerCurrentPosition() >= saved);
        assertEquals("Morning Show", MediaManager.getInstance().getMediaTitle());
    }

    @Test
    public void continueListeningWithNoProgramSendsTheRecommendedLinkToThePage() {
        // Called on a fresh process, where no program has been saved.
        mPage.call("continueListeningDidPressed", "/shows/1");
        Host.idle(100);
        assertEquals("javascript:deepLinkReceived(" + JSONObject.quote("rge5radio://media.station.example?isApp=1"
                + "&url=https://media.station.example/#!/page?path=/shows/1") + ")", mPage.lastLoaded());
    }
}
