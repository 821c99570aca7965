/*
 * Shows a full-screen overlay that highlights one child: the given child's avatar and name fill
 * the layout, and once the anchor view has laid out, the shadow container is padded so the
 * highlighted block sits beside the anchor. onStart stores the screen width in screenWidth, which
 * the layout listener reads for horizontal padding, so the result depends on onStart having run
 * before that callback. Tapping the shadow and cancelling the dialog both lead to the
 * DismissListener.
 */
package net.torritra.wisdomtree.parent.common.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.ListUtils;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.dialog.DialogFragment;
import net.torritra.wisdomtree.core.view.AvatarViewVip;
import net.torritra.wisdomtree.net.bean.UserInfo;

/*****************************************
 *
 * <p>
 * Title:选择孩子蒙层提示弹框DialogFragment
 * </p>
 *
 *****************************************/
@SuppressLint("ValidFragment")
public class ChooseChildStep1ShadowDialog extends DialogFragment
		implements View.OnClickListener {

	private Context context;

	private int layoutId;

	private View rootView;

	private LinearLayout shadowLayout;

	/**
	 * On-screen view whose position sets the vertical offset of the highlighted block.
	 */
	private View anchorView;

	/**
	 * Source of the avatar URL and name; onCreateView dereferences it, so it must be non-null.
	 */
	private UserInfo.Children child;

	private AvatarViewVip avatarView;

	private TextView nameView;

	/**
	 * Screen x and y of the anchor, written by the layout listener on its single run.
	 */
	int screenX;

	int screenY;

	/**
	 * Set in onStart and read by the layout listener; it stays 0 until onStart runs.
	 */
	private int screenWidth;

	private LinearLayout childShadowLayout;

	/**
	 * May be null; every call site checks it first.
	 */
	private DismissListener listener;

	public ChooseChildStep1ShadowDialog(Context context, int layoutId,View anchorView,UserInfo.Children child,DismissListener listener) {
		super();
		this.context = context;
		this.layoutId = layoutId;
		this.anchorView = anchorView;
		this.child = child;
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(layoutId, container, false);
		shadowLayout = (LinearLayout)rootView.findViewById(R.id.ll_shadow);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		shadowLayout.setLayoutParams(params);
		shadowLayout.setOnClickListener(this);
		childShadowLayout = (LinearLayout)rootView.findViewById(R.id.ll_shadow_child);

		avatarView = (AvatarViewVip)rootView.findViewById(R.id.avatar_head);
		avatarView.setIs_checked(1);
		avatarView.setDefault_load_fail_res(R.drawable.icon_default_baby_head);
		avatarView.setUrl(child.avatar);
		nameView = (TextView)rootView.findViewById(R.id.tv_check_child_name);
		nameView.setText(child.name);
		// The listener watches the anchor's tree so the coordinates reflect the anchor's final
		// position, and it removes itself on the first call so the padding is applied only once.
		anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				// 判断Build.VERSION各个版本用哪个方法移除
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				{
					anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				else
				{
					anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}

				int[] location = new int[2];
				anchorView.getLocationOnScreen(location);
				screenX = location[0];
				screenY = location[1];

				//设置孩子区块的padding
				LinearLayout.LayoutParams chlidParams = (LinearLayout.LayoutParams) childShadowLayout.getLayoutParams();
				// Horizontal slots: 3 when the user has at least three children, otherwise 2,
				// which also covers missing user info.
				int childNum = 3;
				if(null==App.getUserInfo()||ListUtils.size(App.getUserInfo().children)<3){
					childNum =2;
				}

				// Centers the child block within one slot, e.g. screenWidth 1080, childNum 3 and
				// block width 200 give (360 - 200) / 2 = 80 px.
				int paddingLeft = (screenWidth/childNum-chlidParams.width)/2;

				// The top padding puts the content 35dp above the anchor's top, e.g. y 600 at
				// density 3 gives 600 - 105 = 495 px.
				shadowLayout.setPadding(paddingLeft,screenY- DensityUtils.dp2px(context,35),0,0);

			}
		});
		return rootView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// 设置 Dialog 的样式
		setStyle(STYLE_NORMAL, R.style.shadow_dialog);
		setCancelable(true);
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getDialog() exists by this point; the cancel listener makes back-key or outside
		// cancellation notify the listener too, because those paths never reach onClick.
		getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				if (null != listener) {
					listener.onDismiss();
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();// 得到屏幕宽度
		// Stored for the layout listener's padding calculation.
		screenWidth = width;
		int height = wm.getDefaultDisplay().getHeight();// 得到屏幕的高度

		// 在 onStart 里设置
		getDialog().getWindow().setLayout(width, height);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ll_shadow:
				// The dialog is dismissed first, then the listener is told.
				dismiss();
				if (null != listener) {
					listener.onDismiss();
				}
				break;
		}
	}

	/**
	 * Callback for when the overlay closes through a tap or a cancel.
	 */
	public interface DismissListener {
		public void onDismiss();
	}


}
