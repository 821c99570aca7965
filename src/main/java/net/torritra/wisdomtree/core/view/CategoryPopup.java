/*
 * Shows a category list in a popup window and reports the tapped category. The content is the view
 * passed to the constructor, and its list with id lv_category gets a CategoryAdapter. Tapping a
 * row hands that row's category bean to the selection listener, if one is set, and then closes the
 * popup. The popup also works as a click listener that only closes it.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.CategoryAdapter;
import net.torritra.wisdomtree.net.bean.CategoryBeanOld;

public class CategoryPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private OnCategorySelectListener listener = null;
    private ListView listView;
    private CategoryAdapter adapter;
    private View anchorView;

    public CategoryPopup(Context context, View anchorView) {
        // The second argument becomes the popup's content rather than a position anchor, so it
        // must already contain the list that initList looks up.
        super(anchorView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.anchorView = anchorView;
        initList();
    }

    private void initList() {
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable()); // 点击空白部分消失

        listView = (ListView) anchorView.findViewById(R.id.lv_category);
        adapter = new CategoryAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {

                    listener.onCategorySelected(((CategoryAdapter) parent
                            .getAdapter()).getCategory(position));
                }
                CategoryPopup.this.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public interface OnCategorySelectListener {
        public void onCategorySelected(CategoryBeanOld bean);
    }
}
