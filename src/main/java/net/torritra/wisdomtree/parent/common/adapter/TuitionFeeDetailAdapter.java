/*
 * Lays out the fee breakdown rows of a tuition payment, with one name and one amount per row, and
 * styles each row by its place in the list. The first row shows its amount as received. Other rows
 * get a suffix or a zero default. Rows alternate between two background colors, and the last row
 * is drawn in a highlight color. setFeeDetails stores the list without notifying the adapter.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.net.bean.PaytuitionfeeDetailResult;

/**
 * @description：缴费详情的adapter
 */

public class TuitionFeeDetailAdapter extends BaseAdapter{

    private final Context context;
    /**
     * Package-visible list held by reference. Its size drives getCount, and its last index decides
     * which row is highlighted.
     */
    ArrayList<PaytuitionfeeDetailResult.PaytuitionfeeDetailData> feeDetails;

    public TuitionFeeDetailAdapter(Context context) {
        this.context = context;
    }

    public void setFeeDetails(ArrayList<PaytuitionfeeDetailResult.PaytuitionfeeDetailData> feeDetails){
        this.feeDetails = feeDetails;
    }

    @Override
    public int getCount() {
        return ListUtils.size(feeDetails);
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        TuitionFeeViewHolder holder;
        if (convertView == null) {
            holder = new TuitionFeeViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_paytuitionfee_detail, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.feeView = (TextView) convertView.findViewById(R.id.tv_fee);
            holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.ll);

            convertView.setTag(holder);
        } else {
            holder = (TuitionFeeViewHolder) convertView.getTag();
        }

        PaytuitionfeeDetailResult.PaytuitionfeeDetailData feeDetailData = feeDetails.get(position);
        if (!TextUtils.isEmpty(feeDetailData.name)){
            holder.nameView.setText(feeDetailData.name);
        }
        if (position == 0){//第一条信息，只显示金额
            // No suffix and no zero default are applied here; the amount text goes in exactly as
            // received.
            holder.feeView.setText(feeDetailData.money);
        }else{

            if (!TextUtils.isEmpty(feeDetailData.money)){
                holder.feeView.setText(feeDetailData.money+ "\u5143");
            }else{
                holder.feeView.setText("0.00\u5143");
            }
        }

        if (position % 2 == 0){//偶数行显示白色
            // Both branches set a color, so a recycled view always gets the background for its new
            // position. Example: positions 0, 2 and 4 use color_ffffff, and positions 1, 3 and 5
            // use color_f5f5f5.
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(net.torritra.utils.R.color.color_ffffff));
        }else{
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        }

        if (position == getCount() - 1){//最后一条特殊显示
            // With a single row, position 0 is both the first and the last, so it gets the
            // unformatted amount and the highlight colors. The other branch resets the text
            // colors, so a recycled view loses the highlight.
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_ff6666));
            holder.feeView.setTextColor(context.getResources().getColor(R.color.color_ff6666));
        }else{
            holder.nameView.setTextColor(context.getResources().getColor(com.android.volley.R.color.color_999999));
            holder.feeView.setTextColor(context.getResources().getColor(R.color.color_666666));
        }

        return convertView;
    }


    public class TuitionFeeViewHolder {
        TextView nameView;
        TextView feeView;
        LinearLayout rowLayout;
    }
}
