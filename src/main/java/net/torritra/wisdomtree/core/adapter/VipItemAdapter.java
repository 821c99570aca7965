/*
 * Lists member service items grouped by their group field, with a group header shown on a row
 * whose group differs from the row above. Items whose number is one of six listed values get an
 * action button, labeled and wired by bindAction, in place of the arrow icon. A click on that
 * button opens a share page, dispatches a jump, asks to confirm and then places a phone call, or
 * opens an inquiry screen. The FragmentManager passed in is used only to show the call
 * confirmation dialog.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.GrowthRecordShareAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.RainDoctorInquiryFrg;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.bean.VipOpenedResult.Item;

public class VipItemAdapter extends BaseAdapter{
	private FragmentManager fragmentManager;
	private ArrayList<Item> items;
	private Context context;
	
	/**
	 * A null list is swapped for an empty one so counts and lookups never hit null; a non-null
	 * list is kept by reference.
	 */
	public VipItemAdapter(ArrayList<Item> item_list, FragmentManager fm, Context context) {
		if(item_list == null) {
			this.items = new ArrayList<Item>();
		}else {
			this.items = item_list;
		}
		this.fragmentManager = fm;
		this.context = context;
		
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VipItemHolder holder;
		if(convertView == null) {
			holder = new VipItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_child_v2, null);
			holder.descView = (TextView) convertView.findViewById(R.id.desc);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_left);
			holder.goView = (TextView) convertView.findViewById(R.id.tv_go);
			holder.isNewView = (TextView)convertView.findViewById(R.id.tv_isnew);
			holder.groupNameView=(TextView) convertView.findViewById(R.id.group_name);
			holder.nextImgView = (ImageView) convertView.findViewById(R.id.next_img);
			convertView.setTag(holder);
		}else {
			holder = (VipItemHolder) convertView.getTag();
		}
		
		Item item = items.get(position);
		// Visibility is set in both branches because a recycled row may still show the header from
		// the position it held before.
		if(isGroupStart(position)){
			holder.groupNameView.setVisibility(View.VISIBLE);
			holder.groupNameView.setText(item.group);
		}else{
			holder.groupNameView.setVisibility(View.GONE);
		}
		// The icon is loaded from item.icon using the shared options with a SimpleBitmapDisplayer.
		ImageLoaderHelper.displayImage(holder.iconView,item.icon, ImageOptions.getInstance().getOptionsWithDisplayer(new SimpleBitmapDisplayer()));
		holder.titleView.setText(item.title);
		holder.descView.setText(item.desc);
		
		// These numbers must match the ones bindAction handles; a number listed here but not there
		// would show the button with no label set and no action on click.
		if("13".equals(item.number) || "16".equals(item.number) || "3".equals(item.number) || "15".equals(item.number) || "20".equals(item.number) || "22".equals(item.number)){
			holder.goView.setVisibility(View.VISIBLE);
			holder.nextImgView.setVisibility(View.GONE);
			bindAction(item, holder.goView);
		}else{
			holder.goView.setVisibility(View.GONE);
			holder.nextImgView.setVisibility(View.VISIBLE);
		}
		
		// INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not the
		// item is new.
		if(item.is_new == 1){
			holder.isNewView.setVisibility(View.VISIBLE);
		}else{
			holder.isNewView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/**
	 * 判断分组起始位
	 */
	private boolean isGroupStart(int pos){
		// Position 0 always returns false, so the first row never shows a header.
		if (pos > 0) {
			Item item = items.get(pos);
			Item item2 = items.get(pos - 1);
            // A row starts a group only when its own group is non-empty and differs from the
            // previous row's; groups ["A","A","B"] give a header only at position 2, and an empty
            // group never starts one.
            return !TextUtils.isEmpty(item.group) ? !item.group.equals(item2.group) : false;
        } else {
            return false;
        }
	}
	
	/**
	 * Picks the button label and the click action from item.number; item and number are captured
	 * as finals, so each click acts on the item bound in this call.
	 */
	public void bindAction(final Item item,TextView view) {
		final String number = item.number;

		if ("13".equals(number)) {
			view.setText("分享");
		} else if ("16".equals(number)) {
			view.setText("上传");
		} else if ("3".equals(number)) {
			view.setText("录制");
		} else if ("15".equals(number)) {
			view.setText("剪切");
		} else if("20".equals(number)){
		    view.setText("拨打");
		} else if("22".equals(number)){
			view.setText("提问");
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("13".equals(number)){
					BundleParamsBean param1 = new BundleParamsBean();
					// The share page URL is ApiUrls.baseUrl joined with item.share_url, passed
					// under the key "web_url".
					param1.addParam("web_url", ApiUrls.baseUrl+item.share_url);
					ActivityLauncher.startActivity(context, GrowthRecordShareAct.class, param1);
				}else if("16".equals(number) || "3".equals(number) || "15".equals(number)){
					// Numbers 16, 3 and 15 all trigger the same dispatch, with code 5 and
					// "jump_main_class".
					ActionDispatcher.getInstance().dispatch(context, 5, "jump_main_class");
				}else if("20".equals(number)){
					// The dialog shows item.phone as its message; only ok() places the call and
					// cancel() does nothing.
					YesNoDialogV2.newInstance(context.getString(R.string.call_title), item.phone, context.getString(R.string.call_no), context.getString(R.string.call_do), new OkCancelListener() {
						@Override
						public void ok() {
							String phone=item.phone;
							// ACTION_CALL dials at once without opening the dialer, which on
							// Android needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
							context.startActivity(intent);
						}
						@Override
						public void cancel() {
						}
					}).show(fragmentManager, "call_phone_dialog");
			    }else if("22".equals(number)){
			    	// Launches RainDoctorInquiryFrg through ActivityLauncher with no parameters.
			    	ActivityLauncher.startActivity(context, RainDoctorInquiryFrg.class);
			    }
			}
		});
	}

	private class VipItemHolder {
		TextView descView;
		TextView titleView;
        ImageView iconView;
        TextView goView;
        TextView isNewView;
        TextView groupNameView;
        ImageView nextImgView;
	}
}
