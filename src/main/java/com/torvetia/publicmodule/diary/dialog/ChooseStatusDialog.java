/*
 * A picker for a child's stage, built from three fixed entries instead of server data. It follows
 * the same cached-view, single-choice and confirm pattern as the relation picker. OK hands the
 * chosen entry's name to a static listener or to the host activity, then closes the dialog; cancel
 * only closes it.
 */
package com.torvetia.publicmodule.diary.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.adapter.StatusAdapter;
import com.torvetia.publicmodule.module.bean.req.rep.StatusRep;

import java.util.ArrayList;

public class ChooseStatusDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private ListView listView;
    private StatusAdapter adapter;
    private TextView cancelButton;
    private TextView okButton;
    private static StatusSelectListener statusListener;
    private StatusRep selectedStatus;
    private static Context context;
    private static ChooseStatusDialog instance = new ChooseStatusDialog();

    public interface StatusSelectListener {
        void onStatusSelected(String status);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(android.app.DialogFragment.STYLE_NO_TITLE, R.style.up_dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached view and detaches it from its old parent first, because a view with a
        // parent cannot be added to another container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_choose_status, null);
            listView = (ListView) rootView.findViewById(R.id.lv_dialog);
            adapter = new StatusAdapter(getActivity());
            listView.setAdapter(adapter);
            // The list is built once per cached view, in a fixed order of three entries. Each row
            // gets its own StatusRep object, so the selection loop can tell them apart.
            ArrayList<StatusRep> statusList = new ArrayList<>();
            StatusRep statusRep = new StatusRep();
            statusRep.name = "怀孕中";
            statusList.add(statusRep);
            statusRep = new StatusRep();
            statusRep.name = "未上幼儿园";
            statusList.add(statusRep);
            statusRep = new StatusRep();
            statusRep.name = "上园中";
            statusList.add(statusRep);
            adapter.setData(statusList);
            cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
            okButton = (TextView) rootView.findViewById(R.id.tv_ok);

            cancelButton.setOnClickListener(this);
            okButton.setOnClickListener(this);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Flags the tapped entry and clears every other one, so at most one row shows
                    // as selected after the redraw.
                    selectedStatus = adapter.getItem(position);

                    for(StatusRep statusRep: adapter.getData()) {
                        if(selectedStatus.equals(statusRep)) {
                            statusRep.isSelect = true;
                        } else {
                            statusRep.isSelect = false;
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            });
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_cancel) {
            dismiss();
        } else if (vId == R.id.tv_ok) {
            // A static listener takes precedence; otherwise the host activity is used when it
            // implements StatusSelectListener.
            StatusSelectListener listener = statusListener != null ? statusListener
                    : (getActivity() instanceof StatusSelectListener ? (StatusSelectListener) getActivity() : null);
            // Only the name is reported. With nothing selected no callback happens, and the dialog
            // still closes.
            if (selectedStatus != null && listener != null) {
                listener.onStatusSelected(selectedStatus.name);
            }
            dismiss();
        }
    }

}
