package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 底部弹出的菜单：items() 给出各项文字，点中第 index 项时先关闭再回调 onItem(index)，另有取消。
 */
public abstract class BottomMenuDialog extends DialogFragment {

    protected abstract String[] items();

    protected abstract void onItem(int index);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.MyDialogStyleBottom);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_bottom_menu_core, container, false);
        LinearLayout itemsLayout = (LinearLayout) rootView.findViewById(R.id.menu_items_core);
        String[] items = items();
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            TextView item = (TextView) inflater.inflate(R.layout.item_bottom_menu_core, itemsLayout, false);
            item.setText(items[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    onItem(index);
                }
            });
            itemsLayout.addView(item);
        }
        rootView.findViewById(R.id.menu_cancel_core).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return rootView;
    }
}
