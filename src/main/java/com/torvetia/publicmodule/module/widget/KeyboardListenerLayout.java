/*
 * A LinearLayout that infers soft-keyboard visibility from changes in its measured height. On each
 * onMeasure with a listener set, the height spec size is compared with the previous one. A shrink
 * larger than 100 dp reports the keyboard shown, and any other nonzero change reports it hidden.
 */
package com.torvetia.publicmodule.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.torritra.widget.DensityUtils;

public class KeyboardListenerLayout extends LinearLayout {
    private SoftKeyboardListener keyboardListener;
    private int lastHeight;

    public interface SoftKeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    public KeyboardListenerLayout(Context context) {
        super(context);
    }

    public KeyboardListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboardListener != null) {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            if (height >= 0) {
                if (lastHeight < 0) {
                    lastHeight = height;
                } else {
                    // For example, going from 1800 to 1000 px gives diff 800. At a density of 3
                    // that exceeds 300 px, so the keyboard counts as shown. The reverse change
                    // gives -800, which counts as hidden.
                    int diff = lastHeight - height;
                    lastHeight = height;
                    if (diff != 0) {
                        if (diff > DensityUtils.dipToPx(getContext(), 100.0F)) { // 键盘弹出
                            keyboardListener.onKeyboardShown();
                        } else { // 键盘隐藏
                            keyboardListener.onKeyboardHidden();
                        }
                    }
                }
            }

        }
        // The height is only tracked while a listener is set, so changes before
        // setOnSoftKeyboardListener is called are not compared.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
        super.addOnLayoutChangeListener(listener);
    }

    public final void setOnSoftKeyboardListener(SoftKeyboardListener l) {
        keyboardListener = l;
    }
}
