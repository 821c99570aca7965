package net.torritra.qupai.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带进度的加载框（视频合成）
 */
public class LoadingDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView textView;
    private String text = "";

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        layout.addView(progressBar, new LinearLayout.LayoutParams(pad * 12, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(textView);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public void setMax(int max) {
        progressBar.setMax(max);
    }

    public void showText(String text) {
        this.text = text == null ? "" : text;
        textView.setText(this.text);
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        textView.setText(text + " " + progress + "%");
    }
}
