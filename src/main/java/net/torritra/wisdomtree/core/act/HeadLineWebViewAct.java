/*
 * Shows a news item in the inherited web view with a footer for praising, collecting and sharing
 * it. onCreate reads the item id and praise count from the launch parameters, starts a banner ad
 * request, binds the footer views and then asks the server for the item's praise, collect and
 * share data. The footer click listeners are attached only when that answer arrives. Praise and
 * collect clicks send toggle requests and update the footer, and a praise change is pushed into
 * the page through a JavaScript call. The ad JSON and the page's load progress meet through
 * adData, adPending and adLoaded, so the ad is injected at most once, whichever of the two
 * finishes first. Back hands the praise count and collect status to the caller.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;
import com.google.gson.Gson;

import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseCommenResult;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseRequest;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseResult;
import net.torritra.wisdomtree.core.bean.JsParams;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.utils.TagConfig;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;

public class HeadLineWebViewAct extends BaseWebViewDetailAct {

	private LinearLayout shareLayout;
	private LinearLayout collectLayout;
	private LinearLayout praiseLayout;
	private LinearLayout rootLayout;
	private LinearLayout footLayout;
	private CheckedTextView praiseText;
	private CheckedTextView collectText;
	private View divider;

	private int timelineId;// Intent传过来的newsID
	private int isPraised;// 是否已经点赞
	private String title;
	private String picUrl;
	private String shareUrl;// 分享的url
	private int goodNum; // 点赞的数量
	/**
	 * Holds "0" or "1" once the status request succeeds and is null before that; collectNews picks
	 * the collect or cancel URL from it and onBackPressed returns it.
	 */
	private String collectStatus;
	private String newsTime;

	private final int typeNews = 1;
	private final int typeTopic = 2;
	private final int msgFullscreen = 1001;
	private final int msgExitFullscreen = 1002;
	/**
	 * JSON of a loaded banner ad wrapped in single quotes while it waits to be injected; it is
	 * emptied once it has been handed to the page.
	 */
	private String adData = "";
	/**
	 * Set when the page reaches full progress before the ad data arrives, so the ad callback knows
	 * it may inject at once.
	 */
	private boolean adPending = false;
	/**
	 * Latches after the first injection, so a reload that reaches 100% again does not inject the
	 * ad a second time.
	 */
	private boolean adLoaded = false;
	/**
	 * Runs on the main looper. The full-screen message stretches the web view to fill its parent
	 * and hides the footer and divider. The exit message only shows the footer and divider again
	 * and falls through to default, leaving the web view's layout parameters as they were.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			LinearLayout.LayoutParams params;
			switch (msg.what) {
				case msgFullscreen:
					params = (LinearLayout.LayoutParams) webView.getLayoutParams();
					params.height = LinearLayout.LayoutParams.MATCH_PARENT;
					params.width = LinearLayout.LayoutParams.MATCH_PARENT;
					webView.setLayoutParams(params);

					footLayout.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
					break;
				case msgExitFullscreen:
					footLayout.setVisibility(View.VISIBLE);
					divider.setVisibility(View.VISIBLE);
				default:
					break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public int contentView() {
		return R.layout.ge_soph_tabloid_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// params is the launch-parameter holder from the base class; the goodNum read here is what
		// onBackPressed returns if the status request does not succeed.
		timelineId = params.getIntParam("id");
		goodNum = params.getIntParam("goodNum");
		loadBannerAd();

		// Views must be bound before saveImage, because its success callback writes to the praise
		// and collect views and attaches their listeners.
		showVipActivityDialog();
		saveImage();
	}

	@Override
	public void onUrlLoaded(String params) {

	}

	@Override
	public void onLoadProgress(int newProgress) {
		// Full progress marks the page as ready for the ad. If the ad JSON is already here it is
		// injected now; otherwise adPending lets loadBannerAd's callback inject it when it
		// arrives.
		if (newProgress == 100 && !adLoaded) {
			// 广告要加载进页面
			adPending = true;
			if (!TextUtils.isEmpty(adData)) {
				webView.loadUrl("javascript:window.getAdData(" + adData + ")");
				adPending = false;
				adLoaded = true; // 防止页面被刷新 重复加载
				adData = "";
			}
		}
		super.onLoadProgress(newProgress);
	}

	/**
	 * 初始化视图
	 */
	public void showVipActivityDialog() {
		// Only looks up the views; the footer listeners are attached later, in saveImage's success
		// callback.
		rootLayout = findViewById(R.id.ll_root);
		praiseLayout = findViewById(R.id.ll_praise);
		shareLayout = findViewById(R.id.ll_share);
		collectLayout = findViewById(R.id.ll_collect);
		praiseText = findViewById(R.id.tv_praise);
		collectText = findViewById(R.id.tv_collect);
		footLayout = findViewById(R.id.ll_foot);
		divider = findViewById(R.id.v_line);
	}

	/**
	 * 获取点赞、收藏状态及分享信息
	 */
	public void saveImage() {
		// When the login check fails nothing is requested, so the footer stays without click
		// listeners.
		if (UserSessionManager.getInstance().checkLogin(mContext)) {
			showLoadingFrame(LOADING_FRAME_LOADING);

			CollectAndPraiseRequest collectAndPraiseRequest = new CollectAndPraiseRequest();
			collectAndPraiseRequest.userId = App.getUserInfo().user_id;
			collectAndPraiseRequest.timeline_id = timelineId;
			// The status request sends the user id and the item id with type typeTopic (2).
			collectAndPraiseRequest.type = typeTopic;
			collectAndPraiseRequest.maintype = App.getCacheSize();
			HttpRequester.getInstance().sendData(mContext, ApiUrls.newsInfoUrl,
					collectAndPraiseRequest, CollectAndPraiseCommenResult.class,
					new ResponseCallback<CollectAndPraiseCommenResult>() {

						@Override
						public void onSuccess(CollectAndPraiseCommenResult responseObj) {
							dismissLoadingFrame();
							isPraised = responseObj.data.isPraise;
							title = responseObj.data.title;
							picUrl = responseObj.data.picUrl;
							goodNum = responseObj.data.goodNum;
							shareUrl = responseObj.data.shareUrl;
							newsTime = responseObj.data.newsTime;
							if (isPraised == 1) {
								praiseText.setChecked(true);
							} else {
								praiseText.setChecked(false);
							}
							// A zero count shows the word 赞 instead of a number; any other count,
							// e.g. 12, is shown as its digits.
							if (responseObj.data.goodNum == 0) {
								praiseText.setText("赞");
							} else {
								praiseText.setText("" + responseObj.data.goodNum);
							}
							// collectStatus mirrors isCollect as the string "0" or "1" for the
							// toggle in collectNews.
							if (responseObj.data.isCollect == 0) {
								collectText.setText(getString(R.string.collect));
								collectText.setChecked(false);
								collectStatus = "0";
							} else {
								collectStatus = "1";
								collectText.setText(getString(R.string.collect_ed));
								collectText.setChecked(true);
							}
							// Because the listeners are attached only here, footer clicks reach
							// praiseNews and collectNews only after isPraised and collectStatus
							// hold server values.
							collectLayout.setOnClickListener(HeadLineWebViewAct.this);
							praiseLayout.setOnClickListener(HeadLineWebViewAct.this);
							shareLayout.setOnClickListener(HeadLineWebViewAct.this);
						}

						@Override
						public void onFailure(int errorType, Object errorMsg) {
							dismissLoadingFrame();
						}
					});
		}
	}

	/**
	 * 点击收藏按钮
	 */
	public void collectNews() {
		if (UserSessionManager.getInstance().checkLogin(mContext)) {
			CollectAndPraiseRequest collectAndPraiseRequest = new CollectAndPraiseRequest();
			collectAndPraiseRequest.school_id = App.getUserInfo().school_id;
			collectAndPraiseRequest.timeline_id = timelineId;
			collectAndPraiseRequest.type = typeTopic;
			collectAndPraiseRequest.maintype = App.getCacheSize();
			String url = "";
			// Collecting sends the user as user_id to collectNewsUrl; cancelling sends it as
			// userId to cancelCollectUrl.
			if (collectStatus.equals("0")) {
				collectAndPraiseRequest.user_id = App.getUserInfo().user_id;
				url = ApiUrls.collectNewsUrl;
			} else {
				collectAndPraiseRequest.userId = App.getUserInfo().user_id;
				url = ApiUrls.cancelCollectUrl;
			}
			HttpRequester.getInstance().sendJson(mContext, url, collectAndPraiseRequest,
					CollectAndPraiseResult.class, new ResponseCallback<CollectAndPraiseResult>() {

						@Override
						public void onSuccess(CollectAndPraiseResult responseObj) {
							// Only a result of 0 flips collectStatus and the footer; any other
							// result, or a failure, leaves them unchanged.
							if (responseObj.data.result == 0) {
								if (collectStatus.equals("0")) {
									Toast.makeText(mContext, getString(R.string.collect_success),
											Toast.LENGTH_SHORT).show();
									collectText.setChecked(true);
									collectText.setText(getString(R.string.collect_ed));
									collectStatus = "1";
								} else {
									Toast.makeText(mContext, getString(R.string.collect_fail),
											Toast.LENGTH_SHORT).show();
									collectText.setChecked(false);
									collectText.setText(getString(R.string.collect));
									collectStatus = "0";
								}
							}
						}

						@Override
						public void onFailure(int errorType, Object errorMsg) {
						}
					});
		}
	}

	/**
	 * 点击赞
	 */
	public void praiseNews() {
		if (UserSessionManager.getInstance().checkLogin(mContext)) {
			CollectAndPraiseRequest collectAndPraiseRequest = new CollectAndPraiseRequest();
			collectAndPraiseRequest.userId = App.getUserInfo().user_id;
			collectAndPraiseRequest.timeline_id = timelineId;
			String url = "";
			// isPraised picks the call: 0 sends a praise, any other value cancels it.
			if (isPraised == 0) {
				url = ApiUrls.praiseNewsUrl;
			} else {
				url = ApiUrls.cancelPraiseUrl;
			}
			HttpRequester.getInstance().sendJson(mContext, url, collectAndPraiseRequest,
					CollectAndPraiseResult.class, new ResponseCallback<CollectAndPraiseResult>() {

						@Override
						public void onSuccess(CollectAndPraiseResult responseObj) {
							// Only a result of 0 changes the count and state; any other result, or
							// a failure, leaves them unchanged.
							if (responseObj.data.result == 0) {
								if (isPraised == 0) {
									// The pre-increment updates goodNum before it is shown, e.g. 4
									// becomes 5 on praise; on cancel, 1 becomes 0 and the label
									// falls back to 赞.
									praiseText.setText("" + ++goodNum);
									praiseText.setChecked(true);
									isPraised = 1;
								} else {
									praiseText.setChecked(false);
									praiseText.setText(--goodNum == 0 ? "赞" : "" + goodNum);
									isPraised = 0;
								}
								// The page is told the new count only after a successful toggle.
								notifyJsGoodNum();
							}
						}

						@Override
						public void onFailure(int errorType, Object errorMsg) {
						}
					});
		}
	}

	/**
	 * Serializes code (1 after a praise, 0 after a cancel), the new count and a message to JSON
	 * and passes it to the page's nativeGoodNum function. The call is posted to the UI thread
	 * because web view calls have to run there.
	 */
	private void notifyJsGoodNum() {
		JsParams jsParams = new JsParams();
		jsParams.code = isPraised;
		jsParams.data = goodNum;
		jsParams.msg = isPraised == 0 ? "取消点赞" : "点赞";
		final String json = new Gson().toJson(jsParams);
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:window.nativeGoodNum(" + json + ")");
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Footer clicks go to the praise and collect toggles or to sharing. Sharing uses the
		// title, the news time as content, the picture and the share URL from the status response.
		// The back button goes through onBackPressed so the result is set, and other ids are left
		// to the base class.
		if (id == R.id.ll_praise) {
			praiseNews();
		} else if (id == R.id.ll_share) {
			ShareBean shareBean = new ShareBean();
			shareBean.title = title;
			shareBean.content = newsTime;
			shareBean.thumb_pic = picUrl;
			shareBean.share_url = shareUrl;
			ShareHelper.getInstance(mContext).share(mContext, shareBean);
		} else if (id == R.id.ll_collect) {
			collectNews();
		} else if (id == R.id.btn_left) {
			onBackPressed();
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			TagConfig.requestAudioFocus(mContext);
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling: the current count and collect status go back to the
		// caller under goodNum and collectStatus before the activity finishes.
		Intent intent = new Intent();
		intent.putExtra("goodNum", goodNum);
		intent.putExtra("collectStatus", collectStatus);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void loadBannerAd() {
		// Without a login no ad is requested, so adData stays empty and the page is never given ad
		// data.
		if (!UserSessionManager.getInstance().checkLogin(mContext)) {
			return;
		}

		DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(mContext);
		// The requested size keeps a 720:259 ratio to the screen width using integer division; a
		// 1080-pixel-wide screen asks for 1080x388.
		String size = metrics.widthPixels + "x" + metrics.widthPixels * 259 / 720;

		BannerAdManager.getInstance()
				.requestBannerAds(mContext, 20,
						new ResponseCallback<BannerADsResult>() {
							@Override
							public void onSuccess(final BannerADsResult data) {
								// An ad result without pictures is ignored.
								if (ListUtils.size(data.pics) > 0) {
									//广告加载好了  自己画广告逻辑
									Gson gson = new Gson();
									adData = gson.toJson(data);
									// The single quotes turn the JSON into a string literal
									// argument for getAdData in the javascript: URL.
									adData = "'" + adData + "'";
									// If the page has already reached full progress, inject now;
									// otherwise adData waits for onLoadProgress.
									if (!adLoaded && adPending) {
										webView.loadUrl("javascript:window.getAdData(" + adData + ")");
										adData = "";
										adPending = false;
										adLoaded = true;
									}
								}
							}

							@Override
							public void onFailure(int errorType, Object errorMsg) {

							}
						}, size);
	}
}
