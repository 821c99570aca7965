/*
 * Shows the signed-in user's family members in two parts: a fixed head grid of six relation slots,
 * and a list for any members beyond those. Invites can be started from either part. initView
 * builds the grid, wires the invite popup and requests the family list. The response is stored in
 * list and split two ways: setupDataToView fills the grid slots in order, and setListData hands
 * the remaining entries to the adapter. Taps record click_type and click_position, which skipPage
 * and both invite callbacks read back to pick the Family to pass on. A result of 99 under
 * REQUEST_CODE triggers a fresh request.
 */
package net.torritra.wisdomtree.parent.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.FamilyInvitePopup;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.FamilyListRequest;
import net.torritra.wisdomtree.net.bean.FamilyListResultV6;
import net.torritra.wisdomtree.net.bean.FamilyListResultV6.Family;
import net.torritra.wisdomtree.parent.common.adapter.FamilyListAdapter2;

public class FamilyListV6Frg extends BaseFrg implements AdapterView.OnItemClickListener, FamilyInvitePopup.InviteMenuListener {
    /**
     * Request code for every page started here; onActivityResult reloads only when a result comes
     * back under this code with result code 99.
     */
    private static final int REQUEST_CODE = 100;
    public static final String INVITE_FAIL = "1"; //拒绝+超时
    public static final String INVITE_ING = "0"; //待确认
    public static final String INVITE_SUCCESS = "2";//成功
    public static final String INVITE_REFUSED = "3";//拒绝
    public static final String INVITE_TIMEOUT = "6";//超时
    public static final String INVITE_WAITING = "5";//邀请前
    public static final String INVITE_TYPE_WECHAT = "wechat";//邀请方式，微信
    public static final String INVITE_TYPE_MOBILE = "mobile";//邀请方式，手机号
    private LinearLayout mHeadView;
    /**
     * Head grid slots in creation order, so index i is slot i and lines up with names[i] and list
     * entry i in setupDataToView.
     */
    private ArrayList<LinearLayout> items = new ArrayList<>();
    private InternalListView lv_list;
    private TextView tv_other_member;
    private FamilyListAdapter2 adapter;
    /**
     * Relation labels from a resource array. initHeadView reads indexes 0 to 5, so the array needs
     * at least six entries. Its length also sets how many list entries the grid takes before the
     * rest go to the adapter.
     */
    public String[] names;
    private Button btn_invite;
    private View v_flag;
    private FamilyInvitePopup popup;
    /**
     * Full server list from the last successful request, grid entries first; it stays empty until
     * then, and skipPage ignores taps while it is empty.
     */
    private ArrayList<Family> list = new ArrayList<>();
    private boolean is_admin;
    /**
     * Source of the last tap: -1 for none or the invite button, 1 for a grid slot (position
     * indexes list), 2 for a list row (position indexes the adapter). The invite callbacks use the
     * pair to attach the tapped Family.
     */
    public int click_type = -1, click_position = -1;

    @Override
    public int contentView() {
        return R.layout.frg_family_list_v6;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(mContext.getString(R.string.str_family_member), true, "成员管理");
        names = mContext.getResources().getStringArray(R.array.core_member_names);
        mHeadView = findViewById(R.id.ll_v6_core_member_view);
        lv_list = findViewById(R.id.lv_v6_other_list);
        v_flag = findViewById(R.id.v_flag);
        tv_other_member = findViewById(R.id.tv_other_member);
        btn_invite = findViewById(R.id.btn_v6_invite);
        btn_invite.setOnClickListener(this);
        lv_list.setOnItemClickListener(this);
        adapter = new FamilyListAdapter2(mContext);
        lv_list.setAdapter(adapter);
        popup = new FamilyInvitePopup(mContext);
        popup.setInviteMenuListener(this);
        initHeadView();
        // Runs after initHeadView, so items already holds all six slots when a response arrives to
        // fill them.
        requestData();
        SCHelperUtil.getInstance().track_app_browse(mContext, "家庭成员", "", "", "", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        items = null;
        mHeadView.removeAllViews();
        mHeadView = null;
        System.gc();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_v6_invite) {//邀请家人
            // Clears the tap source so an invite started from this button carries no Family.
            click_type = -1;
            click_position = -1;
            popup.show(v_flag);
            StatReporter.getInstance().reportEventSimple("JZ_Wo_YaoQingJiaRen_YaoQingJiaRen", "click");
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(),
                    "邀请家人二级", "家庭成员");
        }
        // The right title bar button opens the member manager, which returns 99 after a change so
        // this page reloads.
        if (viewId == com.android.volley.R.id.btn_right_btn) {
            StatReporter.getInstance().reportEventSimple("JZ_Wo_YaoQingJiaRen_GuanLi", "click");
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(),
                    "成员管理", "家庭成员");
            ActivityLauncher.startActivityForResult(getActivity(), FamilyMemberManagerV6Frg.class, REQUEST_CODE);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        click_position = position;
        click_type = 2;
        skipPage(position);
    }

    /**
     * Builds two rows, and every slot has weight 1. Slots 0 and 1 go in a row with weight sum 2,
     * so each takes half the width. Slots 2 to 5 go in a row with weight sum 4, so each takes a
     * quarter.
     */
    public void initHeadView() {
        mHeadView.removeAllViews();
        LinearLayout llItem1 = new LinearLayout(mContext);
        LinearLayout llItem2 = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llItem1.setLayoutParams(layoutParams1);
        llItem1.setOrientation(LinearLayout.HORIZONTAL);
        llItem1.setWeightSum(2);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llItem2.setLayoutParams(layoutParams2);
        llItem2.setOrientation(LinearLayout.HORIZONTAL);
        llItem2.setWeightSum(4);
        for (int i = 0; i < 6; i++) {
            LinearLayout itemView = CreateItemView(i);
            if (i < 2) {
                llItem1.addView(itemView);
            } else {
                llItem2.addView(itemView);
            }
        }
        mHeadView.addView(llItem1);
        mHeadView.addView(llItem2);
    }

    public LinearLayout CreateItemView(final int position) {
        // Inflated with no parent, so the layout params are set by hand below; weight 1 shares the
        // row width with the row's other slots.
        LinearLayout ll_view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_family_member, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        ll_view.setGravity(Gravity.CENTER_HORIZONTAL);
        // Second-row slots get a 20dp gap below the first row.
        if (position >= 2)
            layoutParams.topMargin = DensityUtils.dp2px(mContext, 20);
        ll_view.setLayoutParams(layoutParams);
        FrameLayout FrameLayout = ll_view.findViewById(R.id.fl_v6_layout);
        TextView textView = ll_view.findViewById(R.id.tv_v6_relation);
        textView.setText(names[position]);
        // A grid tap uses the slot index as an index into list, so tapping slot 3 acts on list
        // entry 3.
        FrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_position = position;
                click_type = 1;
                skipPage(position);
            }
        });
        items.add(ll_view);
        return ll_view;
    }

    public void skipPage(int position) {
        // Returns without action before any data has loaded, or when the position lies past the
        // end of list.
        if (ListUtils.size(list) == 0 || position > ListUtils.size(list) - 1) return;
        Family family = null;
        // Grid taps read from the full list; list row taps read from the adapter, which holds only
        // the entries after the grid.
        if (click_type == 1) {
            family = list.get(position);
        } else if (click_type == 2) {
            family = adapter.getItem(position);
        }
        if (family == null) return;
        BundleParamsBean paramsBean;
        String invite_state = family.status;
        // Failed, refused, timed out or pending invites open the invite detail page with the
        // Family under "info". A not-yet-invited member opens the invite popup instead. A
        // successful or unknown status does nothing.
        if (TextUtils.equals(invite_state, INVITE_FAIL)
                || TextUtils.equals(invite_state, INVITE_REFUSED)
                || TextUtils.equals(invite_state, INVITE_TIMEOUT)
                || TextUtils.equals(invite_state, INVITE_ING)
        ) {
            paramsBean = new BundleParamsBean();
            paramsBean.addParam("info", family);
            ActivityLauncher.startActivityForResultWithParams(getActivity(), InviteInfoV6Frg.class, paramsBean, REQUEST_CODE);

        } else if (TextUtils.equals(invite_state, INVITE_WAITING)) {
            StatReporter.getInstance().reportEventSimple("JZ_Wo_YaoQingJiaRen_YaoQingJiaRen", "click");
            popup.show(v_flag);
        }
    }

    /**
     * Updates the head slots from the first six list entries. Slots with no matching entry, when
     * the server returns fewer than six entries, are left as they are.
     */
    public void setupDataToView(ArrayList<Family> list) {
        if (ListUtils.size(list) == 0) return;
        // The items.size() bound keeps entries past the sixth out of the grid; setListData shows
        // those in the list instead.
        for (int i = 0; i < items.size() && i < list.size(); i++) {
            LinearLayout linearLayout = items.get(i);
            ImageView civ_avatar = linearLayout.findViewById(R.id.iv_v6_avatar);
            ImageView iv_invite_state = linearLayout.findViewById(R.id.iv_v6_state);
            TextView tv_relation = linearLayout.findViewById(R.id.tv_v6_relation);
            //是否是邀请
            if (list.get(i).is_invite == 0) {
                iv_invite_state.setImageResource(R.drawable.icon_my_invite_manage);
            } else {
                String invite_state = list.get(i).status;
                iv_invite_state.setVisibility(View.VISIBLE);
                if (TextUtils.equals(invite_state, INVITE_FAIL)
                        || TextUtils.equals(invite_state, INVITE_REFUSED) || TextUtils.equals(invite_state, INVITE_TIMEOUT)) {
                    iv_invite_state.setImageResource(R.drawable.icon_my_invite_refuse);
                } else if (TextUtils.equals(invite_state, INVITE_ING)) {
                    iv_invite_state.setImageResource(R.drawable.icon_my_invite_inviteing);
                } else if (TextUtils.equals(invite_state, INVITE_SUCCESS)) {
                    iv_invite_state.setVisibility(View.GONE);
                } else if (TextUtils.equals(invite_state, INVITE_WAITING)) {
                    iv_invite_state.setImageResource(R.drawable.icon_my_invite_invite);
                }
            }
            String icon = list.get(i).icon;
            String call = list.get(i).call;
            // The placeholder avatar is chosen by matching call against names: index 0 man, 1
            // woman, 2 or 4 older man, 3 or 5 older woman. For example, a call equal to names[4]
            // gives the older man image. Unmatched labels fall back to gender 1 or 0; any other
            // gender leaves -1.
            int default_id = -1;
            if (TextUtils.equals(call, names[0])) {
                default_id = R.drawable.icon_my_invite_manhead;
            } else if (TextUtils.equals(call, names[1])) {
                default_id = R.drawable.icon_my_invite_womanhead;
            } else if (TextUtils.equals(call, names[2]) || TextUtils.equals(call, names[4])) {
                default_id = R.drawable.icon_my_invite_oldmanhead;
            } else if (TextUtils.equals(call, names[3]) || TextUtils.equals(call, names[5])) {
                default_id = R.drawable.icon_my_invite_oldwomanhead;
            } else {
                if (list.get(i).gender == 1) {
                    default_id = R.drawable.icon_my_invite_manhead;
                } else if (list.get(i).gender == 0) {
                    default_id = R.drawable.icon_my_invite_womanhead;
                }
            }
            AvatarLoader.displayAvatar(icon, civ_avatar, default_id);
            tv_relation.setText(TextUtils.isEmpty(call) ? "" : call);
        }
        // The invite button appears only after a non-empty list has been bound.
        btn_invite.setVisibility(View.VISIBLE);
    }

    private void requestData() {
        // Nothing is requested when the login check fails.
        if (UserSessionManager.getInstance().checkLoginNotify(mContext, true)) {
            showLoadingFrame(LOADING_FRAME_LOADING);
            FamilyListRequest request = new FamilyListRequest();
            request.user_id = App.getUserInfo().user_id;
            request.is_unbundling = 0;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.familyListV6Url, request,
                    FamilyListResultV6.class, new ResponseCallback<FamilyListResultV6>() {
                        @Override
                        public void requestSucceed(FamilyListResultV6 dataV4) {
                            dismissLoadingFrame();
                            // A null or empty response leaves the grid, the adapter and list as
                            // they were; list and is_admin are replaced only here.
                            if (dataV4 != null && ListUtils.size(dataV4.list) > 0) {
                                list = dataV4.list;
                                is_admin = dataV4.is_admin;
                                setupDataToView(dataV4.list);
                                setListData(dataV4.list);
                            }
                        }

                        @Override
                        public void requestFailed(int errorCode, Object error) {
                            // On failure only the loading frame is removed, and earlier data stays
                            // on screen.
                            dismissLoadingFrame();
                        }
                    });
        }
    }

    public void setListData(ArrayList<Family> list) {
        // Entries at index names.length and above go to the adapter. With six names and eight
        // entries, entries 6 and 7 are listed and the other-members label shows. With six or
        // fewer, the adapter gets an empty list and the label is hidden.
        if (ListUtils.size(list) <= names.length) {
            tv_other_member.setVisibility(View.GONE);
        } else {
            tv_other_member.setVisibility(View.VISIBLE);
        }
        ArrayList<Family> listAddData = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (i >= names.length) {
                listAddData.add(list.get(i));
            }
        }
        adapter.setData(listAddData);
    }

    @Override
    public void onWechatInvite() {
        StatReporter.getInstance().reportEventSimple("JZ_Wo_YaoQingJiaRen_YaoQingJiaRen_WeiXinYaoQing", "click");
        SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(),
                "微信邀请", "家庭成员");
        //微信邀请
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("invite_type", INVITE_TYPE_WECHAT);
        Family family = null;
        // Attaches the last tapped Family when the popup came from a tap. After the invite button
        // both values are -1, and the invite page gets only the type.
        if (click_type != -1 && click_position != -1) {
            if (click_type == 1) {
                family = list.get(click_position);
            } else if (click_type == 2) {
                family = adapter.getItem(click_position);
            }
            if (family != null)
                paramsBean.addParam("info", family);
        }

        ActivityLauncher.startActivityForResultWithParams(getActivity(), InviteFamilyV6Frg.class, paramsBean, REQUEST_CODE);

    }

    @Override
    public void onMobileInvite() {
        //手机号邀请
        StatReporter.getInstance().reportEventSimple("JZ_Wo_YaoQingJiaRen_YaoQingJiaRen_ShouJiYaoQing", "click");
        SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(),
                "手机号邀请", "家庭成员");
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("invite_type", INVITE_TYPE_MOBILE);
        Family family = null;
        // Same Family lookup as onWechatInvite, but with the mobile invite type.
        if (click_type != -1 && click_position != -1) {
            if (click_type == 1) {
                family = list.get(click_position);
            } else if (click_type == 2) {
                family = adapter.getItem(click_position);
            }
            if (family != null)
                paramsBean.addParam("info", family);
        }
        ActivityLauncher.startActivityForResultWithParams(getActivity(), InviteFamilyV6Frg.class, paramsBean, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes keep the current data and send no request.
        if (requestCode == REQUEST_CODE && resultCode == 99)
            requestData();
    }


}
