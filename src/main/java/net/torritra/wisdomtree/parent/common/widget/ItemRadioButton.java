/*
 * Draws a price row with a radio button and a discount line, all inflated from item_rb.
 * setPriceText shows the unit joined to the value but stores only the value, so after
 * setPriceText("$", "9.9") the row reads "$9.9" while getPriceText returns "9.9".
 */
package net.torritra.wisdomtree.parent.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

public class ItemRadioButton extends RelativeLayout {
    private TextView tv_price;
    private RadioButton rb_price;
    /**
     * Returned as "0.0" until setPriceText is first called.
     */
    private String priceValue = "0.0";
    private View v_discount_line;

    public ItemRadioButton(Context context) {
        super(context);
        initViews();
    }

    public ItemRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ItemRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View v = View.inflate(getContext(), R.layout.item_rb, null);
        tv_price = (TextView) v.findViewById(R.id.tv_price);
        rb_price = (RadioButton) v.findViewById(R.id.rb_price);
        v_discount_line = v.findViewById(R.id.v_discount_line);
        v_discount_line.setLayerType(LAYER_TYPE_SOFTWARE, null);
        addView(v);
    }

    public void setPriceText(String unit, String str) {
        tv_price.setText(unit + str);
        priceValue = str;
    }

    public String getPriceText() {
        return priceValue;
    }

    public void setChecked(boolean checked) {
        rb_price.setChecked(checked);
    }

    /**
     * INVISIBLE keeps the line's space in the layout, unlike GONE.
     */
    public void setViewInvisible() {
        v_discount_line.setVisibility(INVISIBLE);
    }

    public void setViewVisible() {
        v_discount_line.setVisibility(VISIBLE);
    }
}
