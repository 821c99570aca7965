/*
 * Backs a photo picker grid of thumbnails with delete markers, followed by one add-photo cell
 * while fewer than maxCount photos are held. Remote URLs and local file paths are loaded through
 * different calls. Tapping a thumbnail opens PhotoBrowserAct with every photo converted by
 * collectPictures. Taps on the add cell go to the PageChangeListener's onAddPic, and delete taps
 * go to its onDeletePic. The list returned by getPhotos is what the listener works against.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.album.AlbumItem;
import net.torritra.utils.media.album.PhotoGridItem;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.wisdomtree.core.act.PhotoBrowserAct;
import net.torritra.wisdomtree.core.callback.PageChangeListener;

public class PhotoGridAdapter extends BaseAdapter {
    // 最大照片张数
    private int maxCount = 99;
    private Context context;
    private PageChangeListener listener;
    /**
     * Null until the first addPhotos call; getCount then reports a single add cell.
     */
    private ArrayList<AlbumItem> photos; // 照片列表（包括Url）

    public PhotoGridAdapter(Context context, PageChangeListener listener, int maxCount) {
        this.context = context;
        this.listener = listener;
        this.maxCount = maxCount;
    }

    /**
     * New photos are inserted at the front, ahead of those already present. For example, [A, B]
     * plus [C] gives [C, A, B].
     */
    public void addPhotos(ArrayList<AlbumItem> mPhotos) {
        if (photos == null) {
            photos = new ArrayList<AlbumItem>();
        }
        photos.addAll(0, mPhotos);
    }

    public ArrayList<AlbumItem> getPhotos() {
        return photos;
    }

    @Override
    public int getCount() {
        // With no photos the grid has one cell, the add button. At or above maxCount it has
        // exactly maxCount cells and no add cell. Otherwise it has the photo count plus one. For
        // example, with maxCount 9, four photos give 5 cells and nine photos give 9.
        if (ListUtils.size(photos) < 1) { // 数量不够，有加号
            return 1;
        }

        if (ListUtils.size(photos) >= maxCount) { // 数量已满，没有加号
            return maxCount;
        }

        return ListUtils.size(photos) + 1;
    }

    @Override
    public Object getItem(int i) {
        return getPhoto(i);
    }

    public AlbumItem getPhoto(int i) { // 取具体的照片
        // Only valid for positions below the photo count; the trailing add cell has no AlbumItem
        // behind it.
        return photos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        // A fresh PhotoGridItem is built on every call and the offered recycled view is ignored,
        // so no state carries over between cells.
        final PhotoGridItem item = new PhotoGridItem(context);
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

        // Positions below the photo count are thumbnails; the one extra position that getCount may
        // add is the add cell.
        if (position < ListUtils.size(photos)) {// 有照片
            item.getCheckView().setImageResource(R.drawable.icon_dynamic_publish_delete);
            // The position is stored on the view's tag and read back in the click handler instead
            // of using the captured parameter.
            item.getImageView().setTag(position);
            item.getImageView().setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int mPosition = (Integer) view.getTag();
                    ArrayList<PictureBean> pics = new ArrayList<PictureBean>();
                    // The browser receives the whole converted list, with the tapped index passed
                    // as the mPosition extra.
                    collectPictures(pics);
                    if (ListUtils.size(pics) > 0) {
                        Intent intent = new Intent(context, PhotoBrowserAct.class);
                        intent.putExtra("pic_list", pics);
                        intent.putExtra("show_action", false);
                        intent.putExtra("mPosition", mPosition);
                        context.startActivity(intent);
                    }
                }
            });

            String url = photos.get(position).path;
            // 网络
            if (url.startsWith("http://") || url.startsWith("https://")) {
                ImageLoaderHelper.displayImage(item.getImageView(), url, ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(
                        R.drawable.icon_punch_card_default_avatar, new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()));
            } else { // 本地
                // The default drawable is set when loading starts and replaced by a drawable built
                // from the loaded bitmap on completion. A failure leaves the default in place.
                ImageLoaderHelper.loadImage(item.getImageView(), url, new com.nostra13.universalimageloader.core.assist.ImageSize(200, 200), R.drawable.circle_pic_def, new ImageLoaderHelper.ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                        item.getImageView().setImageResource(R.drawable.circle_pic_def);
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, com.nostra13.universalimageloader.core.assist.FailReason arg2) {
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                        item.getImageView().setImageDrawable(
                                new com.nostra13.universalimageloader.b.c.d.a_2(bitmap, 6, 0, ImageView.ScaleType.CENTER_CROP));
                    }

                    @Override
                    public void onLoadingProgress(String arg0, View arg1, int arg2, int arg3) {
                    }

                });
            }

            item.getCheckView().setTag(position);
            item.getCheckView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    if (listener != null) {
                        // The delete button reports its position through onDeletePic, so
                        // removing the photo is left to the listener.
                        listener.onDeletePic(position);
                    }
                }
            });
        } else { // 添加照片按钮
            // Hides the add image once the photo count has reached maxCount; the delete marker is
            // always hidden on this cell.
            if (ListUtils.size(photos) >= maxCount) {
                item.getImageView().setVisibility(View.GONE);
            } else {
                item.getImageView().setVisibility(View.VISIBLE);
            }
            item.getCheckView().setVisibility(View.GONE);
            item.getImageView().setImageResource(R.drawable.bg_dynamic_publish_addphoto);
            item.getImageView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddPic();
                    }
                }
            });
        }

        return item;
    }

    /**
     * 收集所有的图片，把结果放入pictures列表。
     * 
     * @param pictures
     *            被收集后输出的收集结果
     */
    public int collectPictures(ArrayList<PictureBean> pictures) {
        int count = ListUtils.size(getPhotos());
        if (count == 0) {
            return -1;
        }

        PictureBean bean = null;
        for (int i = 0; i < count; i++) {
            bean = new PictureBean();
            if (photos.get(i).path.startsWith("http://") || photos.get(i).path.startsWith("https://")) {
                bean.original_pic = photos.get(i).path;
            } else {
                bean.original_pic = "file://" + photos.get(i).path;
            }
            pictures.add(bean);
        }
        return -1;
    }
}
