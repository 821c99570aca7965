package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.InviteChooseRelationResult;

/**
 * 邀请家人时选择与孩子的关系，选中的打勾。
 */
public class RelationAdapter extends BaseListAdapter<InviteChooseRelationResult.Roles> {

    public RelationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteChooseRelationResult.Roles role = getItem(position);
        return ListRow.of(context, convertView).title(role.name).checked(role.isSelect).view;
    }
}
