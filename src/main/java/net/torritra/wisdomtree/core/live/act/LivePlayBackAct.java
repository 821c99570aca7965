/*
 * Plays back a recorded live stream passed in the launching Intent under the "stream" extra,
 * showing the host's name, avatar, view count and like count over a PLVideoView. onCreate
 * configures the player and attaches a MyMediaController, then calls initViews, which fills the
 * header, builds the product list popup and sends a playback-count request. All of this happens
 * only when the extra is present; otherwise every view field stays null. The follow state lives in
 * attentionState, which is written by the stream data, by the follow button's callbacks and by a
 * local broadcast receiver, and updateAttentionButton redraws the button from it. Player errors
 * show a toast and, for most codes, restart the same URL, while a product chosen from the popup
 * opens its pay URL in a web page.
 */
package net.torritra.wisdomtree.core.live.act;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.act.ZhsNumberAct;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.live.util.LiveUtils;
import net.torritra.wisdomtree.core.live.widget.GoodsListWidget;
import net.torritra.wisdomtree.core.live.widget.MyMediaController;
import net.torritra.wisdomtree.core.net.manager.AttentionNetManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.PlayBackNumRequest;
import net.torritra.wisdomtree.net.bean.PlayBackNumResult;
import net.torritra.wisdomtree.net.bean.ProductListResult;
import net.torritra.wisdomtree.net.bean.live.StreamListResult;

/**
 * 直播回播页
 *
 */
public class LivePlayBackAct extends BaseFragAct implements MyMediaController.ShowProductListListener, GoodsListWidget.GoodsListListener {
    private static final String TAG = LivePlayBackAct.class.getSimpleName();
    /**
     * Set to this activity in onCreate and used as the Context for views, intents, the popup and
     * network calls.
     */
    private Context context;
    private View liveRootLayout;

    private View replyInputView;
    private RelativeLayout userLayout;
    private TextView userNameView; // 用户昵称
    private TextView watchPeopleNumView; // 围观群众数
    private TextView flowerNumView; // 点赞数
    private Button attentionButton; //关注按钮
    private ImageView avatarImageView;
    private ImageView closeImageView;

    private PLVideoView videoView;
    /**
     * Kept in a field so that onError can reload the same source after a failure.
     */
    private String playbackUrl;
    /**
     * Holds the last toast from showToast, so the next message cancels it and replaces it rather
     * than queuing behind it.
     */
    private Toast toast = null;

    private GoodsListWidget inputWindow;//讲解列表
    private MyMediaController mediaController;

    /**
     * True between onPause and onResume; showToast checks it so that no toast appears while the
     * page is in the background.
     */
    private boolean paused;

    private StreamListResult.StreamInfo streamInfo;
    /**
     * 0 means not followed and any other value means followed, as updateAttentionButton reads it;
     * onClick chooses add or cancel from it.
     */
    private int attentionState;
    private AttentionNetManager.AttentionStatReceiver attentionReceiver;


    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public int contentView() {
        return R.layout.act_live_backplay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent, so initViews later pads the root layout by the status
        // bar height to keep the header out from under it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        context = this;

        if (getIntent() != null) {
            streamInfo = (StreamListResult.StreamInfo) getIntent().getSerializableExtra("stream");
        }

        // With no stream extra, nothing below runs: there is no player setup, no view binding, no
        // receiver and no tracking, which is why later methods null-check videoView,
        // attentionButton and attentionReceiver.
        if (streamInfo != null) {
            playbackUrl = streamInfo.playbackUrl;

            videoView = (PLVideoView) findViewById(R.id.video_view);

            View loadingView = findViewById(R.id.LoadingView);
            videoView.setBufferingIndicator(loadingView);

            // Set some optional parameters to improve the playback experience
            // 设置一些可选的参数以优化直播体验
            AVOptions options = new AVOptions();
            // Both timeouts are 10 * 1000 = 10000, and probesize is 128 * 1024 = 131072.
            options.setInteger("timeout", 10 * 1000);
            options.setInteger("get-av-frame-timeout", 10 * 1000);
            options.setInteger("probesize", 128 * 1024);
            options.setInteger("live-streaming", 0); // 0 点播、回播，1 直播
            options.setInteger("mediacodec", 0); // 硬解码/软解码选择，0 软解
            videoView.setDisplayAspectRatio(2);
            videoView.setAVOptions(options);

            // The six listeners are instance fields initialized during construction, so they are
            // already non-null here even though they are declared further down.
            videoView.setOnInfoListener(onInfoListener);
            videoView.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            videoView.setOnBufferingUpdateListener(onBufferingUpdateListener);
            videoView.setOnCompletionListener(onCompletionListener);
            videoView.setOnSeekCompleteListener(onSeekCompleteListener);
            videoView.setOnErrorListener(onErrorListener);
            videoView.setVideoPath(playbackUrl);
            // The activity registers itself as the controller's product-list listener, so the
            // controller's product-list action ends up in showProductListView.
            mediaController = new MyMediaController(context, false, false);
            // The buy button is hidden only when App.getCacheSize() returns 3.
            if (App.getCacheSize() == 3) {
                mediaController.setBuyVisible(View.GONE);
            }
            mediaController.setShowProductListViewListenenr(this);
            videoView.setMediaController(mediaController);

            // Must run inside this branch, because initViews reads streamInfo.wisdomnumber without
            // its own null check.
            initViews();

            registerAttentionReceiver();

            // A payModule of 1 marks the stream as paid for tracking. An empty or null id is sent
            // as "", and wisdomnumber is turned into a string by concatenation.
            boolean isPay = streamInfo.payModule == 1;
            SCHelperUtil.getInstance().track_video_play(
                    context, "直播", TextUtils.isEmpty(streamInfo.id) ? "" : streamInfo.id, streamInfo.roomTitle, isPay, "" + streamInfo.wisdomnumber
                    , streamInfo.name, "", "", "智慧号");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        // attentionButton is null when onCreate skipped initViews. Redrawing here shows any state
        // the receiver wrote while the page was hidden.
        if (attentionButton != null) {
            updateAttentionButton(attentionState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the reference means the first toast after resuming is created fresh instead of
        // cancelling one left from before the pause.
        toast = null;
        paused = true;
        if (videoView != null) { // 如果在 onPause() 中调用 videoView 的话，注意判断是否为 null
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) { // 如果在 onPause() 中调用 videoView 的话，注意判断是否为 null
            videoView.stopPlayback();
        }
        // Dismisses the product popup if it is still open before the references are cleared, so it
        // does not outlive the activity.
        if (inputWindow != null) {
            inputWindow.dismiss();
        }
        inputWindow = null;
        mediaController = null;
        // Null only when onCreate found no stream, because that is the only case where the
        // receiver is never registered.
        if (attentionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(attentionReceiver);
        }
    }

    private void initViews() {
        liveRootLayout = findViewById(R.id.fl_live_root_layout);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            liveRootLayout.setPadding(0, LiveUtils.getStatusBarHeight(context), 0, 0);
        }
        replyInputView = findViewById(R.id.liv_reply_input);

        // header
        userLayout = (RelativeLayout) findViewById(R.id.rl_user_layout);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        watchPeopleNumView = (TextView) findViewById(R.id.tv_live_watch_people_num);
        attentionButton = (Button) findViewById(R.id.live_header_attention);
        flowerNumView = (TextView) findViewById(R.id.tv_flower_num);
        avatarImageView = (ImageView) findViewById(R.id.iv_user_avatar);

        closeImageView = (ImageView) findViewById(R.id.iv_live_close);

        // The activity handles all three clicks itself, and onClick tells the views apart by their
        // ids.
        closeImageView.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        attentionButton.setOnClickListener(this);

        // 回播 关注按钮显示
        attentionButton.setVisibility(View.VISIBLE);

        if (streamInfo != null) {
            if (!TextUtils.isEmpty(streamInfo.headSculptureUrl)) {
                AvatarLoader.displayAvatar(streamInfo.headSculptureUrl, avatarImageView);
            }

            userNameView.setText(TextUtils.isEmpty(streamInfo.name) ? "" : streamInfo.name);

            // The format string receives the count as text; joinPlaybackNum + "" converts it, for
            // example 42 becomes "42".
            watchPeopleNumView.setText(String.format(getString(R.string.live_watched_people_num_str), streamInfo.joinPlaybackNum + ""));

            flowerNumView.setText(streamInfo.praiseNum + "");

            // Seeds the follow state from the stream data; onResume then draws the button from it.
            attentionState = streamInfo.isAttention;
        }

        // Created once per page and shown later by showProductListView, anchored to
        // replyInputView.
        inputWindow = new GoodsListWidget(context, this, streamInfo.wisdomnumber);

        requestPlayBackNum();
    }


    /**
     * The parameter shadows the field of the same name, and every caller passes that field. A
     * value of 0 draws the follow style, and any other value draws the followed style.
     */
    private void updateAttentionButton(int attentionState) {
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

    /**
     * Sends the current user's id and this stream's id to the playback-count endpoint. It is
     * called once from initViews, and the reply arrives asynchronously through the callback.
     */
    public void requestPlayBackNum() {
        PlayBackNumRequest request = new PlayBackNumRequest();
        request.userId = App.getUserInfo().user_id;
        request.id = streamInfo.id;
        HttpRequester.getInstance().sendData(context, ApiUrls.PLAY_BACK_NUM, request, PlayBackNumResult.class, new ResponseCallback<PlayBackNumResult>() {
            @Override
            public void onSuccess(PlayBackNumResult result) throws Exception {
                if (result.data.result == 0) {
                }
            }

            @Override
            public void onFailure(int code, Object msg) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_live_close) {
            finish();
        } else if (id == R.id.rl_user_layout) {
            // Opens the host's page, passing the stream's wisdomnumber under the "wisdom_id" key.
            Intent intent = new Intent(context, ZhsNumberAct.class);
            intent.putExtra("wisdom_id", streamInfo.wisdomnumber);
            startActivity(intent);
        } else if (id == R.id.live_header_attention) {
            // A new manager is built on each tap. The state and the button change only in its
            // onAttended and onUnattended callbacks, not at the moment of the tap.
            AttentionNetManager attentionNetManager = new AttentionNetManager(this);
            attentionNetManager.setChangeListener(new AttentionNetManager.AttentionChangeListener() {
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
            // 关注/取消关注
            if (attentionState == 0) { // 未关注
                attentionNetManager.addAttention(streamInfo.wisdomnumber, App.getUserInfo().user_id, 2);
            } else {
                attentionNetManager.cancelAttention(streamInfo.wisdomnumber, App.getUserInfo().user_id);
            }
        }
    }

    private PLMediaPlayer.OnInfoListener onInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onInfo: " + what + ", " + extra);
            return false;
        }
    };

    private PLMediaPlayer.OnErrorListener onErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            // Four codes return inside the switch (-541478725, -825242872, -2 and -875574520):
            // they only show their toast and leave playback stopped. Every other code breaks out
            // to the restart below. For example, -110 shows the timeout toast and then reloads
            // playbackUrl, while -2 shows "资源获取失败" and returns.
            switch (errorCode) {
                case -111:
                    showToast("服务器拒绝连接");
                    break;
                case -110:
                    showToast("连接服务器超时，请稍后尝试");
                    break;
                case -541478725:
                    showToast("Empty playlist !");
                    return true;
                case -11:
                    showToast("服务器连接断开");
                    break;
                case -5:
                    showToast("Network IO Error !");
                    break;
                case -825242872:
                    showToast("Unauthorized Error !");
                    return true;
                case -2001:
                    showToast("Prepare timeout !");
                    break;
                case -2002:
                    showToast("Read frame timeout !");
                    break;
                case -2:
                    showToast("资源获取失败");
                    return true;
                case -875574520:
                    showToast("资源正在转码中，请稍后观看！");
                    return true;
                default:
                    showToast("unknown error !");
                    break;
            }
            // 出错后重新播放
            videoView.setVideoPath(playbackUrl);
            videoView.start();
            return true;
        }
    };

    private PLMediaPlayer.OnCompletionListener onCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer mp) {
            Log.d(TAG, "Play Completed !");
        }
    };

    private PLMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
            Log.d(TAG, "onBufferingUpdate: " + percent);
        }
    };

    private PLMediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new PLMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(PLMediaPlayer mp) {
            Log.d(TAG, "onSeekComplete !");
        }
    };

    private PLMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height) {
            Log.d(TAG, "onVideoSizeChanged: " + width + "," + height);
        }
    };

    /**
     * Posts the toast work with runOnUiThread, because it can be reached from player callbacks;
     * that call runs immediately when it is already on the UI thread. Messages are dropped while
     * paused is true.
     */
    private void showToast(final String msg) {
        if (!paused) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancels the previous toast so that a burst of errors shows only the latest
                    // message.
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(LivePlayBackAct.this, msg, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }

    @Override
    public void showProductListView() {
        // inputWindow is null after onDestroy and also when no stream was passed, because
        // initViews never ran.
        if (inputWindow != null) {
            inputWindow.show(replyInputView);
        }
    }

    @Override
    public void onProductSelected(ProductListResult.ProdutPriceInfo produtPriceInfo) {
        BundleParamsBean bundleParamsBean = new BundleParamsBean();
        // The product's payUrl is passed under the "web_url" key to WebViewDetailAct through a
        // BundleParamsBean.
        bundleParamsBean.addParam("web_url", produtPriceInfo.payUrl);
        ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, bundleParamsBean);
    }

    private void registerAttentionReceiver(){
        // The receiver is kept in a field and unregistered in onDestroy. Its callback only writes
        // attentionState; the button is redrawn from that state in onResume, after the user comes
        // back from a page where attention changed.
        attentionReceiver = new AttentionNetManager.AttentionStatReceiver(new AttentionNetManager.AttentionStatListener() {
            @Override
            public void onAttentionStatChanged(int accountId, int state) {
                // Only broadcasts about this stream's host change the state; changes for any other
                // account are ignored.
                if(accountId == streamInfo.wisdomnumber){
                    attentionState = state;
                }
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(attentionReceiver, new IntentFilter(AttentionNetManager.ACTION_ATTENTION_STAT));
    }
}
