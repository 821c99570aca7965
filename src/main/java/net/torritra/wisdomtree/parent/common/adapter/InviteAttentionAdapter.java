/*
 * Displays invitation messages, each with an avatar, a title, a role line and either a final
 * status label or an action button. setInviteList replaces the list, addInvites appends to it and
 * removeInvite removes one entry, and each refreshes when it changes data. Taps on the action
 * button are forwarded as the row position to the InviteActionListener. The adapter does not
 * change any invitation itself.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.net.bean.InviteAttentionResult;

public class InviteAttentionAdapter extends BaseAdapter {
    private ArrayList<InviteAttentionResult.InviteAttentionData> inviteList = new ArrayList<>();
    private Context context;

    public InviteAttentionAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<InviteAttentionResult.InviteAttentionData> getInviteList() {
        return inviteList;
    }

    public void setInviteList(ArrayList<InviteAttentionResult.InviteAttentionData> attentions) {
        this.inviteList = attentions;
        notifyDataSetChanged();
    }

    /**
     * ArrayList.remove(Object) drops the first element that is equal to attention. When none
     * matches, the list is unchanged but the list is still refreshed.
     */
    public void removeInvite(InviteAttentionResult.InviteAttentionData attention) {
        if (getInviteList() != null) {
            getInviteList().remove(attention);
            notifyDataSetChanged();
        }
    }

    /**
     * Creates the list if it is null. A null argument changes nothing and skips the refresh.
     */
    public void addInvites(ArrayList<InviteAttentionResult.InviteAttentionData> inviteList) {
        if (this.inviteList == null) {
            this.inviteList = new ArrayList<>();
        }
        if (inviteList != null) {
            this.inviteList.addAll(inviteList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return inviteList.size();
    }

    public InviteAttentionResult.InviteAttentionData getInvite(int position) {
        return inviteList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getInvite(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with false applies the parent's layout params without attaching the
            // row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_attention, parent, false);
            holder = new ViewHolder();
            holder.avatarView = convertView.findViewById(R.id.iv_avatar);
            holder.titleView = convertView.findViewById(com.android.volley.R.id.tv_title);
            holder.contentView = convertView.findViewById(R.id.tv_content);
            holder.confirmButton = convertView.findViewById(R.id.tv_confirm);
            holder.statusView = convertView.findViewById(R.id.tv_do);
            holder.actionLayout = convertView.findViewById(R.id.ll_undo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InviteAttentionResult.InviteAttentionData data = getInvite(position);
        // 设置头像
        AvatarLoader.displayAvatar(data.inviterChildAvatar, holder.avatarView, R.drawable.icon_default_baby_head);
        // 设置信息
        if (!TextUtils.isEmpty(data.message) && !TextUtils.isEmpty(data.inviterUserRole) && !TextUtils.isEmpty(data.inviterChildName)) {
            String title;
            if (!TextUtils.isEmpty(data.inviteeName)) {
                title = data.inviteeName + data.inviterUserRole + data.message;
            } else {
                title = data.inviterChildName + data.inviterUserRole + data.message;
            }
            holder.titleView.setText(title);
        }
        // 设置角色
        if (!TextUtils.isEmpty(data.inviterChildName) && !TextUtils.isEmpty(data.userRole)) {
            // The role line is set only when both parts are non-empty; otherwise the previous text
            // stays.
            holder.contentView.setText(data.inviterChildName + data.userRole);
        }
        // 状态
        holder.actionLayout.setVisibility(View.GONE);
        // The default is to hide the actions and show the status. Statuses 1, 2, 4 and 5 get fixed
        // labels, and any other value goes to updateActionView, which flips the visibility back.
        holder.statusView.setVisibility(View.VISIBLE);
        if (data.messageStatus == 1) {
            holder.statusView.setText("已接受");
        } else if (data.messageStatus == 2) {
            holder.statusView.setText("已拒绝");
        } else if (data.messageStatus == 4) {
            holder.statusView.setText("已通过");
        } else if (data.messageStatus == 5) {
            holder.statusView.setText("已移除");
        } else {
            // 展示布局
            updateActionView(holder, position, data.messageStatus);
        }

        return convertView;
    }

    /**
     * Status 0 shows an accept button that calls confirm, and 3 shows a remove button that calls
     * onRemove. Any other status shows the action layout with the button as it was left by a
     * recycled row.
     */
    private void updateActionView(ViewHolder holder, final int position, int messageStatus) {
        holder.actionLayout.setVisibility(View.VISIBLE);
        holder.statusView.setVisibility(View.GONE);
        if (messageStatus == 0) {
            // 接受
            holder.confirmButton.setText("接受");
            holder.confirmButton.setTextColor(this.context.getResources().getColor(com.android.volley.R.color.color_999999));
            holder.confirmButton.setBackgroundResource(R.drawable.btn_gray_reject_selector);
            holder.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after binding
                    // still receives taps.
                    if (listener != null) {
                        listener.confirm(position);
                    }
                }
            });
        } else if (messageStatus == 3) {
            // 移除
            holder.confirmButton.setText("移出");
            holder.confirmButton.setTextColor(this.context.getResources().getColor(com.android.volley.R.color.color_999999));
            holder.confirmButton.setBackgroundResource(R.drawable.btn_gray_reject_selector);
            holder.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRemove(position);
                    }
                }
            });
        }
    }

    public class ViewHolder {
        ImageView avatarView;
        TextView titleView;
        TextView contentView;
        TextView confirmButton;
        TextView statusView;
        LinearLayout actionLayout;
    }

    /**
     * Null until setOnInviteActionListener is called, and taps are ignored until then.
     */
    private InviteActionListener listener;

    public void setOnInviteActionListener(InviteActionListener listener) {
        this.listener = listener;
    }

    public interface InviteActionListener {

        void confirm(int position);

        void onRemove(int position);
    }
}
