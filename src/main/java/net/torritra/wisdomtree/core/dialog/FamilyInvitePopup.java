package net.torritra.wisdomtree.core.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 邀请家人的底部菜单：微信邀请、手机号邀请。
 */
public class FamilyInvitePopup extends PopupWindow {
    private InviteMenuListener listener;

    public FamilyInvitePopup(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_menu_core, null);
        LinearLayout itemsLayout = (LinearLayout) contentView.findViewById(R.id.menu_items_core);
        String[] items = {"微信邀请", "手机号邀请"};
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bottom_menu_core, itemsLayout, false);
            item.setText(items[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener == null) {
                        return;
                    }
                    if (index == 0) {
                        listener.onWechatInvite();
                    } else {
                        listener.onMobileInvite();
                    }
                }
            });
            itemsLayout.addView(item);
        }
        contentView.findViewById(R.id.menu_cancel_core).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setInviteMenuListener(InviteMenuListener listener) {
        this.listener = listener;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface InviteMenuListener {
        void onWechatInvite();

        void onMobileInvite();
    }
}
