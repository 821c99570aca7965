package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;

import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.PublishGrowthAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.utils.PublishUtils;

/**
 * 宝宝主页顶部：正在后台发布（或发布失败）的成长记录，显示进度，可重试、删除
 */
public class PublishGrowthListFrg extends BaseFrg implements PublishUtils.PublishListener {

    private static final String LISTENER_KEY = WeiboPublishLocalBean.PublishFrom.GROWTH.name();

    private PublishGrowthAdapter adapter;
    private View divider;

    @Override
    public int contentView() {
        return R.layout.frg_publish_list;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        divider = findViewById(R.id.view_line);
        InternalListView listView = (InternalListView) findViewById(R.id.ilv_publish_fail);
        adapter = new PublishGrowthAdapter(mContext, getFragmentManager(), listView, App.getUserInfo());
        listView.setAdapter(adapter);
        reload();
        PublishUtils.getInstance().addListener(LISTENER_KEY, this);
    }

    private void reload() {
        adapter.setData(PublishUtils.getInstance().getPublishesByFrom(WeiboPublishLocalBean.PublishFrom.GROWTH));
        updateDivider();
    }

    private void updateDivider() {
        divider.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private int indexOf(WeiboPublishLocalBean bean) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).localId != null && adapter.getItem(i).localId.equals(bean.localId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onAction(PublishAction action, WeiboPublishLocalBean publishBean) {
        reload();
    }

    @Override
    public void onSuccess(WeiboPublishLocalBean publishBean) {
        int position = indexOf(publishBean);
        if (position >= 0) {
            adapter.updateItemProgress(position, WeiboPublishLocalBean.PushlishState.SUC, 0);
        }
        updateDivider();
    }

    @Override
    public void onProgress(WeiboPublishLocalBean publishBean, int progressPercent) {
        int position = indexOf(publishBean);
        if (position >= 0) {
            adapter.getItem(position).state = WeiboPublishLocalBean.PushlishState.INPROGRESS;
            adapter.updateItemProgress(position, WeiboPublishLocalBean.PushlishState.INPROGRESS, progressPercent);
        }
    }

    @Override
    public void onFail(WeiboPublishLocalBean publishBean) {
        int position = indexOf(publishBean);
        if (position >= 0) {
            adapter.getItem(position).state = WeiboPublishLocalBean.PushlishState.FAIL;
            adapter.updateItemProgress(position, WeiboPublishLocalBean.PushlishState.FAIL, 0);
        }
        updateDivider();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 其他页面占用了监听时，重新加载并注册
        if (PublishUtils.getInstance().getListener(LISTENER_KEY) != this) {
            reload();
            PublishUtils.getInstance().addListener(LISTENER_KEY, this);
        }
    }

    @Override
    public void onDestroy() {
        if (PublishUtils.getInstance().getListener(LISTENER_KEY) == this) {
            PublishUtils.getInstance().removeListener(LISTENER_KEY);
        }
        super.onDestroy();
    }
}
