/*
 * A clickable text span that, when tapped, opens the first ad attached to a timeline condition. It
 * merges fields from that ad model and from the condition into a BannerADsResult.BannerImg. That
 * banner object then drives click reporting and picks between a native dispatch and a web view
 * screen. The span is drawn in a fixed link color with no shadow.
 */
package net.torritra.wisdomtree.core.callback;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.NativeInfoDispatcher;
import net.torritra.wisdomtree.net.bean.BannerADsResult;

/**
 * 点击后打开动态中的广告
 */
public class BannerSpan extends ClickableSpan {
    Context context;
    TimeLineResult.Condition condition;
    public BannerSpan(Context context,TimeLineResult.Condition condition){
        this.context=context;
        this.condition=condition;
    }
    @Override
    public void onClick(View widget) {
        // A null condition or an empty ad list makes the click do nothing, and only the first ad
        // is used even when the list holds several.
        if (condition!=null&&ListUtils.size(condition.ads)!=0){
            TimeLineResult.Admodel admodel=condition.ads.get(0);
            // The type, http_method and jumpType fields come from the condition, all the others
            // come from the ad model, and the title is set to an empty string.
            BannerADsResult.BannerImg img=new BannerADsResult.BannerImg();
            img.id=admodel.id;
            img.target=admodel.link;
            img.url=admodel.picture;
            img.title="";
            img.type=condition.type;
            img.is_exposure=admodel.is_exposure;
            img.http_method=condition.http_method;

            img.exposure=admodel.exposure;
            img.click_callback=admodel.click_callback;
            img.keyWord=admodel.keyWord;
            img.point=admodel.point;
            img.ownercode=admodel.ownercode;
            img.countType=admodel.countType;
            img.videoFlag=admodel.videoFlag;
            img.picRatio=admodel.picRatio;
            img.playCallback=admodel.playCallback;
            img.jumpType=condition.jumpType;
            img.targetNative=admodel.linkNative;
            // videoPath is copied only when the ad has one; otherwise the new BannerImg keeps its
            // own initial value.
            if (admodel.videoPath!=null){
                img.videoPath=admodel.videoPath;
            }

            // Click reporting runs before navigation, and only when countType is 2.
            if (img.countType==2)
                BannerAdManager.getInstance().handleAdClick(context,img);

            //跳转
            if (condition.jumpType==2){
                NativeInfoDispatcher.getInstance().notifyListener(img.targetNative);
            }else{
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("banner", img);
                ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, paramsBean);
            }

        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // This replaces the default link paint: the color comes from a fixed resource and any
        // shadow layer is cleared.
        ds.setColor(context.getResources().getColor(R.color.color_4865B5));
        ds.clearShadowLayer();
    }
}
