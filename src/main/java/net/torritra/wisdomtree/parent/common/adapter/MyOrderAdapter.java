/*
 * Shows a user's orders as list rows with title, order time, price, quantity and activity photo.
 * The lower part of each row then switches on one of four orderStatus codes: unpaid shows a pay
 * button, valid shows the expiry date and verify code, used shows the use time and an evaluate
 * button, and status 3 shows the use time only. The pay button copies the order into an
 * OrderPayInfobean and opens OrderPayAct; the evaluate button opens EvaluateAct for a result. Both
 * clicks first report an analytics event, and both cast the adapter's context to Activity, so that
 * context must be one.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.net.bean.OrderBean;
import net.torritra.wisdomtree.net.bean.OrderPayInfobean;
import net.torritra.wisdomtree.parent.session.EvaluateAct;
import net.torritra.wisdomtree.parent.session.OrderPayAct;

public class MyOrderAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Status codes compared with OrderBean.orderStatus in getView.
	 */
	private final int statusUnpaid = 0;//未支付
	private final int statusValid = 1;// 未使用
	private final int statusUsed = 2;// 已使用
	private final int statusExpired = 3;

	private ArrayList<OrderBean> orders = new ArrayList<OrderBean>();

	public MyOrderAdapter(Context context) {
		this.context = context;
	}

	public ArrayList<OrderBean> getOrders() {
		return orders;
	}
	
	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must trigger the
	 * refresh.
	 */
	public void setOrders(ArrayList<OrderBean> orders) {
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return ListUtils.getSize(orders);
	}

	@Override
	public Object getItem(int position) {
		// Reads the list directly; positions must be within 0 to getCount()-1.
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A new row is inflated with no parent and paired with a ViewHolder that looks up all
			// its views once.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_commen, null);
			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listeners below can use this row's order.
		final OrderBean order = orders.get(position);

		holder.tvTitle.setText(order.orderDetail);
		holder.tvOrderDate.setText("下单时间:  " + order.createTime);
		// With more than one unit the total price is shown, otherwise the single activity price;
		// for example, orderNum 3 shows orderTotalPrice.
		if (order.orderNum > 1) {
			holder.tvPrice.setText("价格:  ¥" + order.orderTotalPrice);
		} else {
			holder.tvPrice.setText("价格:  ¥" + order.activityPrice);
		}
		holder.tvAmount.setText("数量:  " + order.orderNum);

		String imgageUrl = order.activityPhoto;
		// The photo is loaded through ImageLoaderHelper, with thumbnail_default_bg passed as the
		// option resource and a SimpleBitmapDisplayer, which shows the bitmap without animation.
		ImageLoaderHelper.displayImage(holder.ivActPic, imgageUrl,
				ImageOptions.getInstance()
						.getOptionsWithResourceAndDisplayer(R.drawable.thumbnail_default_bg,
								new SimpleBitmapDisplayer()));

		int orderStatus = order.orderStatus;
		if (orderStatus == statusUnpaid) {// 未支付
			holder.vDiscountLine.setVisibility(View.GONE);
			holder.llDiscountCode.setVisibility(View.GONE);
			holder.tvGopay.setVisibility(View.VISIBLE);
			holder.tvEvaluate.setVisibility(View.GONE);
			holder.tvUseTime.setVisibility(View.GONE);

			// The pay listener is reassigned on each bind, so a recycled row always pays for the
			// order it currently shows.
			holder.tvGopay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-DingDanDaiZhiFu-ZhiFu", "click");
					Intent i = new Intent(context, OrderPayAct.class);
					// The pay screen receives its data only through this bean: the photo, title,
					// description, unit price, id, quantity and total are copied from the order.
					OrderPayInfobean orderPerfectBean = new OrderPayInfobean();
					orderPerfectBean.activityPhoto = order.activityPhoto;
					orderPerfectBean.activityTitle = order.orderDetail;
					orderPerfectBean.activityDesc = order.activityDesc;
					orderPerfectBean.specialPrice = order.activityPrice;
					orderPerfectBean.orderId = order.orderId;
					orderPerfectBean.orderNum = order.orderNum;
					orderPerfectBean.totalPrice = order.orderTotalPrice;
					i.putExtra("OrderPerfectBean", orderPerfectBean);
					((Activity) context).startActivity(i);
				}
			});
		} else if (orderStatus == statusValid) {// 未使用
			// Valid orders show the divider and the verify-code block along with the expiry date,
			// and hide both action buttons.
			holder.vDiscountLine.setVisibility(View.VISIBLE);
			holder.llDiscountCode.setVisibility(View.VISIBLE);
			holder.tvEvaluate.setVisibility(View.GONE);
			holder.tvGopay.setVisibility(View.GONE);
			holder.tvUseTime.setVisibility(View.VISIBLE);
			holder.tvUseTime.setText("有效期至:  " + order.endDate);
			holder.tvDiscountCode.setText("验证码:  " + order.verifyCode);

		} else if (orderStatus == statusUsed) {// 已使用
			// Used orders hide the verify-code block and show the consumption time plus the
			// evaluate button.
			holder.vDiscountLine.setVisibility(View.GONE);
			holder.llDiscountCode.setVisibility(View.GONE);
			holder.tvEvaluate.setVisibility(View.VISIBLE);
			holder.tvGopay.setVisibility(View.GONE);
			holder.tvUseTime.setVisibility(View.VISIBLE);
			holder.tvUseTime.setText("使用时间:  " + order.consumptionTimeStr);

			holder.tvEvaluate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-DingDanDaiPingJia-PingJia", "click");
					Intent i = new Intent(context, EvaluateAct.class);
					// The whole order is passed under "orderInfo", and request code 100 comes back
					// to the hosting Activity's onActivityResult.
					i.putExtra("orderInfo", order);
					((Activity) context).startActivityForResult(i, 100);
				}
			});

		} else if (orderStatus == statusExpired) {
			// Status 3 shows the consumption time as well but offers no action button.
			holder.vDiscountLine.setVisibility(View.GONE);
			holder.llDiscountCode.setVisibility(View.GONE);
			holder.tvEvaluate.setVisibility(View.GONE);
			holder.tvGopay.setVisibility(View.GONE);
			holder.tvUseTime.setVisibility(View.VISIBLE);
			holder.tvUseTime.setText("使用时间:  " + order.consumptionTimeStr);
		}

		return convertView;
	}

	/**
	 * Static, and all lookups happen in the constructor, so each inflated row pays for
	 * findViewById only once.
	 */
	public static class ViewHolder {
		public View itemView;
		public TextView tvTitle;
		public ImageView ivArrow;
		public TextView tvOrderDate;
		public ImageView ivActPic;
		public TextView tvUseTime;
		public TextView tvPrice;
		public TextView tvAmount;
		public TextView tvEvaluate;
		public View vDiscountLine;
		public TextView tvDiscountCode;
		public LinearLayout llDiscountCode;
		public TextView tvGopay;

		public ViewHolder(View itemView) {
			super();

			this.itemView = itemView;
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			ivArrow = (ImageView) itemView.findViewById(R.id.iv_arror_right);
			tvOrderDate = (TextView) itemView.findViewById(R.id.tv_order_date);
			ivActPic = (ImageView) itemView.findViewById(R.id.iv_act_pic);
			tvUseTime = (TextView) itemView.findViewById(R.id.tv_use_time);
			tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
			tvAmount = (TextView) itemView.findViewById(R.id.tv_amount);
			tvEvaluate = (TextView) itemView.findViewById(R.id.tv_evaluate);
			vDiscountLine = itemView.findViewById(R.id.v_discount_line);
			tvDiscountCode = (TextView) itemView.findViewById(R.id.tv_discount_code);
			llDiscountCode = (LinearLayout) itemView.findViewById(R.id.ll_discount_code);
			tvGopay = (TextView) itemView.findViewById(R.id.tv_gopay);
		}
	}

}
