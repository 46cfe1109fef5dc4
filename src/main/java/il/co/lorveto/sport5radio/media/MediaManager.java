/*
 * Keeps one shared ExoPlayer for HLS audio and keeps the player UI, the notification service and
 * audio focus in step with it through broadcasts. A caller first sets the content URL, which
 * builds the media source, and the JSON metadata. It then triggers initMedia, directly or through
 * the one-shot data-callback flag. initMedia starts the notification service, or stops a player
 * that is currently playing, and has getMediaData parse the metadata and load the cover off the
 * main thread. Once the data arrives, initSession builds and prepares a fresh player on the main
 * looper. eventPlay plays only after audio focus is granted, and player callbacks plus focus
 * changes move the shared mPlayerState string through its STATE_* values.
 */
package il.co.lorveto.sport5radio.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import il.co.lorveto.sport5radio.MyApplication;
import il.co.lorveto.sport5radio.R;
import il.co.lorveto.sport5radio.interfaces.EventHandler;
import il.co.lorveto.sport5radio.interfaces.PanelHandler;
import il.co.lorveto.sport5radio.services.MediaNotificationService;
import il.co.lorveto.sport5radio.utilities.AudioFocusManager;
import il.co.lorveto.sport5radio.utilities.Constants;
import il.co.lorveto.sport5radio.utilities.LastProgramManager;
import il.co.lorveto.sport5radio.utilities.MyBroadcastReceiverUtils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Registers itself as the player listener, the UI event handler and the audio focus listener, so
 * all three kinds of input act on the same fields.
 */
public class MediaManager implements Player.EventListener, EventHandler,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static MediaManager sInstance;

    /**
     * Null until the runnable posted by initSession runs, and replaced by a new instance on every
     * later initSession.
     */
    private SimpleExoPlayer mMediaPlayer;

    /**
     * Assigned by setPanelListener. Every stop path here calls it, so it must be set before
     * playback events arrive.
     */
    public PanelHandler mPanelHandler;

    private String mMediaTitle;
    private String mMediaDescription;
    private String mMediaImageUrl;
    private String mJsonData;
    private String mMediaFolder;

    /**
     * Holds one of the Constants.STATE_* strings and is null until initMedia first runs.
     */
    private String mPlayerState;

    private String mUserAgent;

    /**
     * Built by setContentUrl and reused by every prepare call: the first prepare, the live replay
     * in playVideo and the live-window recovery in onPlayerError.
     */
    private MediaSource mMediaSource;

    private DataSource.Factory mMediaDataSourceFactory;

    private DefaultTrackSelector mTrackSelector;

    private DefaultBandwidthMeter mBandwidthMeter;

    private String mContentUrl;

    /**
     * Records how focus was lost, so that AUDIOFOCUS_GAIN can tell whether to resume playback or
     * restore full volume.
     */
    private String mAudioFocusState = "";

    /**
     * The cover for the current item. When no image URL is given, or the download fails, it is
     * decoded from R.drawable.cover.
     */
    private Bitmap mMediaImageBitmap;

    private boolean mMediaStarted;
    /**
     * Set to true once JSON parsing gets past the image URL. Nothing in this class clears it.
     */
    private boolean mMediaChangeCoverImage;

    /**
     * Comes from the JSON "folder" value alone. The isLiveContent argument of setContentUrl does
     * not change it.
     */
    private boolean mIsLiveContent;

    /**
     * True from the first STATE_READY callback until killSession releases the player.
     */
    private boolean mSessionInProgress;

    private int mScreenWidth;

    /**
     * Set from the player when it reaches STATE_READY and reset to 0 by stopPlayer and
     * killSession.
     */
    private long mMediaTotalDuration;

    private MyBroadcastReceiverUtils mReceiverUtils;

    private AudioFocusManager mAudioFocusManager;

    /**
     * A one-shot flag: when set, the next completed getMediaData clears it and then calls
     * initMedia.
     */
    private boolean shouldInitMediaOnDataCallback;

    /**
     * Kept in a field because Picasso holds a Target only weakly. A target referenced nowhere else
     * could be garbage-collected before the image arrives.
     */
    private Target mTarget;

    private MediaManager() {
    }

    /**
     * The order of the setup steps matters: the bandwidth meter and the user agent are assigned
     * before buildDataSourceFactory reads both of them.
     */
    public static MediaManager getInstance() {
        if (sInstance == null) {
            sInstance = new MediaManager();
            sInstance.mBandwidthMeter = new DefaultBandwidthMeter();
            sInstance.mReceiverUtils = new MyBroadcastReceiverUtils();

            // The same bandwidth meter is given to the player, whose adaptive track selection reads
            // it, and to the HTTP data source, so selection uses the bandwidth of the real downloads.
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            sInstance.mTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            sInstance.mUserAgent = Util.getUserAgent(MyApplication.getContext(),
                    "ExoPlayerAgent");

            sInstance.mMediaDataSourceFactory = sInstance.buildDataSourceFactory();

        }
        return sInstance;
    }

    /**
     * The position is in milliseconds. The player must already exist, that is, initSession must
     * have run.
     */
    public void seekVideo(int seekPoint) {
        mMediaPlayer.seekTo(seekPoint);
    }

    /**
     * Moves the position 30000 ms from the current content position, for example from 45000 to
     * 75000 forward or to 15000 back. Any other value, or a missing player, does nothing.
     */
    public void skipPlayerBackForward(String value) {

        if (mMediaPlayer != null) {
            if (value.equals(Constants.SKIP_FORWARD)) {
                mMediaPlayer.seekTo(mMediaPlayer.getContentPosition() + 30000);
            } else if (value.equals(Constants.SKIP_BACK)) {
                mMediaPlayer.seekTo(mMediaPlayer.getContentPosition() - 30000);
            }
        }
    }

    /**
     * If something is playing, the current player is stopped instead of starting the service
     * again. On Android O and later, startForegroundService is required for a service started from
     * here, and the service must then call startForeground.
     */
    private void initMedia() {
        mPlayerState = Constants.STATE_PREPARING;

        if (isContentInProgress()) {
            stopPlayer();
        } else {
            Intent serviceIntent = new Intent(MyApplication.getContext(), MediaNotificationService.class);
            serviceIntent.setAction(Constants.ACTION_PREPARE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MyApplication.getContext().startForegroundService(serviceIntent);
            } else {
                MyApplication.getContext().startService(serviceIntent);
            }
        }

        Timber.i("Getting data");
        mReceiverUtils.broadcastEvent(Constants.KEY_BROADCAST_PLAYER_STATE,
                Constants.STATE_PREPARING);

        // initSession is reached only through this data callback, so with no JSON set no player is
        // built and the state stays PREPARING.
        if (mJsonData != null) {
            getMediaData(new GetDataCallback() {
                @Override
                public void onDataReceived() {
                    Timber.i("Data received");
                    MediaManager.this.initSession();
                }
            });
        }

    }

    /**
     * The player is created and prepared on the main looper. ExoPlayer must be used from the
     * thread whose looper it was created on.
     * Listener callbacks then also arrive on the main thread.
     */
    private void initSession() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // The player of an earlier item is released before it is replaced.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                }
                // Each new player shares the track selector and the bandwidth meter created once
                // in getInstance.
                mMediaPlayer = new SimpleExoPlayer.Builder(MyApplication.getContext())
                        .setTrackSelector(mTrackSelector).setBandwidthMeter(mBandwidthMeter).build();
                Timber.i("mMediaPlayer = new MediaPlayer();");
                mMediaPlayer.addListener(MediaManager.this);
                // prepare only starts loading. Sound begins once playVideo sets playWhenReady, and
                // the STATE_READY callback marks the state PREPARED.
                mMediaPlayer.prepare(mMediaSource);
                Timber.i("mMediaPlayer.setDataSource");
            }
        });
    }

    /**
     * Runs only when nothing is playing and a player exists. For live content it prepares the same
     * source again before playing, which restarts loading of the stream.
     */
    private void playVideo() {

        if (!isContentInProgress()) {
            if (mMediaPlayer != null) {

                if (mIsLiveContent) {
                    mMediaPlayer.prepare(mMediaSource);
                }
                mMediaPlayer.setPlayWhenReady(true);

                // Resumes a remembered program at its saved position, then turns on position
                // saving for the program that now plays.
                if (LastProgramManager.getInstance().isLastProgramPlaying()) {
                    mMediaPlayer.seekTo(
                            LastProgramManager.getInstance().getLastProgramPosition(MyApplication.getContext()));
                }
                LastProgramManager.getInstance().setSavePosition(true);

                // PLAYING is set as soon as playback is requested, before the player confirms that
                // it is ready.
                mPlayerState = Constants.STATE_PLAYING;

                if (!mMediaStarted) {
                    mMediaStarted = true;
                }

            }
        }
    }

    /**
     * Pauses only a player that is ready and playing. Clearing playWhenReady keeps the position
     * and the buffered data, so playVideo can continue from the same point.
     */
    private void pauseVideo() {
        if (isContentInProgress()) {
            Timber.i("mMediaPlayer.pause();");
            mMediaPlayer.setPlayWhenReady(false);
            mPlayerState = Constants.STATE_PAUSED;
        }

    }

    /**
     * Stops the player but keeps the instance, so it can be prepared again. A player already
     * marked RELEASED is skipped, and the fields change only if stop does not throw.
     */
    private void stopPlayer() {

        if (mMediaPlayer != null) {
            if (!getPlayerState().equals(Constants.STATE_RELEASED)) {
                try {

                    Timber.i("mMediaPlayer.stop();");
                    mMediaPlayer.stop();
                    mMediaTotalDuration = 0;
                    mPlayerState = Constants.STATE_STOPPED;

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * After release, mMediaPlayer still points at the old instance. The RELEASED state is what
     * makes stopPlayer and killSession skip it, until initSession builds a new one.
     */
    private void killSession() {
        if (mMediaPlayer != null) {
            if (!getPlayerState().equals(Constants.STATE_RELEASED)) {
                try {
                    mMediaTotalDuration = 0;
                    Timber.i("mMediaPlayer.release();");
                    mMediaPlayer.release();
                    mSessionInProgress = false;
                    mPlayerState = Constants.STATE_RELEASED;

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * DefaultDataSourceFactory wraps the HTTP factory so that file, asset and content URIs are
     * read locally and only network URIs go through HTTP.
     */
    private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(MyApplication.getContext(), bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(mUserAgent, bandwidthMeter);
    }

    private DataSource.Factory buildDataSourceFactory() {
        return buildDataSourceFactory(mBandwidthMeter);
    }

    /**
     * Chunkless preparation lets the player prepare from the formats declared in the HLS playlist,
     * without first downloading media segments, which shortens start-up.
     */
    private MediaSource buildMediaSource(Uri uri) {
        return new HlsMediaSource.Factory(mMediaDataSourceFactory)
                .setAllowChunklessPreparation(true)
                .createMediaSource(uri);
    }

    /**
     * Broadcasts STOP, hides the panel, then stops and releases the player. Unlike closePlayer, it
     * keeps audio focus.
     */
    private void handleEventStopActivityVisible() {
        mReceiverUtils.broadcastEvent(Constants.KEY_BROADCAST_PLAYER_ACTION, Constants.ACTION_STOP);
        mPanelHandler.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        stopPlayer();
        killSession();
    }

    /**
     * Audio focus is released only if eventPlay ever created mAudioFocusManager.
     */
    private void closePlayer() {

        mReceiverUtils.broadcastEvent(Constants.KEY_BROADCAST_PLAYER_ACTION,
                Constants.ACTION_CLOSE_SERVICE);

        stopPlayer();
        killSession();
        if (mAudioFocusManager != null) {
            mAudioFocusManager.releaseAudioFocus();
        }
    }

    /**
     * AUDIOFOCUS_GAIN resumes playback only when a transient loss paused it, and restores full
     * volume only after ducking. A permanent loss pauses the player and marks the state so that a
     * later gain does not restart it.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:

                Timber.i("focusChange = AUDIOFOCUS_GAIN, " + focusChange + ". mPlayerState = " + mPlayerState);

                if (mAudioFocusState.equals(Constants.PAUSED)) {
                    eventPlay();
                } else if (mAudioFocusState.equals(Constants.RESUME_VOLUME) && mMediaPlayer != null) {
                    mMediaPlayer.setVolume(1f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:

                Timber.i("focusChange = AUDIOFOCUS_LOSS, " + focusChange + ". mPlayerState = " + mPlayerState);
                mAudioFocusState = Constants.STOPED;
                eventPause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

                Timber.i("focusChange = AUDIOFOCUS_LOSS_TRANSIENT, " + focusChange + ". mPlayerState = " + mPlayerState);
                handleAudioFocusLoss();
                break;
            // For example, a short notification sound lowers the volume to 0.2. The following GAIN
            // finds RESUME_VOLUME and sets the volume back to 1.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Timber.i("focusChange = AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, " + focusChange + ". mPlayerState = " + mPlayerState);
                mAudioFocusState = Constants.RESUME_VOLUME;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVolume(0.2f);
                }

                break;
        }
    }

    /**
     * Pauses only when the player was prepared or playing, and remembers PAUSED so the next gain
     * plays again. In any other state it records STOPED, so a gain leaves the player alone.
     */
    private void handleAudioFocusLoss() {
        if (mPlayerState.equals(Constants.STATE_PREPARED) ||
                mPlayerState.equals(Constants.STATE_PLAYING)) {
            mAudioFocusState = Constants.PAUSED;
            eventPause();
        } else {
            mAudioFocusState = Constants.STOPED;
        }
    }


    /**
     * Only READY and ENDED are handled here, so buffering and idle transitions leave mPlayerState
     * unchanged.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_READY:
                Timber.i("mMediaPlayer prepared");
                mPlayerState = Constants.STATE_PREPARED;
                mMediaTotalDuration = mMediaPlayer.getDuration();
                mReceiverUtils.broadcastEvent(Constants.KEY_BROADCAST_PLAYER_STATE,
                        Constants.STATE_PREPARED);
                mSessionInProgress = true;
                break;
            // At the end of the stream, listeners are told to stop, the player is stopped unless
            // already stopped or released, then released, and the panel is hidden.
            case Player.STATE_ENDED:
                mReceiverUtils.broadcastEvent(Constants.KEY_BROADCAST_PLAYER_ACTION,
                        Constants.ACTION_STOP);
                if (!(getPlayerState().equals(Constants.STATE_STOPPED)) &&
                        !(getPlayerState().equals(Constants.STATE_RELEASED))) {
                    stopPlayer();
                }
                killSession();
                mPanelHandler.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Only a live stream that fell behind its window recovers by preparing again. Any other
        // error stops the player and closes the panel and the notification.
        if (error.type == ExoPlaybackException.TYPE_SOURCE
                && error.getSourceException() instanceof BehindLiveWindowException) {
            // Preparing the same source again makes the player rejoin the live stream at its
            // current window.
            mMediaPlayer.prepare(mMediaSource);
        } else {
            handleEventStopActivityVisible();
        }
    }

    /**
     * The focus manager is created on first use with this class as its listener. A focus request
     * that is denied or delayed leaves playback untouched and broadcasts nothing.
     */
    @Override
    public void eventPlay() {
        if (mAudioFocusManager == null) {
            mAudioFocusManager = new AudioFocusManager(this);

        }
        if (mAudioFocusManager.requestFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mReceiverUtils.broadcastEvent(Constants.KEY_BROADCAST_PLAYER_ACTION,
                    Constants.ACTION_PLAY);
            playVideo();
        }
    }

    /**
     * The PAUSE broadcast goes out even when nothing is playing, while pauseVideo itself acts only
     * on a playing player.
     */
    @Override
    public void eventPause() {
        mReceiverUtils.broadcastEvent(Constants.KEY_BROADCAST_PLAYER_ACTION,
                Constants.ACTION_PAUSE);
        pauseVideo();
    }

    @Override
    public void statusBarStop() {
        closePlayer();
    }

    /**
     * An expanded panel collapses while content plays; otherwise the session is torn down. The
     * second check reads the panel state again, after the first branch may have changed it.
     */
    @Override
    public void panelPlayerBackButtonPressed() {

        if (mPanelHandler.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            if (isContentInProgress()) {
                mPanelHandler.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {
                handleEventStopActivityVisible();
            }
        }
        if (mPanelHandler.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            handleEventStopActivityVisible();
        }
    }

    /**
     * Returns true and does nothing else while content plays. Otherwise it stops and releases the
     * player, hides the panel and returns false.
     */
    @Override
    public boolean backKeyPressed() {
        boolean result = true;
        if (!isContentInProgress()) {
            mReceiverUtils.broadcastEvent(Constants.KEY_BROADCAST_PLAYER_ACTION, Constants.ACTION_STOP);
            stopPlayer();
            killSession();
            mPanelHandler.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            result = false;

        }
        return result;
    }

    /**
     * The activity must implement PanelHandler, or the cast throws ClassCastException.
     */
    public void setPanelListener(Activity activity) {
        mPanelHandler = (PanelHandler) activity;
    }

    /**
     * The media source is built here, so this must run before initMedia leads to initSession. For
     * live content, the URL is also recorded as the last program.
     */
    public void setContentUrl(String url, Context context, boolean isLiveContent) {
        mContentUrl = url;
        mMediaSource = buildMediaSource(Uri.parse(mContentUrl));
        if(isLiveContent) {
            LastProgramManager.getInstance().setLastProgram(context, mContentUrl);
        }
    }

    /**
     * While this is null, initMedia neither loads metadata nor builds a player.
     */
    public void setJsonData(String data) {
        mJsonData = data;
    }

    public void setScreenWidth(int width) {
        mScreenWidth = width;
    }

    public void shouldInitMediaOnDataCallback(boolean shouldInit) {
        shouldInitMediaOnDataCallback = shouldInit;
    }


    public Bitmap getMediaImageBitmap() {
        return mMediaImageBitmap;
    }

    /**
     * A null or empty title falls back to the string resource, for example when the JSON has no
     * "title" key or failed to parse.
     */
    public String getMediaTitle() {

        String defaultTitle =
                MyApplication.getContext().
                        getString(R.string.default_title);

        return mMediaTitle != null && !mMediaTitle.equals("") ?
                mMediaTitle : defaultTitle;
    }

    public String getMediaDescription() {
        return mMediaDescription == null ? "" : mMediaDescription;
    }


    public boolean shouldChangeCoverImage() {
        return mMediaChangeCoverImage;
    }

    public String getContentUrl() {
        return mContentUrl;
    }


    /**
     * Returns the matching STATE_* constant and null for a null or unrecognised state. Callers
     * that call equals on the result rely on initMedia having set a state.
     */
    public String getPlayerState() {

        String toReturn = null;

        if (mPlayerState != null) {
            switch (mPlayerState) {

                case Constants.STATE_PREPARING:
                    toReturn = Constants.STATE_PREPARING;
                    break;

                case Constants.STATE_PREPARED:
                    toReturn = Constants.STATE_PREPARED;
                    break;

                case Constants.STATE_PLAYING:
                    toReturn = Constants.STATE_PLAYING;
                    break;

                case Constants.STATE_PAUSED:
                    toReturn = Constants.STATE_PAUSED;
                    break;

                case Constants.STATE_STOPPED:
                    toReturn = Constants.STATE_STOPPED;
                    break;

                case Constants.STATE_RELEASED:
                    toReturn = Constants.STATE_RELEASED;
                    break;

            }
        }
        return toReturn;
    }

    public long getMediaTotalDuration() {
        return mMediaTotalDuration;
    }

    /**
     * Reports a position only while the player is ready and set to play. A paused or buffering
     * player gives 0.
     */
    public long getPlayerCurrentPosition() {
        long currentPosition = 0;
        if (mMediaPlayer != null) {
            if (mMediaPlayer.getPlayWhenReady() &&
                    mMediaPlayer.getPlaybackState() == Player.STATE_READY) {
                currentPosition = mMediaPlayer.getCurrentPosition();
            }
        }
        return currentPosition;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     * True only when the player is ready and set to play, so a paused, buffering, stopped or
     * missing player counts as not in progress.
     */
    public boolean isContentInProgress() {

        boolean result = false;
        if (mMediaPlayer != null) {
            try {
                if ((mMediaPlayer.getPlaybackState() == Player.STATE_READY)
                        && mMediaPlayer.getPlayWhenReady()) {
                    result = true;
                }
            } catch (IllegalStateException e) {
                // a player in an illegal state counts as not playing
            }
        }
        return result;
    }

    public boolean isContentLive() {
        return mIsLiveContent;
    }

    public boolean getSessionInProgress() {
        return mSessionInProgress;
    }

    /**
     * Parses mJsonData on a background thread and calls callback.onDataReceived once the cover
     * bitmap is set. That happens on the main thread, with or without an image. Missing keys become
     * empty strings. On a parse failure, title and description stay null, while the image URL,
     * folder and live flag keep their previous values.
     */
    public void getMediaData(final GetDataCallback callback) {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // Cleared before parsing, so a failed parse leaves them null and the getters
                // return the default title and an empty description.
                mMediaTitle = null;
                mMediaDescription = null;

                try {
                    JSONObject json = new JSONObject(mJsonData);
                    if (json.has("title")) {
                        mMediaTitle = json.optString("title");
                    } else {
                        mMediaTitle = "";
                    }
                    if (json.has("description")) {
                        mMediaDescription = json.optString("description");
                    } else {
                        mMediaDescription = "";
                    }
                    if (json.has("imageUrl")) {
                        mMediaImageUrl = json.getString("imageUrl");
                        // A value with neither scheme anywhere in it is treated as a path on the
                        // image host and gets that host as a prefix.
                        if (!mMediaImageUrl.contains("http://")
                                && !mMediaImageUrl.contains("https://")) {
                            if ("production".equalsIgnoreCase("qa")) {
                                mMediaImageUrl = "https://qa.station.example/" + mMediaImageUrl;
                            } else if ("production".equalsIgnoreCase("production")) {
                                mMediaImageUrl = "https://station.example/" + mMediaImageUrl;
                            }
                        }

                    } else {
                        mMediaImageUrl = "";
                    }

                    mMediaChangeCoverImage = true;
                    if (json.has("folder")) {
                        mMediaFolder = json.getString("folder");
                    } else {
                        mMediaFolder = "";
                    }

                    // Only a folder equal to "live", ignoring case, marks the item as live. A
                    // missing folder becomes "" and so is not live.
                    if (mMediaFolder.equalsIgnoreCase("live")) {
                        mIsLiveContent = true;
                    } else {
                        mIsLiveContent = false;
                    }


                } catch (JSONException err) {
                    Log.d("getInfo:", err.getLocalizedMessage());
                }
                if (mMediaImageUrl != null && !mMediaImageUrl.equals("")) {

                    mTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            mMediaImageBitmap = bitmap;
                            callback.onDataReceived();
                            // The flag is cleared before initMedia, because initMedia calls
                            // getMediaData again, and this callback would otherwise start
                            // initMedia over and over.
                            if (shouldInitMediaOnDataCallback) {
                                shouldInitMediaOnDataCallback(false);
                                initMedia();
                            }

                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            Context context = MyApplication.getContext();
                            mMediaImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cover);
                            callback.onDataReceived();
                            if (shouldInitMediaOnDataCallback) {
                                shouldInitMediaOnDataCallback(false);
                                initMedia();
                            }

                        }

                        // Sets the default cover while the download runs, so getMediaImageBitmap
                        // has a bitmap before the load ends. The data callback waits for the load
                        // or failure.
                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            Context context = MyApplication.getContext();
                            mMediaImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cover);

                        }
                    };

                    // Copied into a final local because the anonymous runnable needs one, and a
                    // later parse could change the field before the posted load runs.
                    final String finalImageUrl = mMediaImageUrl;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Picasso's into must be called on the main thread. The cache policies
                            // fetch the image from the network each time and keep it out of
                            // Picasso's memory cache.
                            Picasso.with(MyApplication.getContext()).load(finalImageUrl)
                                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .placeholder(R.drawable.cover)
                                    .into(mTarget);
                        }
                    });
                } else {
                    // The default cover is decoded here on the background thread, and only the
                    // callback is posted.
                    Context context = MyApplication.getContext();
                    mMediaImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cover);
                    // The callback touches views, so it runs on the main thread as the image branch's does.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDataReceived();
                            if (shouldInitMediaOnDataCallback) {
                                shouldInitMediaOnDataCallback(false);
                                initMedia();
                            }
                        }
                    });

                }
            }
        });
    }


    /**
     * The remaining listener methods are no-ops: only state changes and errors from the player
     * affect this class.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * getMediaData calls it once, on the main thread, after the cover bitmap is set.
     */
    public interface GetDataCallback {
        void onDataReceived();
    }
}
