// Stand-in for the view-animation helper com.anim.view (no public artifact is known): animates one
// float property of a view (alpha, translationY, ...) through the given values. Written from the
// app's calls.
package com.anim.view;

import android.animation.ObjectAnimator;
import android.view.View;

public class PropertyAnimator extends BaseAnimator {

    public PropertyAnimator(View target, String propertyName, float... values) {
        super(ObjectAnimator.ofFloat(target, propertyName, values));
    }
}
