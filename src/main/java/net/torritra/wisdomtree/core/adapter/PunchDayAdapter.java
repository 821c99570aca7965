/*
 * Lists a day's punch records, each row showing a thumbnail, time, weekday and card id, with a
 * divider under every row but the last. Tapping a thumbnail opens PhotoBrowserAct on a one-picture
 * list built from that record's full picture and thumbnail. The list is set through setPunchList,
 * which does not redraw by itself.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.PhotoBrowserAct;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.bean.punch.PunchDayResult;

public class PunchDayAdapter extends BaseAdapter {
    private ArrayList<PunchDayResult.DayPunchInfo> punchList;
    private Context context;

    class PunchDayHolder {
        AvatarView avatarView;
        TextView timeText;
        TextView weekdayText;
        TextView cardIdText;
        View dividerView;
    }

    public PunchDayAdapter(Context context) {
        this.context = context;
    }

    public void setPunchList(ArrayList<PunchDayResult.DayPunchInfo> punchList) {
        this.punchList = punchList;
    }

    @Override
    public int getCount() {
        return ListUtils.size(punchList);
    }

    public PunchDayResult.DayPunchInfo getPunchInfo(int position) {
        return punchList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPunchInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PunchDayHolder holder;
        if (convertView == null) {
            holder = new PunchDayHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_parents_punch_day_details, null);
            holder.avatarView = (AvatarView) convertView.findViewById(R.id.iv_child_header);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.weekdayText = (TextView) convertView.findViewById(R.id.tv_weekday);
            holder.cardIdText = (TextView) convertView.findViewById(R.id.tv_card_id);
            holder.dividerView = convertView.findViewById(R.id.v_split_line);
            convertView.setTag(holder);
        } else {
            holder = (PunchDayHolder) convertView.getTag();
        }
        final PunchDayResult.DayPunchInfo info = punchList.get(position);
        // The last row's divider is INVISIBLE rather than GONE, so the row keeps its layout space
        // while no line shows.
        if (position == punchList.size() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        holder.avatarView.setUrl(info.thumbnail);
        // The listener captures this bind's info, so a recycled view opens the picture of the
        // record it now shows.
        holder.avatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // PhotoBrowserAct takes a list, so the single record is wrapped as one PictureBean
                // holding the full picture and the thumbnail.
                ArrayList<PictureBean> pics = new ArrayList<PictureBean>();
                PictureBean pb = new PictureBean();
                pb.original_pic = info.pic;
                pb.thumb_pic = info.thumbnail;
                pics.add(pb);

                if (ListUtils.size(pics) > 0) {
                    Intent intent = new Intent(context, PhotoBrowserAct.class);
                    // The pictures travel under "pic_list", and "show_action" is passed as false
                    // alongside them.
                    intent.putExtra("pic_list", pics);
                    intent.putExtra("show_action", false);
                    context.startActivity(intent);
                }
            }

        });
        holder.timeText.setText(TextUtils.equals(info.time, "") ? "" : info.time);
        holder.weekdayText.setText(TextUtils.equals(info.weekday, "") ? "" : info.weekday);
        // A non-empty card id gets a label prefix; an empty one shows nothing.
        holder.cardIdText.setText(TextUtils.equals(info.cardId, "") ? "" : "卡号：" + info.cardId);
        return convertView;
    }
}
