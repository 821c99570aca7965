/*
 * Runs the host side of a live broadcast. It builds audio, video, camera and microphone settings
 * from the stream JSON in the launching intent and hands them to a MediaStreamingManager, which
 * drives the camera preview and the push; pushing starts once the manager reports READY. Start,
 * stop, zoom, mute and filter requests go through a main-looper handler as message codes, while
 * camera, torch and beauty toggles arrive through the widget callbacks. It also joins the chat
 * room described by the stream's chat-room JSON, reloads the message list when a matching
 * broadcast arrives, and refreshes viewer and praise counts every minute until the host closes
 * through a save request.
 */
package net.torritra.wisdomtree.core.live.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.FrameCapturedCallback;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.torritra.utils.NetworkUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.act.ZhsNumberAct;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.live.adapter.RoomMsgAdapter;
import net.torritra.wisdomtree.core.live.model.LiveMode;
import net.torritra.wisdomtree.core.live.callback.LiveStateCallback;
import net.torritra.wisdomtree.core.live.render.LiveRenderer;
import net.torritra.wisdomtree.core.live.util.LiveUtils;
import net.torritra.wisdomtree.core.live.widget.CameraPreviewFrameView;
import net.torritra.wisdomtree.core.live.widget.GoodsListWidget;
import net.torritra.wisdomtree.core.live.widget.InputBar;
import net.torritra.wisdomtree.core.live.widget.InputCallbacks;
import net.torritra.wisdomtree.core.live.widget.LiveSettingPopup;
import net.torritra.wisdomtree.core.live.widget.RotateLayout;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ChatRoomInfo;
import net.torritra.wisdomtree.net.bean.CreateStreamResult;
import net.torritra.wisdomtree.net.bean.LiveInfoRequest;
import net.torritra.wisdomtree.net.bean.LiveInfoResult;
import net.torritra.wisdomtree.net.bean.ProductListResult;
import net.torritra.wisdomtree.net.bean.SaveAsRequest;
import net.torritra.wisdomtree.net.bean.SaveAsResult;
import net.torritra.wisdomtree.net.bean.live.StreamListResult;

import org.json.JSONObject;

/**
 * The activity registers itself as every listener that the streaming manager, preview view, popups
 * and input bar call, so all those callbacks read and write the same fields below.
 */
public class LiveHostAct extends BaseFragAct implements View.OnLayoutChangeListener, AudioSourceCallback, StreamStatusCallback, StreamingPreviewCallback, StreamingSessionListener, StreamingStateChangedListener, SurfaceTextureCallback, LiveStateCallback, CameraPreviewFrameView.FrameListener, GoodsListWidget.GoodsListListener, InputCallbacks.InputSendListener {
    private static final String TAG = LiveHostAct.class.getSimpleName();

    /**
     * The goods list and input popups are both shown against this view, while the settings popup
     * uses the settings icon instead.
     */
    private View replyInputView;// 弹框的锚点view
    private RoomMsgAdapter chatAdapter;
    /**
     * When present, this replaces whatever "stream" extra came with the intent: onCreate rebuilds
     * streamInfo from its fields.
     */
    public CreateStreamResult.BuildInfo buildInfo;

    protected MediaStreamingManager streamingManager;
    protected CameraStreamingSetting cameraSetting;
    protected MicrophoneStreamingSetting microphoneSetting;
    protected StreamingProfile streamingProfile;
    /**
     * Parsed from streamInfo.stream in onCreate and wrapped into the StreamingProfile.Stream that
     * tells the manager where to push.
     */
    protected JSONObject streamJson;

    private Context context;
    /**
     * Its id and wisdomnumber are sent with both the save and refresh requests, and its
     * chatRoomInfo JSON decides whether chat is set up at all.
     */
    private StreamListResult.StreamInfo streamInfo;

    /**
     * Written from the worker thread started by handler code 0 and read by code 1 on the main
     * thread; onPause clears it.
     */
    protected boolean streaming = false;
    private boolean lightOn = false;
    private boolean muted = false;
    private boolean beautyOn = false;
    /**
     * Starts as portrait and is flipped only by OrientationSwitcher, which derives both the
     * encoding orientation and the requested screen orientation from it.
     */
    private boolean portraitEncoding = true;

    private View rootLayout;
    private RotateLayout focusIndicatorLayout;
    private RelativeLayout userLayout;
    private TextView userNameView;
    private TextView watchPeopleView;
    private TextView goodsListView;
    private TextView inputView;
    private TextView flowerNumView;
    private ImageView avatarView;
    private ImageView settingOrFlowerIcon;

    private ImageView closeIcon;
    /**
     * True only between a READY state and the next onPause; tap focus and zoom are ignored while
     * it is false, because both need a prepared camera.
     */
    protected boolean ready = false;

    private boolean orientationToggled = false;
    /**
     * zoomValue holds the latest clamped request waiting for handler code 2; maxZoom stays 0 until
     * READY reads it from the manager.
     */
    private int zoomValue = 0;
    private int maxZoom = 0;

    private LiveRenderer liveRenderer = new LiveRenderer();

    private CaptureFrameTask captureTask = new CaptureFrameTask();
    private CameraSwitcher cameraSwitcher = new CameraSwitcher();
    private OrientationSwitcher orientationSwitcher = new OrientationSwitcher();
    /**
     * Ordinal of the current camera facing, overwritten in onCreate with the facing actually
     * picked so CameraSwitcher cycles from the real camera.
     */
    private int cameraFacingIndex = LiveMode.DEFAULT.ordinal();

    private ListView chatList;
    private LiveSettingPopup settingPopup;
    private GoodsListWidget goodsListPopup;
    private InputBar inputPopup;
    /**
     * These three stay null unless the stream carries chat-room JSON that parses without error.
     */
    private NewRoomMessageBroadcastReceiver roomMessageReceiver;
    private Conversation conversation;
    private ChatRoomInfo chatRoomInfo;

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public int contentView() {
        return R.layout.act_live_host;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made translucent on KitKat and later; initView pads the root layout by
        // the status-bar height on the same versions so content does not slide under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Keeps the display awake for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (getIntent() != null) {
            streamInfo = (StreamListResult.StreamInfo) getIntent().getSerializableExtra("stream");
            buildInfo = (CreateStreamResult.BuildInfo) getIntent().getSerializableExtra("build_stream");
        }
        // The inner StreamInfo class needs an enclosing StreamListResult instance, hence the
        // throwaway object; the fields copied here are the ones the rest of the activity reads.
        if (buildInfo != null) {
            StreamListResult streamListResult = new StreamListResult();
            streamInfo = streamListResult.new StreamInfo();
            streamInfo.id = buildInfo.streamId;
            streamInfo.stream = buildInfo.stream;
            streamInfo.wisdomnumber = buildInfo.wisdomnumber;
            streamInfo.headSculptureUrl = buildInfo.headSculptureUrl;
            streamInfo.introduction = buildInfo.introduction;
            streamInfo.name = buildInfo.name;
            streamInfo.type = buildInfo.type;
            streamInfo.chatRoomInfo = buildInfo.chatRoomInfo;
        }
        // Finishes only when there is neither a build result nor a usable "stream" string;
        // anything else goes on to the JSON parse.
        if ((buildInfo == null) && (streamInfo == null || TextUtils.isEmpty(streamInfo.stream))) {
            finish();
            return;
        }

        Log.e(TAG, "streamJsonStr+++++++++: received");

        // If the stream string is not valid JSON, setup stops here and streamingManager stays
        // null, which is why onResume, onPause and onDestroy all check it.
        try {
            streamJson = new JSONObject(streamInfo.stream);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        context = this;

        try {
            // Audio at a 44100 Hz sample rate and 96 * 1024 = 98,304 bits per second; video at 30
            // frames per second and 1000 * 1024 = 1,024,000 bits per second, with the third
            // argument passed as given.
            StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 96 * 1024);
            StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(30, 1000 * 1024, 48);
            StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);

            streamingProfile = new StreamingProfile();
            StreamingProfile.Stream stream = new StreamingProfile.Stream(streamJson);
            streamingProfile.setStream(stream);
            // The explicit AVProfile carries the rates above next to the quality presets; adaptive
            // bitrate and the fps controller let the library lower output on a weak link, and
            // buildDnsManager supplies the resolvers used for the push host.
            streamingProfile.setVideoQuality(22)
                    .setAudioQuality(11)
                    .setEncodingSizeLevel(1)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                    .setAVProfile(avProfile)
                    .setDnsManager(LiveHostAct.buildDnsManager())
                    .setAdaptiveBitrateEnable(true)
                    .setFpsControllerEnable(true)
                    .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                    .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

            // The picked facing's ordinal seeds cameraFacingIndex, so the first switch moves on
            // from the camera actually opened.
            CameraStreamingSetting.CAMERA_FACING_ID facingId = pickCameraFacing();
            cameraFacingIndex = facingId.ordinal();

            cameraSetting = new CameraStreamingSetting();
            // Preview uses the small size level at 16:9 with continuous focus, and touch focus
            // resets after 3000 ms; the facing id chosen above decides which camera opens.
            cameraSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                    .setContinuousFocusModeEnabled(true)
                    .setRecordingHint(false)
                    .setCameraFacingId(facingId)
                    .setBuiltInFaceBeautyEnabled(true)
                    .setResetTouchFocusDelayInMs(3000)
                    .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.SMALL)
                    .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                    .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(1.0f, 0.5f, 0.6f))
                    .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
            beautyOn = false;

            // Bluetooth SCO stays off, so audio comes from the device microphone path.
            microphoneSetting = new MicrophoneStreamingSetting();
            microphoneSetting.setBluetoothSCOEnabled(false);

            // initView must run last because it passes cameraSetting, microphoneSetting and
            // streamingProfile to prepare; any exception while building them skips it and leaves
            // the manager null.
            initView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Streaming itself is only started by the READY case of onStateChanged, so resuming leads to a
     * push only if the manager reports READY again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "tid:" + Thread.currentThread().getId());
        try {
            if (streamingManager != null) {
                streamingManager.resume();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Device open error!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Clearing ready blocks focus and zoom until the next READY, and removing every
            // handler message drops pending start, stop and zoom codes as well as a camera switch
            // posted by onEvent, since it uses the same handler.
            ready = false;
            streaming = false;
            handler.removeCallbacksAndMessages(null);
            if (streamingManager != null) {
                streamingManager.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The timer is cancelled and the receiver unregistered after destroying the manager;
            // unregistering a receiver that was never registered throws, and the catch absorbs it.
            if (streamingManager != null) {
                streamingManager.destroy();
            }
            timer.cancel();
            unregisterReceiver(roomMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removing every pending message first makes repeated calls collapse into one start 50 ms
     * after the last call; it also discards any pending zoom or camera switch.
     */
    protected void startStreamingDelayed() {
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(handler.obtainMessage(0), 50);
    }

    /**
     * Same collapsing as startStreamingDelayed, but posts the stop code 1.
     */
    protected void stopStreamingDelayed() {
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(handler.obtainMessage(1), 50);
    }

    /**
     * 初始化直播相关控件
     */
    private void initView() {
        rootLayout = findViewById(R.id.fl_live_root_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Matches the translucent status bar set in onCreate so the top controls sit below it.
            rootLayout.setPadding(0, LiveUtils.getStatusBarHeight(context), 0, 0);
        }

        userLayout = (RelativeLayout) findViewById(R.id.rl_user_layout);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        watchPeopleView = (TextView) findViewById(R.id.tv_live_watch_people_num);
        goodsListView = (TextView) findViewById(R.id.tv_live_show_goods_list);
        flowerNumView = (TextView) findViewById(R.id.tv_flower_num);
        inputView = (TextView) findViewById(R.id.tv_show_live_imput);
        replyInputView = findViewById(R.id.liv_reply_input);
        chatList = (ListView) findViewById(R.id.lv_chat_list);

        avatarView = (ImageView) findViewById(R.id.iv_user_avatar);

        settingOrFlowerIcon = (ImageView) findViewById(R.id.iv_live_setting_or_flower);
        closeIcon = (ImageView) findViewById(R.id.iv_live_close);
        // Every clickable control routes to onClick below, which dispatches on the view id.
        closeIcon.setOnClickListener(this);
        goodsListView.setOnClickListener(this);
        inputView.setOnClickListener(this);
        settingOrFlowerIcon.setOnClickListener(this);
        userLayout.setOnClickListener(this);

        if (App.getCacheSize() == 3) {
            goodsListView.setVisibility(View.GONE);
        }

        if (streamInfo != null) {
            if (!TextUtils.isEmpty(streamInfo.headSculptureUrl)) {
                AvatarLoader.displayAvatar(streamInfo.headSculptureUrl, avatarView);
            }
            // An empty name shows as blank; the viewer count goes through the formatted string
            // resource, the same one refreshLiveInfo uses later.
            userNameView.setText(TextUtils.isEmpty(streamInfo.name) ? "" : streamInfo.name);
            watchPeopleView.setText(String.format(getString(R.string.live_watch_people_num_str), streamInfo.joinNum));
            flowerNumView.setText("" + streamInfo.praiseNum);
        }

        AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        // FULL show mode makes the preview fill the frame layout.
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        CameraPreviewFrameView cameraPreviewFrameView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        cameraPreviewFrameView.setListener(this);

        // The manager owns the preview view and its aspect frame, using software codecs for both
        // video and audio; nothing is pushed here, because streaming starts from onStateChanged
        // once the state is READY.
        streamingManager = new MediaStreamingManager(this, afl, cameraPreviewFrameView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        streamingManager.prepare(cameraSetting, microphoneSetting, null, streamingProfile);
        streamingManager.setStreamingStateListener(this);
        streamingManager.setSurfaceTextureCallback(this);
        streamingManager.setStreamingSessionListener(this);
        streamingManager.setStreamStatusCallback(this);
        streamingManager.setStreamingPreviewCallback(this);
        streamingManager.setAudioSourceCallback(this);

        // Binding the indicator now means the first tap already has it; later calls do nothing
        // because of the null check inside.
        initFocusIndicator();
        settingPopup = new LiveSettingPopup(context, this);
        // The goods popup is given the wisdom number; all three popups report back to this
        // activity through the interfaces it implements.
        goodsListPopup = new GoodsListWidget(context, this, streamInfo.wisdomnumber);
        inputPopup = new InputBar(context, this);

        // The task runs at once and then every 60000 ms (one minute); it only posts a message, so
        // refreshLiveInfo runs on stopHandler's thread.
        timer.schedule(refreshTask, 0, 60000);

        // Any throwable here, such as bad JSON or a missing data field, leaves chat switched off;
        // sendChatMessage checks chatRoomInfo and chatAdapter for that case.
        try {
            if (!TextUtils.isEmpty(streamInfo.chatRoomInfo)) {
                chatRoomInfo = new Gson().fromJson(streamInfo.chatRoomInfo, ChatRoomInfo.class);
                joinChatRoom();

                roomMessageReceiver = new NewRoomMessageBroadcastReceiver();
                // Priority 5 ranks this receiver within an ordered broadcast; onReceive aborts it,
                // so lower-priority receivers do not get it while this screen is registered.
                IntentFilter intentFilter = new IntentFilter("net.torritra.wisdomtree.core.live.act.NewRoomMessageBroadcastReceiver.ACTION");
                intentFilter.setPriority(5);
                registerReceiver(roomMessageReceiver, intentFilter);

                // Messages already stored for the room are marked read before the adapter loads
                // them.
                conversation = HuanXinManager.getInstance().getConversation(chatRoomInfo.data.id);
                if (conversation != null) {
                    conversation.getSession().markAllMessagesAsRead();
                }

                chatAdapter = new RoomMsgAdapter(this, chatRoomInfo.data.id, App.getUserInfo());
                chatList.setAdapter(chatAdapter);
                chatAdapter.loadMessages();

                // Scrolls to the newest message; the count check avoids selecting position -1 on
                // an empty list.
                int count = chatAdapter.getCount();
                if (count > 0) {
                    chatList.setSelection(count - 1);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * 相关操作的监听事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_live_close) {
            // isClickAllowed debounces taps; the confirm button calls saveAndFinish, which leaves
            // the screen only when the server returns result 0.
            if (LiveUtils.isClickAllowed()) {
                YesNoDialogV2.newInstance("提示", "确定结束直播？", "取消", "确定", Gravity.CENTER, new OkCancelListener() {
                    @Override
                    public void ok() {
                        saveAndFinish();
                    }

                    @Override
                    public void cancel() {
                    }
                }).showDialog(getSupportFragmentManager(), "");
            }
        } else if (id == R.id.tv_live_show_goods_list) {
            goodsListPopup.show(replyInputView);
        } else if (id == R.id.tv_show_live_imput) {
            inputPopup.show(replyInputView);
        } else if (id == R.id.iv_live_setting_or_flower) {
            // Only opens the popup; a tap while it is already showing does nothing here.
            if (!settingPopup.isShowing()) {
                settingPopup.toggle(settingOrFlowerIcon);
            }
        } else if (id == R.id.rl_user_layout) {
            // Opens the host's profile screen keyed by the stream's wisdom number.
            Intent intent = new Intent(context, ZhsNumberAct.class);
            intent.putExtra("wisdom_id", streamInfo.wisdomnumber);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the close icon, confirming here finishes directly, with no save request and no
        // chat-room quit.
        if (LiveUtils.isClickAllowed()) {
            YesNoDialogV2.newInstance("提示", "确定退出直播？", "取消", "确定", Gravity.CENTER, new OkCancelListener() {
                @Override
                public void ok() {
                    finish();
                }

                @Override
                public void cancel() {
                }
            }).showDialog(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onProductSelected(ProductListResult.ProdutPriceInfo item) {
        // The selected product's payment URL is opened in the in-app web view through a params
        // bundle.
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("web_url", item.payUrl);
        ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, paramsBean);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Log.e(TAG, "view!!!!:" + v);
    }

    /**
     * Only logs each frame's size, format, timestamp and rotation; any format other than I420 is
     * labelled NV21 in the log.
     */
    @Override
    public boolean onPreviewFrame(byte[] data, int width, int height, int rotatedDegrees, int fmt, long tsInNanoTime) {
        Log.i(TAG, "onPreviewFrame " + width + "x" + height + ",fmt:" + (fmt == PLFourCC.FOURCC_I420 ? "I420" : "NV21") + ",ts:" + tsInNanoTime + ",rotation:" + rotatedDegrees);
        return true;
    }

    /**
     * Reformats the status on the UI thread for the log only. totalAVBitrate / 1024 is integer
     * division, so 1,048,576 is logged as 1024 kbps and 1500 as 1 kbps.
     */
    @Override
    public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus streamStatus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String str = "bitrate:" + streamStatus.totalAVBitrate / 1024 + " kbps"
                        + "\naudio:" + streamStatus.audioFps + " fps"
                        + "\nvideo:" + streamStatus.videoFps + " fps";
                Log.e(TAG, "StreamStatus:" + str);
            }
        });
    }

    /**
     * The three surface callbacks only forward to LiveRenderer, which keeps its own GL state
     * across them.
     */
    @Override
    public void onSurfaceCreated() {
        Log.i(TAG, "onSurfaceCreated");
        liveRenderer.onSurfaceCreated(this);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.i(TAG, "onSurfaceChanged width:" + width + ",height:" + height);
        liveRenderer.onSurfaceChanged(width, height);
    }

    @Override
    public void onSurfaceDestroyed() {
        Log.i(TAG, "onSurfaceDestroyed");
        liveRenderer.onSurfaceDestroyed();
    }

    /**
     * The texture id returned by LiveRenderer is what this callback hands back for the frame; the
     * transform matrix is not forwarded.
     */
    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix) {
        return liveRenderer.onDrawFrame(texId, texWidth, texHeight);
    }

    @Override
    public void onAudioSourceAvailable(ByteBuffer byteBuffer, int i, long l, boolean b) {

    }

    /**
     * Taps are honoured only when ready; the indicator is bound first, and coordinates are
     * truncated to ints before the manager focuses there.
     */
    @Override
    public boolean onSingleTap(MotionEvent e) {
        Log.i(TAG, "onSingleTapUp X:" + e.getX() + ",Y:" + e.getY());
        if (ready) {
            initFocusIndicator();
            streamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
            return true;
        }
        return false;
    }

    /**
     * The pinch factor is scaled by maxZoom and clamped to [0, maxZoom]: with maxZoom 60, factor
     * 1.5 gives 90 and then 60, and factor 0.25 gives 15. Only one code-2 message is queued at a
     * time, 33 ms ahead; while one is pending, the new value is stored, picked up by that message,
     * and false is returned.
     */
    @Override
    public boolean onZoomScale(float factor) {
        if (ready) {
            if (streamingManager.isZoomSupported()) {
                zoomValue = (int) (maxZoom * factor);
                zoomValue = Math.min(zoomValue, maxZoom);
                zoomValue = Math.max(0, zoomValue);

                Log.d(TAG, "zoom ongoing, scale: " + zoomValue + ",factor:" + factor + ",maxZoom:" + maxZoom);

                if (!handler.hasMessages(2)) {
                    handler.sendMessageDelayed(handler.obtainMessage(2), 33);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onRecordAudioFailedHandled(int code) {
        return false;
    }

    /**
     * A restart request is handled by starting again straight away, and the manager's result is
     * passed back.
     */
    @Override
    public boolean onRestartStreamingHandled(int code) {
        Log.i(TAG, "onRestartStreamingHandled");
        return streamingManager.startStreaming();
    }

    /**
     * Returns the first size, in the list's own order, with a height of at least 480; with heights
     * 240, 360, 480, 720 in that order it picks 480. A null list or no match yields null.
     */
    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        if (list != null) {
            for (Camera.Size size : list) {
                if (size.height >= 480) {
                    return size;
                }
            }
        }

        return null;
    }

    /**
     * Runs on the main looper. Codes: 0 start, 1 stop, 2 zoom, 3 mute toggle, 4 beauty-filter
     * toggle.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // start streaming
                    // startStreaming runs on a new thread so the main thread does not block;
                    // streaming is set true first and reset only if the call returned false.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean res = streamingManager.startStreaming();
                            streaming = true;
                            Log.i(TAG, "res:" + res);
                            if (!res) {
                                streaming = false;
                            }
                        }
                    }).start();
                    break;
                case 1: // stop streaming
                    // The stop call is skipped entirely when nothing is streaming.
                    if (streaming && !streamingManager.stopStreaming()) {
                        streaming = true;
                    }
                    break;
                case 2: // zoom
                    // Applies whatever zoomValue holds when the message runs, so several pinch
                    // steps within 33 ms collapse into one update.
                    streamingManager.setZoomValue(zoomValue);
                    break;
                case 3: // mute
                    muted = !muted;
                    streamingManager.mute(muted);
                    break;
                // Same toggle as isLive: flips beautyOn and chooses the beauty or no-filter type
                // from the new value.
                case 4: { // beauty filter
                    beautyOn = !beautyOn;
                    streamingManager.setVideoFilterType(beautyOn ? CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
                }
                break;
                default:
                    Log.e(TAG, "Invalid message");
                    break;
            }
        }
    };

    @Override
    public void onStateChanged(final StreamingState streamingState, Object extra) {
        switch (streamingState) {
            // maxZoom can be read only now that the camera is open; the delayed start then begins
            // the push 50 ms later.
            case READY:
                ready = true;
                maxZoom = streamingManager.getMaxZoom();
                startStreamingDelayed();
                break;
            // Network errors and disconnects offer a dialog that quits the chat room and finishes;
            // microphone and camera failures only inform and leave the screen open.
            case IOERROR:
                showErrorDialog("", "当前网络情况不好，请待网络环境稳定以后重新进入直播间", true);
                break;
            case AUDIO_RECORDING_FAIL:
                showErrorDialog("", "麦克风不可用，请检查安全软件是否禁用智慧树使用麦克风", false);
                break;
            case OPEN_CAMERA_FAIL:
                showErrorDialog("", "相机不可用，请检查安全软件是否禁用智慧树使用相机", false);
                break;
            case DISCONNECTED:
                showErrorDialog("", "当前网络情况不好，请待网络环境稳定以后重新进入直播间", true);
                break;
            default:
                break;
        }
    }

    /**
     * Removing any pending switch before posting means several events within 100 ms cause one
     * switch.
     */
    @Override
    public void onEvent() {
        handler.removeCallbacks(cameraSwitcher);
        handler.postDelayed(cameraSwitcher, 100);
    }

    /**
     * Advances the index modulo the number of cameras (with two cameras, 1 becomes 0) and maps it
     * back by comparing with the BACK and FRONT ordinals; any other index is treated as the third
     * facing.
     */
    private class CameraSwitcher implements Runnable {
        @Override
        public void run() {
            cameraFacingIndex = (cameraFacingIndex + 1) % CameraStreamingSetting.getNumberOfCameras();
            CameraStreamingSetting.CAMERA_FACING_ID facingId;
            if (cameraFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
            } else if (cameraFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
            } else {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
            }
            Log.i(TAG, "switchCamera:" + facingId);
            streamingManager.switchCamera(facingId);
        }
    }

    /**
     * The torch call runs on a worker thread, and lightOn records which of on or off was requested
     * last.
     */
    @Override
    public boolean canPlay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!lightOn) {
                    lightOn = true;
                    streamingManager.turnLightOn();
                } else {
                    lightOn = false;
                    streamingManager.turnLightOff();
                }
            }
        }).start();
        return lightOn;
    }

    /**
     * Toggles the filter synchronously and returns the new beauty state to the caller.
     */
    @Override
    public boolean isLive() {
        beautyOn = !beautyOn;
        streamingManager.setVideoFilterType(beautyOn ? CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
        return beautyOn;
    }

    /**
     * Requests a stop 50 ms ahead, flips both orientation flags, writes the new encoding
     * orientation into the profile, reapplies the profile, locks the screen to the matching
     * orientation and tells the manager; streaming is not restarted here.
     */
    private class OrientationSwitcher implements Runnable {
        @Override
        public void run() {
            Log.i(TAG, "isEncOrientationPort:" + portraitEncoding);
            stopStreamingDelayed();
            orientationToggled = !orientationToggled;
            portraitEncoding = !portraitEncoding;
            streamingProfile.setEncodingOrientation(portraitEncoding ? StreamingProfile.ENCODING_ORIENTATION.PORT : StreamingProfile.ENCODING_ORIENTATION.LAND);
            streamingManager.setStreamingProfile(streamingProfile);
            setRequestedOrientation(portraitEncoding ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            streamingManager.notifyActivityOrientationChanged();

            Toast.makeText(context, "Encoding orientation had been changed. Stop streaming first and restart streaming will take effect", Toast.LENGTH_SHORT).show();
            Log.i(TAG, "EncodingOrientationSwitcher -");
        }
    }

    /**
     * Lazy one-time binding; it depends on streamingManager, so it may run only after initView has
     * created the manager.
     */
    protected void initFocusIndicator() {
        if (focusIndicatorLayout == null) {
            focusIndicatorLayout = (RotateLayout) findViewById(R.id.focus_indicator_rotate_layout);
            streamingManager.setFocusAreaIndicator(focusIndicatorLayout, focusIndicatorLayout.findViewById(R.id.focus_indicator));
        }
    }

    /**
     * The file name is fixed when the capture is requested; the 100 x 100 frame is written on its
     * own thread and recycled in the finally block whether or not saving succeeds.
     */
    private class CaptureFrameTask implements Runnable {
        @Override
        public void run() {
            final String fileName = "PLStreaming_" + System.currentTimeMillis() + ".jpg";
            streamingManager.captureFrame(100, 100, new FrameCapturedCallback() {
                private Bitmap frame;

                @Override
                public void onFrameCaptured(Bitmap bmp) {
                    if (bmp == null) {
                        return;
                    }
                    frame = bmp;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                saveFrame(fileName, frame);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (frame != null) {
                                    frame.recycle();
                                    frame = null;
                                }
                            }
                        }
                    }).start();

                }
            });
        }
    }

    /**
     * Returns silently when external storage is not mounted. PNG ignores the quality value, and
     * the stream is closed in finally even if compress throws; the toast is posted to the UI
     * thread because this runs on a worker thread.
     */
    private void saveFrame(String fileName, Bitmap frame) throws IOException {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            frame.compress(Bitmap.CompressFormat.PNG, 90, bos);
            frame.recycle();
        } finally {
            if (bos != null) {
                bos.close();
            }
        }

        final String str = "Save frame to:" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, str, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Static so onCreate can call it inside the profile chain. The resolvers go to the DnsManager
     * in array order: the DnspodFree HTTP resolver, the system default resolver and a Resolver
     * bound to a fixed address; if that address cannot be built, the third slot is null.
     */
    private static DnsManager buildDnsManager() {
        IResolver r0 = new com.qiniu.android.dns.http.DnspodFree();

        IResolver r1 = AndroidDnsServer.defaultResolver();
        IResolver r2 = null;
        try {
          r2 = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
          e.printStackTrace();
        }
       return new DnsManager(NetworkInfo.normal, new IResolver[]{r0, r1, r2});
    }

    /**
     * Preference order is third facing, then front; back is returned without being checked.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID pickCameraFacing() {
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
    }

    /**
     * Sends user id, stream id and wisdom number. On result 0 it quits the chat room, opens
     * LiveFinishAct with result.data under "stream_info", sets RESULT_OK and finishes; any other
     * result shows the server message, and a failed request leaves the screen as it is.
     */
    public void saveAndFinish() {
        SaveAsRequest request = new SaveAsRequest();
        request.userId = App.getUserInfo().user_id;
        request.id = streamInfo.id;
        request.wisdomnumber = streamInfo.wisdomnumber;
        HttpRequester.getInstance().sendData(context, ApiUrls.LIVE_SAVE_AS, request, SaveAsResult.class, new ResponseCallback<SaveAsResult>() {
            @Override
            public void onSuccess(SaveAsResult result) throws Exception {
                if (result.data.result == 0) {
                    if (chatRoomInfo != null) {
                        HuanXinManager.getInstance().quitChatRoom(chatRoomInfo.data.id);
                    }
                    Intent intent = new Intent(context, LiveFinishAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("stream_info", result.data);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(context, result.data.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorType, Object error) {
            }
        });
    }

    /**
     * Updates the same two views initView filled, using the same string resource for the viewer
     * count.
     */
    public void refreshLiveInfo() {
        LiveInfoRequest request = new LiveInfoRequest();
        request.userId = App.getUserInfo().user_id;
        request.id = streamInfo.id;
        HttpRequester.getInstance().sendData(context, ApiUrls.LIVE_INFO, request, LiveInfoResult.class, new ResponseCallback<LiveInfoResult>() {
            @Override
            public void onSuccess(LiveInfoResult result) throws Exception {
                watchPeopleView.setText(String.format(getString(R.string.live_watch_people_num_str), result.data.joinNum));
                flowerNumView.setText("" + result.data.praiseNum);
                Log.e("xu", "执行请求广播=====================>  观看人数:" + result.data.joinNum + "   小红花:" + result.data.praiseNum);
            }

            @Override
            public void onFailure(int errorType, Object error) {

            }
        });
    }

    /**
     * A daemon timer, so its thread does not keep the process alive; onDestroy cancels it.
     */
    private Timer timer = new Timer(true);
    /**
     * Created while the activity is constructed on the main thread, so refreshLiveInfo and its
     * view updates run there rather than on the timer thread.
     */
    private Handler stopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshLiveInfo();
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the timer's thread, so it only posts code 1 and leaves the request and view work to
     * stopHandler.
     */
    private TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            stopHandler.sendMessage(message);
        }
    };

    private class NewRoomMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent i) {
            // The broadcast is aborted before the room is checked, so lower-priority receivers
            // lose it even when the message belongs to another room.
            abortBroadcast();
            String from = i.getStringExtra("from");
            String msgId = i.getStringExtra("msgid");
            IMMsg imMsg = HuanXinManager.getInstance().getMessage(msgId);
            if (imMsg != null) {
                // For chat-room messages the room id is the message's recipient; for others the
                // "from" extra is compared instead.
                String from2 = imMsg.getChatType() == IMMsg.ChatType.ChatRoom ? imMsg.getTo() : from;
                if (from2.equals(chatRoomInfo.data.id)) {
                    if (conversation != null) {
                        conversation.getSession().markAllMessagesAsRead();
                    }
                    chatAdapter.loadMessages();
                    chatList.setSelection(chatAdapter.getCount() - 1);
                }
            }
        }
    }

    /**
     * Counts down on each join failure: failures 1 to 4 leave 4, 3, 2, 1 and schedule a retry, and
     * the fifth leaves 0 and shows the dialog, so there are at most five attempts 3 s apart.
     * Nothing resets it.
     */
    private int joinRetryCount = 5;

    /**
     * When the IM client is disconnected and a user is known, it logs in and then calls itself to
     * join; with no user info it tries to join directly. A login error shows the failure dialog
     * without retrying.
     */
    protected void joinChatRoom() {
        if (!HuanXinManager.getInstance().isConnected() && App.getUserInfo() != null) {
            HuanXinManager.getInstance().loginUserWithCallback(context, App.getUserInfo().user_id, new HuanXinManager.MessageCallback() {
                @Override
                public void onSuccess() {
                    joinChatRoom();
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String message) {
                    // Callbacks may arrive off the main thread, so dialogs and conversation
                    // changes are posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            YesNoDialogV2.newInstance("提示", "加入聊天室失败，请退出后重新进入直播", new OkCancelListener() {
                                @Override
                                public void ok() {
                                    finish();
                                }

                                @Override
                                public void cancel() {
                                }
                            }).showDialog(getSupportFragmentManager(), "join room failure dialog");
                        }
                    });
                }
            });
        } else {
            HuanXinManager.getInstance().joinChatRoom(chatRoomInfo.data.id, new HuanXinManager.ChatRoomCallback() {
                @Override
                public void onJoined() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The conversation is fetched again by chat-room type and its session
                            // cleared, replacing the one marked read in initView.
                            conversation = HuanXinManager.getInstance().getConversationOfType(chatRoomInfo.data.id, Conversation.ConversationType.ChatRoom);
                            if (conversation != null) {
                                conversation.getSession().clear();
                            }
                        }
                    });
                }

                @Override
                public void onChatRoomDestroyed(String roomId, String roomName) {
                    // Only the destruction of this stream's room closes the screen.
                    if (roomId.equals(chatRoomInfo.data.id)) {
                        finish();
                    }
                }

                @Override
                public void onRemovedFromChatRoom(String roomId, String roomName, String participant) {
                    if (roomId.equals(chatRoomInfo.data.id)) {
                        // Being removed matters only when the removed participant is the logged-in
                        // user; the room is then quit before finishing.
                        if (HuanXinManager.getInstance().getCurrentUser().equals(participant)) {
                            HuanXinManager.getInstance().quitChatRoom(chatRoomInfo.data.id);
                            finish();
                        }
                    }
                }

                @Override
                public void onJoinError(int code, String message) {
                    joinRetryCount--;
                    Log.e("xu", "index= : " + joinRetryCount);
                    if (joinRetryCount > 0) {
                        // Each retry waits 3000 ms and runs the whole joinChatRoom path again,
                        // including the connection check.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                joinChatRoom();
                            }
                        }, 3000);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                YesNoDialogV2.newInstance("提示", "加入聊天室失败，请退出后重新进入直播", new OkCancelListener() {
                                    @Override
                                    public void ok() {
                                        finish();
                                    }

                                    @Override
                                    public void cancel() {
                                    }
                                }).showDialog(getSupportFragmentManager(), "join room failure dialog");
                            }
                        });
                    }
                    Log.e("xu", "join room failure : " + message + "====失败次数：" + joinRetryCount);
                }
            });
        }
    }

    @Override
    public void sendText(final String content) {
        // Checks the network first, so nothing is sent while offline and the host sees a toast.
        if (!NetworkUtils.isNetworkAvailable(context)) {// 网络不可用
            Toast.makeText(context, "网络断开连接,请重试", Toast.LENGTH_SHORT).show();
        } else {
            // 判断是否登录
            sendChatMessage(content);
        }
    }

    private void sendChatMessage(String content) {
        // checkLogin gates the send. Empty text, a missing room or a missing adapter sends
        // nothing; otherwise the message goes to the room and the list reloads and scrolls to the
        // newest entry.
        if (UserSessionManager.getInstance().checkLogin(this)) {
            if (content.length() > 0 && chatRoomInfo != null && chatAdapter != null) {
                EMClient.getInstance().chatManager().sendMessage(ImMessageBuilder.getInstance().createChatRoomTextMessage(content, App.getUserInfo(), chatRoomInfo.data.id));
                chatAdapter.loadMessages();
                chatList.setSelection(chatAdapter.getCount() - 1);
            }
        }

    }

    /**
     * A null or empty title becomes blank. When finishOnOk is true, confirming quits the chat room
     * (if any) before finishing; otherwise the dialog only informs.
     */
    public void showErrorDialog(String title, String content, final boolean finishOnOk) {
        OnlyYesDialog.newInstance(TextUtils.isEmpty(title) ? "" : title, content, new OkCancelListener() {
            @Override
            public void ok() {
                if (finishOnOk) {
                    if (chatRoomInfo != null) {
                        HuanXinManager.getInstance().quitChatRoom(chatRoomInfo.data.id);
                    }
                    finish();
                }
            }

            @Override
            public void cancel() {

            }
        }).showDialog(getSupportFragmentManager(), "error hint dialog");
    }
}
