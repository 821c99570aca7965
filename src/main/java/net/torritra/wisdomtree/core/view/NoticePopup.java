/*
 * Shows a small image notice from pop_notice in a popup centred horizontally on an anchor view.
 * The constructor measures the content once with unspecified limits and keeps its width and height
 * for the show methods' offsets. Each show method opens the popup when it is closed and the anchor
 * is attached to a window, and otherwise closes it.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import net.torritra.wisdomtree.core.R;

public class NoticePopup extends PopupWindow {
    private View contentView;
    private int contentHeight;
    private int contentWidth;
    private Context context;
    private ImageView imageView;

    public NoticePopup(Context context, int pic) {
        super();
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_notice, null);
        contentView.measure(0, 0);
        contentHeight = contentView.getMeasuredHeight();
        contentWidth = contentView.getMeasuredWidth();
        imageView = (ImageView) contentView.findViewById(R.id.img_notice_pop);
        // Only a positive resource id replaces the layout's image; 0 or less keeps the default.
        if (pic > 0) {
            imageView.setImageResource(pic);
        }
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    public void showAboveAnchor(View anchor) {
        if (!isShowing() && anchor.getWindowToken() != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // x centres the content on the anchor: an anchor at x 100 that is 200 wide with
            // content 80 wide gives 100 + 100 - 40 = 160; y is half the content height below the
            // anchor's top.
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2
                    - contentWidth / 2, location[1] + contentHeight / 2);
        } else {
            dismiss();
        }
    }

    public void showBelowAnchor(View anchor) {
        if (!isShowing() && anchor.getWindowToken() != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Centred the same way as showAboveAnchor, but y is offset by a third of the content
            // height.
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2
                    - contentWidth / 2, location[1] + contentHeight / 3);
        } else {
            dismiss();
        }
    }

}
