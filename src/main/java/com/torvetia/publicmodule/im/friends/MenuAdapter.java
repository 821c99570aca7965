/*
 * Renders menu rows, each built from one MenuInfo: a circular icon, a title, an optional count
 * badge and an optional bracketed class name. Views are cached per recycled row in a
 * MenuViewHolder tag. Every row except the last draws a divider.
 */
package com.torvetia.publicmodule.im.friends;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.im.bean.MyFriendsRep.ChildClassInfo;
import com.torvetia.publicmodule.im.bean.MyFriendsRep.MenuInfo;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;

public class MenuAdapter extends BaseListAdapter<MenuInfo> {

    public MenuAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MenuViewHolder();
            convertView = View.inflate(context, R.layout.item_my_friend_menu_view, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_menu_name);
            viewHolder.remind = (TextView) convertView.findViewById(R.id.tv_remind);
            viewHolder.divider = convertView.findViewById(R.id.view_line);
            viewHolder.tips = (TextView)convertView.findViewById(R.id.tv_tips);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MenuViewHolder) convertView.getTag();
        }
        MenuInfo info = getItem(position);
        // The icon is loaded through ImageLoaderHelper with a Universal Image Loader
        // CircleBitmapDisplayer, which draws the bitmap clipped to a circle.
        ImageLoaderHelper.displayImage(viewHolder.icon, info.icon, ImageOptions.getInstance().getOptionsWithDisplayer(
                new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer(0)));
        viewHolder.title.setText(info.menu);

        // The badge shows the count only when it is positive. Zero or negative counts hide it, so
        // a recycled row never keeps a badge from its previous item.
        if(info.count > 0) {
            viewHolder.remind.setVisibility(View.VISIBLE);
            viewHolder.remind.setText(info.count+"");
        } else {
            viewHolder.remind.setVisibility(View.GONE);
        }

        // extendFild is an untyped payload. Only a ChildClassInfo adds a bracketed name tip; any
        // other value, including null, hides the tip.
        Object obj = info.extendFild;
        if(obj != null && obj instanceof ChildClassInfo) {
            viewHolder.tips.setText("("+((ChildClassInfo)info.extendFild).name+")");
            viewHolder.tips.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tips.setVisibility(View.GONE);
        }

        // The last row hides its divider. getCount is read on every bind, so after items are
        // appended the row that hides it changes once the list rebinds. Example: with 4 items only
        // row 3 hides it.
        if(position == getCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class MenuViewHolder {
        ImageView icon;
        TextView title;
        TextView remind;
        TextView tips;
        View divider;
    }

}
