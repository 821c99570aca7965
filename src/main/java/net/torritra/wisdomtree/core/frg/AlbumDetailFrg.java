package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.ZhhAlbumBean;

/**
 * 智慧号专辑详情：参数 "jsonStr" 为专辑（albumId、wisId、albumTitle），列出专辑内的作品
 */
public class AlbumDetailFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

    private static final String ALBUM_DETAIL = ApiUrls.baseUrl + "service/v3/zhh/album_detail";

    private ZhhAlbumBean album;
    private PullToRefreshView refreshView;
    private TextView emptyText;
    private WorkAdapter adapter;
    private int page = 1;

    public static class AlbumDetailRequest extends BaseRequest {
        public int user_id;
        public int albumId;
        public int wisId;
        public int page;
    }

    public static class AlbumDetailResult extends BaseResult {
        public ArrayList<AlbumWork> works;
    }

    public static class AlbumWork {
        public int id;
        public String title;
        public String cover;
        public String url;
        public int playNum;
        public String duration;
    }

    @Override
    public int contentView() {
        return R.layout.frg_coreb_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        album = params == null ? null : (ZhhAlbumBean) params.getObjectParam("jsonStr", ZhhAlbumBean.class);
        initTitleBar(album == null || TextUtils.isEmpty(album.albumTitle) ? "专辑" : album.albumTitle, true);
        refreshView = (PullToRefreshView) findViewById(R.id.list_pull_refresh_view);
        emptyText = (TextView) findViewById(R.id.list_empty_text);
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new WorkAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        if (album != null) {
            showLoadingFrame(LOADING_FRAME_LOADING);
            loadWorks(1);
        }
    }

    private void loadWorks(final int pageNo) {
        AlbumDetailRequest request = new AlbumDetailRequest();
        request.user_id = App.getUserInfo() == null ? 0 : App.getUserInfo().user_id;
        request.albumId = album.albumId;
        request.wisId = album.wisId;
        request.page = pageNo;
        HttpRequester.getInstance().sendJson(mContext, ALBUM_DETAIL, request, AlbumDetailResult.class,
                new ResponseCallback<AlbumDetailResult>() {
                    @Override
                    public void onSuccess(AlbumDetailResult result) {
                        finishLoading();
                        page = pageNo;
                        ArrayList<AlbumWork> works = result == null ? null : result.works;
                        if (pageNo == 1) {
                            adapter.setData(works);
                        } else {
                            adapter.addData(works);
                        }
                        refreshView.setRefreshFooterState(ListUtils.size(works) > 0);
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
        dismissLoadingFrame();
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumWork work = adapter.getItem(position);
        if (!TextUtils.isEmpty(work.url)) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", work.url);
            paramsBean.addParam("web_title", work.title);
            ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (album != null) {
            loadWorks(1);
        } else {
            finishLoading();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (album != null) {
            loadWorks(page + 1);
        } else {
            finishLoading();
        }
    }

    private class WorkAdapter extends BaseListAdapter<AlbumWork> {

        WorkAdapter() {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_coreb_text, null);
            }
            AlbumWork work = getItem(position);
            ImageView cover = (ImageView) convertView.findViewById(R.id.item_image);
            cover.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(cover, work.cover);
            ((TextView) convertView.findViewById(R.id.item_title)).setText(work.title);
            ((TextView) convertView.findViewById(R.id.item_content)).setText(work.duration);
            ((TextView) convertView.findViewById(R.id.item_time)).setText(work.playNum + "次播放");
            ((TextView) convertView.findViewById(R.id.item_extra)).setText("");
            return convertView;
        }
    }
}
