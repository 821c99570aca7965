/*
 * Feeds a grid with at most three picture thumbnails from a string array. When there are more than
 * three pictures, the third cell overlays a count of the rest. setPictures swaps the array and
 * redraws, and getView reuses cell views through PictureViewHolder.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.R;

public class TimelineImageAdapter extends BaseAdapter {
    public Context context;
    /**
     * Must not be null once set, because getCount reads its length without a check.
     */
    private String[] pictures = new String[0];

    public TimelineImageAdapter(Context context, String[] pictures) {
        super();
        this.context = context;
        this.pictures = pictures;
    }

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Caps the cell count at three, so 7 pictures give 3 cells.
        return pictures.length <= 3 ? pictures.length : 3;
    }

    @Override
    public Object getItem(int position) {
        return pictures[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PictureViewHolder holder;
        if (convertView == null) {
            holder = new PictureViewHolder();
            convertView = View.inflate(context, R.layout.item_timeline_gv, null);

            holder.countTip = (TextView) convertView.findViewById(R.id.sum_picture_tip);

            holder.thumb = (ImageView) convertView.findViewById(R.id.iv_record);

            convertView.setTag(holder);
        } else {
            holder = (PictureViewHolder) convertView.getTag();
        }
        if (pictures != null && pictures.length > 0) {
            String picture = pictures[position];
            // The tip is hidden first because a reused cell may have shown it for an earlier
            // array.
            holder.countTip.setVisibility(View.GONE);
            ImageLoaderHelper.displayImage(holder.thumb, picture, ImageOptions.getInstance().getOptionsWithImage(R.drawable.circle_bg_default_1_1));

            // The third cell shows how many pictures are not displayed
            if (position == 2 && pictures.length > 3) {
                holder.countTip.setVisibility(View.VISIBLE);
                // With 7 pictures, the third cell reads "+ 4".
                holder.countTip.setText("+ " + (pictures.length - 3));
            }
        }
        return convertView;
    }

    private class PictureViewHolder {
        ImageView thumb;
        TextView countTip;
    }
}
