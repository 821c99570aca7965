/*
 * A clickable text span that opens its URL in WebViewDetailAct and draws itself in a configurable
 * link color with no shadow.
 */
package net.torritra.wisdomtree.core.callback;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;

/**
 * 链接格式
 */
public class UrlSpan extends ClickableSpan {
    String url;
    Context context;
    int colorRes=0;
    public UrlSpan(Context context,String url){
        this.context=context;
        this.url=url;
    }
    public UrlSpan(Context context,String url,int colorRes){
        this.context=context;
        this.url=url;
        this.colorRes=colorRes;
    }
    @Override
    public void onClick(View widget) {
        if (!TextUtils.isEmpty(url)){
            if (!url.contains("http://")&&!url.contains("https://")&&!url.contains("ftp://"))
                url="http://"+url;
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", url);
            ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, paramsBean);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A colorRes of 0 means the default link color resource is used.
        if (colorRes==0)
            ds.setColor(context.getResources().getColor(R.color.color_4865B5));
        else
            ds.setColor(context.getResources().getColor(colorRes));
        ds.clearShadowLayer();
    }
}
