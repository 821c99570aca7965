package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 手机号中间几位的格子输入框：与支付密码框相同，只是输完回调的是号码。
 */
public class PhoneEditText extends PayPwdEditText {

    public PhoneEditText(Context context) {
        super(context);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTextFinishListener(final OnTextFinishListener listener) {
        super.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onTextFinish(String text) {
                if (listener != null) {
                    listener.onPhoneInputFinish(text);
                }
            }
        });
    }

    public interface OnTextFinishListener {
        void onPhoneInputFinish(String mobile);
    }
}
