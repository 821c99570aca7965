/*
 * Builds a pull-to-refresh feed screen: a ListView whose header holds a scrolling banner and a
 * grid of shortcut links, followed by paged recommendation items. On start it shows any cached
 * list, header and banner at once, then requests fresh data. The header request's success triggers
 * the banner request, and each fresh result is cached under the same key it was read from. Paging
 * state (curPage, hasNoMore, actionType) is shared between loadList, its callbacks and the two
 * refresh listeners. Item taps open article, category, album or live-stream screens; live streams
 * go through a status check and, when paid, a wisdom-bean payment before the player or host screen
 * opens.
 */
package net.torritra.wisdomtree.core.act;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.NetworkUtils.NetworkType;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.widget.scrollpager.AutoScrollViewPagerDot;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.ListAdapter2;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseCommenResult;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseRequest;
import com.torvetia.publicmodule.module.bean.req.GrowHeaderInfoResult;
import com.torvetia.publicmodule.module.bean.req.GrowListReq;
import net.torritra.wisdomtree.core.bean.GrowListResult;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.ActivitiesListFrg;
import net.torritra.wisdomtree.core.frg.AlbumDetailFrg;
import net.torritra.wisdomtree.core.frg.AllClassifFrg;
import net.torritra.wisdomtree.core.frg.GetWisdomDouFrg;
import net.torritra.wisdomtree.core.frg.LearnInfoAVFrg;
import net.torritra.wisdomtree.core.frg.ParentingKnowHowFrg;
import net.torritra.wisdomtree.core.live.act.LiveHostAct;
import net.torritra.wisdomtree.core.live.act.LivePlayerAct;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.net.manager.DirectFlowManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.ItemGridLayoutManager;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.CategoryBean;
import net.torritra.wisdomtree.net.bean.PayWisdomRequest;
import net.torritra.wisdomtree.net.bean.PayWisdomResult;
import net.torritra.wisdomtree.net.bean.StreamStatusRequest;
import net.torritra.wisdomtree.net.bean.StreamStatusResult;
import net.torritra.wisdomtree.net.bean.TrainingIsPayRequest;
import net.torritra.wisdomtree.net.bean.TrainingIsPayResult;
import net.torritra.wisdomtree.net.bean.ZhhAlbumBean;
import net.torritra.wisdomtree.net.bean.live.StreamListResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * The fragment is the list's item click listener, the pull-to-refresh header and footer listener,
 * and the banner's page listener, so all of those callbacks land in the methods below.
 */
public class PgcDiaryFrg extends BaseFrg implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		ScrollAdsView.OnBannerScrollListener {

	public View headerView;
	protected View noContentView;

	/**
	 * Set when the first page came back empty or failed; both refresh listeners then reset curPage
	 * to 0 so the next load starts over at page 1 instead of paging further.
	 */
	private boolean hasNoMore = false;
	/**
	 * Number of the last page requested in normal paging. loadList(false) increments it before
	 * sending, so a value of 0 makes the next request ask for page 1.
	 */
	private int curPage = 1;
	/**
	 * 0 for normal paging, 1 for the pull-down refresh that merges new items in; it is read back
	 * inside the response callbacks to choose how the result is merged.
	 */
	private int actionType;
	private float screenWidth;
	/**
	 * Written by HeaderAdapter.onCreateViewHolder each time it creates a shortcut cell.
	 */
	private int itemWidth;
	private int statusBarHeight;

	private ListView listView;
	private LinearLayout searchLayout;
	private View firstLine, secondLine, thirdLine;
	private FrameLayout adsRootLayout;
	private ListAdapter2 listAdapter;
	private HeaderAdapter headerAdapter;
	private PullToRefreshView refreshView;
	private ScrollAdsView adsView;
	private AutoScrollViewPagerDot adsDotPager;
	private ImageView shadowView;
	private TextView newMsgView, noMoreHint, noContentText;
	private View noMoreView;
	private RecyclerView hListView;
	private ItemGridLayoutManager gridLayoutManager;

	/**
	 * Milliseconds the new-content tip stays shown before hideTipTask fades it out.
	 */
	private int tipDelay = 2700;

	private GrowListResult growListResult;
	private GrowHeaderInfoResult headerInfo;
	private BannerADsResult bannerResult;

	/**
	 * Adapter index of the last tapped list item, set in onItemClick and read in
	 * sendCollectAndPraise when the opened detail screen returns; -1 until a tap.
	 */
	private int clickedPosition = -1;


	@Override
	public int contentView() {
		return R.layout.frg_pgc_grow;
	}

	@Override
	public boolean titleBarVisible() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels is kept as a float for HeaderAdapter to divide among the shortcut
		// cells.
		screenWidth = dm.widthPixels;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// 获得状态栏高度
		try {
			// Reads the framework's status_bar_height dimension id through reflection; if any step
			// throws, the catch falls back to the top of the window's visible frame.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			Rect frame = new Rect();
			((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			statusBarHeight = frame.top;
		}
		// The header is inflated without a parent and attached later with addHeaderView; the
		// banner, the three divider lines and the shortcut grid are all looked up inside it.
		headerView = LayoutInflater.from(mContext).inflate(R.layout.grow_commen_headerview_pgc, null);
		adsRootLayout = (FrameLayout) headerView.findViewById(R.id.fl_ScrollAdsView_root);
		adsView = (ScrollAdsView) headerView.findViewById(R.id.paradise_autoScrollView);
		// Sets the banner's aspect to 720 by 259, the same ratio loadBanner uses to ask for images
		// sized to the screen.
		adsView.setScale(720, 259);
		adsView.getAdContentView().setDelayMillis(3500);
		adsView.setVisibility(View.VISIBLE);
		adsView.setScrollCurrentItemListener(this);
		try {
			adsView.setBackgroundResource(R.drawable.circle_ads_def);
		} catch (OutOfMemoryError error) {
			// 内存不足时不设置默认背景
		}
		adsDotPager = (AutoScrollViewPagerDot) headerView.findViewById(R.id.autoScrollViewDot);
		// The search bar lives in the fragment layout, not the header, so it is found on the
		// fragment; its clicks go to onClick.
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		searchLayout.setOnClickListener(this);

		firstLine = headerView.findViewById(R.id.v_line);
		secondLine = headerView.findViewById(R.id.v_line1);
		thirdLine = headerView.findViewById(R.id.v_line2);

		// There are two footers. noMoreView carries the end-of-list hint shown when a later page
		// is empty, and noContentView is shown when the first page has no items.
		noMoreView = LayoutInflater.from(mContext).inflate(R.layout.bottom_no_more_content, null);
		noMoreHint = (TextView) noMoreView.findViewById(R.id.tv_no_more_content_hint);

		noContentView = LayoutInflater.from(mContext).inflate(R.layout.item_no_content, null);
		noContentText = (TextView) noContentView.findViewById(R.id.tv_no_content);
		noContentText.setText("暂时没有内容哦");
		shadowView = (ImageView) findViewById(R.id.rl_shadow);
		newMsgView = (TextView) findViewById(R.id.tv_new_msg);

		listAdapter = new ListAdapter2(mContext);
		hListView = (RecyclerView) headerView.findViewById(R.id.hlist_view);
		// The shortcut links use a four-column grid; HeaderAdapter sizes each cell from the screen
		// width.
		gridLayoutManager = new ItemGridLayoutManager(mContext, 4);
		hListView.setLayoutManager(gridLayoutManager);
		hListView.setHasFixedSize(true);
		headerAdapter = new HeaderAdapter();

		listView = (ListView) findViewById(R.id.lv_grow);
		refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);

		// Because the header sits at list position 0, onItemClick subtracts the header count to
		// map list positions back to adapter indexes.
		listView.addHeaderView(headerView);
		listView.setAdapter(listAdapter);
		listView.addFooterView(noContentView);
		listView.addFooterView(noMoreView);
		listView.setHeaderDividersEnabled(false);
		listView.setOnItemClickListener(this);

		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(this);

		// 有缓存显示缓存数据
		growListResult = CacheUtils.readCache(mContext, "pgc_grow_list", GrowListResult.class);
		if (growListResult != null) {
			listAdapter.setData(growListResult.data.list);
		}
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case SCROLL_STATE_IDLE: {
						// getLastVisiblePosition counts the header view too, so the number
						// reported is one higher than the adapter index of the last visible item.
						int endNo = view.getLastVisiblePosition();

						SCHelperUtil.getInstance().track_stay(mContext,
								getResources().getString(R.string.learn), endNo + "", "");
					}
					break;
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		shadowView.setVisibility(View.VISIBLE);
		// curPage is reset to 0 because loadList(false) increments it before sending, making this
		// first request ask for page 1.
		curPage = 0;
		loadList(false);
		hListView.setAdapter(headerAdapter);
		// Cached banner and header data are shown first; loadHeaderInfo then refreshes the header
		// and, on success, the banner.
		bannerResult = CacheUtils.readCache(mContext, "pgc_grow_banner", BannerADsResult.class);
		if (null != bannerResult) {
			showBanner(bannerResult);
		}

		headerInfo = CacheUtils.readCache(mContext, "pgc_grow_head", GrowHeaderInfoResult.class);
		if (null != headerInfo) {
			showHeader(headerInfo);
		}
		loadHeaderInfo();
	}

	/**
	 * 请求成长列表
	 */
	private void loadList(final boolean isLoadDialog) {

		// isLoadDialog true means a pull-down refresh that fetches page 1 with actionType 1 and
		// merges new items in; false means normal paging with actionType 0.
		showLoadingFrame(LOADING_NAVBAR_BELOW);
		// Without a logged-in user no request is sent.
		if (App.getUserInfo() != null) {

			if (isLoadDialog) {
				actionType = 1;
				shadowView.setVisibility(View.GONE);
			} else {
				actionType = 0;
				// Only normal paging advances curPage; the pull-down refresh always sends page 1
				// and leaves curPage untouched.
				curPage++;
				shadowView.setVisibility(View.VISIBLE);
			}

			GrowListReq growReq = new GrowListReq();
			growReq.userId = App.getUserInfo().user_id;
			growReq.curPage = isLoadDialog ? 1 : curPage;
			growReq.actionType = actionType;
			// isTeacher is set to 1 when App.getCacheSize() is 2 and to 0 when it is 3; for any
			// other value the field keeps the request's default.
			if (App.getCacheSize() == 2) {
				growReq.isTeacher = 1;
			} else if (App.getCacheSize() == 3) {
				growReq.isTeacher = 0;
			}
			HttpRequester.getInstance().sendJsonWithAes(mContext, ApiUrls.GROW_LIST, growReq, GrowListResult.class,
					new ResponseCallback<GrowListResult>() {

						@Override
						public void requestSucceed(GrowListResult result) throws Exception {

							dismissLoadingFrame();
							// Dividers are turned on for every reply; the empty-first-page branch
							// below turns them off again.
							listView.setFooterDividersEnabled(true);
							listView.setDivider(getResources().getDrawable(R.color.color_eeeeee));
							listView.setDividerHeight(1);
							// Replies to a pull-down refresh or to page 1 replace or merge into
							// the visible list; replies to later pages go to the append branch.
							if (isLoadDialog || curPage == 1) {
								shadowView.setVisibility(View.VISIBLE);
								if (actionType == 0) {
									// A non-empty first page replaces the adapter data, becomes
									// growListResult and is cached under the key initView reads.
									// An empty one sets hasNoMore, so the next refresh starts
									// again from page 1, and shows the no-content footer.
									if (ListUtils.size(result.data.list) > 0) {
										noContentText.setVisibility(View.GONE);
										noContentView.setVisibility(View.GONE);
										hasNoMore = false;
										listAdapter.setData(result.data.list);
										growListResult = result;
										CacheUtils.saveCache(mContext, "pgc_grow_list", result);

									} else {
										hasNoMore = true;
										listView.setFooterDividersEnabled(false);
										listView.setDivider(null);
										noContentText.setVisibility(View.VISIBLE);
										noContentView.setVisibility(View.VISIBLE);
									}
								} else if (actionType == 1) {
									shadowView.setVisibility(View.GONE);
									boolean isAdd = false;
									int index = 0;
									// The loop leaves index at the last item's position if that
									// item has isTop 1, otherwise at -1, and sets isAdd whenever
									// the list has at least one item. Example: three items with
									// the last pinned give index 2, so the new items go in at
									// position 3, the end; with the last not pinned index is -1
									// and they go in at position 0, the top.
									if (growListResult != null && growListResult.data != null) {
										// 插入位置取决于最后一条是否置顶
										for (int i = 0; i < ListUtils.size(growListResult.data.list); i++) {
											index = growListResult.data.list.get(i).isTop == 1 ? i : -1;
											isAdd = true;
										}
									}
									// With no earlier list to merge into, isAdd stays false and
									// the refresh reply is not shown and no tip appears.
									if (isAdd) {
										growListResult.data.list.addAll(index + 1, result.data.list);
										listAdapter.setData(growListResult.data.list);

										if (0 < result.data.count) {
											newMsgView.setText("为您推荐了" + result.data.count + "条幼教内容哦");
										} else {
											newMsgView.setText("为您推荐了" + result.data.count +
													"条幼教内容哦");
										}
										newMsgView.setVisibility(View.VISIBLE);

										AnimatorSet set = new AnimatorSet();
										set.play(ObjectAnimator.ofFloat(newMsgView, "alpha", 0.5f, 1.0f));
										set.setDuration(300).start();

										// The tip fades in over 300 ms above; hideTipTask is
										// posted to fade it out after tipDelay.
										handler.postDelayed(hideTipTask, tipDelay);
									}
								}
								// A successful first page re-enables footer loading and hides the
								// end-of-list hint left by an earlier empty page.
								refreshView.setRefreshFooterState(true);
								noMoreHint.setVisibility(View.GONE);
							} else {
								// Later pages are added to growListResult's list and to the
								// adapter; an empty page shows the end-of-list hint and disables
								// footer refresh.
								if (null != growListResult && null != growListResult.data) {
									growListResult.data.list.addAll(result.data.list);
									listAdapter.addData(result.data.list);
									if (ListUtils.size(result.data.list) == 0) {
										noMoreHint.setText(getString(R.string.sm_other_home_page_more_hint));
										refreshView.setRefreshFooterState(false);
										noMoreHint.setVisibility(View.VISIBLE);
									}
								}
							}
							// Both refresh indicators are completed whichever gesture started the
							// request.
							refreshView.onHeaderRefreshComplete("");
							refreshView.onFooterRefreshComplete();
						}

						@Override
						public void requestFailed(int errorNo, Object error) {

							dismissLoadingFrame();
							// actionType is read from the field, so it reflects the most recent
							// loadList call; a failed pull-down refresh (actionType 1) leaves the
							// paging state unchanged.
							if (actionType == 0) {
								// A failed load rolls curPage back so the next pull asks for the
								// same page again; a failed first page also sets hasNoMore.
								if (curPage == 1) {
									hasNoMore = true;
									curPage--;
								} else {
									curPage--;
								}
							}
							refreshView.onHeaderRefreshComplete("");
							refreshView.onFooterRefreshComplete();
						}
					}, false);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void showHeader(GrowHeaderInfoResult result) {
		// Both the result and its data must be present. The link list goes to HeaderAdapter, and
		// onHeaderLinkClick later indexes headerInfo's list with the same positions.
		if (null != result && null != result.data) {

			headerAdapter.setItems(result.data.link);
			shadowView.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the header shortcuts. On success it starts loadBanner before caching and showing the
	 * result, so a failed header request also leaves the banner unrefreshed.
	 */
	private void loadHeaderInfo() {
		if (App.getUserInfo() != null) {
			GrowListReq growReq = new GrowListReq();
			growReq.userId = App.getUserInfo().user_id;

			if (App.getCacheSize() == 2) {
				growReq.isTeacher = 1;
			} else if (App.getCacheSize() == 3) {
				growReq.isTeacher = 0;
			}
			HttpRequester.getInstance().sendDataWithAes(mContext, ApiUrls.GROW_HEADER, growReq, GrowHeaderInfoResult.class,
					new ResponseCallback<GrowHeaderInfoResult>() {

						@Override
						public void requestSucceed(GrowHeaderInfoResult result) throws Exception {
							Logger.debug(Logger.DEBUG, "pgcdev", "buildCall：requestSucceed: 请求成功");
							// loadBanner runs even when the result is null.
							loadBanner();
							if (null != result) {
								headerInfo = result;
								CacheUtils.saveCache(mContext, "pgc_grow_head", result);
								showHeader(result);
							}
						}

						@Override
						public void requestFailed(int errorNo, Object error) {
							Logger.debug(Logger.DEBUG, "pgcdev", "buildCall：requestFailed: 请求失败");
						}
					}, false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Only the search bar is handled here; other ids are left to the base class call above.
		int id = v.getId();
		if (id == R.id.ll_search) {
			Intent intent = new Intent(mContext, PgcSearchAct.class);
			startActivity(intent);
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// After an empty or failed first page, pulling up restarts at page 1 instead of asking for
		// the next page.
		if (hasNoMore) {
			curPage = 0;
		}
		loadList(false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// When hasNoMore is set, the list is reloaded as page 1 in normal mode so it replaces the
		// empty list; otherwise a refresh-mode request merges new items in. The header is
		// refreshed either way.
		if (hasNoMore) {
			curPage = 0;
			loadList(false);
		} else {
			loadList(true);
		}
		loadHeaderInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions include the header, so the header count is subtracted. With one
		// header, a tap at position 1 gives index 0; taps on the header or the footers give an
		// index outside the adapter and are ignored.
		int index = position - listView.getHeaderViewsCount();
		if (index < 0 || index >= listAdapter.getCount()) {
			return;
		}
		// Stored for onActivityResult, which updates this item's praise count when the detail
		// screen returns.
		clickedPosition = index;
		GrowListResult.ReData.Recomment item = listAdapter.getItem(index);
		// recommendType is compared as a string. 1 and 7 open web detail screens, 2 and 3
		// LearnInfoAVFrg, 4 a live stream, and 5 and 6 AlbumDetailFrg; any other value does
		// nothing.
		if (TextUtils.equals(item.recommendType, "1")) {
			// postType 1 and 2 open the detail screen for a result with request codes 1 and 3,
			// matching their commentType, and onActivityResult handles those two codes. Other
			// postTypes open WebViewDetailAct without a result.
			if (item.postType == 1) {
				BundleParamsBean paramsBean = new BundleParamsBean();
				paramsBean.addParam("web_url", item.linkUrl);
				paramsBean.addParam("web_title", item.title);
				paramsBean.addParam("articleId", item.id);
				paramsBean.addParam("commentType", 1);
				ActivityLauncher.startFragmentForResultWithParams(PgcDiaryFrg.this, WebViewDetailArticleAct.class, paramsBean, 1);
			} else if (item.postType == 2) {
				BundleParamsBean paramsBean = new BundleParamsBean();
				paramsBean.addParam("web_url", item.linkUrl);
				paramsBean.addParam("web_title", item.title);
				paramsBean.addParam("articleId", item.id);
				paramsBean.addParam("commentType", 3);
				ActivityLauncher.startFragmentForResultWithParams(PgcDiaryFrg.this, WebViewDetailArticleAct.class, paramsBean, 3);
			} else {
				// 跳转文章详情
				BundleParamsBean paramsBean = new BundleParamsBean();
				paramsBean.addParam("web_url", item.linkUrl);
				paramsBean.addParam("web_title", item.title);
				ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
			}
		} else if (TextUtils.equals(item.recommendType, "2") || TextUtils.equals(item.recommendType, "3")) {
			// 目录 或者目录的详情
			CategoryBean categoryBean = new CategoryBean();
			categoryBean.cat_id = item.cat_id;
			categoryBean.cat_name = item.title;
			BundleParamsBean paramsBean = new BundleParamsBean();
			paramsBean.addParam("jsonStr", categoryBean);
			ActivityLauncher.startActivityWithParams(mContext, LearnInfoAVFrg.class, paramsBean);
		} else if (TextUtils.equals(item.recommendType, "4")) {  //直播 type
			StreamListResult listResult = new StreamListResult();
			// StreamInfo is an inner class of StreamListResult, so an outer instance is created
			// only to construct it. The stream fields are then copied over from the list item.
			final StreamListResult.StreamInfo streamInfo = listResult.new StreamInfo();
			streamInfo.id = item.streamId;
			streamInfo.wisdomnumber = item.wisdomnumber;
			streamInfo.chatRoomInfo = item.chatRoomInfo;
			streamInfo.createdAt = item.createdAt;
			streamInfo.updatedAt = item.updatedAt;
			streamInfo.disabled = item.disabled;
			streamInfo.headSculptureUrl = item.headSculptureUrl;
			streamInfo.hub = item.hub;
			streamInfo.introduction = item.introduction;
			streamInfo.joinNum = item.joinNum;
			streamInfo.liveCover = item.liveCover;
			streamInfo.liveRtmpUrl = item.liveRtmpUrl;
			streamInfo.name = item.name;
			streamInfo.playbackUrl = item.playbackUrl;
			streamInfo.praiseNum = item.praiseNum;
			streamInfo.roomTitle = item.roomTitle;
			streamInfo.rtmpPublishUrl = item.rtmpPublishUrl;
			streamInfo.snapShotImageUrl = item.snapShotImageUrl;
			streamInfo.status = item.status;
			streamInfo.stream = item.stream;
			streamInfo.type = item.type;
			streamInfo.payModule = item.payModule;
			streamInfo.wisdomQuantity = item.wisdomQuantity;

			// On a mobile connection the user confirms first, with a warning text chosen by
			// DirectFlowManager; on Wi-Fi or with no network enterStream is called directly.
			if (NetworkUtils.getNetworkType(mContext) != NetworkType.wifi && NetworkUtils.getNetworkType(mContext) != NetworkType.noneNet) {
				YesNoDialogV2.newInstance("", DirectFlowManager.isDirectFlowUser(mContext) ?
								mContext.getString(R.string.direct_play_video_warning) : mContext.getString(R.string.live_network_check_hint
						),
						mContext.getString(R.string.live_cancel_hint),
						mContext.getString(R.string.live_confirm_hint), new OkCancelListener() {

							@Override
							public void ok() {
								enterStream(streamInfo);
							}

							@Override
							public void cancel() {
							}
						}).show(getFragmentManager(), "");
			} else {
				enterStream(streamInfo);
			}
		} else if (TextUtils.equals(item.recommendType, "5") || TextUtils.equals(item.recommendType, "6")) {
			// 专辑
			ZhhAlbumBean albumBean = new ZhhAlbumBean();
			albumBean.albumId = item.id;
			albumBean.wisId = item.wisdomnumber;
			albumBean.albumTitle = item.title;
			BundleParamsBean paramsBean = new BundleParamsBean();
			paramsBean.addParam("jsonStr", albumBean);
			ActivityLauncher.startActivityWithParams(mContext, AlbumDetailFrg.class, paramsBean);
		} else if (TextUtils.equals(item.recommendType, "7")) {
			BundleParamsBean paramsBean = new BundleParamsBean();
			paramsBean.addParam("web_url", item.linkUrl);
			paramsBean.addParam("web_title", item.title);
			paramsBean.addParam("articleId", item.id);
			paramsBean.addParam("commentType", 4);
			ActivityLauncher.startFragmentForResultWithParams(PgcDiaryFrg.this, WebViewDetailArticleAct
					.class, paramsBean, 4);
		}

	}

	/**
	 * 进入直播间
	 *
	 * @param info 直播间信息
	 */
	public void enterStream(final StreamListResult.StreamInfo info) {
		// Requests the stream's status for this user before entering, so App.getUserInfo() must be
		// non-null here. Nothing happens unless data.result is 0 and streamStatus is non-empty,
		// and a failed request is ignored.
		StreamStatusRequest statusRequest = new StreamStatusRequest();
		statusRequest.userId = App.getUserInfo().user_id;
		statusRequest.id = info.id;
		HttpRequester.getInstance().sendData(mContext, ApiUrls.STREAM_STATUS, statusRequest, StreamStatusResult.class,
				new ResponseCallback<StreamStatusResult>() {

					@Override
					public void requestSucceed(StreamStatusResult result) throws Exception {
						if (result.data.result == 0) {
							if (!TextUtils.isEmpty(result.data.streamStatus)) {
								// payType 1 marks a paid stream: a price of zero or less shows the
								// zhd_pay_no_enough toast, otherwise the pay dialog opens. Any
								// other payType goes straight to handleStreamStatus.
								if (result.data.payType == 1) {
									if (info.wisdomQuantity <= 0) {
										Toast.makeText(mContext, getString(R.string.zhd_pay_no_enough), Toast.LENGTH_SHORT).show();
									} else {
										showPayDialog(result, info);
									}
								} else {
									handleStreamStatus(result, info);
								}
							}
						}
					}

					@Override
					public void requestFailed(int errorNo, Object error) {
					}
				});
	}

	/**
	 * 处理直播流状态
	 */
	public void handleStreamStatus(StreamStatusResult result, final StreamListResult.StreamInfo info) {
		// end and notstarted both block entry, while disconnected blocks only viewers (isAnchor
		// 0), so the host can still enter a disconnected stream.
		if (TextUtils.equals(result.data.streamStatus, "end") || TextUtils.equals(result.data
				.streamStatus, "notstarted")) {
			Toast.makeText(mContext, "直播已结束", Toast.LENGTH_SHORT).show();
		} else if (0 == result.data.isAnchor && TextUtils.equals(result.data.streamStatus,
				"disconnected")) {
			Toast.makeText(mContext, "主播稍微离开一会儿，请稍后尝试", Toast.LENGTH_SHORT).show();
		} else {
			// isAttention from the status reply is copied onto the info before the info is passed
			// as the serializable stream extra.
			info.isAttention = result.data.isAttention;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("stream", info);
			intent.putExtras(bundle);
			// isAnchor 1 opens the host screen; any other value opens the player.
			if (1 == result.data.isAnchor) {
				intent.setClass(mContext, LiveHostAct.class);
			} else {
				intent.setClass(mContext, LivePlayerAct.class);
			}
			startActivity(intent);
		}
	}

	/**
	 * @Description: 弹出智慧豆支付直播弹框
	 */
	public void showPayDialog(final StreamStatusResult result, final StreamListResult.StreamInfo info) {
		// The pay_live_tips format gets the room title, or an empty string when it is null, and
		// the price followed by the bean unit.
		YesNoDialogV2.newInstance("", String.format(getString(R.string.pay_live_tips),
				info.roomTitle == null ? "" : info.roomTitle,
				info.wisdomQuantity + " 智慧豆"),
				getString(R.string.cancel), getString(R.string.quickly_pay),
				new OkCancelListener() {

					@Override
					public void ok() {
						payWisdom(result, info);
					}

					@Override
					public void cancel() {

					}
				}).show(getFragmentManager(), "pay_zhd");
	}

	public void payWisdom(final StreamStatusResult statusResult,
	                      final StreamListResult.StreamInfo info) {
		// The loading frame is dismissed in both callbacks.
		showLoadingFrame(LOADING_FRAME_POST);
		PayWisdomRequest payZhdRequest = new PayWisdomRequest();
		// User and child ids are filled only when user info exists. The stream id, type 2 and the
		// stream's price are sent in every case.
		if (App.getUserInfo() != null) {
			payZhdRequest.userId = App.getUserInfo().user_id;
			payZhdRequest.childId = App.getUserInfo().child_id;
		}
		payZhdRequest.id = info.id;
		payZhdRequest.type = 2;
		payZhdRequest.wisdomQuantity = info.wisdomQuantity;
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.PAY_WISDOM, payZhdRequest,
				PayWisdomResult.class, new ResponseCallback<PayWisdomResult>() {
					@Override
					public void requestSucceed(PayWisdomResult result) throws Exception {
						dismissLoadingFrame();
						if (result == null || result.data == null) {
							return;
						}

						// result 0 offers a top-up through GetWisdomDouFrg with the price passed
						// along. 1 shows the server message, or buy_fail when it is empty. 2
						// reports success and reuses the earlier status reply to enter the stream
						// without asking again. Other values do nothing.
						if (result.data.result == 0) {
							YesNoDialogV2.newInstance(getString(R.string.money_not_enough), getString(R.string.wisdom_dou_not_enough),
									getString(R.string.cancel), getString(R.string.quickly_cz), new OkCancelListener() {

										@Override
										public void ok() {
											BundleParamsBean paramsBean = new BundleParamsBean();
											paramsBean.addParam("price", info.wisdomQuantity);
											ActivityLauncher.startActivityWithParams(mContext, GetWisdomDouFrg.class, paramsBean);
										}

										@Override
										public void cancel() {
										}
									}).show(getFragmentManager(), "less_zhd");
						} else if (result.data.result == 1) {
							if (!TextUtils.isEmpty(result.data.message)) {
								Toast.makeText(mContext, result.data.message, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, getString(R.string.buy_fail), Toast.LENGTH_SHORT).show();
							}
						} else if (result.data.result == 2) {//购买成功
							Toast.makeText(mContext, getString(R.string.buy_success), Toast.LENGTH_SHORT).show();
							handleStreamStatus(statusResult, info);
						}

					}

					@Override
					public void requestFailed(int errorNo, Object error) {
						dismissLoadingFrame();
					}
				});
	}

	/**
	 * 适配器
	 */
	public class HeaderAdapter extends RecyclerView.Adapter<HeaderHolder> {

		/**
		 * Set from showHeader to headerInfo.data.link; null until then, which getItemCount treats
		 * as empty.
		 */
		ArrayList<GrowHeaderInfoResult.HeaderData.LinkBean> items;

		public HeaderAdapter() {
			// Stable ids are enabled and getItemId returns the position, so an id identifies a
			// slot rather than a particular link.
			setHasStableIds(true);
		}

		void setItems(ArrayList<GrowHeaderInfoResult.HeaderData.LinkBean> items) {
			this.items = items;
			this.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public HeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_grow_hlist,
					parent, false);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			// With more than four links each cell gets a quarter of the screen, so four show at a
			// time; with four or fewer the width is split evenly. On a 1080 px screen, six links
			// give 270 px each and three give 360 px each.
			if (ListUtils.size(items) > 4) {
				itemWidth = (int) (screenWidth / 4.0f);
			} else {
				// The float width is cast to int before dividing, so this is integer division.
				itemWidth = (int) screenWidth / ListUtils.size(items);
			}
			lp.width = itemWidth;
			return new HeaderHolder(view);
		}

		@Override
		public void onBindViewHolder(HeaderHolder holder, int position) {
			holder.bind(items.get(position), position);
		}

		@Override
		public int getItemCount() {
			return items != null ? items.size() : 0;
		}
	}

	/**
	 * ViewHolder
	 */
	class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		ImageView photoView;
		ImageView redDotView;
		TextView nameView, numView;
		/**
		 * position is the adapter position at bind time and is what onClick passes on; clicks read
		 * the link from headerInfo rather than from linkBean.
		 */
		int position;
		GrowHeaderInfoResult.HeaderData.LinkBean linkBean;

		public HeaderHolder(View itemView) {
			super(itemView);
			photoView = (ImageView) itemView.findViewById(R.id.iv_parent_photo);
			nameView = (TextView) itemView.findViewById(R.id.tv_parent_name);
			numView = (TextView) itemView.findViewById(R.id.tv_num);
			redDotView = (ImageView) itemView.findViewById(R.id.iv_red_dot);
			itemView.setOnClickListener(this);
		}

		void bind(GrowHeaderInfoResult.HeaderData.LinkBean bean, int position) {
			this.linkBean = bean;
			this.position = position;

			// The photo view's tag holds the URL it last loaded, so rebinding a recycled holder to
			// the same URL skips reloading the image.
			Object cache = photoView.getTag();
			if (cache == null || !TextUtils.equals((CharSequence) cache, bean.linkPhoto)) {
				ImageLoaderHelper.displayImage(photoView, bean.linkPhoto);
				photoView.setTag(bean.linkPhoto);
			}

			nameView.setText(bean.linkName);
		}

		@Override
		public void onClick(View v) {
			onHeaderLinkClick(position);
		}
	}

	private void onHeaderLinkClick(int position) {
		// The link is looked up in headerInfo by the holder's bound position, which matches
		// because showHeader hands HeaderAdapter this same list. headerInfo is always assigned
		// before showHeader runs, so it is set whenever a cell exists.
		GrowHeaderInfoResult.HeaderData.LinkBean linkBean =
				headerInfo.data.link.get(position);
		if (linkBean != null) {
			// type 1 opens its URL; 2 and 4 to 29 open ParentingKnowHowFrg with the type, the name
			// and -1 codes; 3 opens the activities list; 30 to 999 report the click and open the
			// URL; 1000 and 1001 open AllClassifFrg; 1002 runs the training pay check. Anything
			// else does nothing.
			if (linkBean.type == 1) {
				BundleParamsBean paramsBean = new BundleParamsBean();
				paramsBean.addParam("web_url", linkBean.linkUrl);
				ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
			} else if (linkBean.type == 2) {
				BundleParamsBean paramsBean = new BundleParamsBean();
				paramsBean.addParam("type", linkBean.type);
				paramsBean.addParam("title", linkBean.linkName);
				paramsBean.addParam("typeCode", -1);
				paramsBean.addParam("tagCode", -1);
				ActivityLauncher.startActivityWithParams(mContext, ParentingKnowHowFrg.class, paramsBean);
			} else if (linkBean.type == 3) {
				ActivityLauncher.startActivity(mContext, ActivitiesListFrg.class);
			} else if (linkBean.type > 3 && linkBean.type < 30) {
				BundleParamsBean paramsBean = new BundleParamsBean();
				paramsBean.addParam("type", linkBean.type);
				paramsBean.addParam("title", linkBean.linkName);
				paramsBean.addParam("typeCode", -1);
				paramsBean.addParam("tagCode", -1);
				ActivityLauncher.startActivityWithParams(mContext, ParentingKnowHowFrg.class, paramsBean);
			} else if (linkBean.type >= 30 && linkBean.type < 1000) {
				GrowListReq growReq = new GrowListReq();
				growReq.userId = App.getUserInfo().user_id;
				// The click report goes to a URL ending in the link type, and its reply is only
				// logged; the web page opens at once without waiting for it.
				HttpRequester.getInstance().sendJson(mContext, ApiUrls.HEADER_LINK_CLICK +
								"/" + linkBean.type, growReq, BaseResult.class,
						new ResponseCallback<BaseResult>() {
							@Override
							public void requestSucceed(BaseResult baseResult) throws Exception {
								Logger.log("pgcdev", "------------------------requestSucceed");
							}

							@Override
							public void requestFailed(int errorNo, Object error) {
								Logger.log("pgcdev", "------------------------requestFailed");
							}
						});
				BundleParamsBean paramsBean = new BundleParamsBean();
				paramsBean.addParam("web_url", linkBean.linkUrl);
				ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class,
						paramsBean);
			} else if (linkBean.type == 1000 || linkBean.type == 1001) {
				BundleParamsBean paramsBean = new BundleParamsBean();
				paramsBean.addParam("type", linkBean.type);
				ActivityLauncher.startActivityWithParams(mContext, AllClassifFrg.class, paramsBean);
			} else if (linkBean.type == 1002) {
				checkTrainingPay();
			}
		}
	}

	/**
	 * Sends the user and school ids to the training pay check. isPay 0 opens ZhsNumberAct with the
	 * returned wisdom id, and 1 opens the returned link in WebViewCoreAct. Other values, or an
	 * empty reply, only close the loading frame.
	 */
	private void checkTrainingPay() {
		showLoadingFrame(LOADING_FRAME_POST);
		TrainingIsPayRequest payRequest = new TrainingIsPayRequest();
		payRequest.userId = App.getUserInfo().user_id;
		payRequest.schoolId = App.getUserInfo().school_id;
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.TRAINING_IS_PAY, payRequest,
				TrainingIsPayResult.class, new ResponseCallback<TrainingIsPayResult>() {

					@Override
					public void requestSucceed(TrainingIsPayResult result) throws Exception {
						dismissLoadingFrame();
						if (result == null || result.data == null) {
							return;
						}
						if (result.data.isPay == 0) {//未支付
							Intent intent = new Intent(mContext, ZhsNumberAct.class);
							intent.putExtra("wisdom_id", result.data.wisId);
							startActivity(intent);
						} else if (1 == result.data.isPay) {
							BundleParamsBean paramsBean = new BundleParamsBean();
							paramsBean.addParam("web_url", result.data.linkUrl);
							ActivityLauncher.startActivityWithParams(mContext, WebViewCoreAct
									.class, paramsBean);
						}
					}

					@Override
					public void requestFailed(int errorNo, Object error) {
						dismissLoadingFrame();
					}
				});
	}

	/**
	 * 加载网络广告
	 */
	private void loadBanner() {
		// Ads are requested only for a logged-in session.
		if (UserSessionManager.getInstance().checkLogin(mContext)) {

			DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(mContext);
			// 计算图片的宽*高
			int width = metrics.widthPixels;
			// The height keeps the banner's 720:259 ratio, and multiplying before dividing keeps
			// integer precision. A width of 1080 gives 259*1080/720 = 388, sent as 1080x388.
			int height = 259 * width / 720;
			String widthHeight = width + "x" + height;
			BannerAdManager.getInstance().requestBannerAds(getActivity(), 5, new ResponseCallback<BannerADsResult>() {
				@Override
				public void requestSucceed(BannerADsResult result) {
					// The ad reply is cached under the key initView reads, then shown.
					CacheUtils.saveCache(mContext, "pgc_grow_banner", result);
					showBanner(result);
				}

				@Override
				public void requestFailed(int errorNo, Object error) {
					// On failure only the divider lines are hidden; the banner keeps whatever
					// cached ads were shown.
					firstLine.setVisibility(View.GONE);
					secondLine.setVisibility(View.GONE);
					thirdLine.setVisibility(View.GONE);
				}
			}, widthHeight);
		}
	}

	/**
	 * 显示广告
	 */
	private void showBanner(BannerADsResult result) {
		// A null result, or one with a non-empty error, changes nothing. With no pictures, the
		// banner area and all three dividers are hidden.
		if (null != result && TextUtils.isEmpty(result.error)) {
			if (ListUtils.size(result.pics) > 0) {
				adsRootLayout.setVisibility(View.VISIBLE);
				firstLine.setVisibility(View.VISIBLE);
				secondLine.setVisibility(View.VISIBLE);
				thirdLine.setVisibility(View.VISIBLE);
				setBannerAds(result.pics);
			} else {
				adsRootLayout.setVisibility(View.GONE);
				firstLine.setVisibility(View.GONE);
				secondLine.setVisibility(View.GONE);
				thirdLine.setVisibility(View.GONE);
			}
		}
	}

	private void setBannerAds(List<BannerADsResult.BannerImg> list) {
		// The dot indicator gets one dot per ad and starts at the content view's current page;
		// onScrollCurrentItem keeps it in step afterwards.
		adsView.setAds(list, 6);
		adsDotPager.setDotCount(ListUtils.size(list));
		adsDotPager.setCurrentPage(adsView.getAdContentView().getCrruentId());
	}

	@Override
	public void onScrollCurrentItem(int currentId) {
		// Called by the banner on each page change so the dot indicator follows it.
		adsDotPager.setCurrentPage(currentId);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll is started only when the content view has more than one child, and onPause
		// stops it under the same test while the fragment is not in front.
		if (adsView.getAdContentView().getChildCount() > 1) {
			adsView.startAutoScroll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adsView.getAdContentView().getChildCount() > 1) {
			adsView.stopAutoScroll();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(Logger.DEBUG, "pgcdev", "onActivityResult");
		// Returns with request codes 1 and 3 (postType 1 and 2 items) send a collect-and-praise
		// update, and the request code becomes its type.
		switch (requestCode) {
			case 1:
				sendCollectAndPraise(requestCode);
				break;
			case 3:
				sendCollectAndPraise(requestCode);
				break;
			default:
				break;
		}
	}

	/**
	 * Runs only when logged in. It picks the item from growListResult's list by clickedPosition,
	 * an adapter index, so it relies on that list having the adapter's order. On success the
	 * item's goodNum becomes the returned praiseNum as a string and the adapter redraws.
	 */
	public void sendCollectAndPraise(int cType) {
		if (UserSessionManager.getInstance().checkLogin(mContext)) {
			CollectAndPraiseRequest request = new CollectAndPraiseRequest();
			request.userId = App.getUserInfo().user_id;
			request.timeline_id = growListResult.data.list.get(clickedPosition).id;
			request.type = cType;
			request.maintype = App.getCacheSize();
			HttpRequester.getInstance().sendDataWithAes(mContext, ApiUrls.COLLECT_AND_PRAISE, request, CollectAndPraiseCommenResult.class,
					new ResponseCallback<CollectAndPraiseCommenResult>() {

						@Override
						public void requestSucceed(CollectAndPraiseCommenResult collectAndPraiseCommenResult) {
							if (collectAndPraiseCommenResult.data != null) {
								growListResult.data.list.get(clickedPosition).goodNum = String.valueOf(collectAndPraiseCommenResult.data.praiseNum);
								listAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void requestFailed(int errorNo, Object error) {
						}
					}, false);
		}
	}

	/**
	 * Handler bound to the looper of the thread that creates the fragment; loadList posts
	 * hideTipTask to it.
	 */
	Handler handler = new Handler();

	/**
	 * Fades the tip from 0.8 to 0.3 alpha over 300 ms, then hides it when the animation ends; any
	 * exception is printed rather than thrown.
	 */
	Runnable hideTipTask = new Runnable() {
		@Override
		public void run() {
			try {
				AnimatorSet set = new AnimatorSet();
				set.play(ObjectAnimator.ofFloat(newMsgView, "alpha", 0.8f,
						0.3f));
				set.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {
					}

					@Override
					public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
						newMsgView.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
					}

					@Override
					public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {
					}
				});
				set.setDuration(300).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
