package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.PageChangeListener;

/**
 * 发布页已选图片的格子：每张图右上角可删除（onDeletePic(序号)），未满上限时最后一格是“添加”（onAddPic）。
 */
public class PicGridAdapter2 extends android.widget.BaseAdapter {
    private static final int DEFAULT_MAX = 9;

    protected Context context;
    private final PageChangeListener listener;
    private final int maxCount;
    private List<String> picList = new ArrayList<>();

    public PicGridAdapter2(Context context, PageChangeListener listener) {
        this(context, listener, DEFAULT_MAX);
    }

    public PicGridAdapter2(Context context, PageChangeListener listener, int maxCount) {
        this.context = context;
        this.listener = listener;
        this.maxCount = maxCount;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> pics) {
        picList = pics == null ? new ArrayList<String>() : pics;
    }

    public void setPics(List<String> pics) {
        setPicList(pics);
    }

    public void setData(List<String> pics) {
        setPicList(pics);
    }

    private boolean showAddCell() {
        return picList.size() < maxCount;
    }

    @Override
    public int getCount() {
        return picList.size() + (showAddCell() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < picList.size() ? picList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_grid_image_core, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_image_core);
        View deleteView = convertView.findViewById(R.id.grid_delete_core);
        if (position < picList.size()) {
            String path = picList.get(position);
            String url = path.startsWith("http") || path.startsWith("file://") ? path : "file://" + path;
            ImageLoaderHelper.displayImage(imageView, url, ImageOptions.getInstance().getDefaultOptions());
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeletePic(position);
                    }
                }
            });
            imageView.setOnClickListener(null);
        } else {
            imageView.setImageResource(android.R.drawable.ic_input_add);
            deleteView.setVisibility(View.GONE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddPic();
                    }
                }
            });
        }
        return convertView;
    }
}
