/*
 * Shows one circle's detail screen: a header with the circle's name, counts, sign-in state and a
 * banner carousel, above a paged list of posts, with a join bar or a write button at the bottom.
 * initView binds the views and builds the list header. When a circle_id argument is present, it
 * starts the first page request and the ad request. requestData stores page 1 in info and pushes
 * header data, join-bar state and posts into the adapter. Clicks in onClick and the per-post menu
 * from onMoreClick fire separate requests (join, sign-in, share, pin, collect, report, delete);
 * these either patch the adapter directly or call requestData(true) to reload page 1.
 * current_page, info and the static mPosition are shared between the paging callbacks, the click
 * handlers and onActivityResult.
 */
package com.torvetia.publicmodule.mycircle.frg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;
import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.CircleDetailShareReq;
import com.torvetia.publicmodule.module.bean.req.CircleDetailsReq;
import com.torvetia.publicmodule.module.bean.req.CircleSignReq;
import com.torvetia.publicmodule.module.bean.req.DynamicCollectReq;
import com.torvetia.publicmodule.module.bean.req.DynamicDeleteReq;
import com.torvetia.publicmodule.module.bean.req.DynamicReportReq;
import com.torvetia.publicmodule.module.bean.req.DynamicTopReq;
import com.torvetia.publicmodule.module.bean.req.JoinCircleReq;
import com.torvetia.publicmodule.module.bean.req.SubjectDetailShareReq;
import com.torvetia.publicmodule.module.bean.req.rep.CircleDetailShareRep;
import com.torvetia.publicmodule.module.bean.req.rep.CircleDetailsRep;
import com.torvetia.publicmodule.module.bean.req.rep.CircleSignRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicCollectRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicDeleteRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicReportRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicTopRep;
import com.torvetia.publicmodule.module.bean.req.rep.JoinCircleRep;
import com.torvetia.publicmodule.module.bean.req.rep.SubjectDetailShareRep;
import com.torvetia.publicmodule.module.helper.VideoUploader;
import com.torvetia.publicmodule.module.dialog.NoticeTwoButtonDialog;
import com.torvetia.publicmodule.module.dialog.SingleDialog;
import com.torvetia.publicmodule.mycircle.CircleMessageFrg;
import com.torvetia.publicmodule.mycircle.act.PublishDynamicAct;
import com.torvetia.publicmodule.mycircle.adapter.DynamicListAdapter;
import com.torvetia.publicmodule.mycircle.dialog.DynamicOperationDialog;
import com.torvetia.publicmodule.mycircle.util.ClickThrottle;
import com.torvetia.publicmodule.mycircle.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.ShareTetradDialog;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class CircleDetailsFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener, 
														PullToRefreshView.OnFooterRefreshListener, 
														AdapterView.OnItemClickListener,
														DynamicListAdapter.OnMoreClickListener,
														VideoUploader.UploadListener{
	/**
	 * PUBLISH_DYNAMIC_REQUEST and EXIT_CIRCLE_REQUEST are the request codes used when starting the
	 * publish screen and the circle info screen; onActivityResult matches them, and a RESULT_OK
	 * for either reloads page 1.
	 */
	protected final int PUBLISH_DYNAMIC_REQUEST = 99;
	protected final int EXIT_CIRCLE_REQUEST =98;
	protected final int SKIP_DYNAMIC_DETAILS =97;
	private DoubleClickTextView tv_title;//社圈名称
	private TextView tv_user_count,//成员数量 
					 tv_subject_count,//动态数量 
					 tv_reply_count, //互动数量
					 tv_signature,//签名、、
					 tv_sign_count,//签到人数、
					 tv_sign_in;

	private ScrollAdsView scrollAdsView;
	private RelativeLayout rl_contribution_list,rl_ad_layout,//贡献榜
			rl_join_circle_layout,
			rl_share,//分享
			rl_sign_in;//签到

	private ImageView avatar,//头像
	        iv_ad_switch,//关闭广告
			iv_circle_logo,//跳转社圈logo
			iv_message_number,//消息数量红点
			iv_write_arrow,//写日记箭头
			iv_write_diary;//写日记

	private LinearLayout title_bar,
	    rl_write_root,//写日记布局
	    ll_join_circle_root;//加入社圈根布局
	private View headView,footerView,v_line;//列表头布局、、
	private FrameLayout fl_circle_bg_layout,
	    fl_no_content_layout;//背景布局、、无内容布局
    private TextView tv_message_number;// 最新消息数量
	private ListView lv_circle_list;// 内容list
	private DynamicListAdapter adapter;// 适配器
	private PullToRefreshView pull_refresh_view;// 上拉加载，下拉刷新自定义view
	/**
	 * Read once from the fragment arguments in initView and sent with every page request;
	 * joinCircle, signIn and shareCircle use info.arCircle.circle_id instead.
	 */
	private int circle_id;//社圈id
	/**
	 * Starts at 1. requestData resets it to 1 on pull-down or advances it by one on footer load,
	 * and the failure callback steps it back, so it always names the last page requested and not
	 * failed.
	 */
	private int current_page = 1;//当前page
	/**
	 * Replaced only by a successful page-1 response. Most click handlers return early or show a
	 * hint while it is null, so until the first load succeeds the header actions do nothing
	 * useful.
	 */
	private CircleDetailsRep info = null;//社圈详情信息

	/**
	 * Static, so every instance of this fragment shares it. onItemClick stores the header-adjusted
	 * list index of the opened post here, and onActivityResult removes the row at that index when
	 * request code 7 returns RESULT_OK.
	 */
	private static int mPosition = 0;
	private ShareTetradDialog shareCircledialog;//社圈分享
	private ShareTetradDialog shareDynamicdialog;//社圈动态详情分享
	/**
	 * The first banner of the last successful ad response. loadAdView compares it with the cached
	 * closed banner, and the close button stamps close_time on it and saves it to the cache.
	 */
	private BannerADsResult.BannerImg adsRes = null;

	/**
	 * Cache key for the banner the user last closed, stored together with its close_time;
	 * loadAdView reads it back to decide whether the carousel may show again.
	 */
	private static final String AD_FREQ = "ad_freq";//广告缓存key
	private DynamicOperationDialog dynamicOperationDialog;

	@Override
	public int contentView() {
		return R.layout.frg_circle_details;
	}

	@Override
	public boolean titleBarVisible() {
		return false;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		title_bar = (LinearLayout) findViewById(R.id.title_bar);
		v_line = findViewById(R.id.v_line);
		final ImageView iv_right = (ImageView) findViewById(R.id.btn_right);

		iv_right.setImageResource(R.drawable.tab_message_selector);
		iv_right.setVisibility(View.VISIBLE);
		iv_message_number = (ImageView) findViewById(R.id.iv_message_number);
		tv_message_number = (TextView) findViewById(R.id.tv_message_number);

		final ImageView iv_left = (ImageView) findViewById(R.id.btn_left);

		tv_title = (DoubleClickTextView) findViewById(R.id.tv_title);
		// The shadow keeps the title readable while the bar is transparent over the header image;
		// onScroll removes it once the bar turns white.
		tv_title.setShadowLayer(1, 0, 1, getResources().getColor(R.color.color_333333));//Give the shadows

		iv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		// Setting a null listener still marks the bar clickable in Android, so taps on the bar are
		// consumed instead of reaching the list row underneath it.
		title_bar.setOnClickListener(null);

		ll_join_circle_root = (LinearLayout) findViewById(R.id.ll_join_circle_root);//加入社圈根布局
		rl_join_circle_layout = (RelativeLayout) findViewById(R.id.rl_join_circle_layout);//加入社圈布局
		rl_write_root = (LinearLayout) findViewById(R.id.rl_write_root);//写日记根布局
		iv_write_arrow = (ImageView) findViewById(R.id.iv_write_arrow);
		iv_write_diary = (ImageView) findViewById(R.id.iv_write_diary);

		iv_write_diary.setOnClickListener(this);

		pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pull_refresh_view.setOnHeaderRefreshListener(this);
		pull_refresh_view.setOnFooterRefreshListener(this);
		// The load-more footer stays hidden until setNoConentLayoutVisibility(false) turns it on,
		// which happens only after a first page that has posts.
		pull_refresh_view.setFooterViewVisibility(View.GONE);

		lv_circle_list = (ListView) findViewById(R.id.lv_circle_list);
		lv_circle_list.setOnItemClickListener(this);

		// The header must be attached before setAdapter, which older Android versions require for
		// addHeaderView. initHeadViewAndfooterView performs that addHeaderView call, so it has to
		// stay above lv_circle_list.setAdapter.
		initHeadViewAndfooterView();

		adapter = new DynamicListAdapter(mContext);
		
		adapter.setOnMoreClickListener(this);
		
		lv_circle_list.setAdapter(adapter);

		// Loading, the scroll and pull listeners, and the upload registration all sit inside this
		// check; without arguments the screen stays empty and the title bar never changes colour.
		BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
		if(paramsBean != null) {
		    circle_id = paramsBean.getIntParam("circle_id");
			
		    requestData(true);
			loadAdView();

			lv_circle_list.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				    // Auto-scroll of the carousel is decided only when scrolling stops and the ad
				    // row is visible. For example, with a 144 px title bar, an ad row whose top
				    // sits at -160 is hidden far enough to stop, while one at -100 restarts it.
				    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
				            rl_ad_layout.getVisibility() == View.VISIBLE) {
				        int[] location = new int[2];
				        rl_ad_layout.getLocationOnScreen(location);
				        if (location[1] < 0 && Math.abs(location[1]) >= title_bar.getHeight() + 8) {
				            scrollAdsView.stopAutoScroll();
				        } else {
				            scrollAdsView.startAutoScroll();
				        }
				    }
				}


				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// The header is list item 0, so any first visible index of 1 or more means the
					// header has scrolled away, and the bar is forced to a white background
					// without its shadow.
					if (firstVisibleItem >= 1) {
						tv_title.setShadowLayer(0, 0, 0, getResources().getColor(R.color.color_333333));//Give the shadows
						title_bar.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
					} else {
					    // The logo checks skip the colour switch while the header is not actually
					    // on screen. Example: with a header background 600 px tall, a top at -400
					    // gives 400 >= 600 - 240 = 360, so the bar turns white with dark icons; at
					    // -300 it stays transparent with white icons.
					    if (iv_circle_logo.hasWindowFocus() && iv_circle_logo.getVisibility() == View.VISIBLE 
										&& iv_circle_logo.isShown()) {
						    int[] locaiton = new int[2];
						    fl_circle_bg_layout.getLocationOnScreen(locaiton);
						    int y = locaiton[1];
						    if (y <= 0&&Math.abs(y)>=Math.abs(-fl_circle_bg_layout.getHeight())-240) {
							    v_line.setVisibility(View.VISIBLE);
							    title_bar.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
							    iv_left.setImageResource(R.drawable.icon_back);
							    iv_right.setImageResource(R.drawable.icon_speaker_white);
							    tv_title.setShadowLayer(0, 0, 0, getResources().getColor(R.color.color_333333));//Give the shadows
							    tv_title.setTextColor(getResources().getColor(R.color.color_333333));
						    } else {
							    v_line.setVisibility(View.GONE);
							    title_bar.setBackgroundColor(getResources().getColor(R.color.color_00000000));
							    iv_left.setImageResource(R.drawable.icon_back_white);
							    iv_right.setImageResource(R.drawable.tab_message);
							    tv_title.setShadowLayer(1, 0, 1, getResources().getColor(R.color.color_333333));//Give the shadows
							    tv_title.setTextColor(getResources().getColor(R.color.color_ffffff));
						    }
					    }
					}
				}
			});


			pull_refresh_view.setPulldownListener(new PullToRefreshView.OnPulldownListener() {
				@Override
				public void onPulldown(float val) {
					// Fades the title bar as the user pulls down; a pull value of 0.3 gives alpha
					// 0.7. requestData sets alpha back to 1 after a page-1 load or any failure.
					title_bar.setAlpha(1 - val);
				}
			});
			
			// Registered under key 1, so a finished video upload calls upVideoSuc, which reloads
			// page 1 and shows the new post.
			VideoUploader.getInstance().listeners.put(1, this);
		}
	}

	/**
	 * 初始化Head View  以及footerView
	 */
	private void initHeadViewAndfooterView(){
		headView = View.inflate(mContext, R.layout.circle_details_head, null);
		// The footer is inflated once and reused; setNoConentLayoutVisibility adds it to the list
		// when page 1 is empty and removes it otherwise.
		footerView = View.inflate(mContext, R.layout.circle_details_no_conent_layout, null);
		avatar = (ImageView) headView.findViewById(R.id.circle_child_avatar);
		// The avatar, background, contribution and share listeners are set only here. The failure
		// branch of requestData clears them, and only rl_sign_in gets its listener back later,
		// through changeSignInSate.
		avatar.setOnClickListener(this);
		rl_contribution_list = (RelativeLayout) headView.findViewById(R.id.rl_contribution_list);//贡献榜
		fl_circle_bg_layout = (FrameLayout) headView.findViewById(R.id.fl_circle_bg_layout);
		fl_circle_bg_layout.setOnClickListener(this);
		rl_share = (RelativeLayout) headView.findViewById(R.id.rl_share);//分享
		rl_sign_in = (RelativeLayout) headView.findViewById(R.id.rl_sign_in);//签到
		tv_sign_in = (TextView) headView.findViewById(R.id.tv_sign_in);
		tv_signature = (TextView) headView.findViewById(R.id.tv_signature);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)tv_signature.getLayoutParams();
		// Leaves 95 dp on the left of the signature text inside its frame, overriding the margin
		// from the layout file.
		layoutParams.leftMargin = DensityUtils.dip2px(mContext, 95);
		tv_signature.setLayoutParams(layoutParams);
		tv_user_count = (TextView) headView.findViewById(R.id.tv_user_count);
		tv_subject_count = (TextView) headView.findViewById(R.id.tv_subject_count);;
		tv_reply_count = (TextView) headView.findViewById(R.id.tv_reply_count);
		tv_sign_count = (TextView) headView.findViewById(R.id.tv_sign_count);
		iv_circle_logo = (ImageView) headView.findViewById(R.id.iv_circle_logo);

		rl_contribution_list.setOnClickListener(this);
		rl_share.setOnClickListener(this);

		fl_no_content_layout = (FrameLayout) footerView.findViewById(R.id.fl_no_content_layout);//无内容提示

		// As with the title bar, null listeners make the header and footer consume taps so they do
		// not count as list item clicks handled elsewhere.
		headView.setOnClickListener(null);
		footerView.setOnClickListener(null);

        rl_ad_layout = (RelativeLayout) headView.findViewById(R.id.rl_ad_layout);
        iv_ad_switch = (ImageView) headView.findViewById(R.id.iv_ad_switch);
        iv_ad_switch.setOnClickListener(this);
        scrollAdsView = (ScrollAdsView) headView.findViewById(R.id.scroll_ads_view);
        // The 720:259 ratio matches the image size that loadAdView requests, so the fetched
        // banners fill the carousel without changing its proportions.
        scrollAdsView.setScale(720, 259);
        // 3500 ms is only the default page interval; loadAdView replaces it with the first
        // banner's scroll duration when that banner has a positive duration.
        scrollAdsView.getAdContentView().setDelayMillis(3500);
        // Any error while setting the placeholder is ignored, leaving the carousel with whatever
        // background it already had.
        try {
            scrollAdsView.setBackgroundResource(R.drawable.circle_ads_def);
        } catch (Throwable err) {
        }
        lv_circle_list.addHeaderView(headView);
	}
	
	
	/**
	 * --------------------------------主Layout的辅助方法-------------------------------------
	 */
	
	/**
	 * 设置加入社圈Layout的Visibility
	 * 
	 * @param visibility : true显示false不显示
	 */
	private void setJoinCircleLayoutVisibility(boolean visibility) {
	    // Called with true when is_circle_lord is 3. The write bar is hidden, the empty-state
	    // footer is removed and the join bar is shown.
	    if (visibility) {
	    	rl_write_root.setVisibility(View.GONE);

	    	lv_circle_list.removeFooterView(footerView);
	    	// Attaches the same adapter again after the footer removal, so the list rebuilds its
	    	// rows with the current header and footer set.
	    	lv_circle_list.setAdapter(adapter);

	    	FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pull_refresh_view.getLayoutParams();
	        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
	        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT; 
	        // A 60 dp bottom margin keeps the last rows above the join bar. joinCircle sets it
	        // back to 0 when joining succeeds.
	        layoutParams.bottomMargin = DensityUtils.dip2px(mContext, 60);
	        pull_refresh_view.setLayoutParams(layoutParams);
	    	
	        ll_join_circle_root.setVisibility(View.VISIBLE);
	        ll_join_circle_root.setOnClickListener(null);
	        rl_join_circle_layout.setOnClickListener(this);
	    } else {
	    	// With false, only the write bar is shown; hiding the join bar is done by joinCircle's
	    	// success callback.
	    	rl_write_root.setVisibility(View.VISIBLE);
	    }
	}

	/**
	 * 设置无内容Layout的Visibility
	 * 
	 * @param visibility : true显示false不显示
	 */
	public void setNoConentLayoutVisibility(boolean visibility){
		if (visibility) {
			fl_no_content_layout.setVisibility(View.VISIBLE);
			iv_write_arrow.setVisibility(View.VISIBLE);
			
			// Page 1 can be loaded many times by pull-down, publishing or joining, so the footer
			// count check keeps the empty-state footer from being added twice.
			if(lv_circle_list.getFooterViewsCount() == 0) {
				lv_circle_list.addFooterView(footerView);
			}
		} else {
			// A non-empty first page enables the load-more footer; removing the empty footer and
			// attaching the adapter again mirror the join-bar case.
			pull_refresh_view.setFooterViewVisibility(View.VISIBLE);
			iv_write_arrow.setVisibility(View.GONE);
			lv_circle_list.removeFooterView(footerView);
			lv_circle_list.setAdapter(adapter);
		}
	}


	private void loadAdView() {
		// Without a login no ads are requested, and the ad row keeps the visibility it was given
		// in the layout.
		if (!UserSessionManager.getInstance().checkLogin(mContext)) {
			return;
		}
		DisplayMetrics dm = ScreenUtils.getDisplayMetrics(mContext); // 获取屏幕分辨率
		// The requested size uses the screen width and the 720:259 ratio with integer division;
		// for a 1080 px wide screen the string is "1080x388", since 1080 * 259 / 720 = 388.5.
		String size = dm.widthPixels +"x"+ (dm.widthPixels * 259 / 720);
		BannerAdManager.getInstance().requestAds(mContext, 13, new ResponseCallback<BannerADsResult>() {
			@Override
			public void requestSucceed(BannerADsResult result) throws Exception {
                // A missing result, an error text or an empty picture list leaves the carousel and
                // the ad row exactly as they were.
                if ((result == null) || !TextUtils.isEmpty(result.error) || ListUtils.size(result.pics) == 0) {
                    return;
                }
                // Only the first banner drives the close-frequency check and the page interval;
                // the whole list still goes to the carousel.
                adsRes = result.pics.get(0);
                if (adsRes !=null ) {
                    buildAdsView(result.pics);
                }
                if (adsRes.duration > 0) {
                    scrollAdsView.getAdContentView().setDelayMillis(adsRes.getScrollDuration());
                }
                // Frequency check. Example: a banner closed at close_time T with freq 600, checked
                // at T + 300000 ms, gives 300 s < 600 and stays hidden. A different banner id, or
                // no cached record at all, shows the ad row at once.
                BannerADsResult.BannerImg localRes = CacheUtils.getObject(mContext, AD_FREQ, BannerADsResult.BannerImg.class);
                if (localRes == null) {// 没有关闭记录时显示
                    rl_ad_layout.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(adsRes.id, localRes.id)) {
                    if ((System.currentTimeMillis() - localRes.close_time) / 1000 < localRes.freq) {// 关闭后freq秒内不展示
                        rl_ad_layout.setVisibility(View.GONE);
                    } else {
                        rl_ad_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    rl_ad_layout.setVisibility(View.VISIBLE);
                }
			}

			@Override
			public void requestFailed(int errorCode, Object error) {

			}
		}, size);
		
	}

    private void buildAdsView(List<BannerADsResult.BannerImg> bannerADsList) {
        scrollAdsView.setAds(bannerADsList, 1);
    }
	/**
	 * --------------------------------------数据请求---------------------------------
	 * @param isPullDown 是否是需要刷新列表
	 */
	private void requestData(boolean isPullDown) {
		// The login check comes before the paging step, so a logged-out call leaves current_page
		// untouched.
		if(!UserSessionManager.getInstance().checkLogin(mContext)) {
			return;
		}
		// A pull-down resets paging to page 1; any other call advances one page, and a failed
		// footer load steps current_page back.
		if (isPullDown) {
			current_page = 1;
		} else {
			current_page++;
		}
		// The full loading frame appears only for the very first load; later refreshes rely on the
		// pull indicator that finishReflush closes.
		if(current_page == 1 && info == null) {
			showLoadingFrame(LOADING_NAVBAR_BELOW);
		}
		CircleDetailsReq req = new CircleDetailsReq();
		req.iUser_id = App.getUserInfo().user_id;
		req.iCircle_id = circle_id;
		req.iPageStart = current_page;
		// Each page holds 20 posts; iPageStart carries the page number and not an item offset.
		req.iOffset = 20;// 每页数量
		req.iStyle = App.getUserInfo().style;
		HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleDetailUrl, req, CircleDetailsRep.class,
				new ResponseCallback<CircleDetailsRep>() {

					@Override
					public void requestSucceed(CircleDetailsRep result) {
						dismissLoadingFrame();
						// Both indicators are closed, because either a pull-down or a footer load
						// may have started this request.
						finishReflush();
						// A response carrying an error text hides the write buttons but keeps the
						// current header and list.
						if (result == null || !TextUtils.isEmpty(result.error)) {
							iv_write_arrow.setVisibility(View.GONE);
							iv_write_diary.setVisibility(View.GONE);
							return;
						}
						iv_write_diary.setVisibility(View.VISIBLE);
						// info tracks only page 1. The header is still repainted from every page
						// that carries arCircle.
						if(current_page == 1) {
						    info = result;
						    title_bar.setAlpha(1);
						}

						if (result.arCircle != null) {
						    setHeadViewDataAndState(result.arCircle);
							// An is_circle_lord of 3 is the non-member case (see the hint comments
							// in onClick), which shows the join bar; any other value shows the
							// write bar.
							setJoinCircleLayoutVisibility(result.arCircle.is_circle_lord == 3);
							
						}

						// Page 1 replaces the adapter's list and later pages append to it. A null
						// or empty statuses leaves the adapter untouched, even on page 1.
						if(result.statuses != null && result.statuses.size()>0) {
							if(current_page == 1) {
								adapter.setConditions(result.statuses);
							}else {
								adapter.getConditions().addAll(result.statuses);
							}
							adapter.notifyDataSetChanged();
						}
						
						// The empty-state footer is only evaluated on page 1 and only for members;
						// for is_circle_lord == 3 the join-circle bar is shown instead.
						if (current_page == 1 && result.arCircle != null) {
							if (result.arCircle.is_circle_lord != 3) {
								setNoConentLayoutVisibility(adapter.getCount() <= 0);
							}
						}
					}

					@Override
					public void requestFailed(int errorCode, Object error) {
					    // Undoes the increment made for a footer load; for example, a failed
					    // request for page 3 resets current_page to 2, so the next footer load
					    // asks for page 3 again.
					    if (current_page > 1) {
					        current_page--;
					    }
					    title_bar.setAlpha(1);
						dismissLoadingFrame();
						finishReflush();
						iv_write_arrow.setVisibility(View.GONE);
						iv_write_diary.setVisibility(View.GONE);
						// The header actions lose their listeners after any failure.
						rl_sign_in.setOnClickListener(null);
						rl_share.setOnClickListener(null);
						rl_contribution_list.setOnClickListener(null);
						fl_circle_bg_layout.setOnClickListener(null);
						avatar.setOnClickListener(null);
					}
				});
	}

	/**
	 * 设置Head View数据和状态
	 */
	private void setHeadViewDataAndState(CircleDetailsRep.HeadDataInfo data){
        // Badge layout. A count of 5 shows "5" on the single-width background with a 5 dp right
        // margin. A count of 150 shows "99+" on the double-width background with no margin. A
        // count of 0 or less hides the badge but keeps its space.
        if (data.message_count > 0 && data.message_count < 100) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv_message_number.getLayoutParams();
            layoutParams.rightMargin = DensityUtils.dip2px(mContext, 5);
            tv_message_number.setLayoutParams(layoutParams);
            tv_message_number.setBackgroundResource(R.drawable.topbar_single_red);
            tv_message_number.setText(data.message_count+"");
            tv_message_number.setVisibility(View.VISIBLE);
        } else if (data.message_count >= 100) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv_message_number.getLayoutParams();
            layoutParams.rightMargin = 0;
            tv_message_number.setLayoutParams(layoutParams);
            tv_message_number.setBackgroundResource(R.drawable.topbar_double_red);
            tv_message_number.setVisibility(View.VISIBLE);
            tv_message_number.setText("99+");
        } else {
            tv_message_number.setVisibility(View.INVISIBLE);
        }

		// An empty logo string falls back to the default circle icon; any other value is passed to
		// AvatarLoader.
		if(!TextUtils.equals(data.circle_logo, "")) {
			AvatarLoader.displayAvatar(data.circle_logo, avatar);
		}else {
			avatar.setImageResource(R.drawable.icon_default_circle_new);
		}
		tv_title.setText(!TextUtils.equals(data.circle_name, "") ? data.circle_name : "");
		tv_signature.setText(!TextUtils.equals(data.signature, "") ? data.signature : "");
		// The name and signature keep an empty text, while an empty member count is shown as "0".
		tv_user_count.setText(!TextUtils.equals(data.user_count, "") ? data.user_count : "0");
		// formatWan is called up to twice; an empty formatted result is shown as "0".
		String subjectNumStr=TextUtils.equals(NumberFormatter.formatWan(data.subject_count), "") ? "0" : NumberFormatter.formatWan(data.subject_count);
		tv_subject_count.setText(subjectNumStr);
		// The interaction figure is the sum of praises and replies; for example, 12 praises and 30
		// replies show 42 before formatting.
		int countSum=data.praise_count+data.reply_count;
        String replyNumStr=TextUtils.equals(NumberFormatter.formatWan(countSum), "") ? "0" : NumberFormatter.formatWan(countSum);
        tv_reply_count.setText(replyNumStr);
        // Zero or negative sign counts show "0".
        tv_sign_count.setText(data.sign_count > 0 ? "" + data.sign_count : "0");
        changeSignInSate(data.is_sign == 1);
	}

	/**
	 * 加入社圈
	 */
	private void joinCircle() {
		if(!UserSessionManager.getInstance().checkLogin(mContext)) {
			return;
		}
		// Joining needs the circle id from a loaded page 1, so nothing is sent before info exists.
		if(info == null || info.arCircle == null) {
			return;
		}
		showLoadingFrame(LOADING_FRAME_POST);
		JoinCircleReq joinCircleReq = new JoinCircleReq();
		joinCircleReq.user_id = App.getUserInfo().user_id;
		joinCircleReq.circle_id = info.arCircle.circle_id;
		HttpRequester.getInstance().sendJson(mContext,CircleUrls.joinCircleUrl, joinCircleReq,
				JoinCircleRep.class, new ResponseCallback<JoinCircleRep>() {
					@Override
					public void requestSucceed(JoinCircleRep result) {
						dismissLoadingFrame();
						
						// On success, the join bar is removed and the 60 dp margin is undone. page
						// 1 is then reloaded so is_circle_lord, the write bar and the empty-state
						// footer reflect the new membership.
						ll_join_circle_root.setVisibility(View.GONE);
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pull_refresh_view.getLayoutParams();
				        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
				        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT; 
				        layoutParams.bottomMargin = 0;
				        pull_refresh_view.setLayoutParams(layoutParams);
						
						requestData(true);
					}

					@Override
					public void requestFailed(int errorCode, Object error) {
						dismissLoadingFrame();
						// Only failures that carry a BaseResult show their error text in a dialog;
						// other failures just close the loading frame.
						if(error instanceof BaseResult) {
							SingleDialog.newInstance("提示",
                                    ((BaseResult)error).error,
									"确定", new SingleDialog.OkCallback() {
										@Override
										public void ok() {
										}
									}).showDialog(getFragmentManager(), "");
						}
					}
				});
	}

	/**
	 * 签到
	 */
	private void signIn() {
		// Reads info.arCircle without a null check, so it depends on a loaded page 1. Non-members
		// (value 3) send nothing.
		if (info.arCircle.is_circle_lord == 3) {
		    return;
		}
		CircleSignReq req = new CircleSignReq();
		req.iUser_id = App.getUserInfo().user_id;
		req.iCircle_id = info.arCircle.circle_id;
		req.iStyle = App.getUserInfo().style;
		HttpRequester.getInstance().sendJson(mContext,CircleUrls.circleSignUrl, req,
				CircleSignRep.class, new ResponseCallback<CircleSignRep>() {
					@Override
					public void requestSucceed(CircleSignRep result) {
						// Success is applied locally instead of reloading. For example, a
						// sign_count of 4 shows 5, and a sign_count of 0 shows "1".
						// info.arCircle.sign_count itself is not changed.
						if (result.status == 1) {
							changeSignInSate(true);
							int count= info.arCircle.sign_count+ 1;
							tv_sign_count.setText(info.arCircle.sign_count>0 ? ""+count : "1" );
							Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void requestFailed(int arg0, Object arg1) {
					}
			});
	}
	

	/**
	 * The signed state swaps in the signed icon, grey "已签到" text and removes the click listener.
	 * The unsigned state only re-attaches the listener and leaves the text and icon as the layout
	 * set them.
	 */
	private void changeSignInSate(boolean isSignIn) {
		if (isSignIn) {
			Drawable drawable = getResources().getDrawable(R.drawable.ico_circle_signed);
		       drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			 tv_sign_in.setCompoundDrawables(drawable, null, null, null);
			 tv_sign_in.setCompoundDrawablePadding(DensityUtils.dip2px(mContext, 10));
			 tv_sign_in.setTextColor(getResources().getColor(R.color.color_666666));
			 tv_sign_in.setText("已签到");
			 rl_sign_in.setOnClickListener(null);	
		}else{
			rl_sign_in.setOnClickListener(this);
			
		}
	}

	
	/**
	 * 分享社圈
	 */
	private void shareCircle() {
	    // Reached from onClick only when info is loaded and circle_type is 1. The share title,
	    // text, image and link all come from the server response.
	    CircleDetailShareReq req = new CircleDetailShareReq();
		req.iUser_id = App.getUserInfo().user_id;
		req.iCircle_id = info.arCircle.circle_id;
		req.iStyle = App.getUserInfo().style;
		HttpRequester.getInstance().sendJson(mContext,CircleUrls.circleDetailShareUrl, req,
				CircleDetailShareRep.class, new ResponseCallback<CircleDetailShareRep>() {
					@Override
					public void requestSucceed(final CircleDetailShareRep rep) {
						// A new dialog is built for each successful response. The platform picked
						// in the dialog, plus the response fields, form the ShareBean handed to
						// ShareHelper.
						shareCircledialog = new ShareTetradDialog(mContext, new ShareTetradDialog.OnPlatformSelectedListener() {
							@Override
							public void onPlatformSelected(String type) {
								final ShareBean shareBean = new ShareBean();
								shareBean.platform = type;
								shareBean.title = rep.title;
								shareBean.content = rep.content;
								shareBean.thumb_pic = rep.image;
								shareBean.share_url = rep.url;
								ShareHelper.getInstance(mContext).share(mContext, shareBean);
							}
						});
						shareCircledialog.showDialog(getFragmentManager(), "share circle info");
					}

					@Override
					public void requestFailed(int arg0, Object arg1) {
				}
			}, false);
	}

	/**
	 * 分享社圈动态详情
	 */
	private void shareDynamic(int position) {
        // position is an adapter index (onMoreClick passes the adapter's own position), and the
        // request shares that post using its circle and subject ids.
        final CircleDetailsRep.Condition condition = adapter.getCondition(position);

        SubjectDetailShareReq req = new SubjectDetailShareReq();
        req.iUser_id = App.getUserInfo().user_id;
        req.iCircle_id = condition.circle_id;
        req.iSubject_id = condition.subject_id;
        req.iStyle = App.getUserInfo().style;
		HttpRequester.getInstance().sendJson(mContext,CircleUrls.circleSubjectDetailShareUrl, req,
				SubjectDetailShareRep.class, new ResponseCallback<SubjectDetailShareRep>() {
					@Override
					public void requestSucceed(final SubjectDetailShareRep rep) {
						shareDynamicdialog = new ShareTetradDialog(mContext, new ShareTetradDialog.OnPlatformSelectedListener() {
							@Override
							public void onPlatformSelected(String type) {
								final ShareBean shareBean = new ShareBean();
								shareBean.platform = type;
								shareBean.title = rep.title;
								shareBean.content = rep.content;
								shareBean.thumb_pic = rep.image;
								shareBean.share_url = rep.url;
								ShareHelper.getInstance(mContext).share(mContext, shareBean);
							}
						});
						shareDynamicdialog.showDialog(getFragmentManager(), "share dynamic dialog");
					}

					@Override
					public void requestFailed(int arg0, Object arg1) {
				}
			}, false);
	}

    @Override
    public void onMoreClick(final int position) {
	
		// The menu depends on the viewer's role value. Value 1 adds the pin toggle and offers both
		// report and delete on other users' posts. Values 2 and 3 build the same menu, with delete
		// only on the viewer's own posts. Any other value gives an empty menu. Share appears only
		// for circle_type 1, and is_Top or is_collect values other than 1 or 2 add no entry.
		ArrayList<String> operations = new ArrayList<String>();
        final CircleDetailsRep.Condition condition = adapter.getCondition(position);
		if (info.arCircle.is_circle_lord == 1) {
            if (condition.is_Top == 1) {
                operations.add(getString(R.string.cancel_top));
            } else if (condition.is_Top == 2) {
                operations.add(getString(R.string.set_top));
            }
            if (condition.is_collect == 1) {
                operations.add(getString(R.string.cancel_collect));
            } else if (condition.is_collect == 2) {
                operations.add(getString(R.string.collect));
            }
			if (info.arCircle.circle_type == 1) {
                operations.add(getString(R.string.share));
            }
            if (condition.from_user.user_id == App.getUserInfo().user_id) {
                operations.add(getString(R.string.delete));
            } else {
                operations.add(getString(R.string.report));
                operations.add(getString(R.string.delete));
            }
		} else if (info.arCircle.is_circle_lord == 2) {
            if (condition.is_collect == 1) {
                operations.add(getString(R.string.cancel_collect));
            } else if (condition.is_collect == 2) {
                operations.add(getString(R.string.collect));
            }
			if (info.arCircle.circle_type == 1) {
                operations.add(getString(R.string.share));
            }
            if (condition.from_user.user_id == App.getUserInfo().user_id) {
                operations.add(getString(R.string.delete));
            } else {
                operations.add(getString(R.string.report));
            }
		} else if (info.arCircle.is_circle_lord == 3) {
            if (condition.is_collect == 1) {
                operations.add(getString(R.string.cancel_collect));
            } else if (condition.is_collect == 2) {
                operations.add(getString(R.string.collect));
            }
			if (info.arCircle.circle_type == 1) {
                operations.add(getString(R.string.share));
            }
            if (condition.from_user.user_id == App.getUserInfo().user_id) {
                operations.add(getString(R.string.delete));
            } else {
                operations.add(getString(R.string.report));
            }
		}
		// The selected label is routed by substring match, tested in the order pin, collect,
		// share, report, delete, so the first label text contained in the selection decides the
		// action.
		dynamicOperationDialog = new DynamicOperationDialog(mContext, operations, new DynamicOperationDialog.OnOperationSelectedListener() {
			
			@Override
			public void onOperationSelected(String str) {
				if (str.contains(mContext.getString(R.string.set_top))) {
                    setDynamicTop(position);
				} else if (str.contains(mContext.getString(R.string.collect))) {
                    collect(position);
				} else if (str.contains(mContext.getString(R.string.share))) {
                    shareDynamic(position);
				} else if (str.contains(mContext.getString(R.string.report))) {
                    reportDynamic(position);
				} else if (str.contains(mContext.getString(R.string.delete))) {
					// Deletion needs a second confirmation; only onOk sends the delete request.
					NoticeTwoButtonDialog.show(
							mContext,
                            getString(R.string.dialog_hint_title),
                            getString(R.string.confirm_delete_dynamic),
                            getString(R.string.dialog_btn_cancel),
                            getString(R.string.dialog_btn_confirm),
                            new NoticeTwoButtonDialog.CancelOkCallback() {
								@Override
								public void onOk() {
                                    delete(position);
								}
								
								@Override
								public void onCancel() {
								    
								}
							}
					).show(((FragmentActivity) mContext).getFragmentManager(), "");
				}
			}
		});
		
        dynamicOperationDialog.show(((FragmentActivity)mContext).getFragmentManager(),
				"dynamic operation dialog");
	}

	/**
	 * 举报动态
	 */
	private void reportDynamic(int position) {
        CircleDetailsRep.Condition condition = adapter.getCondition(position);
		DynamicReportReq dynamicReportReq = new DynamicReportReq();
		dynamicReportReq.user_id = App.getUserInfo().user_id;
		// The circle id goes in type_id and the post id in target_id, with fixed type and style
		// values; the server's message is shown as a toast.
		dynamicReportReq.type_id = condition.circle_id;
		dynamicReportReq.target_id = condition.subject_id;
		dynamicReportReq.type = 3;
		dynamicReportReq.style = 2;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleReportUrl, dynamicReportReq, DynamicReportRep.class,
				new ResponseCallback<DynamicReportRep>() {
                    @Override
                    public void requestSucceed(DynamicReportRep rep) {
                        Toast.makeText(mContext, rep.msg, Toast.LENGTH_SHORT).show();
                    }

					@Override
					public void requestFailed(int arg0, Object arg1) {

					}
            });
	}
	
	/**
	 * 置顶动态
	 */
	private void setDynamicTop(int position) {
        final CircleDetailsRep.Condition condition = adapter.getCondition(position);
        DynamicTopReq topReq = new DynamicTopReq();
        topReq.iUser_id = App.getUserInfo().user_id;
        topReq.iCircle_id = condition.circle_id;
        topReq.iSubject_id = condition.subject_id;
		topReq.iStyle = App.getUserInfo().style;
        // The request asks for the opposite of the current state: an is_Top of 1 sends 2 and an
        // is_Top of 2 sends 1. Any other is_Top leaves isTop at the request's default.
        if (condition.is_Top == 1) {
            topReq.isTop = 2;
        } else if (condition.is_Top == 2) {
            topReq.isTop = 1;
        }
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleTopUrl, topReq, DynamicTopRep.class, new ResponseCallback<DynamicTopRep>() {
            @Override
            public void requestSucceed(DynamicTopRep rep) {
                // Only when no page beyond the first has been loaded is page 1 reloaded. The local
                // row is patched from rep.status in either case.
                if (current_page <= 1) {
                    requestData(true);
                }
                if (rep.status == 1) {
                    condition.is_Top = 1;
                } else if (rep.status == 2) {
                    condition.is_Top = 2;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void requestFailed(int arg0, Object arg1) {

            }
        });
	}

	
	/**
	 * 收藏动态
	 */
	private void collect(final int position) {
        final CircleDetailsRep.Condition condition = adapter.getCondition(position);
        DynamicCollectReq dynamicCollectReq = new DynamicCollectReq();
        dynamicCollectReq.user_id = App.getUserInfo().user_id;
        dynamicCollectReq.circle_id = condition.circle_id;
        dynamicCollectReq.subject_id = condition.subject_id;
        dynamicCollectReq.style = 2;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleCollectUrl, dynamicCollectReq, DynamicCollectRep.class,
                new ResponseCallback<DynamicCollectRep>() {
                    @Override
                    public void requestSucceed(DynamicCollectRep rep) {
                        if (rep.status == 1) {
                            Toast.makeText(mContext, getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
                        }
                        // The returned status becomes the post's is_collect, so the next menu
                        // offers the matching collect or cancel entry. The toast appears only for
                        // status 1.
                        adapter.getCondition(position).is_collect = rep.status;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void requestFailed(int arg0, Object arg1) {
                    }
                });
	}
	
	/**
	 * 删除列表数据
	 */
	public void delete(final int position) {
        final CircleDetailsRep.Condition condition = adapter.getCondition(position);
        DynamicDeleteReq dynamicDeleteReq = new DynamicDeleteReq();
        dynamicDeleteReq.iUser_id = App.getUserInfo().user_id;
        dynamicDeleteReq.iCircle_id = condition.circle_id;
        dynamicDeleteReq.iSubject_id = condition.subject_id;
		dynamicDeleteReq.iStyle = App.getUserInfo().style;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleDeleteUrl, dynamicDeleteReq, DynamicDeleteRep.class,
                new ResponseCallback<DynamicDeleteRep>() {

                    @Override
                    public void requestSucceed(DynamicDeleteRep rep) {
                        if (rep.status == 1) {
                            // The row is removed only for status 1, but the empty check runs for
                            // any status, so an empty list always gets the empty-state footer.
                            adapter.getConditions().remove(position);
                            adapter.notifyDataSetChanged();
                        }
                        if (adapter.getConditions().size() == 0) {
                            setNoConentLayoutVisibility(true);
                        }
                    }

                    @Override
                    public void requestFailed(int arg0, Object arg1) {

                    }
                });
	}

	@Override
	public void onClick(View v) {
		// Every view that registered this fragment lands here; ids not matched below go to
		// BaseFrg's handler.
		if (v.getId() == R.id.btn_left) {
			getActivity().finish();
		} else if (v.getId() == R.id.btn_right) {
			// Opening the message screen hides both badges when the last page-1 response reported
			// unread messages.
			if (info != null && info.arCircle.message_count > 0) {
				iv_message_number.setVisibility(View.GONE);
				tv_message_number.setVisibility(View.GONE);
			}
			ActivityLauncher.startActivity(mContext, CircleMessageFrg.class);
			if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
				StatReporter.getInstance().checkEmpty("gP_3.8.1");
			}
		} else if (v.getId() == R.id.iv_ad_switch) {// 广告轮播关闭
		    rl_ad_layout.setVisibility(View.GONE);
		    // Closing the carousel saves the whole first banner with the close time; loadAdView
		    // then hides the ad row for that banner until freq seconds have passed.
		    adsRes.close_time = System.currentTimeMillis();
		    CacheUtils.saveObject(mContext, AD_FREQ, adsRes); // 缓存是否关闭
		} else if (v.getId() == R.id.fl_circle_bg_layout || v.getId() == R.id.circle_child_avatar) {// 跳转社圈详情
			if (info == null) {
				return;
			}
			// Non-members get a hint dialog instead of the circle info screen.
			if (info.arCircle.is_circle_lord == 3) {//未加入社圈 hint
				SingleDialog.newInstance(getString(R.string.dialog_hint_title),
                        getString(R.string.no_join_circle),
                        getString(R.string.dialog_btn_confirm),
						new SingleDialog.OkCallback() {
							@Override
							public void ok() {
							}
						}).showDialog(getFragmentManager(),"if join circle hint dialog");
				return;
			}
			if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
				StatReporter.getInstance().checkEmpty("gP_3.8.2");
			}
			BundleParamsBean paramsBean = new BundleParamsBean();
			paramsBean.addParam("circle_id", info.arCircle.circle_id);
			paramsBean.addParam("is_circle_lord", info.arCircle.is_circle_lord);
			paramsBean.addParam("circle_name", info.arCircle.circle_name);
			// Opened for EXIT_CIRCLE_REQUEST; a RESULT_OK from that screen reloads page 1.
			ActivityLauncher.startActivityForResultWithParams((FragmentActivity) mContext, CircleInfoFrg.class,
					paramsBean,EXIT_CIRCLE_REQUEST);
			
		}else if (v.getId() == R.id.rl_join_circle_layout) {// 加入社圈
			// The join request runs first; the stat event is sent right after the request is
			// queued, not after it succeeds.
			joinCircle();
			
			if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
				StatReporter.getInstance().checkEmpty("gP_3.8.7");
			}
		} else if (v.getId() == R.id.iv_write_diary) {// 写日记
			if (info != null) {
				// Publishing is opened for PUBLISH_DYNAMIC_REQUEST, so a RESULT_OK triggers a
				// page-1 reload; nothing opens while info is null.
				PublishDynamicAct.launch(2, PUBLISH_DYNAMIC_REQUEST, R.string.dynamic_details, this, App.getUserInfo().type, info.arCircle.circle_id);
			}
			if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
				StatReporter.getInstance().checkEmpty("gP_3.8.8");
			}
		} else if (v.getId() == R.id.rl_contribution_list) {// 帖子贡献排行榜
			if (info == null) {
				return;
			}
			if (info.arCircle.is_circle_lord == 3) {//未加入社圈 hint
				SingleDialog.newInstance(getString(R.string.dialog_hint_title), getString(R.string.no_join_circle),
						getString(R.string.dialog_btn_confirm), new SingleDialog.OkCallback() {
							@Override
							public void ok() {
							}
						}).showDialog(getFragmentManager(), "");
				return;
			}
			BundleParamsBean paramsBean = new BundleParamsBean();
			// The contribution ranking is a web page whose address comes from the circle header
			// data.
			paramsBean.addParam("web_url", info.arCircle.url);
			paramsBean.addParam("web_title", "贡献榜");
			ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
			if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
				StatReporter.getInstance().checkEmpty("gP_3.8.3");
			}
		} else if (v.getId() == R.id.rl_share) {// 分享
			// A repeated tap within ClickThrottle's window is dropped before any stat or request
			// is made.
			if (ClickThrottle.isRepeatClick()) {// 避免用户重复点击
				return;
			}
			if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
				StatReporter.getInstance().checkEmpty("gP_3.8.4");
			}
			
			// Missing data or a circle_type other than 1 shows the cannot-share hint instead of
			// requesting share content.
			if (info == null || info.arCircle.circle_type != 1) {
				SingleDialog.newInstance(getString(R.string.dialog_hint_title),
                        getString(R.string.privacy_cannot_share),
                        getString(R.string.dialog_btn_confirm),
						new SingleDialog.OkCallback() {
							@Override
							public void ok() {
							}
						}).showDialog(getFragmentManager(),"");
			} else {
				shareCircle();
			}
		} else if (v.getId() == R.id.rl_sign_in) {  //签到
			// Only a loaded non-member is stopped here; a null info passes through to signIn.
			if (info != null && info.arCircle.is_circle_lord == 3) {//未加入社圈 hint
				SingleDialog.newInstance(getString(R.string.dialog_hint_title), getString(R.string.no_join_circle),
						getString(R.string.dialog_btn_confirm), new SingleDialog.OkCallback() {
							@Override
							public void ok() {
							}
						}).showDialog(getFragmentManager(), "");
				return;
			} else {
				if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
					StatReporter.getInstance().checkEmpty("gP_3.8.5");
				}
			}
			
			signIn();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions include the header row, so with one header a tap on position 3 opens
		// adapter item 2, and a tap on the header gives -1 and is ignored.
		mPosition = position - lv_circle_list.getHeaderViewsCount();
		if(mPosition >= 0) {
			BundleParamsBean paramsBean = new BundleParamsBean();
			paramsBean.addParam("iCircle_id", adapter.getCondition(mPosition).circle_id);
			paramsBean.addParam("iSubject_id", adapter.getCondition(mPosition).subject_id);
			paramsBean.addParam("itemType", adapter.getItemViewType(mPosition));
			// Request code 7 is matched literally in onActivityResult, where a RESULT_OK drops the
			// row stored in mPosition.
			ActivityLauncher.startFragmentForResultWithParams(this, DynamicDetailsFrg.class, paramsBean, 7);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PUBLISH_DYNAMIC_REQUEST) {
				requestData(true);
			} else if (requestCode == 7) {
				// Removes the post last opened from the list without reloading; this relies on
				// mPosition still holding that post's index.
				adapter.getConditions().remove(mPosition);
				adapter.notifyDataSetChanged();
			} else if (requestCode == EXIT_CIRCLE_REQUEST) {
				requestData(true);
			}
		}
	}

	/**
	 * PullToRefreshView的下拉刷新完成
	 */
	private void finishReflush() {
		// Both the header and footer indicators are closed, because callers do not record which
		// one started the request.
		pull_refresh_view.onFooterRefreshComplete();
		pull_refresh_view.onHeaderRefreshComplete("");
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull loads the next page only; the ads are not refreshed.
		requestData(false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down reloads page 1 and also asks for fresh banners.
		requestData(true);
		loadAdView();
	}

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is paused while the fragment is not in the foreground; the null check covers
        // calls made before the views are bound.
        if (scrollAdsView != null) scrollAdsView.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scrollAdsView != null) scrollAdsView.startAutoScroll();
    }

	@Override
	public void upVideoSuc() {
		// Called through the VideoUploader registration made in initView; a finished upload
		// reloads page 1 so the new post appears at the top.
		requestData(true);
	}


}
