/*
 * Shows a paged list of live streams for the logged-in user and routes a tapped stream to
 * playback, host or player screens. initView first shows the last cached first page, keyed per
 * user, then always asks the server for page 1; footer pulls append further pages of 10. A tap
 * asks the server for the stream's current status, may show a mobile-network warning and a payment
 * dialog, and then enterStream picks the activity. curPage, clickedPosition and wisdomNumber are
 * shared between these request callbacks, onActivityResult and the header button.
 */
package net.torritra.wisdomtree.parent.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.wisdomtree.R;

import java.util.HashMap;

import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.ConfirmDialogListener;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.ThreeBtnDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.GetWisdomDouFrg;
import net.torritra.wisdomtree.core.live.act.LaunchLiveAct;
import net.torritra.wisdomtree.core.live.act.LiveHostAct;
import net.torritra.wisdomtree.core.live.act.LivePlayBackAct;
import net.torritra.wisdomtree.core.live.act.LivePlayerAct;
import net.torritra.wisdomtree.core.live.util.LiveUtils;
import net.torritra.wisdomtree.core.net.manager.DirectFlowManager;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.scrollablelayout.ScrollableHelper;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.PayWisdomRequest;
import net.torritra.wisdomtree.net.bean.PayWisdomResult;
import net.torritra.wisdomtree.net.bean.StreamStatusRequest;
import net.torritra.wisdomtree.net.bean.StreamStatusResult;
import net.torritra.wisdomtree.net.bean.live.StreamListRequest;
import net.torritra.wisdomtree.net.bean.live.StreamListResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 发现列表直播页
 */
public class FindLiveListFrg extends FindTabAbstractFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, ScrollableHelper.ScrollableChild {
    private PullToRefreshView refreshView;
    private ListView listView;
    private LiveListAdapter adapter;
    /**
     * curPage is the 1-based page last requested; clickedPosition is the adapter index (header
     * excluded) of the last tapped row, read back in onActivityResult; wisdomNumber comes from the
     * last successful page-1 response and is passed to the launch screen.
     */
    private int curPage, clickedPosition, wisdomNumber;
    /**
     * The header button built in addStartLiveHeader; it must exist before initView reads the
     * cache, which is why the header is added first.
     */
    private View startLiveView;
    /**
     * Empty-state view, switched only when page 1 comes back.
     */
    private RelativeLayout notLiveLayout;

    @Override
    public int contentView() {
        return R.layout.frg_find_live_list;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The header is added before setAdapter, an order that older ListView versions require for
        // header views.
        refreshView = (PullToRefreshView) findViewById(R.id.pv_live_pull_refresh_view);
        listView = (ListView) findViewById(R.id.lv_live_list);
        notLiveLayout = (RelativeLayout) findViewById(R.id.not_live_layout);
        refreshView.setOnFooterRefreshListener(this);
        // Pull-down refresh is turned off; page 1 is reloaded only through initView or refresh(),
        // while the footer drives load-more.
        refreshView.setRefreshHeaderState(false);
        refreshView.setRefreshFooterState(true);
        listView.setOnItemClickListener(this);
        addStartLiveHeader(listView);
        adapter = new LiveListAdapter(mContext);
        listView.setAdapter(adapter);

        // Cache key is "find_live" plus the user id, so users on one device keep separate caches;
        // user_id 42 gives "find_live42", and with no user the key is just "find_live".
        String childIdSuffix = "";
        if(App.getUserInfo() != null) {
            childIdSuffix = App.getUserInfo().user_id + "";
        }
        StreamListResult result = CacheUtils.readCache(mContext, "find_live" + childIdSuffix, StreamListResult.class);
        // An empty or missing cache leaves the adapter empty, so the request below shows the full
        // loading frame instead.
        if (result != null && result.data != null && ListUtils.size(result.data.streamList) > 0) {
            if (result.data.livePermission == 1) {//是否允许发起直播
                startLiveView.setVisibility(View.VISIBLE);
            } else {
                startLiveView.setVisibility(View.GONE);
            }
            adapter.setData(result.data.streamList);
        }

        // Always followed by a fresh page-1 request that replaces the cached rows.
        loadStreamList(true);
    }

    /**
     * 加载直播列表
     */
    private void loadStreamList(final boolean isRefresh) {
        // When checkLogin fails nothing is sent and curPage is left unchanged.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            if (isRefresh) {
                curPage = 1;
            } else {
                // curPage is advanced before the request and is rolled back when it fails, so
                // a failed load-more retries that page on the next attempt.
                curPage++;
            }
            // The loading frame is shown only for an empty list, so cached or already loaded rows
            // stay visible during a reload.
            if (adapter.getCount() == 0) {
                showLoadingFrame(LOADING_FRAME_LOADING);
            }

            StreamListRequest request = new StreamListRequest();
            request.userId = App.getUserInfo().user_id;
            request.curPage = curPage;
            // With a page size of 10, the first footer pull after page 1 requests curPage 2,
            // covering items 11 to 20.
            request.pageSize = 10;
            HttpRequester.getInstance().sendData(mContext, ApiUrls.STREAM_LIST, request,
                    StreamListResult.class, new ResponseCallback<StreamListResult>() {
                        @Override
                        public void requestSucceed(StreamListResult result) throws Exception {
                            // Both success and failure end the footer spinner and the loading
                            // frame and tell the parent Find fragment this tab stopped loading.
                            finishRefresh();
                            notifyParentFindFrg();
                            // Empty state and start-live permission are judged on page 1 only;
                            // later pages never change them.
                            if(FindLiveListFrg.this.curPage == 1){
                                if(result.data.streamList.size() > 0){
                                    notLiveLayout.setVisibility(View.GONE);
                                }else {
                                    notLiveLayout.setVisibility(View.VISIBLE);
                                }
                                if (result.data.livePermission == 1) {//是否允许发起直播
                                    startLiveView.setVisibility(View.VISIBLE);
                                } else {
                                    startLiveView.setVisibility(View.GONE);
                                }
                            }
                            // Page 1 replaces the adapter data and rewrites the cache; later pages
                            // are only appended, so the cache never holds more than the first
                            // page.
                            if (curPage == 1) {
                                wisdomNumber = result.data.wisdomnumber;

                                adapter.setData(result.data.streamList);
                                String childIdSuffix = App.getUserInfo().user_id + "";
                                CacheUtils.saveCache(mContext, "find_live" + childIdSuffix, result);
                            } else {
                                adapter.addData(result.data.streamList);
                            }
                        }

                        @Override
                        public void requestFailed(int errorCode, Object messageObj) {
                            // Undoes the increment from a load-more: a failed request for page 3
                            // leaves curPage at 2, so the next footer pull asks for 3 again; page
                            // 1 stays 1.
                            if (curPage > 1) {
                                curPage--;
                            }
                            finishRefresh();
                            notifyParentFindFrg();
                        }
                    });
        }
    }

    /**
     * The statistics event is reported on every completion, success or failure, refresh or
     * load-more.
     */
    private void finishRefresh() {
        dismissLoadingFrame();
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete("");
        StatReporter.getInstance().reportEventSimple("JZ_FaXian_ShangLaJaZai", "click");
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    /**
     * 添加发起直播的Header
     */
    private void addStartLiveHeader(ListView listView) {
        // margin is 10dp in pixels, giving the button 40dp horizontal and 10dp vertical padding
        // and a 15dp top margin.
        int margin = DensityUtils.dp2px(mContext, 10.0F);
        LinearLayout mStartLiveLayout = new LinearLayout(mContext);
        mStartLiveLayout.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.FILL_PARENT, ListView.LayoutParams.WRAP_CONTENT));
        mStartLiveLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView startLiveView = new TextView(mContext);
        startLiveView.setText("发起直播");
        startLiveView.setTextSize(14);
        startLiveView.setPadding(margin * 4, margin, margin * 4, margin);
        startLiveView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.icon_find_to_live), null, null, null);
        startLiveView.setCompoundDrawablePadding(DensityUtils.dp2px(mContext, 6));
        // Starts hidden and becomes visible only when a response carries livePermission 1.
        startLiveView.setVisibility(View.GONE);
        startLiveView.setGravity(Gravity.CENTER);
        startLiveView.setBackgroundResource(R.drawable.bg_find_start_live);
        startLiveView.setTextColor(ContextCompat.getColor(mContext, net.torritra.utils.R.color.color_28d19d));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) (1.5 * margin);
        mStartLiveLayout.addView(startLiveView, layoutParams);

        // The header takes position 0 in the ListView, which is why onItemClick subtracts the
        // header count.
        listView.addHeaderView(mStartLiveLayout);

        // The local TextView shadows the field of the same name; storing it here lets the load
        // callbacks toggle it and lets onClick recognise it by identity.
        FindLiveListFrg.this.startLiveView = startLiveView;
        FindLiveListFrg.this.startLiveView.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts a ListView position to an adapter index: with one header, position 1 becomes 0,
        // and a tap on the header gives -1 and is ignored.
        int curPos = position - listView.getHeaderViewsCount();
        if (curPos >= 0) {
            final StreamListResult.StreamInfo streamInfo = adapter.getItem(curPos);

            // A not-started stream only gets a toast; no status request is sent and
            // clickedPosition keeps its old value.
            if (TextUtils.equals(streamInfo.status, "notstarted")) {
                Toast.makeText(mContext,"当前直播，还未开始",Toast.LENGTH_SHORT).show();
                return;
            }
            this.clickedPosition = curPos;
            // When LiveUtils.isClickAllowed returns false the tap does nothing further.
            if (LiveUtils.isClickAllowed()) {
                // Any connected non-wifi network asks for confirmation first, with a different
                // message for direct-flow users; wifi or no network goes straight to startLive,
                // and cancelling does nothing.
                if (NetworkUtils.getNetworkType(mContext) != NetworkUtils.NetworkType.wifi
                        && NetworkUtils.getNetworkType(mContext) != NetworkUtils.NetworkType.noneNet) {
                    String directTitle = "";
                    String directMessage =  mContext.getString(R.string.live_network_check_hint);
                    if (DirectFlowManager.isDirectFlowUser(mContext)) {
                        directMessage = mContext.getString(R.string.direct_play_video_warning);
                    }
                    YesNoDialogV2.newInstance(directTitle, directMessage, mContext.getString(R.string.live_cancel_hint),
                            mContext.getString(R.string.live_confirm_hint), new OkCancelListener() {
                                @Override
                                public void ok() {
                                    startLive(streamInfo);
                                }

                                @Override
                                public void cancel() {

                                }
                            }).show(getFragmentManager(), "");
                } else {
                    startLive(streamInfo);
                }
            }
        }

    }

    /**
     * 点击进入直播间
     */
    public void startLive(final StreamListResult.StreamInfo streamInfo){
        // Proceeds only when the server returns result 0 with a non-empty streamStatus; any other
        // reply or a failure just closes the loading frame.
        showLoadingFrame(LOADING_FRAME_POST);
        StreamStatusRequest streamStatusRequest = new StreamStatusRequest();
        streamStatusRequest.userId = App.getUserInfo().user_id;
        streamStatusRequest.childId = App.getUserInfo().child_id;
        streamStatusRequest.id = streamInfo.id;
        HttpRequester.getInstance().sendData(mContext, ApiUrls.STREAM_STATUS, streamStatusRequest,
                StreamStatusResult.class, new ResponseCallback<StreamStatusResult>() {

                    @Override
                    public void requestSucceed(final StreamStatusResult result) throws Exception {
                        dismissLoadingFrame();
                        if (result.data.result == 0
                                && !TextUtils.isEmpty(result.data.streamStatus)) {
                            // A zero joinPlaybackNum from the server keeps the count already in
                            // the list item.
                            if (result.data.joinPlaybackNum != 0) {
                                streamInfo.joinPlaybackNum = result.data.joinPlaybackNum;
                            }
                            // For a paid stream the list item's price must be above 0; a price of
                            // 0 or less shows the not-enough toast and stops, so such a stream
                            // never opens here.
                            if (result.data.payType == 1) { // 直播收费
                                if (streamInfo.wisdomQuantity <= 0) {
                                    Toast.makeText(mContext, getString(R.string.zhd_pay_no_enough), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                showPayDialog(result, streamInfo); // 直播付费，弹出付费提示框
                            } else { //关闭收费
                                enterStream(result, streamInfo); //跳转直播流
                            }

                        }
                    }

                    @Override
                    public void requestFailed(int errorCode, Object error) {
                        dismissLoadingFrame();
                    }
                });
    }

    /**
     * 弹出付费提示对话框
     */
    public void showPayDialog(final StreamStatusResult result, final StreamListResult.StreamInfo streamInfo){

        // The message fills pay_live_tips with the room title (null becomes empty) and the price
        // text; a price of 5 gives "5 智慧豆, 会员可免费观看。". The three buttons are cancel, pay and open
        // VIP.
        ThreeBtnDialog.newInstance("", String.format(getString(R.string.pay_live_tips),streamInfo.roomTitle==null?
                "":streamInfo.roomTitle,streamInfo.wisdomQuantity + " 智慧豆, 会员可免费观看。"),
                getString(net.torritra.utils.R.string.cancel), getString(R.string.quickly_pay),
                getString(R.string.open_vip), new ConfirmDialogListener() {

                    @Override
                    public void onShow() {
                        // Dispatches action 14 with a callback under the key "callback"; when that
                        // callback later delivers Boolean true the stream is entered without
                        // paying. The object is cast to Boolean, so any other type would throw.
                        HashMap map = new HashMap();
                        map.put("callback", new MessageManager.Listener() {
                            @Override
                            public void refershNewMsg(int type, Object object) {
                                if ((Boolean) object) {
                                    enterStream(result, streamInfo); //跳转直播流
                                }
                            }
                        });
                        ActionDispatcher.getInstance().dispatch(mContext, 14, map);
                    }

                    @Override
                    public void ok() {
                        // The pay button sends the payment request; cancel does nothing.
                        payForStream(result, streamInfo);
                    }

                    @Override
                    public void cancel() {
                    }
                }).show(getFragmentManager(), "pay_zhd");
    }

    /**
     * 付费进入直播间
     */
    public void payForStream(final StreamStatusResult result, final StreamListResult.StreamInfo streamInfo){
        // With no user info, userId and childId keep their default values and only the stream id,
        // type and price are sent.
        showLoadingFrame(LOADING_FRAME_POST);
        PayWisdomRequest payRequest = new PayWisdomRequest();
        if (App.getUserInfo() != null) {
            payRequest.userId = App.getUserInfo().user_id;
            payRequest.childId = App.getUserInfo().child_id;
        }
        payRequest.id = streamInfo.id;
        payRequest.type = 2;
        payRequest.wisdomQuantity = streamInfo.wisdomQuantity;
        // Sent with sendJson, while the list and status requests use sendData.
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.PAY_WISDOM, payRequest,
                PayWisdomResult.class, new ResponseCallback<PayWisdomResult>() {
                    @Override
                    public void requestSucceed(PayWisdomResult re) throws Exception {
                        dismissLoadingFrame();
                        // A missing body or data ends the flow silently after the loading frame is
                        // closed.
                        if (re == null || re.data == null) {
                            return;
                        }
                        // result 0 means the balance is too low and offers recharge, passing the
                        // price as "price"; result 1 shows the server message or a default failure
                        // text; result 2 confirms the purchase and enters the stream; any other
                        // value does nothing.
                        if (re.data.result == 0) {
                            // 提示钱不够,弹对话框
                            YesNoDialogV2.newInstance(getString(R.string.money_not_enough),
                                    getString(R.string.wisdom_dou_not_enough),
                                    getString(net.torritra.utils.R.string.cancel),
                                    getString(R.string.quickly_cz), new OkCancelListener() {
                                        public void ok() {
                                            BundleParamsBean params = new BundleParamsBean();
                                            params.addParam("price", streamInfo.wisdomQuantity);
                                            ActivityLauncher.startActivityWithParams(mContext, GetWisdomDouFrg.class, params);
                                        }

                                        public void cancel() {
                                        }
                                    }).show(getFragmentManager(), "less_zhd");
                        } else if (re.data.result == 1) {
                            if (!TextUtils.isEmpty(re.data.message)) {
                                Toast.makeText(mContext, re.data.message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, getString(R.string.buy_fail), Toast.LENGTH_SHORT).show();
                            }
                        } else if (re.data.result == 2) {
                            Toast.makeText(mContext, getString(R.string.buy_success), Toast.LENGTH_SHORT).show();
                            enterStream(result, streamInfo); //跳转直播流
                        }
                    }

                    @Override
                    public void requestFailed(int errorCode, Object error) {
                        dismissLoadingFrame();
                    }
                });
    }

    /**
     * Copies the server's attention flag and status onto the list item, then picks the screen from
     * the fresh status.
     */
    public void enterStream(final StreamStatusResult result, StreamListResult.StreamInfo streamInfo) {

        // The clicked item is updated through streamInfo itself, so a refreshed list cannot
        // shift it onto another row.
        streamInfo.isAttention = result.data.isAttention;
        // The list is redrawn only when the status actually changed.
        if (!TextUtils.equals(streamInfo.status, result.data.streamStatus)) {
            streamInfo.status = result.data.streamStatus;
            adapter.notifyDataSetChanged();
        }

        // An ended stream opens playback with the server's playbackUrl; it is started without a
        // request code, so onActivityResult is not involved.
        if (TextUtils.equals(result.data.streamStatus, "end")) {//直播已结束
            Intent intent = new Intent();
            intent.setClass(mContext, LivePlayBackAct.class);
            Bundle bundle = new Bundle();
            streamInfo.playbackUrl = result.data.playbackUrl;
            bundle.putSerializable("stream", streamInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (!TextUtils.equals(result.data.streamStatus, "notstarted")) {//直播已开始
            // A viewer of a stream whose host is disconnected gets a toast and returns before the
            // statistics event; a host continues into the host screen.
            if (result.data.isAnchor == 0
                    && TextUtils.equals(result.data.streamStatus, "disconnected")){//主播已断线
                Toast.makeText(mContext, "主播稍微离开一会儿，请稍后尝试", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("stream", streamInfo);
                intent.putExtras(bundle);
                // isAnchor 1 opens the host screen and any other value the player; both use
                // request code 100, which onActivityResult checks.
                if (result.data.isAnchor == 1) { //主播
                    intent.setClass(mContext, LiveHostAct.class);
                } else {
                    intent.setClass(mContext, LivePlayerAct.class);
                }
                startActivityForResult(intent, 100);
            }
        }

        StatReporter.getInstance().reportEventSimple("JZ_FaXian_ZhiBo_ChaKanZhiBo","click");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the host or player screen marks the last tapped row as ended; the
        // bounds check covers a list that became shorter after a reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 100){
            if(clickedPosition>=0 && clickedPosition < adapter.getCount()){
                adapter.getItem(clickedPosition).status = "end";
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        //发起直播
        if (v == startLiveView) { // 发起直播
            if (LiveUtils.isClickAllowed()) {
                Intent intent = new Intent(mContext, LaunchLiveAct.class);
                // wisdomNumber stays 0 until a page-1 load has succeeded.
                intent.putExtra("wisdomnumber", wisdomNumber);
                startActivity(intent);
            }
        } else
            super.onClick(v);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull loads the next page; refresh() below reloads page 1.
        loadStreamList(false);
    }

    @Override
    public void refresh() {
        loadStreamList(true);
    }

    @Override
    public void scrollToTop() {
        // getAdapter returns the header-wrapping adapter, whose count includes the header row, so
        // this check passes whenever the header exists.
        if (listView != null && listView.getAdapter().getCount() > 0) {
            listView.setSelection(0);
        }
    }


    /**
     * Binds StreamInfo items to item_find_live rows, reusing row views through a ViewHolder kept
     * in the view tag.
     */
    static class LiveListAdapter extends BaseListAdapter<StreamListResult.StreamInfo> {

        public LiveListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_find_live, parent, false);
                holder = new ViewHolder();
                holder.coverImage = (ImageView) convertView.findViewById(R.id.iv_live_pic);
                holder.typeText = (TextView) convertView.findViewById(R.id.tv_live_type);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_live_time);
                holder.peopleText = (TextView) convertView.findViewById(R.id.tv_live_people);
                holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_live_avatar);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_live_title);
                holder.wisdomText = (TextView) convertView.findViewById(R.id.tv_wisdom_bean);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            StreamListResult.StreamInfo item = getItem(position);
            //直播状态
            if (!TextUtils.isEmpty(item.status)) {
                if (TextUtils.equals(item.status, "notstarted")) {//预告
                    holder.typeText.setText("预告");
                    holder.typeText.setBackgroundResource(R.drawable.shape_live_type_notstarted);
                } else if (TextUtils.equals(item.status, "connected")||TextUtils.equals(item.status, "disconnected")) {//直播
                    holder.typeText.setText("直播");
                    holder.typeText.setBackgroundResource(R.drawable.shape_live_type_live);
                } else if (TextUtils.equals(item.status, "end")) {//回顾
                    holder.typeText.setText("回顾");
                    holder.typeText.setBackgroundResource(R.drawable.shape_live_type_end);
                }
            }

            // The price badge shows only for a non-zero wisdomQuantity.
            if (item.wisdomQuantity != 0) {
                holder.wisdomText.setVisibility(View.VISIBLE);
                holder.wisdomText.setText(String.valueOf(item.wisdomQuantity));
            } else {
                holder.wisdomText.setVisibility(View.GONE);
            }

            // Previews show their creation time; every other status shows the viewer count, so
            // joinNum 12 gives "12人观看".
            if (TextUtils.equals(item.status, "notstarted")) {//预告
                holder.timeText.setText(TextUtils.isEmpty(item.createTimeStr) ? "" : item.createTimeStr);
            } else {
                holder.timeText.setText(item.joinNum == 0 ? "0人观看" : item.joinNum + "人观看");
            }

            holder.peopleText.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
            holder.titleText.setText(TextUtils.isEmpty(item.roomTitle) ? "" : item.roomTitle);
            AvatarLoader.displayAvatar(item.headSculptureUrl, holder.avatarImage);

            // The cover's tag holds the URL last loaded into this ImageView, so a recycled row
            // reloads its cover only when the URL differs, e.g. on rebinding the same item.
            Object tag = holder.coverImage.getTag();
            if (tag == null
                    || !TextUtils.equals((CharSequence) tag, item.liveCover)) {
                ImageLoaderHelper.displayImage(holder.coverImage, item.liveCover,
                        ImageOptions.getInstance().getOptionsWithImage(R.drawable.item_live_bg));
                holder.coverImage.setTag(item.liveCover);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView coverImage, avatarImage;
            TextView typeText, timeText, peopleText, titleText, wisdomText;
        }
    }
}
