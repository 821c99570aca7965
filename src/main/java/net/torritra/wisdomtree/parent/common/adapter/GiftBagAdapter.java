/*
 * Lists recharge packages in a popup where one item at a time is marked selected. setRecharges
 * replaces the list without refreshing, while selectItem marks one item, clears the rest and
 * refreshes. When the app's channel name equals a specific value, a single fixed row is drawn
 * instead, always in the selected style. getView also records selectedPosition as a side effect,
 * and getSelectedPosition returns it.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.net.bean.VipGiftBagResult.Recharge;
import net.torritra.wisdomtree.parent.common.GeApp;

public class GiftBagAdapter extends BaseAdapter {
    private Context context;
    private Resources resources;
    /**
     * This is written only in getView, for a row whose price equals 120. It is 0 until such a row
     * is bound, then holds the last such row bound, not the item picked through selectItem.
     */
    private int selectedPosition;
    /**
     * Starts empty, so getCount is 0 before setRecharges unless the special channel applies.
     */
    private ArrayList<Recharge> recharges = new ArrayList<>();

    public GiftBagAdapter(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    public void setRecharges(ArrayList<Recharge> recharges) {
        this.recharges = recharges;
    }

    /**
     * 设置选择条目position
     */
    public void selectItem(int position) {
        // When the item is already selected, the clearing loop is skipped, so exclusivity depends
        // on earlier calls having kept a single selection. notifyDataSetChanged runs in both
        // cases.
        if (!recharges.get(position).isSelected()) {
            recharges.get(position).setSelected(true);
            for (int i = 0; i < recharges.size(); i++) {
                if (i != position) {
                    recharges.get(i).setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return GeApp.channelName.equals("WoStore") ? 1 : ListUtils.size(recharges);
    }

    @Override
    public Object getItem(int position) {
        return recharges.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_bag_popup_item, null);
            holder.content = (MTextView) convertView.findViewById(R.id.tv_function_content);
            holder.price = (TextView) convertView.findViewById(R.id.tv_function_price);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.realPrice = (TextView) convertView.findViewById(R.id.real_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The fixed row ignores position and recharges.
        if (GeApp.channelName.equals("WoStore")) {
            holder.content.setMText("沃悦享会员");
            holder.content.setLineSpacingDP(8);
            holder.price.setText("￥20");
            holder.realPrice.setVisibility(View.GONE);

            applySelectedStyle(holder);
        } else {
            Recharge recharge = recharges.get(position);
            // Type 1 shows desc and salesPrice. Other types show num with a month suffix and
            // price, for example num 6 and price 60 give "6个月" and "￥60".
            if (recharge.type == 1) {
                holder.content.setMText(recharge.desc);
                holder.content.setLineSpacingDP(8);
                holder.price.setText("￥" + recharge.salesPrice);
            } else {
                holder.content.setMText(recharge.num + "个月");
                holder.content.setLineSpacingDP(8);
                holder.price.setText("￥" + recharge.price);
            }

            // The original-price view is hidden on every bind because rows are recycled. It
            // reappears, struck through, only for price 120.
            holder.realPrice.setVisibility(View.GONE);
            if (120 == recharge.price) {
                selectedPosition = position;
                holder.realPrice.setVisibility(View.VISIBLE);
                holder.realPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

            if (recharge.isSelected()) {
                applySelectedStyle(holder);
            } else {
                // The unselected style is set explicitly so a recycled row does not keep the
                // selected colors.
                holder.checkIcon.setBackgroundResource(R.drawable.icon_gift_off);
                holder.content.setTextColor(resources.getColor(com.android.volley.R.color.color_999999));
                holder.price.setTextColor(resources.getColor(com.android.volley.R.color.color_999999));
            }
        }

        return convertView;
    }

    /**
     * 选中时样式
     */
    private void applySelectedStyle(ViewHolder holder) {
        holder.checkIcon.setBackgroundResource(R.drawable.icon_member_choose);
        holder.content.setTextColor(resources.getColor(R.color.color_ffbe16));
        holder.price.setTextColor(resources.getColor(R.color.color_ffbe16));
    }

    public class ViewHolder {
        MTextView content;
        TextView price;
        ImageView checkIcon;
        // 原价
        TextView realPrice;
    }

    /**
     * Returns whatever the most recent getView pass stored.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
