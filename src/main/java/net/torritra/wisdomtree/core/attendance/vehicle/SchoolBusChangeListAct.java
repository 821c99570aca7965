/*
 * Shows the school-bus list as an expandable list split into two fixed, always-expanded groups by
 * each entry's inTime flag, with pull-down refresh on the header only. onCreate builds the views
 * and adapter once, then calls loadData, which onHeaderRefresh also calls on every pull. The
 * success callback refills the shared groupTitles and groupData lists, notifies the adapter, then
 * expands every group. refreshTime is shared across loads: it decides whether the full loading
 * frame appears and is the label passed back to the refresh header.
 */
package net.torritra.wisdomtree.core.attendance.vehicle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.SchoolBusGroupAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.SchoolBusData;
import net.torritra.wisdomtree.core.bean.SchoolBusDetailRequest;
import net.torritra.wisdomtree.core.bean.SchoolBusListResult;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 校车异动记录
 *
 */

public class SchoolBusChangeListAct extends BaseFragAct implements PullToRefreshView.OnHeaderRefreshListener {
    protected PullToRefreshView refreshView;
    private ExpandableListView busList;
    /**
     * Stays null until the first successful response, then holds the last success time as "HH:mm";
     * loadData uses its emptiness to tell a first load from a pull refresh.
     */
    private String refreshTime;
    private SchoolBusGroupAdapter adapter;
    private ArrayList<String> groupTitles;
    /**
     * Kept parallel to groupTitles: index i of both lists describes the same group.
     */
    private ArrayList<ArrayList<SchoolBusData>> groupData;
    private View emptyView;
    @Override
    public int contentView() {
        return R.layout.act_school_bus_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.school_bus_list_title), true);
        initViews();
        loadData();
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty);
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        // Pull-up loading is switched off, so the list only refreshes from the header.
        refreshView.setRefreshFooterState(false);
        refreshView.setFooterViewVisibility(View.GONE);
        busList = (ExpandableListView) findViewById(R.id.bus_list);

        // These two list objects are the ones given to the adapter; loadData clears and refills
        // them in place rather than assigning new lists.
        groupTitles = new ArrayList<>();
        groupData = new ArrayList<>();
        adapter = new SchoolBusGroupAdapter(mContext, groupTitles, groupData);
        busList.setAdapter(adapter);
    }

    // 展开所有分组，并禁止点击分组收起
    private void expandGroups() {
        // Runs after each data change, because groups that are added afresh start collapsed.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            busList.expandGroup(i);
        }
        busList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Returning true consumes the click, so a group header tap never collapses its
                // children.
                return true;
            }
        });
    }

    private void loadData() {
        // The blocking loading frame only appears before the first success; a pull refresh relies
        // on the header's own indicator instead.
        if (TextUtils.isEmpty(refreshTime)) {
            showLoadingFrame(LOADING_FRAME_POST);
        }
        SchoolBusDetailRequest request = new SchoolBusDetailRequest();
        request.childId = App.getUserInfo().child_id;
        request.schoolId = App.getUserInfo().school_id;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.SCHOOL_BUS_LIST, request, SchoolBusListResult.class, new ResponseCallback<SchoolBusListResult>() {
            @Override
            public void onSuccess(SchoolBusListResult result) throws Exception {
                dismissLoadingFrame();
                if (result != null) {
                    finishRefresh();
                    // Taken only on a non-null result, so a failed load keeps the previous time
                    // for the header.
                    refreshTime = DateUtils.formatCurrentTime("HH:mm");
                    // The empty view depends only on the raw response list, so an empty or missing
                    // data list shows it and any entry hides it.
                    if (result.data == null || (result.data != null && result.data.size() == 0)) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    ArrayList<SchoolBusData> onRide = new ArrayList<>();
                    ArrayList<SchoolBusData> noRide = new ArrayList<>();
                    if (result.data != null && result.data.size() > 0) {
                        for (SchoolBusData data : result.data) {
                            // Only inTime == 1 counts as riding; any other value, including 0,
                            // goes to the second group. For example, flags 1, 0, 1 give two riding
                            // entries and one not riding.
                            if (data.inTime == 1) {
                                onRide.add(data);
                            } else {
                                noRide.add(data);
                            }
                        }
                    }
                    // Both lists are cleared together so titles and data stay aligned after a
                    // refresh.
                    groupTitles.clear();
                    groupData.clear();
                    // A group is added only when it has entries, so there can be zero, one or two
                    // groups, and the riding group always comes first when present.
                    if (onRide.size() > 0) {
                        groupTitles.add(getString(R.string.school_bus_on_run_tip));
                        groupData.add(onRide);
                    }
                    if (noRide.size() > 0) {
                        groupTitles.add(getString(R.string.school_bus_no_run_tip));
                        groupData.add(noRide);
                    }
                    adapter.notifyDataSetChanged();
                    expandGroups();
                }
            }

            @Override
            public void onFailure(int errorCode, Object erroObj) {
                dismissLoadingFrame();
                // Closes the header animation even on failure so the pull gesture doesn't stay
                // stuck, reusing the last successful time.
                finishRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView pullToRefreshView) {
        // A pull refresh re-runs the same request; since refreshTime is set after the first
        // success, no loading frame appears.
        loadData();
    }

    private void finishRefresh() {
        refreshView.completeHeaderRefresh(refreshTime);
    }

}
