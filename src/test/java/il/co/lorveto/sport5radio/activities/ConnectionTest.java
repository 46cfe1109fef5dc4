/*
 * Robolectric tests of MainActivity's connection handling. With no active network, the no-internet
 * panel replaces the web view, and the reconnect button loads the site again. A page that has not
 * finished within twenty seconds brings up the same panel with the slow-connection message. Each
 * test resets process state before launching the activity.
 */
package il.co.lorveto.sport5radio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import il.co.lorveto.sport5radio.Fresh;
import il.co.lorveto.sport5radio.Host;
import il.co.lorveto.sport5radio.Page;
import il.co.lorveto.sport5radio.R;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    private NetworkInfo mNetwork;

    @Before
    public void setUp() throws Exception {
        Fresh.process();
        // Kept before any test clears the network, so the reconnect step can put the original
        // back.
        mNetwork = connectivity().getActiveNetworkInfo();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static String message(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvInternetMessage)).getText().toString();
    }

    @Test
    public void noNetworkShowsNoInternetPanelAndReconnectLoadsAgain() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets 2.1 s pass on the main looper so the work posted at launch runs before the checks.
        Host.idle(2100);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.clNoInternet).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainWebView).getVisibility());
        assertEquals(activity.getString(R.string.no_internet_message), message(activity));
        // No splash dialog is added while there is no network.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("splashDialogFragment"));

        shadowOf(connectivity()).setActiveNetworkInfo(mNetwork);
        // Loading a blank page first makes lastLoaded differ from the site URL, so the final check
        // shows that the click itself loaded the site.
        activity.<android.webkit.WebView>findViewById(R.id.mainWebView).loadUrl("about:blank");
        activity.findViewById(R.id.btnReconnect).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(activity.getString(R.string.main_website_url), new Page(activity).lastLoaded());
    }

    @Test
    public void pageThatDoesNotLoadIn20SecondsShowsSlowMessage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At 19 s the panel is still gone and at 20.1 s it shows, which places the timeout between
        // the two steps.
        Host.idle(19000);
        assertEquals(View.GONE, activity.findViewById(R.id.clNoInternet).getVisibility());
        Host.idle(1100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clNoInternet).getVisibility());
        assertEquals(activity.getString(R.string.slow_internet_message), message(activity));
    }
}
