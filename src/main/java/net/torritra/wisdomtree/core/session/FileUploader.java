/*
 * Uploads local files one at a time on a background AsyncTask and passes a comma-joined string of
 * the per-file results to UploadCallback. When the host is not yet known, upload() first asks the
 * server which upload host to use. It caches the answer in the static uploadHost and, for host 2,
 * saves the returned settings into OssConfig. The task then compresses images, sends each file
 * through either OssConfig's uploader or a multipart post to uploadUrl, and stores each result in
 * resultMap under its position. Failed files are collected in failedPaths. If the user confirms a
 * dialog, they are retried by a new FileUploader that shares resultMap and the original path list,
 * so the final string keeps the original order.
 */
package net.torritra.wisdomtree.core.session;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.OssConfig;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AliossResult;
import net.torritra.wisdomtree.net.bean.BaseRequestBuilder;
import net.torritra.wisdomtree.net.bean.QiNiuTokenRequest;
import net.torritra.wisdomtree.net.bean.UploadFileResult;

public class FileUploader {
	private final static String TAG = FileUploader.class.getSimpleName();
	/**
	 * Shared by all instances. It is set while a progress toast has been shown recently, and a
	 * timer clears it two seconds later.
	 */
	private static boolean toastShown = false;
	/**
	 * Host id from the server, shared by every uploader. The value -1 forces a host request before
	 * uploading. It is reset to -1 when a run delivers its result or the retry is declined.
	 */
	private static int uploadHost = -1;

	private UploadCallback callback;
	private UploadTask uploadTask;
	private List<String> paths;
	/**
	 * Full path list of the first run. It is set only on retry uploaders, so each retried file can
	 * be mapped back to its original index. It is null on a first run.
	 */
	private List<String> originalPaths;
	/**
	 * Files that failed compression or upload in this run. A non-empty list triggers the retry
	 * dialog.
	 */
	private List<String> failedPaths;
	private Context context;
	private FragmentManager fragmentManager;
	private String uploadUrl;
	private StringBuilder resultBuilder;
	/**
	 * Result per original file index, sorted by key; a failed file gets an empty string. Retry
	 * uploaders receive this same map, so earlier successes are kept.
	 */
	private TreeMap<Integer, String> resultMap = new TreeMap<>();
	/**
	 * Successful uploads in this run, used for the percentage toast.
	 */
	private int uploadedCount = 0;

	public interface UploadCallback {
		void uploadResult(String result);
	}

	private interface UploadHostCallback {
		void onHostResolved(int hostId);
	}

	public FileUploader(UploadCallback callback, List<String> paths, String
			uploadUrl, Context context, FragmentManager fragmentManager) {
		initFields(callback, paths, uploadUrl, context, fragmentManager);
	}

	/**
	 * Retry constructor: paths holds only the files to try again, while originalPaths and
	 * resultMap carry over from the earlier run.
	 */
	public FileUploader(UploadCallback callback, List<String> originalPaths, List<String>
			paths, String uploadUrl, Context context, FragmentManager fragmentManager, TreeMap<Integer,
			String> resultMap) {
		initFields(callback, paths, uploadUrl, context, fragmentManager);
		this.resultMap = resultMap;
		this.originalPaths = originalPaths;
	}

	private void initFields(UploadCallback callback, List<String> paths, String
			uploadUrl, Context context, FragmentManager fragmentManager) {
		this.callback = callback;
		this.paths = paths;
		this.uploadUrl = uploadUrl;
		this.context = context;
		this.fragmentManager = fragmentManager;
		resultBuilder = new StringBuilder();
		failedPaths = new ArrayList<>();
	}

	/**
	 * Shows a loading dialog while fetching the host id. For host 2, the response's settings are
	 * copied into OssConfig and saved before the callback runs, so the uploader built later sees
	 * them. On failure, the upload callback receives an empty string and no upload starts.
	 */
	protected void requestUploadHost(final FragmentManager fragmentManager, final
	Context context, final UploadHostCallback hostCallback) {
		final LoadingDialog loadingDialog = LoadingDialog.newInstance();
		loadingDialog.showDialog(fragmentManager, "loading");
		QiNiuTokenRequest qiNiuTokenRequest = new QiNiuTokenRequest();
		HttpRequester.getInstance().sendJsonWithAes(context, ApiUrls.UPLOAD_TOKEN,
				qiNiuTokenRequest, AliossResult.class,
				new ResponseCallback<AliossResult>() {
					@Override
					public void onSuccess(AliossResult aliossResult) {
						loadingDialog.dismissDialog();
						if (aliossResult.oss_upload_host == 2) {
							OssConfig.accessId = aliossResult.oss_access_id;
							OssConfig.accessKey = aliossResult.oss_access_key;
							OssConfig.bucket = aliossResult.oss_test_bucket;
							OssConfig.endpoint = aliossResult.oss_endpoint;
							OssConfig.serviceTime = aliossResult.service_time;
							// Keeps the previous upload format when the response leaves it empty.
							if (!TextUtils.isEmpty(aliossResult.upload_format)) {
								OssConfig.uploadFormat = aliossResult.upload_format;
							}
							OssConfig.save(context);
						}
						if (hostCallback != null) {
							hostCallback.onHostResolved(aliossResult.oss_upload_host);
						}
					}

					@Override
					public void onFailure(int requestType, Object errormsg) {
						loadingDialog.dismissDialog();
						if (callback != null) {
							callback.uploadResult("");
						}
					}
				}, false);
	}

	public void upload() {
		if (uploadHost == -1) {// if upload host undefined, make a network request to get its type.
			requestUploadHost(fragmentManager, context, new UploadHostCallback() {
				@Override
				public void onHostResolved(int hostId) {
					uploadHost = hostId;
					// Re-enters upload now that uploadHost is set, which takes the else branch and
					// starts the task.
					upload();
				}
			});
		} else {
			// A new task is created on each call because an AsyncTask instance can execute only
			// once.
			uploadTask = new UploadTask();
			uploadTask.execute();
		}
	}

	public void cancel(boolean mayInterruptIfRunning) {
		if (uploadTask != null) {
			uploadTask.cancel(mayInterruptIfRunning);
		}
	}

	public class UploadTask extends AsyncTask<Void, Integer, Void> {
		private LoadingDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading(fragmentManager);
		}

		/**
		 * Runs on the main thread after each file. The percentage comes from uploadedCount, so 3
		 * successes out of 4 files shows 3 * 100 / 4 = 75%. The published value is not used for
		 * the toast.
		 */
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress[0]);
			int total = ListUtils.size(paths);
			if (total > 0) {
				// While a recent toast is showing, further toasts are skipped unless every file
				// has succeeded.
				if (toastShown && uploadedCount != total) {
					return;
				}
				toastShown = !toastShown;
				Toast.makeText(context, "已经上传：" + uploadedCount * 100 / total + "%", Toast.LENGTH_SHORT)
						.show();
			}
			// Every call, even with no paths, schedules a timer that clears toastShown after two
			// seconds.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					toastShown = false;
				}
			}, 2 * 1000);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return uploadFiles(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onUploadFinished(result);
		}

		/**
		 * With any failures, asks whether to retry. Otherwise it joins the resultMap values with
		 * commas, delivers the string, and clears uploadHost so the next upload asks the server
		 * again.
		 */
		protected void onUploadFinished(Void result) {
			super.onPostExecute(result);
			dismissLoading();
			Logger.debug(true, TAG, "uploadFileResult.toString():" + resultBuilder.toString());
			if (ListUtils.size(failedPaths) > 0) {
				YesNoDialogV2.newInstance(null, context.getResources().getString(R.string.found_fail_queue), new OkCancelListener() {
					@Override
					public void ok() {
						// retry the failed files, keeping the results collected so far
						new FileUploader(callback, originalPaths != null ? originalPaths : paths, failedPaths, uploadUrl,
								context, fragmentManager, resultMap).upload();
					}

					@Override
					public void cancel() {
						if (callback != null) {
							callback.uploadResult("");
						}
						// Declining the retry also clears the cached host.
						uploadHost = -1;
					}
				}).showDialog(fragmentManager, "retry upload");
			} else {
				if (callback != null) {
					Set<Integer> keySet = resultMap.keySet();
					// Reads keys 0 to size-1 in order. For example, {0:"a", 1:"", 2:"c"} becomes
					// "a,,c": a failed file keeps its empty slot between commas.
					for (int i = 0; i < keySet.size(); i++) {
						String picStr = resultMap.get(i);
						if (!TextUtils.isEmpty(picStr)) {
							resultBuilder.append(picStr);
						}
						boolean lastKey = (i == keySet.size() - 1);
						if (!lastKey) {
							resultBuilder.append(",");
						}
					}
					callback.uploadResult(resultBuilder.toString());
					uploadHost = -1;
				}
			}
		}

		/**
		 * Runs on the background thread and handles paths in order. An exception not caught by the
		 * inner handlers is printed, and the loop moves on to the next file.
		 */
		protected Void uploadFiles(Void... arg0) {
			UploadFileResult uploadFileResult = null;
			String imgPath;
			int total = ListUtils.size(paths);
			if (total > 0) {
				for (int i = 0; i < total; i++) {
					try {
						String picStr = paths.get(i);
						String mimeType = FileUtils2.getMimeType(new File(picStr));
						Logger.debug(true, TAG, "mimeType:------------------------:" + mimeType);
						boolean isImage = !TextUtils.isEmpty
								(mimeType) && mimeType.startsWith("image/");
						// An image is replaced by a compressed copy before upload. If compression
						// throws, the error goes to CrashReport, a GC is requested, and the file
						// is counted as failed without an upload attempt.
						if (isImage) {
							try {
								imgPath = ImageUtils2.getCompressedPath(App.getInstance(), picStr);
							} catch (Throwable e) {
								CrashReport.postCatchedException(e);
								System.gc();
								failedPaths.add(picStr);
								continue;
							}
						} else {
							imgPath = picStr;
						}
						// 使用oss上传
						String ossUrl = null;
						// Host 2 uploads through OssConfig's uploader. The stored result is the
						// returned URL, then "|", then OssConfig.getExtraInfo of that URL. An
						// exception or an empty URL leaves the result null, which marks the file
						// failed.
						if (uploadHost == 2) {
							try {
								ossUrl = OssConfig.getUploader(context).upload(imgPath,
										OssConfig.getUploadKey());
							} catch (Throwable e) {
								e.printStackTrace();
								CrashReport.postCatchedException(e);
							}
							if (!TextUtils.isEmpty(ossUrl)) {
								uploadFileResult = new UploadFileResult();
								uploadFileResult.pic_str = ossUrl + "|" + OssConfig.getExtraInfo(ossUrl);
							} else {
								uploadFileResult = null;
							}
						} else {
							// Any other host posts the file as the multipart field "pic" to
							// uploadUrl, together with the device uuid, and blocks for the parsed
							// result.
							BaseRequestBuilder baseRequestBuilder = new
									BaseRequestBuilder();
							baseRequestBuilder.initUUID(context);
							Map<String, String> textParams = new HashMap<>();
							textParams.put("uuid", baseRequestBuilder.uuid);
							Map<String, File> fileParams = new HashMap
									<>();
							fileParams.put("pic", new File(imgPath));
							uploadFileResult = HttpRequester.getInstance().uploadFileSync
									(uploadUrl, fileParams, textParams, UploadFileResult
											.class);
						}
						int index;
						// On a retry, i indexes only the failed subset, so the index is looked up
						// in originalPaths. For example, retrying [b] from [a, b, c] stores b's
						// result under key 1.
						if (originalPaths != null && originalPaths.size() > 0) {
							index = originalPaths.indexOf(picStr);
						} else {
							index = i;
						}
						if (uploadFileResult != null && !TextUtils.isEmpty
								(uploadFileResult.pic_str)) {
							uploadedCount++;
							resultMap.put(index, uploadFileResult.pic_str);
						} else {
							failedPaths.add(picStr);
							resultMap.put(index, "");
						}
						// Publishes the percentage of files processed so far, which triggers
						// onProgressUpdate on the main thread.
						publishProgress((i + 1) * 100 / total);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		/**
		 * Builds a cancellable loading dialog. Cancelling it cancels this task with interruption
		 * and sends an empty result to the callback.
		 */
		protected void showLoading(FragmentManager fragmentManager) {
			final FragmentTransaction transaction = fragmentManager.beginTransaction();
			Fragment prev = fragmentManager.findFragmentByTag("loading");
			if (prev != null) {
				transaction.remove(prev);
			}
			transaction.addToBackStack(null);
			loadingDialog = LoadingDialog.newInstance(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					UploadTask.this.cancel(true);
					if (callback != null) {
						callback.uploadResult("");
					}
				}
			});
			loadingDialog.showDialog(fragmentManager, "loading");
		}

		protected void dismissLoading() {
			if (loadingDialog != null) {
				loadingDialog.dismissDialog();
			}
		}
	}
}
