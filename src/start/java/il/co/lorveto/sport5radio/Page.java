package il.co.lorveto.sport5radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Plays the station page's part in Robolectric's host, whose WebView runs no page: it calls the
 * bridge that the app registered as "jsInterface" and the WebViewClient that the app set, as the
 * page would, and reads back what the screen shows.
 */
public class Page {

    /** What the app loads to ask the page for the program's info. */
    public static final String GET_INFO = "javascript:jsInterface.getInfo(getInfo())";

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

    /** Answers the app's getInfo request, once it has made it, with the program's JSON (no imageUrl when null). */
    public boolean answerGetInfo(String title, String description, String imageUrl, String folder) {
        if (!Host.idleUntil(() -> GET_INFO.equals(lastLoaded()), 2000)) {
            return false;
        }
        try {
            call("getInfo", new JSONObject().put("title", title).put("description", description)
                    .put("imageUrl", imageUrl).put("folder", folder).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return true;
    }

    /** Goes to another page inside the site, as the WebView does: history, then onPageFinished. */
    public void navigate(String url) {
        shadowOf(mWebView).pushEntryToHistory(url);
        client().onPageFinished(mWebView, url);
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

    /** The shown texts, one "id: text" line each, and the player panel's state. */
    public String screen() {
        SlidingUpPanelLayout panel = mActivity.findViewById(R.id.sliding_layout);
        return "panel: " + panel.getPanelState() + "\n" + texts(mActivity.getWindow().getDecorView());
    }

    /** The shown texts under the view, one "id: text" line each. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        texts(view, sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "text" : view.getResources().getResourceEntryName(view.getId());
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
