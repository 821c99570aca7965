/*
 * Publishes locally composed posts one at a time from a background queue, and persists them per
 * user. enqueue records a bean in allPublishes and appends its localId to pendingIds. When nothing
 * is in flight, it sends the head of the queue through an upload stage: files via requestOssToken,
 * video and thumbnail via requestQiniuToken, or none. It then calls submitPublish, which picks the
 * timeline, cookbook or circle endpoint by publishFrom. The submit callbacks end in
 * onPublishSuccess or onPublishFail, which run on the main thread, update the queue, failed set,
 * listeners and notifications, and call enqueue(null) to start the next item.
 */
package net.torritra.wisdomtree.core.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import okhttp3.Request;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import net.torritra.utils.AppForegroundUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.StringUtils;
import net.torritra.utils.media.album.AlbumPhotoInfo;
import net.torritra.utils.media.album.AlbumPhotoInfoReader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.PublishFailAct;
import net.torritra.wisdomtree.core.bean.CirclePublishRequest;
import net.torritra.wisdomtree.core.bean.CirclePublishRequest.PicInfo;
import net.torritra.wisdomtree.core.bean.CircleV7ArticleResult;
import net.torritra.wisdomtree.core.bean.CookLineResult;
import net.torritra.wisdomtree.core.bean.CreateCookbookRequest;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean.PublishFrom;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean.PushlishState;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.upload.QiniuToken;
import net.torritra.wisdomtree.core.utils.PublishUtils.PublishListener.PublishAction;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AliossResult;
import net.torritra.wisdomtree.net.bean.QiNiuTokenRequest;
import net.torritra.wisdomtree.net.bean.QiNiuTokenResult;
import net.torritra.wisdomtree.net.bean.VideoDraftInfo;
import net.torritra.wisdomtree.net.bean.WeiboPublishRequest;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博发布后台管理工具类
* 
* 使用方法：
* 	发布入口：
* 		（1）实现PublishListener接口，
* 		（2）PublishUtils.getInstance().enqueue(bean);
* 		（3）PublishUtils.getInstance().addListener(tag,listener)
* 	删除/重发入口
* 		PublishUtils.getInstance().deletePublish(bean);
* 		PublishUtils.getInstance().retryPublish(bean);
 */
public class PublishUtils {
	
	/**
	 * Shared by every failure notification; showFailNotification overwrites its content text and
	 * intent before each notify, so it holds only the last values set.
	 */
	private NotificationCompat.Builder notificationBuilder;
	private NotificationManager notificationManager;

	/**
	 * Opens PublishFailAct when a failure notification is tapped, copying the integer "from" extra
	 * (0 when absent) onto the activity intent. FLAG_ACTIVITY_NEW_TASK is required because a
	 * receiver's context is not an activity.
	 */
	public static class NotificationClickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent openPublish = new Intent(context, PublishFailAct.class);
			int from = intent.getIntExtra("from", 0);
			openPublish.putExtra("from", from);
			openPublish.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(openPublish);
		}
	}

	/**
	 * Callbacks a screen registers under a tag. Per-bean events look a listener up by the bean's
	 * publishFrom name, so only the listener stored under that exact name receives them.
	 */
	public interface PublishListener {
		public enum PublishAction {
			Add, DELETE, RETRY, REFRESH;
		}

		public void onAction(PublishAction action,
				WeiboPublishLocalBean publishBean);

		public void onSuccess(WeiboPublishLocalBean publishBean);

		public void onProgress(WeiboPublishLocalBean publishBean,
				int progressPercent);

		public void onFail(WeiboPublishLocalBean publishBean);
	}

	private static PublishUtils instance = null;

	/**
	 * Created on the first call; the constructor reads App.getInstance(), so the application
	 * object must exist by then.
	 */
	public static PublishUtils getInstance() {
		if (instance == null) {
			instance = new PublishUtils();
		}

		return instance;
	}

	/**
	 * True while the head of pendingIds is being uploaded or submitted. enqueue starts nothing
	 * while it is set; it is reset by the success and fail handlers, by clearAll and by enqueue's
	 * own missing-bean exit.
	 */
	private boolean publishing;
	private String cacheSuffix = "pl_content";
	/**
	 * Set from the logged-in user in loadFromCache and used to name the circle cache; -1 until
	 * then.
	 */
	private int userId;
	/**
	 * Concatenation of user_id, class_id and child_id, e.g. 12, 3 and 7 give "1237". Beans are
	 * stamped with it at enqueue, and it names the non-circle cache.
	 */
	private String userKey = "0";
	/**
	 * Every known bean by localId, including failed ones and drafts; the TreeMap keeps keys
	 * ascending, which the getters reverse.
	 */
	private TreeMap<String, WeiboPublishLocalBean> allPublishes;
	/**
	 * Beans in FAIL state, all also present in allPublishes.
	 */
	private TreeMap<String, WeiboPublishLocalBean> failedPublishes;
	/**
	 * FIFO of localIds waiting to publish; index 0 is the one in flight while publishing is true.
	 */
	private ArrayList<String> pendingIds;
	private HashMap<String, PublishListener> listeners;
	/**
	 * Posts listener callbacks and the success and fail handlers to the main thread, so queue
	 * state changed by network callbacks is updated there.
	 */
	private Handler mainHandler;
	/**
	 * Built in requestQiniuToken and reused by uploadVideo and uploadThumb for the same bean.
	 */
	private String uploadToken;

	public PublishUtils() {
		this.publishing = false;
		this.allPublishes = new TreeMap<String, WeiboPublishLocalBean>();
		this.failedPublishes = new TreeMap<String, WeiboPublishLocalBean>();
		this.listeners = new HashMap<String, PublishListener>();
		this.pendingIds = new ArrayList<String>();
		this.userKey = "0";
		this.userId = -1;
		this.mainHandler = new Handler(Looper.getMainLooper());
		initNotification();
	}

	/**
	 * Creates the manager and a builder showing the app icon and name. Auto-cancel removes a
	 * notification when it is tapped, and DEFAULT_ALL uses the default sound, vibration and
	 * lights.
	 */
	public void initNotification() {
		notificationManager = (NotificationManager) App.getInstance()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(App.getInstance());
		notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
		notificationBuilder
				.setContentTitle(App.getInstance().getString(R.string.app_name));
		notificationBuilder.setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL);
	}

	/**
	 * Adds a bean and, when idle, starts publishing the head of the queue. Calling with null does
	 * only the second part, which is how the handlers and resumePublish advance the queue. A
	 * localId already in pendingIds is ignored. Add is sent only for a bean not yet in
	 * allPublishes, so re-enqueuing a failed bean queues it without that event.
	 */
	public synchronized void enqueue(WeiboPublishLocalBean saveBean) {

		if (saveBean != null) {
			if (pendingIds.indexOf(saveBean.localId) < 0) {
				// Stamps the current user so that submitPublish can reject a bean queued under
				// another account; circle beans are excepted.
				saveBean.userKey = userKey;
				pendingIds.add(saveBean.localId);
				if (!allPublishes.containsKey(saveBean.localId)
						&& listeners.containsKey(saveBean.publishFrom.name())) {
					PublishListener listener = listeners.get(saveBean.publishFrom.name());
					listener.onAction(PublishAction.Add, saveBean);
				}
				allPublishes.put(saveBean.localId, saveBean);
			}
		}

		if (!publishing && ListUtils.size(pendingIds) > 0) {
			publishing = true;
			// The head of pendingIds is always the item being published; the success and fail
			// handlers remove the bean's own id.
			final WeiboPublishLocalBean bean = allPublishes.get(pendingIds
					.get(0));
			// An id with no bean in allPublishes stops the start and stays at the head of
			// pendingIds.
			if (bean == null) {
				publishing = false;
				return;
			}
			// Clears any earlier failure notification for this bean before trying it again.
			cancelNotification(bean.localId);
			// Route choice: pictures or audio need the OSS token and uploadFiles, a video draft
			// needs requestQiniuToken and uploadVideo, and anything else is submitted directly.
			if (ListUtils.size(bean.localPicPaths) > 0 || !TextUtils.isEmpty(bean.audio_url)) {
				requestOssToken(App.getInstance(), bean);
			} else if (bean.draftInfo != null) {
				requestQiniuToken(bean);
			} else {
				// No upload happens on this path, so a random value from 0 to 99 is shown as
				// progress before submitting.
				int progress = (int)(100 * Math.random());
				notifyProgress(bean, progress);
				submitPublish(bean);
			}
		}
	}

	/**
	 * 发起一个微博OSS申请
	 */
	protected void requestOssToken(final Context context,
			final WeiboPublishLocalBean bean) {
		QiNiuTokenRequest qiNiuTokenRequest = new QiNiuTokenRequest();
		HttpRequester.getInstance().sendJsonWithAes(context, ApiUrls.OSS_TOKEN,
				qiNiuTokenRequest, AliossResult.class,
				new ResponseCallback<AliossResult>() {
					@Override
					public void onSuccess(AliossResult result) {
						// Only a result whose oss_upload_host is 2 is acted on; with any other
						// value this callback goes no further.
						if (result.oss_upload_host == 2) {
							OssConfig.accessId = result.oss_access_id;
							OssConfig.accessKey = result.oss_access_key;
							OssConfig.bucket = result.oss_test_bucket;
							OssConfig.endpoint = result.oss_endpoint;
							OssConfig.serviceTime = result.service_time;
							if (!TextUtils.isEmpty(result.upload_format)) {
								OssConfig.uploadFormat = result.upload_format;
							}
							// Applied before uploadFiles so the new configuration is in place when
							// uploading starts; upload_format is replaced only when the server
							// sent a non-empty one.
							OssConfig.apply(context);
							uploadFiles(bean);
						}
					}
					
					@Override
					public void onFailure(int errorType, Object error) {
						onPublishFail(bean, error);
					}
				}, false);
	}

	/**
	 * 上传图片或音频
	 */
	public void uploadFiles(final WeiboPublishLocalBean bean) {
		
		// Audio takes precedence: a bean with audio_url uploads only that file, paired with
		// remoteAudioUrl. Otherwise the bean's own picture lists are passed, not copies.
		ArrayList<String> localPics = new ArrayList<String>();
		ArrayList<String> remotePics = new ArrayList<String>();
		if (!TextUtils.isEmpty(bean.audio_url)) {
			localPics.add(bean.audio_url);
			remotePics.add(bean.remoteAudioUrl);
		} else if (ListUtils.size(bean.localPicPaths) > 0) {
			localPics = bean.localPicPaths;
			remotePics = bean.remotePicUrls;
		} 
		FileUploader.uploadFiles(App.getInstance(), localPics, remotePics, ApiUrls.UPLOAD_FILES, new FileUploader.UploadCallback() {
			@Override
			public void onProgress(float progress) {
				// The upload fills the first 90 percent of the bar, e.g. progress 0.5 shows 45;
				// onPublishSuccess later reports 100.
				int showProgress = (int)(0.9f * progress * 100);
				notifyProgress(bean, showProgress);
			}

			@Override
			public void onComplete(int result, ArrayList<String> remotePaths) {
				// The returned list replaces remotePicUrls even when the upload did not succeed.
				bean.remotePicUrls = null;
				bean.remotePicUrls = remotePaths;
				// Only result 1 continues to submitting; any other value fails the publish.
				if (result == 1) {
					int remoteSize = ListUtils.size(remotePaths);
					if (!TextUtils.isEmpty(bean.audio_url)) {
						// For audio, the single returned path becomes remoteAudioUrl.
						bean.remoteAudioUrl = remotePaths.get(0);
						submitPublish(bean);
					} else {
						// Joins the non-empty paths with commas, e.g. ["a", "", "c"] gives "a,c".
						// If every path is empty, the publish fails.
						String remotePicStr = "";
						int n = 0;
						for (n = 0; n < remoteSize; n++) {
							String picU = remotePaths.get(n);
							if (!TextUtils.isEmpty(picU)) {
								remotePicStr += picU;
								if (n != remoteSize - 1) {
									remotePicStr += ",";
								}
							}
						}
						if (!TextUtils.isEmpty(remotePicStr)) {
							bean.pics = remotePicStr;
							submitPublish(bean);
						} else {
							onPublishFail(bean, null);
						}
					}
				} else {
					onPublishFail(bean, null);
				}
			}
		});
	}

	/**
	 * Fetches a token for the logged-in user, stores it through QiniuToken and builds uploadToken
	 * before calling uploadVideo. The request is sent only when checkLoginNotify returns true.
	 */
	protected void requestQiniuToken(final WeiboPublishLocalBean bean) {
		if (UserSessionManager.getInstance().checkLoginNotify(
				App.getInstance(), false)) {
			QiNiuTokenRequest qiNiuTokenRequest = new QiNiuTokenRequest();
			qiNiuTokenRequest.user_id = App.getUserInfo().user_id;
			HttpRequester.getInstance().sendJsonWithAes(App.getInstance(), ApiUrls.QINIU_TOKEN,
					qiNiuTokenRequest, QiNiuTokenResult.class,
					new ResponseCallback<QiNiuTokenResult>() {
						@Override
						public void onSuccess(QiNiuTokenResult result) {
							QiniuToken.setToken(result);
							uploadToken = QiniuToken.buildUploadToken();
							uploadVideo(bean);
						}

						@Override
						public void onFailure(int errorType, Object error) {
							onPublishFail(bean, error);
						}
					}, false);
		}
	}

	/**
	 * 上传视频
	 */
	public void uploadVideo(final WeiboPublishLocalBean bean) {
		// A bean without a draft or videoPath returns here without calling either handler.
		VideoDraftInfo draftInfo = bean.draftInfo;
		if (draftInfo == null || TextUtils.isEmpty(draftInfo.videoPath))
			return;

		// A video_name left from an earlier attempt means the video was already uploaded, so
		// progress jumps to 80 and only the thumbnail step runs.
		if (!TextUtils.isEmpty(bean.video_name)) {
			notifyProgress(bean, 80);
			uploadThumb(bean);
			return;
		}
		Uri tempUri = null;
		String tempFile = draftInfo.videoPath;
		if (tempFile.startsWith("file://")) {
			tempUri = Uri.parse(tempFile);
		} else {
			tempUri = Uri.parse("file://" + tempFile);
		}

		// The upload key is the file name after the last slash, e.g. "abc.mp4" from
		// "/sdcard/abc.mp4"; with no slash, the whole path is used.
		String key = draftInfo.videoPath.substring(
				draftInfo.videoPath.lastIndexOf("/") + 1,
				draftInfo.videoPath.length());
		String upHostName = QiniuToken.host;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", uploadToken);
		params.put("x:a", "视频");
		params.put("key", key);
		HashMap<String, File> files = new HashMap<String, File>();
		try {
			files.put("file",
					new File(new URI(tempUri.toString())));
		} catch (URISyntaxException e1) {
			onPublishFail(bean, e1);
			e1.printStackTrace();
			return;
		}
		HttpRequester.getInstance().uploadFile(upHostName, files, params,
				new ResultCallback<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							// The response's "key" field is kept as video_name. It is what the
							// submit sends, and a later attempt uses it to skip this upload.
							JSONObject json = new JSONObject(result);
							String _key = json.optString("key");
							bean.video_name = _key;
							uploadThumb(bean);
						} catch (JSONException e) {
							onPublishFail(bean, e);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Request requestCode,
							Exception exception) {
						CrashReport.postCatchedException(exception);
						onPublishFail(bean, exception);
					}

					@Override
					public void onProgress(float progress) {
						// The video fills 0 to 80 percent, e.g. 0.5 shows 40; the scaled value is
						// also what super.onProgress receives.
						progress *= 0.8f;
						notifyProgress(bean, (int) (progress * 100));
						super.onProgress(progress);
					}
				});
	}

	/**
	 * 上传视频缩略图
	 */
	private void uploadThumb(final WeiboPublishLocalBean bean) {
		// A thumbnail key from an earlier attempt skips the upload and goes straight to submitting
		// at 90 percent.
		if (!TextUtils.isEmpty(bean.video__thumb_pic)) {
			notifyProgress(bean, 90);
			submitPublish(bean);
			return;
		}
		String thumbFile = bean.draftInfo.videoThumbnailPath;
		String key = thumbFile.substring(thumbFile.lastIndexOf("/") + 1,
				thumbFile.length());
		String upHostName = QiniuToken.host;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", uploadToken);
		params.put("x:a", "缩略图");
		params.put("key", key);
		HashMap<String, File> files = new HashMap<String, File>();
		try {
			files.put("file", new File(new URI(Uri.parse(thumbFile).toString())));
		} catch (URISyntaxException e) {
			onPublishFail(bean, e);
			e.printStackTrace();
			return;
		}

		HttpRequester.getInstance().uploadFile(upHostName, files, params,
				new ResultCallback<String>() {
					@Override
					public void onSuccess(String result) {
						JSONObject json;
						try {
							json = new JSONObject(result);
							String _key = json.optString("key");
							// Stored so that a later attempt skips this upload.
							bean.video__thumb_pic = _key;
							submitPublish(bean);
						} catch (JSONException e) {
							onPublishFail(bean, e);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Request requestCode,
							Exception exception) {
						CrashReport.postCatchedException(exception);
						onPublishFail(bean, exception);
					}

					@Override
					public void onProgress(float progress) {
						// The thumbnail fills 80 to 90 percent, e.g. 0.5 gives 0.85 and shows 85.
						progress = 0.8f + progress * 0.1f;
						notifyProgress(bean, (int) (progress * 100));
						super.onProgress(progress);
					}
				});
	}

	/**
	 * Final check before the network. The user must still be logged in and, except for circle
	 * posts, the bean's userKey must match the current one, so a bean queued under another account
	 * fails instead of being posted. COOK goes to submitCookbook, CIRCLE to submitCircle and every
	 * other source to submitTimeline.
	 */
	private void submitPublish(final WeiboPublishLocalBean bean) {
		if (!UserSessionManager.getInstance().checkLoginNotify(
				App.getInstance(), false)) {
			onPublishFail(bean, null);
			return;
		}
		if (!TextUtils.equals(bean.userKey, userKey) && bean.publishFrom != PublishFrom.CIRCLE) {
			onPublishFail(bean, null);
			return;
		}
		if (bean.publishFrom == PublishFrom.COOK) {
			submitCookbook(bean);
		} else if (bean.publishFrom == PublishFrom.CIRCLE) {
			submitCircle(bean);
		} else {
			submitTimeline(bean);
		}
	}

	/**
	 * Copies the bean into a timeline request; maintype is sent only when App.getCacheSize() is 3,
	 * and link_info only when it is non-empty.
	 */
	protected void submitTimeline(final WeiboPublishLocalBean bean) {
		WeiboPublishRequest weiboPublishRequest = new WeiboPublishRequest();
		weiboPublishRequest.status = bean.status;
		weiboPublishRequest.isSecret = bean.isSecret;
		weiboPublishRequest.user_id = bean.user_id;
		weiboPublishRequest.type = bean.type;
		weiboPublishRequest.client_type = bean.client_type;
		weiboPublishRequest.class_id = bean.class_id;
		weiboPublishRequest.keyword = bean.keyword;
		weiboPublishRequest.sync = bean.sync;
		weiboPublishRequest.source = bean.source;
		weiboPublishRequest.video_name = bean.video_name;
		weiboPublishRequest.pics = bean.pics;
		if (App.getCacheSize() == 3) {
			weiboPublishRequest.maintype = bean.maintype;
		}
		if (!TextUtils.isEmpty(bean.link_info)) {
			weiboPublishRequest.link_info = bean.link_info;
		}
		HttpRequester.getInstance().sendJsonWithAes(App.getInstance(), ApiUrls.PUBLISH_TIMELINE,
				weiboPublishRequest, TimeLineResult.class,
				new ResponseCallback<TimeLineResult>() {
					@Override
					public void onSuccess(TimeLineResult result) {
						onPublishSuccess(bean);

						// After the queue handler is posted, the "choose_list" cache is cleared.
						// The MessageManager listener for the source then gets the result:
						// "dynamic" with type 2, or "growth_view" with type 3.
						CacheUtils.clear(App.getInstance(), "choose_list");
						if (bean.publishFrom == PublishFrom.DYNAMIC) {
							if (MessageManager.getInstance()
									.getListener("dynamic") != null) {
								MessageManager.getInstance()
										.getListener("dynamic")
										.refershNewMsg(2, result);
							}
						} else if (bean.publishFrom == PublishFrom.GROWTH) {
							if (MessageManager.getInstance().getListener("growth_view") != null) {
								MessageManager.getInstance().getListener("growth_view").refershNewMsg(3, result);
							}
						}
					}

					@Override
					public void onFailure(int errorType, Object error) {
						onPublishFail(bean, error);
					}
				}, false);
	}

	/**
	 * Same fields as the timeline request plus recipe data. A bean carrying mongo_timeline_id
	 * edits an existing cookbook through UPDATE_COOKBOOK, together with its school id, instead of
	 * creating one.
	 */
	protected void submitCookbook(final WeiboPublishLocalBean bean) {
		CreateCookbookRequest cookbookRequest = new CreateCookbookRequest();
		cookbookRequest.status = bean.status;
		cookbookRequest.isSecret = bean.isSecret;
		cookbookRequest.user_id = bean.user_id;
		cookbookRequest.type = bean.type;
		cookbookRequest.client_type = bean.client_type;
		cookbookRequest.class_id = bean.class_id;
		cookbookRequest.keyword = bean.keyword;
		cookbookRequest.sync = bean.sync;
		cookbookRequest.source = bean.source;
		cookbookRequest.video_name = bean.video_name;
		cookbookRequest.pics = bean.pics;

		if (App.getCacheSize() == 3) {
			cookbookRequest.maintype = bean.maintype;
		}
		cookbookRequest.recipe_time = bean.recipe_time;
		cookbookRequest.recipe = bean.recipe;

		String url = ApiUrls.CREATE_COOKBOOK;
		if (!TextUtils.isEmpty(bean.mongo_timeline_id)) {
			url = ApiUrls.UPDATE_COOKBOOK;
			cookbookRequest.mongo_timeline_id = bean.mongo_timeline_id;
			cookbookRequest.timeline_school_id = bean.timeline_school_id;
		}

		HttpRequester.getInstance().sendJsonWithAes(App.getInstance(), url,
				cookbookRequest, CookLineResult.class,
				new ResponseCallback<CookLineResult>() {
					@Override
					public void onSuccess(CookLineResult result) throws Exception {
						onPublishSuccess(bean);
						if (bean.publishFrom == PublishFrom.COOK) {
							// The message type tells "sm_cook_view" whether this was a create, 8,
							// or an update, 12.
							int refreshType = 8;
							if (!TextUtils.isEmpty(bean.mongo_timeline_id)) {
								refreshType = 12;
							}
							if (MessageManager.getInstance().getListener(
									"sm_cook_view") != null) {
								MessageManager.getInstance().getListener(
										"sm_cook_view")
										.refershNewMsg(refreshType, result);
							}
						}
					}

					@Override
					public void onFailure(int errorType, Object error) {
						onPublishFail(bean, error);
					}
				}, false);
	}

	/**
	 * Builds a circle request. Audio takes precedence over pictures, and pictures over video, the
	 * same order enqueue and uploadFiles use.
	 */
	protected void submitCircle(final WeiboPublishLocalBean bean) {
		CirclePublishRequest request = new CirclePublishRequest();
		request.content = bean.status;
		if (!TextUtils.isEmpty(bean.circle_id)) {
			request.circle_id = bean.circle_id;
		}
		request.circle_ids = bean.circle_ids;
		request.share_link = bean.link_info;
		request.link_title = bean.link_title;
		request.link_sub_title = bean.link_sub_title;
		request.link_url = bean.link_url;
		request.link_pic = bean.link_pic;
		request.sync_to_child_circle = bean.sync;
		request.content_type = bean.content_type;
		if (!TextUtils.isEmpty(bean.topic_id)) {
			request.topic_id = bean.topic_id;
		}

		// Pictures are counted from localPicPaths, and remotePicUrls is read at the same index, so
		// the two lists must line up.
		int picCount = ListUtils.size(bean.localPicPaths);
		if (!TextUtils.isEmpty(bean.audio_url)) {
			request.audio_time = bean.audio_time;
			request.audio_url = bean.remoteAudioUrl;
		} else if (picCount > 0) {
			request.pics = new ArrayList<PicInfo>();
			for (int i = 0; i < picCount; i++) {
				try {
					PicInfo picInfo = new PicInfo();
					// Each remote entry is "url|thumb" or "url|thumb|url_with_px". An entry with
					// fewer than two parts, or a missing index, throws; the exception is caught
					// below and that picture is left out.
					String[] stringSplit = bean.remotePicUrls.get(i).split("\\|");
					picInfo.url = stringSplit[0];
					picInfo.thumb = stringSplit[1];
					if (stringSplit.length > 2) {
						picInfo.url_with_px = stringSplit[2];
					}

					// Location, camera make and model, and time come from the local file's
					// metadata when the reader returns it; addr is "longitude,latitude".
					AlbumPhotoInfo photoInfo = AlbumPhotoInfoReader.read(bean.localPicPaths.get(i));
					if (photoInfo != null) {
						picInfo.addr = photoInfo.longitude + "," + photoInfo.latitude;

						if (!TextUtils.isEmpty(photoInfo.make)) {
							picInfo.device_model = photoInfo.make + photoInfo.model;
						}
						picInfo.time = photoInfo.time;
					}
					request.pics.add(picInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (!TextUtils.isEmpty(bean.video_name)) {
			request.video_url = bean.video_name;
		}

		HttpRequester.getInstance().sendJsonWithAes(App.getInstance(),
				ApiUrls.PUBLISH_CIRCLE_ARTICLE, request, CircleV7ArticleResult.class,
				new ResponseCallback<CircleV7ArticleResult>() {

					@Override
					public void onSuccess(CircleV7ArticleResult result) throws Exception {
						onPublishSuccess(bean);
						// 删除此动态发布的文件
						if (bean.draftInfo != null) {
							FileUtils2
									.deleteFile(bean.draftInfo.videoThumbnailPath
											.replace("file://", ""));
							FileUtils2.deleteFile(bean.draftInfo.videoPath.replace("file://", ""));
						}
						// Both "circle_v7" and "class_star" receive result.data with type 0.
						if (bean.publishFrom == PublishFrom.CIRCLE) {
							if (MessageManager.getInstance().getListener("circle_v7") != null) {
								MessageManager.getInstance().getListener("circle_v7").refershNewMsg(0, result.data);
							}
							if (MessageManager.getInstance().getListener("class_star") != null) {
								MessageManager.getInstance().getListener("class_star").refershNewMsg(0, result.data);
							}
						}
					}

					@Override
					public void onFailure(int errorType, Object error) {
						onPublishFail(bean, error);
					}
				}, false);
	}

	/**
	 * Posted to the main thread, so a listener removed before the post runs receives nothing.
	 */
	public void notifyProgress(final WeiboPublishLocalBean bean,
			final int progressPercent) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listeners != null && listeners.containsKey(bean.publishFrom.name())) {
					PublishListener listener = listeners.get(bean.publishFrom.name());
					listener.onProgress(bean, progressPercent);
				}
			}
		});
	}

	/**
	 * Runs on the main thread. When the queue is already empty or the bean belongs to another
	 * account, only the bean's disk cache entry is removed. Otherwise the bean leaves pendingIds,
	 * allPublishes and failedPublishes, and its listener gets 100 and onSuccess. Either way, a
	 * non-empty queue is restarted.
	 */
	public void onPublishSuccess(final WeiboPublishLocalBean bean) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {				
				publishing = false;
				if (ListUtils.size(pendingIds) == 0 
						|| !(TextUtils.equals(bean.userKey, userKey) || bean.publishFrom == PublishFrom.CIRCLE)) {
					updateCache(App.getInstance(), bean, PublishAction.DELETE);
				} else {
					PublishListener listener = null;
					if (listeners != null && listeners.containsKey(bean.publishFrom.name())) {
						listener = listeners.get(bean.publishFrom.name());
						listener.onProgress(bean, 100);
					}
					// Removes this bean's own id from the queue, wherever it sits.
					pendingIds.remove(bean.localId);
					allPublishes.remove(bean.localId);
					failedPublishes.remove(bean.localId);
					if (listeners != null && listeners.containsKey(bean.publishFrom.name())) {
						listener = listeners.get(bean.publishFrom.name());
						listener.onSuccess(bean);
						
						// With getCacheSize() equal to 1, the DYNAMIC and GROWTH listeners mirror
						// each other, so the other one also hears about this bean.
						if (App.getCacheSize() == 1) {
							PublishFrom triggerNext = null;
							if (bean.publishFrom == PublishFrom.DYNAMIC) {
								triggerNext = PublishFrom.GROWTH;
							} else if (bean.publishFrom == PublishFrom.GROWTH) {
								triggerNext = PublishFrom.DYNAMIC;
							} 
							
							if (null != triggerNext) {
								PublishListener triggerListnere = getListener(triggerNext.name());
								if (triggerListnere != null) {
									triggerListnere.onSuccess(bean);
								}
							}
							
						}
					}
					// The in-memory set is written to disk here only while the app is in the
					// background.
					if (!AppForegroundUtils.getInstance().isForeground(App.getInstance())) {
						saveToCache(App.getInstance());
					}
					MessageManager.Listener failListener = MessageManager.getInstance().getListener("publish_fail_view");
					if (failListener != null) {
						failListener.refershNewMsg(0, null);
					}
				}
				// Runs after publishing has been reset, so enqueue(null) can start the next head.
				if (ListUtils.size(pendingIds) > 0) {
					enqueue(null);
				}
			}
		});
	}

	/**
	 * Failure counterpart of onPublishSuccess. A String error becomes failReason, a
	 * SocketTimeoutException gives the timeout message, and any other object leaves failReason as
	 * it was. The bean stays in allPublishes so it can be retried or deleted later.
	 */
	public void onPublishFail(final WeiboPublishLocalBean bean, final Object obj) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {				
				publishing = false;
				if (obj != null) {
					if (obj instanceof String) {
						bean.failReason = (String)obj;
					} else if (obj instanceof Exception){
						if (obj instanceof SocketTimeoutException) {
							bean.failReason = App.getInstance().getString(R.string.timeout_error);
						}
					}
				}
				
				// With an empty queue or a foreign account, the bean is only marked FAIL in its
				// existing disk cache, with no listener call or notification.
				if (ListUtils.size(pendingIds) == 0 
						|| !(TextUtils.equals(bean.userKey, userKey) || bean.publishFrom == PublishFrom.CIRCLE)){
					bean.state = PushlishState.FAIL;
					updateCache(App.getInstance(), bean, PublishAction.REFRESH);
				} else {
					pendingIds.remove(bean.localId);
					bean.failDate = DateUtils2.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
					bean.state = PushlishState.FAIL;
					failedPublishes.put(bean.localId, bean);
					if (listeners != null && listeners.containsKey(bean.publishFrom.name())) {
						PublishListener listener = listeners.get(bean.publishFrom.name());
						listener.onFail(bean);
						
						if (App.getCacheSize() == 1) {
							PublishFrom triggerNext = null;
							if (bean.publishFrom == PublishFrom.DYNAMIC) {
								triggerNext = PublishFrom.GROWTH;
							} else if (bean.publishFrom == PublishFrom.GROWTH) {
								triggerNext = PublishFrom.DYNAMIC;
							} 
							
							if (null != triggerNext) {
								PublishListener triggerListnere = getListener(triggerNext.name());
								if (triggerListnere != null) {
									triggerListnere.onFail(bean);
								}
							}
							
						}
					}
					// The notification is shown whether or not a listener was registered for this
					// source.
					showFailNotification(bean);
					if (!AppForegroundUtils.getInstance().isForeground(App.getInstance())) {
						saveToCache(App.getInstance());
					}
					MessageManager.Listener failListener = MessageManager.getInstance().getListener("publish_fail_view");
					if (failListener != null) {
						failListener.refershNewMsg(0, null);
					}
				}
				if (ListUtils.size(pendingIds) > 0) {
					enqueue(null);
				}
			}
		});
	}

	/**
	 * Tapping the notification broadcasts an intent with action "<package>.publish.fail.action".
	 * The "from" extra is 1 for COOK, 2 for CIRCLE and 0 otherwise; the content text differs only
	 * for COOK.
	 */
	private void showFailNotification(WeiboPublishLocalBean bean) {
		Intent intent = new Intent();
		intent.setAction(App.getInstance().getPackageName() + ".publish.fail.action");
		if (bean.publishFrom == PublishFrom.COOK) {
			notificationBuilder.setContentText(App.getInstance().getString(R.string.publish_cook_notifier_content));
			intent.putExtra("from", 1);
		} else if (bean.publishFrom == PublishFrom.CIRCLE) {
			notificationBuilder.setContentText(App.getInstance().getString(R.string.publish_notifier_content));
			intent.putExtra("from", 2);
		} else {
			notificationBuilder.setContentText(App.getInstance().getString(R.string.publish_notifier_content));
			intent.putExtra("from", 0);
		}
		
		// One id per localId serves as both the PendingIntent request code and the notification
		// id. That way cancelNotification(localId) clears it, and FLAG_CANCEL_CURRENT replaces the
		// intent left by an earlier failure of the same bean.
		int nid = (int) StringUtils.toNotificationId(bean.localId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(App.getInstance(), nid, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notificationBuilder.setContentIntent(pendingIntent);
		notificationManager.notify(nid, notificationBuilder.build());
	}

	public void cancelNotification(String localId) {
		notificationManager.cancel((int) StringUtils.toNotificationId(localId));
	}

	/**
	 * Cancels only the notifications of beans currently in failedPublishes.
	 */
	public void cancelAllNotifications() {
		for (String localId : failedPublishes.keySet()) {
			notificationManager.cancel((int) StringUtils.toNotificationId(localId));
		}
	}

	/**
	 * Drops the bean from memory and from the queue and sends DELETE, mirrored between DYNAMIC and
	 * GROWTH when getCacheSize() is 1; the disk cache and any notification are left untouched.
	 */
	public void deletePublish(WeiboPublishLocalBean bean) {
		String id = bean.localId;
		allPublishes.remove(id);
		failedPublishes.remove(id);
		int index = pendingIds.indexOf(id);
		if (index >= 0) {
			pendingIds.remove(index);
		}
		if (getListener(bean.publishFrom.name()) != null) {
			getListener(bean.publishFrom.name()).onAction(PublishAction.DELETE, bean);
			if (App.getCacheSize() == 1) {
				PublishFrom triggerNext = null;
				if (bean.publishFrom == PublishFrom.DYNAMIC) {
					triggerNext = PublishFrom.GROWTH;
				} else if (bean.publishFrom == PublishFrom.GROWTH) {
					triggerNext = PublishFrom.DYNAMIC;
				}
				
				if (null != triggerNext) {
					PublishListener triggerListnere = getListener(triggerNext
							.name());
					if (triggerListnere != null) {
						triggerListnere
								.onAction(PublishAction.DELETE, bean);
					}
				}
			}
		}
	}

	/**
	 * Only clears the failed mark and sends RETRY. The bean is not put back into pendingIds here,
	 * so it publishes again only when enqueue is called for it.
	 */
	public void retryPublish(WeiboPublishLocalBean bean) {
		String id = bean.localId;
		failedPublishes.remove(id);

		if (getListener(bean.publishFrom.name())!= null) {
			getListener(bean.publishFrom.name()).onAction(PublishAction.RETRY, bean);
			if (App.getCacheSize() == 1) {
				PublishFrom triggerNext = null;
				if (bean.publishFrom == PublishFrom.DYNAMIC) {
					triggerNext = PublishFrom.GROWTH;
				} else if (bean.publishFrom == PublishFrom.GROWTH) {
					triggerNext = PublishFrom.DYNAMIC;
				}
				
				if (null != triggerNext) {
					PublishListener triggerListnere = getListener(triggerNext.name());
					if (triggerListnere != null) {
						triggerListnere.onAction(PublishAction.RETRY, bean);
					}
				}
			}
		}
	}

	/**
	 * Circle beans are stored under userId plus the suffix and all others under userKey plus the
	 * suffix, e.g. "12pl_content" and "1237pl_content".
	 */
	public void saveToCache(Context context) {
		TreeMap<String, WeiboPublishLocalBean> fromTimeLinePublishes = new TreeMap<String, WeiboPublishLocalBean>();
		TreeMap<String, WeiboPublishLocalBean> fromCirclePublishes = new TreeMap<String, WeiboPublishLocalBean>();
		for (String id : allPublishes.keySet()) {
			WeiboPublishLocalBean publish = allPublishes.get(id);
			if (publish.publishFrom == PublishFrom.CIRCLE) {
				fromCirclePublishes.put(publish.localId, publish);
			} else {
				fromTimeLinePublishes.put(publish.localId, publish);
			}
		}
		CacheUtils.writeCache(context, userKey + cacheSuffix, fromTimeLinePublishes);
		CacheUtils.writeCache(context, userId + cacheSuffix, fromCirclePublishes);
	}

	/**
	 * Reloads only when the user key changes; calling again for the same user returns at once.
	 * Without user info the key is "" and userId keeps its old value. The timeline cache replaces
	 * allPublishes and the circle cache is merged into it; failedPublishes is not cleared first.
	 */
	public void loadFromCache(Context context) {
		String newKey = "";
		if (App.getUserInfo() != null) {
			newKey += App.getUserInfo().user_id;
			newKey += App.getUserInfo().class_id;
			newKey += App.getUserInfo().child_id;
			userId = App.getUserInfo().user_id;
		}
		
		if (TextUtils.equals(userKey, newKey)) {
			return;
		} else {
			userKey = newKey;
		}
		allPublishes = (TreeMap<String, WeiboPublishLocalBean>) CacheUtils.readCache(context, userKey + cacheSuffix,
				new TypeToken<TreeMap<String, WeiboPublishLocalBean>>() {
				}.getType());
		// A null read starts from an empty map so the merge and scan below can run.
		if (allPublishes == null) {
			allPublishes = new TreeMap<String, WeiboPublishLocalBean>();
		}
		
		TreeMap<String, WeiboPublishLocalBean> fromCirclePublishes = (TreeMap<String, WeiboPublishLocalBean>) CacheUtils.readCache(context, userId + cacheSuffix, 
				new TypeToken<TreeMap<String, WeiboPublishLocalBean>>() 
				{
				}.getType());
		if (fromCirclePublishes != null) {
			allPublishes.putAll(fromCirclePublishes);
		}
		
		markFailedFromCache();
	}
	
	/**
	 * Beans already in FAIL go to failedPublishes, and any unfinished draft is forced to FAIL so
	 * it is listed there. Putting an existing key back does not change the TreeMap's structure, so
	 * the key iteration is not disturbed.
	 */
	public void markFailedFromCache() {
		for (String id : allPublishes.keySet()) {
			WeiboPublishLocalBean publish = allPublishes.get(id);
			if (publish.state == PushlishState.FAIL) {
				failedPublishes.put(publish.localId, publish);
			} else {
				// 草稿箱先显示为发布失败状态
				if (publish.draftInfo != null) {
					publish.state = PushlishState.FAIL;
					failedPublishes.put(publish.localId, publish);
					allPublishes.put(publish.localId, publish);
				}
			}
		}
	}
	
	/**
	 * Restores the queue: loads the cache if memory is empty, then rebuilds failedPublishes. Every
	 * non-draft bean is requeued with state CREATE, even previously failed ones. Drafts stay out
	 * of the queue, and only FAIL drafts are listed as failed. REFRESH is sent before the queue
	 * starts.
	 */
	public synchronized void resumePublish(Context context) {
		if (allPublishes.size() == 0) {
			loadFromCache(context);
		}
		if (allPublishes == null || allPublishes.size() == 0) {
			return;
		}
		failedPublishes.clear();
		for (String key: allPublishes.keySet()) {
			WeiboPublishLocalBean bean = allPublishes.get(key);
			if (bean.draftInfo == null) {
				bean.state = PushlishState.CREATE;
				if (pendingIds.indexOf(bean.localId) < 0) {
					pendingIds.add(bean.localId);
				}
			} else if(bean.state == PushlishState.FAIL) {
				failedPublishes.put(bean.localId, bean);
			}
		}
		
		PublishListener dynamicListener = getListener(PublishFrom.DYNAMIC.name());
		if (dynamicListener != null) {
			dynamicListener.onAction(PublishAction.REFRESH, null);
		}

		// Every listener whose tag starts with CIRCLE's name is refreshed, not only the one under
		// the exact name.
		for (String tag : listeners.keySet()) {
			if (tag.startsWith(PublishFrom.CIRCLE.name())) {
				PublishListener circleListener = listeners.get(tag);
				if (circleListener != null) {
					circleListener.onAction(PublishAction.REFRESH, null);
				}
			}
		}

		// The extra list refreshed depends on getCacheSize(): 1 refreshes GROWTH and 3 refreshes
		// COOK.
		if (App.getCacheSize() == 1) {
			PublishListener growthListener = getListener(PublishFrom.GROWTH.name());
			if (growthListener != null) {
				growthListener.onAction(PublishAction.REFRESH, null);
			}
		} else if (App.getCacheSize() == 3) {
			PublishListener cookbookListener = getListener(PublishFrom.COOK.name());
			if (cookbookListener != null) {
				cookbookListener.onAction(PublishAction.REFRESH, null);
			}
		}
		enqueue(null);
	}

	/**
	 * Edits the cache the bean is stored in: the user id cache for circle publishes, otherwise the
	 * bean's own user key, not the current one. DELETE removes the entry,
	 * and REFRESH stores it only if a cache already exists.
	 */
	private void updateCache(Context context, WeiboPublishLocalBean bean, final PublishAction action) {
		TreeMap<String, WeiboPublishLocalBean> publishes = null;
		// This local userKey shadows the field. For example, a circle bean with userId 12 uses
		// "12pl_content", and any other bean uses its own stamped key, not the current one.
		String userKey = bean.publishFrom == PublishFrom.CIRCLE ? String.valueOf(userId) : bean.userKey;
		publishes = (TreeMap<String, WeiboPublishLocalBean>) CacheUtils.readCache(context, userKey + cacheSuffix,
				new TypeToken<TreeMap<String, WeiboPublishLocalBean>>() {
				}.getType());
		if (action == PublishAction.DELETE) {
			if (publishes != null) publishes.remove(bean.localId);
		} else if (action == PublishAction.REFRESH && publishes != null) {
			publishes.put(bean.localId, bean);
		}
		CacheUtils.writeCache(context, userKey + cacheSuffix, publishes);
	}

	/**
	 * TreeMap iteration is ascending by localId and each match is inserted at index 0, so the list
	 * comes out descending, e.g. ids a, b, c give c, b, a.
	 */
	public ArrayList<WeiboPublishLocalBean> getPublishesByFrom(PublishFrom from) {
		ArrayList<WeiboPublishLocalBean> beans = new ArrayList<WeiboPublishLocalBean>();
		for (String id : allPublishes.keySet()) {
			WeiboPublishLocalBean bean = allPublishes.get(id);
			if (bean.publishFrom == from) {
				beans.add(0, bean);
			}
		}
		return beans;
	}

	public ArrayList<WeiboPublishLocalBean> getCirclePublishes(PublishFrom from, String circle_id, int group_id) {
		ArrayList<WeiboPublishLocalBean> beans = new ArrayList<WeiboPublishLocalBean>();
		for (String id : allPublishes.keySet()) {
			WeiboPublishLocalBean bean = allPublishes.get(id);
			if (bean != null) {
				// An empty circle_id keeps every bean. Otherwise all three must hold: the bean has
				// circle_ids or a matching circle_id; its circle_ids is not exactly ["-1"] unless
				// group_id is 99; and circle_ids is empty, starts with "-1" or contains circle_id.
				// For circle "5", ["4","5"] passes, ["4"] fails, and ["-1"] passes only with group
				// 99.
				if (TextUtils.isEmpty(circle_id)
						|| (ListUtils.size(bean.circle_ids) != 0 || TextUtils.equals(bean.circle_id, circle_id))
						&& (ListUtils.size(bean.circle_ids) != 1 || !TextUtils.equals(bean.circle_ids.get(0), "-1") || group_id == 99)
						&& (ListUtils.size(bean.circle_ids) < 1 || TextUtils.equals(bean.circle_ids.get(0), "-1")
								|| bean.circle_ids.contains(circle_id))){
					if (bean.publishFrom == from) {
						beans.add(0, bean);
					}
				}
			}
		}
		return beans;
	}

	/**
	 * Walks failedPublishes but returns the beans from allPublishes, highest key first. With
	 * getCacheSize() equal to 1, GROWTH and DYNAMIC failures are returned whichever source is
	 * requested.
	 */
	public ArrayList<WeiboPublishLocalBean> getFailedPublishes(PublishFrom from) {
		ArrayList<WeiboPublishLocalBean> beans = new ArrayList<WeiboPublishLocalBean>();
		for (String id : failedPublishes.keySet()) {
			WeiboPublishLocalBean bean = allPublishes.get(id);
			if (bean.publishFrom == from) {
				beans.add(0, bean);
			} else {
				if (App.getCacheSize() == 1
						&& (bean.publishFrom == PublishFrom.GROWTH || bean.publishFrom == PublishFrom.DYNAMIC)){
					beans.add(0, bean);
				}
			}

		}
		return beans;
	}

	/**
	 * Pending beans are marked FAIL and everything is saved before userKey is reset, because
	 * saveToCache names the files from it. Notifications are cancelled before failedPublishes is
	 * cleared, because cancelAllNotifications reads it. userId is left as it was.
	 */
	public void clearAll(Context context) {
		int pendingSize = ListUtils.size(pendingIds);
		for (int i = 0; i < pendingSize; i++) {
			if (allPublishes != null && allPublishes.containsKey(pendingIds.get(i))) {
				allPublishes.get(pendingIds.get(i)).state = PushlishState.FAIL;
			}
		}
		saveToCache(context);
		cancelAllNotifications();
		userKey = "0";
		listeners.clear();
		allPublishes.clear();
		failedPublishes.clear();
		pendingIds.clear();
		publishing = false;
	}

	/**
	 * Counts the failures of the given source. With getCacheSize() equal to 1 and a GROWTH or
	 * DYNAMIC request, every non-circle failure counts, e.g. one COOK and one GROWTH failure give
	 * 2 for DYNAMIC.
	 */
	public int countFailed(PublishFrom from) {
		int count = 0;
		try {
			for (String id : failedPublishes.keySet()) {
				WeiboPublishLocalBean bean = failedPublishes.get(id);
				if (bean.publishFrom == from) {
					count++;
				} else {
					if (App.getCacheSize() == 1
							&& bean.publishFrom != PublishFrom.CIRCLE
							&& (from == PublishFrom.GROWTH || from == PublishFrom.DYNAMIC)){
						count++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return count;
	}

	public PublishListener getListener(String key) {
		return listeners.get(key);
	}

	/**
	 * A second listener under the same key replaces the first.
	 */
	public void addListener(String key, PublishListener listener) {
		listeners.put(key, listener);
	}
	
	public void removeListener(String key) {
		if (listeners != null) {
			listeners.remove(key);
		}
	}

	/**
	 * Shows a yes/no dialog when storage is low; confirming opens targetClass through
	 * ActivityLauncher and cancelling does nothing. With enough space, nothing is shown.
	 */
	public void showLowStorageDialog(final Context context,
			android.support.v4.app.FragmentManager fragmentManager,
			final Class<?> targetClass) {
		// 可用存储空间低于50MB时提示
		if (ScreenUtils.getStorageAvailable(context) < 52428800L) {
			YesNoDialogV2 mYesNoDialog = YesNoDialogV2.newInstance(
					context.getString(R.string.sd_low_title),
					context.getString(R.string.sd_low_content),
					context.getString(R.string.sd_low_cancel),
					context.getString(R.string.sd_low_ok),
					new OkCancelListener() {

						@Override
						public void ok() {
							ActivityLauncher.startActivity(context, targetClass);
						}

						@Override
						public void cancel() {
						}
					});
			mYesNoDialog.show(fragmentManager, "delete_publish_dialog");
		}
	}

}
