/*
 * Single-button notice dialog whose title, content, button label and optional content gravity
 * travel in the fragment arguments. The factory overloads all end in the four-argument newInstance
 * or in newInstanceWithGravity. The view is inflated once and reused. initViews reads the
 * arguments and applies gravity, hide mode and label; onResume fills the texts and treats a null
 * title differently from an empty one. The ok button dismisses and then calls the listener's ok,
 * and a cancelListener is attached to the Dialog in onActivityCreated.
 */
package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.OkCancelListener;

/**
 * 只有1个确定按钮的对话框。
 */
public class OnlyYesDialog extends DialogFragment implements
		View.OnClickListener {
	private String title;
	private String content;
	private View rootView;

	private TextView titleView;
	private TextView contentView;

	private Button okButton;

	/**
	 * 隐藏模式 缺省为0 不隐藏 1 隐藏
	 */
	public int hideMode = 0;

	/**
	 * 点击“确定”后的逻辑
	 */
	public OkCancelListener listener;

	/**
	 * Must be assigned before onActivityCreated runs, because it is copied onto the Dialog only
	 * there.
	 */
	public DialogInterface.OnCancelListener cancelListener;

	public static final OnlyYesDialog newInstance(String title,
												  String content, OkCancelListener listener) {
		// An empty label keeps the button text from the layout.
		return newInstance(title, content, "", listener);
	}

	public static final OnlyYesDialog newInstance(String title,
												  String content, String okLabel, OkCancelListener listener) {
		OnlyYesDialog dialog = new OnlyYesDialog();
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("content", content);
		b.putString("yes", okLabel);
		dialog.listener = listener;
		dialog.setArguments(b);
		return dialog;
	}

	/**
	 * 设置文字对齐方式 记得，居中显示时 要设置textView居中对齐
	 */
	public static final OnlyYesDialog newInstanceWithGravity(String title, String content, int gravity,
															 String okLabel, OkCancelListener listener) {
		OnlyYesDialog dialog = new OnlyYesDialog();
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("content", content);
		b.putString("yes", okLabel);
		b.putInt("content_gravity", gravity);
		dialog.listener = listener;
		dialog.setArguments(b);
		return dialog;
	}

	public static final OnlyYesDialog newInstance(String title, String content, int gravity,
												  String okLabel, OkCancelListener listener) {
		// Only forwards to newInstanceWithGravity; this overload differs from the others by its
		// int parameter.
		return newInstanceWithGravity(title, content, gravity, okLabel, listener);
	}

	/**
	 * 缺省的构造方法
	 */
	public static final OnlyYesDialog newInstance(String title, String content) {
		// Without a listener the button only dismisses the dialog.
		return newInstance(title, content, "", null);
	}

	public static final OnlyYesDialog newInstance(String title,
												  String content, String okLabel) {
		return newInstance(title, content, okLabel, null);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setStyle(STYLE_NO_TITLE, R.style.up_dialog);
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.dialog_only_yes, container, false);
			initViews(rootView);
		}
		return rootView;

	}

	private String okLabel;
	private int gravity;

	private void initViews(View rootView) {
		Bundle b = getArguments();
		if (b != null) {
			title = b.getString("title");
			content = b.getString("content");
			okLabel = b.getString("yes");
			// Bundle.getInt returns 0 when "hide" is absent, so the button stays visible unless
			// the value is exactly 1.
			hideMode = b.getInt("hide");
			// Content is left-aligned when no gravity was passed.
			gravity = b.getInt("content_gravity", Gravity.LEFT);

			titleView = (TextView) rootView.findViewById(R.id.dialog_title);
			contentView = (TextView) rootView.findViewById(R.id.dialog_content);
			contentView.setGravity(gravity);
			okButton = (Button) rootView.findViewById(R.id.dialog_ok);

			okButton.setOnClickListener(this);

			if (hideMode == 1) { // 隐藏按钮
				okButton.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(okLabel)) {
				okButton.setText(okLabel);
			}
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(cancelListener != null){
			// getDialog() returns the Dialog built in onCreateDialog, which exists by this point
			// in the lifecycle.
			getDialog().setOnCancelListener(cancelListener);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// A null title makes the title view invisible but keeps its space and clears its margins;
		// an empty title shows the default label; any other title is shown as given. The cast
		// assumes the title sits in a LinearLayout.
		if(title == null){
			titleView.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
			lp .setMargins(0, 0, 0, 0);
			titleView.setLayoutParams(lp);
		}else if (title.equals("")) {
			titleView.setText("提示");
		}else {
			titleView.setText(title);
		}
		if (!TextUtils.isEmpty(content)) {
			contentView.setText(content);
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first; ok is called only for the ok button and only when a
		// listener is set.
		dismiss();
		if (v.getId() == R.id.dialog_ok && listener != null) {
			listener.ok();
		}
	}
}
