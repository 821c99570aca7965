/*
 * Makes a stretch of text clickable so that tapping it opens a dialog showing a phone number with
 * call and cancel choices. Choosing call starts a call to that number and closes the dialog, and
 * choosing cancel only closes it. The span also sets its own text color every time it is drawn.
 */
package net.torritra.wisdomtree.core.callback;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 拨打电话
 */
public class PhoneCallSpan extends ClickableSpan implements View.OnClickListener {
    Context context;
    String phoneNumber;
    Dialog dialog;
    View dialogView;
    RelativeLayout callLayout;
    RelativeLayout cancelLayout;
    /**
     * Zero means no color was given and the default color resource is used; otherwise this holds a
     * color resource id, not a color value.
     */
    int textColor = 0;

    public PhoneCallSpan(Context context, String phoneNumber){
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    public PhoneCallSpan(Context context, String phoneNumber, int textColor) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.textColor = textColor;
    }

    @Override
    public void onClick(View widget) {
        // A new dialog and a new view are built on every tap.
        dialog = new Dialog(context, R.style.MyDialog);
        dialogView = View.inflate(context, R.layout.dialog_call_telephone, null);
        ((TextView)dialogView.findViewById(R.id.tv_phone)).setText(phoneNumber);
        callLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_call);
        cancelLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_cancel);
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly instead of only opening the dialer with the
                // number filled in.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                context. startActivity(intent);
                dialog.dismiss();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The superclass is not called, so the default link styling, such as the underline, is not
     * applied; only the color is set and any shadow is removed.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        if (textColor == 0) {
            ds.setColor(context.getResources().getColor(R.color.color_28d19d));
        } else {
            ds.setColor(context.getResources().getColor(textColor));
        }
        ds.clearShadowLayer();
    }

}
