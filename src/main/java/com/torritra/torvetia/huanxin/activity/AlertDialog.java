package com.torritra.torvetia.huanxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 对话框样式的确认页。extras："title" 标题，"msg" 内容，"cancel" 是否显示取消，
 * "titleIsCancel" 为 true 时不显示标题；"position" 原样带回。确定返回 RESULT_OK。
 */
public class AlertDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String msg = intent.getStringExtra("msg");
        boolean showCancel = intent.getBooleanExtra("cancel", false);
        boolean hideTitle = intent.getBooleanExtra("titleIsCancel", false);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        if (!hideTitle && !TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(this);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            titleView.setPadding(0, 0, 0, pad / 2);
            root.addView(titleView);
        }
        TextView msgView = new TextView(this);
        msgView.setText(msg);
        msgView.setTextSize(16);
        msgView.setTextColor(Color.DKGRAY);
        root.addView(msgView);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.RIGHT);
        buttons.setPadding(0, pad, 0, 0);
        if (showCancel) {
            buttons.addView(button("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, pad));
        }
        buttons.addView(button("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("position", intent.getIntExtra("position", -1));
                setResult(RESULT_OK, data);
                finish();
            }
        }, pad));
        root.addView(buttons);
        setContentView(root);
    }

    private TextView button(String text, View.OnClickListener listener, int pad) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(0xFF28D19D);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        button.setOnClickListener(listener);
        return button;
    }
}
