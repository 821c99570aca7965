package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.MyCommentResult;

/**
 * 我的评论：我在文章下发表的评论，点击打开文章
 */
public class MyCommentFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

    private static final String MY_COMMENT_LIST = ApiUrls.baseUrl + "service/v3/news/comment/my_list";

    private PullToRefreshView refreshView;
    private TextView emptyText;
    private CommentAdapter adapter;
    private int page = 1;

    public static class MyCommentRequest extends BaseRequest {
        public int user_id;
        public int page;
        public int page_size = 20;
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
        initTitleBar("我的评论", true);
        refreshView = (PullToRefreshView) findViewById(R.id.list_pull_refresh_view);
        emptyText = (TextView) findViewById(R.id.list_empty_text);
        emptyText.setText("还没有发表过评论");
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new CommentAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        showLoadingFrame(LOADING_FRAME_LOADING);
        loadComments(1);
        SCHelperUtil.getInstance().track_app_browse(mContext, "我的评论", "", "", "", "");
    }

    private void loadComments(final int pageNo) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        MyCommentRequest request = new MyCommentRequest();
        request.user_id = App.getUserInfo().user_id;
        request.page = pageNo;
        HttpRequester.getInstance().sendJson(mContext, MY_COMMENT_LIST, request, MyCommentResult.class,
                new ResponseCallback<MyCommentResult>() {
                    @Override
                    public void onSuccess(MyCommentResult result) {
                        finishLoading();
                        page = pageNo;
                        java.util.List<MyCommentResult.MyCommentBean> list =
                                result != null && result.data != null ? result.data.commentList : null;
                        if (pageNo == 1) {
                            adapter.setData(list);
                        } else if (list != null) {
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
        MyCommentResult.MyCommentBean bean = adapter.getItem(position);
        if (bean != null && !TextUtils.isEmpty(bean.articleUrl)) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", bean.articleUrl);
            paramsBean.addParam("web_title", bean.articleTitle);
            ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadComments(1);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadComments(page + 1);
    }

    private class CommentAdapter extends BaseListAdapter<MyCommentResult.MyCommentBean> {

        CommentAdapter() {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_coreb_text, null);
            }
            MyCommentResult.MyCommentBean bean = getItem(position);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.item_image);
            avatar.setVisibility(View.VISIBLE);
            AvatarLoader.displayAvatar(bean.userImg, avatar, R.drawable.icon_default_man_head);
            String content = bean.commentContent;
            if (!TextUtils.isEmpty(bean.originalUserName)) {
                content = "回复 " + bean.originalUserName + "：" + content;
            }
            ((TextView) convertView.findViewById(R.id.item_title)).setText(content);
            String source = TextUtils.isEmpty(bean.originalCommentContent) ? bean.articleTitle
                    : bean.originalUserName + "：" + bean.originalCommentContent;
            ((TextView) convertView.findViewById(R.id.item_content)).setText(source);
            ((TextView) convertView.findViewById(R.id.item_time)).setText(bean.commentTime);
            ((TextView) convertView.findViewById(R.id.item_extra)).setText(bean.praiseNum > 0 ? bean.praiseNum + "赞" : "");
            return convertView;
        }
    }
}
