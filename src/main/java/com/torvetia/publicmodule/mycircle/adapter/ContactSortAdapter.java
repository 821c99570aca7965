/*
 * Lists contacts grouped under first-letter headers, each row showing a name, a relation, an
 * avatar and a single-select mark. A section is identified by the character code of an item's
 * first sort letter. getView asks getSectionForPosition for that code, then getPositionForSection
 * scans from the top for the first item whose upper-cased first letter matches it, and the header
 * appears only on that row. This only groups correctly when items with the same letter sit next to
 * each other, so the data must arrive sorted by sort letter. Every item's sort letters must also
 * be non-empty, because both lookups read the first character.
 */
package com.torvetia.publicmodule.mycircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.im.bean.SortModel;

import java.util.ArrayList;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.view.AvatarView;

public class ContactSortAdapter extends BaseListAdapter<SortModel> implements SectionIndexer {
    /**
     * Returned by reference from getModels, so callers can change it in place.
     */
    public ArrayList<SortModel> models = new ArrayList<SortModel>();

    public ContactSortAdapter(Context context) {
        super(context);
    }

    public ArrayList<SortModel> getModels() {
        return models;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortModel model = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.frg_sharebbtree_friend, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.contactName = (TextView) convertView.findViewById(R.id.tv_contact_name);
            viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.avatar = (AvatarView) convertView.findViewById(R.id.iv_head);
            viewHolder.divider = convertView.findViewById(R.id.view_line);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select_friend);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any nonzero selectFriend value counts as selected; only 0 shows the off icon.
        if (model.selectFriend == 0) {
            viewHolder.selectIcon.setImageResource(R.drawable.singleselection_off);
        } else {
            viewHolder.selectIcon.setImageResource(R.drawable.singleselection_on);
        }

        // Example: sort letters "B" give section 66, the code of 'B'. If the first B item sits at
        // position 4, row 4 shows the B header and later B rows hide it.
        int section = getSectionForPosition(position);

        // Show the letter header only on the first item of each section
        if (position == getPositionForSection(section)) {
            viewHolder.catalog.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(model.getSortLetters());
        } else {
            viewHolder.catalog.setVisibility(View.GONE);
        }

        // A remark name, when set, takes precedence over the nickname.
        if (TextUtils.isEmpty(model.getRemarkName())) {
            viewHolder.name.setText(model.getNickName());
        } else {
            viewHolder.name.setText(model.getRemarkName());
        }

        // A non-empty relation is wrapped in parentheses, so "Mum" becomes "(Mum)". An empty or
        // null one is passed through unchanged, which clears any text left over from a recycled
        // row.
        if (!TextUtils.isEmpty(model.getChild_relation())) {
            viewHolder.contactName.setText("(" + model.getChild_relation() + ")");
        } else {
            viewHolder.contactName.setText(model.getChild_relation());
        }
        viewHolder.avatar.setUrl(model.getAvatar());
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw char value of the first sort letter, not an index into getSections, and
        // throws if the sort letters are empty.
        return getItem(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan over all items on each call, so each getView may do up to getCount lookups;
        // returns -1 when no item starts with the section letter.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // Returns null instead of an array of labels; sections here exist only as the char codes
        // used by getView.
        return null;
    }

    final static class ViewHolder {
        AvatarView avatar;
        TextView name, contactName, catalog;
        ImageView selectIcon;
        View divider;
    }
}
