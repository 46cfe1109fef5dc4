/*
 * Display helpers bound to one Activity: a density-based size conversion, bitmap resizing for
 * drawables, and private switches for the window's system-bar visibility flags.
 */
package il.co.lorveto.sport5radio.utilities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import il.co.lorveto.sport5radio.MyApplication;

public class MyDisplayUtils {


    private Activity mActivity;

    public MyDisplayUtils(Activity activity) {
        mActivity = activity;
    }


    /**
     * applyDimension with COMPLEX_UNIT_DIP treats the argument as density-independent units and
     * returns rounded pixels; at density 2.0, 10 gives 20.
     */
    public int pxToDp(int px) {
           return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px,  MyApplication.getContext().getResources().getDisplayMetrics()));
    }

    private void hideSystemUI() {
        // Hide the navigation bar and the status bar.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void showSystemUI() {
        // Lay the content out under the system bars so that it
        // doesn't resize when the system bars hide and show.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public Drawable resize(Drawable image, int width, int height) {
        // The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
        Bitmap b = ((BitmapDrawable)image).getBitmap();
        // Passing false skips filtering, so scaling uses nearest-neighbour sampling and can look
        // blocky.
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, width, height, false);
        return new BitmapDrawable(mActivity.getResources(), bitmapResized);
    }


}
