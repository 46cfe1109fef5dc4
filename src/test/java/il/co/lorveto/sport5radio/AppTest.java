package il.co.lorveto.sport5radio;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import example.station.StreamServer;
import il.co.lorveto.sport5radio.activities.MainActivity;
import il.co.lorveto.sport5radio.media.MediaManager;

/**
 * Each test starts the app as a new process, with MainActivity set up and the stand-in stream
 * server running for the class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StreamServer sServer;
    protected MainActivity mActivity;
    protected Page mPage;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StreamServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void startApp() throws Exception {
        Fresh.process();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mPage = new Page(mActivity);
    }

    /** The page reports its load with the stand-in's program, then answers getInfo, until it plays. */
    protected void playOnAppLoad(String folder) {
        mPage.call("onAppLoad", sServer.url(StreamServer.PROGRAM));
        playProgram(folder);
    }

    /** Plays the page's part in starting the program whose URL the app was given, until it plays. */
    protected void playProgram(String folder) {
        assertTrue(mPage.answerGetInfo("Morning Show", "Sport talk", sServer.url(StreamServer.COVER), folder));
        assertTrue(Host.idleUntil(() -> MediaManager.getInstance().isContentInProgress(), 20000));
        Host.idle(500);
    }

    protected int visibility(int id) {
        return mActivity.findViewById(id).getVisibility();
    }

    protected String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }
}
