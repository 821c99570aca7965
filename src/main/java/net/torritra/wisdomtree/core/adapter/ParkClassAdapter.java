/*
 * Shows the classes of a park as selectable rows from item_park_class_choose, each with a name and
 * a radio icon whose look follows the item's isCheck value. setClassList swaps the list and
 * redraws at once. The adapter never changes isCheck itself, so a caller that toggles it must
 * notify afterwards.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.InParkCkassesResult;

public class ParkClassAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount works before any list is set; setClassList must not be given null,
     * because getCount calls size() on the list directly.
     */
    private List<InParkCkassesResult.ParkClasses> classList = new ArrayList<InParkCkassesResult.ParkClasses>();

    public ParkClassAdapter(Context context) {
        this.context = context;
    }

    //set data
    public void setClassList(List<InParkCkassesResult.ParkClasses> classList) {
        // Redraws right away, so callers need no separate notify after setting data.
        this.classList = classList;
        notifyDataSetChanged();
    }

    public List<InParkCkassesResult.ParkClasses> getClassList() {
        return classList;
    }

    @Override
    public int getCount() {
        return classList.size();
    }

    @Override
    public Object getItem(int position) {
        return classList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParkClassHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_park_class_choose, null);
            holder = new ParkClassHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ParkClassHolder) convertView.getTag();
        }
        // Guards only the empty case; for a non-empty list the position is taken as valid.
        if (classList != null && classList.size() > 0) {
            InParkCkassesResult.ParkClasses classes = classList.get(position);
            String className = classes.className;
            int isCheck = classes.isCheck;
            // An empty name leaves the text view unchanged.
            if (!TextUtils.isEmpty(className)) {
                holder.nameText.setText(className);
            }
            // isCheck 0 draws the unselected radio and background; any other value, such as 1,
            // draws the selected ones.
            if (isCheck == 0) {
                holder.checkIcon.setImageResource(R.drawable.icon_radio_n);
                holder.background.setBackgroundResource(R.drawable.bg_circle_dddddd);
            } else {
                holder.checkIcon.setImageResource(R.drawable.icon_radio_y);
                holder.background.setBackgroundResource(R.drawable.bg_circle_28d19d);
            }
        }

        return convertView;
    }

    /**
     * Static holder that looks up its three views once, in the constructor, for reuse by recycled
     * rows.
     */
    public static class ParkClassHolder {
        public View rootView;
        public ImageView checkIcon;
        public TextView nameText;
        public RelativeLayout background;

        public ParkClassHolder(View rootView) {
            this.rootView = rootView;
            this.checkIcon = (ImageView) rootView.findViewById(R.id.img_item_park_choose);
            this.nameText = (TextView) rootView.findViewById(R.id.tv_item_park_choose);
            this.background = (RelativeLayout) rootView.findViewById(R.id.rl_out);
        }
    }
}
