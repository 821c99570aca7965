package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import net.torritra.wisdomtree.core.utils.EmoticonCodeUtils;

/**
 * 表情面板（ViewFlow）的适配器：每页一个表情网格，点击表情回调 (页, 页内序号)。
 */
public class EmoticonAdapter extends BaseAdapter {
    private static final int COLUMNS = 7;

    private Context context;
    private ExpressionSelectListener listener;

    public EmoticonAdapter(Context context) {
        this.context = context;
    }

    public void setExpressionSelectListener(ExpressionSelectListener listener) {
        this.listener = listener;
    }

    public void setOnExpressionSelectListener(ExpressionSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectListener(ExpressionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return EmoticonCodeUtils.getGroupCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        int padding = dp(8);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setVerticalSpacing(padding);
        gridView.setAdapter(new PageAdapter(position));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (listener != null) {
                    listener.onExpressionSelected(position, index);
                }
            }
        });
        return gridView;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 一页里的表情
     */
    private class PageAdapter extends BaseAdapter {
        private final int group;

        PageAdapter(int group) {
            this.group = group;
        }

        @Override
        public int getCount() {
            return EmoticonCodeUtils.getGroupSize(group);
        }

        @Override
        public Object getItem(int position) {
            return EmoticonCodeUtils.getCode(group, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(dp(32), dp(32)));
            imageView.setImageResource(EmoticonCodeUtils.getDrawableId(group, position));
            return imageView;
        }
    }

    /**
     * 选中表情：group 为页，index 为页内序号
     */
    public interface ExpressionSelectListener {
        default void onExpressionSelected(int group, int index) {
            onExpressionSelect(group, index);
        }

        default void onExpressionSelect(int group, int index) {
        }
    }
}
