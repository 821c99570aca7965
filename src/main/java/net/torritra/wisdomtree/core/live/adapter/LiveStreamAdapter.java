/*
 * Binds a list of StreamListResult.StreamInfo entries to item_video_live rows. The caller supplies
 * the list with setStreams, which only stores the reference and does not refresh the view. getView
 * fills a cached view holder per row, maps each stream's type and status codes to badge text and
 * backgrounds, and loads the avatar and cover. Tapping a row's header opens ZhsNumberAct for that
 * stream's wisdomnumber.
 */
package net.torritra.wisdomtree.core.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.ZhsNumberAct;
import net.torritra.wisdomtree.net.bean.live.StreamListResult;

public class LiveStreamAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<StreamListResult.StreamInfo> streams;

    public LiveStreamAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list itself, so changes to it only appear after the next
     * notifyDataSetChanged.
     */
    public void setStreams(ArrayList<StreamListResult.StreamInfo> streamList) {
        this.streams = streamList;
    }

    public ArrayList<StreamListResult.StreamInfo> getStreams() {
        return streams;
    }

    @Override public int getCount() {
        // Row count comes from ListUtils.size on whatever list was last set.
        return ListUtils.size(streams);
    }

    @Override public Object getItem(int position) {
        return getStream(position);
    }

    public StreamListResult.StreamInfo getStream(int position) {
        // There is no bounds check here, so the position must lie within the current list.
        return streams.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        LiveStreamViewHolder holder;
        // A new row is inflated and its views are looked up once; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            holder = new LiveStreamViewHolder();
            convertView = View.inflate(context, R.layout.item_video_live, null);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.iv_live_cover);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.identityText = (TextView) convertView.findViewById(R.id.tv_identity);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_professional_title);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_live_desc);
            holder.watchNumberText = (TextView) convertView.findViewById(R.id.tv_watch_number);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_live_type);
            holder.wisdomBeanText = (TextView) convertView.findViewById(R.id.tv_wisdom_bean);
            holder.headLayout = (RelativeLayout) convertView.findViewById(R.id.rl_head_layout);
            convertView.setTag(holder);
        } else {
            holder = (LiveStreamViewHolder) convertView.getTag();
        }
        final StreamListResult.StreamInfo stream = streams.get(position);
        // The listener is replaced on each bind, so a recycled header opens the stream it shows
        // now, not the one it was first bound to.
        holder.headLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(context, ZhsNumberAct.class);
                intent.putExtra("wisdom_id", stream.wisdomnumber);
                context.startActivity(intent);
            }
        });
        AvatarLoader.displayAvatar(stream.headSculptureUrl, holder.avatarImage);
        holder.nameText.setText(TextUtils.isEmpty(stream.name) ? "" : stream.name);
        // Types "1", "2" and "3" each get their own badge text and shape; an empty or other value
        // leaves the badge as the view last had it.
        if (!TextUtils.isEmpty(stream.type)) {
            if (TextUtils.equals(stream.type, "1")) {
                holder.identityText.setText("专家");
                holder.identityText.setBackgroundResource(R.drawable.identity_shape);
            } else if (TextUtils.equals(stream.type, "2")) {
                holder.identityText.setText("机构");
                holder.identityText.setBackgroundResource(R.drawable.org_shape);
            } else if (TextUtils.equals(stream.type, "3")) {
                holder.identityText.setText("达人");
                holder.identityText.setBackgroundResource(R.drawable.tarento_shape);
            }
        }
        // Statuses "notstarted", "connected" or "disconnected", and "end" map to three badges,
        // with both connection states sharing the live badge.
        if (!TextUtils.isEmpty(stream.status)) {
            if (TextUtils.equals(stream.status, "notstarted")) {
                holder.typeText.setText("预告");
                holder.typeText.setBackgroundResource(R.drawable.shape_live_type_notstarted);
            } else if (TextUtils.equals(stream.status, "connected") || TextUtils.equals(stream.status, "disconnected")) {
                holder.typeText.setText("直播");
                holder.typeText.setBackgroundResource(R.drawable.shape_live_type_live);
            } else if (TextUtils.equals(stream.status, "end")) {
                holder.typeText.setText("回顾");
                holder.typeText.setBackgroundResource(R.drawable.shape_live_type_end);
            }
        }
        holder.titleText.setText(TextUtils.isEmpty(stream.introduction) ? "" : stream.introduction);
        // The cover view's tag holds the URL last loaded into it, so rebinding with the same URL
        // skips a reload. A new URL loads with item_live_bg as its placeholder.
        Object imageOldUrl = holder.coverImage.getTag();
        if (imageOldUrl == null || !TextUtils.equals((CharSequence) imageOldUrl, stream.liveCover)) {
            ImageLoaderHelper.displayImage(holder.coverImage, stream.liveCover,
                ImageOptions.getInstance().getOptionsWithImage(R.drawable.item_live_bg));
            holder.coverImage.setTag(stream.liveCover);
        }
        holder.descText.setText(TextUtils.isEmpty(stream.roomTitle) ? "" : stream.roomTitle);
        // Streams that have not started show their creation time text here instead of a
        // participant count. Other streams show the count with a suffix, so 12 shows "12" followed
        // by that suffix.
        if (TextUtils.equals(stream.status, "notstarted")) {
            holder.watchNumberText.setText(TextUtils.isEmpty(stream.createTimeStr) ? "" : stream.createTimeStr);
        } else {
            holder.watchNumberText.setText(stream.joinNum == 0 ? "0人参与" : stream.joinNum + "人参与");
        }
        // The price badge appears only when wisdomQuantity is non-zero.
        if (stream.wisdomQuantity != 0) {
            holder.wisdomBeanText.setVisibility(View.VISIBLE);
            holder.wisdomBeanText.setText(stream.wisdomQuantity + "");
        } else {
            holder.wisdomBeanText.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class LiveStreamViewHolder {
        private ImageView avatarImage;
        private ImageView coverImage;
        private TextView nameText;
        private TextView identityText;
        private TextView titleText;
        private TextView descText;
        private TextView watchNumberText;
        private TextView typeText;
        private TextView wisdomBeanText;
        private RelativeLayout headLayout;
    }
}
