package il.co.lorveto.sport5radio;

import static org.junit.Assert.assertTrue;

import example.station.StreamServer;
import il.co.lorveto.sport5radio.media.MediaManager;

/** Plays the page's part in starting a program, once the app has been given its URL. */
public final class Play {

    public static void program(Page page, StreamServer server, String folder) {
        assertTrue(page.answerGetInfo("Morning Show", "Sport talk", server.url(StreamServer.COVER), folder));
        assertTrue(Host.idleUntil(() -> MediaManager.getInstance().isContentInProgress(), 20000));
        Host.idle(500);
    }
}
