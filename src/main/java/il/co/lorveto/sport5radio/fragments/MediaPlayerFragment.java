/*
 * Runs the sliding-panel media player screen. It binds an expanded and a collapsed control layout,
 * sends button taps and seek-bar drags to the shared MediaManager singleton, and redraws itself
 * from player state and action broadcasts received through LocalBroadcastManager. The lifecycle
 * order matters: onAttach hands the fragment to MainActivity and registers the receivers,
 * onCreateView binds views and loads icons, onActivityCreated fetches the MediaManager, and
 * onResume either rebuilds the session UI or hides the panel. A preparing broadcast resets the
 * views and stops the progress loop. A prepared broadcast rebuilds the UI, restarts a 100 ms
 * progress loop and may auto-play; that loop also stores the position of non-live content through
 * LastProgramManager.
 */
package il.co.lorveto.sport5radio.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import il.co.lorveto.sport5radio.MyApplication;
import il.co.lorveto.sport5radio.R;
import il.co.lorveto.sport5radio.activities.MainActivity;
import il.co.lorveto.sport5radio.interfaces.PanelHandler;
import il.co.lorveto.sport5radio.media.MediaManager;
import il.co.lorveto.sport5radio.utilities.Constants;
import il.co.lorveto.sport5radio.utilities.FormatsUtils;
import il.co.lorveto.sport5radio.utilities.LastProgramManager;
import il.co.lorveto.sport5radio.utilities.MyAnimationUtils;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * The fragment is its own seek-bar listener; setUpFragment attaches it to mProgressBar.
 */
public class MediaPlayerFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private Unbinder mUnBinder;
    @BindView(R.id.controlsRootView)
    RelativeLayout mPlayerControlsView;
    @BindView(R.id.videoPlayerTitle)
    TextView mPlayerTitle;
    @BindView(R.id.videoPlayerDescription)
    TextView mPlayerDescription;

    @BindView(R.id.topVideoPlayerTitle)
    TextView mTopPlayerTitle;
    @BindView(R.id.videoBackBtn)
    ImageButton mBtnBack;
    @BindView(R.id.liveLayout)
    LinearLayout mLiveLayout;


    @BindView(R.id.mediaPlayerLoader)
    RelativeLayout mLoader;
    @BindView(R.id.loaderLayout)
    RelativeLayout mLoaderLayout;

    @BindView(R.id.media_progress)
    SeekBar mProgressBar;

    @BindView(R.id.fragmentMediaPlayerProgressContainer)
    LinearLayout mProgressViewContainer;
    @BindView(R.id.fragmentMediaPlayerBlinkingCircle)
    ImageView mLiveDot;

    // control buttons
    @BindView(R.id.media_play_pause)
    ImageButton mBtnPlayPause;

    //Cover image
    @BindView(R.id.cover_image)
    ImageView mCoverImageView;

    /**
     * Icons for the expanded button. The play icon is shown while paused and the pause icon while
     * playing, so the button offers the opposite of the current state.
     */
    private Drawable mPlayDrawable;
    private Drawable mPauseDrawable;

    /**
     * Schedules the repeating progress task; null means no loop has started or finishFragment has
     * stopped it.
     */
    private Handler mDurationHandler;

    /**
     * Cast from the attaching context, so this fragment only works inside MainActivity; any other
     * host throws ClassCastException in onAttach.
     */
    private MainActivity mActivity;
    private BroadcastReceiver mLocalBroadcastStateReceiver;
    private BroadcastReceiver mLocalBroadcastActionReceiver;

    /**
     * Shared singleton, assigned in setUpFragment; onResume and every click handler depend on it
     * being set.
     */
    private MediaManager mMediaManager;
    /**
     * The same MainActivity object as mActivity, seen through the PanelHandler interface.
     */
    private PanelHandler mPanelHandler;

    @BindView(R.id.expandedLayout)
    RelativeLayout mExpandedLayout;
    @BindView(R.id.collapsedLayout)
    LinearLayout mCollapsedLayout;

    //collapsed view references
    @BindView(R.id.collapsedPlayPauseBtn)
    ImageButton mCollapsedPlayPauseBtn;

    /**
     * Smaller icons for the collapsed bar button, chosen by the same opposite-of-state rule as the
     * expanded icons.
     */
    private Drawable mBarPauseDrawable;
    private Drawable mBarPlayDrawable;

    // player time
    @BindView(R.id.media_position)
    TextView mElapsedTimeText;
    @BindView(R.id.media_duration)
    TextView mTotalTimeText;

    // player skip buttons
    @BindView(R.id.media_skip_back)
    ImageButton mBtnSkipBack;
    @BindView(R.id.media_skip_forward)
    ImageButton mBtnSkipForward;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (MainActivity) context;
        // Gives the activity a reference back to this fragment.
        mActivity.setFragment(this);
        mPanelHandler = mActivity;
        // Receivers live from attach until onDestroy, so broadcasts are handled even while the
        // view is hidden.
        registerBroadcasts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_player, container, false);
        mUnBinder = ButterKnife.bind(this, view);
        // Icons are loaded before any click or broadcast can switch the button images.
        initResources(mActivity);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the views are bound; it sets mMediaManager, which onResume reads right after.
        setUpFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With a session in progress the whole player UI is rebuilt from the manager's state;
        // otherwise the panel is hidden.
        if (mMediaManager.getSessionInProgress()) {
            initPlayerSessionUI();

        } else {
            mPanelHandler.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the exact receiver instances created in registerBroadcasts.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mLocalBroadcastStateReceiver);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mLocalBroadcastActionReceiver);
        mUnBinder.unbind();
    }

    @OnClick({R.id.media_skip_back, R.id.media_skip_forward})
    void skipPlayer(View view) {
        // One handler serves both skip buttons; the clicked view's id selects the direction
        // constant.
        if (view.getId() == R.id.media_skip_back) {
            mMediaManager.skipPlayerBackForward(Constants.SKIP_BACK);

        } else if (view.getId() == R.id.media_skip_forward) {
            mMediaManager.skipPlayerBackForward(Constants.SKIP_FORWARD);
        }
    }


    @OnClick(R.id.media_play_pause)
    void playPause() {
        // Icons are switched before the event is sent, so the tap shows at once. handleBroadcast
        // sets the same icons when ACTION_PLAY or ACTION_PAUSE arrives.
        if (mMediaManager.isContentInProgress()) {
            mBtnPlayPause.setImageDrawable(mPlayDrawable);
            mCollapsedPlayPauseBtn.setImageDrawable(mBarPlayDrawable);
            mMediaManager.eventPause();

        } else {
            mBtnPlayPause.setImageDrawable(mPauseDrawable);
            mCollapsedPlayPauseBtn.setImageDrawable(mBarPauseDrawable);
            mMediaManager.eventPlay();
        }
    }

    @OnClick(R.id.collapsedPlayPauseBtn)
    void collapsedPlayPause() {
        // Same toggle as playPause, for the collapsed bar button, so both buttons stay in step
        // whichever one is tapped.
        if (mMediaManager.isContentInProgress()) {
            mBtnPlayPause.setImageDrawable(mPlayDrawable);
            mCollapsedPlayPauseBtn.setImageDrawable(mBarPlayDrawable);
            mMediaManager.eventPause();

        } else {
            mBtnPlayPause.setImageDrawable(mPauseDrawable);
            mCollapsedPlayPauseBtn.setImageDrawable(mBarPauseDrawable);
            mMediaManager.eventPlay();
        }
    }

    @OnClick(R.id.videoBackBtn)
    void back() {
        mMediaManager.panelPlayerBackButtonPressed();
    }

    /**
     * Hides only the cover image; prepareSurfaceView shows it again when the manager reports a
     * cover to apply.
     */
    public void hidePlayerAndCoverImage() {
        mCoverImageView.setVisibility(View.GONE);
    }

    /**
     * Left empty: the seek is applied only on release in onStopTrackingTouch, and the progress
     * task moves the thumb itself.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the progress loop while the user drags, so the task does not pull the thumb back
        // under their finger.
        if (mDurationHandler != null) {
            mDurationHandler.removeCallbacks(mUpdateSeekBarTask);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The text shows the position read before the seek. The seek then uses the bar's progress,
        // which is in the player's position unit because the task sets progress from
        // getPlayerCurrentPosition and the max comes from the total duration.
        String elapsed = FormatsUtils.getPlayerPosition(
                mMediaManager.getPlayerCurrentPosition(), Constants.ELAPSED);
        mElapsedTimeText.setText(elapsed);
        mMediaManager.seekVideo(seekBar.getProgress());
        // Restarts the loop, which refreshes the times on its next tick.
        startUpdatingProgressBar();
    }

    private void initResources(@NonNull Context context) {
        // The theme-aware getDrawable overload exists from API 21; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBarPlayDrawable = context.getResources().getDrawable(R.drawable.play_button_bar, context.getTheme());
            mBarPauseDrawable = context.getResources().getDrawable(R.drawable.pause_button_bar, context.getTheme());
            mPlayDrawable = context.getResources().getDrawable(R.drawable.play_button, context.getTheme());
            mPauseDrawable = context.getResources().getDrawable(R.drawable.pause_button, context.getTheme());
        } else {
            mBarPlayDrawable = context.getResources().getDrawable(R.drawable.play_button_bar);
            mBarPauseDrawable = context.getResources().getDrawable(R.drawable.pause_button_bar);
            mPlayDrawable = context.getResources().getDrawable(R.drawable.play_button);
            mPauseDrawable = context.getResources().getDrawable(R.drawable.pause_button);
        }
    }

    private void setUpFragment() {
        mMediaManager = MediaManager.getInstance();
        mProgressBar.setOnSeekBarChangeListener(this);

        // The typeface is loaded from assets and applied to the three title views, keeping the
        // default style.
        if (mCollapsedLayout != null) {
            mCollapsedLayout.setVisibility(View.VISIBLE);
        }

        Typeface tf = Typeface.createFromAsset(mActivity.getAssets(),
                "fonts/SouthLight.ttf");
        mPlayerTitle.setTypeface(tf, Typeface.DEFAULT.getStyle());
        mPlayerDescription.setTypeface(tf, Typeface.DEFAULT.getStyle());
        mTopPlayerTitle.setTypeface(tf, Typeface.DEFAULT.getStyle());


    }

    /**
     * Stops the progress loop and drops the handler; startUpdatingProgressBar creates a new
     * handler on the next start.
     */
    private void finishFragment() {
        if (mDurationHandler != null) {
            mDurationHandler.removeCallbacks(mUpdateSeekBarTask);
            mDurationHandler = null;
        }
    }


    public void initPlayerSessionUI() {
        // Skipped when the fragment is not attached, because it touches resources and the
        // activity; it runs from onResume and from the prepared broadcast.
        if (isAdded()) {
            initVideoTitle();
            configurePlayerUiAccordingToPanelState();
            initSeekBar();

            mPlayerControlsView.setVisibility(View.VISIBLE);
            prepareSurfaceView();
        }
    }

    private void configurePlayerUiAccordingToPanelState() {
        // A hidden panel is raised to collapsed, so a new session appears as the bar. The state is
        // then read again for the expanded and collapsed cases below.
        if (mPanelHandler.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            mPanelHandler.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            mCollapsedLayout.setVisibility(View.VISIBLE);
            mExpandedLayout.setVisibility(View.GONE);

            if (mMediaManager.isContentInProgress()) {
                mCollapsedPlayPauseBtn.setImageDrawable(mBarPauseDrawable);
            } else {
                mCollapsedPlayPauseBtn.setImageDrawable(mBarPlayDrawable);
            }
        }

        if (mPanelHandler.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            // In the expanded layout the back button shows a minimize icon.
            mBtnBack.setImageDrawable(getResources().getDrawable(R.drawable.player_ic_minimize));
            mCollapsedLayout.setVisibility(View.GONE);
            mExpandedLayout.setVisibility(View.VISIBLE);
            if (mMediaManager.isContentInProgress()) {
                mBtnPlayPause.setImageDrawable(mPauseDrawable);

            } else {
                mBtnPlayPause.setImageDrawable(mPlayDrawable);
            }

        } else if (mPanelHandler.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            mCollapsedLayout.setVisibility(View.VISIBLE);
            mExpandedLayout.setVisibility(View.GONE);

            if (mMediaManager.isContentInProgress()) {
                mCollapsedPlayPauseBtn.setImageDrawable(mBarPauseDrawable);
            } else {
                mCollapsedPlayPauseBtn.setImageDrawable(mBarPlayDrawable);
            }
        }
    }

    private void initVideoTitle() {
        // Title and description are read first and then posted to the main looper, so the views
        // are only changed on the UI thread. setSelected(true) is what lets a marquee-ellipsized
        // TextView start scrolling.
        String title = mMediaManager.getMediaTitle();
        String description = mMediaManager.getMediaDescription();
        new Handler(Looper.getMainLooper()).post(() -> {
            mPlayerTitle.setText(title);
            mPlayerDescription.setText(description);
            mTopPlayerTitle.setText(title);

            mPlayerTitle.setSelected(true);
            mPlayerDescription.setSelected(true);
            mTopPlayerTitle.setSelected(true);
        });
    }

    private void initSeekBar() {
        // Live content hides the seek bar, skip buttons and time texts and shows the live layout
        // instead.
        if (mMediaManager.isContentLive()) {
            setUiLiveContent(true);
        } else {
            setUiLiveContent(false);
        }
    }

    private void setUiModePlay() {
        mBtnPlayPause.setImageDrawable(mPauseDrawable);
        mCollapsedPlayPauseBtn.setImageDrawable(mBarPauseDrawable);
    }

    private void setUiModePaused() {
        mBtnPlayPause.setImageDrawable(mPlayDrawable);
        mCollapsedPlayPauseBtn.setImageDrawable(mBarPlayDrawable);
    }

    private void prepareSurfaceView() {
        // get screen width and size the cover image accordingly
        int width;
        // Screen width is measured once and cached in the manager; zero means it has not been
        // measured yet.
        if (mMediaManager.getScreenWidth() == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
            mMediaManager.setScreenWidth(width);
        } else {
            width = mMediaManager.getScreenWidth();
        }

        // The cover is applied inside a runOnUiThread block and also directly after it, both times
        // using the same width and the manager's current bitmap.
        if (mMediaManager.shouldChangeCoverImage() && getActivity() != null) {
            int finalWidth = width;
            getActivity().runOnUiThread(() -> {
                Bitmap bitmap = mMediaManager.getMediaImageBitmap();

                // Height is 3/4 of the width, divided first: width 1080 gives 1080/4*3 = 810, and
                // width 1081 also gives 810 because the division truncates.
                int bitmapHeight = finalWidth / 4 * 3;
                ViewGroup.LayoutParams imageViewLayoutParams = mCoverImageView.getLayoutParams();
                imageViewLayoutParams.width = finalWidth;
                imageViewLayoutParams.height = bitmapHeight;
                mCoverImageView.setLayoutParams(imageViewLayoutParams);

                mCoverImageView.setImageBitmap(bitmap);
                mCoverImageView.setVisibility(View.VISIBLE);
            });

            if (mMediaManager.shouldChangeCoverImage()) {
                Bitmap bitmap = mMediaManager.getMediaImageBitmap();
                int bitmapHeight = width / 4 * 3;

                ViewGroup.LayoutParams imageViewLayoutParams = mCoverImageView.getLayoutParams();
                imageViewLayoutParams.width = width;
                imageViewLayoutParams.height = bitmapHeight;
                mCoverImageView.setLayoutParams(imageViewLayoutParams);

                mCoverImageView.setImageBitmap(bitmap);
                mCoverImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each run reads the player position and updates the time texts and the bar. It saves the
     * position and then posts itself again 100 ms later. Once getContext returns null it does not
     * repost, so the loop ends when the fragment detaches.
     */
    private Runnable mUpdateSeekBarTask = new Runnable() {
        public void run() {
            long currentDuration = mMediaManager.getPlayerCurrentPosition();
            String elapsed = FormatsUtils.getPlayerPosition(currentDuration, Constants.ELAPSED);
            String remaining = FormatsUtils.getPlayerPosition(
                    mMediaManager.getPlayerCurrentPosition() - mMediaManager.getMediaTotalDuration(), Constants.REMAINING);
            if (getContext() != null) {
                // A zero position is skipped, so a fresh or reset player does not overwrite
                // START_TIME, the bar or the saved position with zero.
                if (currentDuration != 0) {
                    mElapsedTimeText.setText(elapsed);
                    mTotalTimeText.setText(remaining);
                    mProgressBar.setProgress((int) currentDuration);

                    saveProgramPosition(currentDuration);

                }

                // When the handler was cleared, a new one is made here.
                if (mDurationHandler == null) {
                    mDurationHandler = new Handler();
                }
                mDurationHandler.postDelayed(this, 100);
            }
        }

        private void saveProgramPosition(long duration) {
            // Positions are not saved for the live stream URL. While the last program is playing,
            // the saved value only moves forward: with 50000 saved, a position of 40000 after
            // seeking back leaves it at 50000. Any other program overwrites the saved value.
            if (!mMediaManager.getContentUrl().equals(getContext().getString(R.string.live_stream_url))) {
                if (LastProgramManager.getInstance().isLastProgramPlaying()) {
                    if (duration >= LastProgramManager.getInstance().getLastProgramPosition(getContext())) {
                        LastProgramManager.getInstance().setLastProgramPosition(getContext(), duration);
                    }
                } else {
                    LastProgramManager.getInstance().setLastProgramPosition(getContext(), duration);
                }
            }
        }
    };


    private void startUpdatingProgressBar() {
        // The no-argument Handler uses the calling thread's Looper, so this must run on a thread
        // that has one.
        if (mDurationHandler == null) {
            mDurationHandler = new Handler();
        }

        // A pending run is removed first, so there is only ever one loop.
        mDurationHandler.removeCallbacks(mUpdateSeekBarTask);
        mDurationHandler.postDelayed(mUpdateSeekBarTask, 100);

    }

    /**
     * Switches between the live layout and the seekable layout; the two branches toggle the same
     * set of views.
     */
    private void setUiLiveContent(boolean isLive) {
        if (isLive) {
            mProgressBar.setVisibility(View.GONE);
            mBtnSkipForward.setVisibility(View.GONE);
            mBtnSkipBack.setVisibility(View.GONE);
            mElapsedTimeText.setVisibility(View.GONE);
            mTotalTimeText.setVisibility(View.GONE);

            mLiveLayout.setVisibility(View.VISIBLE);

        } else {
            mLiveLayout.setVisibility(View.GONE);

            mElapsedTimeText.setVisibility(View.VISIBLE);
            mTotalTimeText.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mBtnSkipForward.setVisibility(View.VISIBLE);
            mBtnSkipBack.setVisibility(View.VISIBLE);
            long totalDuration = mMediaManager.getMediaTotalDuration();
            // The bar's max is the total duration cast to int, in the same unit the task uses for
            // setProgress.
            mProgressBar.setMax((int) totalDuration);
        }
    }

    private void registerBroadcasts() {

        // Each receiver is created and registered only once per instance, so repeated calls do not
        // register twice. Both receivers send to handleBroadcast and differ only in their filter
        // action.
        if (mLocalBroadcastStateReceiver == null) {
            mLocalBroadcastStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleBroadcast(intent);
                }
            };

            LocalBroadcastManager.getInstance(mActivity).registerReceiver(
                    mLocalBroadcastStateReceiver,
                    new IntentFilter(Constants.KEY_BROADCAST_PLAYER_STATE));
        }

        if (mLocalBroadcastActionReceiver == null) {
            mLocalBroadcastActionReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    handleBroadcast(intent);
                }
            };

            LocalBroadcastManager.getInstance(mActivity).registerReceiver(
                    mLocalBroadcastActionReceiver,
                    new IntentFilter(Constants.KEY_BROADCAST_PLAYER_ACTION));
        }
    }

    private void handleBroadcast(Intent intent) {
        // The action extra is tried first, then the state extra, so one handler serves both
        // receivers' intents.
        String state = intent.getStringExtra(Constants.KEY_BROADCAST_PLAYER_ACTION);
        if (state == null) {
            state = intent.getStringExtra(Constants.KEY_BROADCAST_PLAYER_STATE);
        }

        // Matching ignores case; the checks run in order and the first match wins.
        if (state.equalsIgnoreCase(Constants.STATE_PREPARING)) {
            handleStatePreparing();

        } else if (state.equalsIgnoreCase(Constants.STATE_PREPARED)) {
            handleStatePrepared();

        } else if (state.equalsIgnoreCase(Constants.ACTION_PLAY)) {
            // Playing restores marquee scrolling on the top title. Pausing stops it only for
            // non-live content, so a live title keeps moving.
            setMarqueeSpeed(mTopPlayerTitle, 100f);
            setUiModePlay();

        } else if (state.equalsIgnoreCase(Constants.ACTION_PAUSE)) {

            if (!mMediaManager.isContentLive()) {
                setMarqueeSpeed(mTopPlayerTitle, 0f);
            }
            setUiModePaused();
        } else if (state.equalsIgnoreCase(Constants.ACTION_CLOSE_SERVICE)) {
            // If the activity is visible, only the panel is hidden. Otherwise finishAffinity
            // finishes this activity and those below it in the same task affinity.
            if (MyApplication.isActivityVisible())
                mPanelHandler.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            else
                mActivity.finishAffinity();

        } else if (state.equalsIgnoreCase(Constants.ACTION_CLOSE_PLAYER_PANEL) || state.equalsIgnoreCase(Constants.ACTION_STOP)) {
            // Closing the panel or stopping only ends the progress loop; the views are left as
            // they are.
            finishFragment();


        }
    }

    /**
     * Changes marquee speed by reading TextView's private marquee object through reflection. For
     * AppCompatTextView the field is declared on the superclass, hence getSuperclass. The speed
     * field name differs before and after API 21. If the marquee object is still null, nothing
     * changes. Any reflection failure is caught and printed, leaving the default speed.
     */
    private static void setMarqueeSpeed(TextView tv, final float speed) {
        try {
            if (tv != null) {
                Field f;
                Object obj = null;

                if (tv instanceof AppCompatTextView) {
                    f = Objects.requireNonNull(tv.getClass().getSuperclass()).getDeclaredField("mMarquee");
                    f.setAccessible(true);
                    obj = f.get(tv);

                } else
                    f = tv.getClass().getDeclaredField("mMarquee");

                f.setAccessible(true);
                if (obj == null) obj = f.get(tv);

                if (obj != null) {
                    String fieldName;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        fieldName = "mPixelsPerSecond";
                    } else {
                        fieldName = "mScrollUnit";
                    }

                    f = obj.getClass().getDeclaredField(fieldName);
                    f.setAccessible(true);
                    f.setFloat(obj, speed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handleStatePreparing() {
        // Shows the loader and clears the titles, so old content is not visible while the next
        // item prepares.
        mLoaderLayout.setVisibility(View.VISIBLE);
        mPlayerTitle.setText("");
        mPlayerDescription.setText("");
        mTopPlayerTitle.setText("");

        // The zoom-in starts 500 ms later on a new Handler for the current thread.
        new Handler().postDelayed(() -> new MyAnimationUtils().zoomInAnimation(mLoader), 500);

        // Stops the progress loop so it does not write the old item's position while the new one
        // prepares.
        finishFragment();

        //reset views before the new content is shown
        mPlayerControlsView.setVisibility(View.INVISIBLE);

        mCoverImageView.setVisibility(View.GONE);

        mCollapsedLayout.setVisibility(View.GONE);

        // Elapsed text and bar start from zero; the prepared handler refills them.
        mElapsedTimeText.setText(Constants.START_TIME);
        mProgressBar.setProgress(0);
    }

    private void handleStatePrepared() {
        // Rebuilds titles, layout state and seek setup for the newly prepared content before the
        // loader is dismissed.
        initPlayerSessionUI();

        new MyAnimationUtils().zoomOutAnimation(mLoader);
        prepareSurfaceView();
        // Starts the progress loop for the new content.
        startUpdatingProgressBar();

        // Auto-play is skipped only when the manager reports STATE_PAUSED.
        if (!mMediaManager.getPlayerState().equals(Constants.STATE_PAUSED)) {
            mMediaManager.eventPlay(); //auto play
        }
        mLoaderLayout.setVisibility(View.GONE);

        mPlayerControlsView.setVisibility(View.VISIBLE); //view content when player is ready

        // Reaches the panel handler through the manager's public field rather than through this
        // fragment's mPanelHandler.
        mMediaManager.mPanelHandler.showInfoView();
    }
}
