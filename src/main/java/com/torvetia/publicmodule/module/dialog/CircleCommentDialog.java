/*
 * Shows a comment box pinned to the bottom of the screen with an emoticon panel, posts the typed
 * text as a JSON comment request and keeps unsent text as a local draft. The constructor copies
 * ids from the supplied request and calls setupWindow. setupWindow inflates the layout, sizes the
 * window and calls bindViews, which wires the publish button, the input and the emoticon pager.
 * Drafts are stored under the current user id followed by the mix id. bindViews reads and removes
 * a draft, while cancelling the dialog or a failed request writes one. Picked emoticons pass
 * through messageHandler before they are inserted at the cursor.
 */
package com.torvetia.publicmodule.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.rep.CircleSubjectDetailRep;
import com.torvetia.publicmodule.module.bean.request.CircleCommentReq;

import net.torritra.widget.viewflow.CircleFlowIndicator;
import net.torritra.widget.viewflow.ViewFlow;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adapter.EmoticonAdapter;
import net.torritra.wisdomtree.core.callback.ActionCallback;
import net.torritra.wisdomtree.core.utils.EmoticonCodeUtils;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class CircleCommentDialog extends Dialog implements
		EmoticonAdapter.ExpressionSelectListener {

	private String replyName;
	private Context context;
	private EditText contentInput;
	private RelativeLayout publishButton;
	/**
	 * flag and mixId are copied from the request once, so later changes to the request's iFlag or
	 * iMix_id do not change the draft key or the hint choice.
	 */
	private final int flag;
	private final int mixId;
	/**
	 * The caller's object is used directly: publish writes the final text into its sContent before
	 * sending it.
	 */
	private CircleCommentReq request;
	private ActionCallback callback;
	/**
	 * A null target makes the publish button use the default comment URL. Any other value is used
	 * as the request URL.
	 */
	private String target;
	private int replyUserId;
	private ImageView expressionButton;
	private RelativeLayout expressionLayout;

	public CircleCommentDialog(Context context, int theme,
			ActionCallback mActionCallback, String target, String replyName,
			CircleCommentReq cReq, int replyUserId) {
		super(context, theme);
		this.context = context;
		this.replyName = replyName;
		this.request = cReq;
		this.flag = cReq.iFlag;
		this.mixId = cReq.iMix_id;
		this.callback = mActionCallback;
		this.target = target;
		this.replyUserId = replyUserId;
		// setupWindow runs from the constructor, so every view is bound before the dialog can be
		// shown.
		setupWindow(context);
	}

	public void setupWindow(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.circle_message_comment_layout_expression,
				null);
		setContentView(v);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setWindowAnimations(android.R.style.Animation_InputMethod);
		LayoutParams layoutParams = window.getAttributes();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		// The window spans the full display width, wraps its height and sits at the bottom.
		// Clearing FLAG_DIM_BEHIND leaves the screen behind it undimmed.
		layoutParams.width = displayMetrics.widthPixels;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(layoutParams);

		bindViews(v);
		// This runs only on cancel (back key or touch outside); the dismiss() in publish does not
		// trigger it. The saved text is untrimmed and overwrites any earlier draft under the same
		// key, e.g. user 42 and mix 7 give key "427".
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (request != null) {
					// 评论框有内容，则将评论内容存入本地缓存
					String mContent = contentInput.getText() == null ? ""
							: contentInput.getText().toString();
					if (!TextUtils.isEmpty(mContent)) {
						final String mKey = App.getUserInfo().user_id + ""
								+ mixId;
						CacheUtils.saveString(getContext(), mKey, mContent);
					}
				}
			}
		});
	}

	private void bindViews(View v) {
		publishButton = (RelativeLayout) v
				.findViewById(R.id.comment_content_publish);
		publishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The trimmed text is checked here, so whitespace-only input only shows a toast.
				// publish itself sends the untrimmed text.
				String mContent = contentInput.getText() == null ? null
						: contentInput.getText().toString().trim();
				if (TextUtils.isEmpty(mContent)) {
					Toast.makeText(getContext(),
							R.string.weibo_content_cant_be_null,
							Toast.LENGTH_SHORT).show();
				} else {
					if (target == null)
						publishDefault();
					else
						publish(target);
				}
			}
		});

		contentInput = (EditText) v.findViewById(R.id.comment_content_input);
		// 让输入框获取焦点
		contentInput.requestFocus();

		// When the reply target is the current user, replyUserId becomes 0 and no hint is set. For
		// another user, flag 2 shows a "回复" hint and clears replyName and replyUserId. Any other
		// flag keeps both and shows an "@" hint.
		if (App.getUserInfo().user_id == replyUserId) {
			replyUserId = 0;
		} else {
			if(flag!=2){
				contentInput.setHint("@" + replyName);
			}else{
				contentInput.setHint("回复 " + replyName);
				replyName="";
				replyUserId=0;
			}
		}
		// 获取缓存内容
		final String mKey = App.getUserInfo().user_id + "" + mixId;
		// mKey and mKey1 build the same text (user 42 and mix 7 both give "427"), so the draft
		// read here is the one removed below.
		final String mKey1 = "" + App.getUserInfo().user_id + mixId;
		String mCache = CacheUtils.getString(getContext(),mKey1);
		if (!TextUtils.isEmpty(mCache)) {
			// 把带有表情的字符串置入编辑框
			contentInput.setText(EmoticonSpanUtils.convertToSpannable(getContext(),mCache,contentInput.getTextSize()));
			CacheUtils.remove(getContext(), mKey);
		}
		expressionLayout = (RelativeLayout) v.findViewById(R.id.rl_expression);
		CircleFlowIndicator indic = (CircleFlowIndicator) v
				.findViewById(R.id.viewflowindic);
		ViewFlow viewFlow = (ViewFlow) v.findViewById(R.id.viewflow);
		EmoticonAdapter adapter = new EmoticonAdapter(getContext());
		adapter.setExpressionSelectListener(this);
		viewFlow.setAdapter(adapter, 0);
		viewFlow.setFlowIndicator(indic);
		expressionButton = (ImageView) v.findViewById(R.id.btn_expression);
		expressionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Any exception from hiding the keyboard is swallowed so the panel still opens.
				// The panel is shown only from GONE, and tapping the input hides it again.
				try {
					((InputMethodManager) getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							contentInput.getWindowToken(), 0);
				} catch (Exception e) {
				}
				if (expressionLayout.getVisibility() == View.GONE)
					expressionLayout.setVisibility(View.VISIBLE);
			}
		});
		contentInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (expressionLayout.getVisibility() == View.VISIBLE)
					expressionLayout.setVisibility(View.GONE);
			}
		});
	}


	/**
	 * The Handler is created with no Looper argument, so messages run on the thread that built the
	 * dialog. what 1 inserts the emoticon span at the selection start; other codes are ignored.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 异步将表情放至评论框的路口
				contentInput.getText().insert(
						contentInput.getSelectionStart(),
						(SpannableString) msg.obj);
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onExpressionSelected(int type, int pos) {
		Drawable drawable = getContext().getResources().getDrawable(
				EmoticonCodeUtils.getDrawableId(type, pos));
		// This shrinks the emoticon by 10 pixels each way, so a 60x60 drawable is drawn at 50x50.
		// The span covers the whole emoticon code, so the text keeps the code while the input
		// shows the image.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth()-10, drawable.getIntrinsicHeight()-10);
		ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
		SpannableString spannableString = new SpannableString(
				EmoticonCodeUtils.getCode(type,pos));
		spannableString.setSpan(span, 0, spannableString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 放到handler去赋值呵呵
		Message msg = messageHandler.obtainMessage();
		msg.obj = spannableString;
		msg.what = 1;
		messageHandler.sendMessage(msg);

	}

	public void publishDefault() {
		publish(CircleUrls.circleCommentAddAltUrl);
	}

	/**
	 * 发布评论
	 * 
	 * @param url
	 *            请求地址
	 */
	public void publish(String url) {
		final String content = contentInput.getText() == null ? "" : contentInput
				.getText().toString();

		// When checkLogin returns false nothing happens and the dialog stays open. Empty text
		// shows a toast and also leaves the dialog open.
		if (UserSessionManager.getInstance().checkLogin(getContext())) {
			if (content == null || content.length() < 1) {
				Toast.makeText(getContext(), R.string.comment_cant_be_null,
						Toast.LENGTH_SHORT).show();
				return;
			}

			request.sContent = content;
			// The dialog closes before the response arrives, so the draft is saved on this path
			// only when the request fails.
			dismiss();
			HttpRequester.getInstance().sendJson(context, url,
					request,CircleSubjectDetailRep.CommentInfo.class,
					new ResponseCallback<CircleSubjectDetailRep.CommentInfo>() {

						@Override
						public void onSuccess(
								CircleSubjectDetailRep.CommentInfo tCircleCommentRep) {
							// A success toast appears only when the response exists and its error
							// is empty. Errors in the response are silent.
							if(tCircleCommentRep != null
									&& TextUtils.isEmpty(tCircleCommentRep.error))
							Toast.makeText(context, "回复成功", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int error, Object msg) {
							// A failed request saves the sent text under the same draft key, so
							// the next dialog opened for this mix id restores it.
							final String mKey = App.getUserInfo().user_id + ""
									+ mixId;
							CacheUtils.saveString(context, mKey, content);
						}

					});
		}
	}

}
