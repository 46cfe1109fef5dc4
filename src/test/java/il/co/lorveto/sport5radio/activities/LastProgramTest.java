package il.co.lorveto.sport5radio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import example.station.StreamServer;
import il.co.lorveto.sport5radio.Fresh;
import il.co.lorveto.sport5radio.Host;
import il.co.lorveto.sport5radio.Page;
import il.co.lorveto.sport5radio.Play;
import il.co.lorveto.sport5radio.media.MediaManager;
import il.co.lorveto.sport5radio.utilities.LastProgramManager;

@RunWith(RobolectricTestRunner.class)
public class LastProgramTest {

    private static StreamServer sServer;
    private MainActivity mActivity;
    private Page mPage;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StreamServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        Fresh.process();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mPage = new Page(mActivity);
    }

    @Test
    public void continueListeningReplaysTheLastProgramFromItsSavedPosition() {
        mPage.click(sServer.url(StreamServer.PROGRAM));
        Play.program(mPage, sServer, "programs");
        Host.idle(3000);
        MediaManager.getInstance().eventPause();
        long saved = LastProgramManager.getInstance().getLastProgramPosition(mActivity);
        assertTrue(saved >= 3000);

        mPage.call("continueListeningDidPressed", "/shows/1");
        assertTrue(Host.idleUntil(() -> MediaManager.getInstance().isContentInProgress(), 20000));
        assertEquals(sServer.url(StreamServer.PROGRAM), MediaManager.getInstance().getContentUrl());
        assertTrue(MediaManager.getInstance().getPlayerCurrentPosition() >= saved);
        assertEquals("Morning Show", MediaManager.getInstance().getMediaTitle());
    }

    @Test
    public void continueListeningWithNoProgramSendsTheRecommendedLinkToThePage() {
        mPage.call("continueListeningDidPressed", "/shows/1");
        Host.idle(100);
        assertEquals("javascript:deepLinkReceived(" + JSONObject.quote("rge5radio://media.station.example?isApp=1"
                + "&url=https://media.station.example/#!/page?path=/shows/1") + ")", mPage.lastLoaded());
    }
}
