package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.CircleV7PhotoBrowserAct;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 班级相册：班级的照片墙，点击看大图
 */
public class KindergartenAlbumFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

    private static final String CLASS_ALBUM = ApiUrls.baseUrl + "service/v3/class/album_list";

    private PullToRefreshView refreshView;
    private TextView emptyText;
    private PicAdapter adapter;
    private int page = 1;

    public static class ClassAlbumRequest extends BaseRequest {
        public int user_id;
        public int class_id;
        public int page;
    }

    public static class ClassAlbumResult extends BaseResult {
        public ArrayList<CircleV7Article.Pic> pics;
    }

    @Override
    public int contentView() {
        return R.layout.frg_kindergarten_album;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("班级相册", true);
        refreshView = (PullToRefreshView) findViewById(R.id.album_pull_refresh_view);
        emptyText = (TextView) findViewById(R.id.tv_album_empty);
        GridView gridView = (GridView) findViewById(R.id.gv_album);
        adapter = new PicAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        showLoadingFrame(LOADING_FRAME_LOADING);
        loadPics(1);
    }

    private void loadPics(final int pageNo) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        ClassAlbumRequest request = new ClassAlbumRequest();
        request.user_id = App.getUserInfo().user_id;
        request.class_id = App.getUserInfo().class_id;
        request.page = pageNo;
        HttpRequester.getInstance().sendJson(mContext, CLASS_ALBUM, request, ClassAlbumResult.class,
                new ResponseCallback<ClassAlbumResult>() {
                    @Override
                    public void onSuccess(ClassAlbumResult result) {
                        finishLoading();
                        page = pageNo;
                        ArrayList<CircleV7Article.Pic> pics = result == null ? null : result.pics;
                        if (pageNo == 1) {
                            adapter.setData(pics);
                        } else {
                            adapter.addData(pics);
                        }
                        refreshView.setRefreshFooterState(ListUtils.size(pics) > 0);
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
        Intent intent = new Intent(mContext, CircleV7PhotoBrowserAct.class);
        intent.putExtra("pic_list", new ArrayList<>(adapter.getData()));
        intent.putExtra("position", position);
        intent.putExtra("show_action", true);
        intent.putExtra("photoFrom", 2);
        startActivity(intent);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadPics(1);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadPics(page + 1);
    }

    private class PicAdapter extends BaseListAdapter<CircleV7Article.Pic> {

        PicAdapter() {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int size = (parent.getWidth() > 0 ? parent.getWidth() : DensityUtils.dip2px(mContext, 360)) / 3;
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            }
            CircleV7Article.Pic pic = getItem(position);
            ImageLoaderHelper.displayImage(imageView, TextUtils.isEmpty(pic.thumb) ? pic.url : pic.thumb);
            return imageView;
        }
    }
}
