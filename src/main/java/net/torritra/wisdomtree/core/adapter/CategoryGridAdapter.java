package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.net.bean.CategoryBean;

/**
 * 宝宝听听的分类宫格：图标加名称。
 */
public class CategoryGridAdapter extends android.widget.BaseAdapter {
    private final Context context;
    private ArrayList<CategoryBean> list = new ArrayList<>();

    public CategoryGridAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<CategoryBean> getList() {
        return list;
    }

    public void setList(ArrayList<CategoryBean> list) {
        this.list = list == null ? new ArrayList<CategoryBean>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            cell.addView(name);
        }
        CategoryBean bean = list.get(position);
        ImageLoaderHelper.displayImage((ImageView) cell.getChildAt(0), bean.cat_img, ImageOptions.getInstance().getDefaultOptions());
        ((TextView) cell.getChildAt(1)).setText(bean.cat_name);
        return cell;
    }
}
