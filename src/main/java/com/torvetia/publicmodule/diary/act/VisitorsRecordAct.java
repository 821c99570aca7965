package com.torvetia.publicmodule.diary.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.adapter.VisitorAdapter;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.VisitorsRecordRequest;
import net.torritra.wisdomtree.net.bean.VisitorsRecordResult;

/**
 * 宝宝主页的访客记录，滑到底部加载下一页
 */
public class VisitorsRecordAct extends BaseFragAct {
    private VisitorAdapter adapter;
    private TextView emptyView;
    private int page;
    private boolean loading;
    private boolean noMore;

    @Override
    public int contentView() {
        return R.layout.act_simple_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.visitors_record_title), true);
        emptyView = (TextView) findViewById(R.id.tv_simple_list_empty);
        emptyView.setText(R.string.visitors_record_empty);
        ListView listView = (ListView) findViewById(R.id.lv_simple_list);
        adapter = new VisitorAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total && !loading && !noMore) {
                    load(page + 1);
                }
            }
        });
        load(1);
    }

    private void load(final int pageToLoad) {
        if (App.getUserInfo() == null) {
            return;
        }
        loading = true;
        if (pageToLoad == 1) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }
        VisitorsRecordRequest request = new VisitorsRecordRequest();
        request.user_id = App.getUserInfo().user_id;
        request.page = pageToLoad;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.VISITORS_RECORD, request, VisitorsRecordResult.class,
                new ResponseCallback<VisitorsRecordResult>() {
                    @Override
                    public void onSuccess(VisitorsRecordResult result) {
                        dismissLoadingFrame();
                        loading = false;
                        page = pageToLoad;
                        if (pageToLoad == 1) {
                            adapter.setData(result == null ? null : result.list);
                            emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                        } else if (result != null && ListUtils.size(result.list) > 0) {
                            adapter.addData(result.list);
                        } else {
                            noMore = true;
                        }
                    }

                    @Override
                    public void onFailure(int code, Object error) {
                        dismissLoadingFrame();
                        loading = false;
                    }
                });
    }
}
