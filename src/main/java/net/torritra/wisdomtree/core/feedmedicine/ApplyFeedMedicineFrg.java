/*
 * Lets a parent file a medicine-feeding request made of a description, a scheduled time and up to
 * 9 photos. The send button is enabled only while the description is non-empty, and confirming the
 * dialog calls submit. When the uploaded URLs don't match the picked photos, submit first fetches
 * OSS settings, stores them in the shared OssConfig and starts FileUploader; its onComplete
 * callback then calls sendApply. sendApply posts the text, the time and the parsed picture URLs,
 * then finishes the activity with RESULT_OK. Removing a photo clears the stored URLs, so the next
 * submit uploads the whole set again.
 */
package net.torritra.wisdomtree.core.feedmedicine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import net.torritra.utils.ListSizeUtils;
import net.torritra.utils.TimeFormatUtils;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.PublishPictureAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.PictureChooseListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.feedmedicine.bean.AddFeedRequest;
import net.torritra.wisdomtree.core.utils.FileUploader;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.utils.OssConfig;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.bean.AliossResult;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.net.bean.QiNiuTokenRequest;

/**
 * 家长申请用药（添加用药申请单）
 */
public class ApplyFeedMedicineFrg extends BaseFrg implements PictureChooseListener, FileUploader.UploadCallback {

	Toast progressToast;

	private View applyTimeLayout;
	private TextView sendButton, applyTimeText;
	private EditText descEdit;

	private InternalGridView pictureGrid;
	private PublishPictureAdapter pictureAdapter;  // 图片适配器
	/**
	 * Results from the last upload, in the same order as the adapter's pictures. The list is null
	 * until the first upload finishes. submit compares its size with the picture count to decide
	 * whether to upload again.
	 */
	private ArrayList<String> uploadedUrls;

    private boolean isSubmitting = false;// 是否正在提交  true正在提交 不能点击、 false已经提交 可以点击
    private Calendar applyCalendar;

	@Override
    public int contentView() {
        return R.layout.act_apply_feed_medicine;
    }

	@Override
    public boolean titleBarVisible() {
        return true;
	}

	@Override
    public void initView(Bundle savedInstanceState) {
		initTitleBar(R.string.apply_feed_medicine_title, true, getString(R.string.apply_send));
		showTopBarBottomLine(false);
		sendButton = (TextView) findViewById(R.id.btn_right_btn);
		sendButton.setTextColor(getResources().getColor(R.color.color_999999));
		sendButton.setEnabled(false);
		applyTimeLayout = findViewById(R.id.ll_apply_time);
		applyTimeText = (TextView) findViewById(R.id.tv_apply_time);
		descEdit = (EditText) findViewById(R.id.et_apply_feed_desc);
		pictureGrid = (InternalGridView) findViewById(R.id.gv_publish_pic_thumbnail);
		pictureAdapter = new PublishPictureAdapter(mContext, this, 9);  // 传9是最多可用添加的图片数量
		pictureGrid.setAdapter(pictureAdapter);
		applyTimeLayout.setOnClickListener(this);

		descEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (arg0.length() > 0) {
					sendButton.setTextColor(getResources().getColor(R.color.color_28d19d));
					sendButton.setEnabled(true);
				} else {
					sendButton.setTextColor(getResources().getColor(R.color.color_999999));
					sendButton.setEnabled(false);
				}
			}
		});

		// Rounds the default time up to the next half hour. For example, 14:10 becomes 14:30 and
		// 14:45 becomes 15:00. A minute of exactly 30 stays at 30.
		applyCalendar = Calendar.getInstance();
		int minute = applyCalendar.get(Calendar.MINUTE);
		int hour = applyCalendar.get(Calendar.HOUR_OF_DAY);
		if (minute > 30) {
			hour = hour + 1;
			// At 23:45 the hour becomes 24, so the date moves forward one day and the hour is set
			// to 0, giving 00:00 the next day.
			if (hour == 24) {
				applyCalendar.add(Calendar.DAY_OF_MONTH, 1);
				hour = 0;
			}
			applyCalendar.set(Calendar.MINUTE, 0);
			applyCalendar.set(Calendar.HOUR_OF_DAY, hour);
		} else {
			applyCalendar.set(Calendar.MINUTE, 30);
		}
		showApplyTime();
	}

	public void showApplyTime() {
		// FeedDatePickerDialog parses this same pattern, including the two spaces, from the string
		// passed in onClick, so the two must stay in step.
		String date = TimeFormatUtils.format(applyCalendar.getTimeInMillis(), "yyyy年MM月dd日  HH:mm");
		String week = TimeFormatUtils.getWeekName(applyCalendar.getTimeInMillis());
		applyTimeText.setText(date + " " + week);
	}

	@Override
    public void onClick(View view) {
		int i = view.getId();
		if (i == R.id.btn_right_btn) { // 检查页面信息
			YesNoDialogV2.newInstance("提示", getString(R.string.apply_feed_send_check),
					getString(R.string.apply_feed_re_check), getString(R.string.ok), new OkCancelListener() {
						@Override
						public void cancel() {
						}

						@Override
						public void ok() {
							submit();
						}
					}).showDialog(getFragmentManager(), "check_dialog");
		} else if (i == R.id.ll_apply_time) {   // 选择时间
			// The dialog gets the current choice as a formatted string. Its listener replaces
			// applyCalendar with the confirmed calendar and redraws the label.
			FeedDatePickerDialog.newInstance(TimeFormatUtils.format(applyCalendar.getTimeInMillis(), "yyyy年MM月dd日  HH:mm"), new FeedDatePickerDialog.DateSelectListener() {
				@Override
				public void onDateSelected(Calendar calendar) {
					applyCalendar = calendar;
					showApplyTime();
				}
			}).showDialog(getFragmentManager(), "DatePickerDialog");

		} else {
			super.onClick(view);
		}
	}

	/**
	 * 添加图片
	 */
	@Override
    public void onAddPicture() {
			// The limit of 9 matches the capacity passed to the adapter in initView.
			if (9 == ListSizeUtils.size(pictureAdapter.getPictures())) {
				Toast.makeText(mContext, getString(R.string.choose_max_pic,
						9), Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(mContext, PhotoSelectActivity.class);
				// The picker is told how many slots remain. For example, with 3 photos already
				// chosen it may return at most 6.
				intent.putExtra("num", 9 - ListSizeUtils.size(pictureAdapter.getPictures()));
				startActivityForResult(intent, 186);
			}
	}

	@Override
    public void onRemovePicture(int position) {
		if (ListSizeUtils.size(pictureAdapter.getPictures()) > 0) {
			// Removes the entry from the adapter's own list, then redraws the grid.
			pictureAdapter.getPictures().remove(position);
			pictureAdapter.notifyDataSetChanged();
		}
		if (uploadedUrls != null) {
			// After a removal, the URLs no longer line up with the pictures by index. Clearing
			// them makes the sizes differ, so submit uploads everything again.
			uploadedUrls.clear();
		}
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
				case 186://从相册选择图片
					addSelectedPictures(data);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 设置发布图片
	 */
	public void addSelectedPictures(Intent data) {
		ArrayList<String> list = data
				.getStringArrayListExtra("imageFileList");
		// Empty paths and repeated paths within this returned batch are dropped before the
		// pictures are appended to the adapter.
		if (ListSizeUtils.size(list) >= 1) {
			ArrayList<String> selects = new ArrayList<String>();
			for(String ss : list){
				if(!TextUtils.isEmpty(ss) && selects.indexOf(ss) <= -1){
					selects.add(ss);
				}
			}
			pictureAdapter.addPictures(selects);
			pictureAdapter.notifyDataSetChanged();
		}
	}

	public void submit() {
		if (!isSubmitting) {
			// The loading frame stays up until a failure callback, a non-successful upload or a
			// successful send dismisses it.
			showLoadingFrame(LOADING_FRAME_POST);
			// 有未上传的图片时先上传图片
			if (ListSizeUtils.size(pictureAdapter.getPictures()) > 0 && ListSizeUtils.size(uploadedUrls) != ListSizeUtils.size(pictureAdapter.getPictures())) {
				uploadPictures(mContext);
			} else {
				sendApply();
			}
		}
	}

	protected void uploadPictures(final Context context) {
		QiNiuTokenRequest qn = new QiNiuTokenRequest();
		HttpRequester.getInstance().sendJson(context, ApiUrls.OSS_TOKEN, qn, AliossResult.class,
				new ResponseCallback<AliossResult>() {

					@Override
					public void onSuccess(AliossResult result) {
						// The upload starts only when oss_upload_host is 2; other values end the
						// callback without uploading or sending.
						if (result.oss_upload_host == 2) {
							OssConfig.accessId = result.oss_access_id;
							OssConfig.accessKey = result.oss_access_key;
							OssConfig.bucket = result.oss_test_bucket;
							OssConfig.endpoint = result.oss_endpoint;
							OssConfig.serviceTime = result.service_time;
							if (!TextUtils.isEmpty(result.upload_format)) {
								OssConfig.uploadFormat = result.upload_format;
							}
							// The client is set up only after all OssConfig fields above are
							// filled in, because FileUploader relies on this static configuration.
							OssConfig.initClient(context);
							// Progress is reported through onProgress and the final list through
							// onComplete, which continues the submission.
							FileUploader.uploadFiles(
									App.getInstance(),
									pictureAdapter.getPictures(), uploadedUrls, ApiUrls.IMAGE_UPLOAD,
									ApplyFeedMedicineFrg.this);
						}
					}

					@Override
					public void onFailure(int errorType, Object responseObject) {
						isSubmitting = false;
						dismissLoadingFrame();
					}
				});
	}

	public void sendApply() {
		if (UserSessionManager.getInstance().checkLogin(mContext)) {
			AddFeedRequest request = new AddFeedRequest();
			int size = ListSizeUtils.size(uploadedUrls);

			if(ListSizeUtils.size(uploadedUrls) > 0) {
				request.pics = new ArrayList<>();
				for (int i = 0; i < size; i++) {
					try {
						AddFeedRequest.PicInfo picInfo = new AddFeedRequest.PicInfo();
						// 上传结果以“|”分隔，第二段为缩略图，第三段为原图
						String[] ss = uploadedUrls.get(i).split("\\|");

						if (ss.length > 2) {
							picInfo.url = ss[2];
						}
						picInfo.thumb = ss[1];
                        request.pics.add(picInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// The server receives a different pattern from the one shown on screen.
			String applyTime = TimeFormatUtils.format(applyCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");

			request.content = descEdit.getText().toString();
			request.feed_time = applyTime;

			HttpRequester.getInstance().sendJson(mContext, ApiUrls.ADD_FEED_MEDICINE, request, BaseResultV2.class, new ResponseCallback<BaseResultV2>() {
				@Override
				public void onSuccess(BaseResultV2 result) throws Exception {
					Toast.makeText(mContext, R.string.apply_send_suc, Toast.LENGTH_SHORT).show();
					dismissLoadingFrame();
					// ApplyFeedMedicineListFrg waits for RESULT_OK on request code 99 and then
					// reloads its first page.
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}

				@Override
				public void onFailure(int errorType, Object responseObject) {
					isSubmitting = false;
					dismissLoadingFrame();
				}
			});
		}
	}

	@Override
	public void onProgress(final float progress) {
		// The toast is shown on the UI thread, and each update cancels the previous toast so they
		// don't pile up.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressToast != null) {
					progressToast.cancel();
				}
				progressToast = Toast.makeText(mContext,
						"已经上传：" + (int) (progress * 99) + "%",
						Toast.LENGTH_SHORT);
				progressToast.show();
			}
		});
	}

	@Override
	public void onComplete(int sucNum, ArrayList<String> urls) {
		uploadedUrls = null;
		// The uploader's list replaces the stored one, and the next submit compares against it.
		uploadedUrls = urls;
		// Only a sucNum of 1 goes on to send. Any other value resets the flag and drops the
		// loading frame.
		if (sucNum == 1) {
			sendApply();
		} else {
			isSubmitting = false;
			dismissLoadingFrame();
		}
	}
}
