package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 验证码输入框：限定位数，输满位数时回调。
 */
public class PinEntryEditText extends EditText {
    private static final int DEFAULT_PIN_LENGTH = 6;

    private int pinLength = DEFAULT_PIN_LENGTH;
    private PinEnteredListener listener;

    public PinEntryEditText(Context context) {
        this(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            pinLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength",
                    DEFAULT_PIN_LENGTH);
        }
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinLength)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null && s.length() == pinLength) {
                    listener.onPinEntered(s);
                }
            }
        });
    }

    public void setOnPinEnteredListener(PinEnteredListener listener) {
        this.listener = listener;
    }

    public interface PinEnteredListener {
        void onPinEntered(CharSequence str);
    }
}
