/*
 * Shows the details of one training order: title, contact, phone, sex, price, count and a payment
 * state label. initViews takes the video id and order id from the launching Intent. loadDetail
 * sends them with the user id, and showDetail fills the text views from the result. A load with
 * the loading frame runs on every onResume, and a pull-down runs it again without the frame.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.torritra.utils.DateUtils;
import net.torritra.utils.Logger;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TrainDetailRequest;
import net.torritra.wisdomtree.core.bean.TrainDetailResult;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 *培训明细
 */
public class TrainDetailAct extends BaseFragAct implements PullToRefreshView.OnHeaderRefreshListener {

  private TextView titleText; // 标题
  private TextView realNameText;  // 联系人
  private TextView phoneText;  // 电话
  private TextView sexText;  // 性别
  private TextView priceText;  // 总价
  private TextView accountText;  // 账户
  private TextView payTypeText; // 支付
  private PullToRefreshView refreshView;
  /**
   * Time of the previous successful load in HH:mm; null before the first one.
   */
  private String lastRefreshTime;

  /**
   * -1 when the Intent carries no "videoId" extra.
   */
  private int videoId = -1;
  private String orderId = "";
  private int page = 1;

  @Override
  public int contentView() {
    return R.layout.frg_train_detail;
  }

  @Override
  public boolean titleBarVisible() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initTitleBar(R.string.my_train_detail_title, true);
    initViews();
  }

  private void initViews() {
    refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
    refreshView.setOnHeaderRefreshListener(this);
    // The footer pull is hidden and disabled because nothing on this screen is paged.
    refreshView.setFooterViewVisibility(View.GONE);
    refreshView.setRefreshFooterState(false);

    titleText = (TextView) findViewById(R.id.tv_train_title);
    realNameText = (TextView) findViewById(R.id.tv_real_name);
    phoneText = (TextView) findViewById(R.id.tv_phone_num);
    sexText = (TextView) findViewById(R.id.tv_sex);
    priceText = (TextView) findViewById(R.id.tv_price);
    accountText = (TextView) findViewById(R.id.tv_account);
    payTypeText = (TextView) findViewById(R.id.tv_pay_type);

    videoId = getIntent().getIntExtra("videoId", -1);
    orderId = getIntent().getStringExtra("orderId");
    Logger.info("jijc", "videoID=" + videoId);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Loading here rather than in onCreate reloads the order each time the screen returns to the
    // front, for example after the pay page opened from the label closes.
    loadDetail(true);
  }
  private void loadDetail(final boolean showLoading) {

    if (showLoading) {
      showLoadingFrame(LOADING_FRAME_LOADING);
    }
    TrainDetailRequest request = new TrainDetailRequest();
    request.userId = App.getUserInfo().user_id;
    request.id = videoId;
    request.orderId = orderId;
    HttpRequester.getInstance().sendData(mContext, ApiUrls.TRAIN_DETAIL, request,TrainDetailResult.class, new ResponseCallback<TrainDetailResult>() {
      @Override
      public void onSuccess(TrainDetailResult result) throws Exception {
        dismissLoadingFrame();
        // The header is completed with the previous load time and only then updated, so it shows
        // when the data was fetched before this load. For example, loads at 09:00 and 09:05 leave
        // the 09:05 refresh reporting 09:00.
        refreshView.completeRefreshWithTime(lastRefreshTime);
        lastRefreshTime = DateUtils.formatNow("HH:mm");
        showDetail(result);
      }

      @Override
      public void onFailure(int errorCode, Object error) {
        dismissLoadingFrame();
        // On failure lastRefreshTime is not updated, so the header keeps the time of the last
        // successful load.
        refreshView.completeRefreshWithTime(lastRefreshTime);
      }
    });
  }

  private void showDetail(final TrainDetailResult result) {
    if (result != null) {
      titleText.setText(result.data.data.title);
      realNameText.setText(result.data.data.realName);
      phoneText.setText(result.data.data.mobile);
      // A sex value of 0 shows 男; any other value shows 女.
      sexText.setText(result.data.data.sex == 0 ? "男" : "女");
      priceText.setText("总价:  ¥" + result.data.data.videoPrice);
      accountText.setText("数量:  " + result.data.data.enrollNum);
      // An isfree of 0 shows the free label regardless of payType; payType is checked only for
      // other isfree values.
      if (result.data.data.isfree == 0) {
        payTypeText.setVisibility(View.VISIBLE);
        payTypeText.setText(R.string.str_free);
        payTypeText.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        payTypeText.setBackgroundResource(R.drawable.bg_pay_not);
        // The empty listener replaces any pay listener left from an earlier load, since the same
        // view is reused on every reload.
        payTypeText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
          }
        });
      } else {
        if (result.data.data.payType == 1) {
          payTypeText.setVisibility(View.VISIBLE);
          payTypeText.setText(R.string.pay_not);
          payTypeText.setTextColor(mContext.getResources().getColor(R.color.color_ffbe16));
          payTypeText.setBackgroundResource(R.drawable.bg_pay_not);
          payTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Taps do nothing when the result carries no pay url; otherwise the pay page opens
              // in WebViewDetailAct.
              if(!TextUtils.isEmpty(result.data.data.payUrl)){
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("web_url", result.data.data.payUrl);
                ActivityLauncher.startActivityWithParams(TrainDetailAct.this, WebViewDetailAct.class, paramsBean);
              }

            }
          });
        } else if (result.data.data.payType == 2) {
          payTypeText.setVisibility(View.VISIBLE);
          payTypeText.setText(R.string.pay_over);
          payTypeText.setTextColor(mContext.getResources().getColor(R.color.color_999999));
          payTypeText.setBackgroundResource(R.drawable.bg_pay_over);
          // As in the free case, the empty listener drops a pay listener set by an earlier load
          // where payType was 1.
          payTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
          });
        } else {
          // payType values other than 1 and 2 hide the label.
          payTypeText.setVisibility(View.GONE);
        }
      }
    }
  }

  @Override
  public void onHeaderRefresh(PullToRefreshView view) {
    // Pull-down reloads without the full loading frame; the header's own indicator shows progress.
    loadDetail(false);
  }
}
