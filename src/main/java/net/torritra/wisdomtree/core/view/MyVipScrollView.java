package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 会员页的滚动容器。
 */
public class MyVipScrollView extends ScrollView {

    public MyVipScrollView(Context context) {
        super(context);
    }

    public MyVipScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVipScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
