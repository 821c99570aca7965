/*
 * Shows a group's members, each with a checkbox to mute or unmute them. start() passes a class id
 * and group id through the intent, and bindViews reads them before loadMembers asks MuteManager2
 * for the list. A successful load is sorted by the first pinyin letter and handed to the adapter,
 * which draws a letter header above the first row of each letter. Searching filters the loaded
 * list. A checkbox tap goes through toggleMute, which installs a callback on the shared manager
 * and then sends a mute or unmute request.
 */
package net.torritra.wisdomtree.core.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.im.bean.GroupMemListResult;
import net.torritra.wisdomtree.core.im.mute.MuteManager2;
import net.torritra.wisdomtree.net.ResponseCallback;

public class MuteListActivity extends GroupMemListActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private MuteManager2 muteManager;
    /**
     * Full list from the last successful load. A search builds a new list from it, and sorting
     * reorders it in place.
     */
    private ArrayList<GroupMemListResult.ListBean> members; // 群成员列表
    private MuteListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(R.string.set_mute_user, true);
        bindViews();
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    /**
     * The adapter is attached before any data arrives. The ids must be read before loadMembers
     * because the request uses classId and groupId. Missing extras give 0 and null, and a null
     * intent leaves the inherited values.
     */
    private void bindViews() {
        muteManager = new MuteManager2(this);
        adapter = new MuteListAdapter(this);
        listView.setAdapter(adapter);
        Intent intent = getIntent();
        if (intent != null) {
            classId = intent.getIntExtra("KEY_CLASS_ID", 0);
            groupId = intent.getStringExtra("KEY_GROUP_ID");
        }
        loadMembers();
    }

    // 加载群成员
    private void loadMembers() {
        // 获取禁言、解禁名单
        muteManager.getGroupMembers(classId, groupId, App.getCacheSize(), 2, new ResponseCallback<GroupMemListResult>() {

            @Override
            public void onSuccess(GroupMemListResult result) throws Exception {
                // The refresh indicator is stopped on both the success and failure paths so
                // pull-to-refresh never keeps spinning. A null result or data leaves the current
                // list on screen.
                pullView.onHeaderRefreshComplete();
                if (result != null && result.data != null) {
                    members = result.data.childFamilyList;
                    showMembers(members);
                }
            }

            @Override
            public void onFailure(int code, Object error) {
                pullView.onHeaderRefreshComplete();
            }
        });
    }

    // 展示成员
    private void showMembers(ArrayList<GroupMemListResult.ListBean> members) {
        // sortMembers sorts the list it receives in place and returns that same list, so the
        // members field also ends up sorted and later searches keep alphabetical order.
        members = sortMembers(members);
        refreshAdapter(members);
    }

    // 成员排序，按名字字母表排序
    private ArrayList<GroupMemListResult.ListBean> sortMembers(ArrayList<GroupMemListResult.ListBean> members) {
        // Each member's sortLetter is the uppercased first character of its pinyin, or "#" when
        // the pinyin is empty. For example, pinyin "zhang" gives "Z". The group headers and
        // section indexing in the adapter read this letter.
        for (GroupMemListResult.ListBean member : members) {
            String text = member.username;
            String sortString = characterParser.toPinyin(text);
            if (TextUtils.isEmpty(sortString)) {
                sortString = "#";
            }
            member.sortLetter = sortString.substring(0, 1).toUpperCase();
        }

        // The order comes from ListBean's own compareTo, which runs after every sortLetter has
        // been set.
        Collections.sort(members);
        return members;
    }

    @Override
    public void setupListeners() {
        pullView.setOnHeaderRefreshListener(this);
        listView.addHeaderView(headerView);
        // The 40dp bottom padding equals the height of the tip bar added by addBottomTips, so the
        // last row can scroll clear of it.
        listView.setPadding(0, 0, 0, DensityUtils.dip2px(this, 40));

        addBottomTips();
    }

    // 底部文字提示信息
    private void addBottomTips() {
        TextView tips = new TextView(this);
        tips.setTextColor(getResources().getColor(R.color.white));
        tips.setTextSize(12);
        tips.setText(getResources().getString(R.string.mute_bottom_tips));
        tips.setPadding(DensityUtils.dip2px(this, 15), 0, 0, 0);
        tips.setBackgroundColor(getResources().getColor(R.color.color_28d19d));
        tips.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        // The bar is 40dp high to match the list padding and is pinned to the bottom of rootView,
        // above the list.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 40));
        layoutParams.gravity = Gravity.BOTTOM;
        rootView.addView(tips, layoutParams);
    }

    @Override
    public void onSearchChanged(String text) {
        ArrayList<GroupMemListResult.ListBean> data = new ArrayList<>();
        // An empty query restores the whole loaded list. A non-empty query is lowercased, and a
        // member is kept when its raw name or its pinyin contains the query, so "zh" matches a
        // member whose pinyin holds "zh". The result is always a new list, so members is never
        // filtered.
        if (TextUtils.isEmpty(text)) {
            if (members != null) {
                data.addAll(members);
            }
        } else {
            if (members != null && members.size() > 0) {
                text = text.toLowerCase();

                for (GroupMemListResult.ListBean member : members) {
                    String name = member.username;
                    if (name.contains(text) || characterParser.toPinyin(name).contains(text)) {
                        data.add(member);
                    }
                }
            }
        }
        refreshAdapter(data);
    }

    private void refreshAdapter(ArrayList<GroupMemListResult.ListBean> data) {
        adapter.setData(data);
        // An empty adapter, after a load or a search, shows the no-content view on a grey
        // background. Otherwise that view is hidden and the background is white.
        if (adapter.getCount() <= 0) {
            noContentView.setVisibility(View.VISIBLE);
            listView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        } else {
            noContentView.setVisibility(View.GONE);
            listView.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    private void toggleMute(View view, final GroupMemListResult.ListBean member) {
        // Only clicks from a CompoundButton act; any other view is ignored.
        CompoundButton checkBox = view instanceof CompoundButton ? (CompoundButton) view : null;
        if (checkBox != null) {
            // 设置禁言回调
            muteManager.setCallback(new MuteManager2.MuteCallback() {
                @Override
                public void onMuteResult(String errorMsg, boolean result) {
                    // The status is set from the result flag alone: true gives 1, which the
                    // adapter draws as checked, and anything else gives 0. The redraw then
                    // re-binds every checkbox to its status.
                    if (result) {
                        member.status = 1;
                    } else {
                        member.status = 0;
                    }
                    adapter.notifyDataSetChanged();
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onMuteError(boolean error) {
                    // Only a redraw happens here. Because the CheckBox toggled itself when
                    // clicked, re-binding sets it back to the unchanged status.
                    adapter.notifyDataSetChanged();
                }
            });

            // The current status picks the request: 0 sends a mute, and any other value sends an
            // unmute. Only the mute call also takes the classId.
            if (member.status == 0) {
                // 禁言
                muteManager.muteMember(member.userId, member.groupId, member.imName, member.classId);
            } else {
                // 解除禁言
                muteManager.unmuteMember(member.userId, member.groupId, member.imName);
            }
        }
    }

    class ViewHolder {
        ImageView logo;
        TextView name;
        CheckBox check;
    }

    private class MuteCheckListener implements View.OnClickListener {
        private GroupMemListResult.ListBean member;

        public MuteCheckListener(GroupMemListResult.ListBean member) {
            this.member = member;
        }

        @Override
        public void onClick(View view) {
            toggleMute(view, member);
        }

    }

    public class MuteListAdapter extends BaseListAdapter<GroupMemListResult.ListBean> implements SectionIndexer {
        public MuteListAdapter(Context context) {
            super(context);
        }

        // 得到每个Item的View
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MuteListActivity.ViewHolder holder;
            // Rows are recycled: a new row is inflated and its ViewHolder stored as the tag only
            // when there is no convertView.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.hx_mute_item, null);
                holder = new MuteListActivity.ViewHolder();
                holder.logo = (ImageView) convertView.findViewById(R.id.mute_item_logo);
                holder.name = (TextView) convertView.findViewById(R.id.mute_item_name);
                holder.check = (CheckBox) convertView.findViewById(R.id.mute_item_check);

                convertView.setTag(holder);
            } else {
                holder = (MuteListActivity.ViewHolder) convertView.getTag();
            }

            if (holder != null) {
                GroupMemListResult.ListBean member = this.getItem(position);

                // 通过position获得该item的Section的ASCII值，用于匹配是不是一个新组
                int section = getSectionForPosition(position);

                // 一个item如果是该组的头一个item，说明是一个新组，设置新组的title并显示
                TextView group_name = (TextView) convertView.findViewById(R.id.mute_item_group_name);
                // A header is shown only on the first row that has its letter. With sorted letters
                // A, A, B, rows 0 and 2 show the headers "A" and "B", and row 1 hides its header.
                if (position == getPositionForSection(section)) {
                    group_name.setVisibility(View.VISIBLE);
                    group_name.setText(member.sortLetter);
                } else {
                    group_name.setVisibility(View.GONE);
                }

                AvatarLoader.displayAvatar(member.avatar, holder.logo, R.drawable.icon_default_man_head);
                holder.name.setText(member.username);
                holder.check.setChecked(member.status == 1);
                // A new listener is set on every bind, so a recycled row acts on the member it now
                // shows.
                holder.check.setOnClickListener(new MuteCheckListener(member));
            }

            return convertView;
        }

        @Override
        public int getSectionForPosition(int position) {
            // This returns the character code of the sort letter, so "A" gives 65.
            // getPositionForSection compares against that code.
            return getItem(position).sortLetter.charAt(0);
        }

        @Override
        public int getPositionForSection(int section) {
            // A linear scan returns the first row whose uppercased letter equals the section. It
            // returns -1 when no row matches, and -1 never equals a row position.
            for (int i = 0; i < getCount(); i++) {
                char sortStr = getItem(i).sortLetter.toUpperCase().charAt(0);
                if (sortStr == section) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public Object[] getSections() {
            // No section labels are supplied; only the position and section lookups are used, by
            // getView.
            return null;
        }

    }

    /**
     * These extra keys must match the ones read in bindViews.
     */
    public static void start(Context context, int classId, String groupId) {
        Intent intent = new Intent(context, MuteListActivity.class);
        intent.putExtra("KEY_CLASS_ID", classId);
        intent.putExtra("KEY_GROUP_ID", groupId);
        context.startActivity(intent);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadMembers();
    }

}
