/*
 * A web page screen that opens an advertisement's target: a launch ad or a banner ad taken from
 * the intent's bundle params. initView reads the ad before calling the base initView, so type,
 * title and URL come from the ad. When loading first reaches 100, an ad with countType 1 is
 * reported as clicked. adShown limits this to one report per screen, even if the page loads again.
 */
package net.torritra.wisdomtree.core.act;

import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.bundle.WebViewTarget;
import net.torritra.wisdomtree.core.net.ads.AdReportManager;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.LoadingAdResult;

public class WebViewDetailAct extends BaseWebViewDetailAct {

    /**
     * Static, so it is set once and shared by every instance; it falls back to WebViewTarget.
     */
    protected static Class defaultTarget;

    private boolean adShown;
    private BannerADsResult.BannerImg bannerAd;
    private LoadingAdResult.LoadingAd loadingAd;

    @Override
    public void onLoadProgress(int progress) {
        // The launch ad is checked first. Because it sets adShown, a banner present in the same
        // params is never reported.
        if (loadingAd != null && (progress == 100) && !adShown) {
            // 如果是点击上报，开屏广告WebView加载完成后上报
            if (loadingAd.countType == 1) {
                AdReportManager.getInstance().reportClick(mContext, loadingAd);
            }
            adShown = true;
        }
        if (bannerAd != null && (progress == 100) && !adShown) {
            if (bannerAd.countType == 1) {
                BannerAdManager.getInstance().reportClick(mContext, bannerAd);
            }
            adShown = true;
        }


    }

    @Override
    public void onUrlLoaded(String url) {
    }

    @Override
    protected void initView() {
        if (defaultTarget == null) {
            defaultTarget = WebViewTarget.class;
        }
        // The params are read here because super.initView uses type, webTitle and webUrl; they
        // must be set before it runs.
        params = BundleParamsBean.getParamsBean(getIntent().getExtras());
        if (params != null) {
            loadingAd = (LoadingAdResult.LoadingAd) params.getObjectParam("loadingAd", LoadingAdResult.LoadingAd.class);
            bannerAd = (BannerADsResult.BannerImg) params.getObjectParam("banner",BannerADsResult.BannerImg.class);

            if (loadingAd != null) {//开屏广告
                // When both ads are present, the launch ad wins. Its URL is click_link_domain
                // followed directly by click_link_path.
                type = loadingAd.click_type;
                webTitle = loadingAd.ad_name;
                webUrl = loadingAd.click_link_domain + loadingAd.click_link_path;
            } else if(bannerAd!=null) {//Banner广告
                type=bannerAd.type;
                webTitle=bannerAd.title;
                webUrl=bannerAd.target;

            }
        }

        super.initView();
    }
}
