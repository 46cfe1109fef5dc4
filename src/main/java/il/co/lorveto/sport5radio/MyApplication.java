/*
 * Keeps the application context and two flags in static fields, so any class can read them without
 * holding a context. onCreate stores the context and plants the release logging tree, so
 * getContext returns null until the framework has created the application.
 */
package il.co.lorveto.sport5radio;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import il.co.lorveto.sport5radio.logging.ReleaseTree;

import timber.log.Timber;

/**
 * Holds the application context and the process-wide flags: whether the activity is on screen and
 * whether the site has yet to report its first load.
 */
public class MyApplication extends Application {

    private static Context sContext;
    private static boolean sActivityVisible;
    /**
     * Starts true and changes only through setFirstTimeLoading, so code that resets process state
     * must pass true to restore it.
     */
    private static boolean sFirstTimeLoading = true;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        Timber.plant(new ReleaseTree());
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Synchronized so that concurrent first calls create a single Tracker, which later calls
     * reuse.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }

    public static boolean isActivityVisible() {
        return sActivityVisible;
    }

    public static void activityIsVisible() {
        sActivityVisible = true;
    }

    public static void activityNotVisible() {
        sActivityVisible = false;
    }

    public static boolean isFirstTimeLoading() {
        return sFirstTimeLoading;
    }

    public static void setFirstTimeLoading(boolean firstTimeLoading) {
        sFirstTimeLoading = firstTimeLoading;
    }
}
