/*
 * Shows the children on one school bus, passed in as a serialized SchoolBusData under the
 * "KEY_SCHOOL_BUS_INFO" intent extra. onCreate reads that extra and sets up the grid and labels;
 * with bus data it sets the title and tip from the bus and fetches the children by the bus alias,
 * and without it only a default title is shown and nothing is requested. The response toggles the
 * grid and empty view, writes the head count, and hands the whole result to the adapter.
 */
package net.torritra.wisdomtree.core.attendance.vehicle;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.SchoolBusChildrenAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.SchoolBusChildRequest;
import net.torritra.wisdomtree.core.bean.SchoolBusChildResult;
import net.torritra.wisdomtree.core.bean.SchoolBusData;
import net.torritra.wisdomtree.core.view.MyGridView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 乘车幼儿列表
 *
 */
public class SchoolBusChildrenListAct extends BaseFragAct {
    private MyGridView gridView;
    private SchoolBusChildrenAdapter adapter;
    private SchoolBusChildResult childResult;
    private SchoolBusData busData;
    private TextView childrenNumView;
    private TextView childrenTipView;
    private View emptyView;
    @Override
    public int contentView() {
        return R.layout.act_school_bus_children_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Stays null if the extra is absent, which the check below relies on.
            busData = (SchoolBusData)getIntent().getSerializableExtra("KEY_SCHOOL_BUS_INFO");
        }
        emptyView = findViewById(R.id.empty);
        gridView = (MyGridView) findViewById(R.id.grid);
        adapter = new SchoolBusChildrenAdapter(this);
        gridView.setAdapter(adapter);

        childrenNumView = (TextView) findViewById(R.id.children_num);
        childrenTipView = (TextView) findViewById(R.id.children_tip);

        if (busData != null) {
            initTitleBar(busData.name, true);
            // inTime == 1 picks the "children now on board" tip; any other value shows the tip for
            // the last trip's children.
            if (busData.inTime == 1) {
                childrenTipView.setText(getString(R.string.school_bus_now_children));
            } else {
                childrenTipView.setText(getString(R.string.school_bus_last_time_children));
            }
            // Only called when busData is set, since the request reads busData.alias.
            loadChildren();
        } else {
            initTitleBar("乘车幼儿", true);
        }
    }

    private void loadChildren() {
        showLoadingFrame(LOADING_FRAME_POST);
        SchoolBusChildRequest request = new SchoolBusChildRequest();
        // The bus alias is the only key sent, so children are looked up per bus rather than per
        // school or user.
        request.alias = busData.alias;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.SCHOOL_BUS_CHILDREN, request, SchoolBusChildResult.class, new ResponseCallback<SchoolBusChildResult>() {
            @Override
            public void onSuccess(SchoolBusChildResult result) throws Exception {
                dismissLoadingFrame();
                if (result != null) {
                    childResult = result;
                    // With a null data list the grid, empty view and count keep their layout
                    // defaults.
                    if (result.data != null) {
                        int size = result.data.size();
                        gridView.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                        emptyView.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
                        // The count shows as the number followed by "人", e.g. 12 children give
                        // "12人"; with none the text is blank and the empty view shows.
                        childrenNumView.setText(size > 0 ? (result.data.size() + "人") : "");
                    }
                    // The adapter gets the full result even when its data list is null.
                    adapter.setData(result);
                }
            }

            @Override
            public void onFailure(int errorCode, Object erroObj) {
                // Failure only hides the loading frame; the views keep their current state.
                dismissLoadingFrame();
            }
        });

    }

}
