package net.torritra.utils.media.album;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.widget.DensityUtils;

/**
 * 相册列表：封面 + 相册名（张数）。
 */
public class AlbumListAdapter extends BaseAdapter {

    private final ArrayList<AlbumFolder> albums;
    private final Context context;

    public AlbumListAdapter(ArrayList<AlbumFolder> albums, Context context) {
        this.albums = albums == null ? new ArrayList<AlbumFolder>() : albums;
        this.context = context;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public AlbumFolder getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = DensityUtils.dpToPx(context, 6);
            layout.setPadding(pad, pad, pad, pad);
            layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            holder = new Holder();
            holder.cover = new PhotoGridItem(context);
            holder.cover.getCheckView().setVisibility(View.GONE);
            layout.addView(holder.cover, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.name = new TextView(context);
            holder.name.setSingleLine(true);
            holder.name.setTextColor(Color.DKGRAY);
            holder.name.setGravity(Gravity.CENTER);
            layout.addView(holder.name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setTag(holder);
            convertView = layout;
        } else {
            holder = (Holder) convertView.getTag();
        }
        AlbumFolder album = getItem(position);
        holder.name.setText(album.name + "(" + album.items.size() + ")");
        AlbumItem cover = album.getCover();
        ImageView image = holder.cover.getImageView();
        if (cover != null) {
            ImageLoaderHelper.displayImage(image, "file://" + cover.path);
        } else {
            image.setImageDrawable(null);
        }
        return convertView;
    }

    private static class Holder {
        PhotoGridItem cover;
        TextView name;
    }
}
