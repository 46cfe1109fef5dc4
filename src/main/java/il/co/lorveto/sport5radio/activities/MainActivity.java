/*
 * Hosts a web site in a WebView and connects it to native playback, sharing, push settings, deep
 * links and a sliding player panel. The page calls into the activity through the methods
 * registered as "jsInterface", and the activity calls back into the page by loading javascript:
 * URLs such as getInfo(), createShareUrl(), headerBack() and deepLinkReceived(). Startup runs from
 * onCreate through the splash dialog and loadWebViewSequence until the page reports onAppLoad,
 * which reveals the WebView, starts the page's content URL and dismisses the splash. Media links
 * caught by MyWebViewClient go to the MediaManager singleton and initMedia, which slides the
 * player panel open. The activity shares the visibility and first-time-loading flags kept in
 * MyApplication, and the last-program state kept in LastProgramManager. initMedia dereferences the
 * player fragment, so setFragment must have been called before any media starts.
 */
package il.co.lorveto.sport5radio.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.pushwoosh.Pushwoosh;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import il.co.lorveto.sport5radio.FontableTextView;
import il.co.lorveto.sport5radio.MyApplication;
import il.co.lorveto.sport5radio.R;
import il.co.lorveto.sport5radio.fragments.MediaPlayerFragment;
import il.co.lorveto.sport5radio.fragments.SplashDialogFragment;
import il.co.lorveto.sport5radio.interfaces.PanelHandler;
import il.co.lorveto.sport5radio.interfaces.SetMediaPlayerFragment;
import il.co.lorveto.sport5radio.media.MediaManager;
import il.co.lorveto.sport5radio.receivers.DeepLinkReceiver;
import il.co.lorveto.sport5radio.utilities.Constants;
import il.co.lorveto.sport5radio.utilities.InternetUtils;
import il.co.lorveto.sport5radio.utilities.LastProgramManager;
import il.co.lorveto.sport5radio.utilities.MyPrefsUtils;
import il.co.lorveto.sport5radio.utilities.NotificationsManagerUtils;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@SuppressWarnings("FieldCanBeLocal")
public class MainActivity extends AppCompatActivity implements SlidingUpPanelLayout.PanelSlideListener,
        PanelHandler, SetMediaPlayerFragment, DeepLinkReceiver.UrlReceivedListener,
        NotificationsManagerUtils.NotificationsManagerUtilsCallback{

    private static final String TAG = MainActivity.class.getSimpleName();

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout mSlidePanelView;
    @BindView(R.id.mainWebView)
    WebView mWebView;
    @BindView(R.id.tv_version)
    TextView mVersionNumber;
    @BindView(R.id.backButton)
    ImageButton mBackButton;
    @BindView(R.id.infoView)
    ConstraintLayout infoView;
    @BindView(R.id.iv_switch)
    ImageView mGetUpdatesSwitch;
    @BindView(R.id.drawerButton)
    ImageButton drawerButton;
    @BindView(R.id.infoViewLabel)
    TextView infoViewLabel;
    @BindView(R.id.infoViewImage)
    ImageView infoViewImage;
    @BindView(R.id.header_logo)
    ImageButton mLogoButton;
    @BindView(R.id.collapsedLayout)
    LinearLayout mCollapsedLayout;
    @BindView(R.id.expandedLayout)
    RelativeLayout mExpandedLayout;
    @BindView(R.id.clNoInternet)
    ConstraintLayout mNoInternetConnectionLayout;
    @BindView(R.id.btnReconnect)
    FontableTextView mReconnectBtn;
    @BindView(R.id.progressBar)
    ProgressBar mReconnectPB;
    @BindView(R.id.tvInternetMessage)
    FontableTextView mInternetMessage;
    @BindView(R.id.mainVariant)
    TextView mMainVariant;

    /**
     * Collapsed panel height in pixels, read from resources in onCreate and applied in initPanel.
     */
    int mPanelHeight;
    private MyPrefsUtils mMyPrefsUtils;
    private Tracker mTracker;
    private LastProgramManager mLastProgramManager;
    private MediaManager mMediaManager;
    private MediaPlayerFragment mMediaPlayerFragment;
    /**
     * When false, the next initMedia call does not auto-expand the panel; initMedia sets it back
     * to true, so a false value suppresses exactly one expansion.
     */
    private boolean shouldSlideUp = true;
    private Handler mHandler;
    /**
     * Ensures showInfoView animates only once for the lifetime of this activity.
     */
    private boolean showStartAnimation = true;
    private SplashDialogFragment mSplashDialogFragment;
    /**
     * Set when stopSplash runs while the activity is not visible; onResume then performs the
     * deferred dismissal.
     */
    private boolean stopSplashOnResume;
    /**
     * Guarded by canStart so the splash-stopping step of onAppLoad runs once.
     */
    private boolean started;
    /**
     * Set by onAppLoad; the slow-connection timer in loadWebViewSequence shows its message only
     * while this is still false.
     */
    private boolean isAppLoaded;
    private DeepLinkReceiver mDeepLinkReceiver;
    /**
     * Set by initMedia for the live stream URL so the next media-data callback skips saving the
     * live info as the last program.
     */
    private boolean shouldSendLiveAudioEvent;
    // Picasso holds a Target only weakly, so the share's image target is kept here for its load.
    private Target mShareTarget;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must come before showSplashDialogFragment, because that starts
        // loadWebViewSequence, which touches the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_layout);
        ButterKnife.bind(this);
        showSplashDialogFragment();

        mMyPrefsUtils = MyPrefsUtils.getInstance();
        mLastProgramManager = LastProgramManager.getInstance(mMyPrefsUtils);
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
        Fabric.with(this, new Crashlytics());
        addVersionToDrawer();

        mPanelHeight = getResources().getDimensionPixelSize(R.dimen.player_top_panel_height);
        // Push registration defaults to on when no preference is stored yet.
        boolean isRegistered = mMyPrefsUtils.getBoolean(this, Constants.PUSHWOOSH_REGISTER, true);
        updatePushwooshConfig(isRegistered);

        // The Handler is created on the main thread, so runnables posted to it from
        // JavaScript-interface threads run on the UI thread.
        mHandler = new Handler();
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        initDeepLinkReceiver();
        // setUpActivity creates mMediaManager, which onDestroy and most later methods require.
        setUpActivity();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the shared visibility flag that stopSplash reads to decide whether to dismiss now
        // or defer.
        MyApplication.activityNotVisible();
    }

    @Override
    public void onBackPressed() {
        // backAction returns true only when the panel is not expanded and the WebView has no
        // history; otherwise it has already handled the press.
        if (backAction()) {
            // When the media manager's backKeyPressed returns true, the activity is sent behind
            // the home screen and stays alive; otherwise it finishes.
            if (mMediaManager.backKeyPressed()) {
                Intent startMain = new Intent();
                startMain.setAction(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startActivity(startMain);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.activityIsVisible();

        // Completes a splash dismissal that stopSplash deferred while the activity was hidden.
        if (stopSplashOnResume) {
            stopSplash();
            stopSplashOnResume = false;
        }
        if (mMediaManager != null) {
            String playerState = mMediaManager.getPlayerState();
            if (playerState != null) {
                // Only a manager already in the playing state is asked to resume, and only when a
                // session is in progress.
                if (playerState.equals(Constants.STATE_PLAYING)) {
                    playIfBackFromAppSettings();
                }
            }
        }
        if (getIntent() != null) {
            // Rechecks the current intent for a deep link on every resume.
            DeepLinkReceiver.checkIntentForDeepLink(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both objects are set in onCreate, which is why they can be used here without null
        // checks.
        mDeepLinkReceiver.unRegister(this);
        mMediaManager.statusBarStop();
    }

    private void updatePushwooshConfig(boolean registerPush) {
        Timber.i("isRegistered updated state = " + registerPush);
        // Registers or unregisters with Pushwoosh and flips the drawer toggle image, so the switch
        // always mirrors the last requested state.
        if (registerPush) {
            Pushwoosh.getInstance().registerForPushNotifications();
            mGetUpdatesSwitch.setImageResource(R.drawable.ic_toggle_on);
        } else {
            Pushwoosh.getInstance().unregisterForPushNotifications();
            mGetUpdatesSwitch.setImageResource(R.drawable.ic_toggle_off);
        }
    }

    private void loadLastProgram() {
        // Restores the stored program: sets its URL without tracking, starts the player UI, then
        // feeds the stored JSON to the media manager.
        String lastProgramURL = mLastProgramManager.getLastProgram(this);
        mMediaManager.setContentUrl(lastProgramURL, this, false);
        initMedia(false);
        // initMedia may have set this flag for the live URL; clearing it afterwards means the
        // callback below never treats this restore as live audio.
        shouldSendLiveAudioEvent = false;
        MediaManager.getInstance().setJsonData(mLastProgramManager.getLastProgramData(this));
        // Marked as the last program playing; any later WebView navigation clears this in
        // shouldOverrideUrlLoading.
        mLastProgramManager.setLastProgramPlaying(true);
        mMediaManager.getMediaData(new MediaManager.GetDataCallback() {
            @Override
            public void onDataReceived() {
                if (shouldSendLiveAudioEvent) {
                    shouldSendLiveAudioEvent = false;
                }
                if (mMediaPlayerFragment != null) {
                    mMediaPlayerFragment.initPlayerSessionUI();
                }
            }
        });
    }

    private void openBrowserUrl(String url) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    private void sendEmail() {
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SENDTO);
        // Any failure to start the mail app, such as no app handling ACTION_SENDTO, is logged and
        // ignored.
        emailIntent.setType("message/rfc822");
        emailIntent.setData(Uri.parse("mailto:feedback@station.example"));
        try {
            startActivity(emailIntent);
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void addVersionToDrawer() {
        // Both sides of the comparison are fixed strings that never match, so the drawer always
        // shows the label from the else branch.
        if ("production".equalsIgnoreCase("qa")) {
            mVersionNumber.setText(getString(R.string.drawer_menu_version) + " (4363)4.3.10");
        } else {
            mVersionNumber.setText(getString(R.string.drawer_menu_version) + " 4.3.10");
        }
    }

    private void initDeepLinkReceiver() {
        // Uses the receiver's shared static instance; registering makes onUrlReceived get called,
        // and onDestroy unregisters it.
        mDeepLinkReceiver = DeepLinkReceiver.sDeepLinkReceiver;
        mDeepLinkReceiver.register(this);
    }

    @OnClick(R.id.backButton)
    public void navBack() {
        back();
    }

    private void back() {
        // The boolean result is ignored here, so the header back button never leaves the activity.
        backAction();
    }

    private boolean backAction() {
        // Back handling order: collapse an expanded panel first, then let the page navigate back,
        // and only then report that nothing is left to close.
        if (getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return false;
        }
        if (mWebView.canGoBack()) {
            // Back navigation is delegated to the page's own headerBack() function rather than
            // WebView.goBack.
            mWebView.loadUrl("javascript:headerBack()");
            return false;
        }
        return true;
    }

    /**
     * Settings, including the JavaScript interface, must be applied before the first loadUrl so
     * the page can call jsInterface as it loads.
     */
    private void initWebView() {
        configureWebSettings();
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(getString(R.string.main_website_url));
    }


    private void initPanel() {
        mSlidePanelView.setPanelHeight(mPanelHeight);
        mSlidePanelView.addPanelSlideListener(this);
        // The panel starts collapsed when media is already in progress, and hidden otherwise.
        if (mMediaManager.isContentInProgress()) {
            setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    private void initToolBar() {
        // The logo reloads the home page, hides the back button and collapses an expanded player.
        mLogoButton.setOnClickListener(view -> {
            mWebView.loadUrl(getString(R.string.main_website_url));
            mBackButton.setVisibility(View.GONE);
            if (getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        drawerButton.setOnClickListener(view -> mDrawer.openDrawer(Gravity.END));
    }

    private void initMedia(boolean shouldTrackEvent) {
        // Flags the live stream so the following getInfo callback clears the flag instead of
        // saving live data as the last program.
        if (mMediaManager.getContentUrl().equals(getString(R.string.live_stream_url))) {
            shouldSendLiveAudioEvent = true;
        }

        // Requires mMediaPlayerFragment to be set through setFragment before this runs.
        mMediaPlayerFragment.hidePlayerAndCoverImage();
        // Keeps the screen awake once playback starts.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED && shouldSlideUp) {
            // The expansion is posted 100 ms later rather than applied at once; it is skipped when
            // the panel is already expanded or shouldSlideUp was cleared.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }, 100);
        }
        shouldSlideUp = true;

        if (shouldTrackEvent) {
            // Asks the page for its getInfo() result and passes it back through
            // jsInterface.getInfo, which loads the media data.
            mWebView.loadUrl("javascript:jsInterface.getInfo(getInfo())");
        }
        mMediaManager.shouldInitMediaOnDataCallback(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        WebView.setWebContentsDebuggingEnabled(true); //enable chrome://inspect
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes MyJsInterface to page scripts as "jsInterface"; every method the page calls must
        // carry @JavascriptInterface.
        mWebView.addJavascriptInterface(new MyJsInterface(), "jsInterface");
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Hardware layers on KitKat and newer, software layers on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSaveFormData(true);
        mWebView.getSettings().setSavePassword(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
    }

    private void stopSplash() {
        // A null fragment means the splash is already gone, so repeated calls do nothing.
        if (mSplashDialogFragment != null) {
            // Dismisses only while the activity is visible; otherwise onResume finishes the job.
            if (MyApplication.isActivityVisible()) {
                mSplashDialogFragment.dismiss();
                // Clearing the reference is what makes later calls to stopSplash no-ops.
                mSplashDialogFragment = null;
                configureFabricParams();
            } else {
                stopSplashOnResume = true;
            }
        }
    }

    private void playIfBackFromAppSettings() {
        if (mMediaManager.getSessionInProgress()) {
            mMediaManager.eventPlay();
        }
    }

    private void processShareJson(JSONObject metas) {
        // The url, title and gid keys are required; without all three only an error toast is
        // shown.
        if (metas.has("url") && metas.has("title") && metas.has("gid")) {
            // JavaScript-interface calls arrive off the UI thread, so the share work is posted to
            // the main-thread handler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String imageUrl = metas.has("image") ? metas.getString("image") : "";
                        if (imageUrl != null && !imageUrl.isEmpty()) {
                            // A relative image path is prefixed with the media host; the first
                            // branch compares two fixed strings that never match, so only the
                            // production branch can run.
                            if (!imageUrl.startsWith("https://")) {
                                if ("production".equalsIgnoreCase("qa")) {
                                    imageUrl = "http://staging.studio.example/newRadio/" + imageUrl;
                                    Log.i(TAG, "imageUrl: " + imageUrl);
                                } else if ("production".equalsIgnoreCase("production")) {
                                    imageUrl = "https://media.station.example" + imageUrl;
                                }
                            }

                            // Sharing waits for the bitmap: it is saved to MediaStore and attached
                            // as the share stream, while onBitmapFailed and onPrepareLoad do
                            // nothing.
                            mShareTarget = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    String url = metas.optString("url");
                                    String gid = metas.optString("gid");
                                    String title = metas.optString("title");
                                    Uri uri = getLocalBitmapUri(bitmap);

                                    share(title, url, gid, uri);
                                }

                                @Override
                                public void onBitmapFailed(Drawable drawable) {
                                }

                                @Override
                                public void onPrepareLoad(Drawable drawable) {
                                }
                            };
                            Picasso.with(getApplicationContext()).load(imageUrl).into(mShareTarget);
                        } else {
                            // Without an image, the share goes out at once with text only.
                            String url = metas.optString("url");
                            String gid = metas.optString("gid");
                            String title = metas.optString("title");
                            share(title, url, gid, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    private void share(String title, String url, String gid, Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        try {
            // Decodes the link before sharing, e.g. "a%20b" becomes "a b"; UTF-8 is always
            // supported on Java, so the catch block is not reached in practice.
            url = URLDecoder.decode(url, "UTF-8");
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            shareIntent.setType("text/plain");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.i(TAG, "ERROR: " + e.getMessage());
        }
        // A null uri, from no image or a failed MediaStore insert, leaves out EXTRA_STREAM and
        // shares only text.
        if (uri != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        startActivity(Intent.createChooser(shareIntent, "Share Link"));
    }

    private boolean canStart() {
        // Check-and-set under the activity's lock, so only the first caller gets true.
        synchronized (this) {
            if (started) return false;
            started = true;
        }
        return true;
    }

    private void loadWebViewSequence() {
        // When online, the page loads at once and a timer later shows the slow message unless
        // onAppLoad has set isAppLoaded; when offline, the no-internet message always appears
        // after its timeout.
        if (InternetUtils.isConnectedToInternet(this)) {
            initWebView();

            // In case if a user's internet connection is not ideal e.g something slows it down than an error message appears
            new Handler().postDelayed(() -> {
                if (!isAppLoaded) {
                    Timber.d("SLOW INTERNET -> splash time out of 20 seconds passed");
                    showInternetMessage(getString(R.string.slow_internet_message));
                }
            }, Constants.SPLASH_SLOW_CONNECTION_TIME_OUT);

        } else {
            // No page is loaded offline; the reconnect button reruns this whole sequence.
            new Handler().postDelayed(() -> {
                Timber.d("NO INTERNET -> splash time out of + 20 seconds passed");
                showInternetMessage(getString(R.string.no_internet_message));
            }, Constants.SPLASH_NO_INTERNET_TIME_OUT);
        }
    }

    private void showInternetMessage(String content) {
        mReconnectPB.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mNoInternetConnectionLayout.setVisibility(View.VISIBLE);
        // Dismisses the splash directly, bypassing the deferred path in stopSplash.
        mSplashDialogFragment.dismiss();
        mInternetMessage.setText(content);
    }

    @OnClick(R.id.btnReconnect)
    public void reConnect() {
        // The progress bar stays visible until an error message hides it again or onAppLoad's
        // posted block hides it.
        mReconnectPB.setVisibility(View.VISIBLE);
        loadWebViewSequence();
    }

    public void drawerMenuClick(View v) {
        // Each case matches a drawer item id; all items except the updates toggle also close the
        // drawer.
        switch (v.getId()) {
            case R.id.di_share:
                // Asks the page for createShareUrl() and returns its JSON to jsInterface.shareUrl,
                // which leads to processShareJson.
                mWebView.loadUrl("javascript:jsInterface.shareUrl(createShareUrl())");
                mDrawer.closeDrawer(Gravity.END);
                break;
            case R.id.di_sport5:
                openBrowserUrl(Constants.SPORT5_URL);
                mDrawer.closeDrawer(Gravity.END);
                break;
            case R.id.di_regulations:
                openBrowserUrl("http://media.station.example/data/images/1531223894768.pdf");
                mDrawer.closeDrawer(Gravity.END);
                break;
            case R.id.di_feedback:
                sendEmail();
                mDrawer.closeDrawer(Gravity.END);
                break;
            case R.id.di_updates:
                // The result arrives later through onNotificationsUpdated or
                // onSettingsNotificationsOff.
                NotificationsManagerUtils.getInstance().toggle(this, this);
                break;
        }
    }

    //region SLIDING PANEL LISTENERS
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Cross-fades within the first 5% of travel, e.g. an offset of 0.02 gives the collapsed
        // layout alpha (0.05-0.02)/0.05 = 0.6 and the expanded layout 0.4; past 0.05 both are
        // fully opaque.
        if (slideOffset <= 0.05) {
            mCollapsedLayout.setAlpha((float) ((0.05 - slideOffset) / 0.05));
            mExpandedLayout.setAlpha((float) (slideOffset / 0.05));
        } else {
            mCollapsedLayout.setAlpha(1);
            mExpandedLayout.setAlpha(1);
            mExpandedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // The back button stays visible while expanded so the panel can be collapsed; otherwise it
        // follows the WebView's history.
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mCollapsedLayout.setVisibility(View.GONE);
            mExpandedLayout.setVisibility(View.VISIBLE);
            mBackButton.setVisibility(View.VISIBLE);
        } else {
            mCollapsedLayout.setVisibility(View.VISIBLE);
            mExpandedLayout.setVisibility(View.GONE);
            if (mWebView.canGoBack()) {
                mBackButton.setVisibility(View.VISIBLE);
            } else {
                mBackButton.setVisibility(View.GONE);
            }
        }
    }
    //endregion

    //region SET PANEL HANDLER INTERFACE
    @Override
    public SlidingUpPanelLayout.PanelState getPanelState() {
        // getPanelState and setPanelState implement PanelHandler; setUpActivity hands this
        // activity to the media manager as its panel listener.
        return mSlidePanelView.getPanelState();
    }

    @Override
    public void setPanelState(SlidingUpPanelLayout.PanelState state) {
        mSlidePanelView.setPanelState(state);
    }
    //endregion

    // region SET MEDIA PLAYER FRAGMENT INTERFACE
    @Override
    public void setFragment(MediaPlayerFragment fragment) {
        // Called by the player fragment to register itself; initMedia and the data callbacks
        // depend on this reference.
        mMediaPlayerFragment = fragment;
    }
    //endregion

    //region info view
    @Override
    public void finishAffinity() {
        super.finishAffinity();
        // Resets the shared first-load flag so that onAppLoad runs its setup again on the next
        // launch.
        MyApplication.setFirstTimeLoading(true);
    }

    @Override
    public void showInfoView() {
        // Only the first call shows the banner; later calls do nothing.
        if (showStartAnimation) {
            showStartAnimation = false;
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/SouthLight.ttf");
            infoViewLabel.setTypeface(tf, Typeface.DEFAULT.getStyle());
            // Title and cover come from the media manager's current data.
            infoViewLabel.setText(mMediaManager.getMediaTitle());

            infoViewImage.setImageBitmap(mMediaManager.getMediaImageBitmap());
            float height = infoView.getHeight();
            // Moves the banner down by its own height over 1 ms, shows it, slides it up over 1000
            // ms, holds 1000 ms, then slides it back down over 1000 ms and hides it.
            infoView.animate().translationYBy(height).setDuration(1).withEndAction(new Runnable() {
                @Override
                public void run() {
                    infoView.setVisibility(View.VISIBLE);
                    infoView.animate().translationYBy(-height).setInterpolator(new AccelerateDecelerateInterpolator())
                            .setDuration(1000).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    infoView.animate().translationYBy(height).setInterpolator(
                                            new AccelerateDecelerateInterpolator()
                                    ).setDuration(1000).withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            infoView.setVisibility(View.GONE);

                                        }
                                    });
                                }
                            }, 1000L);
                        }
                    });
                }
            });
        }
    }
    //endregion

    //region APP LINKS HANDLERS
    @SuppressWarnings("unused")
    @Override
    public boolean onUrlReceived(DeepLinkReceiver.ReceivedUrl receivedUrl) {
        // Links are forwarded only after the first page load has finished; a false return means
        // the link was not delivered here.
        if (mWebView != null && !MyApplication.isFirstTimeLoading()) {
            String fullUrl = receivedUrl.getUrl();
            // quoted as a JS string literal so the link cannot inject script
            mWebView.loadUrl("javascript:deepLinkReceived(" + JSONObject.quote(fullUrl) + ")");
            return true;
        }
        return false;
    }
    //endregion

    //region NOTIFICATION UTILS

    @Override
    public void onNotificationsUpdated(boolean isOn) {
        updatePushwooshConfig(isOn);
    }

    @Override
    public void onSettingsNotificationsOff() {
        // Shown when notifications are turned off in device settings; the action opens this app's
        // notification settings.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.rl_root), R.string.device_notifications_off_message, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.to_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Sets both the older "app_package"/"app_uid" extras and the platform's
                // EXTRA_APP_PACKAGE key, which differ across Android releases.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                startActivity(intent);
            }
        });
        snackbar.show();
    }

    //endregion

    @SuppressWarnings("unused")
    public void setUpActivity() {
        // The media manager must exist before initPanel, which asks whether content is in
        // progress.
        mMediaManager = MediaManager.getInstance();
        mMediaManager.setPanelListener(this);
        mMainVariant.setText("5 Radio Build 4363");
        initWebView();
        initPanel();
        initToolBar();


    }

    private void showSplashDialogFragment() {
        FragmentManager fm = getSupportFragmentManager();
        mSplashDialogFragment = SplashDialogFragment.newInstance();
        mSplashDialogFragment.show(fm, "splashDialogFragment");

        // The page starts loading while the splash is shown; onAppLoad or an error message ends
        // the splash.
        loadWebViewSequence();
    }

    /**
     * Methods callable from page JavaScript; they run on a WebView background thread, so UI work
     * is posted to the main thread.
     */
    private class MyJsInterface {
        @JavascriptInterface
        public void getInfo(final String value) {
            Log.d("Func", "Get Info called");
            // Stores the page's JSON in the media manager, then loads the media data it describes.
            MediaManager.getInstance().setJsonData(value);

            mMediaManager.getMediaData(new MediaManager.GetDataCallback() {
                @Override
                public void onDataReceived() {
                    // Live audio info is consumed once and not stored; any other info is saved as
                    // the last program data for later restores.
                    if (shouldSendLiveAudioEvent) {
                        shouldSendLiveAudioEvent = false;
                    } else {
                        mLastProgramManager.setLastProgramData(MainActivity.this, value);
                    }

                    if (mMediaPlayerFragment != null) {
                        mMediaPlayerFragment.initPlayerSessionUI();
                    }
                }
            });
        }

        //region Share PopUp Part
        @JavascriptInterface
        public void shareUrl(String jsonString) {
            try {
                JSONObject metas = new JSONObject(jsonString);
                processShareJson(metas);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //endregion

        @JavascriptInterface
        public void onAppLoad(String url) {
            // Runs only for the first load in the process; the flag is cleared at once so repeated
            // calls are ignored.
            if (MyApplication.isFirstTimeLoading()) {
                MyApplication.setFirstTimeLoading(false);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Suppresses the automatic panel expansion for this first, page-driven
                        // start of playback.
                        shouldSlideUp = false;

                        isAppLoaded = true;
                        mWebView.setVisibility(View.VISIBLE);
                        mReconnectPB.setVisibility(View.GONE);
                        mNoInternetConnectionLayout.setVisibility(View.GONE);

                        // A launch deep link takes priority, and in that case the page's URL is
                        // not played.
                        boolean checkIfUrlIntent = DeepLinkReceiver.checkIntentForDeepLink(getIntent());
                        if (!checkIfUrlIntent) {
                            // Strips the click prefix, e.g. "playbuttonclicked:show.m3u8" becomes
                            // "show.m3u8".
                            String contentUrl = url.contains("playbuttonclicked:")
                                    ? url.substring("playbuttonclicked:".length()) : url;
                            mMediaManager.setContentUrl(contentUrl, MainActivity.this, false);
                            initMedia(true);
                        }

                        // canStart ensures the splash is stopped only once even if this block runs
                        // again.
                        if (canStart()) {
                            stopSplash();
                        }

                    }
                }, 300);
            }
        }

        @JavascriptInterface
        public void continueListeningDidPressed(String lastRecommendedUrl) {
            // WebView and the other views must be used on the UI thread, so the work is moved
            // there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String lastProgramUrl = mLastProgramManager.getLastProgram(MainActivity.this);
                    // An empty stored URL means no saved program, so the page is sent a deep link
                    // to the recommended page instead.
                    if (lastProgramUrl.equals("")) {
                        String androidUrl = "rge5radio://media.station.example?isApp=1&url=https://media.station.example/#!/page?path=" + lastRecommendedUrl;
                        mWebView.loadUrl("javascript:deepLinkReceived(" + JSONObject.quote(androidUrl) + ")");
                    } else {
                        loadLastProgram();
                    }
                }
            });
        }

    }

    /**
     * Routes every navigation the page makes, so most links are handled natively instead of being
     * loaded.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any navigation ends the restored last-program state.
            mLastProgramManager.setLastProgramPlaying(false);
            mLastProgramManager.setSavePosition(false);
            // mailto links open the mail app; other URLs are checked for media, then for the
            // openexternal flag.
            if (url.contains("mailto:")) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse(url));
                startActivity(emailIntent);
            } else if (url.substring(url.length() - 5, url.length()).contains(".m3u8") ||
                    url.substring(url.length() - 5, url.length()).contains(".mp4")) {
                // Taps are ignored while the player is still preparing.
                if (mMediaManager.getPlayerState() != null && mMediaManager.getPlayerState().equals(Constants.STATE_PREPARING)) {
                    return true;
                }
                if (url.contains("playbuttonclicked:")) {
                    url = url.substring("playbuttonclicked:".length());
                }
                // Escapes spaces, e.g. "my show.mp4" becomes "my%20show.mp4", before comparing
                // with the current content URL.
                url = url.replaceAll(" ", "%20");
                // Tapping the content already in progress only refreshes its info and opens the
                // panel, without restarting playback.
                if (url.equalsIgnoreCase(mMediaManager.getContentUrl()) && mMediaManager.isContentInProgress()) {
                    mWebView.loadUrl("javascript:jsInterface.getInfo(getInfo())");
                    setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                } else {
                    mMediaManager.setContentUrl(url, MainActivity.this, true);
                    initMedia(true);
                }
            } else if (url.toLowerCase().contains("openexternal=true")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    if (url.toLowerCase().contains("player=pause")) {
                        mMediaManager.eventPause();
                    }
                } catch (Exception e) {
                    // A failure to open the external URL is logged and otherwise ignored.
                    Crashlytics.log("Open External failed with url: \"" + url + "\"");
                }
            } else if (url.toLowerCase().contains("openexternal=false")) {
                // Only URLs flagged openexternal=false are loaded by the WebView itself; all other
                // URLs return true and are not loaded.
                return false;
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The home page clears the WebView history, so canGoBack becomes false and back
            // presses there can leave the activity.
            if (url.equalsIgnoreCase(getString(R.string.main_website_url))) {
                mBackButton.setVisibility(View.GONE);
                mWebView.clearHistory();
            } else {
                mBackButton.setVisibility(View.VISIBLE);
            }
            super.onPageFinished(view, url);
        }
    }

    private void configureFabricParams() {

    }

    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        // insertImage returns a content URI string, or null when the save fails, in which case
        // this method returns null.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                bmp, "app_share", null);
        if (path != null) {
            bmpUri = Uri.parse(path);
        }
        return bmpUri;
    }
}
