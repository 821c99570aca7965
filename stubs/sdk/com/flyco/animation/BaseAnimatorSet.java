// Stand-in for FlycoAnimation's BaseAnimatorSet (com.flyco.animation.BaseAnimatorSet): subclasses fill
// animatorSet for a view in setAnimation(View). Written from the app's calls.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {
    /** duration in ms */
    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();

    /** puts the animators for view into animatorSet */
    public abstract void setAnimation(View view);

    /** Plays the animation on view; onEnd (may be null) runs when it ends or is cancelled. */
    public void playOn(View view, final Runnable onEnd) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        if (onEnd != null) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
        }
        animatorSet.start();
    }
}
