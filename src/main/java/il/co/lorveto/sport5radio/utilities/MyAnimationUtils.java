/*
 * Small view animation helpers: two 400 ms zoom animations through the ViewAnimator library, plus
 * an endlessly blinking fade that the caller attaches to a view.
 */
package il.co.lorveto.sport5radio.utilities;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;

public class MyAnimationUtils {

    public void zoomOutAnimation(final View view) {
        ViewAnimator.animate(view)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        // Making the view visible in the start callback lets a hidden or gone view
                        // be animated into sight; without it the zoom would run on an invisible
                        // view.
                        view.setVisibility(View.VISIBLE);
                    }
                })
                .duration(400)
                .zoomOut()
                .start();
    }

    public void zoomInAnimation(final View view) {
        ViewAnimator.animate(view)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        view.setVisibility(View.VISIBLE);
                    }
                })
                .duration(400)
                .zoomIn()
                .start();
    }


    /**
     * Fades from fully opaque to transparent over 750 ms and back in reverse, so one full blink
     * takes 1.5 s and repeats until the caller clears or cancels it.
     */
    public AlphaAnimation blinkAnimation() {
        final AlphaAnimation ap = new AlphaAnimation(1.0f, 0.0f);
        ap.setDuration(750);
        ap.setInterpolator(new LinearInterpolator());
        ap.setRepeatCount(Animation.INFINITE);
        ap.setRepeatMode(Animation.REVERSE);
        return ap;
    }

}
