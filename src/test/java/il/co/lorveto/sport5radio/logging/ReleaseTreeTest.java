/*
 * Checks what Timber writes to the Android log once Fresh.process() has run: which priorities get
 * through and how long messages are split.
 */
package il.co.lorveto.sport5radio.logging;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import il.co.lorveto.sport5radio.Fresh;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class ReleaseTreeTest {

    @Before
    public void setUp() throws Exception {
        Fresh.process();
        // Clears Robolectric's log buffer so each test sees only its own lines.
        ShadowLog.clear();
    }

    private static List<String> logged() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Each entry reads priority:message with the numeric Log constant, so a warning "w"
            // becomes "5:w".
            messages.add(item.type + ":" + item.msg);
        }
        return messages;
    }

    @Test
    public void applicationTreeLetsOnlyWarningsErrorsAndAssertsThrough() {
        Timber.v("v");
        Timber.d("d");
        Timber.i("i");
        Timber.w("w");
        Timber.e("e");
        Timber.wtf("a");
        assertEquals(List.of(Log.WARN + ":w", Log.ERROR + ":e", Log.ASSERT + ":a"), logged());
    }

    @Test
    public void longMessageIsSplitAt4000CharactersAndAtNewlines() {
        // A 5000-character line and "end" give three entries: 4000 characters, the remaining 1000
        // up to the newline, then "end" on its own.
        String line = "x".repeat(5000);
        Timber.w(line + "\nend");
        assertEquals(List.of(Log.WARN + ":" + "x".repeat(4000), Log.WARN + ":" + "x".repeat(1000), Log.WARN + ":end"), logged());
    }
}
