package com.torvetia.publicmodule.paradise.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.adapter.TimelineAdapter;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.HPNewDynamicReq;
import com.torvetia.publicmodule.module.bean.req.rep.Data;
import com.torvetia.publicmodule.module.bean.req.rep.HPNewDynamicRep;
import com.torvetia.publicmodule.mycircle.frg.DynamicDetailsFrg;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 我的动态：自己在话题圈子里发布的动态，点击进入详情，详情里删除后从列表移除
 */
public class MyPublishDynamicFrg extends BaseFrg implements AdapterView.OnItemClickListener {
    private static final int REQUEST_DETAILS = 11;

    private TimelineAdapter adapter;
    private TextView emptyView;
    private int page;
    private boolean loading;
    private boolean noMore;
    private int selectedPosition = -1;

    @Override
    public int contentView() {
        return R.layout.act_simple_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.my_dynamic), true);
        emptyView = (TextView) findViewById(R.id.tv_simple_list_empty);
        emptyView.setText(R.string.my_dynamic_empty);
        ListView listView = (ListView) findViewById(R.id.lv_simple_list);
        adapter = new TimelineAdapter(mContext, 2, true, -1, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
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
        HPNewDynamicReq req = new HPNewDynamicReq();
        req.user_id = App.getUserInfo().user_id;
        req.to_user_id = App.getUserInfo().user_id;
        req.style = App.getUserInfo().style;
        req.page = pageToLoad;
        req.size = 20;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.releaseDynamicUrl, req, HPNewDynamicRep.class,
                new ResponseCallback<HPNewDynamicRep>() {
                    @Override
                    public void onSuccess(HPNewDynamicRep rep) {
                        dismissLoadingFrame();
                        loading = false;
                        page = pageToLoad;
                        if (pageToLoad == 1) {
                            adapter.setData(rep == null ? null : rep.list);
                        } else if (rep != null && ListUtils.size(rep.list) > 0) {
                            adapter.addData(rep.list);
                        } else {
                            noMore = true;
                        }
                        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int code, Object error) {
                        dismissLoadingFrame();
                        loading = false;
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        selectedPosition = position;
        Data data = adapter.getItem(position);
        int itemType = !TextUtils.isEmpty(data.video_name) ? 2 : ListUtils.size(data.pics) > 0 ? 1 : 0;
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("isKeyboard", 1);
        paramsBean.addParam("iCircle_id", Integer.parseInt(data.circle_id));
        paramsBean.addParam("iSubject_id", Integer.parseInt(data.subject_id));
        paramsBean.addParam("itemType", itemType);
        ActivityLauncher.startFragmentForResultWithParams(this, DynamicDetailsFrg.class, paramsBean, REQUEST_DETAILS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 详情页删除了这条动态
        if (requestCode == REQUEST_DETAILS && resultCode == Activity.RESULT_OK
                && selectedPosition >= 0 && selectedPosition < adapter.getCount()) {
            adapter.removeItem(selectedPosition);
            emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
