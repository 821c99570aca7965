package net.torritra.wisdomtree.parent.circle;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetia.publicmodule.mycircle.dialog.DynamicOperationDialog;
import com.google.gson.reflect.TypeToken;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.upload.CircleUrls;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.GeMsgBoxFrgV3;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult.CircleInfo;
import net.torritra.wisdomtree.core.circle_common.bean.CircleListResult;
import net.torritra.wisdomtree.core.circle_common.bean.MsgAllNumResult;
import net.torritra.wisdomtree.core.circle_common.bean.MsgNumRequest;
import net.torritra.wisdomtree.core.circle_common.bean.MsgNumResult.MsgNumResultData;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.view.RippleImageView;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.circle.classcircle.CircleFrg;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.adapter.CircleInfoAdapter;
import net.torritra.wisdomtree.parent.common.bean.CircleListRequest;
import net.torritra.wisdomtree.parent.common.inpark.InParkStatusManager;
import net.torritra.wisdomtree.parent.me.CheckChildsFrg2;

public class CircleListFrg extends BaseFrg implements AdapterView.OnItemClickListener, DynamicOperationDialog.OnOperationSelectedListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, MessageManager.Listener {
    private int pageNo = 1;
    protected String lastUpdateTime;

    private PullToRefreshView refreshView;
    private ListView listView;
    private CircleInfoAdapter adapter;

    private ImageView chooseChildView;
    private RippleImageView rippleButton;

    private TextView msgBadgeView;
    private DynamicOperationDialog addDialog;

    private int replyNum;// 评论数
    private int praiseNum;// 点赞数
    private int sysNum;// 系统通知数

    private View noContentView;
    private TextView addTipsView;

    @Override
    public int contentView() {
        return R.layout.frg_circle_list;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        View view = getContentView();
        refreshView = (PullToRefreshView) view.findViewById(R.id.circle_pull_refresh_view);
        listView = (ListView) view.findViewById(R.id.circle_list);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        rippleButton = (RippleImageView) view.findViewById(R.id.circle_list_ripple);
        chooseChildView = (ImageView) view.findViewById(R.id.circle_list_choose_child);
        ImageView messageView = (ImageView) view.findViewById(R.id.circle_list_message);
        ImageView addView = (ImageView) view.findViewById(R.id.circle_list_add);
        addTipsView = (TextView) view.findViewById(R.id.circle_list_add_tips);
        msgBadgeView = (TextView) view.findViewById(R.id.circle_list_msg_sub);
        messageView.setOnClickListener(this);
        addView.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        initSearchHeader();

        addDialog = new DynamicOperationDialog(getActivity());
        addDialog.setListener(this);
        initAddOptions();
        MessageManager.getInstance().addListener("circle_v7_home", this);

        chooseChildView.setOnClickListener(null);
        chooseChildView.setVisibility(View.INVISIBLE);

        initList();
    }

    private void initSearchHeader() {
        LinearLayout headerLayout = new LinearLayout(getActivity());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        View searchLayout = View.inflate(getActivity(), R.layout.list_search_view, null);
        searchLayout.findViewById(R.id.circle_list_search).setOnClickListener(this);
        searchLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerLayout.addView(searchLayout);
        searchLayout.setVisibility(View.GONE);
        noContentView = View.inflate(getActivity(), R.layout.layout_no_content_v7, null);
        TextView noContentTxt = (TextView) noContentView.findViewById(R.id.tv_no_content);
        noContentTxt.setText(getResources().getString(R.string.tips_circle_list_null));
        headerLayout.addView(noContentView);
        listView.addHeaderView(headerLayout);
    }

    @SuppressWarnings("unchecked")
    private void initList() {
        adapter = new CircleInfoAdapter(getActivity());
        listView.setAdapter(adapter);
        new CachedCircleLoadTask().execute();
        loadCircles(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMsgCounts();
        restoreScrollPosition();
        InParkStatusManager.getInstance().requestInParkStatus(mContext, false);
        boolean isNeededShow = CacheUtils.getBoolean(mContext, "gp_circle_list_add_tips", false);
        if (!isNeededShow) {
            addTipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_list_choose_child:
                startActivity(new Intent(mContext, CheckChildsFrg2.class));
                if (rippleButton.getVisibility() == View.VISIBLE) {
                    rippleButton.setVisibility(View.GONE);
                    rippleButton.stopWaveAnimation();
                    CacheUtils.putBoolean(mContext, "gp_shadow_check_child_tentrance", true);
                }
                break;
            case R.id.circle_list_add:
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "添加圈子", "圈子首页");
                initAddOptions();
                if (!addDialog.isAdded()) {
                    addDialog.show(((FragmentActivity) mContext).getFragmentManager(), "circle add");
                }
                CacheUtils.putBoolean(mContext, "gp_circle_list_add_tips", true);
                addTipsView.setVisibility(View.GONE);
                break;
            case R.id.circle_list_message:
                if (App.getClientType() == 1) {
                    SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.name(), "消息盒子", "圈子首页");
                    BundleParamsBean paramsObj = new BundleParamsBean();
                    paramsObj.addParam("NAME_REPLY_NUM", replyNum);
                    paramsObj.addParam("NAME_PRAISE_NUM", praiseNum);
                    paramsObj.addParam("NAME_SYS_NUM", sysNum);
                    ActivityLauncher.startActivityWithParams(mContext, GeMsgBoxFrgV3.class, paramsObj);
                    showMsgBadge(0);
                }
                break;
            case R.id.rl_class_circle:// 班级圈
                ActivityLauncher.startActivity(mContext, CircleFrg.class);
                break;
            case R.id.circle_list_search:
                openActivity(CircleSearchAct.class, true);
                break;
            default:
                break;
        }
    }

    private void openActivity(Class activity, boolean reverse) {
        startActivity(new Intent(getActivity(), activity));
        if (reverse) {
            getActivity().overridePendingTransition(R.anim.search_top_in, 0);
        }
    }

    private void initAddOptions() {
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, getResources().getStringArray(R.array.circle_list_add));
        addDialog.setOperations(list);
    }

    public void showMsgBadge(int num) {
        if (num > 0) {
            if (num > 99) {
                msgBadgeView.setText(String.valueOf("99+"));
            } else {
                msgBadgeView.setText(String.valueOf(num));
            }
            msgBadgeView.setVisibility(View.VISIBLE);
        } else {
            msgBadgeView.setVisibility(View.GONE);
        }
        if (MessageManager.getInstance().getMainListener() != null) {
            MessageManager.getInstance().getMainListener().refershNewMsg(16, num);
        }
    }

    private void loadCircles(final boolean loadMore) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        if (adapter.getCount() == 0) {
            showLoadingFrame(BaseFrg.LOADING_FRAME_LOADING);
        }
        String url = getListUrl();
        CircleListRequest request = new CircleListRequest();
        request.setPageNo(loadMore ? ++pageNo : (pageNo = 1));
        request.setPageSize(20);
        if (!loadMore) {
            lastUpdateTime = DateUtils.getCurrentTime("HH:mm");
        }
        HttpRequester.getInstance().sendJsonWithAes(getActivity(), url, request, CircleListResult.class, new ResponseCallback<CircleListResult>() {
            @Override
            public void onSuccess(CircleListResult result) {
                if (result != null && ListUtils.size(result.data) > 0) {
                    if (loadMore) {
                        adapter.addData(result.data);
                    } else {
                        adapter.setData(result.data);
                        saveCircleCache(result.data);
                    }
                } else {
                    rollbackPageNo(loadMore);
                }
                updateEmptyView();
                finishRefresh();
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                finishRefresh();
                rollbackPageNo(loadMore);
            }
        }, false);
    }

    private void rollbackPageNo(boolean loadMore) {
        if (loadMore) {
            pageNo--;
        }
    }

    private String getListUrl() {
        return ParentApiUrls.circleMyListUrl;
    }

    @Override
    public void onOperationSelected(String itemName) {
        if (itemName.contains(getActivity().getResources().getString(R.string.code_bar))) {
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.name(), "通过二维码加入圈子", "圈子首页");
            openActivity(ScanCircleAct.class, false);
        } else if (itemName.contains(getActivity().getResources().getString(R.string.search_friend))) {
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.name(), "搜索圈子", "圈子首页");
            openActivity(CircleSearchAct.class, true);
        }
    }

    private void updateEmptyView() {
        if (adapter.getCount() > 0) {
            noContentView.setVisibility(View.GONE);
            listView.setBackgroundColor(Color.WHITE);
        } else {
            noContentView.setVisibility(View.VISIBLE);
            listView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        }
    }

    public void saveCircleCache(List<CircleInfo> circleInfo) {
        CacheUtils.saveObject(mContext, getCacheKey(), circleInfo);
    }

    public String getCacheKey() {
        String cacheKey = this.getClass().getName();
        if (App.getUserInfo() != null) {
            cacheKey += "_" + App.getUserInfo().user_id + App.getUserInfo().child_id;
        }
        return cacheKey;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadCircles(false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadCircles(true);
    }

    public void finishRefresh() {
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
        refreshView.setLastUpdated(lastUpdateTime);
    }

    public class CachedCircleLoadTask extends AsyncTask<Void, Void, ArrayList<CircleInfo>> {

        @Override
        protected ArrayList<CircleInfo> doInBackground(Void... params) {
            return loadCachedCircles(params);
        }

        @Override
        protected void onPostExecute(ArrayList<CircleInfo> result) {
            showCachedCircles(result);
        }

        @SuppressWarnings("unchecked")
        protected ArrayList<CircleInfo> loadCachedCircles(Void... params) {
            return (ArrayList<CircleInfo>) CacheUtils.readObject(mContext, getCacheKey(), new TypeToken<ArrayList<CircleInfo>>() {
            }.getType());
        }

        protected void showCachedCircles(ArrayList<CircleInfo> circleInfos) {
            adapter.setData(circleInfos);
            updateEmptyView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - listView.getHeaderViewsCount();
        if (index >= 0) {
            CircleInfo circleInfo = adapter.getItem(index);
            BundleParamsBean paramsObj = new BundleParamsBean();
            paramsObj.addParam("NAME_CIRCLE_INFO", circleInfo);
            ActivityLauncher.startActivityWithParams(getActivity(), CircleMainFrg.class, paramsObj);
            String circleId = circleInfo.id;
            if (!TextUtils.isEmpty(circleInfo.unread_count) && !"0".equals(circleInfo.unread_count) && !"null".equals(circleInfo.unread_count)) {
                CacheUtils.putString(getActivity(), "unread_num_" + App.getUserInfo().user_id + "_" + circleId, circleInfo.unread_count);
            }
            circleInfo.unread_count = "0";
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refershNewMsg(int flag, Object obj) {
        if (flag == 13) {
            CircleInfo data = (CircleInfo) obj;
            for (int i = 0; i < adapter.getCount(); i++) {
                CircleInfo circleInfo = adapter.getItem(i);
                if (TextUtils.equals(data.id, circleInfo.id)) {
                    adapter.removeItem(i);
                    saveCircleCache(adapter.getData());
                    break;
                }
            }
        } else if (flag == 15) {
            CircleInfo data = (CircleInfo) obj;
            if (adapter.getCount() > 0) {
                insertTopCircle(data);
                saveCircleCache(adapter.getData());
            } else {
                adapter.addItem(0, data);
                updateEmptyView();
            }
        }
    }

    private void insertTopCircle(CircleInfo circleInfo) {
        CircleInfo firstCircle = adapter.getItem(0);
        if (firstCircle != null) {
            if (firstCircle.type == 99) {
                adapter.addItem(1, circleInfo);
            } else {
                adapter.addItem(0, circleInfo);
            }
        }
    }

    private void restoreScrollPosition() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                int firstPosition = listView.getHeaderViewsCount();
                View firstItem = listView.getChildAt(firstPosition);
                int offset = firstItem == null ? 0 : firstItem.getTop();
                listView.setSelectionFromTop(firstPosition, offset);
            }
        });
    }

    public void loadMsgCounts() {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        MsgNumRequest request = new MsgNumRequest();
        request.toUserId = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJsonWithAes(mContext, getMsgCountUrl(), request, MsgAllNumResult.class, new ResponseCallback<MsgAllNumResult>() {
            @Override
            public void onSuccess(MsgAllNumResult result) {
                List<MsgNumResultData> data = result.data;
                countMsgNums(data);
                int totalNum = replyNum + praiseNum + sysNum;
                showMsgBadge(totalNum);
            }

            @Override
            public void onFailure(int errorCode, Object error) {

            }
        }, false);
    }

    private void countMsgNums(List<MsgNumResultData> data) {
        for (MsgNumResultData item : data) {
            int type = item.type;
            int num = item.num;
            switch (type) {
                case 1:
                    replyNum = num;
                    break;
                case 2:
                    praiseNum = num;
                    break;
                case 3:
                    sysNum = num;
                    break;
            }
        }
    }

    private String getMsgCountUrl() {
        return CircleUrls.noReadNums;
    }
}
