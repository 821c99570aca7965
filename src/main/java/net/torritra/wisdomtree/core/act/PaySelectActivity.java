/*
 * Pays for a training product with either WeChat or Alipay, then checks with the server whether
 * the payment went through. onCreate reads the product id, price and busiType from the intent. The
 * user picks a payment tool, which is WeChat unless changed, and taps the pay button. requestPay
 * asks the server to create a payment and saves the returned payNo, then starts the matching SDK.
 * The SDK calls payback, which queries the server using that payNo. A confirmed result is returned
 * to the caller as productInfo with RESULT_OK.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import torvetia.com.pay.callback.PayCallback;

import com.torritra.wisdomtree_pay.PayActivity;
import com.torritra.wisdomtree_pay.WXPayEntryBaseActivity;
import com.torritra.wisdomtree_pay.zhifubao.PayDemoActivity;

import java.util.HashMap;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.TrainingPayQueryRequest;
import net.torritra.wisdomtree.net.bean.TrainingPayQueryResult;
import net.torritra.wisdomtree.net.bean.TrainingPayRequest;
import net.torritra.wisdomtree.net.bean.TrainingPayResult;
import net.torritra.wisdomtree.net.bean.WXPayResult;

public class PaySelectActivity extends BaseFragAct implements PayCallback {
    /**
     * The pay button is disabled while a request or an SDK payment is in progress, to stop a
     * second tap from starting another payment.
     */
    private TextView payButton, payMoneyText;
    private RelativeLayout wxPayLayout, zfbPayLayout;
    private ImageView wxCheckIcon, zfbCheckIcon;
    /**
     * These values are sent as payTool in the pay request and are compared against the payTool the
     * server sends back.
     */
    private final int PAY_TOOL_WECHAT = 1, PAY_TOOL_ALIPAY = 2;
    private int productId, busiType;
    private String price;
    /**
     * Starts as WeChat, so tapping pay without choosing a tool sends PAY_TOOL_WECHAT.
     */
    private int payTool = PAY_TOOL_WECHAT;
    /**
     * Set from the pay response in requestPay. payback sends it to the query request, so payback
     * relies on requestPay having succeeded first.
     */
    private String payNo;

    @Override
    public int contentView() {
        return R.layout.activity_pay_select;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar("支付", true);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives -1 for productId or busiType, and null for price.
            productId = intent.getIntExtra("productId", -1);
            price = intent.getStringExtra("price");
            busiType = intent.getIntExtra("busiType", -1);
        }

        initViews();
    }

    /**
     * The WeChat or Alipay SDK reports here. A true payTag still has to be confirmed by the
     * server, while false only re-enables the button.
     */
    @Override
    public void payback(boolean payTag) {
        if (payTag) {
            if (!UserSessionManager.getInstance().checkLogin(mContext))
                return;
            showLoadingFrame(LOADING_FRAME_POST);
            TrainingPayQueryRequest requestBase = new TrainingPayQueryRequest();
            requestBase.userId = App.getUserInfo().user_id;
            requestBase.busiType = busiType;
            // clientType is filled from App.getCacheSize() here and again in requestPay.
            requestBase.clientType = App.getCacheSize();
            requestBase.payNo = payNo;

            HttpRequester.getInstance().sendJson(mContext,
                    ApiUrls.TRAINING_PAY_QUERY, requestBase,
                    TrainingPayQueryResult.class,
                    new ResponseCallback<TrainingPayQueryResult>() {
                        @Override
                        public void onSuccess(TrainingPayQueryResult result) throws Exception {
                            dismissLoadingFrame();
                            if (result != null && result.data != null) {
                                // A data.result of 0 counts as paid. Any other value shows the
                                // server's message and lets the user try again.
                                if (result.data.result == 0) {
                                    Toast.makeText(mContext, result.data.message, Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    intent.putExtra("productInfo", result.data.productInfo);
                                    // Hands the purchased productInfo back to the activity that
                                    // started this screen, then closes.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    setPayButtonEnabled(true);
                                    Toast.makeText(mContext, result.data.message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                setPayButtonEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, Object error) {
                            dismissLoadingFrame();
                            setPayButtonEnabled(true);
                        }
                    });
        } else {
            setPayButtonEnabled(true);
        }
    }

    /**
     * Enabled and clickable are always set together, so the button's look and its click handling
     * never disagree.
     */
    private void setPayButtonEnabled(boolean enabled) {
        payButton.setEnabled(enabled);
        payButton.setClickable(enabled);
    }

    private void initViews() {
        payMoneyText = (TextView) findViewById(R.id.tv_pay_money);
        wxPayLayout = (RelativeLayout) findViewById(R.id.rl_pay_wx);
        zfbPayLayout = (RelativeLayout) findViewById(R.id.rl_pay_zfb);
        payButton = (TextView) findViewById(R.id.tv_pay);
        wxCheckIcon = (ImageView) findViewById(R.id.iv_wx);
        zfbCheckIcon = (ImageView) findViewById(R.id.iv_zfb);

        wxPayLayout.setOnClickListener(this);
        zfbPayLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // The price string is shown unchanged, with a currency sign in front, both on the button
        // label and in the amount text.
        payButton.setText(getString(R.string.school_train_pay_sure_pay, "￥" + price));
        payMoneyText.setText("¥" + price);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rl_pay_wx) {
            selectPayTool(PAY_TOOL_WECHAT);
        } else if (id == R.id.rl_pay_zfb) {
            selectPayTool(PAY_TOOL_ALIPAY);
        } else if (id == R.id.tv_pay) {
            // The button is disabled before the request. Every failure path re-enables it, and
            // onStart does too.
            setPayButtonEnabled(false);
            requestPay(productId);
        }
    }

    private void requestPay(int productId) {
        if (!UserSessionManager.getInstance().checkLogin(mContext))
            return;
        showLoadingFrame(LOADING_FRAME_POST);
        TrainingPayRequest requestBase = new TrainingPayRequest();
        requestBase.userId = App.getUserInfo().user_id;
        requestBase.schoolId = App.getUserInfo().school_id;
        requestBase.busiType = busiType;
        requestBase.productId = productId;
        // The tool is read at tap time, so a change made while a request is running does not
        // affect that request.
        requestBase.payTool = payTool;
        requestBase.clientType = App.getCacheSize();

        HttpRequester.getInstance().sendJson(mContext,
                ApiUrls.TRAINING_PAY, requestBase,
                TrainingPayResult.class,
                new ResponseCallback<TrainingPayResult>() {
                    @Override
                    public void onSuccess(TrainingPayResult result) throws Exception {
                        dismissLoadingFrame();
                        if (result != null && result.data != null && result.data.payInfo != null) {
                            // Keeps the button disabled while the external payment app runs.
                            // onStart or payback turns it back on.
                            setPayButtonEnabled(false);
                            payNo = result.data.payInfo.payNo;
                            // The branch follows the payTool in the server's response, not the
                            // local choice. Any other value starts no payment and the button stays
                            // disabled until onStart.
                            if (result.data.payTool == PAY_TOOL_WECHAT) {
                                WXPayResult tssons = new WXPayResult();
                                tssons.appid = result.data.payInfo.appid;
                                tssons.noncestr = result.data.payInfo.noncestr;
                                tssons.Package = result.data.payInfo.Package;
                                tssons.timestamp = result.data.payInfo.timestamp;
                                tssons.prepayid = result.data.payInfo.prepayid;
                                tssons.parterid = result.data.payInfo.parterid;
                                tssons.sign = result.data.payInfo.sign;

                                HashMap payMap = new HashMap<>();
                                payMap.put("appid", result.data.payInfo.appid);
                                payMap.put("noncestr", result.data.payInfo.noncestr);
                                payMap.put("Package", result.data.payInfo.Package);
                                payMap.put("timestamp", result.data.payInfo.timestamp);
                                payMap.put("prepayid", result.data.payInfo.prepayid);
                                payMap.put("parterid", result.data.payInfo.parterid);
                                payMap.put("sign", result.data.payInfo.sign);
                                // Registers this activity with the WeChat entry activity's static
                                // callback just before launching, so its result arrives at
                                // payback.
                                WXPayEntryBaseActivity.payCallback = PaySelectActivity.this;
                                PayActivity.startWeChatPay(mContext, payMap);
                            } else if (result.data.payTool == PAY_TOOL_ALIPAY) {
                                // Alipay is started from the server-built sdkURL, with this
                                // activity as the callback, rather than from separate order
                                // fields.
                                PayDemoActivity.startAliPayWithUrl(result.data.payInfo.sdkURL, mContext, PaySelectActivity.this);
                            }
                        } else {
                            setPayButtonEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        dismissLoadingFrame();
                        setPayButtonEnabled(true);
                    }
                });
    }

    /**
     * Moves the radio icon to the chosen tool and records it. Any value other than the two
     * constants is ignored.
     */
    private void selectPayTool(int tool) {
        if (tool == PAY_TOOL_WECHAT) {
            wxCheckIcon.setBackgroundResource(R.drawable.icon_radio_y);
            zfbCheckIcon.setBackgroundResource(R.drawable.icon_radio_n);
            payTool = PAY_TOOL_WECHAT;
        } else if (tool == PAY_TOOL_ALIPAY) {
            wxCheckIcon.setBackgroundResource(R.drawable.icon_radio_n);
            zfbCheckIcon.setBackgroundResource(R.drawable.icon_radio_y);
            payTool = PAY_TOOL_ALIPAY;
        }
    }

    /**
     * Runs every time the screen becomes visible again, for example when returning from the
     * payment app. This re-enables the pay button even if payback has not been called.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setPayButtonEnabled(true);
    }
}
