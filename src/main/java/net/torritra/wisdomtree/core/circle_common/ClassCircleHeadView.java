/*
 * Builds the header of a class circle page: a banner ad carousel with a dot indicator, the class
 * avatar and name, and a list of pinned articles. createContentView inflates and wires every view,
 * so it must run before any other method touches them. setHeaderData stores the circle info in
 * classInfo and shows it; loadTopArticles reads classInfo and does nothing until a circle with a
 * non-zero classId has been set. Banner lists fetched by loadAdsFromNetwork are cached under
 * "class_circle_ad", and onPageSelected either refetches everything or replays that cache.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.InternalListView;
import net.torritra.widget.scrollpager.AutoScrollViewPagerDot;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.adapter.TopArticleAdapter;
import net.torritra.wisdomtree.core.circle_common.bean.CircleArticleListResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleTopArticleRequest;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.upload.CircleUrls;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.cache.AppStatePrefs;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class ClassCircleHeadView extends CircleV7BaseHeadView implements
		View.OnClickListener, ScrollAdsView.OnBannerScrollListener {
	private ImageView avatarView;
	private TextView classNameView;
	private ScrollAdsView adsView;
	private FrameLayout adsLayout;
	private AutoScrollViewPagerDot adPager;
	private CircleInfoResult.CircleInfo classInfo;
	private LinearLayout topCirclesLayout;
	private InternalListView topCirclesList;
	private TopArticleAdapter topCirclesAdapter;
	private FragmentManager fragmentManager;
	private int index = 0;

	public ClassCircleHeadView(Context context) {
		super(context);
	}

	public ClassCircleHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}
	@Override
	public void refresh() {
		super.refresh();
	}

	/**
	 * With no user info nothing happens. Selecting the page refetches ads and pinned articles.
	 * Deselecting it redraws the cached banners, and only when the cache holds at least one
	 * banner.
	 */
	@Override
	public void onPageSelected(boolean isSelected) {
		if(App.getUserInfo() == null){
			//未登陆
			return;
		}
		if(isSelected){
			reloadAll();
		}else{
			// Reads the list that loadAdsFromNetwork saved under the same key. The TypeToken
			// carries the generic list type, which a plain class literal would lose to erasure.
			ArrayList<BannerADsResult.BannerImg> bannerImgs = (ArrayList<BannerADsResult.BannerImg>) CacheUtils.read(context, "class_circle_ad", new TypeToken<ArrayList<BannerADsResult.BannerImg>>(){}.getType());
			if(ListUtils.size(bannerImgs) > 0){
				showAds(bannerImgs);
			}
		}
	}

	private void reloadAll() {
		loadAdsFromNetwork();
		loadTopArticles();
	}

	@Override
	public void setHeaderData(Object data) {
		// Any other value, null included, clears the name and shows the default avatar. classInfo
		// keeps its previous value in that case.
		if (data instanceof CircleInfoResult.CircleInfo) {
			classInfo = (CircleInfoResult.CircleInfo) data;
			setClassInfo(classInfo);
		} else {
			setClassInfo(null);
		}
	}

	@Override
	public void loadData() {
		//加载置顶文章
		loadTopArticles();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public View createContentView() {
		// The view is inflated without a parent, so its layout params have to be set here.
		View bannerView = View.inflate(context, R.layout.layout_class_circle_head_view, null);
		bannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		adsLayout = (FrameLayout) bannerView.findViewById(R.id.ll_scroll_ads_layout);
		adsView = (ScrollAdsView) bannerView.findViewById(R.id.scroll_ads_view);
		// Width to height is 720:259, the same ratio loadAdsFromNetwork uses for the size it
		// requests.
		adsView.setScale(720, 259);
		// Any Throwable from setting the default background is swallowed, so the header is still
		// built without it.
		try {
			adsView.setBackgroundResource(R.drawable.circle_ads_def);
		} catch (Throwable t){ }
		adsView.getAdContentView().setDelayMillis(3500);
		// Scroll callbacks arrive in onScrollCurrentItem, which keeps the dot indicator on the
		// shown banner.
		adsView.setScrollCurrentItemListener(this);
		adPager = (AutoScrollViewPagerDot)bannerView.findViewById(R.id.autoScrollViewDot);
		avatarView = (ImageView) bannerView.findViewById(R.id.iv_class_avatar);
		classNameView = (TextView) bannerView.findViewById(R.id.tv_class_name);
		topCirclesLayout = (LinearLayout) bannerView.findViewById(R.id.ll_top_circles);
		topCirclesList = (InternalListView) bannerView.findViewById(R.id.lv_top_circles);
		topCirclesAdapter = new TopArticleAdapter(context);
		topCirclesList.setAdapter(topCirclesAdapter);
		topCirclesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				topCirclesList.setTag(position);
				CircleV7Article item = topCirclesAdapter.getItem(position);
				BundleParamsBean params = new BundleParamsBean();
				// The user role comes from classInfo, which setHeaderData set. The article detail
				// screen is opened for a result with request code 1001.
				params.addParam("circle_user_role", classInfo.user_role);
				params.addParam("from_where", 1);
				params.addParam("circle_detial_article", item);
				ActivityLauncher.startActivityForResultWithParams(context, CircleDetailFrg.class, params, 1001); //requestCode = 1001
			}
		});
		return bannerView;
	}

	/**显示广告*/
	private void showAds(List<BannerADsResult.BannerImg> data) {
		adsView.setAds(data, 1);
		adsView.setCloseButtonClickLis(new ScrollAdsView.OnCloseClickListener() {
			@Override
			public void onClose() {
				// Closing the banner stores today's date as a string in the cache.
				CacheUtils.saveString(context,
						"TeacherAlbum_banner_time_stamp",
						DateUtils.formatNow("yyy-MM-dd"));
			}
		});
		// One dot per banner. The current page is read back from the ad view, so the dots match
		// after banners are replayed from the cache.
		adPager.setDotCount(ListUtils.size(data));
		adPager.setCurrentPage(adsView.getAdContentView().getCrruentId());
	}

	@Override
	public void onScrollCurrentItem(int index) {
		adPager.setCurrentPage(index);
	}
	
	/**从网络获取广告*/
	private void loadAdsFromNetwork() {
		//广告
		if (!UserSessionManager.getInstance().checkLogin(context)) {
			return;
		}
		DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);
		// The requested size keeps the 720:259 ratio. For example, a width of 1080 gives 1080 *
		// 259 / 720 = 388.5, truncated to 388, so "1080x388" is sent.
		String bigWHStr = dm.widthPixels + "x" + (dm.widthPixels * 259 / 720);
		BannerAdManager.getInstance().requestBannerAds(context, 4, new ResponseCallback<BannerADsResult>() {
			@Override
			public void onSuccess(BannerADsResult result) {
				// A null result or one with error text changes nothing, and so does a failure. The
				// layout and cache keep their last state.
				if (result != null && TextUtils.isEmpty(result.error)) {
					if (ListUtils.size(result.pics) > 0) {
						AppStatePrefs.putLong(context, "ad_time",
								System.currentTimeMillis());
						CacheUtils.save(context, "class_circle_ad", result.pics);
						showAds(result.pics);
						adsLayout.setVisibility(View.VISIBLE);
					} else {
						// An empty list clears the cache so a later deselection cannot replay old
						// banners, and it hides the ad area.
						CacheUtils.delete(context, "class_circle_ad");
						adsLayout.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(int status, Object ret) {

			}
		}, bigWHStr);
	}

	private void setClassInfo(CircleInfoResult.CircleInfo info) {
		if (info == null) {
			classNameView.setText("");
			ImageLoaderHelper.displayImage(avatarView, "", ImageOptions.getInstance().getOptionsWithImage(R.drawable.icon_circle_portrait1));
			return;
		}
		classNameView.setText(TextUtils.isEmpty(info.name) ? "" : info.name);
		ImageLoaderHelper.displayImage(avatarView, info.icon, ImageOptions.getInstance().getOptionsWithImage(R.drawable.icon_circle_portrait1));

		// A classId of 0 hides both the header root and the pinned list. Otherwise the root is
		// shown, and the pinned list's visibility is left to loadTopArticles.
		if (info != null) {
			if (info.classId == 0) {
				findViewById(R.id.ll_headview_root).setVisibility(View.GONE);
				findViewById(R.id.ll_top_circles).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ll_headview_root).setVisibility(View.VISIBLE);
			}
		}
	}

	public void loadTopArticles(){
		// Mirrors setClassInfo: no request is made for a missing circle or a classId of 0, whose
		// header is hidden.
		if (classInfo == null || classInfo.classId == 0){
			return;
		}
		CircleTopArticleRequest request = new CircleTopArticleRequest();
		// The request is keyed by the circle's id, not its classId.
		request.circle_id = classInfo.id;
		HttpRequester.getInstance().sendRequest(context, CircleUrls.articleTopList, request, CircleArticleListResult.class,
				new ResponseCallback<CircleArticleListResult>() {
					@Override
					public void onSuccess(CircleArticleListResult result) throws Exception {
						if ((result == null || result.data == null) || ListUtils.size(result.data.articles) < 1){
							topCirclesLayout.setVisibility(View.GONE);
						}else {
							topCirclesLayout.setVisibility(View.VISIBLE);
							topCirclesAdapter.setData(result.data.articles);
							// Re-measures the list after the adapter gets new rows.
							topCirclesList.requestLayout();
						}

					}

					@Override
					public void onFailure(int status, Object simpleName) {
						// A failed refresh keeps articles that are already shown. The section is
						// hidden only when the adapter has none.
						if (ListUtils.size(topCirclesAdapter.getData()) < 1){
							topCirclesLayout.setVisibility(View.GONE);
						}
					}
				}, false);
	}
}
