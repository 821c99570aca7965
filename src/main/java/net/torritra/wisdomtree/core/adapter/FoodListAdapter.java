package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.bean.RecipeBean;

/**
 * 选菜品：推荐菜品列表，点一下加入 / 移出已选（已选列表与页面共用），搜索时高亮关键字。
 */
public class FoodListAdapter extends android.widget.BaseAdapter {
    private final Context context;
    private List<RecipeBean.Dish> dishes = new ArrayList<>();
    private List<RecipeBean.Dish> selected = new ArrayList<>();
    private String keyword;
    private FoodItemListener listener;

    public FoodListAdapter(Context context) {
        this.context = context;
    }

    public void setFoodItemListener(FoodItemListener listener) {
        this.listener = listener;
    }

    /**
     * @param selected 已选菜品，点选时直接修改这个列表
     */
    public void setDishes(List<RecipeBean.Dish> dishes, List<RecipeBean.Dish> selected) {
        this.dishes = dishes == null ? new ArrayList<RecipeBean.Dish>() : dishes;
        if (selected != null) {
            this.selected = selected;
        }
        this.keyword = null;
        notifyDataSetChanged();
    }

    /**
     * 显示搜索结果，keyword 为空时不高亮
     */
    public void setSearchResult(List<RecipeBean.Dish> dishes, String keyword) {
        this.dishes = dishes == null ? new ArrayList<RecipeBean.Dish>() : dishes;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dishes.size();
    }

    @Override
    public Object getItem(int position) {
        return dishes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isSelected(RecipeBean.Dish dish) {
        for (RecipeBean.Dish d : selected) {
            if (TextUtils.equals(d.name, dish.name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecipeBean.Dish dish = dishes.get(position);
        ListRow row = ListRow.of(context, convertView);
        CharSequence name = dish.name;
        if (!TextUtils.isEmpty(keyword) && dish.name != null && dish.name.contains(keyword)) {
            SpannableString span = new SpannableString(dish.name);
            int start = dish.name.indexOf(keyword);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#28d19d")), start, start + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            name = span;
        }
        row.checked(isSelected(dish)).title(name).extra(dish.quantity);
        row.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelected(dish)) {
                    for (int i = selected.size() - 1; i >= 0; i--) {
                        if (TextUtils.equals(selected.get(i).name, dish.name)) {
                            selected.remove(i);
                        }
                    }
                } else {
                    selected.add(dish);
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onDishSelected();
                }
            }
        });
        return row.view;
    }

    public interface FoodItemListener {
        void onDishSelected();
    }
}
