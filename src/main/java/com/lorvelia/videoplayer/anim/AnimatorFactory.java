package com.lorvelia.videoplayer.anim;

import android.view.View;

import com.anim.view.PropertyAnimator;

/**
 * 控制条显示/隐藏的渐变动画。
 */
public class AnimatorFactory {

    private static final AnimatorFactory instance = new AnimatorFactory();

    public static AnimatorFactory getInstance() {
        return instance;
    }

    /** 淡出 */
    public PropertyAnimator createHideAnimator(View view) {
        return new PropertyAnimator(view, "alpha", 1F, 0F);
    }

    /** 淡入 */
    public PropertyAnimator createShowAnimator(View view) {
        return new PropertyAnimator(view, "alpha", 0F, 1F);
    }
}
