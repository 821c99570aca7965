package net.torritra.wisdomtree.core.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 缴费方式选择的底部弹框。
 */
public class TuitionPopup extends PopupWindow {

    public TuitionPopup(View contentView, int width, int height) {
        super(contentView, width, height, true);
    }
}
