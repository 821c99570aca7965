/*
 * Binds a list of circle members to rows that show each member's avatar, name, age, kindergarten
 * status, sex icon and an owner mark, and tapping an avatar opens ParentHomePageAct for that
 * member. Callers pass the list in with setDataList and must refresh the list view themselves,
 * because the setter only stores the reference. Rows are reused through MemberViewHolder, so
 * getView rewrites the row's views on each bind, with the owner-mark exception noted below.
 */
package com.torvetia.publicmodule.mycircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.act.ParentHomePageAct;
import com.torvetia.publicmodule.module.bean.req.rep.CircleUserListRep;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class CircleMemberAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CircleUserListRep.DataInfo> dataList;

    /**
     * Stores the reference only; it doesn't call notifyDataSetChanged, so the caller has to
     * trigger the redraw.
     */
    public void setDataList(ArrayList<CircleUserListRep.DataInfo> dataList) {
        this.dataList = dataList;
    }

    public ArrayList<CircleUserListRep.DataInfo> getDataList() {
        return dataList;
    }

    public CircleMemberAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return ListUtils.size(dataList);
    }

    public CircleUserListRep.DataInfo getDataInfo(int position) {
        return dataList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getDataInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        // A new row is inflated and its child views are cached in a holder kept as the view's tag;
        // a recycled row gets its holder back from the tag and skips the findViewById lookups.
        if (convertView == null){
            holder = new MemberViewHolder();
            convertView = View.inflate(context, R.layout.item_circle_member,null);
            holder.avatarView = (AvatarView) convertView.findViewById(R.id.iv_user_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.ageView = (TextView) convertView.findViewById(R.id.tv_age);
            holder.kindergartenView = (TextView) convertView.findViewById(R.id.tv_kindergarten);
            holder.markView = (ImageView) convertView.findViewById(R.id.iv_mark);
            holder.sexView = (ImageView) convertView.findViewById(R.id.iv_sex);
            convertView.setTag(holder);
        }else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        final CircleUserListRep.DataInfo dataInfo = dataList.get(position);
        if (position == getCount() - 1){
            convertView.setBottom(10);
        }
        // Avatar priority: a non-empty URL wins; otherwise sex 1 gives the male default head and
        // sex 2 the female one; any other value clears the image so a recycled row doesn't keep
        // the previous member's picture.
        if (!TextUtils.equals(dataInfo.avatar, "")){
            holder.avatarView.setUrl(dataInfo.avatar);
        }else if (dataInfo.sex == 1){
            holder.avatarView.setImageResource(R.drawable.icon_default_man_head);
        }else if (dataInfo.sex == 2){
            holder.avatarView.setImageResource(R.drawable.icon_default_feman_head);
        }else {
            holder.avatarView.setImageDrawable(null);
        }
        // The listener captures this row's dataInfo, so the opened page receives this member's id,
        // avatar and name packed into a UserInfo under the "userInfo" extra.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ParentHomePageAct.class);
                UserInfo userInfo = new UserInfo();
                userInfo.user_id = dataInfo.user_id;
                userInfo.avatar = dataInfo.avatar;
                userInfo.name = dataInfo.name;
                intent.putExtra("userInfo", userInfo);
                context.startActivity(intent);
            }
        });
        holder.nameView.setText(!TextUtils.equals(dataInfo.name,"")?dataInfo.name:"" );
        // A years value of -1 means no age and leaves the text empty; any other value gets the 岁
        // suffix, so 4 shows as "4岁".
        holder.ageView.setText(dataInfo.years != -1?dataInfo.years + "岁":"");
        holder.kindergartenView.setText(!TextUtils.equals(dataInfo.child_status,"")?dataInfo.child_status:"");
        if (dataInfo.sex == 1){
            holder.sexView.setImageResource(R.drawable.ico_male);
        }else if(dataInfo.sex == 2){
            holder.sexView.setImageResource(R.drawable.ico_female);
        }else {
            holder.sexView.setImageDrawable(null);
        }
        // Owner 1 shows the mark and 0 hides it; any other value leaves the visibility the
        // recycled row already had.
        if (dataInfo.owner == 1){
            holder.markView.setVisibility(View.VISIBLE);
        }else if (dataInfo.owner == 0){
            holder.markView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class MemberViewHolder {
        private AvatarView avatarView;
        private TextView nameView;
        private TextView ageView;
        private TextView kindergartenView;
        private ImageView markView;
        private ImageView sexView;
    }
}
