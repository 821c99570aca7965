/*
 * Binds editable family-member rows, each with an avatar picked from the relation text or from
 * gender, the relation label, and modify and delete buttons. Taps on the buttons go to an optional
 * listener as the row position. A row with is_invite 0 shows a state icon in place of the delete
 * button. Child views are looked up once per inflated row and kept in a holder stored as the view
 * tag.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.net.bean.FamilyListResultV6;

public class FamilyMemberAdapter2 extends BaseListAdapter<FamilyListResultV6.Family> {

    /**
     * Read from R.array.core_member_names. The avatar match can read indices 0 to 5, so six
     * entries are required.
     */
    private String[] memberNames;

    private OnFamilyMemberActionListener listener;

    public FamilyMemberAdapter2(Context context) {
        super(context);
        memberNames = context.getResources().getStringArray(R.array.core_member_names);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FamilyMemberViewHolder holder;
        if (convertView == null) {
            holder = new FamilyMemberViewHolder();
            convertView = View.inflate(context, R.layout.item_family_member, null);
            holder.avatarView = convertView.findViewById(R.id.iv_v6_avatar);
            holder.stateIcon = convertView.findViewById(R.id.iv_v6_state);
            holder.modifyButton = convertView.findViewById(R.id.iv_v6_modify);
            holder.deleteButton = convertView.findViewById(R.id.iv_v6_delete);
            holder.relationText = convertView.findViewById(R.id.tv_v6_relation);
            convertView.setTag(holder);
        } else {
            holder = (FamilyMemberViewHolder) convertView.getTag();
        }

        FamilyListResultV6.Family item = getItem(position);

        // Relation matches win: 0 gives the man head, 1 the woman head, 2 or 4 the older man and 3
        // or 5 the older woman. Failing those, gender 1 or 0 picks the man or woman head. Any
        // other gender leaves -1, which is handed to AvatarLoader as the fallback.
        String relation = item.call;
        int iconRes = -1;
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

        // The state icon and the delete button are never shown together. is_invite 0 shows only
        // the icon, so that row offers no delete tap, and any other value shows only delete.
        if (item.is_invite == 0) {
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.stateIcon.setVisibility(View.GONE);
        }
        holder.relationText.setText(TextUtils.isEmpty(item.call) ? "家人" : item.call);
        // Listeners are reassigned on every bind, so a recycled view reports its current position
        // rather than the one it was built for. The listener field is read only at click time, so
        // setListener may be called after rows are already shown.
        holder.modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onModify(position);
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.delete(position);
                }
            }
        });
        return convertView;
    }

    public void setListener(OnFamilyMemberActionListener listener) {
        this.listener = listener;
    }

    private class FamilyMemberViewHolder {
        private ImageView stateIcon;
        private ImageView avatarView;
        private ImageView modifyButton;
        private ImageView deleteButton;
        private TextView relationText;
    }

    /**
     * Receives the adapter position of the tapped row, and the host maps it back to its data item.
     */
    public interface OnFamilyMemberActionListener {
        void onModify(int position);

        void delete(int position);
    }


}
