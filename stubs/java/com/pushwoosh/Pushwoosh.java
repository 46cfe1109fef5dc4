// Stand-in for the Pushwoosh push service, which no registry here serves: registering and
// unregistering only remember which was asked last; no push service is reached.
package com.pushwoosh;

public class Pushwoosh {

    private static final Pushwoosh sInstance = new Pushwoosh();
    private boolean mRegistered;

    public static Pushwoosh getInstance() {
        return sInstance;
    }

    public void registerForPushNotifications() {
        mRegistered = true;
    }

    public void unregisterForPushNotifications() {
        mRegistered = false;
    }

    public boolean isRegisteredForPushNotifications() {
        return mRegistered;
    }
}
