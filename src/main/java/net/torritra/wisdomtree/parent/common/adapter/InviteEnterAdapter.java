/*
 * Binds invitation records to list rows: each row shows school, time, child and class text and,
 * depending on messageStatus, either reject/accept buttons or a fixed result label. The adapter
 * owns one ArrayList. setItems replaces it, addItems appends to it and removeItem shrinks it, and
 * each of these calls notifyDataSetChanged so the list asks getCount and getView again. Button
 * taps are not handled here. They are forwarded as row positions to the single
 * OnInviteActionListener set through setListener, which can look the record up with getInviteData.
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

import net.torritra.wisdomtree.net.bean.InviteEnterResult;

public class InviteEnterAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list so getCount returns 0 before any data arrives.
     */
    private ArrayList<InviteEnterResult.InviteEnterData> items = new ArrayList<>();
    private OnInviteActionListener listener;

    public InviteEnterAdapter(Context context) {
        super();
        this.context = context;
    }

    public ArrayList<InviteEnterResult.InviteEnterData> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so getItems and later addItems or
     * removeItem work on that same list.
     */
    public void setItems(ArrayList<InviteEnterResult.InviteEnterData> data) {
        this.items = data;
        InviteEnterAdapter.this.notifyDataSetChanged();
    }

    public void removeItem(InviteEnterResult.InviteEnterData data) {
        if (getItems() != null) {
            // ArrayList.remove(Object) drops only the first matching element; if nothing matches,
            // the list is unchanged but it is still redrawn.
            getItems().remove(data);
            InviteEnterAdapter.this.notifyDataSetChanged();
        }
    }

    public void addItems(ArrayList<InviteEnterResult.InviteEnterData> data) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // A null batch is ignored and triggers no redraw; an empty batch still triggers one.
        if (data != null) {
            items.addAll(data);
            InviteEnterAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getInviteData(position);
    }

    public InviteEnterResult.InviteEnterData getInviteData(int position) {
        // Valid positions are 0 to getCount()-1; ArrayList throws IndexOutOfBoundsException
        // outside that range.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift after removeItem.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its views are looked up once; recycled rows reuse the
        // ViewHolder stored in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_invite_enter, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tvSchool = (TextView) view.findViewById(R.id.tv_school);
            viewHolder.tvClass = (TextView) view.findViewById(R.id.tv_class);
            viewHolder.tvReject = (TextView) view.findViewById(R.id.tv_reject);
            viewHolder.tvAccept = (TextView) view.findViewById(R.id.tv_accept);
            viewHolder.tvDo = (TextView) view.findViewById(R.id.tv_do);
            viewHolder.llUndo = (LinearLayout) view.findViewById(R.id.ll_undo);
            viewHolder.llHead = (LinearLayout) view.findViewById(R.id.ll_head);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        InviteEnterResult.InviteEnterData data = getInviteData(position);
        // Each text is written only when its field is non-empty; the label prefixes come from
        // string resources and the value is appended to them.
        if (!TextUtils.isEmpty(data.schoolName)) {
            viewHolder.tvTitle.setText(data.schoolName);
            viewHolder.tvSchool.setText(context.getString(R.string.school) + data.schoolName);
        }
        if (!TextUtils.isEmpty(data.createTime)) {
            viewHolder.tvTime.setText(data.createTime);
        }
        if (!TextUtils.isEmpty(data.childName)) {
            viewHolder.tvName.setText(context.getString(R.string.user_name) + data.childName);
        }
        if (!TextUtils.isEmpty(data.className)) {
            viewHolder.tvClass.setText(context.getString(R.string.class_name) + data.className);
        }
        // Status 0 shows the pending header background and the reject/accept pair, and hides the
        // result label.
        if (data.messageStatus == 0) {
            //未确认过
            viewHolder.llHead.setBackgroundResource(R.drawable.children_message_top);
            viewHolder.llUndo.setVisibility(View.VISIBLE);
            viewHolder.tvDo.setVisibility(View.GONE);
            //拒绝
            viewHolder.tvReject.setOnClickListener(new View.OnClickListener() {

                // The click listeners capture the final position of this bind; because they are
                // reassigned on every bind, a recycled row reports the position it currently
                // shows.
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReject(position);
                    }
                }
            });
            //同意
            viewHolder.tvAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAccept(position);
                    }
                }
            });
        } else {
            // Any nonzero status hides the buttons: 1 shows "invitation accepted" and every other
            // value shows "invitation declined".
            viewHolder.llHead.setBackgroundResource(R.drawable.children_message_top2);
            viewHolder.llUndo.setVisibility(View.GONE);
            viewHolder.tvDo.setVisibility(View.VISIBLE);
            if (data.messageStatus == 1) {
                viewHolder.tvDo.setText("已接受邀请");
            } else {
                viewHolder.tvDo.setText("已拒绝邀请");
            }
        }
        return view;
    }

    /**
     * Positions passed here index into getItems(), so getInviteData(position) returns the tapped
     * record.
     */
    public interface OnInviteActionListener {
        void onReject(int position);

        void onAccept(int position);
    }

    public void setListener(OnInviteActionListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's views so that findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvName;
        TextView tvSchool;
        TextView tvClass;
        TextView tvReject;
        TextView tvAccept;
        TextView tvDo;

        LinearLayout llUndo;
        LinearLayout llHead;
    }

}
