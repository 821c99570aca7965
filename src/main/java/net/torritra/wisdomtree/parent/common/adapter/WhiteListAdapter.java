/*
 * Lists white-list contacts with avatar, name and phone. Managers are marked with an admin icon,
 * and every other contact gets a tappable action icon. A tap locks the whole list: clickable turns
 * false, the row becomes selectedPosition and shows a spinner, and the listener receives the view,
 * the item and the position. Later taps only show a please-wait toast until setClickable unlocks
 * the list and clears the selection.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.parent.common.bean.GetWhiteListResult;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;

public class WhiteListAdapter extends BaseListAdapter<GetWhiteListResult.GetWhiteListResultData> {

    private boolean clickable = true;
    private int selectedPosition = -1;
    private OnWhiteListActionListener listener;
    private boolean pending = false;

    public WhiteListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WhiteListViewHolder holder;
        if (convertView == null) {
            holder = new WhiteListViewHolder();
            convertView = View.inflate(context, R.layout.item_family, null);
            holder.adminIcon = convertView.findViewById(R.id.is_admin);
            holder.avatarView = convertView.findViewById(R.id.header);
            holder.nameText = convertView.findViewById(R.id.name);
            holder.phoneText = convertView.findViewById(R.id.phone_num);
            holder.actionIcon = convertView.findViewById(R.id.right_btn_img);
            holder.progressBar = convertView.findViewById(com.letv.leskin.R.id.progressBar);
            convertView.setTag(holder);
        } else {
            holder = (WhiteListViewHolder) convertView.getTag();
        }

        final GetWhiteListResult.GetWhiteListResultData item = getItem(position);
        final WhiteListViewHolder finalHolder = holder;
        // Reassigned on each bind so the captured position and holder belong to the row the view
        // now shows. The listener is invoked without a null check, so it must be set before rows
        // can be tapped.
        holder.actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    clickable = false;
                    selectedPosition = position;
                    finalHolder.actionIcon.setVisibility(View.GONE);
                    finalHolder.progressBar.setVisibility(View.VISIBLE);
                    listener.onAction(v, getItem(position), position);
                } else {
                    ToastUtil2.show(context, context.getString(R.string.please_wait));
                }
            }
        });
        holder.nameText.setText(item.call);
        holder.phoneText.setText(item.mobile);
        // An empty avatar URL sets avatar_person directly. Otherwise the same resource is the
        // fallback given to AvatarLoader.
        if (!TextUtils.isEmpty(item.avatar)) {
            AvatarLoader.displayAvatar(item.avatar, holder.avatarView, R.drawable.avatar_person);
        } else {
            holder.avatarView.setImageResource(R.drawable.avatar_person);
        }
        // isManager 1 hides the action icon, so managers have nothing to tap. Every other row gets
        // the icon_video_no_online image.
        if (item.isManager == 1) {
            holder.adminIcon.setVisibility(View.VISIBLE);
            holder.actionIcon.setVisibility(View.GONE);
        } else {
            holder.adminIcon.setVisibility(View.GONE);
            holder.actionIcon.setVisibility(View.VISIBLE);
            holder.actionIcon.setImageResource(R.drawable.icon_video_no_online);
        }

        // The selected row keeps its spinner through recycling, overriding the icon state set
        // above, while other rows just hide the spinner.
        if (selectedPosition != position) {
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.actionIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Sets the tap lock and clears the selection without notifying the list. The host refreshes
     * the list to bring the action icon back.
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        this.selectedPosition = -1;
    }

    public void setListener(OnWhiteListActionListener listener) {
        this.listener = listener;
    }

    public interface OnWhiteListActionListener {
        void onAction(View v, GetWhiteListResult.GetWhiteListResultData item, int position);
    }

    class WhiteListViewHolder {
        AvatarView avatarView;
        ImageView adminIcon;
        ImageView actionIcon;
        TextView nameText;
        TextView phoneText;
        ProgressBar progressBar;
    }
}
