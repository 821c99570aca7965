// Stand-in for FlycoAnimation's BaseAnimatorSet (com.flyco.animation.BaseAnimatorSet, shrunk in the
// app as com.flyco.a.a_2): subclasses fill the AnimatorSet b for a view in a(View); a is the duration.
// Written from the app's calls.
package com.flyco.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class a_2 {
    /** duration in ms */
    protected long a = 500;
    protected AnimatorSet b = new AnimatorSet();

    /** setAnimation: puts the animators for view into b */
    public abstract void a(View view);

    /** Plays the animation on view; onEnd (may be null) runs when it ends or is cancelled. */
    public void playOn(View view, final Runnable onEnd) {
        b = new AnimatorSet();
        a(view);
        b.setDuration(a);
        if (onEnd != null) {
            b.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
        }
        b.start();
    }
}
