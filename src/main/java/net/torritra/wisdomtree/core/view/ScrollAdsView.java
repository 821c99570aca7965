package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.IntentSupportChecker;
import net.torritra.wisdomtree.core.utils.NativeInfoDispatcher;
import net.torritra.wisdomtree.net.bean.BannerADsResult;

/**
 * 轮播的广告位：多张广告自动翻页，展示时上报曝光，点击按广告的跳转方式打开；右上角可关闭。
 */
public class ScrollAdsView extends FrameLayout {
    private final AdContentView contentView;
    private final ImageView closeView;
    private final List<BannerADsResult.BannerImg> ads = new ArrayList<>();
    private final Set<String> exposed = new HashSet<>();
    private int scaleWidth;
    private int scaleHeight;
    private int adSlot;
    private OnBannerScrollListener scrollListener;
    private OnCloseClickListener closeListener;
    private AdClickListener adClickListener;

    public ScrollAdsView(Context context) {
        this(context, null);
    }

    public ScrollAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = new AdContentView(context);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(closeView, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAutoScroll();
                setVisibility(View.GONE);
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    public AdContentView getAdContentView() {
        return contentView;
    }

    /**
     * 宽高比，例如 720:112
     */
    public void setScale(int width, int height) {
        this.scaleWidth = width;
        this.scaleHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scaleWidth > 0 && scaleHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * scaleHeight / scaleWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @param slot 广告位
     */
    public void setAds(List<BannerADsResult.BannerImg> list, int slot) {
        this.adSlot = slot;
        stopAutoScroll();
        ads.clear();
        exposed.clear();
        contentView.removeAllViews();
        if (list != null) {
            ads.addAll(list);
        }
        for (final BannerADsResult.BannerImg ad : ads) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderHelper.displayImage(imageView, ad.url, ImageOptions.getInstance().getDefaultOptions());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adClickListener != null) {
                        adClickListener.onAdClick();
                    } else {
                        openAd(ad);
                    }
                }
            });
            contentView.addView(imageView);
        }
        reportCurrent();
        if (ads.size() > 1) {
            startAutoScroll();
        }
    }

    private void openAd(BannerADsResult.BannerImg ad) {
        Context context = getContext();
        if (!TextUtils.isEmpty(ad.deepLink)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.deepLink));
            if (IntentSupportChecker.canResolveIntent(context, intent)) {
                BannerAdManager.getInstance().reportClick(context, ad);
                context.startActivity(intent);
                return;
            }
        } else {
            if (ad.countType == 2) {
                BannerAdManager.getInstance().reportClick(context, ad);
            }
            if (ad.jumpType == 2) {
                NativeInfoDispatcher.getInstance().notifyListener(ad.targetNative);
                return;
            }
        }
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("banner", ad);
        ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, params);
    }

    /**
     * 每条广告在本次 setAds 后只上报一次曝光
     */
    private void reportCurrent() {
        int index = contentView.getCrruentId();
        if (index >= 0 && index < ads.size()) {
            BannerADsResult.BannerImg ad = ads.get(index);
            if (exposed.add(ad.id + "#" + index)) {
                BannerAdManager.getInstance().reportExposure(getContext(), ad);
            }
        }
        if (scrollListener != null) {
            scrollListener.onScrollCurrentItem(index);
        }
    }

    public void startAutoScroll() {
        if (contentView.getChildCount() > 1) {
            contentView.startFlipping();
        }
    }

    public void stopAutoScroll() {
        contentView.stopFlipping();
    }

    public void startScroll() {
        startAutoScroll();
    }

    public void stopScroll() {
        stopAutoScroll();
    }

    public void resumeScroll() {
        startAutoScroll();
    }

    public void pauseScroll() {
        stopAutoScroll();
    }

    public void resume() {
        startAutoScroll();
    }

    public void pause() {
        stopAutoScroll();
    }

    public void setScrollCurrentItemListener(OnBannerScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setCloseButtonClickLis(OnCloseClickListener listener) {
        this.closeListener = listener;
    }

    /**
     * 关闭按钮的显示状态（View.VISIBLE / GONE）
     */
    public void setCloseButtonView(int visibility) {
        closeView.setVisibility(visibility);
    }

    public void setAdClickListener(AdClickListener listener) {
        this.adClickListener = listener;
    }

    /**
     * 广告图片的容器，自动翻页
     */
    public class AdContentView extends ViewFlipper {

        public AdContentView(Context context) {
            super(context);
            setFlipInterval(3500);
        }

        public void setDelayMillis(long delayMillis) {
            setFlipInterval((int) delayMillis);
        }

        public int getCrruentId() {
            return getDisplayedChild();
        }

        /**
         * 两张及以上时自动翻页
         */
        public void startAutoPlay() {
            if (getChildCount() > 1) {
                startFlipping();
            }
        }

        /**
         * false 时停止翻页（只有一张图时用）
         */
        public void setIsAnimation(boolean animation) {
            if (animation) {
                startAutoPlay();
            } else {
                stopFlipping();
            }
        }

        @Override
        public void showNext() {
            super.showNext();
            reportCurrent();
        }
    }

    public interface OnBannerScrollListener {
        void onScrollCurrentItem(int index);
    }

    public interface OnCloseClickListener {
        void onClose();
    }

    public interface AdClickListener {
        void onAdClick();
    }
}
