/*
 * List adapter for recommended circles that fills each row from a RecommendCircleItem and lets the
 * user join a circle from the row's add icon. Tapping the icon sets the item's isjoin to 1 in the
 * backing list. requestJoin then posts a JoinCircleReq to CircleUrls.joinCircleUrl through
 * HttpRequester and reports the result to the JoinListener given to setListener. Called with local
 * true, requestJoin skips the network and calls onJoined at once. setHideDivider decides whether
 * getView manages the short divider line at all.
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
import com.torvetia.publicmodule.module.bean.result.RecommendCircleRes;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class RecommendCircleAdapter extends BaseListAdapter<RecommendCircleRes.RecommendCircleItem> {

    /**
     * While true, getView never touches the divider's visibility, leaving whatever the layout or a
     * previous bind set.
     */
    private boolean hideDivider = true;
    private JoinListener listener;
    /**
     * Records the local flag of the most recent requestJoin call.
     */
    private boolean localJoin;

    public RecommendCircleAdapter(Context context) {
        super(context);
    }

    public void setHideDivider(boolean hideDivider) {
        this.hideDivider = hideDivider;
    }

    public void setListener(JoinListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecommendCircleViewHolder holder;
        if (convertView == null) {
            holder = new RecommendCircleViewHolder();
            convertView = View.inflate(context, R.layout.item_recommend_circle, null);
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tagIcon = (ImageView) convertView.findViewById(R.id.iv_tag);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.userNumberView = (TextView) convertView.findViewById(R.id.tv_user_number);
            holder.introductionView = (TextView) convertView.findViewById(R.id.tv_introduct);
            holder.addIcon = (ImageView) convertView.findViewById(R.id.iv_add_circle);
            holder.alreadyJoinView = (TextView) convertView.findViewById(R.id.tv_alread_join);
            holder.shortLineView = convertView.findViewById(R.id.v_short_line);

            convertView.setTag(holder);
        } else {
            holder = (RecommendCircleViewHolder) convertView.getTag();
        }
        final RecommendCircleRes.RecommendCircleItem item = data.get(position);

        if (!hideDivider) {
            // Hides the divider only on the last row: with 5 items, position 4 hides it and
            // positions 0 to 3 show it.
            if(position==data.size()-1){
                holder.shortLineView.setVisibility(View.GONE);
            } else {
                holder.shortLineView.setVisibility(View.VISIBLE);
            }
        }

        AvatarLoader.displayAvatar(item.circle_logo, holder.picView, R.drawable.icon_default_circle_new);
        holder.titleView.setText(item.circle_name);
        // Concatenation hands the count to setText as text; a bare int there would instead be read
        // as a string resource id.
        holder.userNumberView.setText(item.user_count + "");
        holder.typeView.setText(item.category_name);
        holder.introductionView.setText(item.signature);
        // Only values 1 and 2 change the tag icon; any other value leaves the visibility from the
        // view's previous use.
        if (1 == item.isofficial) {
            holder.tagIcon.setVisibility(View.VISIBLE);
            holder.tagIcon.setImageResource(R.drawable.official_icon);
        } else if (2 == item.isofficial) {
            holder.tagIcon.setVisibility(View.GONE);
        }

        // Joined rows get no new click listener, but their add icon is GONE, so it cannot be
        // tapped.
        if (item.isjoin == 1) {
            holder.addIcon.setVisibility(View.GONE);
            holder.alreadyJoinView.setVisibility(View.VISIBLE);
        } else {
            holder.addIcon.setVisibility(View.VISIBLE);
            holder.alreadyJoinView.setVisibility(View.GONE);
            holder.addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates the backing item before the server answers. The failure path here
                    // only calls onJoinFailed and does not reset isjoin.
                    data.get(position).isjoin = 1;
                    requestJoin(item.circle_id, false);

                   // Reports the stat event only for users whose style is 2, checking that the
                   // current user exists first.
                   if(App.getUserInfo() != null && App.getUserInfo().style == 2){
                       StatReporter.getInstance().checkEmpty("gP_3.9.3");
                   }
                }
            });
        }
        return convertView;
    }

    /**
     * With local true there is no request and onJoined fires at once. With local false,
     * App.getUserInfo() must be non-null, since user_id is read from it without a check.
     */
    public void requestJoin(final int circleId, boolean local) {
        localJoin = local;
        if (local) {
            if (listener != null) {
                listener.onJoined(circleId);
            }
        }else {
            JoinCircleReq req = new JoinCircleReq();
            req.user_id = App.getUserInfo().user_id;
            req.circle_id = circleId;
            // Both callbacks check listener for null, so joining works without a listener set.
            HttpRequester.getInstance().sendJson(context, CircleUrls.joinCircleUrl, req, JoinCircleRep.class, new ResponseCallback<JoinCircleRep>() {
                @Override
                public void onSuccess(JoinCircleRep rep) {
                    if (listener != null) {
                        listener.onJoined(circleId);
                    }
                }

                @Override
                public void onFailure(int i, Object o) {
                    if (listener != null) {
                        listener.onJoinFailed();
                    }
                }
            });
        }
    }

    public interface JoinListener {
        /**
         * requestJoin passes the circle id here, whatever the parameter name says.
         */
        void onJoined(int index);

        void onJoinFailed();
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, so the list view requests no rows before data is set; getView
        // itself reads data without a null check.
        return null == data ? 0 : data.size();
    }

    /**
     * Caches the row's views in the convertView tag, so recycled rows skip findViewById.
     */
    public static class RecommendCircleViewHolder {
        public ImageView picView;
        public TextView typeView;
        public TextView titleView;
        public TextView userNumberView;
        public TextView introductionView;
        public ImageView addIcon;
        public TextView alreadyJoinView;
        public View shortLineView;
        public ImageView tagIcon;

    }
}
