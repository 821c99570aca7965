/*
 * Shows a reply box pinned to the bottom of the screen with an emoticon panel, and hands the
 * checked text to a StringPickListener instead of sending it. The constructor stores its arguments
 * and calls setupWindow. setupWindow inflates the layout, sizes the window, calls bindViews and
 * registers the cancel listener. Drafts are keyed by the current user id followed by the mix id:
 * bindViews restores and removes one, and cancelling with a non-zero mix id saves one. Emoticon
 * picks are posted through messageHandler and inserted at the cursor.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.b.StringPickListener;

import net.torritra.utils.SensitiveWordChecker;
import net.torritra.widget.viewflow.CircleFlowIndicator;
import net.torritra.widget.viewflow.ViewFlow;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adapter.EmoticonAdapter;
import net.torritra.wisdomtree.core.utils.EmoticonCodeUtils;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 评论回复框
 */
public class ReplyDialog extends Dialog implements EmoticonAdapter.ExpressionSelectListener {

	private String replyName;
	/**
	 * The field is static, so each new ReplyDialog replaces the value seen by every instance.
	 */
	private static Context context;
	private EditText contentInput;
	private Button publishButton;
	private int flag;
	private int mixId;
	/**
	 * Receives the trimmed reply text once it passes the login, empty and sensitive-word checks.
	 */
	private StringPickListener callback;
	private Button expressionButton;
	private RelativeLayout expressionLayout;

	public ReplyDialog(Context context, int theme, String replyName, int flag,
			int mixId, StringPickListener callback) {
		super(context, theme);
		ReplyDialog.context = context;
		this.replyName = replyName;
		this.flag = flag;
		this.mixId = mixId;
		this.callback = callback;
		setupWindow(context);
	}

	public void setupWindow(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_base_reply, null);
		setContentView(v);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setWindowAnimations(android.R.style.Animation_InputMethod);
		LayoutParams layoutParams = window.getAttributes();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		// Full display width, wrapped height, bottom gravity and no dimming of the screen behind.
		layoutParams.width = displayMetrics.widthPixels;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(layoutParams);
		bindViews(v);
		// This runs only on cancel (back key or outside touch), not after the dismiss() in the
		// publish handler, so a sent reply leaves no draft. A mix id of 0 turns draft saving off.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mixId != 0) {
					String mContent = getContentInput();
					// 评论框有内容，则将评论内容存入本地缓存
					if (!TextUtils.isEmpty(mContent)) {
						final String mKey = App.getUserInfo().user_id + "" + mixId;
						CacheUtils.saveString(getContext(), mKey, mContent);
					}
				}
			}
		});
	}

	/**
	 * Returns the raw, untrimmed text, or an empty string when the editable is null.
	 */
	private String getContentInput() {
		String mContent = contentInput.getText() == null ? "" : contentInput
				.getText().toString();
		return mContent;
	}

	private void bindViews(View v) {
		publishButton = (Button) v
				.findViewById(R.id.comment_content_publish);
		publishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The first check uses untrimmed text and the second uses trimmed text. Input "
				// " passes the first, trims to empty and shows comment_cant_be_null if the user is
				// logged in.
				String mContent = contentInput.getText() == null ? null
						: contentInput.getText().toString();
				if (TextUtils.isEmpty(mContent)) {
					Toast.makeText(getContext(),
							R.string.weibo_content_cant_be_null,
							Toast.LENGTH_SHORT).show();
				} else {
					String content = contentInput.getText() == null ? ""
							: contentInput.getText().toString()
							.trim();

					// When checkLogin returns false nothing else happens and the dialog stays
					// open.
					if (UserSessionManager.getInstance().checkLogin(getContext())) {
						if (!TextUtils.isEmpty(content)
								&& content.length() >= 1) {
							// Text with a sensitive word shows a toast and returns, keeping the
							// dialog open and the text in place.
							if (SensitiveWordChecker.getInstance().containsSensitiveWord(
									content)) {
								Toast.makeText(getContext(),
										R.string.publish_sensitive_content,
										Toast.LENGTH_SHORT).show();
								return;
							}
							// The listener receives the text before the dialog closes.
							callback.onPicked(content);
							ReplyDialog.this.dismiss();
						} else {
							Toast.makeText(getContext(),
									R.string.comment_cant_be_null,
									Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
		});

		contentInput = (EditText) v.findViewById(R.id.comment_content_input);
		// 让输入框获取焦点
		contentInput.requestFocus();
		contentInput.setFocusable(true);
		// 显示软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// A null or empty replyName gets the generic hint.
		if (TextUtils.isEmpty(this.replyName)) {
			contentInput.setHint("说点什么吧");
		} else {
			contentInput.setHint("回复 " + this.replyName);
		}
		// 获取缓存内容
		final String mKey = App.getUserInfo().user_id + "" + mixId;
		// Both keys build the same text, e.g. user 42 and mix 7 give "427", so the draft read is
		// the one removed.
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
		expressionButton = (Button) v.findViewById(R.id.btn_expression);
		expressionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Errors while hiding the keyboard are ignored so the panel still appears. It
				// opens only from GONE, and a tap on the input hides it.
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
	 * The Handler is bound to the looper of the thread that built the dialog. what 1 inserts the
	 * emoticon at the selection start.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:  //异步将表情放至评论框的路口
					contentInput.getText().insert(contentInput.getSelectionStart(),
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
		// The emoticon is drawn 10 pixels smaller each way, so 60x60 becomes 50x50.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth()-10,
				drawable.getIntrinsicHeight()-10);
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
}
