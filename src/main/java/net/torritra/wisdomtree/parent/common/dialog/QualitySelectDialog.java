/*
 * Offers three buttons and reports the choice to QualitySelectListener as an int: 0 for the hd
 * button, 1 for the original button and 2 for cancel. Every click dismisses first. The listener
 * sits in a static field set by newInstance, so every instance shares it and the latest
 * newInstance call decides who is notified.
 */
package net.torritra.wisdomtree.parent.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.dialog.DialogFragment;

public class QualitySelectDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;

    private Button hdButton;

    private Button originalButton;

    private Button cancelButton;

    /**
     * Static: each newInstance call replaces it for every instance, and dismissing does not clear
     * it.
     */
    private static QualitySelectListener listener;

    public static QualitySelectDialog newInstance(QualitySelectListener qualitySelectListener) {
        listener = qualitySelectListener;
        QualitySelectDialog dialog = new QualitySelectDialog();


        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 设置 Dialog 的样式
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A reused rootView is detached from its old parent first, and initViews runs only on the
        // first inflation.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_quality_select,
                    container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        hdButton = (Button)rootView.findViewById(R.id.hd_btn);
        originalButton = (Button)rootView.findViewById(R.id.original_btn);
        cancelButton = (Button)rootView.findViewById(R.id.cancel_btn);

        hdButton.setOnClickListener(this);
        originalButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Any non-null view dismisses the dialog, even one with an id not listed below.
        if(view != null ){
            dismiss();
            switch (view.getId()) {
                case R.id.hd_btn:
                    if(listener != null){
                        listener.onQualitySelected(0);
                    }
                    break;
                case R.id.original_btn:
                    if(listener != null){
                        listener.onQualitySelected(1);
                    }
                    break;
                case R.id.cancel_btn:
                    if(listener != null){
                        // The cancel button still reports through the listener, with code 2.
                        listener.onQualitySelected(2);
                    }
                    break;
            }
        }
    }


    /**
     * qualityType is 0 for hd, 1 for original and 2 for cancel.
     */
    public interface QualitySelectListener{
        public void onQualitySelected(int qualityType) ;
    }
}
