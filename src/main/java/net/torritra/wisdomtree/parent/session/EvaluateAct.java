/*
 * Shows one order passed in by the launching intent, lets the user rate it with stars and write a
 * review, and posts the review as JSON. onCreate builds the views before filling them from the
 * order, so the text views exist before showOrderInfo writes to them. The rating listener keeps
 * starNum in step with the bar, and the text watcher filters the review text as it is typed. A
 * click on the submit button sends starNum and the trimmed text together with the signed-in user's
 * details. A reply whose result code is 0 sets activity result 101 and closes the screen.
 */
package net.torritra.wisdomtree.parent.session;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.wisdomtree.R;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import net.torritra.utils.SensitiveTextChecker;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.EvaluateRequest;
import net.torritra.wisdomtree.net.bean.EvaluateResult;
import net.torritra.wisdomtree.net.bean.OrderBean;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;

public class EvaluateAct extends BaseFragAct {

	private TextView useTimeView,amountView,priceView,evaluateLabel,evaluateDesView;
	private RatingBar ratingBar;
	private ImageView actPic;
	private TextView submitButton;
	private EditText contentInput;
	private OrderBean order;
	/**
	 * Starts at 5, so a review sent without touching the bar carries five stars; the rating
	 * listener is the only other code that changes it.
	 */
	private int starNum = 5;

	@Override
	public int contentView() {
		return R.layout.act_evaluate;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		initTitleBar(R.string.act_title_evaluate, true);
		StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-PingJiaHuoDong-P", "load");

		// Must run before showOrderInfo, which writes into the views found here.
		initViews();
		showOrderInfo();
	}

	private void showOrderInfo() {
		// Read from the "orderInfo" extra; when it is absent the views keep their layout contents
		// and order stays null, so submitEvaluation later sends nothing.
		order = (OrderBean) getIntent().getSerializableExtra("orderInfo");
		if(order != null) {
			ImageLoaderHelper.displayImage(actPic,
					order.activityPhoto,
					ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.thumbnail_default_bg,new SimpleBitmapDisplayer()),
					null);
			useTimeView.setText(order.orderDetail);
			priceView.setText("价格:  ¥"+order.activityPrice);
			amountView.setText("数量:  "+order.orderNum);
		}
	}

	private void initViews() {
		actPic = (ImageView) findViewById(R.id.iv_act_pic);

		useTimeView = (TextView) findViewById(R.id.tv_use_time);
		useTimeView.setTextColor(getResources().getColor(R.color.color_333333));

		priceView = (TextView) findViewById(R.id.tv_price);

		amountView = (TextView) findViewById(R.id.tv_amount);

		evaluateLabel = (TextView) findViewById(R.id.tv_evaluate);

		ratingBar = (RatingBar) findViewById(R.id.star_rating);
		evaluateDesView = (TextView) findViewById(R.id.tv_evaluate_des);

		contentInput = (EditText) findViewById(R.id.et_evaluate_content);
		contentInput.requestFocus();
		contentInput.setFocusable(true);
		contentInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Replace filtered text and keep the cursor inside the new text
					int index = contentInput.getSelectionStart();
					String str = contentInput.getText().toString();
					String legalStr = SensitiveTextChecker.getInstance().filter(str);
					if (!str.equals(legalStr)) {
						// Moves the cursor back by the change in length; e.g. a cursor at 10 with
						// text shrinking from 12 to 9 characters ends at 7.
						index -= str.length() - legalStr.length();
						// This setText calls the watcher again with the filtered text.
						contentInput.setText(legalStr);
					}
					// Clamps the index to the text length so setSelection is not given a position
					// past the end.
					if (index > contentInput.length()) {
						index = contentInput.length();
					}
					contentInput.setSelection(index);
				} catch (Exception e) {
				}
			}
		});

		submitButton = (TextView) findViewById(R.id.btn_evaluate);
		submitButton.setText(getResources().getString(R.string.btn_evaluate));
		// The activity itself handles the click and routes it by view id in onClick.
		submitButton.setOnClickListener(this);

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Only changes made by the user are handled; the setRating call below reports
				// fromUser as false, so it does not re-enter this branch.
				if(fromUser) {
					float num = rating;
					// A rating of 0 is pushed back up to one star, so starNum never goes below 1.
					if (num == 0) {
						num = 1;
						starNum = 1;
					} else if (num == 1) {
						evaluateDesView.setText("1分, 差");
						starNum = 1;
					} else if (num == 2) {
						evaluateDesView.setText("2分, 一般");
						starNum = 2;
					} else if (num == 3) {
						evaluateDesView.setText("3分, 满意");
						starNum = 3;
					} else if (num == 4) {
						evaluateDesView.setText("4分, 很满意");
						starNum = 4;
					} else if (num == 5) {
						evaluateDesView.setText("5分, 强烈推荐");
						starNum = 5;
					} else {
						starNum = 5;
						evaluateDesView.setText("5分, 强烈推荐");
						num = 5;
					}
					ratingBar.setRating(num);
				}
			}
		});
	}

	private void submitEvaluation() {
		// The text is trimmed, so input of only spaces counts as empty and shows the toast without
		// sending anything.
		String content = contentInput.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			Toast.makeText(mContext,"输入的评价不能为空哦~亲！", Toast.LENGTH_SHORT).show();
		} else if(order != null) {
			// Both callbacks below dismiss this frame.
			showLoadingFrame(LOADING_FRAME_POST);

			EvaluateRequest evaluation = new EvaluateRequest();
			evaluation.activityID = order.activityId;
			evaluation.childId = String.valueOf(App.getUserInfo().child_id);
			evaluation.evaluationContent = content;
			evaluation.starNum = starNum;
			evaluation.userID = App.getUserInfo().user_id;
			evaluation.userName = App.getUserInfo().username;
			evaluation.userPic = App.getUserInfo().parent_avatar;
			evaluation.orderId = order.orderId;
			HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.activityEvaluateUrl,
					evaluation, EvaluateResult.class, new ResponseCallback<EvaluateResult>() {
						@Override
						public void requestSucceed(EvaluateResult result) throws Exception {
							dismissLoadingFrame();

							Log.i("EvalDebug", "EvaluateAct:requestSucceed: "+result);
							// Only result code 0 closes the screen; any other reply leaves it
							// open, with the loading frame gone, so the user can submit again.
							if (result != null && result.result == 0) {
								setResult(101);
								finish();
							}

						}

						@Override
						public void requestFailed(int errorId, Object error) {
							dismissLoadingFrame();
							Log.i("EvalDebug", "EvaluateAct:requestFailed: 评论失败");
						}
					});
		}

	}


	@Override
	public void onClick(View v){
		// The base class sees the click first; only the submit button is handled here.
		super.onClick(v);
		if (v.getId() == R.id.btn_evaluate) {
			StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-PingJiaHuoDong-TiJiao", "click");

			submitEvaluation();
		}
	}
}
