/*
 * Shows a record of visitors, each row with an avatar, the name followed by the call text, the
 * visit time and an arrow. The list is handed in with setVisitors and kept by reference; nothing
 * here calls notifyDataSetChanged, so the caller must refresh the list view after setting it. The
 * name's color and the arrow's visibility depend on the visitor's type and membership.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.bean.VisitorsRecordResult.Visitor;

public class VisitorsRecordAdapter extends BaseAdapter {
    private List<Visitor> visitors;

    private Context context;

    public VisitorsRecordAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setVisitors(List<Visitor> visitors) {
        this.visitors = visitors;
    }

    public List<Visitor> getVisitors() {
        return visitors;
    }

    @Override
    public int getCount() {
        return ListUtils.size(visitors);
    }

    @Override
    public Object getItem(int position) {
        return getVisitor(position);
    }

    /**
     * getItem delegates here, so both return the same stored element.
     */
    public Visitor getVisitor(int position) {
        return visitors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VisitorHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_visitors_record_view, null);
            holder = new VisitorHolder();
            holder.avatarView = (AvatarView) convertView.findViewById(R.id.avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            holder.visitTimeView = (TextView) convertView.findViewById(R.id.visit_time_tv);
            holder.nextView = (ImageView) convertView.findViewById(R.id.next_iv);
            convertView.setTag(holder);
        } else {
            holder = (VisitorHolder) convertView.getTag();
        }
        Visitor visitor = visitors.get(position);
        // Name and call are joined with no separator.
        holder.nameView.setText(visitor.name + visitor.call);
        // A visitor whose type is not 1 always gets color_007aff whatever the membership; a type 1
        // visitor gets color_ff6666 when is_member is 1, otherwise color_333333.
        if (visitor.type != 1) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_007aff));
        } else {
            if (visitor.is_member == 1) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_ff6666));
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_333333));
            }

        }
        // The avatar receives both flags before its URL, on every bind, so recycled rows don't
        // keep the previous visitor's state.
        holder.avatarView.setIsClassStar(visitor.is_class_star);
        holder.avatarView.setIsMember(visitor.is_member);
        holder.avatarView.setUrl(visitor.avatar);
        // Only type 1 rows show the arrow; other rows hide it with INVISIBLE, which keeps its
        // space so the text columns stay aligned.
        if (visitor.type != 1) {
            holder.nextView.setVisibility(View.INVISIBLE);
        } else {
            holder.nextView.setVisibility(View.VISIBLE);
        }
        // The pattern prints the month without a leading zero but the day with two digits, so
        // month 3 and day 2 show as 3-02.
        holder.visitTimeView.setText(DateUtils2.formatTime(visitor.create_time, "yyyy-M-dd HH:mm:ss"));
        return convertView;
    }

    class VisitorHolder {
        AvatarView avatarView;
        TextView nameView;
        TextView visitTimeView;
        ImageView nextView;
    }
}
