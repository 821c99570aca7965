/*
 * Runs the parent app's splash screen: it decides where to go after launch and may show one
 * full-screen ad in between. onCreate detects a fresh install or build change, fetches the device
 * id and secret key on a worker thread, requests the ad when a user is cached, starts a 2-second
 * timer and logs in. The Handler drives the screen with three messages: 2 ends the splash, 1
 * reveals the ad, and 0 ends the ad. The ad request callback fills adReady and loadingAdResult,
 * and message 2 reads them, so an ad is shown only if its response arrived within those 2 seconds.
 * Skip and ad taps cancel the pending messages and call navigateToNextPage, which picks the guide,
 * login or main screen and handles bbtreep deep links.
 */
package net.torritra.wisdomtree.parent.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.wisdomtree.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.torritra.utils.DateUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.ScaleLayout;
import net.torritra.widget.UserAgentUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.BaseWebViewDetailAct;
import net.torritra.wisdomtree.core.act.LoadingAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.SaveLocationInfo;
import net.torritra.wisdomtree.core.frg.GardenNoticeDetailFrg;
import net.torritra.wisdomtree.core.net.ads.AdReportManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.session.LoginManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.AppShortcutManager;
import net.torritra.wisdomtree.core.utils.IntentSupportChecker;
import net.torritra.wisdomtree.core.utils.MeiqiaManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.config.AppConfig;
import net.torritra.wisdomtree.net.bean.LoadingAdResult;
import net.torritra.wisdomtree.net.bean.RequestCfgBean;
import net.torritra.wisdomtree.net.bean.SecretKeyResult;
import net.torritra.wisdomtree.net.bean.SecretRequest;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.cache.CachedConfigReader;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.bean.AdSrceenRequest;
import net.torritra.wisdomtree.parent.common.bean.AdSrceenResult;
import net.torritra.wisdomtree.parent.common.navigation.TuitionEntryOpener;

import org.openudid.OpenUDID_manager;

public class GeLoadingAct extends BaseFragAct {

	private static final String TAG = LoadingAct.class.getSimpleName();

	private LinearLayout llAd;
	private ImageView loadingAdsImage;
	private ImageView logoImage;
	private TextView loadingAdsMsg;
	private TextView timeText;
	/**
	 * Set by checkDeviceIdentity: true when the cached key is not a 32-character string.
	 */
	private boolean needLoadAds = false;
	private boolean showSplash = true;
	/**
	 * True when onCreate has already started loadDeviceIdAsync, so checkDeviceIdentity does not
	 * start a second device-id thread.
	 */
	private boolean firstLaunch = false;
	/**
	 * Default 3, replaced by the chosen ad's ad_show_time. Message 1 schedules message 0 after
	 * this many seconds, so a value of 5 keeps the ad up for 5000 ms.
	 */
	private int adShowSeconds = 3;
	/**
	 * Written true only by the ad request's onSuccess. If it is still false when message 2 fires,
	 * the splash goes straight to navigation.
	 */
	public boolean adReady = false;
	public int adClickable = 2;
	/**
	 * Holds the ad list and logo from the last successful ad response; showLoadingAd picks the ad
	 * to show from its data.
	 */
	LoadingAdResult loadingAdResult = null;
	/**
	 * Sent as is_show_page_type. The default is 1, replaced by the cached "is_show" string, which
	 * showLoadingAd writes as "1".
	 */
	private int isShowType = 1;

	private TextView jumpText;

	@Override
	public int contentView() {
		return R.layout.act_new_loading;
	}

	@Override
	public boolean titleBarVisible() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared before any request starts, so a stale true value cannot make message 2 show an
		// ad.
		adReady = false;
		llAd = (LinearLayout) findViewById(R.id.ll_ad);
		loadingAdsImage = (ImageView) findViewById(R.id.loading_ads);
		logoImage = (ImageView) findViewById(R.id.iv_logo);
		loadingAdsMsg = (TextView) findViewById(R.id.loading_ads_meg);
		timeText = (TextView) findViewById(R.id.tv_time);
		timeText.setVisibility(View.GONE);
		jumpText = (TextView) findViewById(R.id.tv_jump);
		jumpText.setOnClickListener(this);

		// A stored "version" of -1 counts as a fresh install. The version is written, the cache is
		// cleared, the device-id and key fetch starts, and firstLaunch is raised.
		if (CacheUtils.getInt(mContext, "version") == -1) {
			CacheUtils.putInt(mContext, "version", 1);
			CacheUtils.clearAll(mContext);
			loadDeviceIdAsync();
			firstLaunch = true;
		} else {
			// A missing build_type, or one different from AppConfig.buildType, is handled like a
			// first launch, so the secret key is fetched again.
			String buildType = CacheUtils.getString(mContext, "build_type");
			if (TextUtils.isEmpty(buildType) || !buildType.equals(AppConfig.buildType)) {
				CacheUtils.putString(mContext, "build_type", AppConfig.buildType);
				loadDeviceIdAsync();
				firstLaunch = true;
			}
		}

		// The ad is requested only for a cached user with an id other than -1. Without one,
		// adReady stays false and the timer leads directly to navigation.
		if ((App.getUserInfo() != null && App.getUserInfo().user_id != -1)) {
			String is_show = CacheUtils.getString(this, "is_show");
			if (!TextUtils.isEmpty(is_show)) {
				isShowType = Integer.parseInt(is_show);
			}
			// The cache size from App is passed as appType, and empty strings are passed as
			// special_ad and common_ad.
			requestLoadingAd(GeLoadingAct.this, App.getCacheSize(), isShowType, "", "");
		}

		// The timer starts before the ad response can arrive, so the 2-second window covers the
		// network round trip.
		startSplashTimer();
		// Must run after the block above, because it reads firstLaunch to avoid starting a second
		// device-id thread.
		checkDeviceIdentity();
		loadingAdsImage.setOnClickListener(this);

		// Login runs alongside the splash timer; the screen does not wait for it before
		// navigating.
		LoginManager loginManager = new LoginManager(App.getInstance(), App.getCacheSize());
		loginManager.login();

		AppShortcutManager.getInstance().init(this, getAppIconRes(), com.torvetia.alioss.R.string.app_name);
	}

	/**
	 * Treats the cached key as valid only when it has exactly 32 characters. Otherwise it flags
	 * needLoadAds, stores "ads_first" as "0" and, unless onCreate already started the fetch on a
	 * first launch, starts loadDeviceIdAsync to fetch a new key.
	 */
	public void checkDeviceIdentity() {
		// 缓存的密钥无效时重新获取
		String key = CachedConfigReader.getCachedKey(mContext);
		if (!TextUtils.isEmpty(key) && (key.length() == 32)) {
			needLoadAds = false;
		} else {
			needLoadAds = true;
			CacheUtils.putString(mContext, "ads_first", "0");
		}

		if (needLoadAds && !firstLaunch) {
			loadDeviceIdAsync();
		}
	}

	/** 开屏结束后的跳转过程 */
	public void navigateToNextPage(Context context) {
		MeiqiaManager.getInstance().requestSensitiveWords(context);

		// The guide shows when the saved "guide" value is below the current version code. For
		// example, a saved 0 and version 120 opens the guide, then 120 is saved, so later launches
		// skip it until the next version.
		if (CacheUtils.getSavedInt(context, "guide") < ScreenUtils.getVersionCode(mContext)) {
			Intent intent = new Intent(context, GuidePageAct.class);
			startActivity(intent);
			CacheUtils.saveInt(context, "guide", ScreenUtils.getVersionCode(mContext));
		} else {
			String unamess = CacheUtils.getSavedString(context, "uname");
			String upassss = CacheUtils.getSavedString(context, "upass");
			String token_id = CacheUtils.getSavedString(mContext, "token_id");
			int loginType = CacheUtils.getInt(mContext, "login_type", -1);
			// Login type 1 needs a saved name and password, and type 2 needs a name and token_id.
			// If they are missing, the login screen opens and the method stops. Any other type
			// skips these checks.
			if (loginType == 1) {
				if ((TextUtils.isEmpty(unamess) || TextUtils.isEmpty(upassss))) {
					Intent intent = new Intent(context, GeLoginActV7.class);
					startActivity(intent);
					return;
				}
			} else if (loginType == 2) {
				if ((TextUtils.isEmpty(unamess) || TextUtils.isEmpty(token_id))) {
					Intent intent = new Intent(context, GeLoginActV7.class);
					startActivity(intent);
					return;
				}
			}
			try {
				Intent intent = null;
				Intent intent1 = getIntent();
				String url = null;
				String viewId = null;
				if (intent1 != null) {
					String scheme = intent1.getScheme();
					// Only intents with the bbtreep scheme carry a deep link. The whole data
					// string is URL-decoded first, so the parsers below see plain "=" and "&"
					// characters.
					if (scheme != null && scheme.equals("bbtreep")) {
						String dataString = intent1.getDataString();
						try {
							dataString = URLDecoder.decode(dataString, "UTF-8");
							Logger.info("h5唤醒回调：", dataString);
							String type = parseSchemeType(dataString);
							// If parseSchemeType returns null, this call throws. The exception is
							// not an UnsupportedEncodingException, so the outer catch handles it
							// and opens the login screen.
							if (type.equals("webPage")) {
								url = parseWebUrl(dataString);
								// 只打开本应用服务器上的网页：别处的地址不在挂着 JS 桥的网页里加载
								if (!BaseWebViewDetailAct.isServerPage(url)) {
									url = null;
								}
							} else if (type.equals("nativePage")) {
								viewId = parseViewId(dataString);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
				// The main screen opens only for a user with a real id, type 1, non-zero style and
				// jump2page 0. Every other user goes to the login screen, which receives any web
				// URL as "key_web_url".
				if (App.getUserInfo() != null && App.getUserInfo().user_id != -1 && App.getUserInfo().type == 1
						&& App.getUserInfo().style != 0 && App.getUserInfo().jump2page == 0) {
					try {
						String mobile = App.getUserInfo().mobile;
						// Crash reports are tagged with the user's mobile number, or with the
						// numeric user id when there is no mobile number.
						CrashReport.setUserId(
								TextUtils.isEmpty(mobile) ? App.getUserInfo().user_id + "" : mobile);
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					// Started after MainActivity, so the deep-linked page sits on top of the main
					// screen.
					if (!TextUtils.isEmpty(url)) {
						BundleParamsBean paramsBean = new BundleParamsBean();
						paramsBean.addParam("web_url", url);
						ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
					}

					if (!TextUtils.isEmpty(viewId)) {
						// The view id "101" opens the tuition entry. Ids containing
						// "notice_detail" carry the notice id after "&" and "=".
						if ("101".equals(viewId)) {
                            TuitionEntryOpener.openTuitionWithLoading(mContext,getSupportFragmentManager());
						} else if (viewId.contains("notice_detail")) {
							int noticeId = 0;
							int index = viewId.indexOf("&");
							// Worked example: "notice_detail&id=57" becomes "id=57", then "57",
							// which parses to 57. Without an "&", indexOf returns -1 and
							// substring(0) keeps the whole string.
							viewId = viewId.substring(index + 1);

							index = viewId.indexOf("=");
							viewId = viewId.substring(index + 1);

							try {
								noticeId = Integer.valueOf(viewId);
							} catch (Exception e) {
							}
							Logger.info("h5唤醒原生：", " noticeId = " + noticeId);
							// A value that does not parse leaves noticeId at 0, so no notice page
							// opens.
							if (noticeId > 0) {
								BundleParamsBean noticeParam = new BundleParamsBean();
								noticeParam.addParam("noticeId", noticeId);
								ActivityLauncher.startActivityWithParams(mContext, GardenNoticeDetailFrg.class,
										noticeParam);
							}
						}
					}
				} else {
					intent = new Intent(context, GeLoginActV7.class);
					if (!TextUtils.isEmpty(url)) {
						intent.putExtra("key_web_url", url);
					}
					startActivity(intent);
				}
			} catch (Exception e) {
				Intent intent = new Intent(context, GeLoginActV7.class);
				startActivity(intent);
			}

		}
	}

	/**
	 * 应用图标
	 */
	public int getAppIconRes() {
		return com.letv.leskin.R.drawable.ic_launcher;
	}

	/***
	 * 启动子线程获取设备码，获取到后请求密钥
	 */
	private void loadDeviceIdAsync() {
		Thread loadDeviceIdThread = new Thread(new Runnable() {

			@Override
			public void run() {
				String regId = ScreenUtils.getDeviceId(mContext);
				int count = 0;
				while (TextUtils.isEmpty(regId) && count < 2) {
					regId = OpenUDID_manager.getOpenUDID();
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
					count++;
				}
				if (!TextUtils.isEmpty(regId)) {
					requestSecretKey();
				}
			}
		});
		loadDeviceIdThread.start();
	}

	/** 请求密钥 */
	private void requestSecretKey() {
		SecretRequest request = new SecretRequest();
		request.init(this);
		request.targetUrl = ApiUrls.secretKeyUrl;
		/* 是否弹出请求错误toast */
		request.showFailMsg = false;
		request.needAES = false;
		HttpRequester.getInstance().sendPost(this, request,
				new ResponseCallback<SecretKeyResult>() {
					@Override
					public void onSuccess(SecretKeyResult result) {
						Logger.debug(true, TAG, "requestSucceed");
						CacheUtils.cachedSecretKey = "";
						CacheUtils.putString(mContext, "secret_key", result.key_code);
					}

					@Override
					public void onFailure(int errorCode, Object errorData) {
						Logger.error(true, TAG, "requestFailed");
						showSecretKeyFailToast();
					}
				});
	}

	/** 密钥请求失败提示 */
	private void showSecretKeyFailToast() {
		Toast.makeText(this, getString(R.string.secret_key_request_fail), Toast.LENGTH_SHORT).show();

	}

	/**
	 * Hides the ad area and posts message 2 after 2000 ms. That message decides between showing
	 * the ad and navigating on.
	 */
	public void startSplashTimer() {
		llAd.setVisibility(View.INVISIBLE);
		handler.sendEmptyMessageDelayed(2, 2000);
	}

	/**
	 * Reads the page type from the second query parameter. For
	 * "...?from=h5&type=nativePage&viewId=101", there is no "url", so the whole query is kept,
	 * urls[1] is "type=nativePage", and the result is "nativePage". When "url" appears, the query
	 * is cut just before it. For "?from=h5&type=webPage&url=X", that gives "from=h5&type=webPage"
	 * and the result "webPage". It returns null when there is no second parameter or its value is
	 * empty.
	 */
	public String parseSchemeType(String dataString) {
		if (!TextUtils.isEmpty(dataString)) {
			String webUrl = "";
			int index = dataString.indexOf("?");
			if (dataString.contains("url")) {
				webUrl = dataString.substring(index + 1, dataString.indexOf("url") - 1); // 去除url
				// 与其他参数的分隔符"&"
			} else {
				webUrl = dataString.substring(index + 1, dataString.length());
			}
			if (!TextUtils.isEmpty(webUrl) && webUrl.indexOf("&") != -1) {
				String[] urls = webUrl.split("&");
				if (urls.length > 1 && urls[1].indexOf("=") != -1) {
					webUrl = urls[1];
					String[] url = webUrl.split("=");
					if (!TextUtils.isEmpty(url[1])) {
						return url[1];
					}
				}
			}
		}
		return null;
	}

	/**
	 * Takes everything after the first "=" that follows the first "url". For "url=X?y=1", the
	 * result is the whole of "X?y=1", including its own query.
	 */
	public String parseWebUrl(String dataString) {
		String webUrl = null;
		if (!TextUtils.isEmpty(dataString)) {
			webUrl = dataString.substring(dataString.indexOf("url"), dataString.length());
			webUrl = webUrl.substring(webUrl.indexOf("=") + 1, webUrl.length());
		}
		return webUrl;
	}

	/**
	 * Uses the same cut as parseWebUrl. "viewId=notice_detail&id=57" yields "notice_detail&id=57",
	 * which navigateToNextPage splits further.
	 */
	public String parseViewId(String dataString) {
		String viewId = null;
		if (!TextUtils.isEmpty(dataString)) {
			viewId = dataString.substring(dataString.indexOf("viewId"), dataString.length());
			viewId = viewId.substring(viewId.indexOf("=") + 1, viewId.length());
		}
		return viewId;
	}

	@Override
	public void onBackPressed() {
		if (handler != null) {
			handler.removeMessages(0);
			finish();
		}
	}

	/**
	 * Message 2 ends the splash. It shows the ad when a response has arrived; otherwise it
	 * navigates, refreshes login info and finishes. Message 1 reveals the ad area and schedules
	 * message 0, which ends the ad the same way.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				if (adReady) { // 广告准备好
					if (loadingAdResult != null) {
						showLoadingAd(loadingAdResult);
					} else {
						navigateToNextPage(mContext);
						UserSessionManager.getInstance().requestLoginInfo(mContext);
						finish();
					}
				} else {
					navigateToNextPage(mContext);
					UserSessionManager.getInstance().requestLoginInfo(mContext);
					finish();
				}
			} else if (msg.what == 1) {
				llAd.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(0, adShowSeconds * 1000);
			} else if (msg.what == 0) {
				navigateToNextPage(mContext);
				UserSessionManager.getInstance().requestLoginInfo(mContext);
				finish();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The difference between these two times is reported as the ad request's latency.
	 */
	long requestStartTime = 0; 	//请求开始时间
	long requestEndTime = 0; 	   //请求结束时间
	/**
	 * The ad chosen by showLoadingAd. onClick and trackAdEvent read it, and it stays null when no
	 * ad qualifies.
	 */
	LoadingAdResult.LoadingAd loadingAd = null; // 开屏广告显示数据

	/**
	 * Builds the splash-ad request from screen size, user, network, device and location data, then
	 * posts it. On success, it prefetches every ad picture and the bottom logo into the disk
	 * cache, because showLoadingAd only displays a picture that is already cached.
	 */
	public void requestLoadingAd(final Context context, int appType, final int is_show_page_type, Object special_ad,
			Object common_ad) {
		DisplayMetrics loadingDisplayMetrics = ScreenUtils.getDisplayMetrics(context);
		// ratio_type is the full width by the height less 75 dp in pixels, while screenSize keeps
		// the full height, for example "1080x1920".
		String ratio_type = loadingDisplayMetrics.widthPixels + "x"
				+ (loadingDisplayMetrics.heightPixels - DensityUtils.dipToPx(context, 75.0F));
		String screenSize = loadingDisplayMetrics.widthPixels + "x" + loadingDisplayMetrics.heightPixels;

		int uid = 0;
		int school_id = 0;
		// The user id and school id are sent only when checkLoginNotify passes; otherwise both
		// stay 0.
		if (UserSessionManager.getInstance().checkLoginNotify(context, false)) {
			uid = App.getUserInfo().user_id;
			school_id = App.getUserInfo().school_id;
		}

		AdSrceenRequest parameter = new AdSrceenRequest();
		parameter.user_id = uid;
		parameter.appType = appType;
		parameter.type = 3;// 家长端开屏广告
		if (App.getUserInfo() != null) {
			// An is_member value of 0 sends "nomal", and any other value sends "vip". The strings
			// are sent exactly as spelled.
			if (App.getUserInfo().is_member == 0) {
				parameter.userType = "nomal";
			} else {
				parameter.userType = "vip";
			}
		} else {
			parameter.userType = "nomal";
		}
		parameter.is_show_page_type = is_show_page_type;
		parameter.ratio_type = ratio_type;
		parameter.special_ad = special_ad;
		parameter.common_ad = common_ad;
		parameter.school_id = school_id;
		parameter.connt = ScreenUtils.getConnType(context);// 网络类型
		parameter.imei = ScreenUtils.getImei(context);// imei
		parameter.andid = ScreenUtils.getAndroidId(context);
		parameter.ip = ScreenUtils.getIpAddress(context);
		parameter.ua = UserAgentUtils.getUserAgent(context);
		parameter.screenSize = screenSize;// 分辨率
		parameter.density = loadingDisplayMetrics.density + "";
		SaveLocationInfo locationInfo = CacheUtils.getObject(context, "location_info", SaveLocationInfo.class);
		// The saved location is sent only if it was saved less than App.oneDayMillis ago; older
		// data leaves these fields unset.
		if (locationInfo != null && (System.currentTimeMillis() - locationInfo.savetime < App.oneDayMillis)) {
			parameter.lng = locationInfo.lng;
			parameter.lat = locationInfo.lat;
			parameter.privince = locationInfo.privince;
			parameter.city = locationInfo.city;
			parameter.area = locationInfo.area;
		}

		requestStartTime = System.currentTimeMillis();

		parameter.targetUrl = ParentApiUrls.adInfoDirectUrl;
		parameter.showFailMsg = false;
		parameter.buseragent = true;
		HttpRequester.getInstance().sendPost(context, parameter, new ResponseCallback<AdSrceenResult>() {
			@Override
			public void onSuccess(AdSrceenResult result) {
				requestEndTime = System.currentTimeMillis();
				StatReporter.getInstance().reportAdExposure(context, "JZ_AD_Open_Req", "click", 1, -1,
						requestEndTime - requestStartTime);
				// Set even when the data list is empty. Message 2 then calls showLoadingAd, which
				// finds no ad and navigates.
				adReady = true;
				loadingAdResult = new LoadingAdResult();
				loadingAdResult.data = result.data;
				loadingAdResult.logo = result.logo;
				File file = null;
				for (int i = 0; i < result.data.size(); i++) {

					String loadingUrl2 = result.data.get(i).pic_domain + result.data.get(i).ad_picture;

					final int id = result.data.get(i).id;

					try {
						file = ImageLoaderHelper.getDiskCacheFile(loadingUrl2);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A picture is loaded only when it is not already on disk. A null ImageView
					// means the image is fetched into the cache without being shown, and each
					// outcome is reported with the ad id.
					if (file == null || !file.exists()) {
						final long startPlayTime = System.currentTimeMillis();
						ImageLoaderHelper.displayImage((ImageView) null, loadingUrl2,
								ImageOptions.getInstance().getDefaultOptions(), new ImageLoaderHelper.ImageLoadListener() {
									long loadTime = 0;

									@Override
									public void onLoadingStarted(final String url, final View view) {
									}

									@Override
									public void onLoadingFailed(final String url, final View view,
											final FailReason failReason) {
										StatReporter.getInstance().reportAdExposure(context, "JZ_AD_Open_Download",
												"click", 0, id, -1);
									}

									@Override
									public void onLoadingComplete(final String url, final View view,
											Bitmap loadedImage) {
										loadTime = System.currentTimeMillis();
										Logger.error("url=ddddd=", url);
										StatReporter.getInstance().reportAdExposure(context, "JZ_AD_Open_Download",
												"click", 1, id, loadTime - startPlayTime);
									}

									@Override
									public void onLoadingProgress(final String url, final View view, final int n1,
											final int n2) {
									}
								});
					}
				}
				// The bottom logo is prefetched the same way, when the response has one.
				String logoBottomUrl = result.logo != null ? result.logo.bottom_pic : null;
				if (!TextUtils.isEmpty(logoBottomUrl)) {
					File logoBottomFile = null;
					try {
						logoBottomFile = ImageLoaderHelper.getDiskCacheFile(logoBottomUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (logoBottomFile == null || !logoBottomFile.exists()) {
						ImageLoaderHelper.displayImage(null, logoBottomUrl);
					}

				}

			}

			@Override
			public void onFailure(int errorCode, Object error) {
				// Reports a failed request. adReady stays false, so the timer goes straight to
				// navigation.
				StatReporter.getInstance().reportAdExposure(context, "JZ_AD_Open_Req", "click", 0, -1, -1);
			}
		});

	}

	/**
	 * Replaces the default logo with the scaled bottom-logo layout, then picks the ad to show. It
	 * displays that ad from the disk cache, or navigates away when there is none, and finally
	 * fills the bottom logo.
	 */
	private void showLoadingAd(LoadingAdResult loadingAdResult) {
		findViewById(R.id.ll_logo_layout).setVisibility(View.GONE);
		ScaleLayout geLogoLayout = (ScaleLayout) findViewById(R.id.ll_ge_logo_layout);
		geLogoLayout.setScale(720, 151);
		geLogoLayout.setVisibility(View.VISIBLE);
		ImageView ivBottomLogo = (ImageView) findViewById(R.id.iv_logo_bottom);
		// Each ad that has started and has not ended overwrites loadingAd, so the last such ad in
		// the list wins. Ads without a start time are skipped, and an empty end time means no end.
		// Times are compared as "yyyy-MM-dd HH:mm:ss" strings.
		for (int i = 0; i < loadingAdResult.data.size(); i++) {
			String startTime = loadingAdResult.data.get(i).ad_start_time;
			String endTime = loadingAdResult.data.get(i).ad_end_time;
			if (TextUtils.isEmpty(startTime)) { // 没有开始时间的不显示
				continue;
			}
			if (DateUtils
					.isBeforeOrEqual(startTime,
							DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"))) {
				if (!TextUtils.isEmpty(endTime)) {
					if (DateUtils.isBeforeOrEqual(
							DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"), endTime)) {
						loadingAd = loadingAdResult.data.get(i);
					}
				} else {
					loadingAd = loadingAdResult.data.get(i);
				}
			}
		}
		if (loadingAd != null) {
			adShowSeconds = loadingAd.ad_show_time;
			CacheUtils.remove(mContext, "show_ad"); // 清除上一次显示图片对象
			CacheUtils.putObject(mContext, "show_ad", loadingAd); // 缓存这一次显示图片对象
			adClickable = loadingAd.is_click;

			String loadingUrl2 = loadingAd.pic_domain + loadingAd.ad_picture;
			CacheUtils.putString(mContext, "is_show", "1");

			// The skip button shows only when is_skip_show is 1. For adType 1, members get the
			// block-ad image and others get the skip-ad image. Other types get the plain skip
			// image.
			if (loadingAd.is_skip_show == 1) {
				jumpText.setVisibility(View.VISIBLE);
				//付费家长显示广告屏蔽，免费家长显示跳过广告
				if (loadingAd.adType == 1) {
					if (App.getUserInfo() != null && App.getUserInfo().is_member == 1) {
						jumpText.setBackgroundResource(R.drawable.icon_shield_ad);
					} else {
						jumpText.setBackgroundResource(R.drawable.btn_tiaoguoad);
					}
				} else {
					jumpText.setBackgroundResource(R.drawable.btn_tiaoguo);
				}
			}

			File file = null;
			try {
				file = ImageLoaderHelper.getDiskCacheFile(loadingUrl2);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The ad shows only if its picture is already in the disk cache. A picture whose
			// prefetch has not finished by the time message 2 fires is skipped on this launch.
			if (file != null && file.exists()) {

				DisplayMetrics loadingDisplayMetrics = ScreenUtils.getDisplayMetrics(mContext);
				Bitmap bitmap = ImageUtils2.decodeSampledFile(file.getAbsolutePath(),
						loadingDisplayMetrics.widthPixels, loadingDisplayMetrics.heightPixels);
				loadingAdsImage.setImageBitmap(bitmap);
				Message message = new Message();
				message.what = 1;
				// Called directly rather than posted, so message 1 runs now: the ad area appears
				// and message 0 is scheduled after adShowSeconds.
				handler.handleMessage(message);
				Logger.debug("开屏广告aaaaaaa", "曝光" + loadingAd.id);
				AdReportManager.getInstance().reportExposure(mContext, loadingAd);
				trackAdEvent("展示");
			} else {
				// Clears any pending messages 1 and 0 before navigating, so the handler cannot
				// navigate a second time.
				handler.removeMessages(1);
				handler.removeMessages(0);
				navigateToNextPage(mContext);
				finish();
			}
		} else {
			handler.removeMessages(1);
			handler.removeMessages(0);
			navigateToNextPage(mContext);
			finish();
		}

		// Runs even after finish() above, because finish() does not stop this method. A cached
		// logo is decoded directly, and one not yet cached is loaded with a placeholder.
		if (loadingAdResult.logo != null) {
			String logoBottomUrl = loadingAdResult.logo.bottom_pic;
			if (!TextUtils.isEmpty(logoBottomUrl)) {
				File logoBottomFile = null;
				try {
					logoBottomFile = ImageLoaderHelper.getDiskCacheFile(logoBottomUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (logoBottomFile != null && logoBottomFile.exists()) {
					Bitmap bitmap = ImageUtils2.decodeSampled(this, logoBottomFile.getAbsolutePath());
					ivBottomLogo.setImageBitmap(bitmap);
				} else {
					ImageLoaderHelper.displayImage(ivBottomLogo, logoBottomUrl,
							ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.logo_loading,
									new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()));
				}

			} else {
				try {
					// An OutOfMemoryError while setting the default bottom image is swallowed, so
					// the splash carries on.
					ivBottomLogo.setImageResource(R.drawable.bg_logo_bottom);
				} catch (OutOfMemoryError e) {
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		String tubiao = "";
		switch (v.getId()) {
		case R.id.tv_jump:
			tubiao = "跳过";
			if (App.getUserInfo() != null && App.getUserInfo().is_member == 1) {
				tubiao = "屏蔽";
				if (loadingAd != null && !TextUtils.isEmpty(loadingAd.closeCallBack)) {
					RequestCfgBean beanUrl = new RequestCfgBean();
					beanUrl.showFailMsg = false;
					beanUrl.targetUrl = loadingAd.closeCallBack;
					beanUrl.buseragent = true;
					beanUrl.needAES = false;
					HttpRequester.getInstance().sendGet(mContext, beanUrl, null);
				}
			}
			trackAdEvent(tubiao);

			handler.removeMessages(1);
			handler.removeMessages(0);
			
				navigateToNextPage(mContext);
				finish();
			break;
		case R.id.loading_ads:
			// The local copy keeps the ad fixed for the rest of this branch and is the one passed
			// to the activities started below.
			final LoadingAdResult.LoadingAd loadingAd = this.loadingAd;
			if (loadingAd != null && !TextUtils.isEmpty(loadingAd.click_link_domain) && loadingAd.is_click == 1) {
				StatReporter.getInstance().reportAdExposure(GeLoadingAct.this, "JZ_AD_Open_Click", "click", 1,
						loadingAd.id, -1);

				handler.removeMessages(1);
				handler.removeMessages(0);
				
					// The next screen starts before the ad target, so the ad page or deep link
					// opens on top of it.
					navigateToNextPage(mContext);
					finish();
				// A countType of 2 also reports the click to AdReportManager.
				if (this.loadingAd.countType == 2) {
					AdReportManager.getInstance().reportClick(mContext, this.loadingAd);
				}

				if (!TextUtils.isEmpty(loadingAd.deepLink)) {
					Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(loadingAd.deepLink));
					// The deep link opens only if some activity can resolve it; otherwise the ad
					// opens in the in-app web view.
					if (IntentSupportChecker.canResolveIntent(this.getApplicationContext(), deepLinkIntent)) {
						this.startActivity(deepLinkIntent);
					} else {
						BundleParamsBean paramsBean = new BundleParamsBean();
						paramsBean.addParam("loadingAd", loadingAd);
						ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
						Logger.error("AdLog", "家长端：" + loadingAd.toString());
					}
				} else {
					BundleParamsBean paramsBean = new BundleParamsBean();
					paramsBean.addParam("loadingAd", loadingAd);
					ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
					Logger.error("AdLog", "家长端：" + loadingAd.toString());
				}
			}
			// Runs for every tap on the ad image, including taps that did not meet the conditions
			// above.
			trackAdEvent("点击");

			break;
		default:
			break;
		}
	}

	/**
	 * Expects loadingAd to be set. An adType of 1 is tracked as "广告" and any other as "活动". An ad
	 * id of 0 is sent as an empty string.
	 */
	public void trackAdEvent(String action){
    	String adType = loadingAd.adType == 1 ? "广告" : "活动";
    	boolean isVip = App.getUserInfo() != null && App.getUserInfo().is_member == 1;
		SCHelperUtil.getInstance().track_advert(mContext, loadingAd.id == 0 ? "" : loadingAd.id + "",
				"", "开屏", adType,"图文", action, isVip, "开屏");
	}
}
