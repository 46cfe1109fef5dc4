/*
 * Dialog fragment that inflates the splash layout and binds its image view with ButterKnife. The
 * binding made in onCreateView is released in onDestroyView, so the view field is valid only
 * between those two calls.
 */
package il.co.lorveto.sport5radio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import il.co.lorveto.sport5radio.R;

/**
 * Full-screen splash shown over MainActivity until the site reports that it has loaded.
 */
public class SplashDialogFragment extends DialogFragment {

    @BindView(R.id.splashAnimation)
    ImageView mSplashAnimation;
    private Unbinder mUnBinder;

    public static SplashDialogFragment newInstance() {
        return new SplashDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog has no frame and uses the splash theme.
        setStyle(STYLE_NO_FRAME, R.style.SplashTheme);
        // Back presses and outside touches cannot close it, so it stays until code dismisses the
        // fragment.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_dialog, container, false);
        // The Unbinder is kept so the same binding can be released when the view is destroyed.
        mUnBinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnBinder.unbind();
    }
}
