/*
 * Single-field text editor that returns its result to the calling activity. The title, starting
 * text and an int type come from the fragment arguments. The type picks a 10-character limit
 * (types 1 and 7) or a 30-character one, and a counter shows how many characters remain. Save
 * rejects a blank value for type 1 and any text with sensitive words. It closes with no result
 * when nothing changed; otherwise it returns the type and text through setResult.
 */
package com.torvetia.publicmodule.paradise.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;

import net.torritra.utils.SensitiveWordChecker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;

public class EditInfoByEditTextFrg extends BaseFrg {

    private EditText et_editInfo_content;
    private TextView tv_surplus;
    private String originalStr;
    /**
     * Kept equal to the LengthFilter set in initView, so the counter and the hard limit agree.
     */
    private int maxLength = 10;
    private int type;

    @Override
    public int contentView() {
        return R.layout.frg_editinfo_by_edittext;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        // With no arguments there is nothing to edit, so the host activity is closed.
        if (bundleParamsBean == null) {
            getActivity().finish();
            return;
        }
        String title = bundleParamsBean.getStrParam("title");
        originalStr = bundleParamsBean.getStrParam("content");
        // The type defaults to 1 when it is absent.
        type = bundleParamsBean.getIntParam("type", 1);
        String save = getString(R.string.save);
        initTitleBar(title, true, save);

        et_editInfo_content = (EditText) findViewById(R.id.et_str);
        tv_surplus = (TextView) findViewById(R.id.tv_surplus);
        if (type == 1 || type == 7) {
            et_editInfo_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            maxLength = 10;
        } else {
            et_editInfo_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            maxLength = 30;
        }

        if (!TextUtils.isEmpty(originalStr)) {
            et_editInfo_content.setText(originalStr);
            // For example, limit 10 and original "abc" gives 7 remaining. If the original is
            // longer than the limit, the value is negative and both the cursor and the counter are
            // left as they are.
            int subLength = maxLength - originalStr.length();
            if (subLength >= 0) {
                et_editInfo_content.setSelection(originalStr.length());
                tv_surplus.setText("" + subLength);
            }
        } else {
            tv_surplus.setText("" + maxLength);
        }

        et_editInfo_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 4 characters under a 30 limit shows 26. Negative values are
                // skipped, so the counter never shows below zero.
                int length = maxLength - s.length();
                if (length >= 0) {
                    tv_surplus.setText("" + length);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right_btn) {
            String needSave = et_editInfo_content.getText().toString();
            // The blank check applies only to type 1. Whitespace-only input counts as blank.
            if (type == 1 && (TextUtils.isEmpty(needSave) || needSave.trim().length() == 0)) {
                Toast.makeText(mContext, R.string.nick_name_null, Toast.LENGTH_SHORT).show();
                return;
            }
            // Unchanged text closes without setResult, so the caller gets the default
            // RESULT_CANCELED.
            if (TextUtils.equals(originalStr, needSave)) {
                getActivity().finish();
                return;
            }
            if (SensitiveWordChecker.getInstance().containsSensitiveWord(needSave)) {
                Toast.makeText(mContext, R.string.edit_sensitive_content,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The caller receives both type and content, so one result handler can tell which
            // field was edited.
            Intent data = new Intent();
            data.putExtra("type", type);
            data.putExtra("content", needSave);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
        super.onClick(v);
    }
}
