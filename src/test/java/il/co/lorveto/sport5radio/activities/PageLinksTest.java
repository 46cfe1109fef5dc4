/*
 * Checks how the app routes links from its web page and how navigation changes the header. mailto
 * links and links with openExternal=true leave the app through started intents, player=pause also
 * pauses playback, and leaving the main site URL brings up a back button that steps back inside
 * the page. Started intents are read through Robolectric's shadow of the activity.
 */
package il.co.lorveto.sport5radio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import il.co.lorveto.sport5radio.AppTest;
import il.co.lorveto.sport5radio.Host;
import il.co.lorveto.sport5radio.R;
import il.co.lorveto.sport5radio.media.MediaManager;

public class PageLinksTest extends AppTest {

    /**
     * Any page other than main_website_url; loading it is what makes the back button appear in the
     * tests below.
     */
    private static final String OTHER_PAGE = "https://radio.station.example/#!/page?path=shows";

    private Intent nextActivity() {
        // Robolectric removes each intent as it returns it, so every call consumes one and gives
        // null once none are left, which the last assertion of the first test depends on.
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void mailtoAndExternalLinksOpenOtherApps() {
        assertTrue(mPage.click("mailto:studio@station.example"));
        Intent mail = nextActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:studio@station.example", mail.getDataString());

        assertTrue(mPage.click("https://tickets.example/?openExternal=true"));
        Intent browser = nextActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://tickets.example/?openExternal=true", browser.getDataString());

        // The parameter name matched in either case above, but a value of false keeps the link in
        // the page, so click reports false and no intent starts.
        assertFalse(mPage.click("https://radio.station.example/?openexternal=false"));
        assertNull(nextActivity());
    }

    @Test
    public void externalLinkWithPlayerPausePausesThePlayer() {
        playOnAppLoad("programs");

        mPage.click("https://tickets.example/?openexternal=true&player=pause");
        // The pause comes from the player=pause parameter of an external link, so the player must
        // already be playing when the link is clicked.
        assertEquals("state_pause", MediaManager.getInstance().getPlayerState());
        assertFalse(MediaManager.getInstance().isContentInProgress());
    }

    @Test
    public void backButtonShowsOffMainPageAndStepsBackInThePage() {
        View back = mActivity.findViewById(R.id.backButton);
        mPage.navigate(mActivity.getString(R.string.main_website_url));
        assertEquals(View.GONE, back.getVisibility());
        mPage.navigate(OTHER_PAGE);
        assertEquals(View.VISIBLE, back.getVisibility());
        mPage.navigate(OTHER_PAGE + "&item=1");

        // Two page steps away from the main URL, both the header button and the system back key
        // send headerBack() to the page instead of leaving the app; loading about:blank first
        // proves the second check comes from onBackPressed.
        back.performClick();
        assertEquals("javascript:headerBack()", mPage.lastLoaded());
        mActivity.<android.webkit.WebView>findViewById(R.id.mainWebView).loadUrl("about:blank");
        mActivity.onBackPressed();
        assertEquals("javascript:headerBack()", mPage.lastLoaded());
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void logoLoadsTheMainPageAgain() {
        mPage.navigate(OTHER_PAGE);
        // The logo reloads main_website_url, and that hides the back button again.
        mActivity.findViewById(R.id.header_logo).performClick();
        assertEquals(mActivity.getString(R.string.main_website_url), mPage.lastLoaded());
        assertEquals(View.GONE, visibility(R.id.backButton));
    }
}
