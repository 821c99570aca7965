package com.torvetia.publicmodule.mycircle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.adapter.SearchCircleAdapter;
import com.torvetia.publicmodule.module.bean.request.SearchCircleReq;
import com.torvetia.publicmodule.module.bean.result.SearchCircleRes;
import com.torvetia.publicmodule.mycircle.frg.CircleDetailsFrg;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 搜索圈子标签页：按圈子号或名称搜索，可直接加入，点击进入圈子详情
 */
public class SearchCircleTabFrg extends BaseFrg implements SearchCircleAdapter.OnJoinListener {
    private EditText searchInput;
    private TextView emptyView;
    private SearchCircleAdapter adapter;

    @Override
    public int contentView() {
        return R.layout.frg_search_tab;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        searchInput = (EditText) findViewById(R.id.et_search_tab);
        emptyView = (TextView) findViewById(R.id.tv_search_tab_empty);
        ListView listView = (ListView) findViewById(R.id.lv_search_tab);
        adapter = new SearchCircleAdapter(mContext);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openCircle(adapter.getItem(position).circle_id);
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        String keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (App.getUserInfo() == null) {
            return;
        }
        showLoadingFrame(LOADING_FRAME_POST);
        SearchCircleReq req = new SearchCircleReq();
        req.mData = keyword;
        req.user_id = App.getUserInfo().user_id;
        req.style = App.getUserInfo().style;
        req.page = 1;
        req.size = 20;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.searchCircleByIdOrNameUrl, req, SearchCircleRes.class,
                new ResponseCallback<SearchCircleRes>() {
                    @Override
                    public void onSuccess(SearchCircleRes result) {
                        dismissLoadingFrame();
                        adapter.setData(result == null ? null : result.list);
                        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int code, Object error) {
                        dismissLoadingFrame();
                    }
                });
    }

    private void openCircle(String circleId) {
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("circle_id", Integer.parseInt(circleId));
        ActivityLauncher.startActivityWithParams(mContext, CircleDetailsFrg.class, paramsBean);
    }

    @Override
    public void onJoinSuccess(int circleId) {
        openCircle(String.valueOf(circleId));
    }

    @Override
    public void onJoinFailed() {
        Toast.makeText(mContext, "加入圈子失败", Toast.LENGTH_SHORT).show();
    }
}
