/*
 * Robolectric tests of MainActivity's drawer items, run on the activity and page that AppTest
 * launches. Share asks the page for share data and opens a chooser. The link items start browser
 * and mail intents. The updates switch toggles push registration and its icon, or offers the
 * system notification settings when notifications are off.
 */
package il.co.lorveto.sport5radio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pushwoosh.Pushwoosh;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import il.co.lorveto.sport5radio.AppTest;
import il.co.lorveto.sport5radio.Host;
import il.co.lorveto.sport5radio.R;

public class DrawerTest extends AppTest {


    /**
     * Clicks the view and lets 100 ms pass so posted work runs. Returns the next activity the app
     * started, or null when it started none.
     */
    private Intent click(int id) {
        mActivity.findViewById(id).performClick();
        Host.idle(100);
        return shadowOf(mActivity).getNextStartedActivity();
    }

    /**
     * Resource id the switch's current drawable was created from, which tells the on icon from the
     * off icon.
     */
    private int switchImage() {
        return shadowOf(((ImageView) mActivity.findViewById(R.id.iv_switch)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shareAsksThePageAndOpensChooserWithDecodedUrlAndTitle() {
        // Share starts nothing at first; it only loads a JS call that asks the page for the share
        // data.
        assertNull(click(R.id.di_share));
        assertEquals("javascript:jsInterface.shareUrl(createShareUrl())", mPage.lastLoaded());

        // The page answers with a percent-encoded url, which the chooser's text must carry
        // decoded.
        mPage.call("shareUrl", "{\"url\":\"https%3A%2F%2Fradio.station.example%2Fshow\",\"title\":\"The show\",\"gid\":\"7\"}");
        Host.idle(100);
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://radio.station.example/show", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("The show", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // A reply with only a url, and no title or gid, shows the error toast instead of opening a
        // chooser.
        mPage.call("shareUrl", "{\"url\":\"https://radio.station.example/\"}");
        assertEquals(mActivity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWithAnImageOpensTheChooserEvenWhenMemoryIsCollectedDuringTheLoad() {
        // The station's media host, which the share's relative image path names, answers with an image.
        Picasso.setSingletonInstance(new Picasso.Builder(mActivity).addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request data) {
                // Only requests to the media host are answered here; Picasso's other handlers
                // serve the rest.
                return "media.station.example".equals(data.uri.getHost());
            }

            @Override
            public Result load(Request request, int networkPolicy) {
                // Answers with an 8x8 bitmap marked as loaded from the network.
                return new Result(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
            }
        }).build());
        mPage.call("shareUrl", "{\"url\":\"https://radio.station.example/show\",\"title\":\"The show\",\"gid\":\"7\",\"image\":\"/images/show.png\"}");
        Host.idle(50);
        // Picasso holds load targets by weak reference, so collecting garbage mid-load checks that
        // the chooser still opens once the image arrives.
        System.gc();
        // Waits up to 3 s, peeking so the started intent is still there for the next check.
        assertTrue(Host.idleUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null, 3000));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(mActivity).getNextStartedActivity().getAction());
    }

    @Test
    public void linksOpenTheBrowserAndFeedbackTheMailApp() {
        // Each link item starts an intent whose data is that item's fixed address.
        assertEquals("https://www.station.example", click(R.id.di_sport5).getDataString());
        assertEquals("http://media.station.example/data/images/1531223894768.pdf", click(R.id.di_regulations).getDataString());
        Intent mail = click(R.id.di_feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@station.example", mail.getDataString());
    }

    @Test
    public void updatesSwitchUnregistersAndRegistersPush() {
        // A fresh launch is registered for push and shows the on icon; each click flips both.
        assertTrue(Pushwoosh.getInstance().isRegisteredForPushNotifications());
        assertEquals(R.drawable.ic_toggle_on, switchImage());
        click(R.id.di_updates);
        assertFalse(Pushwoosh.getInstance().isRegisteredForPushNotifications());
        assertEquals(R.drawable.ic_toggle_off, switchImage());
        click(R.id.di_updates);
        assertTrue(Pushwoosh.getInstance().isRegisteredForPushNotifications());
        assertEquals(R.drawable.ic_toggle_on, switchImage());
    }

    @Test
    public void turningUpdatesOnWithSystemNotificationsOffOffersTheSettings() {
        // The first click turns updates off, so the second click turns them on while notifications
        // are disabled.
        click(R.id.di_updates);
        shadowOf((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        click(R.id.di_updates);
        // With notifications disabled, the app stays unregistered and shows a snackbar instead.
        assertFalse(Pushwoosh.getInstance().isRegisteredForPushNotifications());

        assertEquals(mActivity.getString(R.string.device_notifications_off_message),
                text(R.id.snackbar_text));
        // The snackbar's action opens the app's notification settings, naming the app through the
        // package extra.
        Intent settings = click(R.id.snackbar_action);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(mActivity.getPackageName(), settings.getStringExtra("app_package"));
    }
}
