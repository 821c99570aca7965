/*
 * Shows a paged, pull-to-refresh list of live streams and sends a tapped stream to playback,
 * viewing, hosting or payment. loadStreams fetches pages into LiveStreamAdapter, and curPage is
 * shared between each request and its callbacks. A tap runs onItemClick, then an optional
 * metered-network confirmation, then openStream, which asks the server for the stream's current
 * status. Free streams go to handleStreamStatus; paid ones pass through showPayDialog and
 * payWisdom first. handleStreamStatus starts the viewer or host screen with request code 100, and
 * onActivityResult then marks the tapped row ended.
 */
package net.torritra.wisdomtree.core.live.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.GetWisdomDouFrg;
import net.torritra.wisdomtree.core.live.act.LaunchLiveAct;
import net.torritra.wisdomtree.core.live.act.LiveHostAct;
import net.torritra.wisdomtree.core.live.act.LivePlayBackAct;
import net.torritra.wisdomtree.core.live.act.LivePlayerAct;
import net.torritra.wisdomtree.core.live.adapter.LiveStreamAdapter;
import net.torritra.wisdomtree.core.live.util.LiveUtils;
import net.torritra.wisdomtree.core.net.manager.DirectFlowManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.PayWisdomRequest;
import net.torritra.wisdomtree.net.bean.PayWisdomResult;
import net.torritra.wisdomtree.net.bean.StreamStatusRequest;
import net.torritra.wisdomtree.net.bean.StreamStatusResult;
import net.torritra.wisdomtree.net.bean.live.StreamListRequest;
import net.torritra.wisdomtree.net.bean.live.StreamListResult;

/**
 * 课堂直播首页
 */

public class VideoLiveListFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView refreshView;
    private ListView listView;
    private RelativeLayout emptyLayout;
    /**
     * Clock time (HH:mm) of the last successful first-page load, shown by the pull header when a
     * refresh completes; it is null until then.
     */
    protected String lastUpdateTime;

    private LiveStreamAdapter adapter;

    /**
     * Page most recently requested; loadStreams sets or increments it before sending, and the
     * callbacks read it to choose between replacing and appending.
     */
    private int curPage = 1;
    /**
     * Balance from the first-page reply, forwarded to LaunchLiveAct.
     */
    private int wisdomNumber;
    /**
     * Adapter index of the last tapped row that wasn't "notstarted"; handleStreamStatus and
     * onActivityResult update that row.
     */
    private int clickedPosition = 0;


    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public int contentView() {
        return R.layout.frg_video_live_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.str_academy), true);

        refreshView = (PullToRefreshView) findViewById(R.id.pv_live_pull_refresh_view);
        listView = (ListView) findViewById(R.id.lv_live_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.not_live_layout);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // Both pull directions are enabled, feeding onHeaderRefresh and onFooterRefresh.
        refreshView.setRefreshHeaderState(true);
        refreshView.setRefreshFooterState(true);

        listView.setOnItemClickListener(this);
        adapter = new LiveStreamAdapter(mContext);
        listView.setAdapter(adapter);

        // An optional "msg" argument is shown once in a single-button dialog whose handlers do
        // nothing.
        BundleParamsBean b = BundleParamsBean.getParamsBean(getArguments());
        if (b != null) {
            String msg = b.getStrParam("msg");
            if (!TextUtils.isEmpty(msg)) {
                OnlyYesDialog.newInstanceWithGravity("提示", msg, Gravity.CENTER, "确定", new OkCancelListener() {
                    @Override
                    public void ok() {

                    }

                    @Override
                    public void cancel() {

                    }
                }).showDialog(getFragmentManager(), "msg dialog");
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // When the screen returns with rows already loaded, curPage 0 makes loadStreams' increment
        // land on page 1. Page 1 is then fetched and replaces the list without the loading frame.
        // An empty list takes the refresh path instead.
        if (adapter != null && ListUtils.size(adapter.getStreams()) > 0) {

            curPage = 0;
            loadStreams(false);
        } else {
            loadStreams(true);
        }

    }

    //刷新时使用
    private void loadStreams(final boolean isRefresh) {
        // Without a login nothing is sent, and neither curPage nor the refresh indicators are
        // touched.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        if (isRefresh) {
            curPage = 1;
        } else {
            curPage++;
        }
        // The full-screen loading frame only covers an empty list; otherwise the pull indicator is
        // the only feedback.
        if (adapter.getCount() == 0) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }
        StreamListRequest request = new StreamListRequest();
        request.userId = App.getUserInfo().user_id;
        request.curPage = curPage;
        request.pageSize = 10;
        HttpRequester.getInstance().sendData(mContext, ApiUrls.STREAM_LIST, request, StreamListResult.class, new ResponseCallback<StreamListResult>() {
            @Override
            public void requestSucceed(StreamListResult result) throws Exception {


                dismissLoadingFrame();
                finishRefresh();

                // A page-1 reply also sets the refresh time and shows the empty-state layout only
                // when the list is empty. When livePermission is 1 it adds the title-bar icon;
                // taps on btn_right are handled in onClick.
                if (curPage == 1) {
                    lastUpdateTime = DateUtils.getCurrentTime("HH:mm");
                    if (result.data.streamList.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    if (result.data.livePermission == 1) {
                        initTitleBar(getString(R.string.str_academy), true, R.drawable.icon_live);
                    }
                }

                // Page 1 replaces the adapter's list. Later pages append to it only when it
                // already holds items, so a next page arriving for an empty list is dropped.
                if (curPage == 1) {
                    wisdomNumber = result.data.wisdomnumber;
                    // 数据显示
                    adapter.setStreams(result.data.streamList);
                } else {
                    //列表增加数据
                    List<StreamListResult.StreamInfo> list = adapter.getStreams();
                    if (list != null && list.size() > 0) {
                        adapter.getStreams().addAll(result.data.streamList);
                    }
                }
                adapter.notifyDataSetChanged();


            }

            @Override
            public void requestFailed(int errorType, Object responseObject) {
                // Undoes the increment of a failed next-page load so the next footer pull asks for
                // the same page: a failed page 3 leaves curPage at 2, and the retry asks for 3
                // again.
                if (!isRefresh) {
                    curPage--;
                }
                dismissLoadingFrame();
                finishRefresh();
            }
        });
    }

    /**
     * Pulling up loads the next page; pulling down reloads page 1.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadStreams(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadStreams(true);
    }

    /**
     * Ends both the header and footer indicators, whichever one started the load.
     */
    public void finishRefresh() {
        refreshView.onFooterRefreshComplete();
        refreshView.onHeaderRefreshComplete(lastUpdateTime);
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_right == v.getId()) {
            // Allows at most one launch per second through LiveUtils.isClickAllowed, whose window
            // is shared with row taps.
            if (LiveUtils.isClickAllowed()) {
                Intent intent = new Intent(mContext, LaunchLiveAct.class);
                intent.putExtra("wisdomnumber", wisdomNumber);
                startActivity(intent);
            }

        } else {
            super.onClick(v);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        final StreamListResult.StreamInfo stream = adapter.getStream(position);

        // Streams not yet started only get a toast and leave clickedPosition unchanged.
        if (TextUtils.equals(stream.status, "notstarted")) {

            Toast.makeText(mContext, "当前直播，还未开始", Toast.LENGTH_SHORT).show();
        } else {
            // Recorded before the throttle check, so even a throttled tap moves clickedPosition to
            // this row.
            clickedPosition = position;
            if (LiveUtils.isClickAllowed()) {
                // 判断是否在wifi环境，不是wifi提示用户
                if (NetworkUtils.getNetworkType(mContext) != NetworkUtils.NetworkType.wifi
                        && NetworkUtils.getNetworkType(mContext) != NetworkUtils.NetworkType.noneNet) {
                    // On a metered network (neither wifi nor none) the user confirms first, and
                    // direct-flow users get the alternative warning text. With wifi or no network
                    // the status request goes out straight away.
                    String tempStr = mContext.getResources().getString(R.string.direct_play_video_warning);
                    String tipStr = mContext.getResources().getString(R.string.live_network_check_hint);
                    if (DirectFlowManager.isDirectFlowUser(mContext)) {
                        tipStr = tempStr;
                    }
                    YesNoDialogV2.newInstance("", tipStr,
                            mContext.getString(R.string.live_cancel_hint), mContext.getString(R.string.live_confirm_hint), new OkCancelListener() {
                                @Override
                                public void ok() {
                                    openStream(stream);
                                }

                                @Override
                                public void cancel() {
                                }
                            }).showDialog(getFragmentManager(), "");

                } else {
                    openStream(stream);
                }

            }
        }


    }

    public void openStream(final StreamListResult.StreamInfo stream) {

        // Blocks with the posting frame until the status reply arrives; both callbacks dismiss it.
        showLoadingFrame(LOADING_FRAME_POST);

        StreamStatusRequest request = new StreamStatusRequest();
        request.userId = App.getUserInfo().user_id;
        request.id = stream.id;


        HttpRequester.getInstance().sendData(mContext, ApiUrls.STREAM_STATUS, request, StreamStatusResult.class, new ResponseCallback<StreamStatusResult>() {
            @Override
            public void requestSucceed(StreamStatusResult result) throws Exception {
                dismissLoadingFrame();

                // Nothing happens beyond dismissing the frame unless the server reports result 0
                // with a non-empty status.
                if (result.data.result == 0 && !TextUtils.isEmpty(result.data.streamStatus)) {
                    // A zero joinPlaybackNum keeps the list's existing value.
                    if (result.data.joinPlaybackNum != 0) {
                        stream.joinPlaybackNum = result.data.joinPlaybackNum;
                    }
                    // payType 1 is a paid entry: a non-positive price stops here with a toast,
                    // otherwise the user confirms in showPayDialog. Any other payType goes
                    // straight to navigation.
                    if (result.data.payType == 1) {
                        if (stream.wisdomQuantity <= 0) {  // 智慧豆数额无效，提示无法支付
                            Toast.makeText(mContext, getString(R.string.zhd_pay_no_enough), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showPayDialog(result, stream);
                    } else {
                        handleStreamStatus(result, stream);
                    }

                }


            }

            @Override
            public void requestFailed(int errorType, Object responseObject) {
                dismissLoadingFrame();

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the one handleStreamStatus uses to start the host or player screen, and an
        // OK result from there marks the tapped row "end". The bounds check covers a list that
        // shrank after a refresh.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            if (clickedPosition >= 0 && clickedPosition < adapter.getCount()) {
                StreamListResult.StreamInfo streamInfo = adapter.getStream(clickedPosition);
                streamInfo.status = "end";
                adapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * 跳转到正常直播或回放界面
     *
     * @param streamStatusResult
     * @param stream
     */
    public void handleStreamStatus(StreamStatusResult streamStatusResult, StreamListResult.StreamInfo stream) {

        // Syncs the tapped row's status with the server before navigating. This reads the row at
        // clickedPosition, while the passed stream object receives the follow flag and, for
        // playback, the URL.
        if (!TextUtils.equals(adapter.getStream(clickedPosition).status, streamStatusResult.data.streamStatus)) {
            adapter.getStream(clickedPosition).status = streamStatusResult.data.streamStatus;
            adapter.notifyDataSetChanged();
        }
        stream.isAttention = streamStatusResult.data.isAttention;
        // "end" opens playback with the fresh playbackUrl, "notstarted" opens nothing, and any
        // other status opens a live screen.
        if (TextUtils.equals(streamStatusResult.data.streamStatus, "end")) {
            Intent intent = new Intent();
            intent.setClass(mContext, LivePlayBackAct.class);
            Bundle bundle = new Bundle();
            stream.playbackUrl = streamStatusResult.data.playbackUrl;
            bundle.putSerializable("stream", stream);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (!TextUtils.equals(streamStatusResult.data.streamStatus, "notstarted")) {
            // 跳转页面
            if (streamStatusResult.data.isAnchor == 0 && TextUtils.equals(streamStatusResult.data.streamStatus, "disconnected")) {
                // Viewers (isAnchor 0) of a "disconnected" stream get a toast instead of the
                // player; the anchor still enters.
                Toast.makeText(mContext, "主播稍微离开一会儿，请稍后尝试", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("stream", stream);
            intent.putExtras(bundle);
            // isAnchor 1 opens the host screen and any other value opens the player; both report
            // back to onActivityResult with code 100.
            if (streamStatusResult.data.isAnchor == 1) {
                intent.setClass(mContext, LiveHostAct.class);
            } else {
                intent.setClass(mContext, LivePlayerAct.class);
            }
            startActivityForResult(intent, 100);
        }

    }

    /**
     * 付费进入直播页的确认弹窗
     *
     * @param streamStatusResult
     * @param stream
     */
    public void showPayDialog(final StreamStatusResult streamStatusResult, final StreamListResult.StreamInfo stream) {
        // A missing title becomes an empty string before it is formatted into the prompt with the
        // price; a price of 50 appears as "50 智慧豆".
        String liveName = stream.roomTitle;
        if (liveName == null) {
            liveName = "";
        }
        YesNoDialogV2.newInstance("",
                String.format(getString(R.string.pay_live_tips), liveName, stream.wisdomQuantity + " 智慧豆"),
                getString(R.string.cancel), getString(R.string.quickly_pay), new OkCancelListener() {
                    @Override
                    public void ok() {
                        // Confirming starts the payment; cancelling does nothing.
                        payWisdom(streamStatusResult, stream);
                    }

                    @Override
                    public void cancel() {

                    }
                }

        ).showDialog(getFragmentManager(), "pay_zhd");
    }

    /**
     * 支付智慧豆
     *
     * @param streamStatusResult
     * @param stream
     */
    public void payWisdom(final StreamStatusResult streamStatusResult, final StreamListResult.StreamInfo stream) {
        showLoadingFrame(LOADING_FRAME_POST);
        PayWisdomRequest request = new PayWisdomRequest();
        // User and child ids are filled only when user info exists. The stream id, type 2 and the
        // list's price are always sent, as JSON, unlike the other requests here.
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
            request.childId = App.getUserInfo().child_id;
        }
        request.id = stream.id;
        request.type = 2;  //类型 2 视频直播
        request.wisdomQuantity = stream.wisdomQuantity; //智慧币数额
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.PAY_WISDOM, request, PayWisdomResult.class, new ResponseCallback<PayWisdomResult>() {

            @Override
            public void requestSucceed(PayWisdomResult result) throws Exception {
                dismissLoadingFrame();
                if (result != null && result.data != null) {
                    // Result 0 is treated as an insufficient balance: confirming opens the top-up
                    // screen with the stream's price.
                    if (result.data.result == 0) {
                        YesNoDialogV2.newInstance(getString(R.string.money_not_enough),
                                getString(R.string.wisdom_dou_not_enough), getString(R.string.cancel), getString(R.string.quickly_cz), new OkCancelListener() {
                                    @Override
                                    public void ok() {

                                        BundleParamsBean b = new BundleParamsBean();
                                        b.addParam("price", stream.wisdomQuantity);
                                        ActivityLauncher.startActivityWithParams(mContext, GetWisdomDouFrg.class, b);

                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                }

                        ).showDialog(getFragmentManager(), "less_zhd");


                    } else if (result.data.result == 1) {
                        // Result 1 shows the server's message, or a generic failure text when that
                        // message is empty.
                        if (!TextUtils.isEmpty(result.data.message)) {
                            Toast.makeText(mContext, result.data.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, getString(R.string.buy_fail), Toast.LENGTH_SHORT).show();
                        }

                    } else if (result.data.result == 2) {
                        // Result 2 is success: navigation reuses the status reply fetched before
                        // payment instead of asking again. Other result codes show nothing.
                        Toast.makeText(mContext, getString(R.string.buy_success), Toast.LENGTH_SHORT).show();
                        handleStreamStatus(streamStatusResult, stream);
                    }
                }


            }

            @Override
            public void requestFailed(int errorType, Object responseObject) {
                // On a transport failure the frame is dismissed with no message.
                dismissLoadingFrame();

            }
        });
    }


}
