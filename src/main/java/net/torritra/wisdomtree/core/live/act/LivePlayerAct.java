/*
 * Plays one live stream for a viewer, with its chat room, viewer and flower counts, product list
 * and follow button. onCreate takes the StreamInfo passed under "stream" and uses its RTMP url.
 * initViews fills the header, joins the chat room described by the stream's JSON chatRoomInfo, and
 * starts a timer that refreshes the counts every 60 seconds. Player completion and errors call
 * checkStreamStatus: the server's answer either restarts the same url or shows a dialog that
 * closes the page. streamInfo, chatRoomInfo, attentionState and isPaused are shared by the
 * callbacks, and isPaused mutes toasts and stops reconnect retries while the page is not resumed.
 */
package net.torritra.wisdomtree.core.live.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.torritra.torvetia.huanxin.bean.Conversation;
import com.torritra.torvetia.huanxin.bean.IMMsg;
import com.torritra.torvetia.huanxin.utils.HuanXinManager;
import com.torritra.torvetia.huanxin.utils.ImMessageBuilder;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import java.util.Timer;
import java.util.TimerTask;

import net.torritra.utils.Logger;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.act.ZhsNumberAct;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.live.adapter.RoomMsgAdapter;
import net.torritra.wisdomtree.core.live.anim.HeartLayout;
import net.torritra.wisdomtree.core.live.util.LiveUtils;
import net.torritra.wisdomtree.core.live.widget.GoodsListWidget;
import net.torritra.wisdomtree.core.live.widget.InputBar;
import net.torritra.wisdomtree.core.live.widget.ReplyWidget;
import net.torritra.wisdomtree.core.net.manager.AttentionNetManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.bean.ChatRoomInfo;
import net.torritra.wisdomtree.net.bean.LiveInfoRequest;
import net.torritra.wisdomtree.net.bean.LiveInfoResult;
import net.torritra.wisdomtree.net.bean.LivePraiseRequest;
import net.torritra.wisdomtree.net.bean.LivePraiseResult;
import net.torritra.wisdomtree.net.bean.ProductListResult;
import net.torritra.wisdomtree.net.bean.ReduceJoinNumRequest;
import net.torritra.wisdomtree.net.bean.ReduceJoinNumResult;
import net.torritra.wisdomtree.net.bean.StreamStatusRequest;
import net.torritra.wisdomtree.net.bean.StreamStatusResult;
import net.torritra.wisdomtree.net.bean.live.StreamListResult;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * Product picks from GoodsListWidget arrive in onProductSelected, and typed comments from the
 * input bar arrive in onReply. Clicks on the views registered in initViews are routed by id in
 * onClick.
 */
public class LivePlayerAct extends BaseFragAct implements GoodsListWidget.GoodsListListener, ReplyWidget.OnReplyListener {
    private static final String TAG = LivePlayerAct.class.getSimpleName();
    /**
     * Set to the activity itself in onCreate, before initViews, so every view, request and toast
     * built later can use it.
     */
    private Context context;

    private FrameLayout rootLayout;
    private HeartLayout heartLayout;
    private RelativeLayout userLayout;
    private ImageView flowerAnimView;
    private ListView chatListView;
    private LinearLayout bottomLayout;
    private LinearLayout liveBottomLayout;
    private LinearLayout loadingView;

    private TextView userNameView;
    private TextView watchPeopleNumView;
    private TextView showGoodsListView;
    private TextView inputView;
    private TextView flowerNumView;
    private TextView addNumView;
    private Button attentionButton;
    private ImageView avatarView;
    private ImageView settingOrFlowerView;
    private ImageView closeView; // 关闭按钮
    //回复
    private View replyInputView; // 输入框布局
    private InputBar inputBar;   // 底部输入栏
    private GoodsListWidget goodsWidget; // 商品列表

    private ChatRoomInfo chatRoomInfo; // 聊天室信息
    private RoomMsgAdapter chatAdapter;
    private Conversation conversation;
    private NewRoomMessageBroadcastReceiver messageReceiver;
    private AttentionNetManager.AttentionStatReceiver attentionReceiver;

    /**
     * Holds the last toast shown so showToast can cancel it before showing the next; onPause drops
     * the reference.
     */
    private Toast toast = null;
    private PLVideoView videoView;
    /**
     * Copied from streamInfo.liveRtmpUrl in onCreate and reused by checkStreamStatus to restart
     * the same stream.
     */
    private String rtmpUrl = null;
    /**
     * Stays true until the first onResume and again after each onPause; while true, showToast does
     * nothing and uiHandler ignores its retry message.
     */
    private boolean isPaused = true; // 是否处于暂停状态

    private StreamListResult.StreamInfo streamInfo;

    /**
     * 0 means not followed and any other value means followed, as updateAttentionButton reads it.
     * It starts from streamInfo.isAttention and changes on follow clicks and on follow broadcasts
     * for this stream's wisdom number.
     */
    private int attentionState;

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public int contentView() {
        return R.layout.act_live_player;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A translucent status bar from KitKat on; initViews pads the root layout by the status
        // bar height under the same version check so content is not drawn beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The screen stays on for as long as the page is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;

        if (getIntent() != null) {
            // The page depends on this extra: streamInfo is read on the next line and by most
            // methods below.
            streamInfo = (StreamListResult.StreamInfo) getIntent().getSerializableExtra("stream");
        }
        rtmpUrl = streamInfo.liveRtmpUrl;

        // initViews must run first, because it assigns videoView, which initPlayer configures.
        initViews();
        // Codec type 0 is passed on as KEY_MEDIACODEC.
        initPlayer(0);

        //注册广播接收者
        registerAttentionReceiver();
    }

    /**
     * Builds a fresh AVOptions and applies it to videoView; errorListener calls it again with 0
     * for error -2003.
     */
    private void initPlayer(int mCodecType) {
        // 创建AVOption对象
        AVOptions options = new AVOptions();
        // 如果添加了"timeout"这个option，那么在播放的时候，如果遇到了网络相关异常，则会及时回调
        options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
        options.setInteger(AVOptions.KEY_GET_AV_FRAME_TIMEOUT, 10 * 1000);
        // Some optimization with buffering mechanism when be set to 1
        // 开启优化模式，会对直播优化，达到延时低，秒开性能好。
        options.setInteger(AVOptions.KEY_PROBESIZE, 128 * 1024);
        options.setInteger(AVOptions.KEY_LIVE_STREAMING, 1);
        options.setInteger(AVOptions.KEY_DELAY_OPTIMIZATION, 1);
        // 解码方式
        options.setInteger(AVOptions.KEY_MEDIACODEC, mCodecType);
        // With this set to 1 the player starts as soon as preparation finishes.
        options.setInteger(AVOptions.KEY_START_ON_PREPARED, 1);
        // 设置DisplayAspectRatio
        videoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_PAVED_PARENT);
        videoView.setAVOptions(options);
    }

    private void initViews() {
        rootLayout = findViewById(R.id.fl_live_player_root);
        heartLayout = findViewById(R.id.heart_layout);
        userLayout = findViewById(R.id.rl_user_layout);
        flowerAnimView = findViewById(R.id.iv_anim_flower);
        chatListView = findViewById(R.id.lv_chat_list);// 聊天列表
        loadingView = findViewById(R.id.LoadingView);
        bottomLayout = findViewById(R.id.ll_bottom_layout);//下面布局
        liveBottomLayout = findViewById(R.id.ll_live_bottom_layout);//直播下面布局
        videoView = findViewById(R.id.VideoView);
        // The player shows loadingView while it buffers and hides it afterwards.
        videoView.setBufferingIndicator(loadingView);
        videoView.setOnInfoListener(onInfoListener);
        videoView.setOnVideoSizeChangedListener(videoSizeListener);
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnSeekCompleteListener(seekCompleteListener);
        videoView.setOnErrorListener(errorListener);

        // All listeners are attached above, before the path is set, so none of the player's
        // callbacks can be missed.
        videoView.setVideoPath(rtmpUrl);

        userNameView = findViewById(R.id.tv_user_name);// 用户名
        watchPeopleNumView = findViewById(R.id.tv_live_watch_people_num);// 观看人数
        attentionButton = findViewById(R.id.live_header_attention);// 关注
        showGoodsListView = findViewById(R.id.tv_live_show_goods_list);// 商品列表显示
        flowerNumView = findViewById(R.id.tv_flower_num);// 花朵数量
        addNumView = findViewById(R.id.tv_add_view);// 加花布局
        inputView = findViewById(R.id.tv_show_live_imput);// 评论
        replyInputView = findViewById(R.id.liv_reply_input);
        avatarView = findViewById(R.id.iv_user_avatar);// 头像
        settingOrFlowerView = findViewById(R.id.iv_live_setting_or_flower);// 点赞
        settingOrFlowerView.setImageResource(R.drawable.icon_flower_btn);
        closeView = findViewById(R.id.iv_live_close);
        //点击
        closeView.setOnClickListener(this);
        showGoodsListView.setOnClickListener(this);
        inputView.setOnClickListener(this);
        settingOrFlowerView.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        attentionButton.setVisibility(View.VISIBLE);
        // Client type 3 gets no product list button.
        if (App.getClientType() == 3) {
            showGoodsListView.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootLayout.setPadding(0, LiveUtils.getStatusBarHeight(context), 0, 0);
        }
        // The header comes from the stream info; a missing name shows as an empty string and a
        // missing avatar url leaves the image unchanged.
        if (streamInfo != null) {
            // userInfo
            if (!TextUtils.isEmpty(streamInfo.headSculptureUrl)) {
                AvatarLoader.displayAvatar(streamInfo.headSculptureUrl, avatarView);
            }
            userNameView.setText(TextUtils.isEmpty(streamInfo.name) ? "" : streamInfo.name);
            // The joinNum value is placed into the live_watch_people_num_str format string.
            watchPeopleNumView.setText(String.format(getString(R.string.live_watch_people_num_str), streamInfo.joinNum));
            flowerNumView.setText(streamInfo.praiseNum + "");
            attentionState = streamInfo.isAttention;
        }

        // Type 2 asks for details only: sendPraise refreshes the counts after success for type 1
        // alone, so this call does not change the shown numbers.
        sendPraise(2);
        goodsWidget = new GoodsListWidget(context, this,streamInfo.wisdomnumber);
        inputBar = new InputBar(context, this);
        //滑动
        gestureDetector = new GestureDetector(context, gestureListener);
        //定时拉取最新
        timer.schedule(timerTask, 0, 60 * 1000);
        //注册消息变化接收者
        try {
            // An empty chatRoomInfo returns from initViews, so the tracking call after the try
            // block runs only for streams that have a chat room.
            if (TextUtils.isEmpty(streamInfo.chatRoomInfo))
                return;
            //聊天室信息
            chatRoomInfo = new Gson().fromJson(streamInfo.chatRoomInfo, ChatRoomInfo.class);
            //加入到聊天室中
            joinChatRoom();
            messageReceiver = new NewRoomMessageBroadcastReceiver();
            // Priority 5 places this receiver in the order of delivery for this ordered broadcast;
            // it aborts the broadcast in onReceive, so receivers behind it get nothing.
            IntentFilter intentFilter = new IntentFilter("net.torritra.wisdomtree.core.live.act.NewRoomMessageBroadcastReceiver.ACTION");
            //设置广播的优先级别
            intentFilter.setPriority(5);
            registerReceiver(messageReceiver, intentFilter);

            // 获取对应的会话记录，聊天室id----> 评论
            conversation = HuanXinManager.getInstance().getConversation(chatRoomInfo.data.id);
            if (conversation != null) {
                // 将该会话的所有消息都设置为已读
                conversation.getSession().markAllMessagesAsRead();
            }
            // 初始化适配器
            chatAdapter = new RoomMsgAdapter(this, chatRoomInfo.data.id, App.getUserInfo());
            chatListView.setAdapter(chatAdapter);
            chatAdapter.loadMessages();
            int count = chatAdapter.getCount();
            // Scrolls to the newest message; with no messages there is nothing to select.
            if (count > 0) {
                chatListView.setSelection(count - 1);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // payModule 1 marks a VIP room; any other value is reported as not VIP.
        boolean isVip = false;
        if (streamInfo.payModule == 1) {
            // VIP的直播间
            isVip = true;
        }
        // 埋点
        SCHelperUtil.getInstance().track_video_play(context, "直播", TextUtils.isEmpty(streamInfo.id) ? "" : streamInfo.id, streamInfo.roomTitle,
                isVip, streamInfo.wisdomnumber + "", streamInfo.name, "", "", "智慧号");
    }

    /**
     * 更新关注状态
     *
     * @param attentionState
     */
    private void updateAttentionButton(int attentionState) {
        // Example: attentionState 1 takes the else branch, giving the "attented" text in grey on
        // the followed background; only 0 shows the green follow style.
        if (attentionState == 0) {
            attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_live_btn_attention));
            attentionButton.setTextColor(getResources().getColor(R.color.color_28d19d));
            attentionButton.setText(getResources().getString(R.string.attention));
        } else {
            attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_live_btn_attented));
            attentionButton.setTextColor(getResources().getColor(R.color.color_cccccc));
            attentionButton.setText(getResources().getString(R.string.attented));
        }
    }

    boolean isLive;
    /**
     * Logs player info events; returning false leaves them otherwise unhandled.
     */
    private PLMediaPlayer.OnInfoListener onInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
            Log.d(TAG, "onInfo: " + what + ", " + extra);
            return false;
        }
    };

    // 播放回调 begin============================
    // 播放完成回调
    private PLMediaPlayer.OnCompletionListener completionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            Log.d(TAG, "Play Completed !");
            checkStreamStatus();
        }
    };
    // 缓冲进度回调
    private PLMediaPlayer.OnBufferingUpdateListener bufferingListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int percent) {
            Log.d(TAG, "onBufferingUpdate: " + percent);
        }
    };

    private PLMediaPlayer.OnSeekCompleteListener seekCompleteListener = new PLMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
            Log.d(TAG, "onSeekComplete !");
        }
    };
    // 视频尺寸变化回调
    private PLMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
            Log.d(TAG, "onVideoSizeChanged: " + width + "," + height);
        }
    };
    /**
     * Maps known error codes to toasts, which showToast drops while paused, then asks the server
     * about the stream when any network is present.
     */
    private PLMediaPlayer.OnErrorListener errorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case -875574520:
                    showToast("资源正在转码中，请稍后观看！");
                    break;
                case -2003:
                    // 硬解失败，改用软解
                    initPlayer(0);
                    break;
                case -111:
                    showToast("服务器拒绝连接");
                    break;
                case -110:
                    showToast("连接服务器超时，请稍后尝试");
                    break;
                case -11:
                    showToast("服务器连接断开");
                    break;
                case -2:
                    showToast("资源获取失败");
                    break;
                default:
                    break;
            }
            // With no network no status request is made, so the failed player stays stopped.
            if (NetworkUtils.getNetworkType(context) != NetworkUtils.NetworkType.noneNet) {
                checkStreamStatus();
            }
            // Return true means the error has been handled
            // If return false, then `onCompletion` will be called
            return true;
        }
    };
    // 断网时重连，联网时检测直播流状态
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!isPaused && LiveUtils.isEnabled()) {
                    if (!LiveUtils.isNetworkConnected(context)) {
                        reconnect();
                    } else {
                        checkStreamStatus();
                    }
                }
            }
        }
    };
    // 播放回调 end============================


    private void reconnect() {
        showToast("正在重连...");
        // Clears every pending message first, so at most one retry is queued at a time.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1), 500);
    }

    @Override
    public void onProductSelected(ProductListResult.ProdutPriceInfo priceInfo) {
        // The product's payUrl is handed to WebViewDetailAct under the "web_url" key.
        BundleParamsBean bean = new BundleParamsBean();
        bean.addParam("web_url", priceInfo.payUrl);
        ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, bean);
    }


    /**
     * Runs on the Timer's thread, where views must not be touched, so it only sends message 1 to
     * refreshHandler.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            refreshHandler.sendMessage(message);
        }
    };

    /**
     * Created without a Looper, it binds to the thread that constructs the activity, and
     * refreshLiveInfo runs there.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshLiveInfo();
            }
        }
    };
    /**
     * A daemon timer thread; onDestroy cancels it so no refresh is scheduled after the page is
     * gone.
     */
    private Timer timer = new Timer(true);

    /**
     * 自定义Toast
     *
     * @param message
     */
    private void showToast(final String message) {
        // Callers include network and player callbacks, so the toast is built inside
        // runOnUiThread; cancelling the previous one keeps only the latest message on screen.
        if (!isPaused) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        // Each branch matches one of the ids registered in initViews; ids not listed are ignored.
        int i = v.getId();
        if (i == R.id.iv_live_close) {
            onBackPressed();
        } else if (i == R.id.tv_live_show_goods_list) {
            // Both the product list and the comment bar open only when LiveUtils.isClickAllowed()
            // lets the click through.
            if (LiveUtils.isClickAllowed()) {
                if (goodsWidget != null) {
                    goodsWidget.show(inputView);
                }
            }
        } else if (i == R.id.tv_show_live_imput) {
            if (LiveUtils.isClickAllowed()) {
                inputBar.show(replyInputView);
            }
        } else if (i == R.id.iv_live_setting_or_flower) {
            // A flower counts only when LiveUtils.isIntervalElapsed(100) passes and the live
            // bottom bar is visible; it shows a heart, flies the "+" label and sends praise type
            // 1, whose success refreshes the counts.
            if (LiveUtils.isIntervalElapsed(100)) {
                if (liveBottomLayout.getVisibility() == View.VISIBLE) {
                    heartLayout.addHeart();
                    flyToTarget(flowerNumView, addNumView);

                    sendPraise(1);
                }

            }
        } else if (i == R.id.rl_user_layout) {
            Intent intent1 = new Intent(context, ZhsNumberAct.class);
            // The stream's wisdom number is sent under "wisdom_id".
            intent1.putExtra("wisdom_id", streamInfo.wisdomnumber);
            startActivity(intent1);
        } else if (i == R.id.live_header_attention) {
            // A new manager is made for each click; its callbacks set attentionState and restyle
            // the button only after the server reports the change.
            AttentionNetManager tempManager = new AttentionNetManager(this);
            tempManager.setChangeListener(new AttentionNetManager.AttentionChangeListener() {
                @Override
                public void onAttended() {
                    attentionState = 1;
                    updateAttentionButton(attentionState);
                }

                @Override
                public void onUnattended() {
                    attentionState = 0;
                    updateAttentionButton(attentionState);
                }
            });
            // 0 sends a follow request, with 2 as the last argument; any other state sends an
            // unfollow.
            if (attentionState == 0) {
                tempManager.addAttention(streamInfo.wisdomnumber, App.getUserInfo().user_id, 2);
            } else {
                tempManager.cancelAttention(streamInfo.wisdomnumber, App.getUserInfo().user_id);
            }
        }

    }


    @Override
    public void onBackPressed() {
        // Leaves the chat room only if one was parsed, asks the server to lower the viewer count
        // without waiting for its answer, then closes.
        if (chatRoomInfo != null) {
            HuanXinManager.getInstance().quitChatRoom(chatRoomInfo.data.id);
        }
        reduceJoinNum();
        //播放接口结束
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag re-enables toasts and uiHandler retries.
        isPaused = false;
        // 恢复播放器
        if (videoView != null) {
            videoView.start();
        }
        // 更新关注状态
        updateAttentionButton(attentionState);
    }

    @Override
    protected void onPause() {
        //toast 置空
        super.onPause();
        // Drops the toast reference so the next showToast builds a new one.
        toast = null;
        isPaused = true;
        // 暂停播放器
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player, stops the refresh timer, clears the heart animation and unregisters
        // both receivers; messageReceiver is null when the stream had no chat room.
        super.onDestroy();
        // 释放播放器
        if (videoView != null) {
            videoView.stopPlayback();
        }
        timer.cancel();

        heartLayout.clearHearts();

        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }
        if (attentionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(attentionReceiver);
        }
    }

    // 点赞动画
    public void flyToTarget(View v, View target) {
        // 调整位置， 调整宽高
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) target.getLayoutParams();
        // The "+" label takes the flower count's measured width and a 10 dp right margin before it
        // is shown.
        para.width = v.getMeasuredWidth();
        para.rightMargin = DensityUtils.dip2px(context, 10f);
        target.setLayoutParams(para);
        target.setVisibility(View.VISIBLE);

        // 位移动画
        TranslateAnimation translateAnimation = new TranslateAnimation(0, target.getX(), 0, v.getY() - target.getY());
        translateAnimation.setStartOffset(500);
        translateAnimation.setDuration(1000);
        // 渐变动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setStartOffset(500);
        alphaAnimation.setDuration(1500);

        // With false, each animation keeps its own timing: both wait 500 ms, the move lasts 1000
        // ms and the fade 1500 ms, so the label hides at 500 + 1500 = 2000 ms.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                target.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        target.startAnimation(set);
    }

    /**
     * 点赞
     *
     * @param type 1 点赞 2 调用详情接口
     */
    public void sendPraise(final int type) {
        LivePraiseRequest praiseRequest = new LivePraiseRequest();
        praiseRequest.userId = App.getUserInfo().user_id;
        praiseRequest.id = streamInfo.id;
        praiseRequest.type = type;

        HttpRequester.getInstance().sendData(context, ApiUrls.LIVE_PRAISE, praiseRequest, LivePraiseResult.class, new ResponseCallback<LivePraiseResult>() {
            @Override
            public void onSuccess(LivePraiseResult result) throws Exception {
                if (type == 1) {
                    //点赞所以获取最新情况
                    refreshLiveInfo();
                }
            }

            @Override
            public void onFailure(int errorTye, Object responseObj) {
            }
        });
    }

    /**
     * 刷新最新情况
     */
    public void refreshLiveInfo() {
        //定时获取一次最新信息
        LiveInfoRequest infoRequest = new LiveInfoRequest();
        infoRequest.userId = App.getUserInfo().user_id;
        infoRequest.id = streamInfo.id;
        infoRequest.wisdomnumber = streamInfo.wisdomnumber;
        HttpRequester.getInstance().sendData(context, ApiUrls.LIVE_INFO, infoRequest, LiveInfoResult.class, new ResponseCallback<LiveInfoResult>() {
            @Override
            public void onSuccess(LiveInfoResult result) throws Exception {
                watchPeopleNumView.setText(String.format(getString(R.string.live_watch_people_num_str), result.data.joinNum));
                flowerNumView.setText(result.data.praiseNum + "");
                Logger.e(TAG, "定时拉取最新=====================>" +
                        "  观看人数:" + result.data.joinNum +
                        "   小红花:" + result.data.praiseNum);
            }

            @Override
            public void onFailure(int i, Object o) {
            }
        });
    }

    /**
     * 加入聊天室
     */
    protected void joinChatRoom() {
        // When the chat client is not connected and a user exists, this call only logs in and does
        // not join the room. Otherwise, including when no user info exists, it asks to join at
        // once.
        if (!HuanXinManager.getInstance().isConnected() && App.getUserInfo() != null) {
            HuanXinManager.getInstance().loginUser(context, App.getUserInfo().user_id);
        } else {
            HuanXinManager.getInstance().joinChatRoom(chatRoomInfo.data.id, new HuanXinManager.ChatRoomCallback() {
                @Override
                public void onJoined() {
                    // The callback's thread is not assumed, so the conversation is looked up on
                    // the UI thread; clearing its session drops messages held in memory from
                    // before the join.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            conversation = HuanXinManager.getInstance().getConversationOfType(
                                    chatRoomInfo.data.id,
                                    Conversation.ConversationType.ChatRoom);
                            if (conversation != null) {
                                conversation.getSession().clear();
                            }
                        }
                    });
                }

                @Override
                public void onChatRoomDestroyed(String from, String chatRoomId) {
                    // Closes the page only when the destroyed room is this stream's room.
                    if (from.equals(chatRoomInfo.data.id)) {
                        finish();
                    }
                }

                @Override
                public void onRemovedFromChatRoom(String from, String chatRoomId, String roomJid) {
                    // 当前用户被移出聊天室
                    if (from.equals(chatRoomInfo.data.id)
                            && HuanXinManager.getInstance().getCurrentUser().equals(roomJid)) {
                        HuanXinManager.getInstance().quitChatRoom(chatRoomInfo.data.id);
                        finish();
                    }
                }

                @Override
                public void onJoinError(int errorCode, String message) {
                    Logger.e(TAG, "join room failure : " + message);
                }
            });
        }
    }

    /**
     * 发送评论
     */
    @Override
    public void onReply(String content) {
        // Without a network the comment is dropped after a toast; the text is not kept for retry.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络断开连接,请重试", Toast.LENGTH_SHORT).show();
        } else {
            sendChatMessage(content);
        }
    }


    /**
     * Receives the ordered new-message broadcast registered in initViews, then reloads the list
     * when the message belongs to this room.
     */
    private class NewRoomMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // 拦截广播，不再向下传递
            abortBroadcast();
            String from = intent.getStringExtra("from");
            String msgId = intent.getStringExtra("msgid");
            IMMsg message = HuanXinManager.getInstance().getMessage(msgId);
            if (message == null) {
                return;
            }
            // For chat-room messages the room id is the message recipient; otherwise the "from"
            // extra is compared.
            String id = message.getChatType() == IMMsg.ChatType.ChatRoom ? message.getTo() : from;
            if (id.equals(chatRoomInfo.data.id)) {
                if (conversation != null) {
                    conversation.getSession().markAllMessagesAsRead();
                }
                // The adapter reloads everything and the list jumps to the last row.
                chatAdapter.loadMessages();
                chatListView.setSelection(chatAdapter.getCount() - 1);
            }

        }
    }

    private GestureDetector gestureDetector;
    /**
     * Right and left fling directions passed to switchPanels.
     */
    final int directionRight = 0, directionLeft = 1;

    /**
     * 手势控制的监听
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only the horizontal distance decides. Example: a fling from x = 100 to x = 300 gives
            // 200, a right swipe that hides the overlay; a zero distance changes nothing but still
            // consumes the event.
            float x1 = e2.getX() - e1.getX();
            float y1 = e2.getY() - e1.getY();
            if (x1 > 0) {
                switchPanels(directionRight);
            } else if (x1 < 0) {
                switchPanels(directionLeft);
            }
            return true;
        }
    };

    /**
     * 当前直播也的切换操作。
     *
     * @param direction 左右滑动的方向
     */
    public void switchPanels(int direction) {
        // Right hides the flower count and user header with INVISIBLE, keeping their space, and
        // removes the bottom bar with GONE; left restores all three.
        switch (direction) {
            case directionRight:
                System.out.println("go right");
                flowerNumView.setVisibility(View.INVISIBLE);
                userLayout.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.GONE);
                break;
            case directionLeft:
                System.out.println("go left");
                bottomLayout.setVisibility(View.VISIBLE);
                flowerNumView.setVisibility(View.VISIBLE);
                userLayout.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by child views reach the activity and are passed to the fling
        // detector.
        return gestureDetector.onTouchEvent(event);
    }

    private void sendChatMessage(String text) {
        // 登录成功后，才可以发送消息
        if (!UserSessionManager.getInstance().checkLogin(this)) {
            return;
        }
        // Empty text is not sent, nor any text on a stream without a chat room.
        if (text.length() > 0 && chatRoomInfo != null) {
            // 创建消息体并发送
            EMClient.getInstance().chatManager().sendMessage(ImMessageBuilder.getInstance().createChatRoomTextMessage(
                    text, App.getUserInfo(), chatRoomInfo.data.id));

            // The list reloads right after sending, without waiting for delivery, and jumps to the
            // last row.
            chatAdapter.loadMessages();
            chatListView.setSelection(chatAdapter.getCount() - 1);

        }
    }


    /**
     * 检测直播流状态，是否直播断流
     */
    public boolean checkStreamStatus() {

        // The request is asynchronous, so the value returned is the isLive field as it is at call
        // time; the server's answer is handled only in the callback.
        StreamStatusRequest streamStatusRequest = new StreamStatusRequest();
        streamStatusRequest.userId = App.getUserInfo().user_id;
        streamStatusRequest.id = streamInfo.id;
        HttpRequester.getInstance().sendData(context, ApiUrls.STREAM_STATUS, streamStatusRequest, StreamStatusResult.class, new ResponseCallback<StreamStatusResult>() {
            @Override
            public void onSuccess(StreamStatusResult result) throws Exception {
                // Only result 0 is acted on. "connected" resets the same url and starts playback;
                // "end" and "disconnected" show a dialog whose OK closes the page; any other
                // status does nothing.
                if (0 == result.data.result) {
                    if (TextUtils.equals(result.data.streamStatus, "connected")) {
                        Logger.e(TAG, "ERROR+++++++++++状态：连接中正在重试");
                        videoView.setVideoPath(rtmpUrl);
                        videoView.start();
                    } else if (TextUtils.equals(result.data.streamStatus, "end")) {
                        showErrorDialog("", "该直播已经结束，如果您有需要，可以查看对应的录播视频", true);
                    } else if (TextUtils.equals(result.data.streamStatus, "disconnected")) {
                        showErrorDialog("", "主播稍微离开一会儿，请稍后进入直播间", true);
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object responseObject) {

            }
        });
        return isLive;

    }

    /**
     * 减少参与人数
     */
    public void reduceJoinNum() {
        // Tells REDUCE_JOIN_NUM that this user left the stream; both success and failure are
        // ignored.
        ReduceJoinNumRequest reduceJoinNumReuest = new ReduceJoinNumRequest();
        reduceJoinNumReuest.userId = App.getUserInfo().user_id;
        reduceJoinNumReuest.id = streamInfo.id;
        HttpRequester.getInstance().sendData(context, ApiUrls.REDUCE_JOIN_NUM, reduceJoinNumReuest, ReduceJoinNumResult.class, new ResponseCallback<ReduceJoinNumResult>() {
            @Override
            public void onSuccess(ReduceJoinNumResult result) throws Exception {
                if (0 == result.data.result) {
                }
            }

            @Override
            public void onFailure(int errorType, Object responseObject) {

            }
        });
    }

    /**
     * 弹出框
     *
     * @param title
     * @param content
     */
    public void showErrorDialog(String title, String content, final boolean enter) {

        // An empty title becomes an empty string. With enter true, OK leaves the chat room if one
        // exists and closes the page; cancel does nothing.
        OnlyYesDialog dialog = OnlyYesDialog.newInstance(TextUtils.isEmpty(title) ? "" : title, content, new OkCancelListener() {
            @Override
            public void ok() {
                if (enter) {
                    if (chatRoomInfo != null) {
                        HuanXinManager.getInstance().quitChatRoom(chatRoomInfo.data.id);
                    }
                    finish();
                }
            }

            @Override
            public void cancel() {
            }
        });
        // Both callers pass an empty title and enter true, so each dialog shown here closes the
        // page on OK.
        dialog.showDialog(getSupportFragmentManager(), "error hint dialog");
    }

    /**
     * 注册关注状态接收者
     */
    private void registerAttentionReceiver() {
        // Listens on the local broadcast for follow changes made elsewhere, keeping only changes
        // for this stream's wisdom number. The receiver is unregistered in onDestroy.
        attentionReceiver = new AttentionNetManager.AttentionStatReceiver(new AttentionNetManager.AttentionStatListener() {
                    @Override
                    public void onAttentionStatChanged(int id, int newStat) {
                        // Only changes for this stream's wisdom number are kept; the button is not
                        // restyled here, so the new state shows after the next onResume or follow
                        // click.
                        if (id == streamInfo.wisdomnumber) {
                            attentionState = newStat;
                        }
                    }
                });
        LocalBroadcastManager.getInstance(this).registerReceiver(attentionReceiver,
                new IntentFilter(AttentionNetManager.ACTION_ATTENTION_STAT)
        );
    }
}
