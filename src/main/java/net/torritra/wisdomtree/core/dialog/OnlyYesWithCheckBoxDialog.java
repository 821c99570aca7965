/*
 * Single-button dialog with a checkbox that reads its title, content and button label from the
 * fragment arguments under "title", "content" and "yes". It has no factory, so the caller sets
 * those arguments. The view is inflated once and reused: initViews binds the views and unchecks
 * the box, and onResume writes the texts. The ok button dismisses the dialog and calls the
 * listener's ok, and a cancelListener is attached to the Dialog in onActivityCreated.
 */
package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.OkCancelListener;

/**
 * 只有1个确定按钮和一个勾选框的对话框。
 */
public class OnlyYesWithCheckBoxDialog extends DialogFragment implements
		View.OnClickListener {
	private String title;
	private String content;

	private View rootView;
	private TextView titleView;
	private TextView contentView;
	private Button okButton;
	private CheckBox remindCheckBox;

	/**
	 * 点击“确定”后的逻辑
	 */
	public OkCancelListener listener;
	/**
	 * Must be assigned before onActivityCreated, the only place it is handed to the Dialog.
	 */
	public DialogInterface.OnCancelListener cancelListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setStyle(STYLE_NO_TITLE, R.style.up_dialog);
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// A kept view is detached from its old parent before it is returned again, because a View
		// can have only one parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.dialog_only_yes_with_checkbox, container, false);
			initViews(rootView);
		}
		return rootView;

	}

	private String okLabel;

	private void initViews(View rootView) {
		Bundle b = getArguments();
		if (b != null) {
			title = b.getString("title");
			content = b.getString("content");
			okLabel = b.getString("yes");
			titleView = (TextView) rootView.findViewById(R.id.dialog_title);
			contentView = (TextView) rootView.findViewById(R.id.dialog_content);
			remindCheckBox= (CheckBox) rootView.findViewById(R.id.check_box);

			// Each fresh inflation starts unchecked; a reused view keeps its state, because
			// initViews runs only on the first inflation.
			remindCheckBox.setChecked(false);

			okButton = (Button) rootView.findViewById(R.id.dialog_ok);
			okButton.setOnClickListener(this);

			// A null or empty label leaves the layout's default button text.
			if (!TextUtils.isEmpty(okLabel)) {
				okButton.setText(okLabel);
			}
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(cancelListener != null){
			getDialog().setOnCancelListener(cancelListener);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// A null or empty title falls back to the default prompt label.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		} else {
			titleView.setText("提示");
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
