package com.torritra.torvetia.huanxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.torvetia.huanxin.bean.IMMsg;

/**
 * 长按消息的操作菜单。extras："position" 消息位置（原样带回），"type" 消息类型（IMMsg.Type 序号），
 * "KEY_MENU_DIRECT" 消息方向（IMMsg.getDirectType：1 发出，2 收到）。
 * 返回的 resultCode：1 复制（仅文字），2 删除，8 撤回（仅自己发的）。
 */
public class ContextMenu extends Activity {

    public static final int RESULT_COPY = 1;
    public static final int RESULT_DELETE = 2;
    public static final int RESULT_RECALL = 8;

    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        position = intent.getIntExtra("position", -1);
        int type = intent.getIntExtra("type", -1);
        int direct = intent.getIntExtra("KEY_MENU_DIRECT", -1);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (type == IMMsg.Type.TXT.ordinal()) {
            root.addView(item("复制", RESULT_COPY));
        }
        root.addView(item("删除", RESULT_DELETE));
        if (direct == 1) {
            root.addView(item("撤回", RESULT_RECALL));
        }
        setContentView(root);
    }

    private TextView item(String text, final int resultCode) {
        TextView view = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad, pad * 4, pad);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.BLACK);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("position", position);
                setResult(resultCode, data);
                finish();
            }
        });
        return view;
    }
}
