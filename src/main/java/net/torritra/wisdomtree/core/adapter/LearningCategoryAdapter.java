package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.CategoryBean;

/**
 * 学习分类列表：图标、分类名和描述。
 */
public class LearningCategoryAdapter extends BaseListAdapter<CategoryBean> {

    public LearningCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryBean bean = getItem(position);
        return ListRow.of(context, convertView).image(bean.cat_img).title(bean.cat_name).subtitle(bean.cat_desc).view;
    }
}
