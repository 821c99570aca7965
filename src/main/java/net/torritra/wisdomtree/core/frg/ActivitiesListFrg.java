package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.adapter.MyTrainAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TrainListResult;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 我的活动（报名的培训）列表，待支付的可去支付
 */
public class ActivitiesListFrg extends BaseFrg implements MyTrainAdapter.PayClickListener {

    private static final String MY_TRAIN_LIST = ApiUrls.baseUrl + "service/v3/zhh/training/my_list";

    private MyTrainAdapter adapter;
    private TextView emptyText;

    public static class MyTrainRequest extends BaseRequest {
        public int userId;
    }

    @Override
    public int contentView() {
        return R.layout.frg_coreb_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("我的活动", true);
        emptyText = (TextView) findViewById(R.id.list_empty_text);
        emptyText.setText("还没有报名活动");
        adapter = new MyTrainAdapter(mContext);
        adapter.setPayListener(this);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        findViewById(R.id.list_pull_refresh_view).setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTrains();
    }

    private void loadTrains() {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        MyTrainRequest request = new MyTrainRequest();
        request.userId = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJson(mContext, MY_TRAIN_LIST, request, TrainListResult.class,
                new ResponseCallback<TrainListResult>() {
                    @Override
                    public void onSuccess(TrainListResult result) {
                        if (result != null && result.data != null && result.data.list != null) {
                            adapter.setTrains(result.data.list);
                        }
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * 待支付的打开支付页面
     */
    @Override
    public void onPayClick(int position, int payType, String payUrl) {
        if (payType == 1 && !TextUtils.isEmpty(payUrl)) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", payUrl);
            ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
        }
    }
}
