package il.co.lorveto.sport5radio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import il.co.lorveto.sport5radio.activities.MainActivity;

/**
 * Starts the app in its host, Robolectric: MyApplication and MainActivity as the manifest names
 * them. The page's part is played through the bridge: onAppLoad with -Dstart.url (default: the
 * live stream). Prints the screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page page = new Page(activity);
        Page.idle(100);
        System.out.println("loaded: " + page.lastLoaded());
        String url = System.getProperty("start.url", activity.getString(R.string.live_stream_url));
        page.call("onAppLoad", url);
        Page.idle(2000);
        System.out.println(page.screen());
        page.screenshot("target/start.png");
        System.out.println("screenshot: target/start.png");
    }
}
