/*
 * Wraps a CityPicker in a cancelable dialog and reports the chosen province, city and display text
 * on OK. The starting choice comes from a string under "ids" whose first two parts, split on "、",
 * go to setDefault. The picker's selection is then copied into fields, and each selected callback
 * updates them again. The listener and cityText are static, so every instance shares them and they
 * outlive the dialog that set them.
 */
package com.torvetia.publicmodule.module.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.widget.uipickerview.CityPicker;

import net.torritra.wisdomtree.core.dialog.DialogFragment;

public class CityPickerDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Static, so a later newInstance call replaces the listener for any dialog still open.
     */
    private static CitySelectListener listener;
    public static final CityPickerDialog newInstance(String s ,CitySelectListener listener2){
        CityPickerDialog dialog  = new CityPickerDialog();
        CityPickerDialog.listener = listener2;
        Bundle b = new Bundle();
        b.putString("ids", s);
        // Repeats the assignment above; both write the same static field.
        listener = listener2;
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        setCancelable(true);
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
            rootView = inflater.inflate(R.layout.dialog_city_picker, container, false);
            // Bound only on first inflation; later onCreateView calls reuse the view with its
            // current selection.
            bindViews(rootView);
        }
        return rootView;
    }

    private View rootView;
    private Button okButton;
    private Button cancelButton;
    private CityPicker picker;

    public  String province = "";
    public  String city = "";
    /**
     * Static, unlike province and city, so the last dialog to bind or select sets it for all
     * instances.
     */
    public  static String cityText = "";
    public  String ids;
    private void bindViews(View view){
        Bundle bundle = getArguments();
        if(bundle == null) return;
        okButton = (Button) view.findViewById(R.id.dialog_yes_or_no_ok);
        cancelButton = (Button) view.findViewById(R.id.dialog_yes_or_no_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        picker = (CityPicker)view.findViewById(R.id.citypicker);
        ids = bundle.getString("ids");
        // A null or empty string skips the defaulting, and the picker keeps its own initial
        // selection.
        if(!TextUtils.isEmpty(ids)){
            try {
                // "A、B" gives tmp {"A","B"}; a string without the separator gives one part, tmp[1]
                // throws, and the catch leaves the picker on its own selection.
                String[] tmp = ids.split("、");
                picker.setDefault(tmp[0], tmp[1]);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Read after setDefault so that OK without scrolling reports the defaulted place.
        province = picker.selectedProvince;
        city = picker.selectedCity;
        cityText = picker.getCity_string();
        picker.setOnSelectingListener(new CityPicker.CitySelectingListener() {
            @Override
            public void onSelected(boolean selected, String province, String city) {
                if(selected) {
                    CityPickerDialog.this.province = province;
                    CityPickerDialog.this.city = city;
                    cityText = picker.getCity_string();
                    // ids is refreshed from the picker here but is not passed to the listener in
                    // onClick.
                    ids = picker.getSelectedIndexes();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Either button dismisses before any callback; cancel adds nothing.
        dismiss();
        int id = v.getId();
        if (id == R.id.dialog_yes_or_no_ok) {
            if(listener!=null)
                listener.onCitySelected(province, city, cityText);
        } else if (id == R.id.dialog_yes_or_no_cancel) {
        }
    }

    public interface CitySelectListener{
        void onCitySelected(String pro , String city , String cityText2);
    }

}
