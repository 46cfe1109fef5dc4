/*
 * Remembers the last on-demand program the user played so it can be resumed. The URL, its JSON
 * data and the playback position go to default shared preferences through MyPrefsUtils, while the
 * playing and save-position flags live only in memory and reset with the process. The one-argument
 * getInstance must run first to supply the MyPrefsUtils; later calls reuse that instance and
 * ignore any new argument.
 */
package il.co.lorveto.sport5radio.utilities;

import android.content.Context;

import il.co.lorveto.sport5radio.R;

public class LastProgramManager {

    //  Singleton instance
    private static LastProgramManager sInstance;
    private MyPrefsUtils mMyPrefsUtils;
    private boolean mLastProgramPlaying;
    private boolean mSavePosition;

    public static LastProgramManager getInstance(MyPrefsUtils myPrefsUtils) {
        if (sInstance == null) {
            sInstance = new LastProgramManager(myPrefsUtils);
        }
        return sInstance;
    }

    /**
     * Throws instead of creating, because without a MyPrefsUtils the manager could not read or
     * write anything.
     */
    public static LastProgramManager getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("must be initialized first");
        }
        return sInstance;
    }

    private LastProgramManager(MyPrefsUtils myPrefsUtils) {
        mMyPrefsUtils = myPrefsUtils;
    }

    public void setLastProgram(Context context , String url) {
        // The live stream URL is never stored, so the saved URL keeps pointing at the last
        // recorded program while live radio plays.
        if (!url.equals(context.getString(R.string.live_stream_url))) {
            mMyPrefsUtils.putString(context,Constants.LAST_PROGRAM_URL_KEY,url);
        }
    }

    public void setLastProgramData(Context context , String lastProgramData) {
        mMyPrefsUtils.putString(context,Constants.LAST_PROGRAM_JSON_DATA_KEY ,lastProgramData);
    }

    public void setLastProgramPosition(Context context , long position) {
          mMyPrefsUtils.putLong(context,Constants.LAST_PROGRAM_POSITION_KEY ,position);
    }

    public void setLastProgramPlaying(boolean lastProgramPlaying) {
        mLastProgramPlaying = lastProgramPlaying;
    }

    public void setSavePosition(boolean canSavePosition) {
        mSavePosition = canSavePosition;
    }

    /**
     * Returns an empty string when nothing was saved, and getLastProgramPosition returns 0 for a
     * missing position, following MyPrefsUtils' defaults.
     */
    public String getLastProgram(Context context) {
        return mMyPrefsUtils.getString(context,Constants.LAST_PROGRAM_URL_KEY);
    }

    public String getLastProgramData(Context context) {
        return mMyPrefsUtils.getString(context, Constants.LAST_PROGRAM_JSON_DATA_KEY);
    }

    public long getLastProgramPosition(Context context) {
       return mMyPrefsUtils.getLong(context,Constants.LAST_PROGRAM_POSITION_KEY);
    }

    public boolean isLastProgramPlaying() {
        return mLastProgramPlaying;
    }

    public boolean isSavePosition() {
        return mSavePosition;
    }

}
