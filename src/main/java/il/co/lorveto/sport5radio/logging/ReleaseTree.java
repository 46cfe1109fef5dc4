/*
 * Timber tree that sends warnings, errors and asserts to Android's log and splits long messages
 * into chunks the log accepts.
 */
package il.co.lorveto.sport5radio.logging;

import android.util.Log;

import timber.log.Timber;

public class ReleaseTree extends Timber.Tree {

    /**
     * The longest piece passed to one log call; messages of this length or longer are split.
     */
    private static final int MAX_LOG_LENGTH = 4000;

    /**
     * Only warnings, errors and asserts pass. Timber checks this before calling log.
     */
    @Override
    protected boolean isLoggable(String tag, int priority) {
        return !(priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO);
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (isLoggable(priority)) {
            if (message.length() < MAX_LOG_LENGTH) {
                // Assert priority goes to Log.wtf; every other level goes through println with its
                // own priority.
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, message);
                } else {
                    Log.println(priority, tag, message);
                }
                return;
            }

            // Split by line, then ensure each line can fit into Log's maximum length.
            for (int i = 0, length = message.length(); i < length; i++) {
                // Each pass handles one line. For example, 9000 chars with no newline print as
                // 0–4000, 4000–8000 and 8000–9000. The for loop's i++ then steps past the newline
                // at the end of each line.
                int newline = message.indexOf('\n', i);
                newline = newline != -1 ? newline : length;

                do {
                    int end = Math.min(newline, i + MAX_LOG_LENGTH);
                    String part = message.substring(i, end);
                    if (priority == Log.ASSERT) {
                        Log.wtf(tag, part);
                    } else {
                        Log.println(priority, tag, part);
                    }
                    i = end;
                } while (i < newline);
            }
        }
    }
}
