/*
 * Entry field for a fixed-length numeric password, built from a full-size EditText that receives
 * the keystrokes and, added after it, a row of one TextView cell per digit separated by thin
 * lines. The EditText has zero text size and no cursor, so the row of cells is what shows the
 * input. On each text change a watcher moves the selection to the end, copies the characters into
 * the cells and passes the trimmed text to the listener. Styling comes from XML attributes, with
 * defaults of length 6, yellow separators, blue digits and 15dp text.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.R;

public class PayPwdEditText extends RelativeLayout {

    private Context context;
    private TextView[] pwdViews;// 用于显示输入密码
    private EditText editText;// 输入密码
    private OnTextFinishListener finishListener;// 输入完成回调
    private LinearLayout pwdContainer;
    /**
     * Sets both the input length limit and the number of cells cleared in updateDisplay; setup
     * assigns it before the EditText is built, because the filter reads it.
     */
    private int pwdLength = 6;// 支付密码长度

    public interface OnTextFinishListener {// 密码输入完成时回调
        void onTextFinish(String password);
    }

    public PayPwdEditText(Context context) {
        this(context, null);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PayPwdEditText);

        int bgRes = array.getResourceId(R.styleable.PayPwdEditText_payBgDrawable, 0);
        int mLength = array.getInt(R.styleable.PayPwdEditText_payPwdLength, 6);
        float mLine = array.getDimension(R.styleable.PayPwdEditText_paySplitLineWidth, 0);
        int payLineColor = array.getColor(R.styleable.PayPwdEditText_paySplitLineColor, Color.YELLOW);
        int payPwdColor = array.getColor(R.styleable.PayPwdEditText_payPwdColor, Color.BLUE);
        int payPwdSize = (int) array.getDimension(R.styleable.PayPwdEditText_payPwdSize, DensityUtils.dipToPx(context, 15));
        array.recycle();

        // The attribute values are only passed to setup; none of them are kept in fields apart
        // from the length.
        setup(bgRes, mLength, mLine, payLineColor, payPwdColor, payPwdSize);
    }

    /**
     * Each call adds a new EditText and a new cell row to this layout.
     */
    public void setup(int bgRes, int mLength, float mLine, int payLineColor, int payPwdColor, int payPwdSize) {
        this.pwdLength = mLength;
        // 外面的大布局
        this.initEditText(bgRes);
        // 里面的显示圆点的布局
        this.initPwdViews(bgRes, mLength, mLine, payLineColor, payPwdColor, payPwdSize);
    }

    // 初始化输入框
    private void initEditText(int bgRes) {
        editText = new EditText(context);
        editText.setBackgroundResource(bgRes);
        editText.setCursorVisible(false);
        // A size of zero keeps the typed characters invisible in the EditText itself.
        editText.setTextSize(0);

        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        // Caps the text at pwdLength characters, which equals the cell count, so updateDisplay
        // never indexes past pwdViews.
        InputFilter[] filters = {new InputFilter.LengthFilter(pwdLength)};
        editText.setFilters(filters);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Editable editable = editText.getText();
                // Forces the cursor to the end before each edit, so input is appended and deletion
                // works from the last digit.
                Selection.setSelection(editable, editable.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateDisplay(editable);
                if (null != finishListener) {
                    // Called after every change, including partial and empty input, not only when
                    // all digits are entered.
                    finishListener.onTextFinish(editable.toString().trim());
                }
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Added first, so the cell row added in initPwdViews is drawn above it.
        this.addView(editText, lp);
    }

    @SuppressWarnings("deprecation")
    public void initPwdViews(int bgRes, int mLength, float mLine, int payLineColor, int payPwdColor, int payPwdSize) {
        pwdContainer = new LinearLayout(context);
        pwdContainer.setBackgroundResource(bgRes);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pwdContainer.setLayoutParams(lp);
        pwdContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(pwdContainer);

        pwdViews = new TextView[mLength];

        // Zero width with weight 1 makes all cells share the row width equally.
        LinearLayout.LayoutParams vLp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        vLp.weight = 1;
        vLp.gravity = Gravity.CENTER;

        // One params object is reused for every separator, with the width taken from mLine through
        // dpToPx.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(dpToPx(context, mLine), LayoutParams.MATCH_PARENT);

        for (int i = 0; i < pwdViews.length; i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            pwdViews[i] = textView;
            pwdViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, payPwdSize);
            pwdViews[i].setTextColor(payPwdColor);
            pwdViews[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams tLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            tLp.weight = 1;
            layout.addView(textView, tLp);

            // A 1px underline with 12dp side margins sits under each digit.
            LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            flp.leftMargin = DensityUtils.dipToPx(context, 12);
            flp.rightMargin = DensityUtils.dipToPx(context, 12);
            View view = new View(context);
            view.setBackgroundColor(context.getResources().getColor(R.color.color_dddddd));
            layout.addView(view, flp);
            pwdContainer.addView(layout, vLp);

            // n cells get n - 1 separators; 6 cells give 5 lines.
            if (i < pwdViews.length - 1) {// 添加分割线（LinearLayout.LayoutParams 均分宽度）
                View lineView = new View(context);
                lineView.setBackgroundColor(payLineColor);
                pwdContainer.addView(lineView, lineParams);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void setShowPwd(boolean isShow) {
        int paySize = pwdViews.length;
        for (int i = 0; i < paySize; i++) {
            if (isShow) {
                pwdViews[i].setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                pwdViews[i].setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void setInputType(int inputType) {
        int paySize = pwdViews.length;
        for (int i = 0; i < paySize; i++) {
            pwdViews[i].setInputType(inputType);
        }
    }

    // 设置监听
    public void setOnTextFinishListener(OnTextFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    // 更新显示文本框
    public void updateDisplay(Editable str) {
        // For each index below the text length, the inner loop rewrites all cells from 0 to len -
        // 1, and cells from len up to pwdLength - 1 are cleared. With length 6 and text "123",
        // cells 0 to 2 show 1, 2 and 3, and cells 3 to 5 are empty.
        if (str.length() > 0) {
            int len = str.length();
            for (int i = 0; i < pwdLength; i++) {
                if (i < len) {
                    for (int j = 0; j < len; j++) {
                        char c = str.charAt(j);
                        pwdViews[j].setText(String.valueOf(c));
                    }
                } else {
                    pwdViews[i].setText("");
                }
            }
        } else {
            for (int i = 0; i < pwdLength; i++) {
                pwdViews[i].setText("");
            }
        }
    }

    public String getPwdText() {// 返回密码
        if (null != editText) {
            // The text is trimmed, matching the value given to the listener.
            return editText.getText().toString().trim();
        }
        return "";
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 1.5dp at density
        // 2 gives 3.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public void setFocus() {
        editText.requestFocus();
        // Requests focus and then opens the soft keyboard for the hidden EditText.
        editText.setFocusable(true);
        showKeyboard(editText);
    }

    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to show the keyboard even though it was not opened by
        // a direct user action.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

}
