/*
 * Shows a full-width bottom sheet with a horizontal ruler for picking a whole-number height,
 * starting at the value passed in. setupWindow runs before initViews because it records
 * screenWidth, which is used to centre the pointer. A posted task then scrolls the ruler to the
 * start value and attaches the scroll listener, which turns offsets back into heights and updates
 * the number. Confirm writes height plus "cm" into the target view, calls the OnConfirmListener
 * and dismisses; cancel only dismisses.
 */
package net.torritra.wisdomtree.parent.common.mvp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.widget.DensityUtils;

public class HeightDialog extends Dialog implements
		android.view.View.OnClickListener {
	private OnConfirmListener callback;
	private TextView targetView;
	private int height;
	private TextView cancelButton;
	private TextView sureButton;
	private TextView numberView;
	private float scale;
	private MyHorizontalScrollView scrollView;
	private int screenWidth;
	private String title = "";

	public HeightDialog(Context context, int height2, String title2, TextView targetView, OnConfirmListener callback) {
		super(context);
		this.targetView = targetView;
		this.height = height2;
		this.callback = callback;
		this.title = title2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_setheight);
		setupWindow();
		initViews();
	}

	private void initViews() {
		// Each centimetre takes 8dp of scroll, which is 16 pixels at density 2.
		scale = dpToPx(8.0f);
		numberView = (TextView) findViewById(R.id.height_number_tv);
		numberView.setText(String.valueOf(height));
		TextView titleText = (TextView) findViewById(R.id.title_name_tv);
		titleText.setText(title);
		View scalePointer = findViewById(R.id.height_iv);
		int padding = screenWidth / 2 - DensityUtils.dip2px(getContext(), 45.0F);
		scalePointer.setPadding(padding, 0, padding, 0);
		scrollView = (MyHorizontalScrollView) findViewById(R.id.height_hsv);
		// Runs after layout. The listener is attached after the first scrollTo, so that
		// programmatic scroll does not overwrite height.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				// Offset 0 stands for 30. A height of 170 at 16 pixels per unit scrolls to 140 *
				// 16 + 0.5 = 2240.5, which truncates to 2240.
				scrollView.scrollTo(
						(int) ((height - 30) * scale + 0.5f),
						0);
				scrollView.setScrollChangedListener(new MyHorizontalScrollView.ScrollChangedListener() {
					@Override
					public void onScrolled(MyHorizontalScrollView view, int l, int t, int oldl, int oldt) {
						if (l != oldl) {
							height = pixelToValue(l);
							numberView.setText(String.valueOf(height));
						}
					}
				});
			}
		});

		cancelButton = (TextView) findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(this);
		sureButton = (TextView) findViewById(R.id.sure_btn);
		sureButton.setOnClickListener(this);
	}

	public void setupWindow() {
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		lp.width = displayMetrics.widthPixels;
		screenWidth = displayMetrics.widthPixels;
		window.setAttributes(lp);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private float dpToPx(float dp) {
		return getContext().getResources().getDisplayMetrics().density * dp;
	}

	private int pixelToValue(int pixel) {
		// Adding 0.5 before truncating rounds to the nearest unit: 2240 / 16 = 140 gives 170, and
		// 2248 / 16 = 140.5 becomes 141, giving 171. Results are returned without any upper limit.
		int value = (int) (pixel / scale + 0.5f);
		return value + 30;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			this.dismiss();
			break;
		case R.id.sure_btn:
			targetView.setText(height +"cm");
			callback.onConfirm();
			this.dismiss();
			break;
		}
	}
}
