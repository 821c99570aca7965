package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.act.WebViewDetailArticleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;

/**
 * 动态里分享的链接卡片：缩略图、标题、副标题；点击打开链接（文章打开可评论的文章页）。
 */
public class ShareLinkView extends LinearLayout implements View.OnClickListener {
    private ImageView imageView;
    private TextView titleView;
    private TextView subTitleView;
    private Context context;
    private CircleV7Article.ShareLinkInfo info;
    private boolean classCircle;
    private boolean clickable = true;

    public ShareLinkView(Context context) {
        this(context, null);
    }

    public ShareLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#f5f5f5"));
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(context).inflate(R.layout.view_share_link_core, this, true);
        imageView = (ImageView) findViewById(R.id.share_link_image);
        titleView = (TextView) findViewById(R.id.share_link_title);
        subTitleView = (TextView) findViewById(R.id.share_link_sub_title);
        setOnClickListener(this);
    }

    public void setLinkInfo(Context context, CircleV7Article.ShareLinkInfo info) {
        setData(context, info, true);
    }

    public void setData(Context context, CircleV7Article.ShareLinkInfo info) {
        setData(context, info, true);
    }

    /**
     * @param clickable 为 false 时只显示（如发布中的动态）
     */
    public void setData(Context context, CircleV7Article.ShareLinkInfo info, boolean clickable) {
        this.context = context;
        this.info = info;
        this.clickable = clickable;
        titleView.setText(info.share_title);
        if (TextUtils.isEmpty(info.share_sub_title)) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(info.share_sub_title);
        }
        ImageLoaderHelper.displayImage(imageView, info.share_image_url, ImageOptions.getInstance().getDefaultOptions());
    }

    /**
     * 是否显示在班级圈里
     */
    public void setClassCircle(boolean classCircle) {
        this.classCircle = classCircle;
    }

    @Override
    public void onClick(View v) {
        if (!clickable || info == null || TextUtils.isEmpty(info.share_url)) {
            return;
        }
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("web_url", info.share_url);
        params.addParam("web_title", info.share_title);
        if (info.articleId > 0) {
            int commentType = info.commentType;
            if (commentType == 0) {
                commentType = App.getCacheSize() == 1 ? 2 : 3;
            }
            params.addParam("articleId", info.articleId);
            params.addParam("commentType", commentType);
            ActivityLauncher.startActivityWithParams(context, WebViewDetailArticleAct.class, params);
        } else {
            ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, params);
        }
    }
}
