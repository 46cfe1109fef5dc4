// Stand-in for the Crashlytics crash reporting service, which no registry here serves: the kit
// that Fabric.with takes, and log(), which writes to the device log instead of the service.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(String message) {
        Log.i("Crashlytics", message);
    }
}
