package il.co.lorveto.sport5radio;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import example.station.StreamServer;
import il.co.lorveto.sport5radio.activities.MainActivity;
import il.co.lorveto.sport5radio.media.MediaManager;

/**
 * Starts the app in its host, Robolectric: MyApplication and MainActivity as the manifest names
 * them, with the stand-in stream server on this machine. The page's part is played through the
 * bridge: onAppLoad with -Dstart.url (default: the stand-in's program), then, when the app asks
 * for getInfo, the JSON of -Dstart.title, -Dstart.description, -Dstart.imageUrl and
 * -Dstart.folder ("live" or not). Prints the screen once the program plays and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StreamServer server = StreamServer.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Page page = new Page(activity);
            Host.idle(100);
            System.out.println("loaded: " + page.lastLoaded());

            page.call("onAppLoad", System.getProperty("start.url", server.url(StreamServer.PROGRAM)));
            page.answerGetInfo(System.getProperty("start.title", "Morning Show"),
                    System.getProperty("start.description", "Sport talk from the studio"),
                    System.getProperty("start.imageUrl", server.url(StreamServer.COVER)),
                    System.getProperty("start.folder", "programs"));
            boolean playing = Host.idleUntil(() -> MediaManager.getInstance().isContentInProgress(), 20000);
            Host.idle(500);

            System.out.println(page.screen());
            System.out.println("player: " + MediaManager.getInstance().getPlayerState() + (playing ? " (playing)" : ""));
            View notification = Host.notification(1);
            System.out.println("notification:\n" + (notification == null ? "none" : Page.texts(notification)));
            page.screenshot("target/start.png");
            System.out.println("screenshot: target/start.png");
        } finally {
            server.stop();
        }
    }
}
