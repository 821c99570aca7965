package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import java.util.ArrayList;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.SpecialMsgAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 专项消息（政务通知等）的基类：按会话方式显示，最新的在最下面，下拉加载更早的一页。
 * 子类提供适配器、缓存key和请求。
 */
public abstract class SpecialMsgDetails extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener {

    protected SpecialMsgAdapter msgAdapter;
    protected ListView listView;
    protected PullToRefreshView refreshView;
    protected LoadingDialog loadingDialog = null;
    private int curPage = 1;

    @Override
    public int contentView() {
        return R.layout.frg_im_special_msg_layout;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        String title = params == null ? null : params.getStrParam("title");
        initTitleBar(TextUtils.isEmpty(title) ? "" : title, true);
        listView = (ListView) findViewById(R.id.lv_special_msg);
        msgAdapter = createAdapter();
        listView.setAdapter(msgAdapter);
        refreshView = (PullToRefreshView) findViewById(R.id.ptrv_refresh);
        refreshView.setRefreshFooterState(false);
        refreshView.setOnHeaderRefreshListener(this);
        loadCachedNotices();
    }

    /**
     * 下拉加载更早的一页
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        curPage++;
        requestNotices(false);
    }

    public int getCurPage() {
        return curPage;
    }

    /**
     * 请求失败或没有更多时，页码退回
     */
    public void rollbackPage() {
        if (curPage > 1) {
            curPage--;
        }
    }

    public void stopRefresh() {
        refreshView.onHeaderRefreshComplete();
    }

    protected <T> void saveCache(ArrayList<T> list) {
        if (!TextUtils.isEmpty(getCacheKey())) {
            CacheUtils.saveCache(mContext, getCacheKey(), list);
        }
    }

    public abstract String getCacheKey();

    public abstract SpecialMsgAdapter createAdapter();

    /**
     * 先显示缓存的消息
     */
    public abstract void loadCachedNotices();

    public abstract void requestNotices(boolean isShowLoading);
}
