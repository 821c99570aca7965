/*
 * An EditText that runs its whole text through SensitiveTextChecker after every edit. When the
 * filter changes the text, the text is replaced and the cursor is moved back by the number of
 * characters removed.
 */
package com.torvetia.publicmodule.module.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import net.torritra.utils.SensitiveTextChecker;

public class MEditText extends EditText {

    public MEditText(Context context) {
        super(context);
        addSensitiveTextFilter(context);
    }

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addSensitiveTextFilter(context);
    }

    public MEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addSensitiveTextFilter(context);
    }

    public void addSensitiveTextFilter(Context context) {
        addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                try {
                    int cursor = getSelectionStart();
                    String old = getText().toString();
                    String content = SensitiveTextChecker.getInstance().filter(old);
                    if (!old.equals(content)) {
                        // For example, with 10 characters, the cursor at 10 and filtered text of 7
                        // characters, the cursor moves to 7.
                        cursor -= (old.length() - content.length());
                        setText(content);
                    }
                    // Only the upper bound is clamped. Any exception from the filter, setText or
                    // setSelection is swallowed, leaving the text as the user typed it.
                    cursor = cursor > length() ? length() : cursor;
                    setSelection(cursor);
                } catch (Exception e) {}
            }
        });
    }
}
