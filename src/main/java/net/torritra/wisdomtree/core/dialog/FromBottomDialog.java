package net.torritra.wisdomtree.core.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.R;

/**
 * 从底部弹出的菜单，列出传入的文字，点击后把序号交给监听；position 记录是为哪一条列表项打开的。
 */
public class FromBottomDialog extends BottomMenuDialog {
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
    protected String[] items() {
        return items.toArray(new String[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // 取消项由调用方放在列表里
        rootView.findViewById(R.id.menu_cancel_core).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    protected void onItem(int which) {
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
