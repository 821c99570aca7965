/*
 * Shows a full-width bottom sheet with a horizontal ruler for picking a weight to one decimal
 * place, starting from a whole number. setupWindow runs before initViews because it records
 * screenWidth, which is used to centre the pointer. A posted task scrolls the ruler to the start
 * value and then attaches the listener. Scrolling stores the converted value in displayWeight and
 * shows it. Confirm copies the shown text plus "kg" into the target view, calls the
 * OnConfirmListener and dismisses; cancel only dismisses.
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
import java.text.DecimalFormat;

public class WeightDialog extends Dialog implements android.view.View.OnClickListener {
	private OnConfirmListener callback;
	private TextView targetView;
	private int weight;
	private TextView cancelButton;
	private TextView sureButton;
	private TextView numberView;
	private float scale;
	private MyHorizontalScrollView scrollView;
	private int screenWidth;
	private float displayWeight;

	public WeightDialog(Context context, int weight, TextView targetView,
			OnConfirmListener callback) {
		super(context);
		this.targetView = targetView;
		this.weight = weight;
		this.callback = callback;
	}

	/**
	 * Used only for the starting integer, so 60 shows as "60.0". Values after scrolling are shown
	 * through String.valueOf.
	 */
	DecimalFormat formatter = new DecimalFormat("0.0");
	private String suffix = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_setweight);
		setupWindow();
		initViews();
	}

	private void initViews() {
		// Each kilogram takes 16dp of scroll, which is 32 pixels at density 2.
		scale = dpToPx(16.0f);
		numberView = (TextView) findViewById(R.id.weight_number_tv);
		numberView.setText(formatter.format(weight));
		TextView titleText = (TextView) findViewById(R.id.title_name_tv);
		titleText.setText(R.string.weight);
		View scalePointer = findViewById(R.id.weight_iv);
		int padding = screenWidth / 2 - DensityUtils.dip2px(getContext(), 45.0F);
		scalePointer.setPadding(padding, 0, padding, 0);
		scrollView = (MyHorizontalScrollView) findViewById(R.id.weight_hsv);
		// Runs after layout. The listener is attached after the first scrollTo, so that
		// programmatic scroll does not replace the displayed start value.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				// Offset 0 stands for 5 kg. A weight of 60 scrolls to 55 * 32 + 0.5 = 1760.5,
				// which truncates to 1760.
				scrollView.scrollTo((int) ((weight - 5) * scale + 0.5f),
						0);
				scrollView.setScrollChangedListener(new MyHorizontalScrollView.ScrollChangedListener() {
					@Override
					public void onScrolled(MyHorizontalScrollView view, int l, int t, int oldl, int oldt) {
						if (l != oldl) {
							displayWeight = pixelToValue(l);
							numberView.setText(String.valueOf(displayWeight));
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
		// Rounds half up to one decimal and adds 5. 1776 / 32 = 55.5 gives 60.5, and anything
		// above 100 is clamped to 100.
		double temp = pixel / scale;
		BigDecimal b = new BigDecimal(temp);
		float value = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		float ret = value + 5.0f;
		return ret > 100.0f ? 100.0f : ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			this.dismiss();
			break;
		case R.id.sure_btn:
			// Reads the number view, not a field, so the confirmed text is whatever is shown: the
			// formatted start value or the last scrolled value.
			targetView.setText(numberView.getText()+"kg");
			callback.onConfirm();
			this.dismiss();
			break;
		}
	}
}
