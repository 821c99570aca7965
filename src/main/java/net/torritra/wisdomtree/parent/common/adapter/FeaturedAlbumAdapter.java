/*
 * Shows learning albums as rows of a cover image and a name, taking its data from a list handed in
 * through setAlbums. Padding alternates by index parity. The cover view remembers its last URL in
 * its tag, so rebinding the same album skips another image load.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.net.bean.SmartAlbumResult;

/**
 * 学习专辑列表
 */
public class FeaturedAlbumAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SmartAlbumResult.SmartAlbumData.SmartAlbumInfo.AlbumData> albums = null;

    public FeaturedAlbumAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference and does not notify, so the caller must call notifyDataSetChanged
     * for the list to refresh.
     */
    public void setAlbums(ArrayList<SmartAlbumResult.SmartAlbumData.SmartAlbumInfo.AlbumData> albums) {
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return ListUtils.size(albums);
    }

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    /**
     * Uses ArrayList.get, so the position must lie below getCount.
     */
    public SmartAlbumResult.SmartAlbumData.SmartAlbumInfo.AlbumData getAlbum(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FeaturedAlbumViewHolder holder;
        if (view == null) {
            holder = new FeaturedAlbumViewHolder();
            view = View.inflate(context, R.layout.item_featured_album, null);
            holder.coverView = view.findViewById(R.id.iv_cartoon_picture);
            holder.nameText = view.findViewById(R.id.tv_cartoon_name);
            holder.dividerView = view.findViewById(R.id.v_cartoon_line);
            holder.rootLayout = view.findViewById(R.id.ll_root_layout);
            view.setTag(holder);
        } else {
            holder = (FeaturedAlbumViewHolder) view.getTag();
        }
        SmartAlbumResult.SmartAlbumData.SmartAlbumInfo.AlbumData albumData = albums.get(i);

        // Even indices pad 10 on the right and odd ones pad 10 on the left. For example, i=2 gets
        // right padding and i=3 gets left padding.
        if (i == 0 || i % 2 != 1) {
            holder.rootLayout.setPadding(0, 0, 10, 0);
        } else {
            holder.rootLayout.setPadding(10, 0, 0, 0);
        }

        // The tag holds the last URL loaded into this view. A new view with a null tag always
        // loads, and a recycled view loads only when the URL differs.
        Object imageTag = holder.coverView.getTag();
        if (imageTag == null || !TextUtils.equals((String) imageTag, albumData.resourceCoverUrl)) {
            ImageLoaderHelper.displayImage(holder.coverView, albumData.resourceCoverUrl, ImageOptions.getInstance().getOptionsWithImage(R.drawable.learning_default_img));
            holder.coverView.setTag(albumData.resourceCoverUrl);
        }
        holder.nameText.setText(TextUtils.equals(albumData.resourceName, "") ? "" : albumData.resourceName);

        return view;
    }

    class FeaturedAlbumViewHolder {
        private ImageView coverView;
        private TextView nameText;
        private View dividerView;
        private LinearLayout rootLayout;
    }

}
