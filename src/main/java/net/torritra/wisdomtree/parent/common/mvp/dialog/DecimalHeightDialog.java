/*
 * Shows a full-width bottom sheet with a horizontal ruler for picking a height to one decimal
 * place, starting at the value passed in. onCreate runs setupWindow first because it records
 * screenWidth, which initViews needs to centre the pointer. initViews then positions the ruler
 * once layout is done. Scrolling turns the offset back into a height and refreshes the number
 * shown. Confirm writes height plus "cm" into the target view, calls the OnConfirmListener and
 * dismisses; cancel only dismisses.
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

import java.math.BigDecimal;

public class DecimalHeightDialog extends Dialog implements
		android.view.View.OnClickListener {
	private OnConfirmListener callback;
	private TextView targetView;
	private float height;
	private TextView cancelButton;
	private TextView sureButton;
	private TextView numberView;
	private float scale;
	private MyHorizontalScrollView scrollView;
	private int screenWidth;
	private String title = "";

	public DecimalHeightDialog(Context context, float height2, String title2, TextView targetView, OnConfirmListener callback) {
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
		// Each unit of height takes 8dp of scroll, which is 16 pixels at density 2.
		scale = dpToPx(8.0f);
		numberView = (TextView) findViewById(R.id.height_number_tv);
		numberView.setText(String.valueOf(height));
		TextView titleText = (TextView) findViewById(R.id.title_name_tv);
		titleText.setText(title);
		View scalePointer = findViewById(R.id.height_iv);
		// Pads both sides of the pointer by half the screen width minus 45dp, so it sits at the
		// horizontal centre over the ruler.
		int padding = screenWidth / 2 - DensityUtils.dip2px(getContext(), 45.0F);
		scalePointer.setPadding(padding, 0, padding, 0);
		scrollView = (MyHorizontalScrollView) findViewById(R.id.height_hsv);
		// Posted so the scroll happens after the ruler has been laid out. The listener is attached
		// only after the first scrollTo, so the scroll event that call raises does not replace
		// height with a rounded value.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				// Offset 0 stands for 30. At 16 pixels per unit, a height of 170.5 scrolls to
				// 140.5 * 16 + 0.5 = 2248.5, which truncates to 2248.
				scrollView.scrollTo(
						(int) ((height - 30.0f) * scale + 0.5f),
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

	private float pixelToValue(int pixel) {
		// Rounds half up to one decimal and adds 30. Pixel 2248 at scale 16 gives 140.5, so 170.5.
		// Results above 200 are clamped to 200.
		double temp = pixel / scale;
		BigDecimal b = new BigDecimal(temp);
		float value = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		float ret = value + 30.0f;
		return ret > 200.0f ? 200.0f : ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			this.dismiss();
			break;
		case R.id.sure_btn:
			// height holds the last scrolled value, or the constructor value if the ruler was
			// never moved.
			targetView.setText(height +"cm");
			callback.onConfirm();
			this.dismiss();
			break;
		}
	}
}
