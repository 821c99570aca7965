/*
 * Shows an order's amount and the user's gold, then sends the payment. onCreate reads a
 * GenerateOrderResult from the intent extra "orderResult", shows its pay_money and gold, and keeps
 * the trade number, description and two return addresses for later. The pay button posts
 * ORDER_PAY_PEAS; on code 1 the returnPage address opens in WebViewDetailAct and this screen
 * finishes. The back button and every key press instead ask whether to abandon, and abandoning
 * opens returnUrl before finishing.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GenerateOrderResult;
import net.torritra.wisdomtree.net.bean.OrderPayPeasResult;
import net.torritra.wisdomtree.net.bean.OrderPayWeChatRequest;

public class OrderPayWisdomPeasAdequateAct extends BaseFragAct {
    private TextView payWisdomPeasView;
    private TextView currentPeasView;
    private Button payButton;
    /**
     * Amount from the order, shown as text and sent back unchanged in the pay request.
     */
    private double payMoney;
    private int gold;
    /**
     * Trade number that ties the pay request to the generated order.
     */
    private String outTradeNo;
    /**
     * Address opened when the user abandons payment.
     */
    private String returnUrl;
    private String upperTitle;
    private String payDesc;
    /**
     * Address opened after a successful payment.
     */
    private String returnPage;


    @Override
    public int contentView() {
        return R.layout.frg_adequate_wisdom_pay;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(R.string.wisdom_pay, R.drawable.icon_back);
        Bundle bundle = getIntent().getExtras();
        // The launching screen must supply the order under "orderResult"; every field set below is
        // read from it.
        GenerateOrderResult generateOrderResult = (GenerateOrderResult) bundle.getSerializable("orderResult");
        payWisdomPeasView = (TextView) findViewById(R.id.tv_pay_wisdom_peas);
        currentPeasView = (TextView) findViewById(R.id.tv_current_wisdom_peas);
        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);

        payMoney = generateOrderResult.pay_money;
        gold = generateOrderResult.gold;
        outTradeNo = generateOrderResult.out_trade_no;

        // Concatenation with "" shows the raw double, so an amount of 12 displays as "12.0"; gold
        // is an int and shows as, for example, "30".
        payWisdomPeasView.setText(payMoney + "");
        currentPeasView.setText(gold + "");

        returnUrl = generateOrderResult.return_url;
        upperTitle = generateOrderResult.upper_title;
        payDesc = generateOrderResult.title;
        returnPage = generateOrderResult.return_page;
    }

    public void payWithWeChat() {
        // Without a logged-in session nothing is sent.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_POST);
            OrderPayWeChatRequest orderPayWeChatRequest = new OrderPayWeChatRequest();
            orderPayWeChatRequest.pay_desc = payDesc;
            orderPayWeChatRequest.pay_money = payMoney;
            orderPayWeChatRequest.user_id = App.getUserInfo().user_id;
            // Besides the order data, the request carries the device MAC address from ScreenUtils.
            orderPayWeChatRequest.mac = ScreenUtils.getMacAddress(mContext);
            orderPayWeChatRequest.out_trade_no = outTradeNo;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.ORDER_PAY_PEAS, orderPayWeChatRequest, OrderPayPeasResult.class, new ResponseCallback<OrderPayPeasResult>() {
                @Override
                public void onSuccess(OrderPayPeasResult o) {
                    dismissLoadingFrame();
                    // Only code 1 counts as paid; for other codes the frame is dismissed and the
                    // user stays on this screen, where the pay button can be pressed again.
                    if (o.code == 1) {
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        paramsBean.addParam("web_url", returnPage)
                                .addParam("web_title", "支付成功");
                        // The result page opens before finish() so the user lands on it with a
                        // fixed success title.
                        ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
                        Toast.makeText(mContext, o.msg, Toast.LENGTH_SHORT).show();
                        finish();

                    }
                }

                @Override
                public void onFailure(int requestCode, Object obj) {
                    dismissLoadingFrame();
                }
            });

        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_left) {
            String str = getString(R.string.abandon_pay_hint);
            // ok() is empty, so choosing it just closes the dialog and payment continues; cancel()
            // opens returnUrl without a title and closes this screen.
            YesNoDialogV2.newInstance(getString(R.string.noti_title), str, getString(R.string.abandon_pay), getString(R.string.continue_pay), new OkCancelListener() {
                @Override
                public void ok() {
                }

                @Override
                public void cancel() {
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    paramsBean.addParam("web_url", returnUrl);
                    ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
                    finish();
                }
            }).showDialog(getSupportFragmentManager(), "");
        } else if (v.getId() == R.id.btn_pay) {
            payWithWeChat();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key-down shows the same abandon dialog as the back button, and returning true
        // consumes the key, so back never finishes the screen directly.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            String str = getString(R.string.abandon_pay_hint);
            YesNoDialogV2.newInstance(getString(R.string.noti_title), str, getString(R.string.abandon_pay), getString(R.string.continue_pay), new OkCancelListener() {
                @Override
                public void ok() {
                }

                @Override
                public void cancel() {
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    paramsBean.addParam("web_url", returnUrl);
                    ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
                    finish();
                }
            }).showDialog(getSupportFragmentManager(), "");
        }
        return true;
    }
}
