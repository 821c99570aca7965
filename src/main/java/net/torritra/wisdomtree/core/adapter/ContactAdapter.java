package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 选择联系人：可多选，勾选状态记在联系人的 is_check 上。
 */
public class ContactAdapter extends BaseListAdapter<UserInfo> {

    public ContactAdapter(Context context) {
        super(context);
    }

    public void toggleCheck(int position) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        UserInfo user = getItem(position);
        user.is_check = !user.is_check;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfo user = getItem(position);
        return ListRow.of(context, convertView).checked(user.is_check).image(user.avatar)
                .title(TextUtils.isEmpty(user.call) ? user.name : user.name + user.call).view;
    }
}
