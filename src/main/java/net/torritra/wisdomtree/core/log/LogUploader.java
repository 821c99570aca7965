/*
 * Sends client logs to the log service as a singleton. Behavior logs run as a loop: a page of up
 * to `upload_account` rows is read, posted, deleted on success, and the next page is fetched until
 * the query is empty or a post fails. The `uploading` flag keeps `startBehaviorUpload` from
 * starting a second loop. Error and real-time logs are posted at once without local storage. A
 * device-log post that succeeds chains into the environment log, which waits for a location fix.
 * `cleanExpiredLogs` drops rows older than the configured number of days.
 */
package net.torritra.wisdomtree.core.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.torritra.utils.AesUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.UploadLogRealTimeRequest;
import net.torritra.wisdomtree.core.bean.UploadLogRequest;
import net.torritra.wisdomtree.core.analytics.StatReporter.LogType;
import net.torritra.wisdomtree.core.location.LocationHelper;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.LogConfigInfo;

public class LogUploader {
	private static LogUploader instance = new LogUploader();

	public static LogUploader getInstance() {
		return instance;
	}

	private LogUploader() {
	}

	/**
	 * True while a behavior batch chain is in flight. Every early return of `uploadBehaviorLogs`
	 * and every post failure clear it.
	 */
	private boolean uploading = false;
	/**
	 * Upper timestamp bound shared by the query and the delete, so the deleted window uses the
	 * same filters as the sent one.
	 */
	private long uploadSince = 0;

	public void startBehaviorUpload(Context context, long since) {
		// Stored even when a loop is running, so a running loop applies the new bound to its next
		// page.
		this.uploadSince = since;
		if (!uploading) {
			uploadBehaviorLogs(context);
		}
	}

	/**
	 *  上传 behavior_log
	 * @param context
	 */
	public void uploadBehaviorLogs(final Context context) {
		// Each guard below also clears the flag, ending any chain that re-entered through a
		// success callback.
		if (!NetworkUtils.isConnected(context)) {
			uploading = false;
			return;
		}
		if (null == App.getUserInfo()) {
			uploading = false;
			return;
		}
		final LogConfigInfo config = LogConfigManager.getInstance().getConfig(context);
		if (null == config) {
			uploading = false;
			return;
		}
		// 采集开关
		if (config.result.global_conf.upload_enable == 0) {
			uploading = false;
			return;
		}
		if (null != App.getUserInfo()) {
			// Buckets users by the last two digits of their id. For example, user 12345 gives 45,
			// and uploads continue only when 45 ≤ `exclude.ratio`; a ratio of 100 lets everyone
			// through.
			int ratio = App.getUserInfo().user_id % 100;
			if (config.result.global_conf.exclude.ratio < ratio) {
				uploading = false;
				return;
			}
			final ArrayList schools = config.result.global_conf.exclude.school;
			if (ListUtils.size(schools) > 0) {
				// Raw list compared by `indexOf` against the school id as a string, so it matches
				// only string elements such as "1024".
				if (schools.indexOf(App.getUserInfo().school_id + "") >= 0) {
					uploading = false;
					return;
				}
			}

		}

		final ArrayList<String> logContents = new ArrayList<>();
		int uploadAccount = config.result.behavior_conf.upload_account;
		// Newest-first behavior rows for this user or user_id 0, capped at `upload_account`. An
		// `uploadSince` of 0 disables the time filter, because `queryLogs` only adds it when the
		// value is positive.
		ArrayList<LogEntry> logList = ErrorLogManager.getInstance()
				.queryLogs(0, uploadAccount,
						App.getUserInfo().user_id, LogType.bhv.ordinal(), uploadSince);
		if (ListUtils.size(logList) == 0) {
			uploading = false;
			return;
		}

		// Set only once there is a page to send.
		uploading = true;
		for (LogEntry entry : logList) {
			logContents.add(entry.content);
		}

		UploadLogRequest request = new UploadLogRequest();
		request.log_type = LogType.bhv.name();
		request.uid = App.getUserInfo().user_id;
		request.key = "";
		request.content = logContents;
		request.needAES = false;
		request.targetUrl = LogConfigManager.LOG_URL_V1;
		request.showFailMsg = false;
		HttpRequester.getInstance().sendPost(context, request, new ResponseCallback() {
			@Override
			public void onSuccess(Object result) throws Exception {
				// 删除旧的已上传数据
				ErrorLogManager.getInstance().delete(0, config.result.behavior_conf.upload_account,
						App.getUserInfo().user_id, LogType.bhv.ordinal(), uploadSince);
				// Recursion fetches the next page. The loop ends when the query returns nothing or
				// a post fails.
				uploadBehaviorLogs(context);
			}

			@Override
			public void onFailure(int code, Object object) {
				// On failure the rows stay in the table and are sent by the next started loop.
				uploading = false;
			}
		});
	}

	/**
	 *  上传 error_log
	 * @param context
	 * @param errorLog
	 */
	public void uploadErrorLog(final Context context, String errorLog) {
		// Sent as -1 when no user is logged in.
		int user_id = -1;
		if (null != App.getUserInfo()) {
			user_id = App.getUserInfo().user_id;
		}
		final LogConfigInfo config = LogConfigManager.getInstance().getConfig(context);
		if (null == config) {
			return;
		}
		// Unlike behavior logs, error logs skip the ratio and school exclusions and are not
		// stored. With a null callback, the result of the post is not handled here.
		if (config.result.global_conf.error_enable == 0) {
			return;
		}

		final ArrayList<String> logContents = new ArrayList<>();
		logContents.add(errorLog);

		final UploadLogRequest request = new UploadLogRequest();
		request.log_type = LogType.err.name();
		request.uid = user_id;
		request.key = "";
		request.content = logContents;
		request.needAES = false;
		request.targetUrl = LogConfigManager.LOG_URL_V1;
		request.showFailMsg = false;
		HttpRequester.getInstance().sendPost(context, request, null);
	}

	/**
	 *  实时上传日志
	 * @param context
	 * @param logType
	 * @param content
	 */
	public void uploadRealTimeLog(final Context context, String logType, String content) {
		int user_id = -1;
		if (null != App.getUserInfo()) {
			user_id = App.getUserInfo().user_id;
		}

		// No config checks apply here. The timestamp is in seconds and the request goes to the V2
		// endpoint.
		final UploadLogRealTimeRequest request = new UploadLogRealTimeRequest();
		request.log_type = logType;
		request.uid = user_id;
		request.key = "";
		request.content = content;
		request.timestamp = System.currentTimeMillis()/1000L;
		request.needAES = false;
		request.targetUrl = LogConfigManager.LOG_URL_V2;
		request.showFailMsg = false;
		HttpRequester.getInstance().sendPost(context, request, null);
	}

	/**
	 *  上传 env_log
	 * @param context
	 */
	public void uploadEnvironmentLog(final Context context) {
        LocationHelper helper = new LocationHelper(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Only a successful fix produces a post; a failed fix sends nothing.
                if (!LocationHelper.isFailed(location)) {
                    HashMap<String, String> extend = new HashMap<>();
                    extend.put("network", NetworkUtils.getNetworkType(context).toString());
                    extend.put("location", location.getLongitude() + "," + location.getLatitude());
                    extend.put("timestamp", System.currentTimeMillis()/1000L+"");
                    extend.put("version", ScreenUtils.getVersionName(App.getInstance()));

                    String envetContent = "";
                    try {
                        // If encryption throws, the content stays empty and the check below skips
                        // the post.
                        envetContent = AesUtils.encrypt("", new Gson().toJson(extend));
                    } catch (Exception e) {
                    }
                    if (!TextUtils.isEmpty(envetContent)) {
                        final UploadLogRequest request2 = new UploadLogRequest();
                        request2.log_type = LogType.env.name();
                        if (null != App.getUserInfo()) {
                            // When no user is logged in, `uid` keeps the request's default value.
                            request2.uid = App.getUserInfo().user_id;
                        }
                        request2.key = "";
                        request2.content = new ArrayList<>();
                        request2.content.add(envetContent);
                        request2.needAES = false;
                        request2.targetUrl = LogConfigManager.LOG_URL_V1;
                        request2.showFailMsg = false;
                        HttpRequester.getInstance().sendPost(context, request2, new ResponseCallback() {
                            @Override
                            public void onSuccess(Object result) throws Exception {
                            }

                            @Override
                            public void onFailure(int code, Object object) {
                                uploading = false;
                            }
                        });
                    }
                }
            }
        });
        // Starts the location request; the post happens later, inside the callback.
        helper.start();
    }

	/**
	 *  上传 dev_log
	 * @param context
	 */
	public void uploadDeviceLog(final Context context) {
        // Same gating as the behavior upload (upload switch, ratio bucket, excluded schools), but
        // it does not touch the `uploading` flag.
        final LogConfigInfo config = LogConfigManager.getInstance().getConfig(context);
        if (null == config) {
            return;
        }
        // 开关
        if (config.result.global_conf.upload_enable == 0) {
            return;
        }
        if (null != App.getUserInfo()) {
            int ratio = App.getUserInfo().user_id % 100;
            if (config.result.global_conf.exclude.ratio < ratio) {
                return;
            }
            final ArrayList schools = config.result.global_conf.exclude.school;
            if (ListUtils.size(schools) > 0) {
                if (schools.indexOf(App.getUserInfo().school_id + "") >= 0) {
                    return;
                }
            }

        }
		HashMap<String, Object> content = new HashMap<>();
		content.put("timestamp", System.currentTimeMillis()/1000L+"");
		content.put("brand", ScreenUtils.getBrand());
		content.put("model", ScreenUtils.getModel());
		content.put("", "android");
		content.put("", ScreenUtils.getSystemVersion());
		content.put("version", ScreenUtils.getVersionName(App.getInstance()));

		HashMap<String, String> extend = new HashMap<>();
		DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(context);
		// Written as height*width in pixels, for example "1920*1080".
		extend.put("dpi", displayMetrics.heightPixels+"*"+displayMetrics.widthPixels);
		extend.put("", ScreenUtils.getDeviceDetail(context));
		extend.put("network", NetworkUtils.getNetworkType(context).toString());
		content.put("extend", extend);

		String envetContent = "";
		try {
			envetContent = AesUtils.encrypt("", new Gson().toJson(content));
		} catch (Exception e) {
		}
		if (!TextUtils.isEmpty(envetContent)) {
			ArrayList<String> contents = new ArrayList<>();
			contents.add(envetContent);
			UploadLogRequest request = new UploadLogRequest();
			request.log_type = LogType.dev.name();
			if (null != App.getUserInfo()) {
				request.uid = App.getUserInfo().user_id;
			}
			request.key = "";
			request.content = contents;
			request.needAES = false;
			request.targetUrl = LogConfigManager.LOG_URL_V1;
			request.showFailMsg = false;
			HttpRequester.getInstance().sendPost(context, request, new ResponseCallback() {
				@Override
				public void onSuccess(Object result) throws Exception {
					// The environment log is sent only after the device log is accepted, so a
					// failed device post means no environment post either.
					uploadEnvironmentLog(context);
				}

				@Override
				public void onFailure(int code, Object object) {
				}
			});
		}
	}

	/**
	 *  清除过期的日志
	 * @param context
	 */
	public void cleanExpiredLogs(Context context) {
		LogConfigInfo cfg = LogConfigManager.getInstance().getConfig(context);
		if (null == cfg) {
			return;
		}
		long keepTime = cfg.result.behavior_conf.keep_time;
		// A `keep_time` of 0 or less turns cleanup off.
		if (keepTime > 0) {
			long lastDay = Calendar.getInstance().getTimeInMillis() / 1000L;
			long twoDays = keepTime * 24 * 60 * 60;
			// Now in seconds minus `keep_time` days in seconds. For example, `keep_time` 2 gives
			// now − 172800, and rows stamped earlier than that are deleted.
			long seconds = lastDay - twoDays;
			// 删超过keepTime天的日志
			ErrorLogManager.getInstance().delete(seconds);
		}

	}

}
