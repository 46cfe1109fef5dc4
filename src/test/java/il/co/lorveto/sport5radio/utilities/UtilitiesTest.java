/*
 * Checks the app's utility classes. It covers MyDisplayUtils at xhdpi density, the blink animation
 * sampled at set times, FormatsUtils' player position text, and QueryMap's query parsing and link
 * rebuilding.
 */
package il.co.lorveto.sport5radio.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void displayUtilsScaleByTheScreenDensity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyDisplayUtils utils = new MyDisplayUtils(activity);
        // At xhdpi the density is 2, and pxToDp(10) gives 20, so the value is multiplied by the
        // density.
        assertEquals(20, utils.pxToDp(10));

        BitmapDrawable image = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // A 40x30 bitmap comes back at exactly the requested 80x60.
        Bitmap resized = ((BitmapDrawable) utils.resize(image, 80, 60)).getBitmap();
        assertEquals(80, resized.getWidth());
        assertEquals(60, resized.getHeight());
    }

    @Test
    public void blinkFadesOutOver750MsThenBackForever() {
        AlphaAnimation blink = new MyAnimationUtils().blinkAnimation();
        blink.initialize(10, 10, 10, 10);
        // A fixed start time of 0 lets each getTransformation call sample the animation at a known
        // millisecond.
        blink.setStartTime(0);
        Transformation t = new Transformation();
        // The numbers fit a linear fade from 1 to 0 over 750 ms: at 250 ms alpha is 1 - 250/750 ≈
        // 0.667, and at 750 ms it is 0.
        blink.getTransformation(250, t);
        assertEquals(0.667f, t.getAlpha(), 0.01f);
        blink.getTransformation(750, t);
        assertEquals(0f, t.getAlpha(), 0.01f);
        // The 760 ms call begins the repeat and restarts its clock there; at 1010 ms, 250 ms into
        // the reversed run, alpha is 250/750 ≈ 0.333.
        blink.getTransformation(760, t);
        blink.getTransformation(1010, t);
        assertEquals(0.333f, t.getAlpha(), 0.01f);
        assertEquals(Animation.INFINITE, blink.getRepeatCount());
    }

    @Test
    public void playerPositionsFormatAsHoursMinutesSeconds() {
        // 3723000 ms is 1 h 2 min 3 s, giving "1:02:03"; REMAINING with a negative value adds a
        // minus sign; 999 ms truncates to 0 s; an unknown mode gives "".
        assertEquals("1:02:03", FormatsUtils.getPlayerPosition(3723000, Constants.ELAPSED));
        assertEquals("-1:02:03", FormatsUtils.getPlayerPosition(-3723000, Constants.REMAINING));
        assertEquals("0:00:00", FormatsUtils.getPlayerPosition(999, Constants.ELAPSED));
        assertEquals("", FormatsUtils.getPlayerPosition(3723000, "total"));
    }

    @Test
    public void queryMapParsesPairsAndRebuildsTheLinkOfItsUrlKey() {
        // A key without "=" maps to "", and only the first "=" splits, so c holds "x=y".
        QueryMap map = new QueryMap("a=1&&b&c=x=y");
        assertEquals("1", map.valueFor("a"));
        assertEquals("", map.valueFor("b"));
        assertEquals("x=y", map.valueFor("c"));
        // A URL without a query gives no map at all.
        assertNull(QueryMap.fromUrl("rge5radio://open"));

        // The url value and the pairs after it join back into the original link, so the link's own
        // query survives being split at "&".
        assertEquals("https://site.example/p?id=2&utm=push",
                QueryMap.fromUrl("rge5radio://open?url=https://site.example/p?id=2&utm=push").createLinkWithUrlKey("url"));
        assertEquals("https://site.example/p", QueryMap.fromUrl("rge5radio://open?url=https://site.example/p").createLinkWithUrlKey("url"));
        // A map with no url key gives null.
        assertNull(map.createLinkWithUrlKey("url"));
    }
}
