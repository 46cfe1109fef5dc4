/*
 * Wires MainActivity's view fields and two click handlers to views found by id under a root view,
 * and later clears them. The constructor looks up each view, casts it to the field's type and
 * assigns it straight into the activity's fields, so those fields must be reachable from this
 * package and the layout must already be inflated. The back and reconnect views get debounced
 * click listeners that call navBack and reConnect on the activity. unbind may run only once; it
 * nulls every field and detaches both listeners.
 */
package il.co.lorveto.sport5radio.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import il.co.lorveto.sport5radio.FontableTextView;
import il.co.lorveto.sport5radio.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove the click listener that calls navBack.
   */
  private View backButtonView;

  private View reconnectButtonView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mainWebView, "field 'mWebView'", WebView.class);
    target.drawerButton = Utils.findRequiredViewAsType(source, R.id.drawerButton, "field 'drawerButton'", ImageButton.class);
    // Looked up once and then cast, because the same view is both stored in a field and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.backButton, "field 'mBackButton' and method 'navBack'");
    target.mBackButton = Utils.castView(view, R.id.backButton, "field 'mBackButton'", ImageButton.class);
    backButtonView = view;
    // DebouncingOnClickListener drops a tap that arrives while the previous one is still being
    // handled, so rapid double taps call navBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navBack();
      }
    });
    target.mLogoButton = Utils.findRequiredViewAsType(source, R.id.header_logo, "field 'mLogoButton'", ImageButton.class);
    target.mGetUpdatesSwitch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'mGetUpdatesSwitch'", ImageView.class);
    target.infoView = Utils.findRequiredViewAsType(source, R.id.infoView, "field 'infoView'", ConstraintLayout.class);
    target.infoViewLabel = Utils.findRequiredViewAsType(source, R.id.infoViewLabel, "field 'infoViewLabel'", TextView.class);
    target.infoViewImage = Utils.findRequiredViewAsType(source, R.id.infoViewImage, "field 'infoViewImage'", ImageView.class);
    target.mSlidePanelView = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'mSlidePanelView'", SlidingUpPanelLayout.class);
    target.mCollapsedLayout = Utils.findRequiredViewAsType(source, R.id.collapsedLayout, "field 'mCollapsedLayout'", LinearLayout.class);
    target.mExpandedLayout = Utils.findRequiredViewAsType(source, R.id.expandedLayout, "field 'mExpandedLayout'", RelativeLayout.class);
    target.mMainVariant = Utils.findRequiredViewAsType(source, R.id.mainVariant, "field 'mMainVariant'", TextView.class);
    target.mVersionNumber = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersionNumber'", TextView.class);
    target.mInternetMessage = Utils.findRequiredViewAsType(source, R.id.tvInternetMessage, "field 'mInternetMessage'", FontableTextView.class);
    // Same pattern as the back button: one lookup serves both the mReconnectBtn field and the
    // reConnect listener.
    view = Utils.findRequiredView(source, R.id.btnReconnect, "field 'mReconnectBtn' and method 'reConnect'");
    target.mReconnectBtn = Utils.castView(view, R.id.btnReconnect, "field 'mReconnectBtn'", FontableTextView.class);
    reconnectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reConnect();
      }
    });
    target.mReconnectPB = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mReconnectPB'", ProgressBar.class);
    target.mNoInternetConnectionLayout = Utils.findRequiredViewAsType(source, R.id.clNoInternet, "field 'mNoInternetConnectionLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind fails at the check above rather than calling
    // setOnClickListener on the already nulled views below.
    this.target = null;

    target.mDrawer = null;
    target.mWebView = null;
    target.drawerButton = null;
    target.mBackButton = null;
    target.mLogoButton = null;
    target.mGetUpdatesSwitch = null;
    target.infoView = null;
    target.infoViewLabel = null;
    target.infoViewImage = null;
    target.mSlidePanelView = null;
    target.mCollapsedLayout = null;
    target.mExpandedLayout = null;
    target.mMainVariant = null;
    target.mVersionNumber = null;
    target.mInternetMessage = null;
    target.mReconnectBtn = null;
    target.mReconnectPB = null;
    target.mNoInternetConnectionLayout = null;

    // The anonymous listeners capture target, so detaching them stops these views from keeping the
    // activity reachable.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    reconnectButtonView.setOnClickListener(null);
    reconnectButtonView = null;
  }
}
