/*
 * Runs a checkout screen for a fixed amount taken from the fragment arguments. It loads the
 * available payment methods from the server and starts the matching payment flow when a row is
 * tapped. initView reads gold, is_member and params, then sets the title and price and fetches the
 * method list into list and the adapter. onItemClick dispatches on each item's pid to YBaoPost,
 * YeeCardPayAct, doWXPost or doZFBPost; every server order request shows a loading frame that its
 * callbacks dismiss. The fragment registers itself as PayCallback with the pay screens, and
 * payback either finishes the activity with RESULT_OK or, when YBaoPost left an order_id, asks the
 * server for that order's status.
 */
package net.torritra.wisdomtree.parent.me;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import torvetia.com.pay.act.YeeCardPayAct;
import torvetia.com.pay.act.YeepayAct;
import torvetia.com.pay.callback.PayCallback;

import com.torritra.wisdomtree.R;
import com.torritra.wisdomtree.wxapi.WXPayEntryActivity;
import com.torritra.wisdomtree_pay.PayActivity;
import com.torritra.wisdomtree_pay.zhifubao.PayDemoActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.torritra.utils.ScreenUtils;
import net.torritra.utils.StringUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adapter.ReportSender;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CardBuyResult;
import net.torritra.wisdomtree.net.bean.MyViprequest;
import net.torritra.wisdomtree.net.bean.WXPayRequest;
import net.torritra.wisdomtree.net.bean.WXPayResult;
import net.torritra.wisdomtree.net.bean.YBaoPayRequest;
import net.torritra.wisdomtree.net.bean.YBaoPayResult;
import net.torritra.wisdomtree.net.bean.YBaoQueryRequest;
import net.torritra.wisdomtree.net.bean.YBaoQueryResult;
import net.torritra.wisdomtree.net.bean.ZhiFuBaoPayResult;

public class CardBuyFrg extends BaseFrg implements AdapterView.OnItemClickListener, PayCallback 
{
    /**
     * Order id returned by YBaoPost. It is cleared on every row tap, so payback only queries an
     * order created by the current attempt.
     */
    public String order_id;
    /**
     * gold is the amount parsed from the "gold" argument, shown as ￥gold and sent as pay_money
     * (times 100 for YBaoPost). is_member is read with a fallback of 1 when the argument is
     * absent.
     */
    private int gold , is_member;
    /**
     * params picks the title text and the event names sent to StatReporter ("dou" or anything
     * else). The two help URLs are set only when the method list arrives, so before that the help
     * links pass a null web_url.
     */
    private String params, alihelp_url, wechathelp_url;
    private ReportSender adapter;
    private TextView tv_gold_num , tv_card_title, tv_help_wx, tv_help_zfb;
    private ListView listView;
    /**
     * Rows backing the ListView. The server reply replaces the whole list, so positions in
     * onItemClick index the same list the adapter shows.
     */
    private ArrayList<CardBuyResult.Item> list = new ArrayList<>();

    @Override
    public int contentView()
    {
        return R.layout.frg_card_buy;
    }

    @Override
    public boolean titleBarVisible()
    {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState)
    {
    	initTitleBar("收银台", true);
        tv_gold_num = (TextView) findViewById(R.id.tv_gold_num);
        // When there are no arguments, paramsBean is null and all setup below is skipped: no list
        // load, no click listeners and no callback registration.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(this.getArguments());
		if(paramsBean != null) {
			String goldParams = paramsBean.getStrParam("gold");
			// A missing or empty gold closes the hosting activity at once, since there is nothing
			// to charge.
			if(TextUtils.isEmpty(goldParams)) {
				this.getActivity().finish();
				return;
			}
			if (!TextUtils.isEmpty(goldParams)) {
				gold = StringUtils.toInt(goldParams.trim());
			}
			is_member = paramsBean.getIntParam("is_member",1);
			params = paramsBean.getStrParam("params");
            tv_card_title = (TextView) findViewById(R.id.tv_card_title);
            tv_help_zfb = (TextView) findViewById(R.id.tv_help_zfb);
            tv_help_wx = (TextView) findViewById(R.id.tv_help_wx);
            tv_help_zfb.setOnClickListener(CardBuyFrg.this);
            tv_help_wx.setOnClickListener(CardBuyFrg.this);
			// Title choice: a member coming from "my_member" gets to_buy_desc3. Any other member,
			// or a non-member buying "dou", gets a built title such as 购买30颗智慧豆 for gold 30. A
			// non-member from "my_member" gets to_buy_desc0, and other cases keep the layout's
			// text. This title is later reused as pay_desc in every order request.
			if(is_member == 1 && params.equals("my_member")) {
				tv_card_title.setText(getString(R.string.to_buy_desc3));
			}else if (is_member == 1 || (is_member==0 && params.equals("dou"))) {
                tv_card_title.setText("购买" +gold+"颗"+"智慧豆");
            }else if(is_member==0 && params.equals("my_member")) {
				tv_card_title.setText(getString(R.string.to_buy_desc0));
			}
			tv_gold_num.setText("￥"+ gold);
			adapter = new ReportSender(mContext);
			listView = (ListView) findViewById(R.id.lv_card);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(CardBuyFrg.this);
			doPost();
			// Static hook through which the WX pay result screen reaches payback on this fragment;
			// it keeps pointing here until another assignment replaces it.
			WXPayEntryActivity.payCallback = this;
		}		
    }
    
    private void doPost() 
    {
    	// checkLogin gates the request; when it returns false, nothing is sent and the list stays
    	// empty.
    	if(UserSessionManager.getInstance().checkLogin(mContext))
    	{
            MyViprequest request = new MyViprequest();
            request.user_id = App.getUserInfo().user_id;
            HttpRequester.getInstance().sendJson(this.getActivity(), ApiUrls.CARD_BUY_LIST, request, CardBuyResult.class,
            new ResponseCallback<CardBuyResult>() {
                @Override
                public void onSuccess(CardBuyResult json) 
                {
                    if (json != null) 
                    {  
                    	// list and the adapter are replaced together so row positions match. A
                    	// null reply leaves the previous list and help URLs in place.
                    	list = json.items;
                        alihelp_url = json.alihelp_url;
                        wechathelp_url = json.wechathelp_url;
                    	adapter.setItems(list);
                    }
                    
                }
                @Override
                public void onFailure(int errorCode, Object error) 
                {
                	 // isAdded guards getString, which needs an attached fragment when a late
                	 // failure arrives after the screen is gone.
                	 if(isAdded())
                     {
                        Toast.makeText(mContext, getString(R.string.requre_faild),Toast.LENGTH_SHORT).show();
                    }
                }
            });
    	}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
		// Clearing order_id first means a failed non-YBao payment never triggers a status query
		// for an older order.
		order_id = "";
    	CardBuyResult.Item item = list.get(position);
        // pid picks the method: 1 and 2 go through YBaoPost with payType 1 or 2, 3 opens
        // YeeCardPayAct directly, 4 calls doWXPost and 5 calls doZFBPost. Any other pid does
        // nothing. Each branch also passes StatReporter.checkEmpty an event name that depends on
        // whether params is "dou".
        if (item.pid == 1 || item.pid == 2) 
        {
        	int payType = -1;
            if(item.pid == 1) {
                payType = 1;
            	if(params.equals("dou")) {
            		StatReporter.getInstance().checkEmpty("P(and)_dongtai_Bean_SavingCard");
                }else {
                	StatReporter.getInstance().checkEmpty("P(and)_MyPay_kaitong_zhifu_SavingCard");
                }
            } else if(item.pid == 2) {
                if(params.equals("dou")) {
                	StatReporter.getInstance().checkEmpty("P(and)_dongtai_Bean_CreditCard");
                }else {
                	StatReporter.getInstance().checkEmpty("P(and)_MyPay_kaitong_zhifu_CreditCard");
                }
                payType = 2;
            }
            YBaoPost(payType);
        } 
        else if(item.pid == 3) 
        {
        	String notifyUrl = ApiUrls.YEE_CARD_NOTIFY_URL;
        	String backUrl = ApiUrls.YEE_CARD_BACK_URL;
        	// The card flow receives the user id, the notify and back URLs and item.desc. It
        	// reports to payback through this callback without creating an order_id, so a failure
        	// there triggers no query.
        	YeeCardPayAct.start(mContext, App.getUserInfo().user_id, notifyUrl, backUrl, item.desc, this);
        }
        else if(item.pid == 4) 
        {
        	doWXPost();
        	if(params.equals("dou"))
        	{
        		StatReporter.getInstance().checkEmpty("P(and)_dongtai_Bean_WeChat");
        	}
        	else
        	{
        		StatReporter.getInstance().checkEmpty("P(and)_MyPay_kaitong_zhifu_WeChat");
        	}
        }
        else if(item.pid == 5) 
        {
        	doZFBPost();
        	if(params.equals("dou"))
        	{
        		StatReporter.getInstance().checkEmpty("P(and)_dongtai_Bean_Alipay");
        	}
        	else
        	{
        		StatReporter.getInstance().checkEmpty("P(and)_MyPay_kaitong_zhifu_Alipay");
        	}
		}
        
    }

    @Override
    public void onClick(View v) 
    {
        // Both help links open WebViewDetailAct with the URL that came with the method list.
        super.onClick(v);
        BundleParamsBean paramsBean;
        int id = v.getId();
        if (id == R.id.tv_help_zfb) {
			paramsBean = new BundleParamsBean();
			paramsBean.addParam("web_url", alihelp_url);
			ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
		} else if (id == R.id.tv_help_wx) {
			paramsBean = new BundleParamsBean();
			paramsBean.addParam("web_url", wechathelp_url);
			ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
		}
    }
    
    private void doWXPost()
    {
    	if(UserSessionManager.getInstance().checkLogin(mContext))
    	{
    		// The loading frame is dismissed in both callbacks, so every request must end in
    		// onSuccess or onFailure to clear it.
    		showLoadingFrame(LOADING_FRAME_POST);
            WXPayRequest request = new WXPayRequest();
			// pay_desc reuses the title text and falls back to the pay_weixin string when the
			// title is empty.
			if (!TextUtils.isEmpty(tv_card_title.getText())) {
				request.pay_desc = tv_card_title.getText().toString();
			} else {
				request.pay_desc = getString(R.string.pay_weixin);
			}
            // pay_money is the plain gold value here, while YBaoPost sends gold * 100.
            request.pay_money = gold;
            request.user_id = App.getUserInfo().user_id;
            request.mac = ScreenUtils.getMacAddress(mContext);
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.WX_PAY, request, WXPayResult.class,
            new ResponseCallback<WXPayResult>() {
                @Override
                public void onSuccess(WXPayResult json)
                {
                	dismissLoadingFrame();
                    // retcode 0 carries the signed prepay fields. They are copied into a map and
                    // handed, with the amount as text, to PayActivity.startPay. Any other code
                    // only shows retmsg.
                    if (json.retcode == 0) 
                    {
                    	HashMap<String,String> payMap = new HashMap<String,String>();
                    	payMap.put("appid", json.appid);
                    	payMap.put("noncestr", json.noncestr);
                    	payMap.put("Package", json.Package);
                    	payMap.put("timestamp", json.timestamp);
                    	payMap.put("prepayid", json.prepayid);
                    	payMap.put("parterid", json.parterid);
                    	payMap.put("sign", json.sign);
                    	PayActivity.startPay(""+ gold ,mContext, payMap);
                    }else {
                        Toast.makeText(mContext, json.retmsg, Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(int errorCode, Object error) 
                {
                	dismissLoadingFrame();
                }
            });
    	}
    }
    
    private void doZFBPost()
    {
    	if(UserSessionManager.getInstance().checkLogin(mContext)) 
    	{
    		showLoadingFrame(LOADING_FRAME_POST);
        	// Registered before the request is sent, so PayDemoActivity can call payback for this
        	// attempt.
        	PayDemoActivity.payCallback = this;
            WXPayRequest request = new WXPayRequest();
			if (!TextUtils.isEmpty(tv_card_title.getText())) {
				request.pay_desc = tv_card_title.getText().toString();
			} else {
				request.pay_desc = getString(R.string.pay_weixin);
			}
            request.pay_money = gold;
            request.user_id = App.getUserInfo().user_id;
            request.mac = ScreenUtils.getMacAddress(mContext);
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.ALI_PAY, request, ZhiFuBaoPayResult.class,
            new ResponseCallback<ZhiFuBaoPayResult>() {
                @Override
                public void onSuccess(ZhiFuBaoPayResult json)
                { 
                	dismissLoadingFrame();
                    if( json!=null )
                    {
                    	// The notify_url from the server is overwritten with one built from
                    	// ApiUrls.BASE_URL before all fields are packed into the map for
                    	// PayDemoActivity.startPay.
                    	json.notify_url = ApiUrls.BASE_URL + "pay/ali/notify_url";
                    	HashMap<String,String> payMap = new HashMap<String,String>();
                    	payMap.put("partner", json.partner);
                    	payMap.put("seller_id", json.seller_id);
                    	payMap.put("out_trade_no", json.out_trade_no);
                    	payMap.put("body", json.body);
                    	payMap.put("subject", json.subject);
                    	payMap.put("total_fee", json.total_fee);
                    	payMap.put("notify_url", json.notify_url);
                    	payMap.put("private_key", json.private_key);
                    	PayDemoActivity.startPay(payMap, mContext, CardBuyFrg.this);
                    }
                }
                @Override
                public void onFailure(int errorCode, Object error) 
                {
                	dismissLoadingFrame();
                }
            });
        }	
    }

    // 易宝支付下单接口
    public void YBaoPost(int payType)
    {
        if(UserSessionManager.getInstance().checkLogin(mContext))
        {
            showLoadingFrame(LOADING_FRAME_POST);
            YBaoPayRequest request = new YBaoPayRequest();
            if (!TextUtils.isEmpty(tv_card_title.getText())) {
                request.pay_desc = tv_card_title.getText().toString();
            } else {
                request.pay_desc = getString(R.string.pay_weixin);
            }
            // The amount is sent scaled by 100 here; for example, gold 30 becomes 3000.
            request.pay_money = gold * 100;
            request.user_id = App.getUserInfo().user_id;
            // pay_type travels as text: "1" or "2", as chosen in onItemClick.
            request.pay_type = payType + "";
            request.mac = ScreenUtils.getMacAddress(mContext);
            HttpRequester.getInstance().sendJsonWithAes(mContext, ApiUrls.YBAO_PAY, request, YBaoPayResult.class,
                    new ResponseCallback<YBaoPayResult>() {
                        @Override
                        public void onSuccess(YBaoPayResult json)
                        {
                            dismissLoadingFrame();
                            if (json.status == 0)
                            {
                                // order_id is stored only on status 0, which lets payback fall
                                // back to YBaoOrderQuery if the payment later reports failure.
                                order_id = json.order_id;
                                // post_data and post_encrypt are URL-encoded because they go into
                                // a query-style string of the form
                                // merchantaccount=M&data=D&encryptkey=K; merchantaccount is
                                // inserted as is. That string and ybao_api_url are handed to
                                // YeepayAct.
                                String data = URLEncoder.encode(json.post_data);
                                String encryptkey = URLEncoder.encode(json.post_encrypt);
                                String merchantaccount = json.merchantaccount;
                                String ybao_api_url = json.ybao_api_url;
                                String params = "merchantaccount=" + merchantaccount + "&data=" + data + "&encryptkey=" + encryptkey;
                                YeepayAct.start(mContext, params, ybao_api_url, "https://pay.example/service/v2/pay/front_payback",
                                        "易宝支付", CardBuyFrg.this);
                            }
                        }
                        @Override
                        public void onFailure(int errorCode, Object error)
                        {
                            dismissLoadingFrame();
                        }
                    }, true);
        }
    }

    // 易宝支付单笔交易查询接口
    public void YBaoOrderQuery()
    {
        // Checks the order saved by YBaoPost. Code 1 closes the activity with RESULT_OK; any other
        // code shows msg and keeps the checkout open.
        if(UserSessionManager.getInstance().checkLogin(mContext))
        {
            showLoadingFrame(LOADING_FRAME_POST);
            YBaoQueryRequest request = new YBaoQueryRequest();
            request.user_id = App.getUserInfo().user_id;
            request.order_id = order_id;
            HttpRequester.getInstance().sendJsonWithAes(mContext, ApiUrls.YBAO_QUERY, request, YBaoQueryResult.class,
                    new ResponseCallback<YBaoQueryResult>() {
                        @Override
                        public void onSuccess(YBaoQueryResult json)
                        {
                            dismissLoadingFrame();
                            if (json.code == 1)
                            {
                                CardBuyFrg.this.getActivity().setResult(Activity.RESULT_OK);
                                CardBuyFrg.this.getActivity().finish();
                            } else {
                                Toast.makeText(mContext, json.msg, Toast.LENGTH_SHORT).show();
                            }

                        }
                        @Override
                        public void onFailure(int errorCode, Object error)
                        {
                            dismissLoadingFrame();
                        }
                    }, true);
        }
    }

    @Override
    public void payback(boolean success)
    {
        // Success closes the activity with RESULT_OK. A failure leads to a server check only when
        // a YBao order exists, so a failed pid 3, 4 or 5 payment just leaves the user here. The
        // getActivity checks skip all of this once the fragment is detached.
        if(success && getActivity() != null)
        {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }else if(!success && getActivity() != null
                && !TextUtils.isEmpty(order_id))
        {
            YBaoOrderQuery();
        }
    }
}
