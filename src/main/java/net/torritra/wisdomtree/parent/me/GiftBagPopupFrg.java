/*
 * Shows a bottom-sheet list of recharge or membership offers, lets the user pick one, and drives
 * payment for it. The offers come from the constructor or, if that list is empty, from the
 * gift-bag endpoint. selectRecharge copies the chosen item's type, price and purchase fields into
 * shared fields that onClick and onActivityResult read later. On the WoStore channel, pay builds
 * an order record, sends it to the sync server, calls the Unicom online pay SDK and then re-checks
 * membership after a delay. Other channels either generate a product order or call the
 * buy-or-renew endpoint, which can send the user to a top-up screen and retry on return. The
 * caller's listener gets refershNewMsg(1, true) after a confirmed purchase and (1, false) when the
 * popup is tapped closed.
 */
package net.torritra.wisdomtree.parent.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.wisdomtree.R;
import com.unicom.dcLoader.Utils;
import com.unicom.xiaowo.DualSimPlatform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.torritra.utils.ClassLoaderUtil;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.act.OrderPayWisdomPeasAdequateAct;
import net.torritra.wisdomtree.core.act.OrderPayWisdomPeasLackAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.act.WisdomPayMoneyAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.DialogFragment;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BuyOrRenewalsRequest;
import net.torritra.wisdomtree.net.bean.BuyOrRenewalsResult;
import net.torritra.wisdomtree.net.bean.GenerateOrderRequest;
import net.torritra.wisdomtree.net.bean.GenerateOrderResult;
import net.torritra.wisdomtree.net.bean.MyViprequest;
import net.torritra.wisdomtree.net.bean.VipGiftBagRequest;
import net.torritra.wisdomtree.net.bean.VipGiftBagResult;
import net.torritra.wisdomtree.net.bean.VipOpenedResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.GeApp;
import net.torritra.wisdomtree.parent.common.adapter.GiftBagAdapter;
import net.torritra.wisdomtree.parent.common.bean.WoStoreOrderBean;

/**
 * Silences the lint check for a fragment that takes its state through a non-default constructor
 * instead of an arguments bundle.
 */
@SuppressLint("ValidFragment")
public class GiftBagPopupFrg extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private ListView listView;
    private TextView titleView;
    private GiftBagAdapter adapter;
    private Button payButton;
    private CheckBox clauseCheckBox;
    private RelativeLayout popupLayout;

    /**
     * Set by selectRecharge from the item's type; 1 means a product order through submitOrder, any
     * other value means a membership purchase through requestVipPurchase.
     */
    private int buyType;
    /**
     * Zero until an item has been selected, and onClick treats zero as "nothing chosen" and only
     * shows a toast.
     */
    private int price;
    /**
     * Sent as buy_type to the buy-or-renew endpoint; 1 also selects the 12-month analytics event
     * in selectRecharge.
     */
    private int calType;// 会员购买部分
    /**
     * Sent as buy_number to the buy-or-renew endpoint, and reused unchanged when the top-up screen
     * returns with request code 999.
     */
    private int calNum;// 会员购买部分
    private int productId;
    private int position;
    /**
     * Supplied by the caller and used for every request, toast, activity start and the
     * window-width lookup, not the fragment's own attached context.
     */
    private Context context;
    private VipGiftBagResult.Recharge selectedRecharge;
    /**
     * Starts as the caller's list and is replaced by the server list when loadGiftBags succeeds.
     */
    private ArrayList<VipGiftBagResult.Recharge> rechargeList;
    private MessageManager.Listener refreshListener;

    /**
     * Fetches the offers for the current user, swaps them into the adapter and then selects the
     * adapter's current position so the price and purchase fields are filled. A failed request is
     * ignored, which leaves price at zero so the pay button only shows a toast.
     */
    public void loadGiftBags() {
        VipGiftBagRequest request = new VipGiftBagRequest();
        request.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance().request(context, ApiUrls.VIP_GIFT_BAG, request, VipGiftBagResult.class, new ResponseCallback<VipGiftBagResult>() {
            @Override
            public void onSuccess(VipGiftBagResult result) {
                rechargeList = result.recharge;
                adapter.setRecharges(rechargeList);
                adapter.notifyDataSetChanged();
                // Selection runs on the main thread 200 ms after the refresh instead of right
                // away.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectRecharge(adapter.getSelectedPosition());
                    }
                }, 200);
            }

            @Override
            public void onFailure(int i, Object obj) {
            }
        });

    }

    /**
     * Keeps the caller's context, optional pre-loaded list and refresh listener; a null or empty
     * list makes onCreateView fetch the offers itself.
     */
    public GiftBagPopupFrg(Context context, ArrayList<VipGiftBagResult.Recharge> rechargeList, int position, MessageManager.Listener listener) {
        super();
        this.context = context;
        this.rechargeList = rechargeList;
        this.position = position;
        this.refreshListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gift_bag_popup_frg, container, false);

        popupLayout = (RelativeLayout) rootView.findViewById(R.id.rl_popup);
        listView = (ListView) rootView.findViewById(R.id.listview);
        payButton = (Button) rootView.findViewById(R.id.btn_to_pay);

        clauseCheckBox = (CheckBox) rootView.findViewById(R.id.tv_clause);// 服务条款和协议
        titleView = (TextView) rootView.findViewById(R.id.tv_open_vip_title);

        adapter = new GiftBagAdapter(context);
        listView.setAdapter(adapter);

        popupLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        rootView.findViewById(R.id.clause_content).setOnClickListener(this);

        // The button starts activated, and from here on its activated look follows the checkbox.
        // onClick checks isChecked itself, so this state only changes the look.
        payButton.setActivated(true);
        clauseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                payButton.setActivated(isChecked);
            }
        });

        // On the WoStore channel the checkbox is hidden and the clause text gets a new listener
        // that replaces the one set above. The clause tap then opens a tip dialog instead of
        // reaching the agreement web page branch in onClick.
        if (GeApp.channelName.equals("WoStore")) {
            clauseCheckBox.setVisibility(View.GONE);
            titleView.setText(R.string.open_wo_stroe_vip);
            TextView clauseContent = (TextView) rootView.findViewById(R.id.clause_content);
            clauseContent.setText(R.string.clause_content);
            clauseContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnlyYesDialog.newInstance(getString(R.string.clause_content_tip_title), getString(R.string.clause_content_tip), "我知道了")
                            .show(getFragmentManager(), "wo_tips");
                }
            });
        }

        // Uses the caller's list when it has at least one entry; otherwise the offers are loaded
        // from the server.
        if (rechargeList != null && rechargeList.size() > 0) {
            adapter.setRecharges(rechargeList);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectRecharge(adapter.getSelectedPosition());
                }
            }, 200);

        } else {
            loadGiftBags();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectRecharge(position);
            }
        });

        return rootView;
    }

    /**
     * Highlights the item at index in the adapter. On non-WoStore channels it also loads the
     * fields the pay flow needs. Type 1 takes salesPrice and productId; any other type takes
     * price, cal_type and cal_num and reports a 12-month event when cal_type is 1, else a 1-month
     * event. On WoStore only the highlight changes, since that pay path does not read these
     * fields.
     */
    private void selectRecharge(int index) {
        adapter.selectItem(index);
        if (!GeApp.channelName.equals("WoStore")) {
            selectedRecharge = (VipGiftBagResult.Recharge) adapter.getItem(index);
            VipGiftBagResult.Recharge recharge = (VipGiftBagResult.Recharge) adapter.getItem(index);
            buyType = recharge.type;
            if (buyType == 1) {
                price = recharge.salesPrice;
                productId = recharge.productId;
            } else {
                price = recharge.price;
                calType = recharge.cal_type;
                calNum = recharge.cal_num;
                if (calType == 1) {
                    StatReporter.getInstance().reportEventSimple("JZ_HuiYuanZhiFu_12", "click");
                    SCHelperUtil.getInstance().track_click(context, SCHelperUtil.SensorsEventType.element_click.toString(), "开通会员-12月会员", "会员特权介绍");
                } else {
                    StatReporter.getInstance().reportEventSimple("JZ_HuiYuanZhiFu_1", "click");
                    SCHelperUtil.getInstance().track_click(context, SCHelperUtil.SensorsEventType.element_click.toString(), "开通会员-1月会员", "会员特权介绍");
                }
            }
        }
    }

    /**
     * setStyle has to run before super.onCreateDialog so the bottom-dialog theme applies to the
     * dialog it creates.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NORMAL, R.style.gift_bottom_dialog);
        setCancelable(true);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to the full display width while keeping the height already
        // in its layout attributes.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        getDialog().getWindow().setLayout(width, getDialog().getWindow().getAttributes().height);
    }

    /**
     * Handles three targets: the pay button, the clause text (agreement web page) and the outer
     * popup layout (close). On the normal channel nothing happens if the clause box is unchecked,
     * and a zero price gets a "select first" toast.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_to_pay) {
            if (GeApp.channelName.equals("WoStore")) { // 调用联通接口下单支付
                payWoStoreOrder();
            } else {// 普通支付流程
                if (clauseCheckBox.isChecked()) {
                    if (price == 0) {
                        Toast.makeText(context, "请选择再支付", Toast.LENGTH_SHORT).show();
                    } else {
                        if (buyType == 1) {
                            GenerateOrderRequest orderRequest = new GenerateOrderRequest();
                            ArrayList<GenerateOrderRequest.Products> products = new ArrayList<GenerateOrderRequest.Products>();
                            // Products is an inner class, so a throwaway GenerateOrderRequest is
                            // created only to be its enclosing instance.
                            GenerateOrderRequest.Products product = new GenerateOrderRequest().new Products();
                            orderRequest.user_id = App.getUserInfo().user_id;
                            // The order carries empty token, remark and express amount and zero
                            // business and address ids, with a single product of quantity 1.
                            orderRequest.token = "";
                            orderRequest.business_id = 0;
                            orderRequest.express_amount = "";
                            orderRequest.remark = "";
                            orderRequest.urid = 0;
                            product.productId = productId;
                            product.productTotal = 1;
                            products.add(product);
                            orderRequest.products = products;
                            submitOrder(orderRequest);
                        } else {
                            StatReporter.getInstance().reportEventSimple("JZ_HuiYuanZhiFu_ZhiFu", "click");
                            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.SensorsEventType.element_click.toString(), "开通会员-去支付", "会员特权介绍");
                            requestVipPurchase(calType, calNum);
                        }
                    }
                }
            }
        } else if (id == R.id.clause_content) {
            BundleParamsBean bean = new BundleParamsBean();
            bean.addParam("web_url", ApiUrls.MEMBER_AGREEMENT_URL);
            bean.addParam("web_title", getString(R.string.torvetia_memble_argeement));
            ActivityLauncher.start(getActivity(), WebViewDetailAct.class, bean);
        } else if (id == R.id.rl_popup) {
            if (refreshListener != null) {
                refreshListener.refershNewMsg(1, false);
            }
            dismiss();
        }
    }

    /**
     * 提交订单
     */
    public void submitOrder(GenerateOrderRequest orderRequest) {
        // Runs only when checkLogin passes. It shows a loading dialog and generates the order,
        // then routes by pay_type. 1 goes to the money payment screen, 2 to the screen for enough
        // peas, 3 to the screen for too few peas, each with the result as a serializable extra.
        // Any other pay_type starts nothing but still closes the popup.
        if (UserSessionManager.getInstance().checkLogin(context)) {
            final LoadingDialog loadingDialog = LoadingDialog.newInstance();
            loadingDialog.show(getFragmentManager(), "loading");

            HttpRequester.getInstance().request(context, ApiUrls.GENERATE_ORDER, orderRequest, GenerateOrderResult.class, new ResponseCallback<GenerateOrderResult>() {
                @Override
                public void onSuccess(GenerateOrderResult orderResult) {
                    try {
                        // Errors from closing the loading dialog are caught and logged so the
                        // routing below still runs.
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (orderResult.pay_type == 1) {
                        Intent intent = new Intent(context, WisdomPayMoneyAct.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderResult", orderResult);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else if (orderResult.pay_type == 2) {
                        Intent intent = new Intent(context, OrderPayWisdomPeasAdequateAct.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderResult", orderResult);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else if (orderResult.pay_type == 3) {
                        Intent intent = new Intent(context, OrderPayWisdomPeasLackAct.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderResult", orderResult);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                    dismiss();
                }

                @Override
                public void onFailure(int errorType, Object msg) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }


    /**
     * 请求vip购买接口
     *
     * @param type 类型
     * @param num  数目
     */
    public void requestVipPurchase(int type, final int num) {
        //请求之前先清空缓存
        CacheUtils.clear(context, "vipOpenResult");
        // The cache entry is cleared before the login check, so it is gone even when the user is
        // not logged in and no request is sent.
        if (UserSessionManager.getInstance().checkLogin(context)) {
            final LoadingDialog loadingDialog = LoadingDialog.newInstance();
            loadingDialog.show(getFragmentManager(), "vp_loading");
            BuyOrRenewalsRequest buyOrRenewalRequest = new BuyOrRenewalsRequest();
            buyOrRenewalRequest.user_id = App.getUserInfo().user_id;
            buyOrRenewalRequest.buy_number = num;
            buyOrRenewalRequest.buy_type = type;
            HttpRequester.getInstance().request(context, ApiUrls.BUY_OR_RENEWALS, buyOrRenewalRequest, BuyOrRenewalsResult.class,
                    new ResponseCallback<BuyOrRenewalsResult>() {
                        @Override
                        public void onSuccess(BuyOrRenewalsResult result) {
                            loadingDialog.dismiss();
                            if (result != null) {
                                // A paid result shows an opened or renewed message with end_date
                                // on non-WoStore channels. is_member is read for that choice
                                // before it is flipped below, so a first purchase gets the
                                // "opened" text.
                                if (result.payed == 1) {// 已支付
                                    if (!GeApp.channelName.equals("WoStore")) {
                                        if (App.getUserInfo().is_member == 0) {
                                            OnlyYesDialog.newInstance("", getString(R.string.torvetia_to_member, result.end_date)).show(getFragmentManager(), getString(R.string.to_buy_desc0));
                                        } else {
                                            OnlyYesDialog.newInstance("", getString(R.string.torvetia_renewal_member, result.end_date)).show(getFragmentManager(), getString(R.string.to_buy_desc3));
                                        }
                                    }
                                    // The local user is marked as a member and saved, so later
                                    // screens see the change without a reload.
                                    if (App.getUserInfo().is_member == 0) {
                                        App.getUserInfo().is_member = 1;
                                        UserSessionManager.getInstance().saveUserInfo(context, App.getUserInfo());
                                    }
                                    if (refreshListener != null) {
                                        refreshListener.refershNewMsg(1, true);
                                    }
                                    dismiss();
                                } else if (result.payed == 0) {// 未支付
                                    BundleParamsBean paramsBean = new BundleParamsBean();
                                    paramsBean.addParam("gold", "" + result.owe);
                                    paramsBean.addParam("is_member", App.getUserInfo().is_member);
                                    paramsBean.addParam("params", "my_member");
                                    Class<?> mClass = null;
                                    try {
                                        mClass = ClassLoaderUtil
                                                .loadClass("net.torritra.wisdomtree.parent.me.CardBuyFrg");
                                        ActivityLauncher.startForResult(GiftBagPopupFrg.this, mClass,
                                                paramsBean, 999);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorType, Object error) {
                            loadingDialog.dismiss();
                        }
                    }

            );
        }
    }

    /**
     * Only RESULT_OK for code 999 has an effect: it resends the purchase with the calType and
     * calNum still held from the last selection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 999://购买成功的的情况
                    requestVipPurchase(calType, calNum);
                    break;
            }
        }
    }

    /**
     * 生成订单号，调用联通下单接口，支付开通会员
     */
    public void payWoStoreOrder() {
        // Runs only when checkLogin passes. The order number is built once and used both in the
        // record sent to the sync server and in the payOnline call, so both refer to the same
        // order. Payment starts only when the server answers with the exact string "success"; any
        // other answer just closes the loading dialog.
        if (UserSessionManager.getInstance().checkLogin(context)) {
            final LoadingDialog loadingDialog = LoadingDialog.newInstance();
            final String orderNo = buildOrderId();
            loadingDialog.show(getFragmentManager(), "vp_loading");
            WoStoreOrderBean bean = new WoStoreOrderBean();
            bean.needAES = false;
            bean.showFailMsg = false;
            bean.targetUrl = net.torritra.wisdomtree.net.config.AppConfig.syncServerUrl + "synchronousData/api/syncDataEx/OrderInfo";
            bean.channelid = Utils.getInstances().getChannelID(context);//渠道id
            bean.imei = ScreenUtils.getImei(context);//手机串号
            bean.appversion = ScreenUtils.getAppVersion(context);//应用版本号
            bean.orderId = orderNo;//订单号
            bean.ordertime = this.getOrderTime();// 订单时间
            // Colons and dots are stripped, so the MAC and IP addresses go out as bare digit or
            // hex runs.
            bean.macaddress = ScreenUtils.getMacAddress(context).replace(":", "");//mac地址
            bean.ipaddress = ScreenUtils.getIpAddress(context).replace(".", "");//IP地址

            // Empty when no ready Unicom SIM is found.
            bean.imsi = getImsi();
            bean.serviceid = "YOUR_SERVICE_ID"; //由沃商店分配的业务编码

            HttpRequester.getInstance().request(context, bean, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String success) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.equals(success, "success")) {//生成订单号成功
                        Utils.getInstances().payOnline(context, "004", "1", orderNo, new Utils.UnipayPayResultListener() {
                            @Override
                            public void PayResult(String merOrderId, int status, int resultCode, String resultString) {
                                // Status 1 shows a sent toast and then checks membership with the
                                // server instead of trusting the SDK callback. Any other status
                                // only shows a failure toast.
                                if (status == 1) {//支付成功
                                    Toast.makeText(context, "订购请求已发送成功", Toast.LENGTH_SHORT).show();
                                    queryVipStatus();
                                } else {// 支付失败
                                    Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int errorType, Object error) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 支付回调延迟判断是否真正的支付成功
     */
    public void queryVipStatus() {
        // Runs only when checkLogin passes. It shows a loading dialog, waits 3000 ms and then asks
        // the server for the user's membership. Both success and failure close the loading dialog
        // and the popup. Only is_member == 1 updates and saves the local user and notifies the
        // listener with true.
        if (UserSessionManager.getInstance().checkLogin(context)) {
            final LoadingDialog loadingDialog = LoadingDialog.newInstance();
            loadingDialog.show(getFragmentManager(), "vp_loading");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    MyViprequest request = new MyViprequest();
                    request.user_id = App.getUserInfo().user_id;
                    // Uses the fragment's activity as the request context here, unlike the other
                    // requests that use the stored context.
                    HttpRequester.getInstance().request(getActivity(), ApiUrls.MY_VIP, request, VipOpenedResult.class, new ResponseCallback<VipOpenedResult>() {
                        @Override
                        public void onSuccess(VipOpenedResult result) {
                            try {
                                dismiss();
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (result.is_member == 1) {
                                App.getUserInfo().is_member = 1;
                                UserSessionManager.getInstance().saveUserInfo(context, App.getUserInfo());
                                if (refreshListener != null) {
                                    refreshListener.refershNewMsg(1, true);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorType, Object error) {
                            try {
                                loadingDialog.dismiss();
                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, 3000);
        }
    }

    //获取imsi
    public String getImsi() {
        // Returns the IMSI of the first SIM that is both ready and on China Unicom, or an empty
        // string if none is. On dual-SIM devices slot 0 is checked before slot 1.
        String imsi = "";
        if (DualSimPlatform.getInstance().isDualSim(context)) {
            DualSimPlatform.SimInfo simInfoNo1 = DualSimPlatform.getInstance().getSimInfo(context, 0);
            DualSimPlatform.SimInfo simInfoNo2 = DualSimPlatform.getInstance().getSimInfo(context, 1);
            /* 检测双卡中是否有可用的联通卡 */
            if (simInfoNo1.getSimState() == TelephonyManager.SIM_STATE_READY && simInfoNo1.getOperatorType() == DualSimPlatform.OperatorType.ChinaUnicom) {
                imsi = simInfoNo1.getImsi();
            } else if (simInfoNo2.getSimState() == TelephonyManager.SIM_STATE_READY && simInfoNo2.getOperatorType() == DualSimPlatform.OperatorType.ChinaUnicom) {
                imsi = simInfoNo2.getImsi();
            }
        } else {
            DualSimPlatform.SimInfo simInfoNo1 = DualSimPlatform.getInstance().getSimInfo(context, 0);
            if (simInfoNo1.getSimState() == TelephonyManager.SIM_STATE_READY && simInfoNo1.getOperatorType() == DualSimPlatform.OperatorType.ChinaUnicom) {
                imsi = simInfoNo1.getImsi();
            }
        }
        return imsi;
    }

    /**
     * Formats the current time in the default time zone as a 14-digit string, with four-digit year
     * and 24-hour clock fields running from year down to seconds.
     */
    public String getOrderTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());
    }

    /**
     * Builds a fixed 24-character order id from the username, or from user_id when the username is
     * empty, followed by System.currentTimeMillis(). With no user info the base is empty and the
     * result is 24 zeros.
     */
    public String buildOrderId() {
        String unipayOrderId = "";
        String temp;
        if (App.getUserInfo() != null) {
            temp = App.getUserInfo().username;
            if (TextUtils.isEmpty(temp)) {
                temp = App.getUserInfo().user_id + "";
                unipayOrderId = temp + System.currentTimeMillis();
            } else {
                unipayOrderId = temp + System.currentTimeMillis();
            }
        }
        // Longer ids are cut to their first 24 characters, which drops trailing millisecond
        // digits; a 15-character username plus a 13-digit millisecond value gives 28 characters
        // and loses the last 4.
        if (unipayOrderId.length() > 24) {
            unipayOrderId = unipayOrderId.substring(0, 24);
        } else if (unipayOrderId.length() < 24) {
            // Shorter ids are left-padded with zeros; user_id "12345" plus a 13-digit millisecond
            // value gives 18 characters, so 6 zeros are put in front.
            int leappingZeroNum = 24 - unipayOrderId.length();
            StringBuilder sb = new StringBuilder(unipayOrderId);
            for (int i = 0; i < leappingZeroNum; i++) {
                sb = new StringBuilder("0").append(sb);
            }
            unipayOrderId = sb.toString();
        }
        return unipayOrderId;
    }
}
