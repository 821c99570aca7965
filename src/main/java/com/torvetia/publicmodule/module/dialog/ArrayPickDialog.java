/*
 * Lets the user pick one element of a list on a scrolling picker and returns its position and
 * value on confirm. newInstance puts the list and the starting position in the arguments and keeps
 * the listener in a field. bindViews runs once, when the root view is first inflated; it clamps
 * the position, fills the picker and records the initial selection. The picker's onSelected keeps
 * selectedPosition and selectedItem current, and the OK button hands their latest values to the
 * listener.
 */
package com.torvetia.publicmodule.module.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.widget.uipickerview.ScrollerNumberPicker;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.dialog.DialogFragment;

public class ArrayPickDialog<T> extends DialogFragment implements View.OnClickListener,ScrollerNumberPicker.OnSelectListener{
    private ItemSelectListener<T> listener;
    private ArrayList<T> items = new ArrayList<T>();
    /**
     * The list goes in as a Serializable under "value" and bindViews reads it back with an
     * unchecked cast; the method returns the raw type.
     */
    public static <T>  ArrayPickDialog newInstance(ArrayList<T> list,int position,ItemSelectListener<T> listener){
        ArrayPickDialog dialog  = new ArrayPickDialog();
        Bundle b = new Bundle();
        b.putSerializable("value", list);
        b.putInt("position", position);
        dialog.listener = listener;
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView != null){
            ViewGroup group = (ViewGroup) rootView.getParent();
            if (group != null) {
                group.removeView(rootView);
            }
        }else{
            rootView = inflater.inflate(R.layout.dialog_array_picker, container, false);
            // Bound only on first inflation; a reused rootView keeps its earlier picker state and
            // selection.
            bindViews(rootView);
        }

        return rootView;
    }

    private View rootView;
    private Button okButton;
    private Button cancelButton;
    private ScrollerNumberPicker picker;
    private int selectedPosition;
    private T selectedItem;

    private void bindViews(View view){
        Bundle bundle = getArguments();
        if(bundle == null) return;
        items = (ArrayList<T>)bundle.getSerializable("value");
        // With a null or empty list the rest of the binding is skipped: no button handlers, no
        // picker data.
        if(ListUtils.size(items) == 0)
            return;
        selectedPosition = bundle.getInt("position",0);
        // Only positions past the end are reset: for a list of 3, position 5 becomes 0 while 2
        // stays 2.
        if(selectedPosition > ListUtils.size(items)-1){
            selectedPosition = 0;
        }
        // Seeded here so that OK without any scrolling reports the starting element.
        selectedItem =  items.get(selectedPosition);
        okButton = (Button) view.findViewById(R.id.dialog_yes_or_no_ok);
        cancelButton = (Button) view.findViewById(R.id.dialog_yes_or_no_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        picker = (ScrollerNumberPicker)view.findViewById(R.id.picker);
        picker.setData(items);
        // The picker starts on the clamped position, which matches selectedItem.
        picker.setDefault(selectedPosition);
        picker.setOnSelectListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first; the cancel branch does nothing more.
        dismiss();
        int id = v.getId();
        if (id == R.id.dialog_yes_or_no_ok) {
            if(listener!=null)
                listener.onItemSelected(selectedPosition, selectedItem);
        } else if (id == R.id.dialog_yes_or_no_cancel) {

        }
    }

    @Override
    public void onSelected(int id, String text) {
        // The picker's id is used directly as a list index, so it has to follow the order given to
        // setData.
        selectedPosition = id;
        selectedItem = items.get(id);
    }

    @Override
    public void onSelecting(int id, String text) {

    }

    public interface ItemSelectListener<T>{
        void onItemSelected(int position , T e);
    }

}
