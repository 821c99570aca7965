/*
 * Lists circle ranges as rows of a name and a checkbox, each row's check mirroring the range's
 * checked flag.
 */
package net.torritra.wisdomtree.core.circle_common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.CircleRangeResult;

public class CircleRangeAdapter extends BaseListAdapter<CircleRangeResult.CircleRange> {

    /**
     * Holds the name text and checkbox, found once per inflated row.
     */
    public static class CircleRangeViewHolder {
        public TextView nameText;
        public CheckBox checkBox;

        public CircleRangeViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_circle);
            checkBox = (CheckBox) view.findViewById(R.id.cb_circle);
        }
    }

    public CircleRangeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        CircleRangeViewHolder holder;
        if (contentView == null) {
            // Inflating against the parent without attaching gives the row layout params from the
            // list; recycled rows reuse the holder from the tag.
            contentView = LayoutInflater.from(context).inflate(R.layout.item_circle_switch, parent, false);
            holder = new CircleRangeViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (CircleRangeViewHolder) contentView.getTag();
        }
        // The checkbox is set from the data on every bind, so recycled rows don't carry over
        // another range's check; a null item leaves the row as it was.
        CircleRangeResult.CircleRange range = getItem(position);
        if (range != null) {
            holder.nameText.setText(range.name);
            holder.checkBox.setChecked(range.checked);
        }
        return contentView;
    }
}
