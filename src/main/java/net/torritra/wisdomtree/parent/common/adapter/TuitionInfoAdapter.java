/*
 * Lists tuition fee items with name, child, class, time, amount and a pay button whose look
 * depends on pay status and pay type. The items come from ListBaseAdapter. getView binds each row
 * through a cached holder and styles the button with updatePayView. Only unpaid items forward
 * taps, as the item's feeId, to the PayClickListener.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.PriceUtils;
import net.torritra.utils.base.ListBaseAdapter;
import net.torritra.wisdomtree.parent.common.bean.GeTuitionResult;

public class TuitionInfoAdapter extends ListBaseAdapter<GeTuitionResult.Info.ItemInfo> {
    private PayClickListener payListener;

    public TuitionInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tuition_info, null);
            holder.tuitionName = convertView.findViewById(R.id.tuition_name);
            holder.childName = convertView.findViewById(R.id.child_name);
            holder.className = convertView.findViewById(R.id.class_name);
            holder.createTime = convertView.findViewById(R.id.create_time);
            holder.tuitionNum = convertView.findViewById(R.id.tuition_num);
            holder.payButton = convertView.findViewById(R.id.tuition_pay_tuition);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GeTuitionResult.Info.ItemInfo itemInfo = getItem(position);
        holder.tuitionName.setText(itemInfo.name);
        holder.childName.setText(itemInfo.babyName);
        // The class name is wrapped in full-width parentheses.
        holder.className.setText("（" + itemInfo.className + "）");
        holder.createTime.setText(itemInfo.createTime);
        // money is turned into a string before PriceUtils formats it.
        holder.tuitionNum.setText(PriceUtils.formatPrice(String.valueOf(itemInfo.money)));

        //1：线上支付  2：线下付款
        updatePayView(holder.payButton, itemInfo.payStatus, itemInfo.payType);

        //0：未支付
        if (itemInfo.payStatus == 0) {
            // An unpaid row becomes clickable and gets a listener that captures feeId at bind
            // time. A paid row is only made non-clickable, which keeps touches from reaching a
            // listener left by a recycled row.
            holder.payButton.setClickable(true);
            final String feeId = itemInfo.feeId;
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // payListener is read at click time, so it can be set after the rows are
                    // bound.
                    if (payListener != null) {
                        payListener.onPay(feeId);
                    }
                }
            });
        } else {
            holder.payButton.setClickable(false);
        }

        return convertView;
    }

    /**
     * Unpaid gives white text, the pay-now label and a colored background. Paid rows with type 1
     * or 2 get their label and a transparent background, and any other type keeps the button's
     * earlier styling.
     */
    private void updatePayView(TextView payButton, int payStatus, int payType) {
        //0未支付
        if (payStatus == 0) {
            payButton.setTextColor(Color.WHITE);
            payButton.setText(context.getString(R.string.pay_tuition_now));
            payButton.setBackgroundResource(R.drawable.bg_solid_ff6666_8px);
        } else {
            //1线上支付
            if (payType == 1) {
                payButton.setTextColor(context.getResources().getColor(net.torritra.utils.R.color.color_28d19d));
                payButton.setText(context.getString(R.string.pay_tuition_online));
                payButton.setBackgroundColor(Color.TRANSPARENT);
            }
            //2线下付款
            else if (payType == 2) {
                payButton.setTextColor(context.getResources().getColor(com.android.volley.R.color.color_999999));
                payButton.setText(context.getString(R.string.pay_tuition_offline));
                payButton.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Returns an empty string instead of throwing for out-of-range positions or a null item. For
     * example, with 3 items, position 3 or -1 gives "".
     */
    public String getFeeId(int position) {
        if (position < 0 || position >= getCount()) {
            return "";
        }
        GeTuitionResult.Info.ItemInfo itemInfo = getItem(position);
        if (itemInfo != null) {
            return itemInfo.feeId;
        }
        return "";
    }

    public void setPayListener(PayClickListener payListener) {
        this.payListener = payListener;
    }

    private class ViewHolder {
        TextView tuitionName, childName, className, createTime, tuitionNum, payButton;
    }

    /**
     * Called with the feeId of an unpaid row when its pay button is tapped.
     */
    public interface PayClickListener {
        void onPay(String feeId);
    }
}
