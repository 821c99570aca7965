package net.torritra.wisdomtree.core.circle_common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.torritra.widget.DensityUtils;

/**
 * 下拉选择菜单的内容：竖排的选项，点击回调选项序号和文字
 */
public class PopuLayout extends LinearLayout {

    public interface OnSelectListener {
        void onSelect(int id, String text);
    }

    private OnSelectListener listener;

    public PopuLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        removeAllViews();
        if (items == null) {
            return;
        }
        int paddingH = DensityUtils.dip2px(getContext(), 20);
        int paddingV = DensityUtils.dip2px(getContext(), 10);
        for (int i = 0; i < items.size(); i++) {
            final int id = i;
            final String text = items.get(i);
            TextView item = new TextView(getContext());
            item.setText(text);
            item.setTextColor(0xff333333);
            item.setTextSize(14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(paddingH, paddingV, paddingH, paddingV);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelect(id, text);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
