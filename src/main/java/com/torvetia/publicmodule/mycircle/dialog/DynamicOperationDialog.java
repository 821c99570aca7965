/*
 * Shows a full-width dialog listing operation labels and reports the tapped label to a listener,
 * then dismisses itself. Callers supply the labels and listener through the constructor or the
 * setters before showing the dialog. onCreateView builds the list with an inner adapter that reads
 * the shared operations list, and onStart stretches the window to the display width. When the
 * no-argument constructor was used, the context comes from the hosting activity.
 */
package com.torvetia.publicmodule.mycircle.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;

public class DynamicOperationDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private OperationAdapter adapter;
    private View rootView;
    private Context context;
    private ArrayList<String> operations;
    private OnOperationSelectedListener listener;

    public void setOperations(ArrayList<String> operations) {
        this.operations = operations;
    }

    public void setListener(OnOperationSelectedListener listener) {
        this.listener = listener;
    }

    public DynamicOperationDialog()
    {
    }

    public DynamicOperationDialog(Context context)
    {
        this.context = context;
    }

    public DynamicOperationDialog(Context context, ArrayList<String> operations, OnOperationSelectedListener listener)
    {
        this.context = context;
        this.operations = operations;
        this.listener = listener;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-argument constructor leaves context null, so the activity fills it in here;
        // onStart and getView both depend on it.
        if (context == null) {
            context = getActivity();
        }
        rootView = inflater.inflate(R.layout.dynamic_dperation_dialog, container, false);
        listView = (ListView) rootView.findViewById(R.id.lv_list);
        listView.setOnItemClickListener(this);
        adapter = new OperationAdapter();
        listView.setAdapter(adapter);
        return rootView;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before super builds the dialog, because the platform dialog reads the
        // theme set by setStyle when it is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dimamount_4_dialog);
        setCancelable(true);
        return super.onCreateDialog(savedInstanceState);
    }

    public void onStart() {
        super.onStart();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The width is the full display width, while the height keeps the window's current layout
        // height.
        int width = display.getWidth();
        getDialog().getWindow().setLayout(width,
                getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(listener != null)
        {
            // position indexes operations directly, because the adapter shows exactly that list in
            // the same order.
            listener.onOperationSelected(operations.get(position));
        }
        // Dismisses even when no listener is set; the state-loss variant avoids an exception if
        // the activity state was already saved.
        dismissAllowingStateLoss();
    }

    class OperationAdapter extends BaseAdapter
    {

        public OperationAdapter()
        {
        }

        @Override
        public int getCount() {
            return ListUtils.getSize(operations);
        }

        public String getOperation(int index)
        {
            return operations.get(index);
        }

        @Override
        public Object getItem(int position) {
            return getOperation(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew rather than reusing convertView.
            View v = View.inflate(context, R.layout.item_authority_operation,null);
            TextView tvOperationName = (TextView) v.findViewById(R.id.tv_authority_name);
            tvOperationName.setText(operations.get(position));
            return v;
        }
    }

    public interface OnOperationSelectedListener {
        void onOperationSelected(String strOperation);
    }
}
