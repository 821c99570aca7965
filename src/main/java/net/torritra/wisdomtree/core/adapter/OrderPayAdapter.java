/*
 * Shows the available payment methods as rows from order_pay_adapter, each with an icon loaded
 * from the method's icon URL and its description text. The list is swapped in with setPayList, and
 * rows are recycled through a holder kept in each view's tag.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.OrderPayListResult;

public class OrderPayAdapter extends BaseAdapter {

    public class OrderPayHolder {
        ImageView iconView;
        TextView payWayText;
        ImageView guideIcon;
        View lineView;
    }

    private Context context;
    /**
     * Starts as an empty list so the adapter reports no rows before setPayList is called.
     */
    private ArrayList<OrderPayListResult.OrderPay> payList = new ArrayList<OrderPayListResult.OrderPay>();

    public OrderPayAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list without notifying; the caller must trigger a redraw.
     */
    public void setPayList(ArrayList<OrderPayListResult.OrderPay> payList) {
        this.payList = payList;
    }

    @Override
    public int getCount() {
        return ListUtils.size(payList);
    }

    public OrderPayListResult.OrderPay getPay(int position) {
        return payList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPay(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderPayHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.order_pay_adapter, null);
            holder = new OrderPayHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_pay_icon);
            holder.payWayText = (TextView) convertView.findViewById(R.id.tv_pay_way);
            holder.guideIcon = (ImageView) convertView.findViewById(R.id.iv_pay_guide);
            holder.lineView = convertView.findViewById(R.id.line_v);
            convertView.setTag(holder);
        } else {
            holder = (OrderPayHolder) convertView.getTag();
        }

        OrderPayListResult.OrderPay orderPay = payList.get(position);
        // SimpleBitmapDisplayer shows the loaded bitmap as it is, with no fade or rounding.
        ImageLoaderHelper.displayImage(holder.iconView, orderPay.icon, ImageOptions.getInstance().getOptionsWithDisplayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()));
        holder.payWayText.setText(orderPay.desc);

        // The separator shows on every row except the last, but a list of one row still shows it
        // because position 0 always matches. For three rows, positions 0 and 1 show it and
        // position 2 hides it.
        if (position == 0 || position != payList.size() - 1) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }

        return convertView;
    }

}
