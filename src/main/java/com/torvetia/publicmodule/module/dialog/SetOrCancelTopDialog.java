/*
 * Shows a list of option strings, dismisses itself when a row is tapped, and reports that row's
 * position to an OnSelectListener. The listener and context are static and set by newInstance, so
 * the most recent call's listener receives every selection. Options are read when the view is
 * created, so setOptions must be called on the instance before then.
 */
package com.torvetia.publicmodule.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.adapter.OptionAdapter;

import net.torritra.wisdomtree.core.callback.OnSelectListener;
import net.torritra.wisdomtree.core.dialog.DialogFragment;

public class SetOrCancelTopDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private OptionAdapter adapter;
    private View rootView;
    private ListView listView;
    private String[] options;
    /**
     * The array is kept by reference. It is read only in bindViews, when the view is created.
     */
    public void setOptions(String[] op){
        options=op;
    }

    private static OnSelectListener listener;
    private static Context appContext;

    public static SetOrCancelTopDialog newInstance(Context context,OnSelectListener ls) {
        listener = ls;
        appContext=context;
        return new SetOrCancelTopDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.dialog_style);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(rootView==null){
            rootView=inflater.inflate(R.layout.dialog_set_or_cancel_top,container,false);

        }else {
            ViewGroup parent=(ViewGroup)rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
        }
        // This runs for a reused view as well, building a fresh adapter from the current options
        // each time.
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View view){
        listView= (ListView) view.findViewById(R.id.dialog_choose_list_base_layout);
        adapter =new OptionAdapter(appContext);
        adapter.setItems(options);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is the zero-based row index into options. With no listener, the tap only
        // dismisses the dialog.
        dismiss();
        if(listener!=null){
            listener.onSelect(position);
        }

    }

}
