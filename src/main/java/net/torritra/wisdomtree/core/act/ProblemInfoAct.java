/*
 * Shows one consultation problem as a chat list with a doctor header, and lets the user add text
 * messages and uploaded images to it. onCreate registers a new-message receiver, reads the problem
 * id, binds the views and calls loadProblemInfo. Its callback fills the header through
 * showDoctorInfo, sets the input and tip state through updateStatus (which schedules the tip to
 * collapse), and replaces the details list. Typed text and uploaded images are appended to details
 * locally, so the next successful load replaces them with the server's list. A camera result is
 * compressed and uploaded straight away. A gallery result is handed to PhotoPreviewAct, while
 * handlePickedUri turns a picked Uri into a path for upload.
 */
package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.FileUtils2;
import net.torritra.utils.Logger;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.DoctorMessageAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.ProblemInfoRequest;
import net.torritra.wisdomtree.core.bean.ProblemInfoResult;
import net.torritra.wisdomtree.core.frg.DoctorInfoFrg;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.view.AvatarView;
import com.torvetia.publicmodule.module.widget.MEditText;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class ProblemInfoAct extends BaseFragAct implements PullToRefreshView.OnHeaderRefreshListener,
		FileUploader.UploadCallback {
	/**
	 * Static handle on the live screen: set in onCreate and again before opening the photo
	 * preview, and cleared in onDestroy.
	 */
	public static ProblemInfoAct instance = null;
	private PullToRefreshView pull_to_refresh;
	private ListView listView;
	private TextView tv_close_tip, tv_open_tip, tv_close;
	private LinearLayout ll_message, ll_open, ll_head;
	private MEditText et_message;
	private TextView tv_send;
	private LinearLayout ll_camera, ll_photo;
	private View headerView;
	private Intent intent;
	/**
	 * Read from the "proId" extra, -1 if it is missing, and sent with every load.
	 */
	public int problemId;
	/**
	 * Time of the last successful load in HH:mm, passed to the pull-to-refresh header when a
	 * refresh completes; empty until the first load succeeds.
	 */
	private String refreshTime = "";
	private Timer hideTipTimer;
	private DoctorMessageAdapter messageAdapter;
	private FileUploader uploader;
	private String doctorId;
	private AvatarView iv_avatar;
	private TextView tv_name, tv_major, tv_job;
	private LinearLayout ll_doc_info;
	private TextView tv_waiting;
	/**
	 * Output file for the camera capture, checked when request code 0 returns.
	 */
	private File cameraFile;
	public String problemDesc;
	/***
	 * 初始数据 + 在发送消息后添加新的消息
	 */
	private ArrayList<ProblemInfoResult.ResultData.DetailInfo> details = new ArrayList<ProblemInfoResult.ResultData.DetailInfo>();
	/**
	 * Local path of the image being uploaded, set before the upload starts and paired with the
	 * server result in uploadResult. A second upload started before the first returns overwrites
	 * it.
	 */
	private String pendingImage;

	@Override
	public int contentView() {
		return R.layout.activity_problem_info;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar("问题详情", true);
		instance = this;
		// 注册广播接收器
		IntentFilter iFilter = new IntentFilter();
		// With priority 5 and abortBroadcast in the receiver, an ordered new-message broadcast
		// stops here and does not reach lower-priority receivers while this screen is registered.
		iFilter.setPriority(5);
		iFilter.addAction("net.torritra.activity.RAIN_DOCTOR_NEW_MSG_ACTION");
		mContext.registerReceiver(newMsgReceiver, iFilter);
		intent = getIntent();
		if (intent != null) {
			problemId = intent.getIntExtra("proId", -1);
		}
		Logger.debug("devtag", "------------mProId:o----" + problemId);

		pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		listView = (ListView) findViewById(R.id.listView);
		tv_close_tip = (TextView) findViewById(R.id.tv_close_tip);
		tv_open_tip = (TextView) findViewById(R.id.tv_open_tip);
		tv_close = (TextView) findViewById(R.id.tv_close);
		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		ll_open = (LinearLayout) findViewById(R.id.ll_open);
		et_message = (MEditText) findViewById(R.id.et_message);
		tv_send = (TextView) findViewById(R.id.tv_send);
		ll_camera = (LinearLayout) findViewById(R.id.ll_camera);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		headerView = LayoutInflater.from(mContext).inflate(
				R.layout.act_problem_info_head, null);
		ll_head = (LinearLayout) headerView.findViewById(R.id.ll_head);
		iv_avatar = (AvatarView) headerView.findViewById(R.id.iv_avatar);
		ll_doc_info = (LinearLayout) headerView.findViewById(R.id.ll_doc_info);
		tv_name = (TextView) headerView.findViewById(R.id.tv_name);
		tv_major = (TextView) headerView.findViewById(R.id.tv_major);
		tv_job = (TextView) headerView.findViewById(R.id.tv_job);
		tv_waiting = (TextView) headerView.findViewById(R.id.tv_waiting);

		pull_to_refresh.setOnHeaderRefreshListener(this);
		// Only the pull-down header refresh is used; footer loading is turned off.
		pull_to_refresh.setRefreshFooterState(false);
		// The header is added before setAdapter, which ListView required before API 19.
		listView.addHeaderView(headerView);

		messageAdapter = new DoctorMessageAdapter(mContext);
		listView.setAdapter(messageAdapter);
		bindListeners();
		loadProblemInfo(true, true);
	};

	/**
	 * Each call creates a new Timer and replaces the field. After 3000 ms it collapses the open
	 * tip, shows the close tip, then cancels and clears the timer so its thread ends after this
	 * single task.
	 */
	private void scheduleHideTip() {
		hideTipTimer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, so the view changes are posted to the
				// UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						if (tv_open_tip.getVisibility() == View.VISIBLE) {
							tv_open_tip.setVisibility(View.GONE);
						}
						if (tv_close_tip.getVisibility() == View.GONE) {
							tv_close_tip.setVisibility(View.VISIBLE);
						}

						if (hideTipTimer != null) {
							hideTipTimer.cancel();
							hideTipTimer = null;
						}
					}
				});

			}
		};
		hideTipTimer.schedule(task, 3000);
	}

	private void bindListeners() {
		et_message.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The send button is shown only while the input holds text, so it cannot send an
				// empty message.
				if (!TextUtils.isEmpty(s)) {
					tv_send.setVisibility(View.VISIBLE);
				} else {
					tv_send.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// All of these clicks are handled by onClick through the view id.
		tv_send.setOnClickListener(this);
		ll_camera.setOnClickListener(this);
		ll_photo.setOnClickListener(this);
		tv_open_tip.setOnClickListener(this);
		tv_close_tip.setOnClickListener(this);
		ll_head.setOnClickListener(this);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 下拉刷新
		loadProblemInfo(false, false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_send) {// 发送
			appendTextMessage(et_message.getText().toString());
		} else if (id == R.id.ll_camera) {// 拍照
			openCamera();
		} else if (id == R.id.ll_photo) {// 相册图片
			openGallery();
		} else if (id == R.id.tv_close_tip) {// 关闭提示
			tv_close_tip.setVisibility(View.GONE);
			tv_open_tip.setVisibility(View.VISIBLE);
		} else if (id == R.id.tv_open_tip) {// 打开提示
			tv_close_tip.setVisibility(View.VISIBLE);
			tv_open_tip.setVisibility(View.GONE);
		} else if (id == R.id.ll_head) {// 头像
			// doctorId stays empty until a load returns a doctor, so the doctor page cannot open
			// before then.
			if (TextUtils.isEmpty(doctorId)) {
				Toast.makeText(this,
						getString(R.string.rain_doctor_online_inquiry_wait_doc),
						Toast.LENGTH_SHORT).show();
				return;
			}

			BundleParamsBean params = new BundleParamsBean();
			params.addParam("doctorId", doctorId);
			ActivityLauncher.startActivityWithParams(mContext,
					DoctorInfoFrg.class, params);
		}
	}

	// 自定义广播接收器
	protected BroadcastReceiver newMsgReceiver = new android.content.BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("net.torritra.activity.RAIN_DOCTOR_NEW_MSG_ACTION")) {
				Logger.debug("devtag", "ProblemInfoAct:onReceive-----");
				abortBroadcast();
				// Reloads without a loading frame and scrolls to the newest message.
				loadProblemInfo(false, true);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		if (uploader != null) {
			uploader.cancel(true);
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; any exception here is ignored.
		try {
			unregisterReceiver(newMsgReceiver);
			newMsgReceiver = null;
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery result changes nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Request code 0 comes from openCamera and 1 from openGallery.
		if (requestCode == 0) {
			if (cameraFile != null && cameraFile.exists()) {
				String path = "";
				try {
					// On FileNotFoundException the path stays empty and nothing is uploaded.
					path = ImageUtils2.getCompressedPath(this, cameraFile.getAbsolutePath());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(path)) {
					uploadImage(path);
				}
			}
		} else if (requestCode == 1) {
			if (data == null) {
				return;
			}
			Uri uri = data.getData();

			if (uri != null) {
				// 相册
				instance = this;
				Intent intent = new Intent(ProblemInfoAct.this,
						PhotoPreviewAct.class);
				// The picked Uri goes to the preview screen as the "PhotoUri" extra; no upload
				// starts here.
				intent.putExtra("PhotoUri", uri);
				startActivity(intent);
			}
		}
	}

	private void uploadImage(String path) {
		pendingImage = path;
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(path);
		if (paths != null && paths.size() > 0) {
			uploader = new FileUploader(this, paths, ApiUrls.UPLOAD_FILE, this,
					getSupportFragmentManager());
			uploader.upload();
		}
	}

	@Override
	public void uploadResult(String results) {
		// Pairs the server's file reference with the local path kept in pendingImage.
		appendImageMessage(results, pendingImage);
	}

	/**
	 * 获得问题详情
	 */
	public void loadProblemInfo(boolean isProgressShow, final boolean isLastItem) {
		if (isProgressShow) {
			showLoadingFrame(LOADING_FRAME_LOADING);
		}
		ProblemInfoRequest request = new ProblemInfoRequest();
		request.userId = App.getUserInfo().user_id;
		request.proId = problemId;
		HttpRequester.getInstance().sendJson(mContext,
				ApiUrls.PROBLEM_INFO, request,
				ProblemInfoResult.class,
				new ResponseCallback<ProblemInfoResult>() {
					@Override
					public void onSuccess(ProblemInfoResult result)
							throws Exception {
						dismissLoadingFrame();
						// refreshTime is updated on every success, even when the result carries no
						// data.
						refreshTime = DateUtils.formatNow("HH:mm");
						if (result != null) {
							if (result.data != null) {
								showDoctorInfo(result.data);
								updateStatus(result.data);
								details = result.data.details;// 初始化聊天记录
								messageAdapter.setResultData(result.data);
								messageAdapter.setDetails(result.data.details);
								if (isLastItem) {
									// getCount includes the header row, so count - 1 is the last
									// message; with a header and 3 messages that is index 3.
									listView.smoothScrollToPosition(listView
											.getCount() - 1);
								}
								refreshComplete();
							}
						}
					}

					@Override
					public void onFailure(int errorType,
							Object errorDesc) {
						dismissLoadingFrame();
						refreshComplete();
					}
				});
	}

	/**
	 * 医生头像，姓名，级别，科室
	 */
	private void showDoctorInfo(ProblemInfoResult.ResultData data) {
		ll_head.setVisibility(View.VISIBLE);
		if (null != data) {
			AvatarLoader.displayAvatar(data.doctorImage, iv_avatar, R.drawable.icon_interrogation_doctor_b);
			doctorId = data.doctorId;
			// With no doctor name, the waiting text replaces the doctor details, while the avatar
			// is still loaded with its default drawable.
			if (TextUtils.isEmpty(data.doctorName)) {
				ll_doc_info.setVisibility(View.GONE);
				tv_waiting.setVisibility(View.VISIBLE);
			} else {
				tv_waiting.setVisibility(View.GONE);
				ll_doc_info.setVisibility(View.VISIBLE);
				tv_name.setText(data.doctorName);
				tv_major.setText(data.clinicName);
				tv_job.setText(data.levelTitle);
			}
		}
	}

	private void refreshComplete() {
		pull_to_refresh.onHeaderRefreshComplete(refreshTime);
	}

	/**
	 * Builds the message locally with the same contentType and msgStatus as appendImageMessage. No
	 * request is sent here, and clearing the input hides the send button through the text watcher.
	 */
	private void appendTextMessage(String text) {
		// 发送文字消息
		ProblemInfoResult.ResultData.DetailInfo detailInfo = new ProblemInfoResult.ResultData.DetailInfo();
		detailInfo.createTime = DateUtils2.format(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss");
		detailInfo.contentType = 2;
		detailInfo.msgStatus = 3;
		detailInfo.content = new ProblemInfoResult.ResultData.Content();
		detailInfo.content.type = "text";
		detailInfo.content.text = text;
		details.add(detailInfo);
		messageAdapter.setDetails(details);
		// setSelection jumps to the new last row at once, and smoothScrollToPosition then brings
		// it fully into view.
		listView.setSelection(listView.getCount() - 1);
		listView.smoothScrollToPosition(listView.getCount() - 1);
		et_message.setText("");
	}

	/**
	 * 打开照相机获取照片
	 */
	public void openCamera() {
		// 判断SD状态
		if (!ScreenUtils.hasSdCard()) {
			Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照",
					Toast.LENGTH_LONG).show();
			return;
		}
		// The file is named by the current time in milliseconds with a .jpg suffix, in the app's
		// pictures directory, and its parent directory is created first.
		cameraFile = new File(FileUtils2.getExternalDir(mContext,
				Environment.DIRECTORY_PICTURES), System.currentTimeMillis()
				+ ".jpg");
		if (cameraFile.getParentFile() != null) {
			cameraFile.getParentFile().mkdirs();
		} else {
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The authority is the package name plus ".fileprovider" and must match a FileProvider
		// declared for the app. The write grant lets the camera app save into cameraFile.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, 0);
	}

	/**
	 * 打开相册选择照片
	 */
	public void openGallery() {
		Intent intent = null;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 1);
	}

	/**
	 * Reads the media DATA column for the Uri, and treats a missing column, an empty cursor or the
	 * string "null" as no path. If the query returns no cursor, the Uri's own path is tried as a
	 * file.
	 */
	public void handlePickedUri(Uri uri) {
		String path = null;
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {
			int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst() && idx >= 0) {
				path = cursor.getString(idx);
			}
			cursor.close();
			if (path != null && !path.equals("null")) {
				uploadImage(path);
			} else {
				Toast t = Toast.makeText(ProblemInfoAct.this, "找不到图片",
						Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
		} else {
			File file = new File(uri.getPath());
			if (file.exists()) {
				uploadImage(file.getAbsolutePath());
			} else {
				Toast t = Toast.makeText(ProblemInfoAct.this, "找不到图片",
						Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
		}
	}

	/**
	 * The message is added only when the upload returned a non-empty reference; localUrl keeps the
	 * local path alongside it.
	 */
	private void appendImageMessage(String file, String localUrl) {
		// 发送图片
		ProblemInfoResult.ResultData.DetailInfo detailInfo = new ProblemInfoResult.ResultData.DetailInfo();
		detailInfo.createTime = DateUtils2.format(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss");
		detailInfo.contentType = 2;
		detailInfo.msgStatus = 3;
		detailInfo.content = new ProblemInfoResult.ResultData.Content();
		detailInfo.content.type = "image";
		detailInfo.content.file = file;
		detailInfo.content.localUrl = localUrl;
		if (!TextUtils.isEmpty(file)) {
			details.add(detailInfo);
			messageAdapter.setDetails(details);
			listView.setSelection(listView.getCount() - 1);
			listView.smoothScrollToPosition(listView.getCount() - 1);
		}
	}

	private void updateStatus(ProblemInfoResult.ResultData data) {
		if (null != data) {
			// 暂时没有医生
			if (TextUtils.isEmpty(data.doctorId)) {
				ll_open.setVisibility(View.GONE);
				tv_close.setVisibility(View.GONE);
				tv_close_tip.setVisibility(View.GONE);
				tv_open_tip.setVisibility(View.GONE);
				return;
			}
			int status = data.problemStatus;
			if (status == 0) {
				// 可以追问
				ll_open.setVisibility(View.VISIBLE);
				tv_close.setVisibility(View.GONE);
				tv_open_tip.setVisibility(View.VISIBLE);
				// The tip is filled from the close-tips format string with remainTime and
				// remainNum from the result.
				tv_open_tip.setText(String.format(
						getString(R.string.rain_doctor_online_inquiry_close_tips),
						data.remainTime, data.remainNum));
			} else if (status == 1) {
				// 不能追问
				ll_open.setVisibility(View.GONE);
				tv_close.setVisibility(View.VISIBLE);
				tv_open_tip.setVisibility(View.VISIBLE);
				tv_open_tip.setText(R.string.rain_doctor_online_inquiry_close);
			}
			// 更新提示状态
			scheduleHideTip();
		}
	}
}
