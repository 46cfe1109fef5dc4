package il.co.lorveto.sport5radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;

/**
 * Plays the station page's part in Robolectric's host, whose WebView runs no page: it calls the
 * bridge that the app registered as "jsInterface" and the WebViewClient that the app set, as the
 * page would, and reads back what the screen shows.
 */
public class Page {

    private final Activity mActivity;
    private final WebView mWebView;

    public Page(Activity activity) {
        mActivity = activity;
        mWebView = activity.findViewById(R.id.mainWebView);
    }

    /** Calls a @JavascriptInterface method of the registered bridge with string arguments. */
    public void call(String method, String... args) {
        Object bridge = shadowOf(mWebView).getJavascriptInterface("jsInterface");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    m.invoke(bridge, (Object[]) args);
                    return;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(method, e);
                }
            }
        }
        throw new IllegalArgumentException("no bridge method " + method);
    }

    /** Follows a link on the page, as the WebView hands it to the app's client. */
    public boolean click(String url) {
        return client().shouldOverrideUrlLoading(mWebView, url);
    }

    public WebViewClient client() {
        return shadowOf(mWebView).getWebViewClient();
    }

    /** What the app last asked the WebView to load (a page or a javascript: call). */
    public String lastLoaded() {
        return shadowOf(mWebView).getLastLoadedUrl();
    }

    /** Lets the main looper run for the given time, in small steps. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The shown texts, one "id: text" line each, and the player panel's state. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        SlidingUpPanelLayout panel = mActivity.findViewById(R.id.sliding_layout);
        sb.append("panel: ").append(panel.getPanelState()).append('\n');
        texts(mActivity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private void texts(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "text" : mActivity.getResources().getResourceEntryName(view.getId());
            sb.append(id).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), sb);
            }
        }
    }

    /** Draws the activity's window into a PNG (Robolectric's native graphics mode). */
    public void screenshot(String path) throws IOException {
        View root = mActivity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
