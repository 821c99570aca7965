package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.RecipesResult;

/**
 * 分享食谱页的每餐食谱：日期和内容。
 */
public class RecipesAdapter extends BaseListAdapter<RecipesResult> {

    public RecipesAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecipesResult recipe = getItem(position);
        return ListRow.of(context, convertView).title(recipe.content).subtitle(recipe.cookbook_date).view;
    }
}
