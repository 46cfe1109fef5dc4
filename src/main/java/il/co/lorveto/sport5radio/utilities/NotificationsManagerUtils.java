/*
 * Flips the app's push-registration preference and reports the outcome through a callback. Turning
 * it off always succeeds; turning it on succeeds only if notifications are enabled for the app at
 * system level.
 */
package il.co.lorveto.sport5radio.utilities;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import timber.log.Timber;

public class NotificationsManagerUtils
{

    private static NotificationsManagerUtils sInstance;

    private NotificationsManagerUtils() {
    }

    public static synchronized NotificationsManagerUtils getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationsManagerUtils();
        }
        return sInstance;
    }

    /**
     * The flag defaults to true when never set, so the first toggle turns notifications off. When
     * system notifications are blocked, the stored flag stays false and only
     * onSettingsNotificationsOff is called, letting the caller send the user to settings.
     */
    public void toggle(Context context, NotificationsManagerUtilsCallback notificationsManagerUtilsCallback) {
        MyPrefsUtils myPrefsUtils = MyPrefsUtils.getInstance();
        boolean isRegistered = myPrefsUtils.getBoolean(context, Constants.PUSHWOOSH_REGISTER, true);
        Timber.i("isRegistered old state = "+ isRegistered);
        if (isRegistered) {
            myPrefsUtils.putBoolean(context, Constants.PUSHWOOSH_REGISTER, false);
            notificationsManagerUtilsCallback.onNotificationsUpdated(false);
        } else if (!isRegistered) {
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                notificationsManagerUtilsCallback.onSettingsNotificationsOff();
            } else {
                myPrefsUtils.putBoolean(context, Constants.PUSHWOOSH_REGISTER, true);
                notificationsManagerUtilsCallback.onNotificationsUpdated(true);
            }
        }
    }

    /**
     * Implemented by the caller of toggle; exactly one of its methods is called per toggle.
     */
    public interface NotificationsManagerUtilsCallback {
        void onSettingsNotificationsOff();
        void onNotificationsUpdated(boolean isRegistered);
    }
}
