/*
 * A HorizontalScrollView that passes each change of scroll position to one optional listener; the
 * ruler dialogs use this to turn offsets into values. Setting a new listener replaces the old one,
 * and null stops the forwarding.
 */
package net.torritra.wisdomtree.parent.common.mvp.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
    private ScrollChangedListener listener;

    public interface ScrollChangedListener {
        void onScrolled(MyHorizontalScrollView view, int l, int t, int oldl, int oldt);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangedListener(ScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener receives both the new and the previous offsets after the base class has
        // handled the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolled(this, l, t, oldl, oldt);
        }
    }
}
