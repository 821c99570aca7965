/*
 * Shows a full-screen overlay from a caller-supplied layout whose ll_shadow view, a
 * RelativeLayout, dismisses the dialog when tapped. Unlike the other shadow dialogs, onStart edits
 * the window attributes directly: display width, MATCH_PARENT height and bottom gravity.
 */
package net.torritra.wisdomtree.parent.common.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.dialog.DialogFragment;

/*****************************************
 *
 * <p>
 * Title:选择孩子蒙层提示弹框DialogFragment
 * </p>
 *
 *****************************************/
@SuppressLint("ValidFragment")
public class ChooseChildStep2ShadowDialog extends DialogFragment
		implements View.OnClickListener {

	private Context context;

	private int layoutId;

	private View rootView;

	private RelativeLayout shadowLayout;

	public ChooseChildStep2ShadowDialog(Context context, int layoutId) {
		super();
		this.context = context;
		this.layoutId = layoutId;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(layoutId, container, false);
		// The cast requires ll_shadow in the supplied layout to be a RelativeLayout; any other
		// type throws ClassCastException.
		shadowLayout = (RelativeLayout)rootView.findViewById(R.id.ll_shadow);
		shadowLayout.setOnClickListener(this);
		return rootView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// 设置 Dialog 的样式
		setStyle(STYLE_NORMAL, R.style.shadow_dialog);
		// The style must be set before super.onCreateDialog builds the dialog; cancelable lets the
		// back key close it.
		setCancelable(true);
		return super.onCreateDialog(savedInstanceState);
	}

	//===start 修改dialog显示在底部
	@Override
	public void onStart() {
		super.onStart();
		WindowManager wm = (WindowManager)context
				.getSystemService(Context.WINDOW_SERVICE);
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params =  window.getAttributes();
		// Width comes from the display in pixels, while height uses MATCH_PARENT and so follows
		// the screen.
		params.width = wm.getDefaultDisplay().getWidth();
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		// Bottom gravity pins the window to the bottom edge wherever it does not fill the height.
		params.gravity =  Gravity.BOTTOM;
		window.setAttributes(params);
	}
	//===end

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Only the ll_shadow id dismisses the dialog.
			case R.id.ll_shadow:
				dismiss();
				break;
		}
	}

}
