// Stand-in for the LeTV/LeCloud player SDK (com.letv.skin.v4.V4PlaySkin): the player's frame (a RelativeLayout that holds
// the video view and a notice view); it keeps the controller, callbacks and aspect ratio and draws no controls.
package com.letv.skin.v4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.controller.interfacev1.ILetvPlayerController;
import com.letv.skin.interfacev1.IActionCallback;
import com.letv.skin.utils.UIPlayContext;

public class V4PlaySkin extends RelativeLayout {
    public View noticeView;
    private View.OnClickListener downloadClickListener;
    private IActionCallback actionCallback;
    private ILetvPlayerController controller;
    private UIPlayContext uiPlayContext;
    private int ratioWidth = 16;
    private int ratioHeight = 9;
    private boolean resumed;

    public V4PlaySkin(Context context) {
        super(context);
        init(context);
    }

    public V4PlaySkin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        noticeView = new TextView(context);
        noticeView.setVisibility(View.GONE);
        addView(noticeView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnDownloadClickListener(View.OnClickListener l) {
        downloadClickListener = l;
    }

    public void setIActionCallback(IActionCallback callback) {
        actionCallback = callback;
    }

    public void registerController(ILetvPlayerController c) {
        controller = c;
    }

    public void build(UIPlayContext context) {
        uiPlayContext = context;
    }

    // Height follows the width in the given ratio.
    public void changeLayoutParams(int w, int h) {
        ratioWidth = w;
        ratioHeight = h;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && ratioWidth > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * ratioHeight / ratioWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }
}
