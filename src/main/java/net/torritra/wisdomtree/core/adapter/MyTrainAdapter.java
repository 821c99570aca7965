/*
 * Shows training purchases as rows with a title, price, quantity, cover image, a play icon and a
 * payment badge. setTrains stores the list, and getCount sizes it through ListUtils. getView
 * recycles rows through a MyTrainHolder kept in the view tag. Tapping an unpaid badge is reported
 * to the PayClickListener registered with setPayListener.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TrainListResult.TrainInfo.MyTrain;

public class MyTrainAdapter extends BaseListAdapter {
	private ArrayList<MyTrain> trains;
	private Context context;
	private PayClickListener payListener;

	public MyTrainAdapter(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * No notifyDataSetChanged is issued here, so the list shows the new data only after one is
	 * triggered elsewhere.
	 */
	public void setTrains(ArrayList<MyTrain> trains) {
		this.trains = trains;
	}

	@Override
	public int getCount() {
		return ListUtils.getSize(trains);
	}

	@Override
	public Object getItem(int position) {
		return trains.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		MyTrainHolder trainHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
                    R.layout.item_my_train, null);
			trainHolder = new MyTrainHolder(view);
			view.setTag(trainHolder);
		} else {
			trainHolder = (MyTrainHolder) view.getTag();
		}

		final MyTrain train = trains.get(position);
		trainHolder.title.setText(train.title);
		// The labels are built by concatenation, so videoPrice 99 gives "总价:  ¥99".
		trainHolder.price.setText("总价:  ¥" + train.videoPrice);
		trainHolder.amount.setText("数量:  " + train.enrollNum);

		ImageLoaderHelper.displayImage(
                trainHolder.pic,
                train.videoPhotoUrl,
                ImageOptions.getInstance().getOptionsWithImage(
                        R.drawable.default_small_ugc));

		// The play icon shows only when isvideo is exactly 1. Any other value hides it.
		if (train.isvideo == 1) {
			trainHolder.playIcon.setVisibility(View.VISIBLE);
		} else {
			trainHolder.playIcon.setVisibility(View.GONE);
		}

		// If isfree is 0, the badge shows the free label. Otherwise, payType 1 shows the unpaid
		// label with a tap that reports to the listener, payType 2 shows the paid label, and any
		// other payType hides the badge.
		if (train.isfree == 0) {
			// 免费
			trainHolder.payType.setVisibility(View.VISIBLE);
			trainHolder.payType.setText(R.string.str_free);
			trainHolder.payType.setTextColor(context.getResources().getColor(R.color.color_999999));
			trainHolder.payType.setBackgroundResource(R.drawable.bg_pay_not);
			// An empty listener replaces any pay handler left on a recycled row, so tapping a free
			// badge does nothing.
			trainHolder.payType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

		} else {
			if (train.payType == 1) {
				trainHolder.payType.setVisibility(View.VISIBLE);
				trainHolder.payType.setText(R.string.pay_not);
				trainHolder.payType.setTextColor(context.getResources().getColor(R.color.color_ffbe16));
				trainHolder.payType.setBackgroundResource(R.drawable.bg_pay_not);
				trainHolder.payType.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (payListener != null) {
							// position and train are captured as finals at bind time. The listener
							// receives this row's payType, which is 1 in this branch, and its
							// payUrl.
							payListener.onPayClick(position, train.payType, train.payUrl);
						}
					}
				});

			} else if (train.payType == 2) {
				trainHolder.payType.setVisibility(View.VISIBLE);
				trainHolder.payType.setText(R.string.pay_over);
				trainHolder.payType.setTextColor(context.getResources().getColor(R.color.color_999999));
				trainHolder.payType.setBackgroundResource(R.drawable.bg_pay_over);
				trainHolder.payType.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			} else {
				// Only visibility changes here, so the hidden badge keeps the text and click
				// handler from its last bind.
				trainHolder.payType.setVisibility(View.GONE);
			}
		}

		return view;
	}

	public static class MyTrainHolder {
		public View itemView;
		public TextView title;
		public ImageView playIcon;
		public ImageView pic;
		public TextView price;
		public TextView amount;
		public TextView payType;

		public MyTrainHolder(View itemView) {
			this.itemView = itemView;
			title = (TextView) itemView.findViewById(R.id.tv_title);
			playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
			pic = (ImageView) itemView.findViewById(R.id.iv_pic);
			price = (TextView) itemView.findViewById(R.id.tv_price);
			amount = (TextView) itemView.findViewById(R.id.tv_amount);
			payType = (TextView) itemView.findViewById(R.id.tv_pay_type);
		}
	}

	/**
	 * Rows read this field when they are tapped, so rows already on screen use the newest
	 * listener.
	 */
	public void setPayListener(PayClickListener listener) {
		this.payListener = listener;
	}

	public interface PayClickListener {
		void onPayClick(int position, int payType, String payUrl);
	}
}
