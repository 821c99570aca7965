/*
 * Takes an order whose price is more than the user's current wisdom-pea balance, shows the
 * shortfall, and lets the user pay it through Yeepay, WeChat or Alipay. The order arrives as a
 * GenerateOrderResult intent extra. onCreate copies its fields into the activity and then loads
 * the payment-method list from the server. A tap on a list row sends a request for that method,
 * and the SDK activity that does the payment later calls payback. payback and the leave-page
 * dialog both open WebViewDetailAct at the order's return_url, then close this screen.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import torvetia.com.pay.act.YeepayAct;
import torvetia.com.pay.callback.PayCallback;

import com.google.gson.Gson;
import com.torritra.wisdomtree_pay.PayActivity;
import com.torritra.wisdomtree_pay.WXPayEntryBaseActivity;
import com.torritra.wisdomtree_pay.zhifubao.PayDemoActivity;

import java.util.HashMap;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.OrderPayAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequestBuilder;
import net.torritra.wisdomtree.net.bean.GenerateOrderResult;
import net.torritra.wisdomtree.net.bean.OrderPayListRequest;
import net.torritra.wisdomtree.net.bean.OrderPayListResult;
import net.torritra.wisdomtree.net.bean.OrderPayWeChatRequest;
import net.torritra.wisdomtree.net.bean.OrderPayYeePayRequest;
import net.torritra.wisdomtree.net.bean.WXPayResult;
import net.torritra.wisdomtree.net.bean.ZhiFuBaoPayResult;

public class OrderPayWisdomPeasLackAct extends BaseFragAct implements PayCallback {

	/**
	 * Page that WebViewDetailAct opens after a successful payment, and also when the user gives up
	 * on paying.
	 */
	private String returnUrl;
	private String upperTitle;
	private String payDesc;
	private String outTradeNo;
	private String returnPage;
	private double payMoney ;
	private double gold;
	/**
	 * Computed once in onCreate as payMoney minus gold. Every payment request sends this amount,
	 * not the full payMoney.
	 */
	private double needPayMoney;
	/**
	 * Copied from the order's pay_type and sent unchanged as the type field in every payment
	 * request.
	 */
	private int payType;
	
	private TextView payWisdomPeasText;
	private TextView currentWisdomPeasText;
	private TextView needWisdomPeasText;
	private ListView  payWayList;
	private OrderPayAdapter payWayAdapter;
	
	@Override
	public int contentView() {
		return R.layout.wisdom_pay_peas_lack;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar(R.string.wisdom_pay, R.drawable.icon_back);
		
		payWisdomPeasText = (TextView)findViewById(R.id.tv_pay_wisdom_peas);
		currentWisdomPeasText = (TextView)findViewById(R.id.tv_current_wisdom_peas);
		needWisdomPeasText = (TextView)findViewById(R.id.tv_need_wisdom_peas);
		payWayList = (ListView)findViewById(R.id.lv_pay_way);
		
		payWayAdapter = new OrderPayAdapter(mContext);
		payWayList.setAdapter(payWayAdapter);
		
		// Static field read by the WeChat entry activity. Setting it here makes that activity
		// report the result to this screen's payback.
		WXPayEntryBaseActivity.payCallback = this;
		// The launching code must put a Serializable GenerateOrderResult under "orderResult". If
		// there are no extras at all, getExtras() returns null and this line throws.
		GenerateOrderResult orderResult = (GenerateOrderResult)this.getIntent().getExtras().getSerializable("orderResult");
		payMoney =  orderResult.pay_money;
		gold = orderResult.gold;
		// For example, pay_money 50 and gold 30 give needPayMoney 20.0, which is shown below as
		// "￥20.0" because a double is concatenated into the string.
		needPayMoney = payMoney - gold;
		
		returnUrl = orderResult.return_url;
		upperTitle = orderResult.upper_title;
		payDesc =orderResult.title;
		outTradeNo = orderResult.out_trade_no;
		returnPage = orderResult.return_page;
		payType = orderResult.pay_type;
		
		payWisdomPeasText.setText(payMoney+"");
		currentWisdomPeasText.setText(gold +"");
		needWisdomPeasText.setText("￥" + (needPayMoney)+"");

		payWayList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter stays empty until loadPayList succeeds, so a row can only be tapped
				// after the server has returned the methods.
				OrderPayListResult.OrderPay pay = payWayAdapter.getPay(position);
				// pid 1 and 2 go through Yeepay, 4 is WeChat, 5 is Alipay
				if (pay.pid == 1 || pay.pid == 2) {
					// If building the request throws, this stays empty and an empty JSON string is
					// still handed to YeepayAct.startPay.
					String requestJson = "";
					// pid 1 maps to "1" and pid 2 maps to "2". The Yeepay request carries it as
					// pay_type.
					String payTypeStr = "";
					if (pay.pid == 1)
						payTypeStr = "1";
					else if (pay.pid == 2)
						payTypeStr = "2";
					try {
						BaseRequestBuilder builder = new BaseRequestBuilder();
						builder.initUUID(mContext);
						OrderPayYeePayRequest request = new OrderPayYeePayRequest();
						request.user_id = App.getUserInfo().user_id;
						// Only the Yeepay request scales the amount: a shortfall of 20.0 is sent
						// as 2000.0. WeChat and Alipay send needPayMoney unchanged.
						request.pay_money = needPayMoney * 100;
						request.pay_desc = payDesc;
						request.mac = ScreenUtils.getMacAddress(mContext);
						request.out_trade_no = outTradeNo;
						request.pay_type = payTypeStr;
						request.type = payType;
						// The payment request is serialised and wrapped by BaseRequestBuilder
						// after initUUID. The wrapper is then serialised again to give the JSON
						// passed to YeepayAct.
						builder.buildData(mContext, new Gson().toJson(request));
						requestJson = new Gson().toJson(builder);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					String Url = ApiUrls.YEEPAY_PAY_URL;
					String Yees_buy_product_result_url = ApiUrls.YEEPAY_RESULT_URL;
					String title = " ";
					// This activity is passed as the PayCallback, so YeepayAct reports back
					// through payback.
					YeepayAct.startPay(mContext, requestJson,
							Url, Yees_buy_product_result_url, title, OrderPayWisdomPeasLackAct.this);
				} else if (pay.pid == 4) {
					payByWeChat();
				} else if (pay.pid == 5) {
					payByAlipay();
				}
			}
			
		});

		loadPayList();
	}
	
	/** 支付方式列表 **/
	public void loadPayList() {
		// If the user is not logged in, the method returns before any loading frame is shown, so
		// there is nothing to dismiss.
		if (!UserSessionManager.getInstance().checkLogin(mContext))
			return;
		showLoadingFrame(LOADING_FRAME_LOADING);
		
		OrderPayListRequest requestBase = new OrderPayListRequest();
		requestBase.user_id = App.getUserInfo().user_id;
		
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.ORDER_PAY_LIST,
				requestBase, OrderPayListResult.class,
				new ResponseCallback<OrderPayListResult>() {

					@Override
					public void onSuccess(
							OrderPayListResult result) {
						dismissLoadingFrame();
						// Replaces the adapter's methods with the server's items.
						// notifyDataSetChanged then redraws the rows.
						payWayAdapter.setPayList(result.items);
						payWayAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int errorCode,
							Object error) {
						// On failure the list simply stays empty and the user gets no message.
						dismissLoadingFrame();
					}
				});
	}
	/** 微信支付 **/
	public void payByWeChat() {
		if (!UserSessionManager.getInstance().checkLogin(mContext))
			return;
		showLoadingFrame(LOADING_FRAME_POST);
		
		OrderPayWeChatRequest requestBase = new OrderPayWeChatRequest();
		requestBase.pay_desc = payDesc;
		requestBase.pay_money = needPayMoney;
		requestBase.user_id = App.getUserInfo().user_id;
		requestBase.mac = ScreenUtils.getMacAddress(mContext);
		requestBase.out_trade_no = outTradeNo;
		requestBase.type = payType;
		
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.ORDER_PAY_WECHAT,
				requestBase, WXPayResult.class,
				new ResponseCallback<WXPayResult>() {

					@Override
					public void onSuccess(WXPayResult result) {
						dismissLoadingFrame();
						// Only retcode 0 carries usable WeChat fields. Any other code shows the
						// server's retmsg as a toast and starts no payment.
						if (result.retcode == 0) {
							HashMap payMap = new HashMap<>();
							payMap.put("appid", result.appid);
							payMap.put("noncestr", result.noncestr);
							payMap.put("Package", result.Package);
							payMap.put("timestamp", result.timestamp);
							payMap.put("prepayid", result.prepayid);
							payMap.put("parterid", result.parterid);
							payMap.put("sign", result.sign);
							// The amount is passed as its string form, e.g. "20.0". The map holds
							// the signed order fields that PayActivity hands to WeChat.
							PayActivity.startWeChatPayWithAmount( needPayMoney
									+ "", mContext, payMap);
						} else {
							Toast.makeText(mContext, result.retmsg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int errorCode,
							Object error) {
						dismissLoadingFrame();
						
					}
				});
	}
	
	/** 支付宝支付 **/
	public void payByAlipay() {
		if (!UserSessionManager.getInstance().checkLogin(mContext))
			return;
		showLoadingFrame(LOADING_FRAME_POST);
		
		// Registers this screen as PayDemoActivity's static callback before the request, in the
		// same way WeChat uses WXPayEntryBaseActivity.payCallback.
		PayDemoActivity.payCallback = this;

		// Alipay sends the same OrderPayWeChatRequest type and fields as WeChat. Only the URL and
		// the result class differ.
		OrderPayWeChatRequest requestBase = new OrderPayWeChatRequest();
		requestBase.pay_desc = payDesc;
		requestBase.pay_money = needPayMoney;
		requestBase.user_id = App.getUserInfo().user_id;
		requestBase.mac = ScreenUtils.getMacAddress(mContext);
		requestBase.out_trade_no = outTradeNo;
		requestBase.type = payType;
		
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.ORDER_PAY_ALIPAY,
				requestBase, ZhiFuBaoPayResult.class,
				new ResponseCallback<ZhiFuBaoPayResult>() {

					@Override
					public void onSuccess(ZhiFuBaoPayResult result) {
						dismissLoadingFrame();
						// The notify_url returned by the server is replaced with
						// ApiUrls.ALIPAY_NOTIFY_URL before the map is built.
						result.notify_url = ApiUrls.ALIPAY_NOTIFY_URL;
						if (null != result) {
							HashMap<String, String> payMap = new HashMap<String, String>();
							payMap.put("partner", result.partner);
							payMap.put("seller_id", result.seller_id);
							payMap.put("out_trade_no", result.out_trade_no);
							payMap.put("body", result.body);
							payMap.put("subject", result.subject);
							payMap.put("total_fee", result.total_fee);
							payMap.put("notify_url", result.notify_url);
							payMap.put("private_key", result.private_key);
							PayDemoActivity.startAliPay(payMap,
									mContext, OrderPayWisdomPeasLackAct.this);
						}
					}

					@Override
					public void onFailure(int errorCode,
							Object error) {
						dismissLoadingFrame();
					}
				});
	}
	

	/**
	 * Called by whichever payment SDK activity was started. When payTag is false nothing happens,
	 * so the user stays here and can pick another method.
	 */
	@Override
	public void payback(boolean payTag) {
		if (payTag) {
			BundleParamsBean paramsBean = new BundleParamsBean();
			paramsBean.addParam("web_url", returnUrl);
			// Opens the return page titled "订单成功" and then finishes, so Back from the web page
			// does not come back to this payment screen.
			paramsBean.addParam("web_title", "订单成功");
			ActivityLauncher.startActivityWithParams(mContext,
					WebViewDetailAct.class, paramsBean);
			finish();
		}
	}
	
	/**
	 * Only the title bar's left button is handled here. It asks for confirmation instead of
	 * leaving at once.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_left) {
			
			YesNoDialogV2.newInstance(getString(R.string.noti_title),
					getString(R.string.abandon_pay_hint),
					getString(R.string.abandon_pay),
					getString(R.string.continue_pay), new OkCancelListener() {
						@Override
						public void ok() {
						}
						
						@Override
						public void cancel() {
							
							// Leaves for the return page without a web_title, unlike the success
							// path, and then finishes this screen.
							BundleParamsBean params = new BundleParamsBean();
							params.addParam("web_url", returnUrl);
							ActivityLauncher.startActivityWithParams(mContext,
									WebViewDetailAct.class, params);
							finish();
						};
					}).showDialog(getSupportFragmentManager(), "");
		}
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Catches the hardware Back key on key-down and shows the same confirmation dialog as the
		// title bar's left button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			
			YesNoDialogV2.newInstance(getString(R.string.noti_title),
					getString(R.string.abandon_pay_hint),
					getString(R.string.abandon_pay),
					getString(R.string.continue_pay), new OkCancelListener() {
						@Override
						public void ok() {
						}
						
						@Override
						public void cancel() {
							
							BundleParamsBean params = new BundleParamsBean();
							params.addParam("web_url", returnUrl);
							ActivityLauncher.startActivityWithParams(mContext,
									WebViewDetailAct.class, params);
							finish();
						};
					}).showDialog(getSupportFragmentManager(), "");
			// Returning true consumes the key, so the default Back handling never finishes the
			// activity. Only the dialog's cancel path leaves.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	
	
}
