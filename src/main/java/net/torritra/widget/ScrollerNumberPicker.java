package net.torritra.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import net.torritra.widget.wheel.WheelView;
import net.torritra.widget.wheel.adapter.ListWheelAdapter;

/**
 * 文字滚轮（请假日期/上下午选择）：setData 设置条目，setDefault 设置初始项，getSelectedText 取当前项文字。
 */
public class ScrollerNumberPicker extends WheelView {

    private ArrayList<String> data = new ArrayList<String>();

    public ScrollerNumberPicker(Context context) {
        super(context);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<String> list) {
        data = list == null ? new ArrayList<String>() : list;
        setViewAdapter(new ListWheelAdapter<String>(getContext(), data));
    }

    public void setDefault(int index) {
        setCurrentItem(index);
    }

    public String getSelectedText() {
        int index = getCurrentItem();
        return index >= 0 && index < data.size() ? data.get(index) : "";
    }
}
