/*
 * Builds MainActivity directly with Robolectric rather than through AppTest, calling
 * Fresh.process() before each test. It checks the splash dialog, the first page load, the version
 * label and the back key when nothing plays.
 */
package il.co.lorveto.sport5radio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import il.co.lorveto.sport5radio.Fresh;
import il.co.lorveto.sport5radio.Host;
import il.co.lorveto.sport5radio.Page;
import il.co.lorveto.sport5radio.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Fresh.process();
    }

    @Test
    public void startShowsSplashLoadsSiteAndOnAppLoadHidesSplash() {
        // setup() takes the activity through create, start and resume, so the splash and the first
        // page load are already in place.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page page = new Page(activity);

        DialogFragment splash = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("splashDialogFragment");
        // Finding the splash by its tag fails with a NullPointerException if the dialog fragment
        // was not added.
        assertTrue(splash.getDialog().isShowing());
        assertEquals(activity.getString(R.string.main_website_url), page.lastLoaded());
        assertEquals("Version 4.3.10", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        // The splash stays until the page calls onAppLoad; the 400 ms idle lets its removal run,
        // after which the tag lookup gives null.
        page.call("onAppLoad", activity.getString(R.string.live_stream_url));
        Host.idle(400);

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("splashDialogFragment"));
    }

    @Test
    public void backKeyWithNothingPlayingFinishesAndLeavesCleanly() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // With nothing playing, back finishes the activity; pause, stop and destroy then finish
        // the lifecycle so teardown code runs too.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
