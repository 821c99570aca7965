/*
 * A bottom-anchored comment dialog that collects text, emoticons and either one recorded audio
 * clip or pictures, then hands a publish request to a CommentPublishListener. The constructor
 * builds the window, binds the views, asks CircleLimitCache which media buttons to show and
 * restores any saved draft. Pressing publish validates the input and calls submit, which either
 * publishes text straight away or fetches upload credentials, uploads the media and fills the
 * request before publishing. The draft fields are static, so one dialog's audio, picture, duration
 * and submitted text are restored by the next one until clearDraft resets them. Picture and audio
 * results come back through onActivityResult, which the host must forward.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.SensitiveWordChecker;
import net.torritra.utils.media.album.AlbumPhotoInfo;
import net.torritra.utils.media.album.AlbumPhotoInfoReader;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.viewflow.CircleFlowIndicator;
import net.torritra.widget.viewflow.ViewFlow;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.EmoticonAdapter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CirclePublishRequest;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.PageChangeListener;
import net.torritra.wisdomtree.core.circle_common.actions.CircleLimitCache;
import net.torritra.wisdomtree.core.circle_common.adapter.PicGridAdapter;
import net.torritra.wisdomtree.core.circle_common.listener.CircleLimitCallback;
import net.torritra.wisdomtree.core.circle_common.listener.CommentPublishListener;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentPublishRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7LimitsResult;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.EmoticonCodeUtils;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.FileUploader;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.OssConfig;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AliossResult;
import net.torritra.wisdomtree.net.bean.QiNiuTokenRequest;

public class CommentDialog extends Dialog implements EmoticonAdapter.ExpressionSelectListener, CircleLimitCallback, PageChangeListener
{
	private EditText contentInput;
	private RelativeLayout expressionPanel;
	private ImageView expressionButton;
	private ImageView pictureButton;
	private ImageView audioButton;
	private RelativeLayout audioPlayLayout;
	private TextView publishButton;
	private InternalGridView picGridView;
	private PicGridAdapter picAdapter;
	private Context context;
	private CircleV7CommentPublishRequest publishRequest;
	private ArrayList<String> picPaths = new ArrayList<>();
	/**
	 * Passed to the uploader as the picture descriptions, then replaced by the list it reports;
	 * each entry is parsed into a picture's URLs.
	 */
	private ArrayList<String> uploadedUrls = new ArrayList<>();
	private TextView audioDurationView;
	// 删除语音按钮
	private ImageView audioDeleteButton;

	// 语音文件path
	private static String audioPath, imagePath;
	// 存储评论的文本内容。用于界面恢复
	private static String savedContent;
	// 语音文件时长
	private static int audioLength;
	/**
	 * Passed unchanged to publishComment; the four-argument constructor leaves it at 0.
	 */
	private int commentType = 0;
	private final String replyTo; // 本次发布所对应的回复评论（或回复评论的回复）的用户名
	private CommentPublishListener publishListener;

	/**
	 * When null, the picture and audio buttons do nothing apart from the member prompt.
	 */
	public OnPicClickListener listener;
	/**
	 * 标识评论内容是否被提交
	 */
	private boolean submitted = false;

	public CommentDialog(Context context, String replyTo, CircleV7CommentPublishRequest publishRequest, int commentType, CommentPublishListener publishListener)
	{
		// setupWindow runs here, so the whole layout, limit lookup and draft restore happen during
		// construction; publishRequest must be non-null because bindViews reads its circle_id.
		super(context, R.style.comment_dialog);
		this.replyTo = replyTo;
		this.context = context;
		this.publishRequest = publishRequest;
		this.publishListener = publishListener;
		this.commentType = commentType;
		setupWindow(context);
	}

	public CommentDialog(Context context, String replyTo, CircleV7CommentPublishRequest publishRequest, CommentPublishListener publishListener)
	{
		super(context, R.style.comment_dialog);
		this.replyTo = replyTo;
		this.context = context;
		this.publishRequest = publishRequest;
		this.publishListener = publishListener;
		setupWindow(context);
	}

	/**
	 * The member-only icon shows when App.getCacheSize() is 1, a user is known and is_member is 0;
	 * any other case shows the normal icon.
	 */
	public void refreshPictureIcon() {
		if (App.getCacheSize() == 1 && App.getUserInfo() != null && App.getUserInfo().is_member == 0) {
			pictureButton.setImageResource(R.drawable.icon_dynamic_publish_picture_vip);
		}
		else {
			pictureButton.setImageResource(R.drawable.icon_dynamic_publish_picture);
		}
	}

	public void setupWindow(Context context)
	{

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.dialog_comment_with_pic, null);
		View bgView = rootView.findViewById(R.id.v_bg);
		// The half-transparent background view is part of the content and dismisses on tap,
		// because the window's own dim is cleared below.
		bgView.setAlpha(0.5f);
		bgView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		setContentView(rootView);

		setCanceledOnTouchOutside(true);

		Window window = getWindow();

		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		window.setWindowAnimations(android.R.style.Animation_InputMethod);
		WindowManager.LayoutParams wl = window.getAttributes();

		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();// 获取屏幕宽、高
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);

		// Full screen width with MATCH_PARENT height and bottom gravity, so the background view
		// covers the screen and the input sits at the bottom.
		wl.width = dm.widthPixels;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.BOTTOM;
		wl.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND; // 消除半透明背景
		window.setAttributes(wl);

		bindViews(rootView);

		setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				String content = contentInput.getText() == null ? "" : contentInput.getText().toString();
				if (publishRequest == null || !TextUtils.isEmpty(content))
				{
				}
			}
		});

		setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
			}
		});
	}

	private void bindViews(View containerView)
	{
		// 显示选择的图片
		picGridView = (InternalGridView) containerView.findViewById(R.id.publish_pic_thumbnail_gv);
		picAdapter = new PicGridAdapter(context, this);
		picGridView.setAdapter(picAdapter);

		publishButton = (TextView) containerView.findViewById(R.id.comment_content_publish);
		publishButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// 如果内容为空
				String text = contentInput.getText() == null ? null : contentInput.getText().toString();
				// A comment needs at least one of text, recorded audio or a picture.
				if (TextUtils.isEmpty(text) && TextUtils.isEmpty(audioPath) && TextUtils.isEmpty(imagePath) && ListUtils.size(picPaths) <= 0)
				{
					Toast.makeText(CommentDialog.this.getContext(), R.string.weibo_content_cant_be_null, Toast.LENGTH_SHORT).show();
					return;
				}
				// 包含敏感词的内容不能发布。
				String textCheck = contentInput.getText().toString();
				if (SensitiveWordChecker.getInstance().containsSensitiveWord(textCheck))
				{
					Toast.makeText(CommentDialog.this.getContext(), R.string.publish_sensitive_content, Toast.LENGTH_SHORT).show();
					return;
				}
				submit();
			}
		});
		contentInput = (EditText) containerView.findViewById(R.id.comment_content_input);
		if (!TextUtils.isEmpty(replyTo))
		{
			// Reply mode shows the replied user in the hint only; the text itself is not prefixed.
			contentInput.setHint("回复" + replyTo);
		}
		contentInput.requestFocus(); // 使输入框获得焦点
		contentInput.setFocusable(true);
		// This replaces the ADJUST_PAN mode set in setupWindow with a state-visible mode, so the
		// keyboard opens with the dialog.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); // 强制显示输入法

		expressionPanel = (RelativeLayout) containerView.findViewById(R.id.rl_expression);

		CircleFlowIndicator indic = (CircleFlowIndicator) containerView.findViewById(R.id.viewflowindic);
		ViewFlow viewFlow = (ViewFlow) containerView.findViewById(R.id.viewflow);
		EmoticonAdapter mAdapter = new EmoticonAdapter(getContext());
		mAdapter.setOnExpressionSelectListener(this);
		viewFlow.setAdapter(mAdapter, 0);
		viewFlow.setFlowIndicator(indic);

		expressionButton = (ImageView)containerView.findViewById(R.id.btn_expression);
		pictureButton = (ImageView)containerView.findViewById(R.id.btn_picture);
		audioButton = (ImageView)containerView.findViewById(R.id.btn_audio);
		audioDeleteButton = (ImageView)containerView.findViewById(R.id.iv_audio_delete);
		audioDurationView = (TextView)containerView.findViewById(R.id.tv_audio_duration);
		audioPlayLayout = (RelativeLayout)containerView.findViewById(R.id.rl_audio_play);

		audioDeleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Only the path is cleared; audioLength keeps its last value until a new recording
				// or clearDraft.
				audioPath = null;
				audioPlayLayout.setVisibility(View.GONE);
			}
		});

		audioPlayLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A null or empty path skips this check and still opens the player.
				if (!TextUtils.isEmpty(audioPath) && !new File(audioPath).exists())
				{
					Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
					return;
				}
				BundleParamsBean b = new BundleParamsBean();
				b.addParam("filePath", audioPath);
				b.addParam("recordLength", audioLength);
				ActivityLauncher.startActivityWithParams(context, CircleAudioPlayFrg.class, b);
			}
		});

		refreshPictureIcon();

		// 获取本次评论输入可用的各种多媒体能力控制信息，比如是否可以发图片等。
		CircleLimitCache.getInstance().loadCommentLimit(this.context, publishRequest.circle_id, this);

		bindEvents();

		// 恢复状态
		restoreState();
	}

	private void bindEvents() {
		expressionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Any exception from hiding the keyboard is ignored so the panel still toggles.
				try {
					hideKeyboard();
				}
				catch(Exception e){}
				// 再次点击收起表情面板
				if(expressionPanel.getVisibility() == View.GONE){
					expressionButton.setImageResource(R.drawable.icon_face_on);
					expressionPanel.setVisibility(View.VISIBLE);
				}else{
					expressionButton.setImageResource(R.drawable.icon_face);
					expressionPanel.setVisibility(View.GONE);
					showKeyboard();
				}
			}
		});
		pictureButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Same condition as refreshPictureIcon: such users get a membership prompt instead
				// of the picker.
				if (App.getCacheSize() == 1 && App.getUserInfo() != null && App.getUserInfo().is_member == 0) {
					YesNoDialogV2.newInstance("温馨提示", "这是青禾会员专属功能，立即开通会员享受该特权？", "取消", "立即开通",
							Gravity.CENTER, new OkCancelListener() {
								@Override
								public void ok() {
									HashMap<String, Object> params = new HashMap<>();
									params.put("is_member", App.getUserInfo().is_member);
									params.put("callback", new MessageManager.Listener() {
										@Override
										public void refershNewMsg(int type, Object obj) {
											// After the dispatched action reports success and the
											// user is now a member, the icon is switched back to
											// the normal one.
											boolean isSuccessful = (boolean)obj;
											if (App.getUserInfo() != null && App.getUserInfo().is_member == 1 && isSuccessful) {
												refreshPictureIcon();
											}
										}
									});
									ActionDispatcher.getInstance().dispatch(context, 14, params);
								}

								@Override
								public void cancel() {
								}
							}).showDialog(((FragmentActivity)context).getSupportFragmentManager(), "show_comment_operations");
				}
				else if (TextUtils.isEmpty(audioPath) && listener != null) {
					listener.onClick(v, ListUtils.size(picPaths), 0);
				}
			}
		});
		// 点击输入框时收起表情面板
		contentInput.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if(expressionPanel.getVisibility() == View.VISIBLE){
					expressionPanel.setVisibility(View.GONE);
					expressionButton.setImageResource(R.drawable.icon_face);
				}
			}
		});
		audioButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 若已有图片选中，则不能选取语音
				if (ListUtils.size(picPaths) > 0)
				{
					return;
				}

				if (listener != null) {
					// Starting a new recording drops the previous audio path before the recorder
					// opens with type 1.
					audioPath = null;
					listener.onClick(v, ListUtils.size(picPaths), 1);
				}
			}
		});
	}

	private void restoreState()
	{
		// 恢复文字
		if (!TextUtils.isEmpty(savedContent))
		{
			contentInput.setText(savedContent);
		}
		// 恢复语音
		if (!TextUtils.isEmpty(audioPath))
		{
			// audioLength is in seconds and formatDuration gets milliseconds, e.g. 15 becomes
			// 15000.
			audioDurationView.setText(DateUtils2.formatDuration(audioLength * 1000));

			// 隐藏选择的图片列表
			if(picGridView.getVisibility() == View.VISIBLE){
				picGridView.setVisibility(View.GONE);
			}
			// 显示语音播放及删除按钮
			audioPlayLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			audioPlayLayout.setVisibility(View.GONE);
		}

		// 恢复图片
		if (!TextUtils.isEmpty(imagePath))
		{
			// Only the single saved imagePath is restored, replacing whatever the list held.
			picPaths.clear();
			picPaths.add(imagePath);
			picAdapter.setData(picPaths);
			picAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Resets every static draft field so the next dialog starts empty; nothing else in this class
	 * clears them.
	 */
	public void clearDraft()
	{
		audioPath = null;
		imagePath = null;
		audioLength = 0;
		CommentDialog.savedContent = null;
	}

	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
	}

	public void showKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(contentInput, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Emoticon insertion goes through this Handler, which uses the looper of the thread that built
	 * the dialog, so the text is changed there.
	 */
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				// 显示表情
				case 1:
					SpannableString span = (SpannableString) msg.obj;
					// The span goes in at the cursor start; a selected range is not replaced.
					contentInput.getText().insert(contentInput.getSelectionStart(), span);
					break;
			}
		}
	};

	@Override
	public void onExpressionSelected(int res, int index)
	{
		// The emoticon is turned into its code text and then into a span sized to the input's text
		// size.
		String text = EmoticonCodeUtils.getCode(res, index);
		SpannableString span = EmoticonSpanUtils.getSpannable(getContext(), contentInput.getTextSize(), text);
		Message msg = messageHandler.obtainMessage();
		msg.obj = span;
		msg.what = 1;
		messageHandler.sendMessage(msg);
	}

	public void submit()
	{
		if (UserSessionManager.getInstance().checkLogin(getContext()))
		{
			// onPublishStart fires before the submitted check, so a second call on the same dialog
			// still notifies the listener but then returns.
			if (publishListener != null)
				publishListener.onPublishStart();
			if (submitted)
			{
				return;
			}
			String comment = contentInput.getText().toString();
			/**
			 * 暂存评论内容，用于界面恢复。
			 */
			savedContent = comment;
			submitted = true;
			publishRequest.content = comment;

			// 不含图片和语音
			if (ListUtils.size(picPaths) <= 0 && TextUtils.isEmpty(audioPath))
			{
				if (publishListener != null)
					publishListener.publishComment(publishRequest, commentType);
			}
			else
			// 带图片或语音
			{
				// 请求上传token
				uploadAndSubmit();
			}
			// The dialog closes right after starting the upload; the upload callbacks still use
			// its fields afterwards.
			dismiss();
		}
	}

	@Override public void onAddPic()
	{

	}

	@Override
	public void onDeletePic(int position)
	{
		// imagePath is cleared whichever picture is removed, so a restored draft no longer brings
		// any picture back.
		imagePath = null;
		picPaths.remove(position);
		picAdapter.notifyDataSetChanged();
		if(ListUtils.size(picPaths) == 0){

			picGridView.setVisibility(View.GONE);
		}
	}

	protected void uploadAndSubmit()
	{
		QiNiuTokenRequest limitRequest = new QiNiuTokenRequest();
		HttpRequester.getInstance().sendJsonWithAes(context, ApiUrls.UPLOAD_TOKEN, limitRequest, AliossResult.class, new ResponseCallback<AliossResult>()
		{
			@Override
			public void onSuccess(AliossResult data)
			{
				// Media upload starts only when oss_upload_host is 2. For any other value the
				// request ends here with no publish, and the listener is told it finished.
				if (data.oss_upload_host == 2) {
					OssConfig.accessId = data.oss_access_id;
					OssConfig.accessKey = data.oss_access_key;
					OssConfig.bucket = data.oss_test_bucket;
					OssConfig.endpoint = data.oss_endpoint;
					OssConfig.serviceTime = data.service_time;
					if (!TextUtils.isEmpty(data.upload_format)) {
						OssConfig.uploadFormat = data.upload_format;
					}
					OssConfig.initClient(context);

					uploadMedia();
				}
				else if (publishListener != null) {
					publishListener.onPublishFinish();
				}
			}

			@Override
			public void onFailure(int requestType, Object error)
			{
				// A failed credential request ends the publish with onPublishFinish and no comment
				// is sent.
				if(publishListener != null)
					publishListener.onPublishFinish();
			}
		}, false);
	}

	public void uploadMedia()
	{
		ArrayList<String> needUploadFilePath = new ArrayList<>();
		ArrayList<String> needUploadFileDesc = new ArrayList<>();

		// 先取出需上传的语音和图片
		if (!TextUtils.isEmpty(audioPath))
		{
			needUploadFilePath.add(audioPath);
			needUploadFileDesc.add(publishRequest.audio_url);

		}
		else if (ListUtils.size(picPaths) > 0)
		{
			// These are the dialog's own lists, not copies, so the uploader works on picPaths and
			// uploadedUrls directly.
			needUploadFilePath = picPaths;
			needUploadFileDesc = uploadedUrls;
		}

		FileUploader.uploadFiles(App.getInstance(), needUploadFilePath, needUploadFileDesc, ApiUrls.UPLOAD_FILE, new FileUploader.UploadCallback()
		{
			@Override
			public void onProgress(float progress)
			{

			}

			@Override
			public void onComplete(int status, ArrayList<String> files)
			{
				CommentDialog.this.uploadedUrls = files;
				// Status 1 means success; any other status only reports onPublishFinish.
				if (status == 1)
				{
					// The first returned entry becomes the audio URL and the duration in seconds
					// comes from audioLength.
					if(!TextUtils.isEmpty(audioPath) && ListUtils.size(files) > 0){
						publishRequest.audio_url = files.get(0);
						publishRequest.audio_time = audioLength;
						if(publishListener != null)
							publishListener.publishComment(publishRequest, commentType);
					}
					else {
						int fileCount = ListUtils.size(picPaths);
						if(fileCount > 0){
							publishRequest.pics = new ArrayList<>();
						for (int i = 0; i < fileCount; i++)
						{
							try {
								CirclePublishRequest.PicInfo picInfo = new CirclePublishRequest.PicInfo();
								// Each result is split on "|": "u|t|p" gives url u, thumb t and
								// url_with_px p, while "u|t" leaves url_with_px unset.
								String[] pics = uploadedUrls.get(i).split("\\|");
								picInfo.url = pics[0];
								// With fewer than two parts this index throws; the catch below
								// skips that picture and the loop carries on.
								picInfo.thumb = pics[1];
								if (pics.length > 2) {
									picInfo.url_with_px = pics[2];
								}
								AlbumPhotoInfo albumPhotoInfo = AlbumPhotoInfoReader.read(picPaths.get(i));
								if (albumPhotoInfo != null) {
									// Longitude comes first, then latitude, joined by a comma.
									picInfo.addr = albumPhotoInfo.longitude + "," + albumPhotoInfo.latitude;
									if (!TextUtils.isEmpty(albumPhotoInfo.make)) {
										picInfo.device_model = albumPhotoInfo.make + albumPhotoInfo.model;
									}
									picInfo.time = albumPhotoInfo.time;
								}
								publishRequest.pics.add(picInfo);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
							// The comment is published even if some pictures were skipped, as long
							// as at least one picture path existed.
							if(publishListener != null)
								publishListener.publishComment(publishRequest, commentType);
					}
					}
				}
				else
				{
					if(publishListener != null)
						publishListener.onPublishFinish();
				}
			}
		});
	}

	@Override
	public void onGetLimit(CircleV7LimitsResult.Limit limit)
	{
		// A null limit hides both media buttons; otherwise each flag controls its own button.
		if (limit != null)
		{
			if(limit.pic){
				pictureButton.setVisibility(View.VISIBLE);
			}
			else{
				pictureButton.setVisibility(View.GONE);
			}
			if(limit.audio){
				audioButton.setVisibility(View.VISIBLE);
			}
			else{
				audioButton.setVisibility(View.GONE);
			}
		}
		else
		{
			pictureButton.setVisibility(View.GONE);
			audioButton.setVisibility(View.GONE);
		}
	}

	public void setOnPicClickListener(OnPicClickListener listener) {
		this.listener = listener;
	}

	public interface OnPicClickListener
	{
		/**
		 * @param v 回调View
		 * @param index 已选图片数量
		 * @param type type 0  代表图片， type 1 语音
		 */
		void onClick(View v, int index, int type);
    }

	/**
	 * The keyboard is shown again before the result is read, even when data is null.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		showKeyboard();
		if(data == null){
			return;
		}
		// Request code 186 carries picked pictures in "imageFileList"; code 1100 carries a
		// recording in "filePath" and "fileLength".
		if (requestCode == 186)
		{
			ArrayList<String> imageFileList = data.getStringArrayListExtra("imageFileList");
			if (ListUtils.size(imageFileList) >= 1)
			{
				// Only the first picked file is kept as the static draft picture.
				imagePath = imageFileList.get(0);

				if(audioPlayLayout.getVisibility() == View.VISIBLE){
					audioPlayLayout.setVisibility(View.GONE);
				}
				if(picGridView.getVisibility() == View.GONE) {
					picGridView.setVisibility(View.VISIBLE);
				}

				for (String pic:imageFileList) {
					if(!TextUtils.isEmpty(pic)) {
						// A path already in the list is not added twice, and empty paths are
						// ignored.
						int index = picPaths.indexOf(pic);
						if(index <= -1) {
							picPaths.add(pic);
						}
					}
				}
				picAdapter.setData(picPaths);
				picAdapter.notifyDataSetChanged();
			}
		}
		else if (requestCode == 1100) {
			audioPath = data.getStringExtra("filePath");
			publishRequest.audio_time = data.getIntExtra("fileLength", 0);
			// The length is in seconds and is stored both in the request and in the static draft.
			audioLength = publishRequest.audio_time;
			audioDurationView.setText(DateUtils2.formatDuration(publishRequest.audio_time * 1000));
			if(picGridView.getVisibility() == View.VISIBLE){
				picGridView.setVisibility(View.GONE);
			}
			audioPlayLayout.setVisibility(View.VISIBLE);
		}
	}
}
