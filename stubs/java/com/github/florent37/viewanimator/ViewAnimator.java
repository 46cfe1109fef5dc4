// Replacement for the ViewAnimator library (not served here), with the chain that
// MyAnimationUtils calls: animate(view).onStart(...).duration(ms).zoomIn() or zoomOut().start().
// zoomIn grows the view from nothing to full scale while fading it in; zoomOut shrinks it to
// nothing while fading it out.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimator {

    private final View mView;
    private AnimationListener.Start mStartListener;
    private long mDuration;
    private float mScaleFrom;
    private float mScaleTo;
    private float mAlphaFrom;
    private float mAlphaTo;

    private ViewAnimator(View view) {
        mView = view;
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator onStart(AnimationListener.Start startListener) {
        mStartListener = startListener;
        return this;
    }

    public ViewAnimator duration(long duration) {
        mDuration = duration;
        return this;
    }

    public ViewAnimator zoomIn() {
        return scaleAndAlpha(0f, 1f, 0f, 1f);
    }

    public ViewAnimator zoomOut() {
        return scaleAndAlpha(1f, 0f, 1f, 0f);
    }

    private ViewAnimator scaleAndAlpha(float scaleFrom, float scaleTo, float alphaFrom, float alphaTo) {
        mScaleFrom = scaleFrom;
        mScaleTo = scaleTo;
        mAlphaFrom = alphaFrom;
        mAlphaTo = alphaTo;
        return this;
    }

    public AnimatorSet start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(mView, View.SCALE_X, mScaleFrom, mScaleTo),
                ObjectAnimator.ofFloat(mView, View.SCALE_Y, mScaleFrom, mScaleTo),
                ObjectAnimator.ofFloat(mView, View.ALPHA, mAlphaFrom, mAlphaTo));
        set.setDuration(mDuration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mStartListener != null) {
                    mStartListener.onStart();
                }
            }
        });
        set.start();
        return set;
    }
}
