package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.R;

/**
 * 从底部弹出的菜单，列出传入的文字，点击后把序号交给监听；position 记录是为哪一条列表项打开的。
 */
public class FromBottomDialog extends DialogFragment {
    private Context context;
    private List<String> items = new ArrayList<>();
    private int position;
    private FromBottomListener fromBottomListener;
    private OnItemSelectListener itemSelectListener;
    private OnBottomItemListener bottomItemListener;
    private OnDialogItemClickListener dialogItemClickListener;

    public FromBottomDialog() {
    }

    public FromBottomDialog(Context context, List<String> items, int position, FromBottomListener listener) {
        this(context, items, position);
        this.fromBottomListener = listener;
    }

    public FromBottomDialog(Context context, List<String> items, int position, OnItemSelectListener listener) {
        this(context, items, position);
        this.itemSelectListener = listener;
    }

    public FromBottomDialog(Context context, List<String> items, OnBottomItemListener listener) {
        this(context, items, 0);
        this.bottomItemListener = listener;
    }

    public FromBottomDialog(Context context, List<String> items, int position, OnDialogItemClickListener listener) {
        this(context, items, position);
        this.dialogItemClickListener = listener;
    }

    private FromBottomDialog(Context context, List<String> items, int position) {
        this.context = context;
        if (items != null) {
            this.items = items;
        }
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public Dialog a(Bundle savedInstanceState) {
        a(1, R.style.MyDialogStyleBottom);
        return super.a(savedInstanceState);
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
        for (int i = 0; i < items.size(); i++) {
            final int which = i;
            TextView item = (TextView) inflater.inflate(R.layout.item_bottom_menu_core, itemsLayout, false);
            item.setText(items.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItem(which);
                }
            });
            itemsLayout.addView(item);
        }
        // 取消项由调用方放在列表里
        rootView.findViewById(R.id.menu_cancel_core).setVisibility(View.GONE);
        return rootView;
    }

    private void onItem(int which) {
        dismissDialog();
        if (fromBottomListener != null) {
            fromBottomListener.onItemClick(which);
        }
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelect(which);
        }
        if (bottomItemListener != null) {
            bottomItemListener.onBottomItem(which);
        }
        if (dialogItemClickListener != null) {
            dialogItemClickListener.onDialogItemClick(which);
        }
    }

    public interface FromBottomListener {
        void onItemClick(int position);
    }

    public interface OnItemSelectListener {
        void onItemSelect(int which);
    }

    public interface OnBottomItemListener {
        void onBottomItem(int position);
    }

    public interface OnDialogItemClickListener {
        void onDialogItemClick(int position);
    }
}
