/*
 * Lets the user pick one group member to mention and returns that choice to the caller as an
 * activity result. The base class's onCreate binds the shared views and calls setupListeners
 * before this class reads the class and group ids and creates the adapter, so the listeners use
 * the adapter only when events fire. A load fetches the leaders and the child families. Leaders
 * get the "!" sort letter, the families are sorted by initial letter, and both are placed in the
 * leaders list that feeds the adapter. Search filters only the families, the side bar jumps to the
 * first row of a letter section, and a tap sends back the member's IDs and name.
 */
package net.torritra.wisdomtree.core.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.im.bean.GroupMemListResult;
import net.torritra.wisdomtree.core.im.mute.MuteManager2;
import net.torritra.wisdomtree.core.view.LetterListView;
import net.torritra.wisdomtree.net.ResponseCallback;

public class AtListActivity extends GroupMemListActivity
        implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener{

    /**
     * After a successful load this list holds the leaders followed by the sorted child families,
     * because mergeLists appends into it; it is null until then.
     */
    private ArrayList<GroupMemListResult.ListBean> leaders;
    /**
     * Holds the sorted child families alone; search filters only this list, so leaders never
     * appear in search results.
     */
    private ArrayList<GroupMemListResult.ListBean> childFamilies;

    private AtListAdapter adapter;
    private MuteManager2 memberApi;

    @Override
    protected void onCreate(Bundle arg0) {
        // Runs the base bindViews, including the setupListeners override below, before the extras
        // are read or the adapter exists.
        super.onCreate(arg0);
        initTitleBar(R.string.set_notify_user, true);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave classId at 0 and groupId null.
            this.classId = intent.getIntExtra("KEY_CLASS_ID", 0);
            this.groupId = intent.getStringExtra("KEY_GROUP_ID");
        }
        // Must come after the extras are read, because the first load sends classId and groupId.
        bindViews();
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    private void bindViews() {
        memberApi = new MuteManager2(this);
        adapter = new AtListAdapter(this);
        listView.setAdapter(adapter);
        loadMembers();
    }

    private void loadMembers() {
        // Both callbacks end the pull-to-refresh indicator; a failure or a null result leaves the
        // current list shown.
        memberApi.getGroupMembers(classId, groupId, App.getCacheSize(), 1, new ResponseCallback<GroupMemListResult>() {
            @Override
            public void requestSucceed(GroupMemListResult result) throws Exception {
                pullView.onHeaderRefreshComplete();
                if (result != null && result.data != null) {
                    leaders = result.data.leaderList;
                    // Kept separately before merging so that search can filter the families
                    // without the leaders.
                    childFamilies = result.data.childFamilyList;
                    mergeLists(leaders, childFamilies);
                }
            }

            @Override
            public void requestFailed(int errorType, Object data) {
                pullView.onHeaderRefreshComplete();
            }
        });
    }

    private void mergeLists(ArrayList<GroupMemListResult.ListBean> leaders, ArrayList<GroupMemListResult.ListBean> childFamilies) {
        // "!" puts the teachers ahead of every letter section
        for (GroupMemListResult.ListBean item : leaders) {
            item.sortLetter = "!";
        }
        // Sorts childFamilies in place and appends them after the leaders, so the leaders list
        // keeps a leaders-first order and the adapter sees both groups.
        leaders.addAll(sortMembers(childFamilies));
        updateList(leaders);
    }

    private ArrayList<GroupMemListResult.ListBean> sortMembers(ArrayList<GroupMemListResult.ListBean> members) {
        for (GroupMemListResult.ListBean item : members) {
            // The section letter is the upper-cased first character of the spelling from
            // characterParser, e.g. a spelling starting with "l" gives "L"; an empty spelling
            // falls back to "#".
            String cur = characterParser.getSpelling(item.username);
            if (TextUtils.isEmpty(cur)) {
                cur = "#";
            }
            item.sortLetter = cur.substring(0, 1).toUpperCase();
        }

        // The order comes from the list item's own compareTo; the list itself is reordered and
        // then returned.
        Collections.sort(members);
        return members;
    }

    @Override
    public void setupListeners() {
        sideBar.setVisibility(View.VISIBLE);
        pullView.setOnHeaderRefreshListener(this);
        // This runs while the base onCreate runs, so the header is added before bindViews calls
        // setAdapter, which older platform versions require.
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Takes focus off the search box while the user drags along the side bar.
                View view = getCurrentFocus();
                if(view!=null)
                    view.clearFocus();
                if (adapter.getCount() > 0) {
                    // Example with one header row: letter "C" first found at index 3 gives
                    // position 4 and the list scrolls there; a letter with no rows gives -1 + 1 =
                    // 0, which the check below skips.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    // Letters outside A-Z and "#", such as the teachers' "!", jump to the first
                    // member row.
                    if (adapter.isSpecialSection(s)) {
                        position = 0;
                    }
                    position += listView.getHeaderViewsCount();
                    if (position >= 1)
                        listView.setSelection(position);
                }
            }
        });
    }

    @Override
    public void onSearchChanged(String text) {
        ArrayList<GroupMemListResult.ListBean> temp = new ArrayList<>();
        // Empty text restores the full list.
        if (TextUtils.isEmpty(text)) {
            // This can run before the first load succeeds, while the lists are still null. After
            // a load, leaders also holds the sorted families (see mergeLists).
            if (leaders != null) {
                temp.addAll(leaders);
            }
        } else {
            if (childFamilies != null && childFamilies.size() > 0) {
                // Only the query is lower-cased; usernames and spellings are matched as they are.
                String filterString = text.toLowerCase();
                for (GroupMemListResult.ListBean item : childFamilies) {
                    String username = item.username;
                    if (username.contains(filterString)
                            || characterParser.getSpelling(username).contains(filterString)) {
                        // Matches keep the sorted order of childFamilies, so the adapter's section
                        // headers stay grouped.
                        temp.add(item);
                    }
                }
            }
        }
        updateList(temp);
    }

    private void updateList(ArrayList<GroupMemListResult.ListBean> list) {
        // noContentView sits in the list header, so it shows above an empty list rather than
        // replacing it.
        adapter.showSections(list);
        if (adapter.getCount() <= 0) {
            noContentView.setVisibility(View.VISIBLE);
            listView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        } else {
            noContentView.setVisibility(View.GONE);
            listView.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    public static void start(Activity activity, int cid, String gid) {
        Intent intent = new Intent(activity, AtListActivity.class);
        intent.putExtra("KEY_CLASS_ID", cid);
        intent.putExtra("KEY_GROUP_ID", gid);
        // The caller receives request code 27 in onActivityResult, with the extras set in
        // onItemClick.
        activity.startActivityForResult(intent, 27);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadMembers();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count header rows, so a tap on the search header gives index -1 and the bounds
        // check ignores it.
        int index = position - listView.getHeaderViewsCount();
        if (index < adapter.getCount() && index >= 0) {
            GroupMemListResult.ListBean choice = adapter.getItem(index);
            Intent intent = new Intent();
            intent.putExtra("KEY_AT_IM_ID", choice.imName);
            intent.putExtra("KEY_AT_TORVETIA_ID", choice.userId);
            intent.putExtra("KEY_AT_NICKNAME", choice.username);
            // RESULT_OK carries the IM name, the user id and the display name of the chosen
            // member.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    class ViewHolder {
        ImageView logoView;
        TextView nameView;
    }

    /**
     * Adapter whose sections are the first characters of each item's sortLetter; the list must be
     * grouped by sortLetter so that each section's rows are contiguous.
     */
    public class AtListAdapter extends BaseListAdapter<GroupMemListResult.ListBean>
            implements SectionIndexer {

        private boolean showSections = true;

        public AtListAdapter(Context context) {
            super(context);
        }

        /**
         * Shows the list with its letter headers; the list must already be sorted by sortLetter.
         */
        public void showSections(ArrayList<GroupMemListResult.ListBean> list) {
            showSections = true;
            setData(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AtListActivity.ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.hx_at_item, null);
                holder = new AtListActivity.ViewHolder();
                holder.logoView = (ImageView) convertView.findViewById(R.id.at_item_logo);
                holder.nameView = (TextView) convertView.findViewById(R.id.at_item_name);
                convertView.setTag(holder);
            } else {
                holder = (AtListActivity.ViewHolder) convertView.getTag();
            }

            if (holder != null) {
                GroupMemListResult.ListBean cur = getItem(position);
                TextView section = (TextView) convertView.findViewById(R.id.at_item_group_name);
                if (showSections) {
                    // A row shows its section header only when it is the first row with its
                    // letter; for example, rows "!", "!", "A" show headers on rows 0 and 2.
                    int selection = getPositionForSection(getSectionForPosition(position));
                    if (position == selection) {
                        section.setVisibility(View.VISIBLE);
                        String letter = cur.sortLetter;
                        // The leaders' "!" section gets a fixed label instead of the raw sort
                        // letter.
                        if(cur.sortLetter.contains("!"))
                            letter = "教师";
                        section.setText(letter);
                    } else {
                        section.setVisibility(View.GONE);
                    }
                } else {
                    section.setVisibility(View.GONE);
                }

                AvatarLoader.displayAvatar(cur.avatar, holder.logoView,
                        R.drawable.icon_default_man_head);
                holder.nameView.setText(cur.username);
            }
            return convertView;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the character code of the first sort letter, e.g. "B" gives 66, which
            // getPositionForSection compares against.
            return getItem(position).sortLetter.charAt(0);
        }

        @Override
        public int getPositionForSection(int section) {
            // Scans linearly from the top and returns the first matching row, or -1 when no row
            // has that letter.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = getItem(i).sortLetter;
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i; // get 1st section position
                }
            }
            return -1;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        public boolean isSpecialSection(String str) {
            // Example: "!" gives true, while "#" and "c" give false; the input is trimmed and
            // upper-cased first.
            String first = str.trim().substring(0, 1).toUpperCase();
            if (!first.matches("[A-Z]") && !first.contains("#"))
                return true;
            return false;
        }
    }
}
