/*
 * A push-to-talk voice chat screen built on the Hyphenate EMClient SDK through HuanXinManager.
 * onCreate resets notifications, inflates the views, reads the intent, logs in again when the SDK
 * is disconnected and the network is up, then runs initChat to load history into MessageAdapter.
 * It registers itself with MessageManager as "im_cmd_chat", and onDestroy removes it. Holding the
 * press button records through VoiceRecorder, which is given imHandler to drive the mic animation.
 * Releasing the button sends a voice message, and scrolling to the top pages in older messages.
 * conversation, chatAdapter and chatUserId are shared by all of these paths.
 */
package net.torritra.wisdomtree.core.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.torritra.torvetia.huanxin.activity.ContextMenu;
import com.torritra.torvetia.huanxin.activity.VoiceRecorder;
import com.torritra.torvetia.huanxin.bean.Conversation;
import com.torritra.torvetia.huanxin.bean.IMMsg;
import com.torritra.torvetia.huanxin.utils.HuanXinManager;
import com.torritra.torvetia.huanxin.utils.ImMessageBuilder;
import com.torritra.torvetia.huanxin.voice.VoicePlayListener;

import java.io.File;
import java.util.List;

import net.torritra.utils.Logger;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.base.BaseFragAct;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.im.adapter.MessageAdapter;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 语音对讲界面
 */
public class VoiceChatActivity extends BaseFragAct implements MessageManager.Listener {

    /** 显示消息的ListView */
    private ListView listView;

    /** 刷新录音动画的handler */
    private Handler imHandler = new Handler() {
        // msg.what is used directly as an index into the 14-frame recordAnimRes (0 to 13). A value
        // outside that range throws, the error is swallowed, and the current frame stays.
        @Override
        public void handleMessage(Message msg) {
            try {
                micImage.setImageResource(recordAnimRes[msg.what]);
            } catch (Throwable localThrowable) {
            }
        }
    };

    /** 消息adapter */
    private MessageAdapter chatAdapter;

    /** 对方user数据类 */
    private UserInfo targetUser;

    /** 自己user数据类 */
    private UserInfo myUser;

    /**
     * This field is static, so every instance shares it and the value set by the last opened
     * screen wins. It defaults to 1 when the extra is absent.
     */
    public static int chatType;

    /** 对方穿过来的keyID */
    private String chatUserKey;

    /** 对方user注册的环信ID */
    private String chatUserId = "";

    /** 复制消息的剪切板 */
    private ClipboardManager clipboard;

    /** 等待消息加载的progressbar */
    private ProgressBar loadMoreProgress;

    /** 每页加载的个数 */
    private final int pageSize = 20;

    // 是否还有更多消息
    private boolean hasMore = true;

    /** 是否正在加载消息 */
    private boolean loadingMore;

    /** 设置的头部的　textview */
    private TextView nameView;

    /** 环信会话窗口  */
    private Conversation conversation;

    /******************语音********************/
    /** 录音view */
    private ImageView micImage;

    /** 底部按住说话按钮 */
    private View pressButton;

    /** 对话框的总view */
    private View recordingContainer;

    /** 按住说话文字view */
    private TextView pressToVoiceText;

    /** 手指头移动文字view */
    private TextView recordingHint;

    /**
     * A screen-dim wake lock keeps the screen on while recording. It is acquired on ACTION_DOWN
     * and released on ACTION_UP, on a failed start and in onPause.
     */
    private PowerManager.WakeLock wakeLock;

    private int[] recordAnimRes = {
            R.drawable.record_animate_01, R.drawable.record_animate_02, R.drawable.record_animate_03, R.drawable.record_animate_04,
            R.drawable.record_animate_05, R.drawable.record_animate_06, R.drawable.record_animate_07, R.drawable.record_animate_08,
            R.drawable.record_animate_09, R.drawable.record_animate_10, R.drawable.record_animate_11, R.drawable.record_animate_12,
            R.drawable.record_animate_13, R.drawable.record_animate_14
    };
    private VoiceRecorder recorder;


    @Override
    public int contentView() {
        return R.layout.activity_voice_chat;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HuanXinManager.getInstance().getNotifier().reset();
        MessageManager listenerRegistry = MessageManager.getInstance();
        // A listener registered as "ge_parentparadise", if present, receives code 6 when this
        // screen opens.
        if (listenerRegistry.getListener("ge_parentparadise") != null) {
            listenerRegistry.getListener("ge_parentparadise").refershNewMsg(6, 0);
        }
        // The views must exist before initIntentData and initChat, because initChat sets text on
        // nameView and attaches the adapter to listView.
        initViews();
        initIntentData();

        // 断开环信链接的时候需要登录
        if (!HuanXinManager.getInstance().isConnected() && NetworkUtils.isNetworkAvailable(this)) {
            try {
                // initChat below runs without waiting for this login, so it may find no
                // conversation. When the login succeeds, the conversation is fetched again and
                // marked read on the UI thread.
                HuanXinManager.getInstance().loginUserWithCallback(mContext, App.getUserInfo().user_id, new HuanXinManager.MessageCallback() {

                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    conversation = HuanXinManager.getInstance().getConversation(chatUserId);
                                    if (conversation != null) {
                                        conversation.session.markAllMessagesAsRead();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        //登录失败
                        Logger.log(true, "code------>" + code, "message--------->" + message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        initChat();

        ImController.enterChatWindowEvent(mContext, 1, chatUserKey);

        MessageManager.getInstance().addListener("im_cmd_chat", this);

    }

    protected void initViews() {
        nameView = (TextView) findViewById(R.id.tv_name);
        ((ViewStub) findViewById(R.id.vstub_recording)).inflate();
        recordingContainer = findViewById(R.id.recording_container);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        listView = (ListView) findViewById(R.id.list);
        pressButton = findViewById(R.id.btn_press_to_speak);
        loadMoreProgress = (ProgressBar) findViewById(R.id.pb_load_more);
        pressToVoiceText = (TextView) findViewById(R.id.tv_im_press_to_voice);
        recorder = new VoiceRecorder(imHandler);
    }

    /**
     * 处理穿过来的参数
     */
    public void initIntentData() {

        chatType = getIntent().getIntExtra("chatType", 1);
        chatUserKey = getIntent().getStringExtra("cmdHXUserKey");
        // 登录用户user
        if (null == myUser) {
            // myUser is built only when App.getCacheSize() is 1. The same check guards the use of
            // myUser.name in initChat, and otherwise myUser stays null.
            if (App.getCacheSize() == 1) {
                myUser = new UserInfo();
                UserSessionManager.getInstance().completeUserInfo(this, myUser, false);
            }
        }
    }

    private void initChat() {
        pressButton.setOnTouchListener(new VoiceTouchListener());

        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        // Only chatType 1 maps the key to a chat id. For any other type, chatUserId stays "" and
        // the lookups below use that.
        if (chatType == 1) {
            chatUserId = chatUserKey;
            if (App.getCacheSize() == 1) {
                nameView.setText(myUser.name);
            }
        }
        // Marking messages read before reload lets the adapter draw them as read. Selecting the
        // last row opens the list at the newest message. A failure anywhere here is caught, which
        // can leave chatAdapter unset.
        try {
            conversation = HuanXinManager.getInstance().getConversation(chatUserId);
            if (conversation != null) {
                conversation.session.markAllMessagesAsRead();
            }

            // 加载历史记录
            chatAdapter = new MessageAdapter(this, chatUserId, myUser);
            listView.setAdapter(chatAdapter);
            chatAdapter.reload();
            listView.setOnScrollListener(new HistoryScrollListener());
            if (chatAdapter.getCount() > 0) {
                listView.setSelection(chatAdapter.getCount() - 1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 carries ContextMenu actions, which identify the message by the "position"
        // extra.
        if (requestCode == 3) {
            IMMsg msg;
            int index;
            switch (resultCode) {
                case ContextMenu.RESULT_COPY:		// 复制消息
                    index = data.getIntExtra("position", -1);
                    msg = chatAdapter.getMessage(index);
                    String value = msg.getMessage();
                    // Escaped sequences become real line breaks: the literal text backslash-n
                    // becomes a newline, and both backslash-r and a carriage return become a
                    // newline. For example, "a\nb" typed as five characters becomes "a", a line
                    // break and "b".
                    value = value.replace("\\n", "\n").replace("\\r", "\r").replace("\r", "\n");
                    clipboard.setText(value);
                    break;
                case ContextMenu.RESULT_DELETE:		// 删除消息
                    index = data.getIntExtra("position", -1);
                    // The message is removed from the SDK session first and then from the adapter,
                    // and selection moves to the row before the deleted one. An index of -1
                    // returns at once, which skips the RESULT_OK handling below.
                    if (index != -1) {
                        msg = chatAdapter.getMessage(index);
                        conversation.session.removeMessage(msg.getMsgId());
                        chatAdapter.delete(index);
                        listView.setSelection(data.getIntExtra("position", chatAdapter.getCount()) - 1);
                    } else {
                        return;
                    }
                    break;
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {// 清空消息
                // Clearing uses the GroupChat conversation type, and then the adapter is reloaded
                // so the emptied history shows.
                HuanXinManager.getInstance().clearMessages(chatUserId, EMConversation.EMConversationType.GroupChat);
                chatAdapter.reload();
            } else if (requestCode == 6) { // 重发消息
                resendMessage(data.getIntExtra("position", -1));
            } else if (requestCode == 11) {
                if (!TextUtils.isEmpty(clipboard.getText())) {
                    String words = clipboard.getText().toString();
                    // Clipboard text is sent only when it starts with "EASEMOBIMG". That prefix is
                    // removed before sending.
                    if (words.startsWith("EASEMOBIMG")) {
                        sendText(words.replace("EASEMOBIMG", ""));
                    }
                }
            } else {
                //有新消息,则将数据导入adapter
                if (conversation.session.getAllMessages().size() > 0) {
                    chatAdapter.reload();
                    setResult(RESULT_OK);
                }
            }
        }

    }

    /**
     * 发送语音
     */
    private void sendVoice(String filePath, String fileName, int length, boolean isResend) {
        // A missing recording file means nothing is sent and there is no message to the user. Send
        // errors are only printed.
        if (!(new File(filePath).exists())) {
            return;
        }
        try {
            EMMessage message = ImMessageBuilder.getInstance().createVoiceMessageWithExtra(filePath, length, myUser, myUser, chatUserKey);
            EMClient.getInstance().chatManager().sendMessage(message);
            chatAdapter.reload();
            listView.setSelection(listView.getCount() - 1);
            setResult(RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     */
    public void sendText(String messageStr) {
        // Nothing is sent unless both conversation and targetUser are set.
        if (null == conversation || null == targetUser) {
            return;
        }

        EMMessage message = ImMessageBuilder.getInstance().createImageMessage(messageStr, myUser, targetUser);
        EMClient.getInstance().chatManager().sendMessage(message);
        chatAdapter.reload();
        listView.setSelection(listView.getCount() - 1);
        setResult(RESULT_OK);
    }

    /**
     * 重发消息
     */
    private void resendMessage(int index) {
        // The message found by index is set back to CREATE status and the list is reloaded so its
        // row shows that. A missing extra (-1) does nothing.
        if (index != -1) {
            IMMsg message = HuanXinManager.getInstance().getMessageById(conversation, index);
            message.setStatus(IMMsg.Status.CREATE);
            chatAdapter.reload();
            listView.setSelection(index);
        }
    }

    private class HistoryScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // A page is loaded only when the list rests at its first row, no load is
                    // running and earlier pages were full. Older messages are fetched from before
                    // the oldest message shown, chatAdapter.getMessage(0).
                    if (view.getFirstVisiblePosition() == 0 && !loadingMore && hasMore) {
                        List<?> list;
                        loadMoreProgress.setVisibility(View.VISIBLE);
                        try {
                            list = HuanXinManager.getInstance().loadMoreMessages(conversation, chatAdapter.getMessage(0).getMsgId(), pageSize) ;
                        } catch (Exception e) {
                            loadMoreProgress.setVisibility(View.GONE);
                            return;
                        }
                        try {
                            // This pause runs on the UI thread while the progress bar is visible.
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }

                        // A short page ends paging. For example, getting 7 of 20 sets hasMore to
                        // false, and getting 20 leaves it true. setSelection(list.size() - 1) puts
                        // the last newly loaded message at the top, which keeps the reader near
                        // the message they were viewing.
                        if (list.size() != 0) {
                            chatAdapter.reload();
                            listView.setSelection(list.size() - 1);
                            if (list.size() != pageSize) {
                                hasMore = false;
                            }
                        } else {
                            hasMore = false;
                        }

                        loadMoreProgress.setVisibility(View.GONE);
                        loadingMore = false;

                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    @Override
    public void refershNewMsg(int and, Object message) {
        // 接收到新消息然后让页面改变
        if (and == 7) {
            IMMsg imMsg = (IMMsg) message;
            if (imMsg == null) {
                return;
            }
            String fromUser = imMsg.getFrom();
            if (fromUser.equals(chatUserId)) {
                if (conversation != null) {
                    conversation.session.markAllMessagesAsRead();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatAdapter.reload();
                        listView.setSelection(chatAdapter.getCount() - 1);
                    }
                });
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeListener("im_cmd_chat");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen releases the wake lock, stops any voice playback and discards a
        // recording still in progress, so a press that began before the pause sends nothing.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (VoicePlayListener.isPlaying && VoicePlayListener.currentPlayer != null) {
            VoicePlayListener.currentPlayer.stopPlayVoice();
        }

        try {
            if (recorder.isRecording()) {
                recorder.discardRecording();
                recordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    public void back(View view) {
        // Both back paths report the close event before finishing.
        // ImController.enterChatWindowEvent was reported with the same arguments in onCreate.
        ImController.closeChatWindowEvent(mContext, 1, chatUserKey);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ImController.closeChatWindowEvent(mContext, 1, chatUserKey);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String username = intent.getStringExtra("userId");
        // An intent for the same "userId" stays on this screen. Any other id, including a missing
        // one, finishes this screen and starts a new one with the incoming intent.
        if (chatUserId.equals(username)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    /**
     * 语音录制触摸监听
     */
    class VoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The gesture is tracked through its actions. DOWN starts recording, MOVE above the
            // button's top edge (y < 0) arms cancel, and UP either discards or sends depending on
            // where the finger is lifted.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 点击语音
                    if (App.getCacheSize() == 1) {
                        StatReporter.getInstance()
                            .reportEvent("XiaoXi_BsnJiQunLiao_BsnJiQunLiao_YYSR", "click");
                    }

                    pressButton.setBackgroundResource(R.drawable.btn_im_press_to_voice);
                    pressToVoiceText.setText("松开结束");
                    pressToVoiceText.setTextColor(getResources().getColor(R.color.white));
                    // Without an SD card, recording does not start and false is returned. The
                    // button label has already changed at this point.
                    if (!ScreenUtils.isSdcardAvailable()) {
                        Toast.makeText(mContext, "发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // Any playing voice is stopped before recording starts. If any step throws,
                    // everything is undone: the pressed state, the wake lock, the partial
                    // recording and the overlay.
                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        if (VoicePlayListener.isPlaying) {
                            VoicePlayListener.currentPlayer.stopPlayVoice();
                        }
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.bg_im_voice_toast_release);
                        recorder.startRecording(null, chatUserId, getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        if (recorder != null) {
                            recorder.discardRecording();
                        }
                        recordingContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(mContext, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // A negative y means the finger is above the button's top edge, so lifting it
                    // there would cancel the recording. The hint text and background switch to
                    // match.
                    if (event.getY() < 0) {
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.bg_im_voice_toast_release);
                    } else {
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.bg_im_voice_toast);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    pressButton.setBackgroundResource(R.drawable.bg_im_txt);
                    pressToVoiceText.setText("按住说话");
                    pressToVoiceText.setTextColor(getResources().getColor(R.color.color_28d19d));
                    v.setPressed(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        recorder.discardRecording();
                    } else {
                        // stop recording and send voice file
                        try {
                            // The value from stopRecording is checked in order. More than 60 shows
                            // the 60-second limit toast and sends nothing, 1 to 60 sends the
                            // voice, NO_PERMISSION reports a missing permission, and any other
                            // value is treated as too short.
                            int length = recorder.stopRecording();
                            if (length > 0) {
                                if (length > 60) {
                                    Toast.makeText(mContext, "录音时间不能多于60秒", Toast.LENGTH_SHORT).show();
                                } else {
                                    sendVoice(recorder.getVoiceFilePath(), recorder.getVoiceFileName(chatUserId), length, false);
                                }
                            } else if (length == VoiceRecorder.NO_PERMISSION) {
                                Toast.makeText(getApplicationContext(), "无录音权限", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "发送失败，请检测服务器是否连接", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                default:
                    // Any other action, such as a cancel, hides the overlay and discards the
                    // recording.
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (recorder != null) {
                        recorder.discardRecording();
                    }
                    return false;
            }
        }

    }
}
