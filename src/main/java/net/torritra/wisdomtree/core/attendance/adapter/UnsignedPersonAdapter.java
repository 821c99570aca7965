/*
 * Binds a list of PersonBean entries into name cells for a grid. Each row view is recycled, and a
 * holder caches its two child views. Callers set the highlight flag and the click listener before
 * rows are bound, because getView reads both on every bind. When a listener is set, each name cell
 * carries its bean as a tag so the listener can find the clicked person. A small icon shows when
 * the person's machineId is in AttendanceConfig.machineIds.
 */
package net.torritra.wisdomtree.core.attendance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.attendance.AttendanceConfig;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceListResult;

public class UnsignedPersonAdapter extends BaseListAdapter<AttendanceListResult.PersonBean> {
    /**
     * Read by every getView call, so it applies to all rows of this adapter at once rather than to
     * single items.
     */
    private boolean highlighted = false; //是否高亮

    private View.OnClickListener clickListener;

    public UnsignedPersonAdapter(Context context) {
        super(context);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        UnsignedPersonHolder holder = null;
        if (view == null) {
            holder = new UnsignedPersonHolder();
            view = LayoutInflater.from(context).inflate(R.layout.unsign_in_people_item_layout, null);
            holder.nameView = view.findViewById(R.id.name);
            holder.vehicleIcon = view.findViewById(R.id.is_vechicle_attentence);
            view.setTag(holder);
        } else {
            holder = (UnsignedPersonHolder) view.getTag();
        }

        AttendanceListResult.PersonBean personBean = getItem(i);
        // A recycled view may keep earlier selection and color, so both are reset on every bind
        // before this item's data is applied.
        holder.nameView.setSelected(false);
        holder.nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
        holder.nameView.setText(personBean.name);
        // The plain tag carries the whole bean for a click listener to read back; the keyed tag
        // below carries only the name.
        holder.nameView.setTag(personBean);
        holder.nameView.setTag(R.id.punch_card_name, personBean.name);

        if (highlighted) {
            holder.nameView.setBackgroundResource(R.drawable.background_select_solid_green);
        } else {
            holder.nameView.setBackgroundResource(R.drawable.background_border_f5f5f5);
        }

        //机械卡
        if (clickListener != null) {
            holder.nameView.setOnClickListener(clickListener);

            // The icon shows only when all three hold: a listener is set, the configured id list
            // is non-empty, and this person's machineId is non-empty and in that list. For
            // example, with machineIds holding "A", a person whose machineId is "A" gets the icon.
            // Without a listener, or with a blank machineId, the icon stays hidden.
            if (AttendanceConfig.machineIds != null && ListUtils.size(AttendanceConfig.machineIds) > 0) {
                if (!TextUtils.isEmpty(personBean.machineId) && AttendanceConfig.machineIds.contains(personBean.machineId)) {
                    holder.vehicleIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.vehicleIcon.setVisibility(View.GONE);
                }
            } else {
                holder.vehicleIcon.setVisibility(View.GONE);
            }
        } else {
            holder.vehicleIcon.setVisibility(View.GONE);
        }
        return view;
    }

    public class UnsignedPersonHolder {
        public TextView nameView;
        public ImageView vehicleIcon;
    }
}
