// Replacement for the ViewAnimator library's listener types (not served here): the start callback
// that MyAnimationUtils passes to ViewAnimator.onStart.
package com.github.florent37.viewanimator;

public interface AnimationListener {

    interface Start {
        void onStart();
    }
}
