/*
 * Plays one video full screen from the fragment arguments, with a thumbnail shown until the player
 * reports it is prepared. initView looks for the file in two local cache folders before falling
 * back to the given path. If loading fails, the error listener downloads the video into the app's
 * Movies folder and plays that copy instead. The more button either deletes the user's own video
 * after a confirmation or, for another user's video, saves it to the external video folder and
 * shows progress in toasts. The lifecycle hooks pause playback, resume it and stop it.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvelia.videoplayer.Player;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ReportSender;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.DownloadManager;
import net.torritra.wisdomtree.core.utils.KeyboardHeightAdjuster;
import net.torritra.wisdomtree.core.view.PlayerControlView;
import net.torritra.wisdomtree.net.bean.BannerADsResult;

/**
 * 视频预览界面
 */
public class CircleVideoPreviewFrg extends BaseFrg {
	private String videoPath;

	private TextView progressText;
	private Player player;
	private ImageView playCtrlView;
	private ImageView backButton;
	private ImageView moreButton;
	private ProgressBar loadingBar;
	private ImageView thumbnailView;
	private PlayerControlView playerControl;
	/**
	 * Read from the "other" argument. False makes the more button delete the video; true makes it
	 * download the video.
	 */
	private boolean isOtherVideo = false;
	/**
	 * Target file of the manual download started from the more button.
	 */
	private File downloadFile;
	/**
	 * Read from "child_id" only for the user's own videos. It stays -1 for other users' videos or
	 * when the argument is absent.
	 */
	private int childId = -1;
	/**
	 * Set when initView plays a cached copy. If that copy then fails to load, the error handler
	 * deletes the Movies copy and downloads it again instead of replaying it.
	 */
	private boolean fromLocalCache = false;

	@Override
	public int contentView() {
		return R.layout.frg_video_preview_v2;
	}

	@Override
	public boolean titleBarVisible() {
		return false;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// The same full-screen flag is set again in the orientation listener below.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 保持屏幕常亮
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		player = (Player) findViewById(R.id.record_preview);

		thumbnailView = (ImageView) findViewById(R.id.video_thumbnail_iv);

		playCtrlView = (ImageView) findViewById(R.id.player_ctrl_for_preview);
		backButton = (ImageView) findViewById(R.id.iv_left_view);
		moreButton = (ImageView) findViewById(R.id.iv_right_view);
		loadingBar = (ProgressBar) findViewById(R.id.loading_video_pb);
		progressText = (TextView) findViewById(R.id.tv_progress);
		progressText.setVisibility(View.GONE);

		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		// The player is scaled and sized to the full display width and height in pixels.
		int srceenW = ScreenUtils.getDisplayMetrics(mContext).widthPixels;
		int screenH = ScreenUtils.getDisplayMetrics(mContext).heightPixels;
		player.setScale(srceenW, screenH);

		player.getLayoutParams();
		player.getLayoutParams().width = srceenW;
		player.getLayoutParams().height = screenH;

		KeyboardHeightAdjuster.attach(player);

		// With no arguments, the views stay empty. With an empty path, the hosting activity is
		// finished.
		final BundleParamsBean bundle = BundleParamsBean.getParamsBean(getArguments());
		if (bundle != null) {
			this.videoPath = bundle.getStrParam("path");
			String playPath = videoPath;

			if (TextUtils.isEmpty(videoPath)) {
				getActivity().finish();
			} else {
				backButton.setImageResource(R.drawable.icon_back_white);

				// 本地路径补全协议头，网络视频显示下载图标
				if (videoPath.startsWith("file://") || videoPath.startsWith("http")) {
					if (videoPath.startsWith("file://")) {
						playPath = videoPath;
					} else {
						if (App.getUserInfo() != null && App.getUserInfo().style != 2) {
							moreButton.setImageResource(R.drawable.icon_download_white);
							moreButton.setVisibility(View.VISIBLE);
						}
					}
				} else {
					playPath = "file://" + videoPath;
				}

				// 缩略图
				String thumbnailUrl = bundle.getStrParam("video_thumbnail_path");
				if (!TextUtils.isEmpty(thumbnailUrl)) {
					thumbnailView.setVisibility(View.VISIBLE);
					int defaultImg = 0;
					SimpleBitmapDisplayer mDisplayOptions = new SimpleBitmapDisplayer();
					ImageLoaderHelper.displayImage(thumbnailView, thumbnailUrl, ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(defaultImg, mDisplayOptions));
				}

				// 非他人的视频可删除
				isOtherVideo = bundle.getBooleanParam("other");
				if (!isOtherVideo) {
					moreButton.setImageResource(R.drawable.icon_video_preview_delete);
					moreButton.setVisibility(View.VISIBLE);

					childId = bundle.getIntParam("child_id", -1);
				}

				// Optional ad banner, reported as shown once the player is prepared.
				final BannerADsResult.BannerImg bannerImg = (BannerADsResult.BannerImg)bundle.getObjectParam("ad_bannerImg", BannerADsResult.BannerImg.class);

				playerControl = new PlayerControlView(mContext);
				player.setController(playerControl);
				player.initPlayerViews(mContext);

				// All listeners are registered before setVideoPath further down, so callbacks from
				// the first load reach them.
				player.setVideoOrientationChangeListener(new com.lorvelia.videoplayer.Player.OrientationChangeListener() {

					@Override
					public void onOrientationChanged() {
						getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
				});
				player.setOnVideoLoadingListener(new com.lorvelia.videoplayer.Player.LoadingListener() {

					@Override
					public void onLoadingStarted() {
						loadingBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingError() {

						// The visible progress text acts as a guard, so the fallback runs only
						// once per failure. It is hidden again on download complete or on prepare,
						// which allows a later retry. When offline, nothing further happens and
						// the progress and loading views stay on screen.
						if (progressText.getVisibility() != View.VISIBLE) {

							progressText.setVisibility(View.VISIBLE);
							loadingBar.setVisibility(View.VISIBLE);

							player.stopPlayback();
							if (NetworkUtils.isConnected(mContext)) {
								String name = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.length());
								String realPath = FileUtils2.getAppExternalDir(mContext, Environment.DIRECTORY_MOVIES)
										+ File.separator + ReportSender.encode(name);
								// 检查一下缓存中是否已经下载过
								final File file = new File(realPath);
								// Files of 1024 bytes or less are treated as incomplete, and are
								// deleted and downloaded again.
								if (file.exists() && file.length() > 1024 && !fromLocalCache) {
									player.setVideoPath("file://" + realPath);
								} else {
									// 删除损坏文件
									FileUtils2.deleteFile(file.getAbsolutePath());

									ImageUtils2.prepareFile(mContext, realPath);
									DownloadManager.getInstance().download(videoPath, realPath, new DownloadManager.DownloadCallback() {

										@Override
										public void onProgress(long len, long total) {
											// The product 100 * len is computed in long, so large
											// files do not overflow. Example: len 512000, total
											// 2048000 gives "25%". A zero total leaves the text
											// unchanged.
											if (total != 0) {
												int progress = (int) ((100 * len) / total);
												progressText.setText(progress + "%");
											}
										}

										@Override
										public void onComplete(File path) {
											progressText.setVisibility(View.GONE);
											thumbnailView.setVisibility(View.GONE);

											// Playback switches to the downloaded file. The media
											// scan runs only while the fragment is still attached.
											player.setVideoPath("file://" + realPath);

											// 通知系统媒体库有新增内容
											if (getActivity() != null) {
												getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(path)));
											}
										}

										@Override
										public void onError(Throwable e) {
										}
									});
								}
							}
						}
					}

					@Override
					public void onLoadingPrepared(MediaPlayer mp) {
						try {
							// If the music stream is muted, the player volume is set to 1. Any
							// exception is swallowed so the views below are still hidden.
							if (((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE))
									.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
								player.setVolume(1);
							}
						} catch (Exception e) {
						}

						thumbnailView.setVisibility(View.GONE);
						loadingBar.setVisibility(View.GONE);
						progressText.setVisibility(View.GONE);
						if(bannerImg != null){
							BannerAdManager.getInstance().reportShow(mContext, bannerImg);
						}
					}
				});
				// Lookup order before playing: the TorveTia/Video folder in external storage, then
				// the app's Movies cache, then the original path. A hit in either cache sets
				// fromLocalCache.
				String name = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.length());
				// 检查一下缓存中是否已经下载过
				String loalPath = FileUtils2.getExternalStoragePath(mContext) + "/TorveTia/Video/" + name;
				final File file = new File(loalPath);
				if (file.exists() && file.length() > 1024) {
					fromLocalCache = true;
					player.setVideoPath("file://" + loalPath);
				} else {
					String realPath = FileUtils2.getAppExternalDir(mContext, Environment.DIRECTORY_MOVIES)
							+ File.separator + ReportSender.encode(name);
					// 检查一下缓存中是否已经下载过
					File file2 = new File(realPath);
					if (file2.exists() && file2.length() > 1024) {
						fromLocalCache = true;
						player.setVideoPath("file://" + realPath);
					} else {
						player.setVideoPath(playPath);
					}
				}

				playCtrlView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The back button finishes the activity. The more button either deletes the video or
		// downloads it, depending on isOtherVideo.
		final int viewId = v.getId();
		if (viewId == R.id.iv_left_view) {
			getActivity().finish();
		} else if (viewId == R.id.iv_right_view) {
			if (!isOtherVideo) {
				YesNoDialogV2.newInstance("", getString(R.string.video_delete),
						new OkCancelListener() {

					@Override
					public void ok() {
						// After deletion, the result carries "action" = 1 with RESULT_OK so the
						// caller can tell that the video was removed.
						FileUtils2.deleteFile(videoPath);
						Intent intent = new Intent();
						intent.putExtra("action", 1);
						getActivity().setResult(Activity.RESULT_OK, intent);

						getActivity().finish();
					}

					@Override
					public void cancel() {

					}
				}).showDialog(getChildFragmentManager(), "show_dialog");
			} else {
				// 视频页面埋点
				SCHelperUtil.getInstance().track_click(
						mContext,
						SCHelperUtil.SensorsEventType.element_click.toString(),
						"视频下载",
						"班级");
				String name = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.length());
				// 检查一下缓存中是否已经下载过
				final String realPath = FileUtils2.getExternalStoragePath(mContext) + "/TorveTia/Video/" + name;
				downloadFile = new File(realPath);
				// A file larger than 1024 bytes counts as already saved: a toast shows its path
				// and no download starts.
				if (downloadFile.exists() && downloadFile.length() > 1024) {
					Toast.makeText(mContext, String.format(getString(R.string.alway_save_video), downloadFile.getAbsoluteFile()), Toast.LENGTH_LONG)
							.show();
				} else {
					ImageUtils2.prepareFile(mContext, realPath);
					DownloadManager.getInstance().download(videoPath, realPath, new DownloadManager.DownloadCallback() {

						@Override
						public void onProgress(long len, long total) {
							// As in the fallback download, a zero total shows no progress.
							if (total == 0) {
								return;
							}
							// A toast is shown on each progress callback, but only while the
							// fragment is visible.
							int progress = (int) ((100 * len) / total);
							if (CircleVideoPreviewFrg.this.isVisible()) {
								Toast.makeText(mContext, getString(R.string.save_video_wait_moment, progress + "%"), Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onComplete(File path) {
							// The success toast and media scan happen only while the fragment is
							// visible. If the user has left, the file is still written but goes
							// unannounced.
							if (CircleVideoPreviewFrg.this.isVisible()) {
								Toast.makeText(
										mContext,
										String.format(getString(R.string.save_video_success), path.getAbsoluteFile()),
										Toast.LENGTH_LONG
										).show();

								// 通知系统媒体库有新增内容
								if (getActivity() != null) {
									getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(path)));
								}
							}
						}

						@Override
						public void onError(Throwable e) {
							// The failure toast is shown whether or not the fragment is visible.
							Toast.makeText(mContext, "下载失败，请重新下载", Toast.LENGTH_LONG).show();
						}
					});
					// 集团统计
					StatReporter.getInstance().reportEventSimple("JZ_DongTai_XiaZai", "click");
				}
			}
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Resumes only when the player is not already playing. Any Throwable is printed so
			// that returning to the screen cannot crash it.
			if (player != null && !player.isPlaying()) {
				player.resume();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 暂停播放
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Playback is stopped before super.onDestroy, and any error from stopping is printed and
		// ignored.
		try {
			if (player != null) {
				player.stopPlayback();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
