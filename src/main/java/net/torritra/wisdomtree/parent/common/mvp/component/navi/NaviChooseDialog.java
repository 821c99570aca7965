/*
 * Shows a centred dialog where the user picks one of two map apps, and reports the choice to the
 * listener as a package name. The constructor only stores the listener, title and owner text.
 * onCreate sizes the window and then binds the views, so the text appears once the dialog is
 * shown. While a finger is down on one option, that option's touch listener disables the other.
 * Each click listener passes its package string to the listener and dismisses the dialog.
 */
package net.torritra.wisdomtree.parent.common.mvp.component.navi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.widget.DensityUtils;

public class NaviChooseDialog extends Dialog {
    private OnNaviAppSelectedListener listener;
    private LinearLayout baiduLayout;
    private LinearLayout amapLayout;
    private TextView titleView;
    private String title;
    private TextView ownerView;
    private String owner;


    public NaviChooseDialog(Context context, OnNaviAppSelectedListener listener, String title, String owner) {
        super(context);
        this.listener = listener;
        this.title = title;
        this.owner = owner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView. setupWindow and initViews
        // come after it because they need the window and the inflated layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_navi_dialog);
        setupWindow();
        initViews();
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Leaves 30dp of margin in total. A 1080px-wide screen at density 3 gives a dialog 1080 -
        // 90 = 990px wide.
        lp.width = displayMetrics.widthPixels - DensityUtils.dip2px(getContext(), 30.0F);

        window.setAttributes(lp);
        // With a transparent window background, only the layout's own drawing shows, not the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews() {
        baiduLayout = (LinearLayout) findViewById(R.id.blinearLayout);
        amapLayout = (LinearLayout) findViewById(R.id.glinearLayout);
        titleView = (TextView) findViewById(R.id.show_title);
        ownerView = (TextView) findViewById(R.id.watcher_owner);
        ownerView.setText(owner);
        titleView.setText(title);
        baiduLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSelect("com.baidu.BaiduMap");
                dismiss();
            }
        });
        // Disabling the other option on ACTION_DOWN keeps both options from being pressed and
        // clicked at once; ACTION_UP re-enables it. Returning false leaves the event unconsumed,
        // so the click listener still runs.
        baiduLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    amapLayout.setEnabled(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    amapLayout.setEnabled(true);
                }
                return false;
            }
        });
        amapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baiduLayout.setEnabled(true);
                listener.onSelect("com.autonavi.minimap");
                dismiss();
            }
        });
        amapLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    baiduLayout.setEnabled(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    baiduLayout.setEnabled(true);
                }
                return false;
            }
        });
    }

    /**
     * appPackageName is either "com.baidu.BaiduMap" or "com.autonavi.minimap", depending on which
     * layout was clicked.
     */
    public interface OnNaviAppSelectedListener {
        void onSelect(String appPackageName);
    }

}
