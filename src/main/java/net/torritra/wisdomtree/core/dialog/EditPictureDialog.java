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
 * 修改已有图片：0 拍照，1 从相册选择，2 删除图片。
 */
public class EditPictureDialog extends DialogFragment {
    private EditPictureListener listener;

    public static EditPictureDialog newInstance(EditPictureListener listener) {
        EditPictureDialog dialog = new EditPictureDialog();
        dialog.listener = listener;
        return dialog;
    }

    public static EditPictureDialog create(EditPictureListener listener) {
        return newInstance(listener);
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
        String[] items = {"拍照", "从相册选择", "删除图片"};
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            TextView item = (TextView) inflater.inflate(R.layout.item_bottom_menu_core, itemsLayout, false);
            item.setText(items[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    if (listener != null) {
                        listener.choosePic(index);
                    }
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

    /** 选择结果回调 */
    public interface EditPictureListener {
        /**
         * @param index 0 拍照，1 相册，2 删除
         */
        void choosePic(int index);
    }
}
