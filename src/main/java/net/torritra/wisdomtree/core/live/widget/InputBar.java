package net.torritra.wisdomtree.core.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import net.torritra.widget.DensityUtils;

/**
 * 直播间底部的输入栏，弹出在锚点处，发送后关闭
 */
public class InputBar {

    private Context context;
    private InputCallbacks.InputSendListener sendListener;
    private ReplyWidget.OnReplyListener replyListener;
    private PopupWindow popupWindow;
    private EditText input;

    public InputBar(Context context, InputCallbacks.InputSendListener listener) {
        this.context = context;
        this.sendListener = listener;
        init();
    }

    public InputBar(Context context, ReplyWidget.OnReplyListener listener) {
        this.context = context;
        this.replyListener = listener;
        init();
    }

    private void init() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(0xffffffff);
        int padding = DensityUtils.dip2px(context, 8);
        layout.setPadding(padding, padding, padding, padding);
        input = new EditText(context);
        input.setHint("说点什么...");
        input.setSingleLine(true);
        layout.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        layout.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void send() {
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (sendListener != null) {
            sendListener.sendText(content);
        }
        if (replyListener != null) {
            replyListener.onReply(content);
        }
        input.setText("");
        dismiss();
    }

    public void show(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
