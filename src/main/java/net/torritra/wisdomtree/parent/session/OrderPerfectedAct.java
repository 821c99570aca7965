/*
 * Lets the user set quantity and price for one activity, creates the order on the server and hands
 * it to OrderPayAct. parseIntent decodes the "order_info" JSON extra into an OrderPerfectBean and
 * seeds priceList with its specialPrice. initViews must run afterwards, because it builds one
 * radio row per list entry and preselects the first. The quantity lives in count, and every click
 * passes through updateCount to keep the buttons and the number text in step. Submitting posts
 * count, the selected price and a computed total, then the returned order id is packaged into an
 * OrderPayInfobean for the payment screen and this page finishes.
 */
package net.torritra.wisdomtree.parent.session;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torritra.wisdomtree.R;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AddOrderRequest;
import net.torritra.wisdomtree.net.bean.AddOrderResult;
import net.torritra.wisdomtree.net.bean.OrderPayInfobean;
import net.torritra.wisdomtree.net.bean.OrderPerfectBean;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.widget.ItemRadioButton;

/**
 * 确认完善订单页面
 */
public class OrderPerfectedAct extends BaseFragAct {
    private ImageView actPicView;// 活动图片
    private TextView actTitleView;// 活动标题
    private TextView priceView;// 活动价格
    private LinearLayout priceSelectLayout;// 活动优惠价格选择
    private ImageView numDownButton;// 活动数量减少
    private TextView numView;// 活动数量
    private ImageView numUpButton;// 活动数量增加
    private TextView evaluateButton;// 提交订单

    /**
     * Set to the first price during initViews and replaced by the tapped row's text. It stays null
     * when orderInfo is null, and that blocks submission.
     */
    private String selectedPrice;// 选中的优惠价格
    private OrderPerfectBean orderInfo;

    HashMap<String, Boolean> flags = new HashMap<String, Boolean>();
    /**
     * Candidate discount prices; only parseIntent fills it, so it holds at most the one
     * specialPrice.
     */
    private ArrayList<String> priceList = new ArrayList<String>();

    /**
     * Quantity ordered. It starts from the number already in the tv_num text and stays between 1
     * and 10 because of the buttons updateCount enables.
     */
    private int count = 0;

    @Override
    public int contentView() {
        return R.layout.act_order_perfected;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar(R.string.act_title_order_perfected, true);

        StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-WanShanDingDan-P", "load");

        // Order matters: initViews reads orderInfo and priceList, which parseIntent fills.
        parseIntent();
        initViews();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        String strJson = intent.getStringExtra("order_info");

        Gson gson = new Gson();
        // Gson returns null for a null string, so a missing extra leaves orderInfo null; the
        // checks below and in onClick rely on that.
        orderInfo = gson.fromJson(strJson, OrderPerfectBean.class);

        if (orderInfo != null) {
            priceList.add(orderInfo.specialPrice);
        }
    }

    private void initViews() {
        actPicView = (ImageView) this.findViewById(R.id.iv_act_pic);
        actTitleView = (TextView) this.findViewById(R.id.tv_act_title);
        priceView = (TextView) this.findViewById(R.id.tv_price);
        priceSelectLayout = (LinearLayout) this.findViewById(R.id.ll_price_select);
        numDownButton = (ImageView) this.findViewById(R.id.btn_num_down);
        numView = (TextView) this.findViewById(R.id.tv_num);
        numUpButton = (ImageView) this.findViewById(R.id.btn_num_up);
        evaluateButton = (TextView) this.findViewById(R.id.btn_evaluate);
        evaluateButton.setOnClickListener(this);
        numDownButton.setOnClickListener(this);
        numUpButton.setOnClickListener(this);

        if (orderInfo != null) {
            ImageLoaderHelper.displayImage(actPicView, orderInfo.activityPhoto,
                    ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.thumbnail_default_bg, new SimpleBitmapDisplayer()), null);
            actTitleView.setText(orderInfo.activityTitle);
            // The description text goes into the price view here; the price itself appears only on
            // the radio rows.
            priceView.setText(orderInfo.activityDesc);
        }

        evaluateButton.setText(R.string.btn_submit_orders);
        // The starting quantity is parsed from tv_num's layout text, so that text must be an
        // integer. updateCount then sets the button states from it.
        count = Integer.parseInt(numView.getText().toString().trim());
        updateCount();

        // Clears the container before adding rows so each price appears once.
        priceSelectLayout.removeAllViews();
        for (int i = 0; i < ListUtils.size(priceList); i++) {
            ItemRadioButton radio = new ItemRadioButton(mContext);
            radio.setPriceText("优惠价:¥", priceList.get(i));
            priceSelectLayout.addView(radio);
        }

        /* 遍历所有单选按钮，给按钮添加单击事件处理单选改变状态 */
        for (int i = 0; i < priceSelectLayout.getChildCount(); i++) {
            final ItemRadioButton radio = (ItemRadioButton) priceSelectLayout.getChildAt(i);
            radio.setViewVisible();
            // The first row starts checked and its price becomes selectedPrice, so submitting
            // without touching the rows uses priceList.get(0).
            if (i == 0) {
                radio.setChecked(true);
                selectedPrice = priceList.get(0);
                Logger.log(Logger.TAG, "jijc", "price=" + selectedPrice);
            }
            // The last row gets setViewInvisible and every other row keeps setViewVisible. With
            // the single specialPrice entry, the one row is both checked and marked invisible.
            if (i == priceSelectLayout.getChildCount() - 1) {
                radio.setViewInvisible();
            }

            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-WanShanDingDan-YouHuiJia", "click");

                    // Unchecks every row before checking the tapped one, which gives single-choice
                    // behaviour. selectedPrice is then taken from the row's own text.
                    for (int i = 0; i < priceSelectLayout.getChildCount(); i++) {
                        ItemRadioButton rb = (ItemRadioButton) priceSelectLayout.getChildAt(i);
                        rb.setChecked(false);
                    }
                    selectedPrice = radio.getPriceText();
                    radio.setChecked(true);
                }
            });
        }

    }

    /**
     * Disables minus at 1 and plus at 10, so taps cannot step outside that range. For example,
     * from 9 a plus tap makes count 10, disables plus and shows the ten-item limit toast.
     */
    private void updateCount() {
        if (count == 1) {
            count = 1;
            numDownButton.setEnabled(false);
            numUpButton.setEnabled(true);
        } else if (count == 10) {
            count = 10;
            numDownButton.setEnabled(true);
            numUpButton.setEnabled(false);
            Toast.makeText(this, "亲，一次最多选10件哦", Toast.LENGTH_SHORT).show();
        } else {
            numDownButton.setEnabled(true);
            numUpButton.setEnabled(true);
        }

        numView.setText(count + "");
    }

    @Override
    public void onClick(View v) {
        // Every branch ends in updateCount, so the text and buttons refresh after each tap,
        // including submit, and the limit toast repeats while count is 10.
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.btn_evaluate)// 提交订单
        {
            StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-WanShanDingDan-QueDing", "click");

            // Checks run in this order: a missing price is reported before a missing orderInfo,
            // and either one stops before the loading frame is shown.
            if (TextUtils.isEmpty(selectedPrice)) {
                Toast.makeText(this, "请选择优惠！", Toast.LENGTH_SHORT).show();
                return;
            }

            if (orderInfo == null) {
                Toast.makeText(this, "服务器忙，请重试！", Toast.LENGTH_SHORT).show();
                return;
            }

            showLoadingFrame(LOADING_FRAME_POST);
            submitOrder();

        } else if (id == R.id.btn_num_down) {
            StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-WanShanDingDan-ShuLiangJian", "click");

            --count;
        } else if (id == R.id.btn_num_up) {
            StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-WanShanDingDan-ShuLiangJia", "click");

            ++count;
        }

        updateCount();
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // The user id, name and mobile come from App.getUserInfo() at submit time.
        AddOrderRequest params = new AddOrderRequest();
        params.activityId = orderInfo.activityId;
        params.orderNum = count;
        params.userId = App.getUserInfo().user_id;
        params.activityPrice = selectedPrice;
        params.userName = App.getUserInfo().name;
        params.userMobile = App.getUserInfo().mobile;
        // Total is count × price formatted to two decimals. For example, count 3 and price "19.9"
        // give 59.699999999999996, which "#0.00" turns into "59.70". A non-numeric selectedPrice
        // makes parseDouble throw.
        params.totalPrice = new DecimalFormat("#0.00").format(Double.parseDouble("" + count * Double.parseDouble(selectedPrice)));// 结算价格

        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.addOrderUrl, params, AddOrderResult.class, new ResponseCallback<AddOrderResult>() {

            @Override
            public void onRequestSucceed(AddOrderResult result) throws Exception {
                dismissLoadingFrame();
                // result.data is the new order id string, which goToPay forwards to the payment
                // screen.
                goToPay(result.data);
            }

            @Override
            public void onRequestFailed(int errorType, Object errorMsg) {
                // On failure only the loading frame is removed; the form stays, so the user can
                // submit again.
                dismissLoadingFrame();
            }
        });
    }

    /**
     * 跳转到支付页面
     */
    private void goToPay(String data) {
        Intent intent = new Intent(this, OrderPayAct.class);

        OrderPayInfobean orderPayInfo = new OrderPayInfobean();
        orderPayInfo.activityPhoto = orderInfo.activityPhoto;
        orderPayInfo.activityTitle = orderInfo.activityTitle;
        orderPayInfo.activityDesc = orderInfo.activityDesc;
        // The payment screen shows specialPrice rather than selectedPrice; the two match while the
        // only price row comes from specialPrice.
        orderPayInfo.specialPrice = orderInfo.specialPrice;
        orderPayInfo.orderId = data;
        orderPayInfo.orderNum = count;
        // Recomputed with the same formula as the request, so the payment screen shows the total
        // that was sent to the server.
        orderPayInfo.totalPrice = new DecimalFormat("#0.00").format(Double.parseDouble("" + count * Double.parseDouble(selectedPrice)));// 结算价格

        // The key must match what OrderPayAct.initViews reads.
        intent.putExtra("OrderPerfectBean", orderPayInfo);
        startActivity(intent);

        // Finishing removes this form, so going back from payment does not return to an order that
        // was already submitted.
        finish();
    }
}
