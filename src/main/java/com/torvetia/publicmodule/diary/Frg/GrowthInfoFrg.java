/*
 * Lists growth records of one type, taken from the "type" argument, for the logged-in user's own
 * child, twenty per page, with pull down to reload and pull up for the next page. onResume reloads
 * page 1 every time the fragment resumes, which also refreshes the list when the edit screen
 * closes. That edit screen is opened blank from the add layout or with a record from a row tap.
 * loadHeights moves the shared page counter before each request and steps it back when a load-more
 * fails.
 */
package com.torvetia.publicmodule.diary.Frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.act.EditGrowHeightAct;
import com.torvetia.publicmodule.diary.adapter.HeightAdapter;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.HeightReq;
import com.torvetia.publicmodule.module.bean.req.rep.HeightRep;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class GrowthInfoFrg extends BaseFrg implements
        AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    private ListView listView;
    private HeightAdapter adapter;
    private PullToRefreshView refreshView;
    private View lineView, emptyView, addLayout;

    /**
     * Page of the latest request. It is set before the response arrives, and the success callback
     * reads it to choose between replacing (page 1) and appending.
     */
    private int page = 1;
    /**
     * Record type sent with each request and passed to the adapter and the edit screen.
     */
    private int growthType = 1;

    @Override
    public int contentView() {
        return R.layout.frg_height;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // getArguments() must be non-null here; a missing "type" reads as 0.
        growthType = getArguments().getInt("type");
        listView = (ListView) findViewById(R.id.lv_height);
        addLayout = findViewById(R.id.add_layout);
        addLayout.setOnClickListener(this);
        emptyView = findViewById(R.id.tv_no_content);
        lineView = findViewById(R.id.v_line);
        refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);

        adapter = new HeightAdapter(mContext, growthType);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

    }

    /**
     * Reloads page 1 when falg is true or fetches the next page otherwise, and only when
     * checkLogin passes. Records belong to the child of App.getUserInfo().
     */
    private void loadHeights(final boolean falg) {

        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            if (falg) {
                page = 1;
            } else {
                page++;
            }

            HeightReq request = new HeightReq();
            request.child_id = App.getUserInfo().child_id;
            request.user_id = App.getUserInfo().user_id;
            request.growth_type = growthType;
            request.page = page;
            request.limit = 20;
            // The full loading frame appears only while the list is empty; refreshing a filled
            // list shows just the pull indicators.
            if (adapter == null || adapter.getCount() == 0) {
                showLoadingFrame(BaseFrg.LOADING_NAVBAR_BELOW);
            }
            HttpRequester.getInstance().sendJson(mContext, CircleUrls.GROWTH_RECORDS_URL, request, HeightRep.class,
                    new ResponseCallback<HeightRep>() {
                        @Override
                        public void onSuccess(HeightRep rep) {
                            // Indicators and the loading frame are cleared on success and failure
                            // alike.
                            finishRefresh();
                            dismissLoadingFrame();
                            // A null reply leaves the list and empty view as they are.
                            if (rep != null) {
                                if (page == 1) {
                                    adapter.setData(rep.list);
                                    if (ListUtils.size(rep.list) > 0) {
                                        emptyView.setVisibility(View.GONE);
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    adapter.addData(rep.list);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int type, Object error) {
                            finishRefresh();
                            dismissLoadingFrame();
                            // A failed load-more steps page back so the next pull asks for the
                            // same page again. Example: page 2 fails, page returns to 1, and the
                            // retry asks for 2. A failed refresh keeps page at 1.
                            if (!falg && page > 1) {
                                page--;
                            }
                        }
                    }
            );
        }
    }

    private void finishRefresh() {
        refreshView.onFooterRefreshComplete();
        refreshView.onHeaderRefreshComplete("");
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadHeights(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadHeights(true);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.add_layout) {
            // Adding sends only the type; request code 103 is not handled here, and the reload
            // comes from onResume.
            Intent intent = new Intent(mContext, EditGrowHeightAct.class);
            intent.putExtra("type", growthType);
            startActivityForResult(intent, 103);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] times = DateUtils.getAgeParts(DateUtils2.formatTime(adapter.getItem(position).create_time, "yyyy-MM-dd"));
        String.format(mContext.getResources().getString(R.string.birthdate), times[0], times[1], times[2]);

        // Rows map directly to adapter items because this list has no header; the edit screen gets
        // the tapped record plus the current type.
        HeightRep.Data data = adapter.getItem(position);

        Intent intent = new Intent(mContext, EditGrowHeightAct.class);
        intent.putExtra("data", data);
        intent.putExtra("type", growthType);
        startActivityForResult(intent, 103);
    }

    /**
     * Loading here rather than in initView means every return to the fragment, including from the
     * edit screen, reloads page 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadHeights(true);
    }

}
