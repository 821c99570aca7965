/*
 * Lets a logged-in user pick a dou package from a grid and go on to pay for it, while showing the
 * current balance. initView builds the grid only after checkLogin passes, then calls loadDouItems,
 * which fills the adapter and marks the first package selected. onResume fetches the balance again
 * each time. Grid taps keep the select flags and selectedPosition in step. The pay button reads
 * the package at selectedPosition to open the purchase screen.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.ClassLoaderUtil;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.StatusBarUtils;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GetWisdomDouResult;
import net.torritra.wisdomtree.net.bean.GetZhdRequest;
import net.torritra.wisdomtree.net.bean.GetZhdResult;
import net.torritra.wisdomtree.net.bean.MyViprequest;

/**
 * <p>
 * 获取智慧豆列表
 * </p>
 */
public class GetWisdomDouFrg extends BaseFrg implements AdapterView.OnItemClickListener {
    private InternalGridView douGridView;

    /**
     * Grid adapter for the packages; it stays null when initView returns at the login check, and
     * onItemClick edits its data list in place.
     */
    private StatusBarUtils douAdapter;
    private TextView douCountText;
    private Button payButton;
    /**
     * Index into the adapter's data of the package to pay for; it starts at 0 to match the first
     * item that loadDouItems marks selected.
     */
    private int selectedPosition;
    private int isMember;
    private LinearLayout shouldPayLayout;

    public GetWisdomDouFrg() {
        selectedPosition = 0;
    }

    @Override
    public int contentView() {
        return R.layout.frg_wisdom_dou;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.zhi_dou), true, getString(R.string.pay_record));

        // Without a login the method stops here, so the views and adapter below stay unbound and
        // the pay button gets no listener.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }

        shouldPayLayout = (LinearLayout) findViewById(R.id.ll_should_pay);
        douCountText = (TextView) findViewById(R.id.tv_wisdom_count);

        isMember = App.getUserInfo().is_member;
        douGridView = (InternalGridView) findViewById(R.id.ig_wisdom);
        // The adapter gets true only when is_member equals 1; any other value is treated as not a
        // member.
        douAdapter = new StatusBarUtils(mContext, isMember == 1);
        douGridView.setAdapter(douAdapter);
        douGridView.setOnItemClickListener(this);

        payButton = (Button) findViewById(R.id.bt_pay);
        payButton.setOnClickListener(this);

        loadDouItems();

        SCHelperUtil.getInstance().track_app_browse(mContext, "智慧豆", "", "", "", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the balance is fetched again each time the fragment returns to
        // the foreground, not only on first display.
        loadGoldCount();
    }

    private void loadGoldCount() {
        GetZhdRequest request = new GetZhdRequest();
        // With no user info the request still goes out, just without a user_id.
        if (App.getUserInfo() != null) {
            request.user_id = App.getUserInfo().user_id;
        }
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.GET_ZHD, request,
                GetZhdResult.class, new ResponseCallback<GetZhdResult>() {
                    @Override
                    public void onSuccess(GetZhdResult result) throws Exception {
                        // douCountText is null when initView stopped at the login check, and in
                        // that case the reply is ignored.
                        if (result != null && douCountText != null) {
                            douCountText.setText(result.gold + "");
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Object error) {
                    }

                });
    }

    private void loadDouItems() {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        // Each callback below dismisses this loading frame, whether the request succeeds or fails.
        showLoadingFrame(LOADING_FRAME_LOADING);

        MyViprequest myViprequest = new MyViprequest();
        myViprequest.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJson(getActivity(), ApiUrls.WISDOM_DOU_LIST, myViprequest,
                GetWisdomDouResult.class, new ResponseCallback<GetWisdomDouResult>() {
                    @Override
                    public void onSuccess(GetWisdomDouResult getWisdomDouResult) {
                        dismissLoadingFrame();
                        // A null reply leaves the grid unchanged.
                        if (getWisdomDouResult != null) {
                            // Marks the first package as selected to agree with selectedPosition =
                            // 0; an empty items list has nothing to mark.
                            if (!getWisdomDouResult.items.isEmpty()) {
                                getWisdomDouResult.items.get(0).select = true;
                            }
                            douAdapter.setData(getWisdomDouResult.items);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Object error) {
                        dismissLoadingFrame();
                        Toast.makeText(mContext, mContext.getString(R.string.requre_faild), Toast.LENGTH_SHORT).show();
                    }

                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // 点击标题缴费记录
        if (id == R.id.btn_right_btn) {
            ActivityLauncher.startActivity(mContext, PayWisdomDouRecordFrg.class);
        } else if (id == R.id.bt_pay) { // if pressed pay
            // Guards the empty case: with no packages loaded, pressing pay does nothing.
            if (ListUtils.getSize(douAdapter.getData()) > 0) {
                // selectedPosition must lie within the current data; it comes from the last grid
                // tap or from the initial 0.
                GetWisdomDouResult.Item item = douAdapter.getData().get(selectedPosition);
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("gold", item.gold + ""); // 选中的智慧币
                paramsBean.addParam("is_member", isMember); // 判断是否是会员
                paramsBean.addParam("params", "dou");
                try {
                    // The purchase screen is looked up by class name at runtime. If loading or
                    // launching throws, the exception is dropped and no screen opens, but the stat
                    // below is still reported.
                    Class<?> clazz = ClassLoaderUtil.loadClass("net.torritra.wisdomtree.parent.me.CardBuyFrg");
                    ActivityLauncher.startActivityWithParams(mContext, clazz, paramsBean);
                } catch (Exception e) {
                }
                // Example: a package with gold 60 reports P(and)_dongtai_Bean_60.
                StatReporter.getInstance().checkEmpty("P(and)_dongtai_Bean_" + item.gold);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        douAdapter.setSelectPosition(position);
        ArrayList<GetWisdomDouResult.Item> items = douAdapter.getData();
        // Sets select only on the tapped item and clears it on all others, touching only items
        // whose flag changes; for example, tapping position 2 while 0 was selected clears 0 and
        // sets 2.
        for (int i = 0; i < items.size(); i++) {
            if (i == position && !items.get(i).select) {
                items.get(i).select = true;
                items.set(i, items.get(i));
            } else if (i != position && items.get(i).select) {
                items.get(i).select = false;
                items.set(i, items.get(i));
            }
        }
        douAdapter.setData(items);
        // Stored after the flags change, so the pay button reads the same item the grid now shows
        // as selected.
        selectedPosition = position;
    }

}
