/*
 * A clickable text span on a circle article that opens either a topic circle page or the article's
 * first ad. A topic circle with a non-empty topic takes priority. The ad branch runs only when
 * that topic is missing and the article carries ads. That branch uses the same banner conversion,
 * click reporting and jump rules as the banner span. The draw color can be set per instance and
 * falls back to a default resource.
 */
package net.torritra.wisdomtree.core.callback;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.CircleV7NormalFrg;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.NativeInfoDispatcher;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.ThemeResult;

public class CircleTopicSpan extends ClickableSpan {
    CircleV7Article article;
    Context context;
    /**
     * A value of 0 means no custom color, so updateDrawState uses R.color.color_4865B5.
     */
    int colorRes=0;
    public CircleTopicSpan(Context context, CircleV7Article article){
        this.context=context;
        this.article=article;
    }
    public CircleTopicSpan(Context context, CircleV7Article article,int colorRes){
        this.context=context;
        this.article=article;
        this.colorRes=colorRes;
    }
    @Override
    public void onClick(View widget) {
        // A null article makes the click do nothing, and so does an article with neither a topic
        // nor any ads.
        if (article!=null) {
            if (article.topicCircleVo != null && !TextUtils.isEmpty(article.topicCircleVo.topic)) {
                //话题圈
                BundleParamsBean paramsBean = new BundleParamsBean();
                // The circle page gets two params: a CircleInfo under "NAME_CIRCLE_INFO" built
                // from the topic circle, and a Theme under "circle_topic" holding the topic id,
                // keyword and can_join flag.
                CircleInfoResult.CircleInfo circle_info = new CircleInfoResult.CircleInfo();
                circle_info.id = article.topicCircleVo.id;
                circle_info.name = article.topicCircleVo.name;
                circle_info.type = article.topicCircleVo.type;
                paramsBean.addParam("NAME_CIRCLE_INFO", circle_info);
                ThemeResult result = new ThemeResult();
                // Theme is an inner class, so it has to be created through a ThemeResult instance.
                ThemeResult.Theme theme = result.new Theme();
                theme.id = article.topicCircleVo.topicId;
                theme.keyword = article.topicCircleVo.topic;
                theme.can_join = article.topicCircleVo.can_join;
                paramsBean.addParam("circle_topic", theme);
                // This launch uses the tapped view's context, while the ad branch uses the context
                // stored in the span.
                ActivityLauncher.startActivityWithParams(widget.getContext(), CircleV7NormalFrg.class, paramsBean);
            }else if (ListUtils.size(article.ads)>0){
                // toADBean builds the banner from the first ad only, and the article's
                // http_method, jumpType and adType then overwrite the banner's values.
                BannerADsResult.BannerImg img=article.ads.get(0).toADBean();
                img.http_method=article.http_method;
                img.jumpType=article.jumpType;
                img.adType=article.adType;

                if (img.countType==2)
                    BannerAdManager.getInstance().handleAdClick(context, img);

                // The jump decision reads article.jumpType, which was just copied onto the banner.
                // A value of 2 dispatches natively, and anything else opens the web view with the
                // banner.
                if (article.jumpType == 2) {
                    NativeInfoDispatcher.getInstance().notifyListener(img.targetNative);
                } else {
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    paramsBean.addParam("banner", img);
                    ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, paramsBean);
                }
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A colorRes of 0 picks the default color; any other value is used as a color resource id.
        if (colorRes==0)
            ds.setColor(context.getResources().getColor(R.color.color_4865B5));
        else
            ds.setColor(context.getResources().getColor(colorRes));
        ds.clearShadowLayer();
    }
}
