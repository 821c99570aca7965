/*
 * Shows one local picture, taken from the launching intent, as a thumbnail, and when the title
 * bar's done button is tapped uploads it and then adds or updates a weekly record with the upload
 * result. onCreate reads the picture path, day, record id and edit flag from the intent, then
 * addThumbnail fills pathIndex and the flow layout. submit hands the keys of pathIndex to a
 * FileUploader, and its uploadResult callback picks addRecord or updateRecord by the edit flag.
 * The submitting flag is shared by submit and both request callbacks, so a second tap does nothing
 * until a request callback runs.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.FlowLayout;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AddCooksResult;
import net.torritra.wisdomtree.net.bean.AddWeeksRequest;
import net.torritra.wisdomtree.net.bean.UpdateWeeksRequest;

public class PicPreViewAct extends BaseFragAct implements FileUploader.UploadCallback {
	protected FlowLayout flowLayout;
	protected ScrollView scrollLayout;
	/**
	 * Set before the upload starts and cleared when the add or update request fails or returns an
	 * error code, so taps on the done button are ignored while a submission is in progress.
	 */
	private boolean submitting = false;
	/**
	 * Keyed by local picture path, so a path is shown and uploaded at most once. The value is
	 * always 0; only whether a key is present is read.
	 */
	private Map<String, Integer> pathIndex;
	private FileUploader uploader;  // 上传
	/**
	 * Sent as the day field of the add request; the update request does not use it.
	 */
	private String days;
	/**
	 * Record id from the "id" extra, 0 if absent; only used when editMode is true.
	 */
	private int itemId;
	private boolean editMode;

	@Override
	public int contentView() {
		return R.layout.act_pic_preview;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar("图片预览", R.drawable.icon_back, R.drawable.icon_done);
		pathIndex = new HashMap<String, Integer>();
		flowLayout = (FlowLayout) findViewById(R.id.thumbnail_layout);
		scrollLayout = (ScrollView)findViewById(R.id.thumbnail_scroll_layout);
		String picPath=getIntent().getStringExtra("picPath");
		days = getIntent().getStringExtra("days");
		itemId = getIntent().getIntExtra("id", 0);
		editMode=getIntent().getBooleanExtra("is_edit",false);
		addThumbnail(picPath);
	}

	/**
	 * A null or empty path is not put into pathIndex, so a later submit sees an empty map and asks
	 * the user to pick a picture.
	 */
	private void addThumbnail(String pathStrs) {
		if (!pathIndex.containsKey(pathStrs)) {
			if(pathStrs!=null&&pathStrs.length()>=1) {
				pathIndex.put(pathStrs, 0);
			}
			else{
				flowLayout.removeAllViews();
			}
			int preChildCount = flowLayout.getChildCount();
			View view;
			view=View.inflate(mContext, R.layout.item_pic_previre, null);
			ImageView imageView=(ImageView)view.findViewById(R.id.growth_thumbnail);

			// The current last child is kept at the end: it is removed, the new thumbnail is
			// appended, and it is re-added. For example, with two children the new view ends at
			// index 1 and the old last child at index 2. With no children, getChildAt(-1) returns
			// null and both steps are skipped.
			View placeholder = flowLayout
					.getChildAt(preChildCount - 1);
			ImageLoaderHelper.displayImage(imageView, "file://"+pathStrs, ImageOptions.getInstance().getDefaultOptions());
			if (placeholder != null) {
				flowLayout.removeView(placeholder);
			}
			flowLayout.addView(view);
			if (placeholder != null) {
				flowLayout.addView(placeholder);
			}
		}
	}

	protected void submit() {
		if(submitting) {
			return;
		} 
		if (pathIndex == null || pathIndex.size() < 1) {
			Toast.makeText(mContext, "请选择图片", Toast.LENGTH_SHORT).show();
			return;
 		}
		submitting = true;
		// FileUploader takes a list, so the map's keys are copied out; their order follows the
		// HashMap.
		ArrayList<String> paths = new ArrayList<String>();
		for (String s : pathIndex.keySet()) {
			paths.add(s);
		}
 		// The activity is passed both as context and as the UploadCallback whose uploadResult
 		// continues the submission. The field is kept so onDestroy can cancel the upload.
 		uploader = new FileUploader(this, paths, ApiUrls.UPLOAD_FILE, this, getSupportFragmentManager()); 
 		uploader.upload();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (uploader != null) {
			uploader.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_right) {
			submit();
		} else if (id == R.id.btn_left) {
			finish();
		}
	}
	@Override
	public void uploadResult(String results) {
		showLoadingFrame(LOADING_FRAME_POST);
		if(editMode){
			updateRecord(results,itemId);
		}else {
			addRecord(results);
		}
	}


	/**
	 * 添加食谱的接口调用
	 */
	private void addRecord(String pic) {
		// If the user is not logged in, no request is sent.
		if (!UserSessionManager.getInstance().checkLogin(mContext)) {
			return;
		}
		AddWeeksRequest addWeeksRequest = new AddWeeksRequest();
		addWeeksRequest.user_id = App.getUserInfo().user_id;
		addWeeksRequest.class_id = App.getUserInfo().class_id;
		addWeeksRequest.content = "";
		addWeeksRequest.day = days;
		addWeeksRequest.pic = pic;
		addWeeksRequest.type = 1;
		HttpRequester.getInstance().sendJson(this, ApiUrls.ADD_WEEK_COOKS, addWeeksRequest, AddCooksResult.class,
				new ResponseCallback<AddCooksResult>() {
					@Override
					public void onSuccess(AddCooksResult result) {
						// Codes 0 and 1 both count as success: the server message is shown and the
						// screen closes. Any other code shows a generic error and keeps the screen
						// open.
						if (result.code == 0 || result.code == 1) {
							Toast.makeText(PicPreViewAct.this, result.msg, Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(PicPreViewAct.this, getResources().getString(R.string.other_error),
									Toast.LENGTH_SHORT).show();
						}
						submitting = false;
						dismissLoadingFrame();
					}
					@Override
					public void onFailure(int errType, Object errDesc) {
						submitting = false;
						dismissLoadingFrame();
					}
				});
	}
	/**
	 * Same flow as addRecord, but it targets an existing record by id instead of a day, on the
	 * update endpoint.
	 */
	private void updateRecord(String pic,int id){
		if (!UserSessionManager.getInstance().checkLogin(mContext)) {
			return;
		}
		UpdateWeeksRequest addWeeksRequest = new UpdateWeeksRequest();
		addWeeksRequest.user_id = App.getUserInfo().user_id;
		addWeeksRequest.class_id = App.getUserInfo().class_id;
		addWeeksRequest.content = "";
		addWeeksRequest.id=id;
		addWeeksRequest.pic = pic;
		addWeeksRequest.type = 1;
		HttpRequester.getInstance().sendJson(this, ApiUrls.UPDATE_WEEK_COOKS, addWeeksRequest, AddCooksResult.class,
				new ResponseCallback<AddCooksResult>() {
					@Override
					public void onSuccess(AddCooksResult result) {
						if (result.code == 0 || result.code == 1) {
							Toast.makeText(PicPreViewAct.this, result.msg, Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(PicPreViewAct.this, getResources().getString(R.string.other_error),
									Toast.LENGTH_SHORT).show();
						}
						submitting = false;
						dismissLoadingFrame();
					}
					@Override
					public void onFailure(int errType, Object errDesc) {
						submitting = false;
						dismissLoadingFrame();
					}
				});
	}
}
