/*
 * Lists circle search results with logo, official tag, category, name, member count and signature,
 * reading rows from the inherited data list. A row that is not yet joined shows an add icon, and
 * tapping it calls joinCircle, which posts a join request and reports the result to the
 * OnJoinListener set through setListener. Outside callers can also call joinCircle, passing
 * alreadyJoined to choose between the request and an immediate success.
 */
package com.torvetia.publicmodule.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.JoinCircleReq;
import com.torvetia.publicmodule.module.bean.req.rep.JoinCircleRep;
import com.torvetia.publicmodule.module.bean.result.SearchCircleRes;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class SearchCircleAdapter extends BaseListAdapter<SearchCircleRes.SearchCircleItem>{
	private OnJoinListener listener;
	private boolean alreadyJoined;
	public SearchCircleAdapter(Context contextTemp) {
		super(contextTemp);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}
	
	public void setListener(OnJoinListener listenerTemp){
		listener = listenerTemp;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches each child view in a holder; a recycled row
		// reuses that holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_recommend_circle, null);
			holder.picView = (ImageView)convertView.findViewById(R.id.iv_pic); 
			holder.tagView = (ImageView)convertView.findViewById(R.id.iv_tag);
			holder.typeView = (TextView)convertView.findViewById(R.id.tv_type);
			holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
			holder.userCountView = (TextView)convertView.findViewById(R.id.tv_user_number);
			holder.introView = (TextView)convertView.findViewById(R.id.tv_introduct);
			holder.addView = (ImageView)convertView.findViewById(R.id.iv_add_circle);
			holder.joinedView = (TextView)convertView.findViewById(R.id.tv_alread_join);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final SearchCircleRes.SearchCircleItem item = data.get(position);
		AvatarLoader.displayAvatar(item.circle_logo, holder.picView,R.drawable.icon_default_circle_new);	 
		// A value of 1 shows the official badge and 2 hides it; any other value leaves the tag as
		// the recycled row had it.
		if (item.isofficial == 1){
			holder.tagView.setVisibility(View.VISIBLE);
			holder.tagView.setImageResource(R.drawable.official_icon);
		}else if (item.isofficial == 2){
			holder.tagView.setVisibility(View.GONE);
		}
		
		// A joined row shows the joined label instead of the add icon; the click listener is set
		// only on the add icon of rows that are not joined.
		if (item.isjoin == 1){
			holder.addView.setVisibility(View.GONE);
			holder.joinedView.setVisibility(View.VISIBLE);
		}else{
			holder.addView.setVisibility(View.VISIBLE);
			holder.joinedView.setVisibility(View.GONE);
			holder.addView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// circle_id is parsed from text here, so a non-numeric id throws
					// NumberFormatException when the icon is tapped.
					joinCircle(Integer.parseInt(item.circle_id), false);
				}
			});
		}
		
		holder.typeView.setText(item.category_name);
		holder.titleView.setText(item.circle_name);
		holder.userCountView.setText(item.user_count);
		holder.introView.setText(item.signature);
		
		return convertView;
	}
	
	public class ViewHolder
	{
		public ImageView picView;
		public ImageView tagView;
		public TextView typeView;
		public TextView titleView;
		public TextView userCountView;
		public TextView introView;
		public ImageView addView;
		public TextView joinedView;
	}
	
	// When already joined, success is reported directly without sending a request
	public void joinCircle(final int circleId, boolean alreadyJoined){
		this.alreadyJoined = alreadyJoined;
		if (alreadyJoined) {
			if (listener != null) {
				listener.onJoinSuccess(circleId);
			}
		} else {
			// The request carries the current user's id and the circle id; the listener then gets
			// onJoinSuccess with that same circle id or onJoinFailed, and nothing is reported if
			// no listener is set.
			JoinCircleReq req = new JoinCircleReq();
			// App.getUserInfo() must return a user here, or this line throws.
			req.user_id = App.getUserInfo().user_id;
			req.circle_id = circleId;
			HttpRequester.getInstance().sendJson(context, CircleUrls.joinCircleUrl, req, JoinCircleRep.class, new ResponseCallback<JoinCircleRep>(){

				@Override
				public void requestSucceed(JoinCircleRep rep) {
					if(listener != null){
						listener.onJoinSuccess(circleId);
					}
				}

				@Override
				public void requestFailed(int errorCode, Object modelError) {
					if(listener != null){
						listener.onJoinFailed();
					}
				}
			});
		}
	}
	
	/**
	 * Receives join outcomes; onJoinSuccess gets the id of the circle that was joined.
	 */
	public interface OnJoinListener{
		public void onJoinSuccess(int in);
		public void onJoinFailed();
	}
}
