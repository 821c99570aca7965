package net.torritra.utils.media.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.media.R;

/**
 * 选图网格：第 0 格是拍照，之后依次是相册里的图片（position - 1）。
 * 点右上角的勾选框回调 onPhotoSelect；点整格由页面自己的 OnItemClickListener 处理（预览）。
 * 与 parent.common.adapter.PhotoGridAdapter（发布页已选图片 + 加号）不是同一个适配器。
 */
public class PhotoGridAdapter extends BaseAdapter {

    public interface OnPhotoSelectListener {
        void onPhotoSelect(int position);
    }

    private final Context context;
    private final GridView gridView;
    private final OnPhotoSelectListener listener;
    private AlbumFolder album;

    public PhotoGridAdapter(Context context, AlbumFolder album, GridView gridView, OnPhotoSelectListener listener) {
        this.context = context;
        this.album = album;
        this.gridView = gridView;
        this.listener = listener;
    }

    public void setAlbum(AlbumFolder album) {
        this.album = album;
        notifyDataSetChanged();
    }

    public ArrayList<AlbumItem> getItems() {
        return album == null ? new ArrayList<AlbumItem>() : album.items;
    }

    public AlbumItem getPhotoItem(int position) {
        return getItems().get(position - 1);
    }

    @Override
    public int getCount() {
        return getItems().size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : getPhotoItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** 只重绘一格（勾选状态变化后） */
    public void updateItem(int position) {
        int first = gridView.getFirstVisiblePosition();
        View child = gridView.getChildAt(position - first);
        if (child != null) {
            getView(position, child, gridView);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoGridItem item;
        if (convertView instanceof PhotoGridItem) {
            item = (PhotoGridItem) convertView;
        } else {
            item = new PhotoGridItem(context);
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
        }
        ImageView check = item.getCheckView();
        if (position == 0) {
            item.getImageView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            item.getImageView().setImageResource(R.drawable.actionbar_camera_icon);
            item.getImageView().setTag(null);
            check.setVisibility(View.GONE);
            check.setOnClickListener(null);
        } else {
            AlbumItem photo = getPhotoItem(position);
            item.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            String uri = "file://" + photo.path;
            if (!uri.equals(item.getImageView().getTag())) {
                item.getImageView().setTag(uri);
                ImageLoaderHelper.displayImage(item.getImageView(), uri);
            }
            check.setVisibility(View.VISIBLE);
            check.setImageResource(photo.selected ? R.drawable.icon_choose_pic_selected
                    : R.drawable.icon_choose_pic_unselect);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPhotoSelect(position);
                    }
                }
            });
        }
        return item;
    }
}
