/*
 * Shows a full-screen overlay dialog built from a layout the caller supplies. It fills the icon
 * view with the current user's avatar when user info is present, stretches the shadow container
 * over the whole content, and closes when that container is tapped. The style is applied before
 * the framework builds the dialog, and onStart then sizes the window to the display's width and
 * height.
 */
package net.torritra.wisdomtree.parent.common.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torritra.wisdomtree.R;

import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.dialog.DialogFragment;

/*****************************************
 * 
 * <p>
 * Title:切换选择孩子通道蒙层提示弹框DialogFragment
 * </p>
 * 
 *****************************************/
@SuppressLint("ValidFragment")
public class ChooseChildEntranceShadowDialog extends DialogFragment
		implements View.OnClickListener {

	/**
	 * Kept from the constructor and used in onStart to reach the window service, so it must be
	 * non-null by the time the dialog starts.
	 */
	private Context context;

	private int layoutId;

	private View rootView;
	
	private LinearLayout shadowLayout;
	
	private ImageView chooseIcon;

	public ChooseChildEntranceShadowDialog(Context context, int layoutId) {
		super();
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(layoutId, container, false);
		shadowLayout = (LinearLayout)rootView.findViewById(R.id.ll_shadow);
		chooseIcon = (ImageView)rootView.findViewById(R.id.iv_choose_child);
		// The avatar is loaded only when user info exists; otherwise the image view keeps whatever
		// the layout gives it.
		if(null!=App.getUserInfo()){
			AvatarLoader.displayAvatar(App.getUserInfo().avatar,chooseIcon,R.drawable.icon_default_baby_head);
		}
		// MATCH_PARENT on both axes makes the tap target cover the whole dialog content, so a tap
		// anywhere dismisses.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		shadowLayout.setLayoutParams(params);
		shadowLayout.setOnClickListener(this);
		return rootView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// 设置 Dialog 的样式
		setStyle(STYLE_NORMAL, R.style.shadow_dialog);

		// The style must be set before super.onCreateDialog, which builds the dialog from it;
		// cancelable also lets the back key close the overlay.
		setCancelable(true);
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Width and height come from the default display, so the window covers the full screen
		// rather than the style's default size.
		int width = wm.getDefaultDisplay().getWidth();// 得到屏幕宽度
		int height = wm.getDefaultDisplay().getHeight();// 得到屏幕的高度

		// 在 onStart 里设置
		getDialog().getWindow().setLayout(width, height);
	}

	@Override
	public void onClick(View v) {
		// Only ll_shadow is handled; clicks from any other view id do nothing.
		switch(v.getId()){
		case R.id.ll_shadow:
			dismiss();
			break;
		}
		
	}
	
	
	

}
