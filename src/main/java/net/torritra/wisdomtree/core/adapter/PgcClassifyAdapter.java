/*
 * Fills a list with one text row per second-level category item, reusing recycled row views
 * through a holder kept in the view's tag. The item list, getItem and the context field come from
 * BaseListAdapter; this class only inflates and binds each row.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.PgcClassifyResult.DataLinkBean.LinkBean.TypeLevelTwoListLinkBean;

public class PgcClassifyAdapter extends BaseListAdapter<TypeLevelTwoListLinkBean> {


    public PgcClassifyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PgcClassifyHolder holder;
        // The layout is inflated and the name view looked up only when no recycled view is passed
        // in; otherwise the holder saved in the tag saves a repeat findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_pgc_classify_two, null);
            holder = new PgcClassifyHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (PgcClassifyHolder) convertView.getTag();
        }
        TypeLevelTwoListLinkBean bean = getItem(position);
        // A null or empty typeName is shown as an empty string, so a recycled row never keeps the
        // previous item's name.
        holder.nameView.setText(TextUtils.isEmpty(bean.typeName) ? "" : bean.typeName);
        return convertView;
    }

    public class PgcClassifyHolder {
        public TextView nameView;
    }

}
