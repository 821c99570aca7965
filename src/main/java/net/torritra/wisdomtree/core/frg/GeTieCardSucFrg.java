/*
 * Shows the screen that follows a successful card binding, and fetches and lists the user's opened
 * VIP items once the view is built. initView wires the list and the open button, then calls
 * loadVipList. Its success callback fills vipItems, the adapter and isMember, which onItemClick
 * and onClick read later. Tapping an item dispatches through ActionDispatcher with code 15 and the
 * item's url. Tapping the open button dispatches with code 14 and a callback that may switch the
 * button label.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.VipItemAdapter;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.MyViprequest;
import net.torritra.wisdomtree.net.bean.VipOpenedResult;

public class GeTieCardSucFrg extends BaseFrg implements AdapterView.OnItemClickListener {
    private InternalListView vipListView;
    private VipItemAdapter vipAdapter;
    /**
     * Set only by a successful load and null until then; onItemClick indexes it by the tapped list
     * position.
     */
    private ArrayList<VipOpenedResult.Item> vipItems;
    private Button openVipButton;
    private View vipLayout;
    /**
     * Membership flag from the last successful load, where 0 means not a member for the button
     * label; it stays 0 until a load succeeds and is forwarded to both dispatched actions.
     */
    private int isMember;
    private TextView tipText;

    @Override
    public int contentView() {
        return R.layout.frg_ge_tie_card_suc;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.bind_card_suc, true);

        this.tipText = (TextView) findViewById(R.id.tv_tie_card_tip);
        // Draws the tip in bold through its Paint instead of through a typeface.
        this.tipText.getPaint().setFakeBoldText(true);

        openVipButton = (Button) findViewById(R.id.open_vip);
        vipLayout = findViewById(R.id.ll_vip_layout);

        this.vipListView = (InternalListView) findViewById(R.id.vip_listview);
        this.vipListView.setOnItemClickListener(this);

        // The fragment itself receives the click, and onClick below matches the open_vip id.
        this.openVipButton.setOnClickListener(this);
        this.loadVipList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VipOpenedResult.Item item = vipItems.get(position);
        BundleParamsBean paramsBean = new BundleParamsBean();
        // Only web_url and is_member carry real values: year, month and num go as empty strings,
        // viptype is fixed to privilege and rechargeList is null.
        paramsBean.addParam("web_url", item.url).addParam("is_member",
                isMember).addParam("year", "")
                .addParam("month", "")
                .addParam("num", "")
                .addParam("viptype", "privilege")
                .addParam("rechargeList", null);
        ActionDispatcher.getInstance().dispatch(mContext, 15, paramsBean);
    }

    public void loadVipList() {
        // Nothing is requested when checkLogin fails, so the VIP layout keeps whatever visibility
        // the layout file gives it.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            MyViprequest myViprequest = new MyViprequest();
            myViprequest.user_id = App.getUserInfo().user_id;
            HttpRequester.getInstance().sendJsonWithAes(getActivity(), ApiUrls.VIP_OPENED_LIST, myViprequest,
                    VipOpenedResult.class, new ResponseCallback<VipOpenedResult>() {
                        @Override
                        public void onSuccess(VipOpenedResult vipOpenedResult) {
                            // The reply is applied only while the fragment is attached and its
                            // error is empty, because getString and getFragmentManager need an
                            // attached fragment; any other reply is dropped, as are failures.
                            if (getActivity() != null && vipOpenedResult != null
                                    && TextUtils.isEmpty(vipOpenedResult.error)) {
                                vipLayout.setVisibility(View.VISIBLE);
                                vipItems = vipOpenedResult.items;
                                vipAdapter = new VipItemAdapter(vipItems, getFragmentManager(),
                                        mContext);
                                vipListView.setAdapter(vipAdapter);
                                isMember = vipOpenedResult.is_member;
                                // Example: is_member 0 gives the open label, while 1 or any other
                                // value gives the renewals label.
                                if (vipOpenedResult.is_member == 0) {
                                    openVipButton.setText(getString(R.string.open));
                                } else {
                                    openVipButton.setText(getString(R.string.renewals));
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Object error) {

                        }
                    }, false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // 开通会员
        if (id == R.id.open_vip) {
            StatReporter.getInstance().reportEventSimple("JZ_YouErYuan_KaoQinBangka_BKCG_KTHY", "click");
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("is_member", isMember);
            paramsMap.put("callback", new MessageManager.Listener() {
                @Override
                public void refershNewMsg(int flag, Object data) {
                    // The callback expects data to be a Boolean; only true switches the label to
                    // renewals, and false leaves it unchanged.
                    boolean isOpen = (Boolean) data;
                    if (isOpen) {
                        openVipButton.setText(getString(R.string.renewals));
                    }
                }
            });
            ActionDispatcher.getInstance().dispatch(mContext, 14, paramsMap);
        }
    }
}
