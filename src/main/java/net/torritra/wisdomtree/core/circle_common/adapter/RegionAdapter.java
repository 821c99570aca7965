/*
 * Lists an article's regions by name, one text row per region, reusing rows through a holder kept
 * in the view tag.
 */
package net.torritra.wisdomtree.core.circle_common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.CircleV7Article;

public class RegionAdapter extends BaseListAdapter<CircleV7Article.Region> {

    public static class RegionViewHolder {
        public TextView nameText;

        public RegionViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_circle);
        }
    }

    public RegionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        RegionViewHolder holder;
        if (contentView == null) {
            // Inflated against the parent without attaching, so the row gets layout params from
            // the list.
            contentView = LayoutInflater.from(context).inflate(R.layout.item_circle_region, parent, false);
            holder = new RegionViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (RegionViewHolder) contentView.getTag();
        }
        // A null region leaves a recycled row showing its previous name.
        CircleV7Article.Region region = getItem(position);
        if (region != null) {
            holder.nameText.setText(region.name);
        }
        return contentView;
    }
}
