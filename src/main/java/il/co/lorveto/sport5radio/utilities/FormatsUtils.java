/*
 * Formats a player position given in milliseconds as an H:MM:SS string, either as elapsed time or
 * as a negative remaining time.
 */
package il.co.lorveto.sport5radio.utilities;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FormatsUtils {
    /**
     * cmd must be non-null; any value other than Constants.REMAINING or Constants.ELAPSED returns
     * an empty string. Hours are not wrapped, so 90000000 ms gives "25:00:00".
     */
    public static String getPlayerPosition(long currentPosition, String cmd) {
        String currentStreamPosition = "";

        if (cmd.equals(Constants.REMAINING)) {
            // A remaining position is expected to arrive negative; negating it lets the unit
            // conversions work on a positive value, e.g. -75000 becomes 75000 and formats as
            // "-0:01:15".
            currentPosition *= -1;
            currentStreamPosition = String.format(Locale.getDefault(),
                    "-%01d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(currentPosition),
                    TimeUnit.MILLISECONDS.toMinutes(currentPosition) %
                            TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(currentPosition) %
                            TimeUnit.MINUTES.toSeconds(1));
        } else if (cmd.equals(Constants.ELAPSED)) {
            currentStreamPosition = String.format(Locale.getDefault(),
                    "%01d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(currentPosition),
                    TimeUnit.MILLISECONDS.toMinutes(currentPosition) %
                            TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(currentPosition) %
                            TimeUnit.MINUTES.toSeconds(1));
        }
        return currentStreamPosition;
    }
}
