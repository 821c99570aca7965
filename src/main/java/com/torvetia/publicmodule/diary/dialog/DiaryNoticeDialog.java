/*
 * A notice dialog that closes when its keyword area is tapped. getInstance hands out one shared
 * static instance and records a context statically. The view is inflated once and reused on later
 * shows.
 */
package com.torvetia.publicmodule.diary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvetia.publicmodule.R;

import net.torritra.wisdomtree.core.dialog.DialogFragment;

public class DiaryNoticeDialog extends DialogFragment {
    private View rootView;
    private LinearLayout keywordLayout;
    private static Context appContext;
    private static DiaryNoticeDialog instance = new DiaryNoticeDialog();

    /**
     * Every call returns the same object and overwrites the stored context for it.
     */
    public static DiaryNoticeDialog getInstance(Context pareAppContext) {
        appContext = pareAppContext;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first creation. Later creations detach the cached view
        // from its previous parent so it can be attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_diary_notice, container, false);
            keywordLayout = (LinearLayout) rootView.findViewById(R.id.ll_keyword);

            keywordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(android.app.DialogFragment.STYLE_NO_TITLE, R.style.dimamount_4_dialog);
        // Cancelable, so the back key can close it as well as a tap on the keyword area.
        setCancelable(true);
        return super.onCreateDialog(savedInstanceState);
    }

}
