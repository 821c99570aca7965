/*
 * Confirmation dialog with a title, content, an optional tips line and custom labels for its two
 * buttons. The factories carry these texts in the fragment arguments. The view is inflated once
 * and reused: initViews reads the arguments and binds views, gravity and labels, while onResume
 * fills the texts and decides whether the tips line and the reminder checkbox show. A click on
 * either button dismisses the dialog and then calls ok or cancel on the listener, if one is set.
 */
package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.OkCancelListener;

public class OkOrCancelDialog extends DialogFragment implements
		View.OnClickListener {
	private String title;
	private String content;
	private String tips;
	private String yesLabel;
	private String noLabel;
	/**
	 * Only the value View.VISIBLE has any effect, in onResume.
	 */
	private int remindVisibility;   // 提醒默认不显示
	private boolean checked;  // 提醒默认不选中
	private View rootView;
	private TextView titleView;
	private TextView contentView;
	private TextView tipsView;
	private Button okButton;
	private Button cancelButton;
	private CheckBox remindCheckBox;

	/**
	 * 点击“确定”后的逻辑
	 */
	public OkCancelListener listener;

	public static final OkOrCancelDialog newInstance(String title,
													 String content, OkCancelListener listener) {
		// Empty labels keep the button texts from the layout, because initViews sets only
		// non-empty ones.
		return newInstance(title, content, "", "", listener);
	}

	public static final OkOrCancelDialog newInstance(String title,
													 String content, String noLabel, String yesLabel) {
		// With a null listener the buttons only dismiss the dialog.
		return newInstance(title, content, noLabel, yesLabel, null);
	}

	// 创建
	public static final OkOrCancelDialog newInstance(String title, String content, String noLabel, String yesLabel, OkCancelListener listener) {
		OkOrCancelDialog dialog = new OkOrCancelDialog();
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("content", content);
		b.putString("yes", yesLabel);
		b.putString("no", noLabel);
		// The listener is held in the field and not in the Bundle, so it is not restored together
		// with the arguments.
		dialog.listener = listener;
		dialog.setArguments(b);
		return dialog;
	}

	/**
	 * Works like the five-argument newInstance and also stores "tips"; a non-empty tip makes the
	 * tips line visible in onResume.
	 */
	public static final OkOrCancelDialog newInstanceWithTips(String title, String content, String tips, String noLabel, String yesLabel, OkCancelListener listener) {
		OkOrCancelDialog dialog = new OkOrCancelDialog();
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("content", content);
		b.putString("yes", yesLabel);
		b.putString("no", noLabel);
		b.putString("tips", tips);
		dialog.listener = listener;
		dialog.setArguments(b);
		return dialog;
	}

	/**
	 * Replaces any listener given to a factory.
	 */
	public void setListener(OkCancelListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setStyle(STYLE_NO_TITLE, R.style.up_dialog);
		setCancelable(true);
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
			rootView = inflater.inflate(R.layout.dialog_ok_or_cancel, container, false);
			initViews(rootView);
		}
		return rootView;

	}

	/**
	 * Read from "content_gravity" with Gravity.CENTER as the default, and applied to both the
	 * content and the tips text.
	 */
	private int gravity;

	private void initViews(View rootView) {
		Bundle b = getArguments();
		if (b != null) {
			title = b.getString("title");
			content = b.getString("content");
			tips = b.getString("tips");
			yesLabel = b.getString("yes");
			noLabel = b.getString("no");
			// Keys missing from the arguments fall back to the defaults given here: reminder
			// hidden, unchecked, text centered.
			remindVisibility = b.getInt("remindCbVisibility", View.GONE);
			checked = b.getBoolean("checked", false);
			gravity = b.getInt("content_gravity", Gravity.CENTER);

			titleView = (TextView) rootView.findViewById(R.id.dialog_yes_or_no_title);
			contentView = (TextView) rootView.findViewById(R.id.dialog_yes_or_no_content);
			contentView.setGravity(gravity);
			tipsView = (TextView) rootView.findViewById(R.id.dialog_yes_or_no_tips);
			tipsView.setGravity(gravity);
			okButton = (Button) rootView.findViewById(R.id.dialog_yes_or_no_ok);
			cancelButton = (Button) rootView.findViewById(R.id.dialog_yes_or_no_cancel);
			okButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			remindCheckBox = (CheckBox) rootView.findViewById(R.id.check_box);

			// A null or empty label leaves the layout's default button text in place.
			if (!TextUtils.isEmpty(noLabel)) {
				cancelButton.setText(noLabel);
			}
			if (!TextUtils.isEmpty(yesLabel)) {
				okButton.setText(yesLabel);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		} else {
			titleView.setText("提示");
		}
		if (!TextUtils.isEmpty(content)) {
			contentView.setText(content);
		}
		// The tips line is hidden when the tip is null or empty, and shown with its text
		// otherwise.
		if (!TextUtils.isEmpty(tips)) {
			tipsView.setVisibility(View.VISIBLE);
			tipsView.setText(tips);
		} else {
			tipsView.setVisibility(View.GONE);
		}
		// The checkbox is only ever made visible here; any other value leaves the visibility set
		// by the layout.
		if (remindVisibility == View.VISIBLE) {
			remindCheckBox.setVisibility(remindVisibility);
			remindCheckBox.setChecked(checked);
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener is told, for either button.
		dismiss();
		int id = v.getId();
		if (id == R.id.dialog_yes_or_no_ok) {
			if (listener != null) {
				listener.ok();
			}
		} else if (id == R.id.dialog_yes_or_no_cancel) {
			if (listener != null) {
				listener.cancel();
			}
		}
	}
}
