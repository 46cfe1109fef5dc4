/*
 * Binds the media player fragment's layout to its fields and wires its five buttons to fragment
 * methods, then undoes all of it on unbind. The constructor looks up each view under the given
 * root by id, casts it to the field's type and stores it on the target. The clickable views are
 * also kept here so unbind can detach their listeners. The constructor must run once after the
 * layout exists, and unbind at most once after that.
 */
package il.co.lorveto.sport5radio.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import il.co.lorveto.sport5radio.R;

public class MediaPlayerFragment_ViewBinding implements Unbinder {
    /**
     * The fragment receiving the views; it is null after unbind, which is how a second unbind is
     * detected.
     */
    private MediaPlayerFragment target;
    /**
     * These five keep the clickable views so unbind can still remove their listeners after the
     * fragment's fields are cleared.
     */
    private View skipBackView;
    private View skipForwardView;
    private View backView;
    private View playPauseView;
    private View collapsedPlayPauseView;

    /**
     * Must run on the UI thread. A missing id makes findRequiredView throw, and a view of the
     * wrong class makes castView throw; the quoted text names the field and method for that error
     * message.
     */
    @UiThread

    public MediaPlayerFragment_ViewBinding(final MediaPlayerFragment target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.media_skip_back, "field 'mBtnSkipBack' and method 'skipPlayer'");
        target.mBtnSkipBack = Utils.castView(view, R.id.media_skip_back, "field 'mBtnSkipBack'", ImageButton.class);
        skipBackView = view;
        // Clicks that reach any debouncing listener before the re-enable posted on the view has
        // run are dropped, so a double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Both skip buttons call the same handler and pass the clicked view, so the
                // handler receives which of the two was pressed.
                target.skipPlayer(clicked);
            }
        });
        view = Utils.findRequiredView(source,
                R.id.media_skip_forward, "field 'mBtnSkipForward' and method 'skipPlayer'");
        target.mBtnSkipForward = Utils.castView(view, R.id.media_skip_forward, "field 'mBtnSkipForward'", ImageButton.class);
        skipForwardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.skipPlayer(clicked);
            }
        });
        view = Utils.findRequiredView(source,
                R.id.videoBackBtn, "field 'mBtnBack' and method 'back'");
        target.mBtnBack = Utils.castView(view, R.id.videoBackBtn, "field 'mBtnBack'", ImageButton.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Back and the two play/pause handlers take no argument; only the skip handler
                // gets the clicked view.
                target.back();
            }
        });
        view = Utils.findRequiredView(source,
                R.id.media_play_pause, "field 'mBtnPlayPause' and method 'playPause'");
        target.mBtnPlayPause = Utils.castView(view, R.id.media_play_pause, "field 'mBtnPlayPause'", ImageButton.class);
        playPauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The expanded and collapsed layouts each have their own play/pause button, bound
                // to separate handlers.
                target.playPause();
            }
        });
        view = Utils.findRequiredView(source,
                R.id.collapsedPlayPauseBtn, "field 'mCollapsedPlayPauseBtn' and method 'collapsedPlayPause'");
        target.mCollapsedPlayPauseBtn = Utils.castView(view, R.id.collapsedPlayPauseBtn, "field 'mCollapsedPlayPauseBtn'", ImageButton.class);
        collapsedPlayPauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.collapsedPlayPause();
            }
        });
        // The remaining views get no listener; findRequiredViewAsType does the lookup and the type
        // check in one call and throws the same way if the id is absent or the class differs.
        target.mPlayerControlsView = Utils.findRequiredViewAsType(source,
                R.id.controlsRootView, "field 'mPlayerControlsView'", RelativeLayout.class);
        target.mCoverImageView = Utils.findRequiredViewAsType(source,
                R.id.cover_image, "field 'mCoverImageView'", ImageView.class);
        target.mElapsedTimeText = Utils.findRequiredViewAsType(source,
                R.id.media_position, "field 'mElapsedTimeText'", TextView.class);
        target.mTotalTimeText = Utils.findRequiredViewAsType(source,
                R.id.media_duration, "field 'mTotalTimeText'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source,
                R.id.media_progress, "field 'mProgressBar'", SeekBar.class);
        target.mCollapsedLayout = Utils.findRequiredViewAsType(source,
                R.id.collapsedLayout, "field 'mCollapsedLayout'", LinearLayout.class);
        target.mExpandedLayout = Utils.findRequiredViewAsType(source,
                R.id.expandedLayout, "field 'mExpandedLayout'", RelativeLayout.class);
        target.mPlayerTitle = Utils.findRequiredViewAsType(source,
                R.id.videoPlayerTitle, "field 'mPlayerTitle'", TextView.class);
        target.mPlayerDescription = Utils.findRequiredViewAsType(source,
                R.id.videoPlayerDescription, "field 'mPlayerDescription'", TextView.class);
        target.mTopPlayerTitle = Utils.findRequiredViewAsType(source,
                R.id.topVideoPlayerTitle, "field 'mTopPlayerTitle'", TextView.class);
        target.mProgressViewContainer = Utils.findRequiredViewAsType(source,
                R.id.fragmentMediaPlayerProgressContainer, "field 'mProgressViewContainer'", LinearLayout.class);
        target.mLoader = Utils.findRequiredViewAsType(source,
                R.id.mediaPlayerLoader, "field 'mLoader'", RelativeLayout.class);
        target.mLoaderLayout = Utils.findRequiredViewAsType(source,
                R.id.loaderLayout, "field 'mLoaderLayout'", RelativeLayout.class);
        target.mLiveDot = Utils.findRequiredViewAsType(source,
                R.id.fragmentMediaPlayerBlinkingCircle, "field 'mLiveDot'", ImageView.class);
        target.mLiveLayout = Utils.findRequiredViewAsType(source,
                R.id.liveLayout, "field 'mLiveLayout'", LinearLayout.class);
    }

    /**
     * Can run only once: a second call finds target null and throws. CallSuper requires subclasses
     * to call this.
     */
    @Override
    @CallSuper
    public void unbind() {
        MediaPlayerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling the fields keeps the fragment from holding views of a layout that is no longer
        // in use.
        target.mBtnSkipBack = null;
        target.mBtnSkipForward = null;
        target.mBtnBack = null;
        target.mBtnPlayPause = null;
        target.mCollapsedPlayPauseBtn = null;
        target.mPlayerControlsView = null;
        target.mCoverImageView = null;
        target.mElapsedTimeText = null;
        target.mTotalTimeText = null;
        target.mProgressBar = null;
        target.mCollapsedLayout = null;
        target.mExpandedLayout = null;
        target.mPlayerTitle = null;
        target.mPlayerDescription = null;
        target.mTopPlayerTitle = null;
        target.mProgressViewContainer = null;
        target.mLoader = null;
        target.mLoaderLayout = null;
        target.mLiveDot = null;
        target.mLiveLayout = null;
        // Each anonymous listener captures target, so removing it stops the views from keeping the
        // fragment reachable; the stored view is then dropped too.
        skipBackView.setOnClickListener(null);
        skipBackView = null;
        skipForwardView.setOnClickListener(null);
        skipForwardView = null;
        backView.setOnClickListener(null);
        backView = null;
        playPauseView.setOnClickListener(null);
        playPauseView = null;
        collapsedPlayPauseView.setOnClickListener(null);
        collapsedPlayPauseView = null;
    }
}
