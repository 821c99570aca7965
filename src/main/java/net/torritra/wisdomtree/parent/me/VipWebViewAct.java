/*
 * A web page for VIP membership whose bottom button opens or renews membership, or buys a gift
 * bag. onCreate reads the membership flag, privilege number, plans, VIP type and product id from
 * the launch params and sets the button's text. If no plans were passed, it fetches the plans and
 * the gift product id from the server. A click first reports analytics for the privilege number.
 * Once plans are present, the gift type places a one-item order and routes to one of three payment
 * screens by pay_type, and any other type shows GiftBagPopupFrg. memberStatus is shared between
 * the button setup and the popup's callback.
 */
package net.torritra.wisdomtree.parent.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.BaseWebViewDetailAct;
import net.torritra.wisdomtree.core.act.OrderPayWisdomPeasAdequateAct;
import net.torritra.wisdomtree.core.act.OrderPayWisdomPeasLackAct;
import net.torritra.wisdomtree.core.act.WisdomPayMoneyAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GenerateOrderRequest;
import net.torritra.wisdomtree.net.bean.GenerateOrderResult;
import net.torritra.wisdomtree.net.bean.VipGiftBagRequest;
import net.torritra.wisdomtree.net.bean.VipGiftBagResult;
import net.torritra.wisdomtree.parent.common.GeApp;

public class VipWebViewAct extends BaseWebViewDetailAct {
    /**
     * 1 means a member. The code compares against 1, and the popup callback sets it to 1 after a
     * purchase.
     */
    private int memberStatus;
    private String paramNum;
    private int year;
    private int month;
    /**
     * Stays null until it is passed in params or the server fetch succeeds. While null, a click
     * only reports analytics.
     */
    private ArrayList<VipGiftBagResult.Recharge> rechargeList;
    private LinearLayout openLayout;
    private TextView openText;
    private ImageView giftBagImage;
    private String vipType;
    private int productId;
    private int selectedRechargeIndex = -1;
    private int selectedGiftIndex = -1;

    @Override
    public int contentView() {
        return R.layout.act_web_vip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberStatus = params.getIntParam("is_member");
        paramNum = params.getStrParam("num");
        year = params.getIntParam("year");
        month = params.getIntParam("month");
        rechargeList = (ArrayList<VipGiftBagResult.Recharge>) params.getObjectParam("rechargeList", new TypeToken<ArrayList<VipGiftBagResult.Recharge>>() {}.getType());
        vipType = params.getStrParam("viptype");
        productId = params.getIntParam("productId");
        // initViews runs after the params are read because the button's text and visibility depend
        // on vipType and memberStatus.
        initViews();
        // The server fetch happens only when the caller did not supply the plans.
        if(rechargeList==null) {
            showVipActivityDialog();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        openLayout = findViewById(R.id.ll_open);
        openText = findViewById(R.id.tv_open);
        giftBagImage = findViewById(R.id.iv_gift_bag);
        // The gift type gets a fixed gift label and a visible gift image, whatever the membership
        // status.
        if(!TextUtils.isEmpty(vipType) && vipType.equals("gift")) {
            openText.setText("我要特供大礼包");
            giftBagImage.setBackgroundResource(R.drawable.icon_gift_bag_h);
            giftBagImage.setVisibility(View.VISIBLE);
        }else {
            // For this channel the button is hidden for members and shows channel-specific text
            // otherwise. Other channels show renew text for members and open-now text for everyone
            // else.
            if(GeApp.channelName.equals("WoStore")) {
                if(memberStatus == 1) {
                    openLayout.setVisibility(View.GONE);
                }else {
                    openText.setText(getString(R.string.open_wo_stroe_vip));
                }
            }else {
                if(memberStatus == 1) {
                    openText.setText(getString(R.string.renewals));
                }else {
                    openText.setText(getString(R.string.open_now));
                }
            }
        }
        openLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打点事件
                if(!TextUtils.isEmpty(paramNum)) {
                    showActivityTipsDialog(paramNum);
                }
                if(rechargeList!=null) {
                    if(!TextUtils.isEmpty(vipType) && vipType.equals("gift")) {
                        GenerateOrderRequest request = new GenerateOrderRequest();
                        ArrayList<GenerateOrderRequest.Products> productsArrayList = new ArrayList<>();
                        // Products is an inner class, so it needs an enclosing
                        // GenerateOrderRequest instance, and a separate throwaway one is created
                        // for that.
                        GenerateOrderRequest.Products productsArrays = new GenerateOrderRequest().new Products();
                        request.user_id = App.getUserInfo().user_id;
                        request.token = "";
                        request.business_id = 0;
                        request.express_amount = "";
                        request.remark = "";
                        request.urid = 0;
                        productsArrays.productId = productId;
                        // The order always holds exactly one product, productId, with quantity 1.
                        productsArrays.productTotal = 1;
                        productsArrayList.add(productsArrays);
                        request.products = productsArrayList;
                        submitGenerateOrder(request);
                    }else {
                        // The popup gets the plans and the current status. Its callback gets a
                        // Boolean, and true marks the user as a member both in App's user info and
                        // locally.
                        new GiftBagPopupFrg(mContext,rechargeList,memberStatus,
                                new MessageManager.Listener() {
                                    @Override
                                    public void refershNewMsg(int type, Object obj) {
                                        boolean isVip = (Boolean) obj;
                                        if(isVip) {
                                            App.getUserInfo().is_member = 1;
                                            memberStatus = 1;
                                            // After joining, the button updates the same way
                                            // initViews sets it for members: hidden on this
                                            // channel, renew text elsewhere.
                                            if(GeApp.channelName.equals("WoStore")) {
                                                openLayout.setVisibility(View.GONE);
                                            }else {
                                                openText.setText(getString(R.string.renewals));
                                            }

                                        }
                                    }
                                }).showDialog(getSupportFragmentManager(), "");
                    }
                }
            }
        });
    }

    @Override
    public void onUrlLoaded(String url) {

    }

    //获取套餐和礼包数据
    public void showVipActivityDialog(){
        VipGiftBagRequest request = new VipGiftBagRequest();
        request.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.aL, request, VipGiftBagResult.class, new ResponseCallback<VipGiftBagResult>() {
            @Override
            public void onSuccess(VipGiftBagResult result) {
                // A successful fetch replaces both the plans and the productId that came from
                // params with the server's values.
                rechargeList = result.recharge;
                productId = result.gift.productId;
            }

            @Override
            public void onFailure(int errorType, Object error) {

            }
        });
    }

    //支付接口
    @Override
    public void submitGenerateOrder(GenerateOrderRequest request) {
        // If the login check fails, no loading frame is shown and no request is sent.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) return;
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.aT, request, GenerateOrderResult.class, new ResponseCallback<GenerateOrderResult>() {
            @Override
            public void onSuccess(GenerateOrderResult result) {
                dismissLoadingFrame();
                // Pay types 1, 2 and 3 each open a different payment activity and pass the whole
                // result as "orderResult". Any other pay_type only closes the loading frame.
                if (result.pay_type == 1) {//支付现金
                    Intent intent = new Intent(mContext, WisdomPayMoneyAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderResult", result);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if (result.pay_type == 2) {//智慧豆相等
                    Intent intent = new Intent(mContext, OrderPayWisdomPeasAdequateAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderResult", result);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if (result.pay_type == 3) {//智慧豆不足
                    Intent intent = new Intent(mContext, OrderPayWisdomPeasLackAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderResult", result);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onFailure(int errorType, Object error) {
                dismissLoadingFrame();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The left button goes back and the right one finishes. super.onClick runs after either,
        // so the base class also handles every click.
        switch (v.getId()) {

            case com.android.volley.R.id.btn_left:
                onBackPressed();
                break;

            case com.android.volley.R.id.btn_right:
                finish();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    //点击开通会员打点
    private void showActivityTipsDialog(String num){
        if ("5".equals(num)) {//成长加速
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_CZDJJS_KTHY","click");
            SCHelperUtil.getInstance().track_click(mContext,
                    SCHelperUtil.SensorsEventType.element_click.toString(),
                    "成长等级加速-开通会员", "会员特权介绍");
        } else if ("9".equals(num)) {//头像标识
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_TXTSBZ_KTHY","click");
            SCHelperUtil.getInstance().track_click(mContext,
                    SCHelperUtil.SensorsEventType.element_click.toString(),
                    "头像特殊标识-开通会员", "会员特权介绍");
        } else if ("8".equals(num)) {//显示红名
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_HYHMXS_KTHY","click");
            SCHelperUtil.getInstance().track_click(mContext,
                    SCHelperUtil.SensorsEventType.element_click.toString(),
                    "会员红名显示-开通会员", "会员特权介绍");
        } else if ("7".equals(num)) {//背景更换
            SCHelperUtil.getInstance().track_click(mContext,
                    SCHelperUtil.SensorsEventType.element_click.toString(),
                    "主页背景更换-开通会员", "会员特权介绍");
        } else if ("10".equals(num)) {//会员活动
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_HYZSHD_KTHY","click");
            SCHelperUtil.getInstance().track_click(mContext,
                    SCHelperUtil.SensorsEventType.element_click.toString(),
                    "会员专属活动-开通会员", "会员特权介绍");
        } else if ("13".equals(num)) {//分享宝宝
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_FXBBZY_KTHY","click");
            SCHelperUtil.getInstance().track_click(mContext,
                    SCHelperUtil.SensorsEventType.element_click.toString(),
                    "分享宝宝主页-开通会员", "会员特权介绍");
        } else if ("3".equals(num)) {//长视频录制
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_CSPLZ_KTHY","click");
            SCHelperUtil.getInstance().track_click(mContext,
                    SCHelperUtil.SensorsEventType.element_click.toString(),
                    "长视频录制-开通会员", "会员特权介绍");
        } else if ("16".equals(num)) {//上传本地视频
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_SCBDSP_KTHY","click");
            SCHelperUtil.getInstance().track_click(mContext,
                    SCHelperUtil.SensorsEventType.element_click.toString(),
                    "上传本地视频-开通会员", "会员特权介绍");
        } else if ("15".equals(num)) {//视频剪辑功能
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_SPJJGN_KTHY","click");
            SCHelperUtil.getInstance().track_click(mContext,
                    SCHelperUtil.SensorsEventType.element_click.toString(),
                    "视频剪辑功能-开通会员", "会员特权介绍");
        } else if ("19".equals(num)) {//广告屏蔽功能
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_HYMGG_KTHY","click");
            SCHelperUtil.getInstance().track_click(mContext,
                    SCHelperUtil.SensorsEventType.element_click.toString(),
                    "广告屏蔽功能-开通会员", "会员特权介绍");
        } else if ("20".equals(num)) {//专属客服
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_HYZSRX_KTHY","click");
            SCHelperUtil.getInstance().track_click(mContext,
                    SCHelperUtil.SensorsEventType.element_click.toString(),
                    "会员专属客服-开通会员", "会员特权介绍");
        } else if ("21".equals(num)) {//会员抽大奖
            SCHelperUtil.getInstance().track_click(mContext,
                    SCHelperUtil.SensorsEventType.element_click.toString(),
                    "会员抽大奖-开通会员", "会员特权介绍");
        }
    }
}
