/*
 * Binds the splash dialog fragment's one image view to its field and clears it on unbind.
 */
package il.co.lorveto.sport5radio.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import il.co.lorveto.sport5radio.R;

public class SplashDialogFragment_ViewBinding implements Unbinder {
    private SplashDialogFragment target;

    @UiThread

    public SplashDialogFragment_ViewBinding(SplashDialogFragment target, View source) {
        // Throws if splashAnimation is missing from the layout or is not an ImageView.
        this.target = target;
        target.mSplashAnimation = Utils.findRequiredViewAsType(source,
                R.id.splashAnimation, "field 'mSplashAnimation'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashDialogFragment target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mSplashAnimation = null;
    }
}
