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

/**
 * 育儿知识文章列表：参数 type、title、typeCode、tagCode（-1 表示不限）
 */
public class ParentingKnowHowFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

    private static final String KNOW_HOW_LIST = ApiUrls.baseUrl + "service/v3/pgc/article_list";

    private PullToRefreshView refreshView;
    private TextView emptyText;
    private ArticleAdapter adapter;
    private int type, typeCode, tagCode;
    private int page = 1;

    public static class KnowHowRequest extends BaseRequest {
        public int userId;
        public int type;
        public int typeCode;
        public int tagCode;
        public int curPage;
    }

    public static class KnowHowResult extends BaseResult {
        public ArrayList<KnowHowArticle> list;
    }

    public static class KnowHowArticle {
        public int id;
        public String title;
        public String summary;
        public String pic;
        public String linkUrl;
        public int readNum;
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
        String title = null;
        if (params != null) {
            type = params.getIntParam("type", -1);
            typeCode = params.getIntParam("typeCode", -1);
            tagCode = params.getIntParam("tagCode", -1);
            title = params.getStrParam("title");
        }
        initTitleBar(TextUtils.isEmpty(title) ? "育儿知识" : title, true);
        refreshView = (PullToRefreshView) findViewById(R.id.list_pull_refresh_view);
        emptyText = (TextView) findViewById(R.id.list_empty_text);
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new ArticleAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        showLoadingFrame(LOADING_FRAME_LOADING);
        loadArticles(1);
    }

    private void loadArticles(final int pageNo) {
        KnowHowRequest request = new KnowHowRequest();
        request.userId = App.getUserInfo() == null ? 0 : App.getUserInfo().user_id;
        request.type = type;
        request.typeCode = typeCode;
        request.tagCode = tagCode;
        request.curPage = pageNo;
        HttpRequester.getInstance().sendJson(mContext, KNOW_HOW_LIST, request, KnowHowResult.class,
                new ResponseCallback<KnowHowResult>() {
                    @Override
                    public void onSuccess(KnowHowResult result) {
                        finishLoading();
                        page = pageNo;
                        ArrayList<KnowHowArticle> list = result == null ? null : result.list;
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
        dismissLoadingFrame();
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KnowHowArticle article = adapter.getItem(position);
        if (!TextUtils.isEmpty(article.linkUrl)) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", article.linkUrl);
            paramsBean.addParam("web_title", article.title);
            ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadArticles(1);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadArticles(page + 1);
    }

    private class ArticleAdapter extends BaseListAdapter<KnowHowArticle> {

        ArticleAdapter() {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_coreb_text, null);
            }
            KnowHowArticle article = getItem(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
            image.setVisibility(TextUtils.isEmpty(article.pic) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(article.pic)) {
                ImageLoaderHelper.displayImage(image, article.pic);
            }
            ((TextView) convertView.findViewById(R.id.item_title)).setText(article.title);
            ((TextView) convertView.findViewById(R.id.item_content)).setText(article.summary);
            ((TextView) convertView.findViewById(R.id.item_time)).setText(article.readNum + "阅读");
            ((TextView) convertView.findViewById(R.id.item_extra)).setText("");
            return convertView;
        }
    }
}
