package net.torritra.wisdomtree.core.view.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/**
 * 下拉刷新的头部（箭头、文字、上次刷新时间）。
 */
public class MyPtrClassicHeader extends PtrClassicDefaultHeader {

    public MyPtrClassicHeader(Context context) {
        super(context);
    }

    public MyPtrClassicHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
