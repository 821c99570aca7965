/*
 * Lets the user choose recipients from a server-supplied list of groups, each with a title row and
 * child classes, and returns the choice to the caller. loadChooseList fetches the list, restores
 * the previous choice from the "choose_list" cache and hands the groups to ChooseGroupAdapter,
 * which reports back through the OnChooseListener callbacks. The items list is shared state: the
 * adapter, the spend-group check box and the two build methods all read or flip its isselect
 * flags. buildChooseIds rebuilds chooseSelection and buildChooseName rebuilds chooseItemName, so
 * each must run before its field is read or saved.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.ChooseGroupAdapter;
import net.torritra.wisdomtree.core.adapter.ExpandableChildAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.RangeListRequest;
import net.torritra.wisdomtree.net.bean.RangeListResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class SMChooseAct extends BaseFragAct implements
        AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener, ChooseGroupAdapter.OnChooseListener {
    private ExpandableListView expandableList;
    private ExpandableChildAdapter expandAdapter;
    /**
     * Groups from the last response. Index 0 and index 1 are the two whole-group choices: the
     * first matches marker 10001, and the second matches marker 10002 and the spend-group check
     * box.
     */
    private ArrayList<RangeListResult.Items> items;

    private ChooseGroupAdapter groupAdapter;
    private ListView listView;
    private LinearLayout bottomBar;
    private CheckBox spendGroupCheck;
    /**
     * Last all-selected state reported by the adapter. The check box listener clears the selection
     * on uncheck only while this is true.
     */
    private boolean spendGroupChecked = false;
    private RangeListResult rangeResult;
    private ArrayList<Integer> selectedIds;
    private ChooseSelection chooseSelection;
    private ChooseItemName chooseItemName;

    @Override
    public int contentView() {
        return R.layout.listview;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar(getResources().getString(R.string.sm_choose), R.drawable.icon_back,R.drawable.icon_done);

        groupAdapter = new ChooseGroupAdapter(mContext, this);
        listView = (ListView) findViewById(R.id.lv_group);
        listView.setAdapter(groupAdapter);
        listView.setOnItemClickListener(this);

        bottomBar = (LinearLayout) findViewById(R.id.suspension_bottom);
        bottomBar.setOnClickListener(this);
        spendGroupCheck = (CheckBox) findViewById(R.id.cb_spend_group);

        loadChooseList();
        // The floating bottom bar shows only while the list sits at its first row with a single
        // row visible. It hides once a second row scrolls into view or the first row leaves.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (firstVisibleItem == 0 && visibleItemCount == 1) {
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            }
        });


    }

    private void loadChooseList() {
        // Starts empty, so the check box listener and the build methods see no groups until a
        // response replaces it.
        items = new ArrayList<>();
        showLoadingFrame(LOADING_FRAME_LOADING);
        RangeListRequest request = new RangeListRequest();
        request.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJson(SMChooseAct.this, ApiUrls.RANGE_LIST, request,
                RangeListResult.class,
                new ResponseCallback<RangeListResult>() {
                    @Override
                    public void onSuccess(RangeListResult result) {
                        dismissLoadingFrame();
                        rangeResult = result;
                        items = rangeResult.item;
                        // The first group is marked expanded before the adapter gets the list, so
                        // it opens on first display.
                        items.get(0).big_title.isExpand = true;

                        groupAdapter.setGroups(items);
                        bottomBar.setVisibility(View.VISIBLE);

                        ChooseSelection mSelection = CacheUtils.readObject(mContext, "choose_list",
                                ChooseSelection.class);
                        if(mSelection != null) {
                            // Only non-empty selections reach the cache: back removes the entry
                            // when itemIndexes is empty, and done saves only after a non-empty id
                            // string, so get(0) has an element. A first entry of 10001 or 10002
                            // means a whole group was chosen.
                            if(mSelection.itemIndexes.get(0).equals(10001)) {
                                for(int n = 0;n<items.get(0).list.size();n++) {
                                    items.get(0).list.get(n).isselect=true;
                                }
                                items.get(0).big_title.isselect=true;
                                groupAdapter.toggleGroup(0);
                            } else if(mSelection.itemIndexes.get(0).equals(10002)) {
                                for(int n = 0;n<items.get(1).list.size();n++) {
                                    items.get(1).list.get(n).isselect=true;
                                }
                                items.get(1).big_title.isselect=true;
                                // Checking the box also fires its listener, which selects group 1
                                // again, clears group 0 and toggles group 1.
                                spendGroupCheck.setChecked(true);
                                groupAdapter.toggleGroup(1);
                            } else {
                                // The stored ids are child positions inside the group at the same
                                // index of itemGroups (inside groupIndex for a choice saved
                                // without it), not class ids. They only line up if the server
                                // returns the groups in the same order as before.
                                for (int i = 0; i < mSelection.itemIndexes.size(); i++) {
                                    int group = mSelection.itemGroups == null ? mSelection.groupIndex : mSelection.itemGroups.get(i);
                                    items.get(group).list.get(mSelection.itemIndexes.get(i)).isselect = true;
                                }
                            }
                        } else {
                            // With nothing cached, the default choice is the whole first group.
                            for (int n = 0; n < items.get(0).list.size(); n++) {
                                items.get(0).list.get(n).isselect = true;
                            }
                            items.get(0).big_title.isselect = true;
                            groupAdapter.toggleGroup(0);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        // On failure, items keeps the empty list set above. Both build methods
                        // then return empty strings, and the done button shows its prompt.
                        dismissLoadingFrame();
                    }
                });

        // The listener is set after the request is sent, but it reads items at click time. Until
        // the response arrives, items is empty, and toggling the box changes no selection.
        spendGroupCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if (ListUtils.size(items) < 2) {
                    return;
                }
                // Checking makes the whole second group the choice and drops any selection in the
                // first, because the two whole-group choices exclude each other.
                if (isChecked) {
                    for (int child = 0; child < items.get(1).list.size(); child++) {
                        items.get(1).list.get(child).isselect = true;
                    }
                    items.get(1).big_title.isselect = true;
                    for (int child = 0; child < items.get(0).list.size(); child++) {
                        items.get(0).list.get(child).isselect = false;
                    }
                    items.get(0).big_title.isselect = false;
                } else {
                    // An uncheck caused by onAllSelectChanged(false) arrives with
                    // spendGroupChecked already false, so a partial pick inside group 1 survives.
                    // Only an uncheck while the adapter last reported everything selected clears
                    // both groups.
                    if (spendGroupChecked) {
                        for (int child = 0; child < items.get(1).list.size(); child++) {
                            items.get(1).list.get(child).isselect = false;
                        }
                        items.get(1).big_title.isselect = false;
                        for (int child = 0; child < items.get(0).list.size(); child++) {
                            items.get(0).list.get(child).isselect = false;
                        }
                        items.get(0).big_title.isselect = false;
                    }
                }
                groupAdapter.toggleGroup(1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back stores the current ticks as the next default. An empty selection removes the cache
        // entry, so the next visit falls back to the whole first group.
        if (v.getId() == R.id.btn_left) {
            buildChooseIds();
            if (chooseSelection == null) {
                finish();
            } else {
                if (ListUtils.size(chooseSelection.itemIndexes) == 0) {
                    CacheUtils.remove(mContext, "choose_list");
                } else {
                    CacheUtils.saveObject(mContext, "choose_list", chooseSelection);
                }
                finish();
            }
        } else if (v.getId() == R.id.btn_right) {
            // Both build methods run here and again below. Each call recreates chooseItemName or
            // chooseSelection from the same items, so the extras carry the objects from the later
            // calls.
            if(TextUtils.isEmpty(buildChooseName()) || TextUtils.isEmpty(buildChooseIds())){
                Toast.makeText(mContext, "请选择", Toast.LENGTH_SHORT).show();
            } else {
                Intent mIntent = new Intent();
                // class_id is either a group's maintype or comma-joined class ids. group_id is
                // groupIndex plus one: a whole-group choice leaves groupIndex at 0 and sends 1,
                // while ticks whose last group is 1 send 2.
                mIntent.putExtra("choose", buildChooseName());
                mIntent.putExtra("choose_name", chooseItemName);
                mIntent.putExtra("class_id", buildChooseIds());
                mIntent.putExtra("group_id",chooseSelection.groupIndex+1);
                CacheUtils.saveObject(mContext, "choose_list", chooseSelection);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        } else if (v.getId() == R.id.suspension_bottom) {
            // The bottom bar jumps to the second group and then hides itself.
            groupAdapter.expandGroup(1, true);
            groupAdapter.collapseGroup(0, true);
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView view, View v,
                                int groupPosition, int childPosition, long id) {
        expandAdapter.selectChild(groupPosition, childPosition, false);
        Toast.makeText(mContext, groupPosition + "-" + childPosition, Toast.LENGTH_SHORT)
                .show();

        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView view, View v,
                                int groupPosition, long id) {
        // Returning false lets the list expand or collapse the group as usual.
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Expanding the first group closes the second and shows the bar, and collapsing it does
        // the reverse, so one of the two stays open.
        if (groupPosition == 0) {
            expandableList.collapseGroup(1);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        if (groupPosition == 0) {
            expandableList.expandGroup(1);
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAllSelectChanged(boolean checked) {
        // The flag is stored before setChecked, because setChecked fires the check box listener,
        // which reads it.
        spendGroupChecked = checked;
        spendGroupCheck.setChecked(checked);
    }

    @Override
    public void onLastGroupVisible(boolean visible) {
        if (visible) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 opens the first group and closes the second. Any other row does the opposite and
        // hides the bar.
        if (position == 0) {
            groupAdapter.expandGroup(0, true);
            groupAdapter.collapseGroup(1, true);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
            groupAdapter.expandGroup(1, true);
            groupAdapter.collapseGroup(0, true);
        }
    }

    private String buildChooseName() {
        String names;
        chooseItemName = new ChooseItemName();
        // With no groups loaded the name is empty, which the done button treats as nothing chosen.
        if (ListUtils.size(items) == 0) {
            names = "";
        } else {
            StringBuffer mShare = new StringBuffer();
            // A whole-group choice yields its fixed label and leaves classNames empty. Otherwise
            // groupName stays null and each ticked class name is collected.
            if (items.get(0).big_title.isselect) {
                mShare.append("幼儿园全体");
                chooseItemName.groupName = "幼儿园全体";
            } else if (items.get(1).big_title.isselect) {
                mShare.append("教职工全体");
                chooseItemName.groupName = "教职工全体";
            }

            if (TextUtils.isEmpty(mShare.toString())) {
                int classCount = 0;
                for (int group = 0; group < items.size(); group++) {
                    for (int child = 0; child < items.get(group).list.size(); child++) {
                        if (items.get(group).list.get(child).isselect) {
                            classCount = classCount + 1;
                            mShare.append(items.get(group).list.get(child).class_name).append("、");
                            chooseItemName.classNames.add(items.get(group).list.get(child).class_name);
                        }
                    }
                }

                if (!TextUtils.isEmpty(mShare)) {
                    // Only the first name is shown, plus a count of all ticked classes. For
                    // example, A, B and C build mShare "A、B、C、" and give "A等3组", while a single A
                    // gives "A".
                    if (classCount > 1) {
                        names = (mShare.substring(0, mShare.indexOf("、"))
                                + "等" + classCount + "组");
                    } else {
                        names = mShare.substring(0, mShare.indexOf("、"));
                    }
                } else {
                    names = mShare.toString();
                }
            } else {
                names = mShare.toString();
            }
        }
        return names;
    }


    /**
     * 构造选中数据对应的ids,返回字符串
     */
    private String buildChooseIds() {
        String ids;
        StringBuffer numb = new StringBuffer();
        chooseSelection = new ChooseSelection();
        selectedIds = new ArrayList<Integer>();
        // Null or empty items give "" and leave itemIndexes unset.
        if (items == null || items.size() == 0) {
            ids = "";
        } else {
            // A whole group sends its maintype and records only its marker, so itemGroups stays
            // empty and groupIndex stays 0.
            if (items.get(0).big_title.isselect) {
                numb.append(items.get(0).big_title.maintype);
                selectedIds.add(10001);
            } else if (items.get(1).big_title.isselect) {
                numb.append(items.get(1).big_title.maintype);
                selectedIds.add(10002);
            } else {
                for (int group = 0; group < items.size(); group++) {
                    for (int child = 0; child < items.get(group).list.size(); child++) {
                        if (items.get(group).list.get(child).isselect) {
                            // Each ticked child adds its class_id plus a comma. For example, ids 5
                            // and 8 build "5,8," and return "5,8" after the last comma is cut.
                            numb.append(items.get(group).list.get(child).class_id).append(",");
                            selectedIds.add(child);
                            chooseSelection.itemGroups.add(group);
                            // groupIndex keeps the last group with a ticked child; itemGroups keeps
                            // the group of each position, so ticks in two groups restore as made.
                            chooseSelection.groupIndex = group;
                        }
                    }
                }
                // Set before the early return below, which skips the assignment at the end of the
                // branch.
                chooseSelection.itemIndexes = selectedIds;
                if (!TextUtils.isEmpty(numb)) {
                    return numb.substring(0, numb.lastIndexOf(","));
                }
            }
            chooseSelection.itemIndexes = selectedIds;
            ids = numb.toString();
        }
        return ids;
    }



    /**
     * Cached through CacheUtils as the last choice. itemIndexes holds child positions, with the
     * group of each at the same index of itemGroups, or a single 10001/10002 marker for a whole
     * group.
     */
    class ChooseSelection {
        public ArrayList<Integer> itemIndexes;
        public ArrayList<Integer> itemGroups = new ArrayList<Integer>();
        public int groupIndex;
    }

    /**
     * Name summary passed back with the result: groupName for a whole-group choice, classNames for
     * single classes.
     */
    public static class ChooseItemName implements Parcelable {
        public String groupName;
        public ArrayList<String> classNames = new ArrayList<>();

        public static final Creator<ChooseItemName> CREATOR = new Creator<ChooseItemName>() {
            @Override
            public ChooseItemName createFromParcel(Parcel source) {
                return new ChooseItemName(source);
            }

            @Override
            public ChooseItemName[] newArray(int size) {
                return new ChooseItemName[size];
            }
        };

        /**
         * Reads the fields in the order writeToParcel writes them, so the two must change
         * together.
         */
        protected ChooseItemName(Parcel in) {
            this.groupName = in.readString();
            this.classNames = in.createStringArrayList();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.groupName);
            dest.writeStringList(this.classNames);
        }

        public ChooseItemName() {
        }

    }
}
