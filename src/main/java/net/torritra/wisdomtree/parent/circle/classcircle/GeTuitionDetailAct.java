/*
 * Shows one fee bill to a parent and lets them start an online payment for it. Each resume or
 * pull-down refresh fetches the bill by the fee id from the launching intent. The response fills a
 * list header with child, parent and bill fields, fills the list with payment records, and sets
 * the pay button from the pay status. The payment fields from the last successful response
 * (aliStatus, aliStatusMsg, aliUrl, aliUrlParams) are kept in instance state, and both the pay
 * button and the one-time automatic popup read them. Confirming in the popup hands the decoded
 * payment link to an external app, falling back to the in-app web view.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.wisdomtree.R;

import java.net.URLDecoder;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewCoreAct;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.AvatarUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.TuitionPopup;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.bean.GeTuitionDetailRequest;
import net.torritra.wisdomtree.parent.common.bean.GeTuitionDetailResult;

/*
 * 家长端-缴费详情页
 */
public class GeTuitionDetailAct extends BaseFragAct implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Only the pull-down header triggers a reload, through onHeaderRefresh; footer loading is
     * switched off in initViews because the record list is never paged.
     */
    private PullToRefreshView pullView;
    //item列表
    private ListView listView;
    //去缴费按钮
    private TextView payView;
    //头部view
    private ImageView childPhoto;
    private TextView childName;
    private TextView childClass;
    private ImageView payStateIcon;
    private TextView parentName;
    private TextView parentPhone;
    private TextView tuitionNum;
    //缴费明细列表
    private TuitionItemAdapter adapter;
    private TextView tuitionName;
    private TextView tuitionType;
    private TextView createTime;
    private TextView serialNum;
    //缴费弹出窗
    private TuitionPopup payPopup;
    //传入参数
    private String feeId;
    //是否弹出支付窗口
    private boolean showPopup;
    //请求接口返回参数
    private String phone;
    private String schoolNo;
    private String studentNo;
    /**
     * A value of 1 is the only one that opens the pay popup; any other value shows aliStatusMsg or
     * a default toast. Until the first response arrives it is 0, so an early tap on the pay button
     * only shows the toast.
     */
    private int aliStatus;
    private String aliStatusMsg;
    private String aliUrl;
    /**
     * An encoded payment link; jumpToPay overwrites it with its decoded form, and the next
     * successful response puts the server value back.
     */
    private String aliUrlParams;
    //页面统计
    private String title;

    @Override
    public int contentView() {
        return R.layout.act_ge_tuition_detail;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SCHelperUtil.getInstance().track_app_browse(mContext, "家长端缴费详情页", "", "", "", "");
        initTitleBar(getResources().getString(R.string.tuition_detail), true);
        title = getResources().getString(R.string.tuition_detail);
        // Views come before data so the header is already on the list when initData sets the
        // adapter; older Android versions reject a ListView header added after setAdapter.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate reloads the bill on first show and again
        // whenever the screen returns to the front, so a status changed by an external payment app
        // is picked up.
        requestDetail();
    }

    private void initViews() {
        pullView = findViewById(R.id.tuition_detail_pull_view);
        listView = findViewById(R.id.tuition_detail_list);
        payView = findViewById(R.id.tuition_detail_pay);
        pullView.setOnHeaderRefreshListener(this);
        pullView.setRefreshFooterState(false);
        payView.setOnClickListener(this);
        initHeaderView();
    }

    private void initHeaderView() {
        // Inflated without a parent and added as a list header, so the bill fields scroll together
        // with the payment records.
        View headerView = View.inflate(this, R.layout.tuition_detail_header, null);
        childPhoto = headerView.findViewById(R.id.detail_child_photo);
        childName = headerView.findViewById(R.id.detail_child_name);
        childClass = headerView.findViewById(R.id.detail_child_class);
        payStateIcon = headerView.findViewById(R.id.detail_pay_state);
        parentName = headerView.findViewById(R.id.detail_parent_name);
        parentPhone = headerView.findViewById(R.id.detail_parent_phone);
        tuitionNum = headerView.findViewById(R.id.detail_tuition_num);
        tuitionName = headerView.findViewById(R.id.detail_tuition_name);
        tuitionType = headerView.findViewById(R.id.detail_tuition_type);
        createTime = headerView.findViewById(R.id.detail_create_time);
        serialNum = headerView.findViewById(R.id.detail_serial_num);
        listView.addHeaderView(headerView);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is absent feeId stays null and is sent in the request unchanged.
            feeId = intent.getStringExtra("KEY_FEE_ID");
            showPopup = intent.getBooleanExtra("KEY_IS_SHOW_POPUP", false);
        }
        adapter = new TuitionItemAdapter(this);
        listView.setAdapter(adapter);
    }

    private void requestDetail() {
        UserSessionManager userSessionManager = UserSessionManager.getInstance();
        // When checkLogin returns false no request is sent and the screen keeps whatever it
        // already shows.
        if (!userSessionManager.checkLogin(this)) {
            return;
        }
        GeTuitionDetailRequest request = new GeTuitionDetailRequest();
        request.schoolId = App.getUserInfo().school_id;
        request.userId = App.getUserInfo().user_id;
        request.babyId = App.getUserInfo().child_id;
        request.feeId = feeId;
        HttpRequester.getInstance().sendJson(this, ApiUrls.GE_TUITION_DETAIL, request, GeTuitionDetailResult.class,
                new ResponseCallback<GeTuitionDetailResult>() {
                    @Override
                    public void onSuccess(GeTuitionDetailResult result) throws Exception {
                        // Only a response that carries data updates the fields and views; a null
                        // result or null data changes nothing.
                        if (result != null && result.data != null) {
                            GeTuitionDetailResult.Info info = result.data;
                            //接口返回参数
                            phone = info.phone;
                            schoolNo = info.schoolNo;
                            studentNo = info.studentNo;
                            aliStatus = info.aliStatus;
                            aliStatusMsg = info.aliStatusMsg;
                            aliUrl = info.aliUrl;
                            aliUrlParams = info.aliUrlParams;

                            AvatarLoader.displayAvatar(info.url, childPhoto, AvatarUtils.getDefaultAvatar(-1));
                            childName.setText(info.babyName);
                            childClass.setText(info.className);
                            parentName.setText(info.parentName);
                            parentPhone.setText(info.phone);
                            tuitionNum.setText(info.money);
                            tuitionName.setText(info.itemName);
                            tuitionType.setText(info.itemType);
                            createTime.setText(info.createTime);
                            serialNum.setText(info.serial);
                            updatePayStatus(info.payStatus);
                            //更新缴费记录数据
                            adapter.setData(info.items);
                            childName.setText(info.babyName);
                            pullView.onHeaderRefreshComplete();
                            // Reached only when the screen was launched with canPay true and
                            // nothing has consumed the flag yet.
                            if (showPopup) {
                                if (aliStatus == 1) {
                                    // The popup is posted through the list's message queue to open
                                    // 300 ms later instead of inside the network callback.
                                    listView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showPayPopup();
                                        }
                                    }, 300);
                                } else {
                                    if (TextUtils.isEmpty(aliStatusMsg)) {
                                        String msg = "当前账单未同步到支付宝，无法线上缴费，请联系园所处理!";
                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, aliStatusMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Cleared on both the popup path and the toast path, so neither
                                // one repeats on a later refresh.
                                showPopup = false;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object object) {
                        // Failure only stops the refresh animation; the previous data and payment
                        // fields stay in place.
                        pullView.onHeaderRefreshComplete();
                    }
                });
    }

    /**
     * Status 0 means unpaid (green, enabled button), 1 means paid (button hidden), 2 means paying
     * (grey, disabled button). Any other value only makes the icon visible and leaves the icon and
     * button as they were.
     */
    private void updatePayStatus(int status) {
        payStateIcon.setVisibility(View.VISIBLE);
        if (status == 0) {
            // Status 0 re-enables the button and restores its green background, so a button
            // greyed out by status 2 becomes usable again if the same screen later gets 0.
            payView.setText(getResources().getString(R.string.go_pay_tuition));
            payView.setBackgroundColor(getResources().getColor(R.color.color_28d19d));
            payView.setEnabled(true);
            payStateIcon.setImageResource(R.drawable.unpaid_logo);
            payView.setVisibility(View.VISIBLE);
        } else if (status == 1) {
            payStateIcon.setImageResource(R.drawable.paid_logo);
            // GONE rather than INVISIBLE, so a paid bill leaves no empty button space.
            payView.setVisibility(View.GONE);
        } else if (status == 2) {
            payStateIcon.setImageResource(R.drawable.paying_logo);
            payView.setVisibility(View.VISIBLE);
            payView.setText(getResources().getString(R.string.during_pay_tuition));
            payView.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
            payView.setEnabled(false);
        }
    }

    /**
     * canPay becomes the KEY_IS_SHOW_POPUP extra, which initData reads into showPopup to open the
     * pay popup right after the first load.
     */
    public static void launch(Context context, String feeId, boolean canPay) {
        Intent intent = new Intent(context, GeTuitionDetailAct.class);
        intent.putExtra("KEY_FEE_ID", feeId);
        intent.putExtra("KEY_IS_SHOW_POPUP", canPay);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //去缴费
            case R.id.tuition_detail_pay:
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "去缴费", title);
                // Same check as the automatic popup path in requestDetail, so a tap and the
                // automatic open behave the same way.
                if (aliStatus == 1) {
                    showPayPopup();
                } else {
                    if (TextUtils.isEmpty(aliStatusMsg)) {
                        String msg = "当前账单未同步到支付宝，无法线上缴费，请联系园所处理!";
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, aliStatusMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            //确认支付
            case R.id.pop_pay_confirm:
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "确认支付", title);
                // This button exists only inside the popup view, so payPopup is already built when
                // this runs; the payment is launched before the popup is dismissed.
                jumpToPay();
                payPopup.dismiss();
                break;
            default:
                break;
        }
    }

    private void showPayPopup() {
        View popupView = View.inflate(this, R.layout.pop_tuition_pay, null);
        popupView.findViewById(R.id.pop_pay_confirm).setOnClickListener(this);
        // The popup object is created once and reused; the settings below are reapplied on every
        // show.
        if (payPopup == null) {
            payPopup = new TuitionPopup(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        payPopup.setOutsideTouchable(true);
        payPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        payPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Anchored to the bottom of the window's decor view with MATCH_PARENT width, so it spans
        // the full width of the screen.
        payPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        requestDetail();
    }

    private boolean hasPayParams(String url, String params) {
        // Both values must be non-empty; a null or "" in either one blocks payment.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(params);
    }

    private void jumpToPay() {
        // When a value is missing, the params-error toast shows and nothing is opened.
        if (!hasPayParams(aliUrl, aliUrlParams)) {
            Toast.makeText(mContext, getResources().getString(R.string.params_error), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            //解码支付链接后交给外部应用打开，失败时用内置网页打开
            aliUrlParams = URLDecoder.decode(aliUrlParams, "utf-8");
            Uri uri = Uri.parse(aliUrlParams);
            Intent intentWeb = new Intent(Intent.ACTION_VIEW, uri);
            // Starts the viewer in a new task, so the payment app runs outside this app's back
            // stack.
            intentWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentWeb);
        } catch (Exception e) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", aliUrl);
            ActivityLauncher.startActivityWithParams(mContext, WebViewCoreAct.class, paramsBean);
            e.printStackTrace();
        }
    }

    /**
     * 缴费记录列表
     */
    private class TuitionItemAdapter extends BaseListAdapter<GeTuitionDetailResult.Info.ItemInfo> {

        public TuitionItemAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            // Reuses a recycled row when one is given; the views are looked up again on every call
            // because no holder is cached.
            if (itemView == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_tuition_detail, null);
            }
            TextView time = itemView.findViewById(R.id.tv_detail_time);
            TextView type = itemView.findViewById(R.id.tv_detail_type);
            GeTuitionDetailResult.Info.ItemInfo item = getItem(position);
            // A record with itemStatus 1 is drawn in green and every other record in grey; both
            // branches set the color because rows are recycled and would otherwise keep the
            // previous row's color.
            if (item.itemStatus == 1) {
                time.setTextColor(getResources().getColor(net.torritra.utils.R.color.color_28d19d));
                type.setTextColor(getResources().getColor(net.torritra.utils.R.color.color_28d19d));
            } else {
                time.setTextColor(getResources().getColor(R.color.color_666666));
                type.setTextColor(getResources().getColor(R.color.color_666666));
            }
            time.setText(item.itemDatetime);
            type.setText(item.itemType);
            return itemView;
        }
    }
}
