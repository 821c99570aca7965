/*
 * Shows one diary entry with its comments in a pull-to-refresh list and pages more comments in
 * from the server. onCreate reads the entry and display flags from the intent, builds the
 * TimelineAdapter, registers this screen as header and footer listener, then loads page 1.
 * loadDiaries keeps the shared page counter: a header pull resets it to 1 and replaces the adapter
 * data, a footer pull advances it and appends the returned comments to the entry already shown.
 * When the adapter reports a change, the screen closes with RESULT_OK.
 */
package com.torvetia.publicmodule.diary.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.adapter.TimelineAdapter;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.DiaryListReq;
import com.torvetia.publicmodule.module.bean.req.rep.Comment;
import com.torvetia.publicmodule.module.bean.req.rep.Data;
import com.torvetia.publicmodule.module.bean.req.rep.DiaryListRep;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class DiaryDetailsAct extends BaseFragAct implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private ListView listView;
    private TimelineAdapter adapter;
    /**
     * Entry passed in as the "data" extra; loadDiaries reads its from_user and ids on every
     * request.
     */
    private Data data;
    /**
     * 1-based page of the latest request: reset to 1 on refresh, raised before a footer load and
     * lowered again if that load fails.
     */
    private int page = 1;
    private PullToRefreshView refreshView;
    /**
     * Stays -1 when there is no "types" extra; loadDiaries then takes the request source from the
     * user's style.
     */
    private int type=-1;
    private boolean showAll=false;

    @Override
    public int contentView() {
        return R.layout.act_diary_details;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initTitleBar(R.string.act_diary_details, true);

        data = (Data) getIntent().getSerializableExtra("data");
        type=getIntent().getIntExtra("types", -1);
        boolean show = getIntent().getBooleanExtra("show", false);
        showAll=getIntent().getBooleanExtra("isShowAll",false);

        listView = (ListView) findViewById(R.id.lv_details);
        refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);

        adapter = new TimelineAdapter(mContext, 1,show,type,showAll);
        adapter.setCircleType(1);
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // Any change reported by the adapter ends this screen, so the caller receives RESULT_OK.
        adapter.setRefreshListener(new TimelineAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                setResult(RESULT_OK);
                finish();
            }
        });

        loadDiaries(true);
    }

    /**
     * refresh true requests page 1; false requests the page after the current one.
     */
    private void loadDiaries(boolean refresh) {
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        DiaryListReq req = new DiaryListReq();
        req.user_id = data.from_user.user_id;
        // For example, with no "types" extra the source is App.getUserInfo().style, while "types"
        // = 2 sends 2.
        req.source= type==-1?App.getUserInfo().style:type;
        req.self_id = App.getUserInfo().user_id;
        req.mongo_timeline_id = data.mongo_timeline_id;
        req.timeline_school_id = data.timeline_school_id;
        req.id = data.id;
        req.page = page;

        HttpRequester.getInstance().sendJson(mContext, CircleUrls.journalDetailUrl, req, DiaryListRep.class, new ResponseCallback<DiaryListRep>() {
            @Override
            public void onSuccess(DiaryListRep rep) {
                // Both indicators are completed whichever pull started the load, since only one is
                // active at a time.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete("");
                if (rep != null) {
                    // Page 1 replaces the whole list.
                    if (page == 1) {
                        adapter.setData(rep.statuses);
                    } else if (!rep.statuses.isEmpty()) {
                        // append the next page of comments to the diary entry
                        Data data = adapter.getData().get(0);
                        // Appending assumes the adapter already holds the entry from page 1; an
                        // empty reply past the last page appends nothing.
                        for (Comment comment : rep.statuses.get(0).comment_list) {
                            data.comment_list.add(comment);
                        }
                        adapter.notifyDataSetChanged();

                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                // A failed footer load undoes its increment: going from page 2 to 3 and failing
                // leaves page at 2, so the next footer pull asks for 3 again. A failed refresh
                // leaves page at 1.
                if (!refresh && page > 1) {
                    page--;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshFailed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadDiaries(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadDiaries(true);
    }
}
