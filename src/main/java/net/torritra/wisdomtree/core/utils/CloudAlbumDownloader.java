/*
 * Runs one shared queue that saves cloud-album photos to external storage, one at a time. Callers
 * fill the queue with addPhotos, or restore it from the per-user cache with getPhotos. They start
 * it with setAllowMobileDownload, restart or prioritize. downloadNext takes the item at
 * currentIndex and either copies a local file or hands the URL to DownloadManager, whose callbacks
 * post to the handler. A success removes the item and a failure marks it and steps past it; both
 * save the remaining list to the cache and call downloadNext again. The downloading flag keeps a
 * second chain from starting while one runs.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.CloudAlbumListResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 功能：云相册下载
 *
 */
public class CloudAlbumDownloader {
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static CloudAlbumDownloader instance;
	/**
	 * Replaced by the context passed on every getInstance call; used for the cache, network
	 * checks, storage paths and media-scan broadcasts.
	 */
	private static Context appContext;
	private static final String TAG = CloudAlbumDownloader.class.getSimpleName();

	private ArrayList<CloudAlbumListResult.PhotosInfo> photos;
	private DownloadListener2 listener;
	/**
	 * Set when a download starts and cleared only when downloadNext finds no item at or after
	 * currentIndex.
	 */
	private boolean downloading;
	/**
	 * Position of the item being downloaded or tried next; failed items stay in the list before
	 * it.
	 */
	private int currentIndex;
	/**
	 * Latest progress figures, written in the DownloadManager callback and read when MSG_PROGRESS
	 * reaches the handler.
	 */
	private long downloadedBytes, totalBytes;
	/**
	 * When false, downloadNext marks every item failed while the device is on a network other than
	 * wifi or none.
	 */
	private boolean allowMobileDownload;

	/**
	 * Returns the shared instance after storing the given context, and never starts a download
	 * itself.
	 */
	public static CloudAlbumDownloader getInstance(Context context) {
		appContext = context;
		if (instance == null) {
			instance = new CloudAlbumDownloader();
		}
		return instance;
	}

	public void addPhotos(ArrayList<CloudAlbumListResult.PhotosInfo> results) {
		if (photos == null) {
			photos = new ArrayList<CloudAlbumListResult.PhotosInfo>();
		} else {
			if (!downloading) {
				// When idle, new items start after the old ones, so earlier failures are not
				// retried: with 3 old items, currentIndex becomes 3.
				currentIndex = ListUtils.size(photos);
			}
		}
		photos.addAll(results);
		// Pushes the new queue length under code 20 to the listener registered as
		// upload_download_num, if there is one.
		if (MessageManager.getInstance().getListener("upload_download_num") != null) {
			MessageManager.getInstance().getListener("upload_download_num")
					.refershNewMsg(20, ListUtils.size(photos));
		}
	}

	public void setListener(DownloadListener2 listener) {
		this.listener = listener;
	}

	public ArrayList<CloudAlbumListResult.PhotosInfo> getPhotos() {
		// Only the first call reads the cache, under the user id followed by cloud_album_down, the
		// same key the success and failure paths save to.
		if (photos == null) {
			// 获取下载失败的图片
			photos = (ArrayList) CacheUtils.read(
					appContext,
					App.getUserInfo().user_id + "cloud_album_down",
					new TypeToken<ArrayList<CloudAlbumListResult.PhotosInfo>>() {
					}.getType());
			if (ListUtils.size(photos) > 0) {
				for (int i = 0; i < photos.size(); i++) {
					// Clears the saved failure marks so that restored items are tried again.
					photos.get(i).downloadFailed = false;
				}
				// On wifi or no network, this call also starts the chain from index 0, with mobile
				// download disallowed.
				if (NetworkUtils.getNetworkType(appContext) == NetworkUtils.NetworkType.wifi
						|| NetworkUtils.getNetworkType(appContext) == NetworkUtils.NetworkType.noneNet) {
					setAllowMobileDownload(false);
				}
			}
		}
		return photos;
	}

	public void restart() {
		// 重新下载失败的图片
		if (ListUtils.size(photos) > 0) {
			if (!downloading) {
				for (int i = 0; i < photos.size(); i++) {
					photos.get(i).downloadFailed = false;
				}
				// Starts again from the first item, because failed items sit before the old index.
				currentIndex = 0;
				if (listener != null) {
					listener.onListChanged(currentIndex, photos);
				}
				setAllowMobileDownload(false);
			}
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	private void onDownloadSuccess() {
		// Removal shifts the next item into currentIndex, so the index is not advanced here.
		photos.remove(currentIndex);
		if (listener != null) {
			listener.onListChanged(currentIndex, photos);
		}
		// 保存未下载完的图片列表
		CacheUtils.save(appContext, App.getUserInfo().user_id + "cloud_album_down",
				photos);
		if (MessageManager.getInstance().getListener("upload_download_num") != null) {
			MessageManager.getInstance().getListener("upload_download_num")
					.refershNewMsg(20, ListUtils.size(photos));
		}
		downloadNext();
	}

	private void onDownloadFailed() {
		photos.get(currentIndex).downloadFailed = true;
		// The failed item stays in the list and is saved with its mark; stepping past it lets the
		// rest go on.
		currentIndex++;
		if (listener != null) {
			listener.onListChanged(currentIndex, photos);
		}
		// 保存下载失败的图片
		CacheUtils.save(appContext, App.getUserInfo().user_id + "cloud_album_down",
				photos);
		downloadNext();
	}

	/**
	 * Moves the item to the end of the queue; while downloading, currentIndex is adjusted so it
	 * still points at the active item.
	 */
	public void prioritize(int index) {
		// 储存当前的下载对象
		CloudAlbumListResult.PhotosInfo info = photos.get(index);
		// 删除当前下载对象
		photos.remove(index);
		// 设置想要下载位置的下载失败为未下载
		info.downloadFailed = false;
		// 将删除的下载对象添加到队列末尾
		photos.add(info);
		// 当前下载位置修改
		if (downloading) {
			// Follows the active item whether it moved to the end or shifted down by one.
			if (index == currentIndex) {
				currentIndex = photos.size() - 1;
			} else if (index < currentIndex) {
				currentIndex -= 1;
			}
		} else {
			// When idle, the moved item is the next to run.
			currentIndex = photos.size() - 1;
		}
        // While downloading, the current permission is only stored again; when idle, mobile
        // download is allowed and the chain starts at the moved item.
        if (downloading) {
            setAllowMobileDownload(allowMobileDownload);
        } else {
            setAllowMobileDownload(true);
        }
	}

	/**
	 * Decreases the index while downloading only when position lies before currentIndex.
	 */
	public void removePhoto(int position) {
		photos.remove(position);
		// Example: removing position 1 while item 3 downloads makes currentIndex 2; when idle the
		// index stays as it is.
		if (downloading && position < currentIndex) {
			currentIndex--;
		}
	}

	public void setAllowMobileDownload(boolean allow) {
		this.allowMobileDownload = allow;
		// Storing the flag while idle also starts the chain.
		if (!downloading) {
			downloadNext();
		}
	}

	private void downloadNext() {
		// Ends the chain once the index runs past the list, for example after the last of 4 items
		// fails and currentIndex reaches 4.
		if (ListUtils.size(photos) <= 0
				|| currentIndex >= ListUtils.size(photos)) {
			downloading = false;
			return;
		}
		// Without permission on any other network, each remaining item is marked failed in turn,
		// through the recursion via onDownloadFailed.
		if (!(NetworkUtils.getNetworkType(appContext) == NetworkUtils.NetworkType.wifi || NetworkUtils
				.getNetworkType(appContext) == NetworkUtils.NetworkType.noneNet)
				&& !allowMobileDownload) {
			onDownloadFailed();
			return;
		}
		downloading = true;
		CloudAlbumListResult.PhotosInfo photo = photos.get(currentIndex);

		String url = photo.url;
		// The file name is the text after the last slash: a URL ending in /b.png gives b.png, or
		// originalb.png when hdAndOriginal is nonzero.
		String fileName = photo.url.substring(
				photo.url.lastIndexOf("/") + 1, photo.url.length());
		if (photo.hdAndOriginal != 0) {
			fileName = "original" + fileName;
		}

		final String path = FileUtils2.getExternalStoragePath(appContext)
				+ "/TorveTia/TorveTia_Pic/";
		if (TextUtils.isEmpty(FileUtils2.getFileExtension(fileName))) {
			fileName = fileName + ".jpg";
		}
		// A file already at the path counts as success, so the item leaves the queue without a
		// download.
		if (ImageUtils2.fileExists(appContext, path + fileName)) {
			onDownloadSuccess();
			Logger.log(TAG, "图片已保存");
			return;
		}

		final File target = ImageUtils2.ensureFile(appContext, path + fileName);
		if (target == null) {
			onDownloadFailed();
			return;
		}
		String targetPath = target.getAbsolutePath();

		if (url.startsWith("file:///")) {
			try {
				String path2 = url.replace("file:///", "");
				FileUtils2.copyFile(new File(path2), target);
				appContext.sendBroadcast(new Intent(
						"android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri
						.fromFile(target)));
				onDownloadSuccess();
			} catch (Exception e) {
				e.printStackTrace();
				onDownloadFailed();
			}
		} else {
			DownloadManager.getInstance().download(url, targetPath,
					new DownloadManager.DownloadCallback() {
						@Override
						public void onSuccess(File file) {
							Logger.log(TAG, "图片下载成功");
							// Posting to the handler makes the next queue step run on the
							// handler's looper thread, not inside the download callback.
							handler.sendEmptyMessage(MSG_DONE);
							appContext.sendBroadcast(new Intent(
									"android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri
									.fromFile(file)));
						}

						@Override
						public void onProgress(long downloadedBytes2,
											long totalBytes2) {
							downloadedBytes = downloadedBytes2;
							totalBytes = totalBytes2;
							handler.sendEmptyMessage(MSG_PROGRESS);
						}

						@Override
						public void onFailure(Throwable e) {
							Logger.log(TAG, "图片下载失败");
							// Deletes the partial file; otherwise the fileExists check would count
							// it as saved on a later attempt.
							if (target.exists()) {
								Logger.log(TAG, "下载失败文件存在");
								target.delete();
							}
							handler.sendEmptyMessage(MSG_SKIP);
						}
					});
		}
	}

	private final int MSG_SKIP = 0, MSG_DONE = 1, MSG_PROGRESS = 2;

	/**
	 * The no-argument Handler is bound to the looper of the thread that creates the instance, so
	 * that thread runs all queue steps started from callbacks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SKIP:
					onDownloadFailed();
					break;
				case MSG_DONE:
					onDownloadSuccess();
					break;
				case MSG_PROGRESS:
					if (listener != null) {
						listener.onProgress(currentIndex, downloadedBytes,
								totalBytes);
					}
					break;
			}
		}
	};

	public interface DownloadListener2 {
		public void onListChanged(int currentPosition,
								  ArrayList<CloudAlbumListResult.PhotosInfo> photos);
		public void onProgress(int currentPosition, long downloadedBytes,
							   long totalBytes);
	}
}
