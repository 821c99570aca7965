/*
 * Extends the base photo browser with save and share buttons for the picture shown in the pager.
 * Share is offered to user types 2 and 3 and to users viewing their own child's photos, and is
 * always hidden when photoFrom is 1. Saving copies a local file or downloads the remote original
 * into the PhotoBox_Pic folder and then asks the media scanner to index it. Creation also starts a
 * background copy of an older image folder into that same folder.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.media.album.BasePhotoBrowserAct;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.utils.DownloadManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;

public class PhotoBrowserAct extends BasePhotoBrowserAct {
	private ImageView saveView;
	private ImageView shareView;
	/**
	 * Read from the "child_id" extra, defaulting to 0, and compared with the logged-in user's
	 * child_id to decide whether sharing is allowed.
	 */
	private int childId = 0;//当前查看的孩子id

	/*当传递进来的show_action为false，隐藏保存下载，传递进来为true时，显示保存，那么此时再判断是否展示分享的图标*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			childId = intent.getIntExtra("child_id", 0);
		}
		boolean showAction = intent.getBooleanExtra("show_action", true);
		// show_action defaults to true; share visibility is then decided by user type or by a
		// matching child id.
		if (App.getUserInfo() != null && (App.getUserInfo().type == 3 || App.getUserInfo().type == 2 || childId == App.getUserInfo().child_id)) {
			setupActions(showAction, true);
		} else {
			setupActions(showAction, false);
		}
		migrateImageCache();
	}


	/**
	 * @param show_action 是否显示action：保存、转发
	 * @param show_share  是否显示转发操作
	 */
	protected void setupActions(boolean show_action, boolean show_share) {
		saveView = (ImageView) this.findViewById(R.id.photo_browser_save);
		shareView = (ImageView) this.findViewById(R.id.photo_browser_share);
		// Hidden actions take no space (GONE). A disallowed share becomes INVISIBLE, so the save
		// button keeps its position.
		if (!show_action) {
			saveView.setVisibility(View.GONE);
			shareView.setVisibility(View.GONE);
		} else {
			saveView.setOnClickListener(this);
			shareView.setOnClickListener(this);
			shareView.setVisibility(show_share ? View.VISIBLE : View.INVISIBLE);
		}
		// photoFrom comes from the base class; a value of 1 hides share even when it was allowed
		// above.
		if (photoFrom == 1) {
			shareView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.photo_browser_save) {
			// Saving requires a logged-in user, while sharing does not check login.
			if (UserSessionManager.getInstance().checkLogin(mContext)) {
				savePicture();
			}
		} else if (viewId == R.id.photo_browser_share) {
			share();
		}
	}

	private void savePicture() {
		int index = pager.getCurrentItem();
		PictureBean bean = pictures.get(index);
		if (bean == null || TextUtils.isEmpty(bean.original_pic))
			return;
		// Takes the text after the last slash, e.g. ".../a/img.webp" gives "img.webp".
		String name = bean.original_pic.substring(bean.original_pic.lastIndexOf("/") + 1, bean.original_pic.length());
		String path = FileUtils2.getExternalStoragePath(mContext) + "/PhotoBox/PhotoBox_Pic/";

		String extension = FileUtils2.getFileExtension(name);
		// A name with no extension gets ".jpg", e.g. "pic123" becomes "pic123.jpg". A ".webp" name
		// becomes ".jpg", matching the JPEG requested below.
		if (TextUtils.isEmpty(extension)) {
			name = name + ".jpg";
		} else if (name.endsWith(".webp")) {
			name = name.replace(".webp", ".jpg");
		}
		// An existing file with the same name is never overwritten; only a toast is shown.
		if (ImageUtils2.fileExists(mContext, path + name)) {
			Toast.makeText(mContext, R.string.save_photo_always_has, Toast.LENGTH_SHORT).show();
		} else {
			File file = ImageUtils2.ensureFile(mContext, path + name);
			if (null == file) return;
			// Save stays disabled until the copy or download ends, and each outcome re-enables it,
			// so repeated taps cannot start a second save.
			saveView.setClickable(false);
			Toast.makeText(mContext, R.string.save_photo_wait_moment, Toast.LENGTH_SHORT).show();
			String localPath = file.getAbsolutePath();
			if (bean.original_pic.startsWith("file:///")) {
				try {
					localPath = bean.original_pic.replace("file:///", "");
					FileUtils2.copyFile(new File(localPath), file);
					Toast.makeText(mContext, R.string.save_photo_to_album, Toast.LENGTH_SHORT).show();
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
					saveView.setClickable(true);
				} catch (Exception e) {
					saveView.setClickable(true);
					e.printStackTrace();
				}
			} else {
				String url = bean.original_pic;
				// A remote .webp URL gets a processing query asking the image host to return JPEG,
				// so the content matches the .jpg name.
				if (!TextUtils.isEmpty(url) && url.endsWith(".webp")) {
					url = url + "?x-oss-process=image/format,jpg";
				}
				DownloadManager.getInstance().download(url, localPath, new DownloadManager.DownloadCallback() {

					@Override
					public void onSuccess(File file) {
						Toast.makeText(mContext, R.string.save_photo_to_album, Toast.LENGTH_SHORT).show();
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
						saveView.setClickable(true);
					}

					@Override
					public void onFailure(Throwable e) {
						// A failed download is reported to the crash reporter and shows no toast
						// to the user.
						CrashReport.postCatchedException(e);
						saveView.setClickable(true);
					}

					@Override
					public void onProgress(long totalSize, long fileSize) {

					}
				});
			}
		}
	}

	public void share() {
		// Shares the picture on the current pager page, with empty title and content, its
		// thumbnail and the original picture URL as the share link.
		int cidex = pager.getCurrentItem();
		PictureBean bean = pictures.get(cidex);

		ShareBean shareBean = new ShareBean();
		shareBean.title = "";
		shareBean.content = "";
		shareBean.thumb_pic = bean.thumb_pic;
		shareBean.share_url = bean.original_pic;
		ShareHelper.getInstance(mContext).share(mContext, shareBean);

	}

	@Override
	public int contentView() {
		return R.layout.act_photo_browser;
	}

	@Override
	public boolean titleBarVisible() {
		return false;
	}

	/**
	 * 兼容旧版本缓存到图片目录 下的 Image 目录数据得处理
	 */
	public void migrateImageCache() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on its own thread and only when the app's version code is above 110. Errors
				// are printed and ignored, so a failed copy never affects the browser.
				if (ScreenUtils.getVersionCode(mContext) > 110) {
					try {
						File oldDir = new File(FileUtils2.getExternalStoragePath(mContext) + "/PhotoBox/Image/");
						if (oldDir.exists()) {
							FileUtils2.copyDirectory(mContext, FileUtils2.getExternalStoragePath(mContext) + "/PhotoBox/Image/", FileUtils2.getExternalStoragePath(mContext) + "/PhotoBox/PhotoBox_Pic/");
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
