package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.torvetia.plugin.sharelibrary.bean.ShareBean;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.bean.CircleV7ArticleShareRequest;
import net.torritra.wisdomtree.core.circle_common.bean.ShareCircleRequest;
import net.torritra.wisdomtree.core.circle_common.bean.ShareCircleResult;
import net.torritra.wisdomtree.core.dialog.ShareTetradDialog;
import net.torritra.wisdomtree.core.upload.CircleUrls;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.KindergartenShareRp;
import net.torritra.wisdomtree.net.bean.KindergartenShareRq;

/**
 * 应用内的分享：先向服务器要分享的标题、描述、图片和链接，再弹出平台选择，
 * 选中后交给分享组件（com.torvetia.plugin.sharelibrary.ShareHelper）。
 */
public class ShareHelper {
    private Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * 园所相关内容（动态、食谱、新闻、日记）的分享
     *
     * @param type 分享分类，记在打点里
     */
    public void share(final KindergartenShareRq request, final String type) {
        if (App.getUserInfo() != null) {
            request.school_id = App.getUserInfo().school_id;
            request.user_id = App.getUserInfo().user_id;
            request.style = App.getUserInfo().style;
        }
        HttpRequester.getInstance().sendJson(context, ApiUrls.KINDERGARTEN_SHARE, request, KindergartenShareRp.class,
                new ResponseCallback<KindergartenShareRp>() {
                    @Override
                    public void onSuccess(KindergartenShareRp result) {
                        if (result == null || result.data == null || TextUtils.isEmpty(result.data.share_url)) {
                            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ShareBean bean = new ShareBean();
                        bean.title = result.data.school_name;
                        bean.content = result.data.share_content;
                        bean.thumb_pic = TextUtils.isEmpty(result.data.share_pic) ? request.icon : result.data.share_pic;
                        bean.share_url = result.data.share_url;
                        bean.addPoint("share_classfication", type);
                        showPlatforms(bean);
                    }
                });
    }

    /**
     * 圈子文章的分享
     */
    public void share(CircleV7ArticleShareRequest request, final CircleV7Article article) {
        HttpRequester.getInstance().sendJsonWithAes(context, CircleUrls.articleShare, request, ShareCircleResult.class,
                new ResponseCallback<ShareCircleResult>() {
                    @Override
                    public void onSuccess(ShareCircleResult result) {
                        ShareBean bean = toShareBean(result);
                        if (bean == null) {
                            return;
                        }
                        bean.addPoint("share_classfication", "圈子文章");
                        if (article != null) {
                            bean.addPoint("post_id", article.article_id);
                            bean.addPoint("circle_id", article.circle_id);
                            bean.addPoint("circle_name", article.circle_name);
                        }
                        showPlatforms(bean);
                    }
                }, false);
    }

    /**
     * 圈子的分享
     */
    public void share(final ShareCircleRequest request) {
        HttpRequester.getInstance().sendJsonWithAes(context, CircleUrls.circleShare, request, ShareCircleResult.class,
                new ResponseCallback<ShareCircleResult>() {
                    @Override
                    public void onSuccess(ShareCircleResult result) {
                        ShareBean bean = toShareBean(result);
                        if (bean == null) {
                            return;
                        }
                        bean.addPoint("share_classfication", "圈子");
                        bean.addPoint("circle_id", request.circle_id);
                        showPlatforms(bean);
                    }
                }, false);
    }

    private ShareBean toShareBean(ShareCircleResult result) {
        if (result == null || result.data == null || TextUtils.isEmpty(result.data.url)) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            return null;
        }
        ShareBean bean = new ShareBean();
        bean.title = result.data.title;
        bean.content = result.data.note;
        bean.thumb_pic = result.data.icon;
        bean.share_url = result.data.url;
        return bean;
    }

    private void showPlatforms(final ShareBean bean) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        ShareTetradDialog dialog = new ShareTetradDialog(context, new ShareTetradDialog.OnShareListener() {
            @Override
            public void onShare(String platform) {
                bean.platform = platform;
                com.torvetia.plugin.sharelibrary.ShareHelper.getInstance(context).share(context, bean);
            }
        });
        dialog.showDialog(((FragmentActivity) context).getSupportFragmentManager(), "share_helper");
    }
}
