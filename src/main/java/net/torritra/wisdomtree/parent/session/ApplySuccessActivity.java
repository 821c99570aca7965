/*
 * Shows the result of signing up for an activity, filled from the GetOrderBean in the intent extra
 * "SuccessOrderBean". onCreate finishes any open WebViewDetailAct, binds the views, wires the
 * share button and then fills the views. The right title button opens MyOrderAct and closes this
 * screen. The share button reports a stat event, posts the activity to the server, and opens
 * PublishBlogAct with the returned title and URL.
 */
package net.torritra.wisdomtree.parent.session;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.PublishBlogAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GetOrderResult;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.bean.ActivityShareRequest;
import net.torritra.wisdomtree.parent.common.bean.ActivityShareResult;

public class ApplySuccessActivity extends BaseFragAct {
    private ImageView actImage;// 活动图片
    private TextView useTimeText;// 有效期
    private TextView priceText;// 价格
    private TextView amountText;// 数量
    private TextView discountCodeText;// 验证码
    private View discountLine;
    private TextView activityTitleText;
    private View discountLayout;
    private GetOrderResult.GetOrderBean order;

    @Override
    public int contentView() {
        return R.layout.activity_apply_sucess;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    protected final int requestCode = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar("报名成功", -1, "完成");
        // Finishing the static detail instance takes it off the back stack, so leaving this screen
        // does not return to it.
        if (null != WebViewDetailAct.instance) {
            WebViewDetailAct.instance.finish();
        }
        initViews();
        findViewById(R.id.share_to_class).setOnClickListener(this);
        fillViews();
    }

    // 填充数据
    private void fillViews() {
        // With no order in the intent the views keep their layout defaults.
        order = (GetOrderResult.GetOrderBean) getIntent().getSerializableExtra("SuccessOrderBean");
        if (null != order) {
            // 标题
            activityTitleText.setText(order.activityTitle);
            // 图片
            ImageLoaderHelper.displayImage(actImage, order.activityPhoto,
                    ImageOptions.getInstance()
                            .getOptionsWithResourceAndDisplayer(R.drawable.thumbnail_default_bg, new SimpleBitmapDisplayer()),
                    null);
            // 有效期
            useTimeText.setText("有效期至:  " + order.activityEnd);
            // For more than one item the total is price times count at two decimals, e.g. "12.5"
            // times 3 shows 37.50. A single item shows the price string as received. parseDouble
            // throws if the price is not numeric.
            if (order.orderNum > 1) {
                DecimalFormat df = new DecimalFormat();
                String style = "#0.00";// 定义要显示的数字的格式
                df.applyPattern(style);
                double d = Double.parseDouble(order.activityPrice);
                priceText.setText("价格:  ¥" + df.format(d * order.orderNum));
            } else
                priceText.setText("价格:  ¥" + order.activityPrice);
            // 数量
            amountText.setText("数量:  " + order.orderNum);
            // 验证码
            discountCodeText.setText("验证码:  " + order.verifyCode);

            discountLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            discountLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The right title button ("完成") opens the order list with pagenum 1 and closes this
            // screen.
            case com.android.volley.R.id.btn_right_btn:
                Intent intent = new Intent(ApplySuccessActivity.this, MyOrderAct.class);
                intent.putExtra("pagenum", 1);
                startActivity(intent);
                finish();
                break;
            case R.id.share_to_class:
                // The click is reported before the share request is sent.
                StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-BaoMingChengGong-FenXiangBenBan", "click");
                shareActivity();
                break;
        }
    }

    private void shareActivity() {
        ActivityShareRequest request = new ActivityShareRequest();
        request.activityId = order.activityId;
        request.userId = App.getUserInfo().user_id;
        // On success the returned title and URL are bundled for PublishBlogAct; a failure is
        // ignored and nothing is shown to the user.
        HttpRequester.getInstance().sendData(this, ParentApiUrls.shareActivityUrl,
                request, ActivityShareResult.class, new ResponseCallback<ActivityShareResult>() {
                    @Override
                    public void onSuccess(ActivityShareResult result) throws Exception {
                        Bundle bundle = new Bundle();
                        bundle.putInt("TYPE", 15);
                        bundle.putString("title", getString(R.string.dynamic));
                        // isFirst receives the current user's type value.
                        bundle.putInt("isFirst", App.getUserInfo().type);
                        bundle.putInt("jump_type", 100);
                        bundle.putString("share_activity_title", result.data.activityTitle);
                        bundle.putString("share_activity_url", result.data.activityUrl);
                        PublishBlogAct.startWithBundle(ApplySuccessActivity.this, bundle);
                    }

                    @Override
                    public void onFailure(int statusCode, Object object) {

                    }
                });
    }

    private void initViews() {
        actImage = (ImageView) this.findViewById(R.id.iv_act_pic);// 活动图片
        useTimeText = (TextView) this.findViewById(R.id.tv_use_time);// 有效期
        priceText = (TextView) this.findViewById(R.id.tv_price);// 价格
        amountText = (TextView) this.findViewById(R.id.tv_amount);// 数量
        discountLine = this.findViewById(R.id.v_discount_line);
        discountCodeText = (TextView) this.findViewById(R.id.tv_discount_code);// 验证码
        activityTitleText = (TextView) findViewById(R.id.activity_title);
        discountLayout = findViewById(R.id.ll_discount_code);
        // The discount-code row is always shown, even when no order was passed.
        discountLayout.setVisibility(View.VISIBLE);
    }

}
