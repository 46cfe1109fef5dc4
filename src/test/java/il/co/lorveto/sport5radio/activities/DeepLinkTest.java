/*
 * Tests that a link opening MainActivity reaches the page's deepLinkReceived only after the page
 * reports onAppLoad, and that it arrives quoted so characters in it survive the JS call. Also
 * tests that DeepLinkReceiver stops offering a link once a listener returns true.
 */
package il.co.lorveto.sport5radio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import il.co.lorveto.sport5radio.Fresh;
import il.co.lorveto.sport5radio.Host;
import il.co.lorveto.sport5radio.Page;
import il.co.lorveto.sport5radio.receivers.DeepLinkReceiver;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Prefix of the javascript: call that hands a link to the page; receivedLink strips it and the
     * closing parenthesis to get the argument.
     */
    private static final String CALL = "javascript:deepLinkReceived(";

    @Before
    public void setUp() throws Exception {
        Fresh.process();
    }

    /** The link that reaches the page's deepLinkReceived, read back from its JS string. */
    private static String receivedLink(String data) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data), RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Page page = new Page(activity);
        Host.idle(500);
        // Before onAppLoad the link must not have been sent to the page yet.
        assertFalse(page.lastLoaded().startsWith(CALL));

        page.call("onAppLoad", "https://radio.station.example/live.m3u8");
        Host.idle(400);
        String loaded = page.lastLoaded();
        // The loaded URL must end with the call's closing parenthesis, or the argument cut out
        // below would be wrong.
        assertEquals(")", loaded.substring(loaded.length() - 1));
        // The argument is parsed as a JSON value, so it decodes back to the original link only if
        // the app quoted and escaped it as a JS string.
        return (String) new JSONTokener(loaded.substring(CALL.length(), loaded.length() - 1)).nextValue();
    }

    @Test
    public void linkReachesPageOnlyOnceAppHasLoaded() throws Exception {
        // Quotes, a parenthesis and a comment marker would end the JS call early if the link were
        // inserted unquoted.
        String link = "https://radio.station.example/#!/page?path=\"quoted\"');alert(1);//";
        assertEquals(link, receivedLink(link));
    }

    @Test
    public void pushLinkBecomesItsUrlParameterWithTheOtherParameters() throws Exception {
        // A custom-scheme link gives its url parameter plus the other query parameters: url=…/show
        // and utm=push become …/show?utm=push.
        assertEquals("https://radio.station.example/show?utm=push",
                receivedLink("rge5radio://open?url=https://radio.station.example/show&utm=push"));
    }

    @Test
    public void linkHandledByOneListenerIsOfferedToNoLaterOne() {
        List<DeepLinkReceiver.ReceivedUrl> offered = new ArrayList<>();
        // The first listener accepts every link, so the second one's list must stay empty.
        DeepLinkReceiver.sDeepLinkReceiver.register(data -> true);
        DeepLinkReceiver.sDeepLinkReceiver.register(data -> {
            offered.add(data);
            return false;
        });
        DeepLinkReceiver.checkIntentForDeepLink(new Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.station.example/show")));
        assertEquals(List.of(), offered);
    }
}
