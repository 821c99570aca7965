/*
 * Binds contact rows for a list grouped by the first letter of each contact's sort letters, and
 * shows a letter header above the first row of each group. A section is the character code of that
 * first letter, not an index into a section array. getView gets a row's code from
 * getSectionForPosition, then asks getPositionForSection for the first row with that code, and
 * shows the header only where the two match. Items are expected to be sorted so that each group is
 * contiguous.
 */
package com.torvetia.publicmodule.im.friends;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.im.bean.SortModel;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.view.AvatarView;

public class ContactSortAdapter extends BaseListAdapter<SortModel> implements SectionIndexer {

    public ContactSortAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView,ViewGroup parent){
        ContactViewHolder viewHolder;
        SortModel item = getItem(position);
        // Views are inflated once per recycled row and cached in a ContactViewHolder tag, so later
        // calls only rebind data.
        if(convertView == null){
            viewHolder = new ContactViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_friends_item,null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.contactName = (TextView) convertView.findViewById(R.id.tv_contact_name);
            viewHolder.sortLetter = (TextView)convertView.findViewById(R.id.catalog);
            viewHolder.avatar = (AvatarView) convertView.findViewById(R.id.iv_head);
            viewHolder.divider = convertView.findViewById(R.id.view_line);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ContactViewHolder)convertView.getTag();
        }

        // Example: rows sorted as A, B, B give codes 65, 66, 66. For row 2 the first row with code
        // 66 is row 1, so row 2 hides its header and row 1 shows "B".
        int section = getSectionForPosition(position);
        if(position == getPositionForSection(section)){
            viewHolder.sortLetter.setVisibility(View.VISIBLE);
            viewHolder.sortLetter.setText(item.getSortLetters());
        }else{
            viewHolder.sortLetter.setVisibility(View.GONE);
        }
        // The display name falls back from remark name to nickname to child relation; when all
        // three are empty the name text is not set here.
        if (!TextUtils.isEmpty(item.getRemarkName())) {
            viewHolder.name.setText(item.getRemarkName());
        } else if(!TextUtils.isEmpty(item.getNickName())) {
            viewHolder.name.setText(item.getNickName());
        }else if(!TextUtils.isEmpty(item.getChild_relation())){
            viewHolder.name.setText(item.getChild_relation());
        }
        // The bracketed relation appears beside the name only when the signed-in user's style is 1
        // and a relation exists.
        if(App.getUserInfo().style == 1 && !TextUtils.isEmpty(item.getChild_relation())) {
                viewHolder.contactName.setVisibility(View.VISIBLE);
                viewHolder.contactName.setText("("+item.getChild_relation()+")");
        } else {
            viewHolder.contactName.setVisibility(View.GONE);
        }
        viewHolder.avatar.setUrl(item.getAvatar());
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar clicks are consumed without any action.
            }
        });
        return convertView;
    }

    final static class ContactViewHolder{
        TextView name;
        TextView sortLetter;
        AvatarView avatar;
        TextView contactName;
        View divider;
    }

    /**
     * Returns the first character of the sort letters widened to int, so every item needs a
     * non-empty sort string.
     */
    @Override
    public int getSectionForPosition(int position) {
        return getItem(position).getSortLetters().charAt(0);
    }

    /**
     * Scans all items linearly and compares each upper-cased first character with the requested
     * code. It returns -1 when nothing matches, which never equals a real position in getView.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for(int i = 0; i < getCount(); i++){
            String sortStr = getItem(i).getSortLetters().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if(firstChar == sectionIndex){
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
