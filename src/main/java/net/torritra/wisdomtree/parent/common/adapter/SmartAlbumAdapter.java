/*
 * Shows a list of album categories. Each row has a category icon, a category name and an embedded
 * grid of that category's albums. Each row view gets its own FeaturedAlbumAdapter, created the
 * first time the row is bound and refilled with the current category's albums on every bind. A tap
 * on a grid cell opens that album's detail URL in WebViewDetailAct through ActivityLauncher.
 * setInfos only stores the list and does not notify the adapter.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.bean.SmartAlbumResult;

public class SmartAlbumAdapter extends BaseAdapter {
    private Context context;

    /**
     * Category list from the result bean. It is held by reference and stays null until setInfos is
     * called.
     */
    private ArrayList<SmartAlbumResult.SmartAlbumData.SmartAlbumInfo> infos = null;

    @Override
    public Object getItem(int position) {
        return getAlbumInfo(position);
    }

    public SmartAlbumAdapter(Context context) {
        this.context = context;
    }

    public void setInfos(ArrayList<SmartAlbumResult.SmartAlbumData.SmartAlbumInfo> infos) {
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return ListUtils.size(infos);
    }

    public SmartAlbumResult.SmartAlbumData.SmartAlbumInfo getAlbumInfo(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SmartAlbumViewHolder holder;
        if (convertView == null) {
            holder = new SmartAlbumViewHolder();
            convertView = View.inflate(context, R.layout.item_smart_funny_content, null);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.ll_more_layout);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_cartoon_type);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.gridView = (InternalGridView) convertView.findViewById(R.id.ig_cartoon_list);
            convertView.setTag(holder);
        } else {
            holder = (SmartAlbumViewHolder) convertView.getTag();
        }

        SmartAlbumResult.SmartAlbumData.SmartAlbumInfo albumInfo = infos.get(position);

        // The icon view's tag remembers the URL it was last loaded from. Rebinding the same
        // category skips a new image load, while a recycled row that showed another category loads
        // again. Example: a row tagged with URL A that is now bound to URL B fails the equals
        // check, so it loads B and stores B as its tag.
        Object tag = holder.iconView.getTag();
        if (tag == null || !TextUtils.equals((CharSequence) tag, albumInfo.classifyIconUrl)) {
            ImageLoaderHelper.displayImage(holder.iconView, albumInfo.classifyIconUrl,
                    ImageOptions.getInstance().getOptionsWithImage(R.drawable.icon_congmingdou_selected));
            holder.iconView.setTag(albumInfo.classifyIconUrl);
        }

        holder.typeView.setText(TextUtils.equals(albumInfo.classifyName, "") ? "" :
                albumInfo.classifyName);
        // The grid's adapter is made on the first bind; every bind gives it this row's albums.
        final FeaturedAlbumAdapter albumAdapter = holder.gridView.getAdapter() == null
                ? new FeaturedAlbumAdapter(context) : (FeaturedAlbumAdapter) holder.gridView.getAdapter();
        albumAdapter.setAlbums(albumInfo.albums);
        // The adapter is attached only once. On later binds the grid already holds it, so
        // notifyDataSetChanged makes the grid show the albums just set.
        if (holder.gridView.getAdapter() == null) {
            holder.gridView.setAdapter(albumAdapter);
        } else {
            albumAdapter.notifyDataSetChanged();
        }

        // The click listener is set again on each bind so that it closes over this row's grid
        // adapter. The position inside the handler is the grid cell, not the outer row.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openAlbumDetail(albumAdapter.getAlbum(position));
            }
        });

        return convertView;
    }


    /**
     * The album's detail URL is passed under the web_url key, the same key TuitionAdapter uses to
     * pass a URL to its web page.
     */
    private void openAlbumDetail(SmartAlbumResult.SmartAlbumData.SmartAlbumInfo.AlbumData albumData) {
        BundleParamsBean bean = new BundleParamsBean();
        bean.addParam("web_url", albumData.albumDetailUrl);
        ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, bean);
    }

    class SmartAlbumViewHolder {
        private LinearLayout moreLayout;
        private TextView typeView;
        private ImageView iconView;
        private InternalGridView gridView;
    }
}
