/*
 * Binds family-member rows: each row gets an avatar chosen from the relation text or from gender,
 * a relation label, an optional mobile number, an invitation status label, a state icon and a
 * divider. A row's child views are found only when the row is inflated. They are kept in a holder
 * stored as the view's tag, so a recycled row is only rebound. The relation-name array is read
 * from resources in the constructor and used by every bind.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.net.bean.FamilyListResultV6;

public class FamilyListAdapter2 extends BaseListAdapter<FamilyListResultV6.Family> {

    /**
     * Loaded from R.array.core_member_names. getView can read indices 0 to 5, so the array must
     * hold at least six entries.
     */
    private String[] memberNames;

    public FamilyListAdapter2(Context context) {
        super(context);
        memberNames = context.getResources().getStringArray(R.array.core_member_names);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FamilyListViewHolder holder;
        // A null convertView means a new row, so it is inflated and its children looked up once. A
        // recycled row already carries its holder in the tag.
        if (convertView == null) {
            holder = new FamilyListViewHolder();
            convertView = View.inflate(context, R.layout.item_family_list_v6, null);
            holder.avatarView = convertView.findViewById(R.id.iv_v6_avatar);
            holder.stateIcon = convertView.findViewById(R.id.iv_v6_state);
            holder.relationText = convertView.findViewById(R.id.tv_v6_relation);
            holder.mobileText = convertView.findViewById(R.id.tv_v6_mobile);
            holder.statusText = convertView.findViewById(R.id.tv_v6_status);
            holder.dividerView = convertView.findViewById(R.id.v_v6_line);
            convertView.setTag(holder);
        } else {
            holder = (FamilyListViewHolder) convertView.getTag();
        }
        FamilyListResultV6.Family item = getItem(position);

        // Relation matches take priority over gender: index 0 gives the man head, 1 the woman
        // head, 2 or 4 the older man and 3 or 5 the older woman. For example, a call equal to
        // memberNames[4] yields the older-man head whatever the gender. With no match, gender 1
        // picks the man head and 0 the woman head. Any other gender leaves -1, which is passed on
        // unchanged. TextUtils.equals accepts null, so a null call just fails every match.
        int iconRes = -1;
        String relation = item.call;
        if (TextUtils.equals(relation, memberNames[0])) {
            iconRes = R.drawable.icon_my_invite_manhead;
        } else if (TextUtils.equals(relation, memberNames[1])) {
            iconRes = R.drawable.icon_my_invite_womanhead;
        } else if (TextUtils.equals(relation, memberNames[2]) || TextUtils.equals(relation, memberNames[4])) {
            iconRes = R.drawable.icon_my_invite_oldmanhead;
        } else if (TextUtils.equals(relation, memberNames[3]) || TextUtils.equals(relation, memberNames[5])) {
            iconRes = R.drawable.icon_my_invite_oldwomanhead;
        } else {
            if (item.gender == 1) {
                iconRes = R.drawable.icon_my_invite_manhead;
            } else if (item.gender == 0) {
                iconRes = R.drawable.icon_my_invite_womanhead;
            }
        }
        AvatarLoader.displayAvatar(item.icon, holder.avatarView, iconRes);

        holder.relationText.setText(TextUtils.isEmpty(item.call) ? "家人" : item.call);
        holder.mobileText.setText(TextUtils.isEmpty(item.to_mobile) ? "" : item.to_mobile);
        // Without a mobile number, the relation label is centred vertically and the mobile line is
        // removed from the layout with GONE.
        if (TextUtils.isEmpty(item.to_mobile)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.relationText.getLayoutParams();
            params.gravity = Gravity.CENTER_VERTICAL;
            holder.relationText.setLayoutParams(params);

            holder.mobileText.setVisibility(View.GONE);
        } else {
            holder.mobileText.setVisibility(View.VISIBLE);
        }

        // Status is a string code. Codes 1, 3 and 6 show failure-type labels in color_ff6666, 0
        // shows the in-progress label and 2 shows nothing. Any other value falls through to the
        // unknown-status label.
        String status = item.status;
        if (TextUtils.equals(status, "1")) {
            holder.statusText.setText("邀请失败");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_ff6666));
        } else if (TextUtils.equals(status, "3")) {
            holder.statusText.setText("已拒绝");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_ff6666));
        } else if (TextUtils.equals(status, "6")) {
            holder.statusText.setText("已超时");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_ff6666));
        } else if (TextUtils.equals(status, "0")) {
            holder.statusText.setText("邀请中...");
        } else if (TextUtils.equals(status, "2")) {
            holder.statusText.setText("");
        } else {
            holder.statusText.setText("未知状态");
        }

        // An is_invite of 0 shows the state icon, and any other value hides it.
        if (item.is_invite == 0) {
            holder.stateIcon.setVisibility(View.VISIBLE);
        } else {
            holder.stateIcon.setVisibility(View.GONE);
        }

        // Only the last row hides its divider, so the list ends without a trailing line.
        if (position == getData().size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class FamilyListViewHolder {
        private ImageView avatarView;
        private ImageView stateIcon;
        private TextView relationText;
        private TextView mobileText;
        private TextView statusText;
        private View dividerView;
    }

}
