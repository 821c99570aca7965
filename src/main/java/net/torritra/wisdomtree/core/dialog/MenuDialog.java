package net.torritra.wisdomtree.core.dialog;

import android.app.DialogFragment;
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

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.LeaveReasonResult;

/**
 * 请假类型的选择菜单，类型列表由服务器返回后 setLeaveTypes 传入。
 */
public class MenuDialog extends DialogFragment {
    private Context context;
    private ArrayList<LeaveReasonResult.TypeBean> leaveTypes = new ArrayList<>();
    private LeaveTypeListener listener;

    public MenuDialog() {
    }

    public MenuDialog(Context context) {
        this.context = context;
    }

    public void setLeaveTypeListener(LeaveTypeListener listener) {
        this.listener = listener;
    }

    public void setLeaveTypes(ArrayList<LeaveReasonResult.TypeBean> leaveTypes) {
        this.leaveTypes = leaveTypes == null ? new ArrayList<LeaveReasonResult.TypeBean>() : leaveTypes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogStyleBottom);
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
        for (final LeaveReasonResult.TypeBean type : leaveTypes) {
            TextView item = (TextView) inflater.inflate(R.layout.item_bottom_menu_core, itemsLayout, false);
            item.setText(type.type);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    if (listener != null) {
                        listener.onLeaveTypeSelected(type);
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

    public interface LeaveTypeListener {
        void onLeaveTypeSelected(LeaveReasonResult.TypeBean leaveType);
    }
}
