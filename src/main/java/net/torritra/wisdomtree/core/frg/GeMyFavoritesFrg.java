package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CollectListResult;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 我的收藏中的“收藏”页：收藏的文章等，点击打开，长按取消收藏
 */
public class GeMyFavoritesFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private static final String COLLECT_LIST = ApiUrls.baseUrl + "service/v3/collect/list";

    private PullToRefreshView refreshView;
    private TextView emptyText;
    private CollectAdapter adapter;
    private int page = 1;

    public static class CollectListRequest extends BaseRequest {
        public int user_id;
        public int page;
        public int page_size = 20;
    }

    public static class CancelCollectRequest extends BaseRequest {
        public int user_id;
        public int id;
        public int type;
    }

    @Override
    public int contentView() {
        return R.layout.frg_coreb_list;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        refreshView = (PullToRefreshView) findViewById(R.id.list_pull_refresh_view);
        emptyText = (TextView) findViewById(R.id.list_empty_text);
        emptyText.setText("还没有收藏内容");
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new CollectAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        loadCollects(1);
    }

    private void loadCollects(final int pageNo) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        CollectListRequest request = new CollectListRequest();
        request.user_id = App.getUserInfo().user_id;
        request.page = pageNo;
        HttpRequester.getInstance().sendJson(mContext, COLLECT_LIST, request, CollectListResult.class,
                new ResponseCallback<CollectListResult>() {
                    @Override
                    public void onSuccess(CollectListResult result) {
                        finishLoading();
                        page = pageNo;
                        List<CollectListResult.CollectData.CollectInfo> list =
                                result != null && result.data != null ? result.data.collectList : null;
                        if (pageNo == 1) {
                            adapter.setData(list);
                        } else {
                            adapter.addData(list);
                        }
                        refreshView.setRefreshFooterState(ListUtils.size(list) > 0);
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        finishLoading();
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private void finishLoading() {
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CollectListResult.CollectData.CollectInfo info = adapter.getItem(position);
        if (!TextUtils.isEmpty(info.linkUrl)) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", info.linkUrl);
            paramsBean.addParam("web_title", info.title);
            ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final CollectListResult.CollectData.CollectInfo info = adapter.getItem(position);
        YesNoDialogV2.newInstance(null, "确定取消收藏吗？", new OkCancelListener() {
            @Override
            public void ok() {
                cancelCollect(info);
            }

            @Override
            public void cancel() {
            }
        }).show(getFragmentManager(), "cancel_collect");
        return true;
    }

    private void cancelCollect(final CollectListResult.CollectData.CollectInfo info) {
        CancelCollectRequest request = new CancelCollectRequest();
        request.user_id = App.getUserInfo().user_id;
        request.id = info.id;
        request.type = info.type;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.CANCEL_COLLECT, request, BaseResult.class,
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        adapter.getData().remove(info);
                        adapter.notifyDataSetChanged();
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadCollects(1);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadCollects(page + 1);
    }

    private class CollectAdapter extends BaseListAdapter<CollectListResult.CollectData.CollectInfo> {

        CollectAdapter() {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_coreb_text, null);
            }
            CollectListResult.CollectData.CollectInfo info = getItem(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
            if (TextUtils.isEmpty(info.picUrl)) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImage(image, info.picUrl);
            }
            ((TextView) convertView.findViewById(R.id.item_title)).setText(info.title);
            ((TextView) convertView.findViewById(R.id.item_content)).setText(info.sourceFrom);
            ((TextView) convertView.findViewById(R.id.item_time)).setText("");
            ((TextView) convertView.findViewById(R.id.item_extra)).setText("");
            return convertView;
        }
    }
}
