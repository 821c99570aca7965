package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.CategoryBeanOld;

/**
 * 分类弹框里的分类列表。
 */
public class CategoryAdapter extends BaseListAdapter<CategoryBeanOld> {

    public CategoryAdapter(Context context) {
        super(context);
    }

    public CategoryBeanOld getCategory(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return ListRow.of(context, convertView).title(getItem(position).name).view;
    }
}
