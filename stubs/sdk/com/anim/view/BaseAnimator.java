// Stand-in for the view-animation helper com.anim.view (no public artifact is known): BaseAnimator
// wraps an android.animation.ValueAnimator and reports to a Listener. Written from the app's calls.
package com.anim.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

public abstract class BaseAnimator {

    public interface Listener {
        void onAnimationStart(BaseAnimator animation);

        void onAnimationEnd(BaseAnimator animation);

        void onAnimationCancel(BaseAnimator animation);

        void onAnimationRepeat(BaseAnimator animation);
    }

    protected final ValueAnimator animator;

    protected BaseAnimator(ValueAnimator animator) {
        this.animator = animator;
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setListener(final Listener listener) {
        animator.removeAllListeners();
        if (listener == null) {
            return;
        }
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(BaseAnimator.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(BaseAnimator.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(BaseAnimator.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat(BaseAnimator.this);
            }
        });
    }

    public void start() {
        animator.start();
    }
}
