/*
 * Runs one chat window, either one-to-one with a peer user or a group chat, over the EMClient
 * instant-messaging SDK wrapped by HuanXinManager. onCreate must call initViews, then initData,
 * then initListeners in that order. initData reads the intent extras that set chatType, peerUser,
 * toChatUsername and the mute state. initListeners needs those values to build the title bar, load
 * the conversation and attach ChatMessageAdapter. Every send path (text, voice, image, picked
 * photos) builds an SDK message, sends it through the chat manager, calls refreshList to pull the
 * stored messages back into the adapter, and sets RESULT_OK. Results from started activities
 * return through onActivityResult, keyed by request code, and incoming messages arrive through
 * MessageManager's refershNewMsg callback.
 */
package net.torritra.wisdomtree.core.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.exceptions.HyphenateException;
import com.torritra.torvetia.huanxin.activity.AlertDialog;
import net.torritra.wisdomtree.core.act.PhotoPreviewAct;
import com.torritra.torvetia.huanxin.activity.ContextMenu;
import com.torritra.torvetia.huanxin.activity.VoiceRecorder;
import com.torritra.torvetia.huanxin.adapter.ExpressionAdapter;
import com.torritra.torvetia.huanxin.adapter.ImagePagerAdapter;
import com.torritra.torvetia.huanxin.voice.VoicePlayListener;
import com.torritra.torvetia.huanxin.bean.Conversation;
import com.torritra.torvetia.huanxin.bean.IMMsg;
import com.torritra.torvetia.huanxin.utils.HuanXinManager;
import com.torritra.torvetia.huanxin.utils.ImMessageBuilder;
import com.torritra.torvetia.huanxin.utils.ImUtils;
import com.torritra.torvetia.huanxin.utils.MentionManager;
import com.torritra.torvetia.huanxin.utils.MuteManager;
import com.torritra.torvetia.huanxin.utils.RecallHelper;
import com.torritra.torvetia.huanxin.utils.SmileUtils;
import com.torritra.torvetia.huanxin.widget.PasteEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.base.BaseFragAct;
import net.torritra.utils.ListUtils;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.scrollpager.AutoScrollViewPagerDot;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.OkOrCancelDialog;
import net.torritra.wisdomtree.core.im.adapter.ChatMessageAdapter;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 聊天页面
 */
public class ChatActivity extends BaseFragAct
	implements ViewPager.OnPageChangeListener, View.OnClickListener, MessageManager.Listener {
	/**
	 * Static, so every ChatActivity instance shares one value, the one set by the most recent
	 * initData; 1 selects the one-to-one path with peerUser, and 2 enables the group-only features
	 * (mentions, group message builders, mute handling).
	 */
	public static int chatType;

	private TextView tv_name, tv_class_name;

	private View recordingContainer;
	private ImageView micImage;
	private TextView recordingHint;
	private ListView listView;
	private PasteEditText mEditTextContent;
	private View buttonSetModeKeyboard;
	private View buttonSetModeVoice;
	private View buttonSend;
	private View buttonPressToSpeak;
	private ImageView iv_emoticons_normal;
	private ImageView iv_emoticons_checked;
	private LinearLayout emojiIconContainer;
	private LinearLayout faceContainer;
	private LinearLayout btnContainer;
	private View moreContainer;
	private ImageView userIcon;
	private ImageView muteIcon;

	// 表情list
	private List<String> reslist;
	// 给谁发消息
	private String toChatUsername = "";
	/**
	 * Filled only for group chats from the "groupName" extra; an empty value makes the title fall
	 * back to HuanXinManager.getGroupName and also skips the shield/mute icon setup in
	 * initListeners.
	 */
	private String groupName = "";
	private int groupType = -1;

	private UserInfo peerUser;// 对方用户

	private UserInfo fromUser;// 自已用户

	private VoiceRecorder voiceRecorder;
	private ChatMessageAdapter chatAdapter;
	private File cameraFile;
	private ImMessageListener msgListener;
	private MuteManager.MuteStatReceiver muteReceiver;
	private ClipboardManager clipboard;
	private Conversation conversation;

	/**
	 * Fourteen microphone frames; VoiceRecorder posts the frame index as msg.what to uiHandler, so
	 * valid indexes run 0 to 13.
	 */
	private int[] recordAnimRes = new int[]{R.drawable.record_animate_01, R.drawable.record_animate_02,
		R.drawable.record_animate_03, R.drawable.record_animate_04, R.drawable.record_animate_05,
		R.drawable.record_animate_06, R.drawable.record_animate_07, R.drawable.record_animate_08,
		R.drawable.record_animate_09, R.drawable.record_animate_10, R.drawable.record_animate_11,
		R.drawable.record_animate_12, R.drawable.record_animate_13, R.drawable.record_animate_14};

	/**
	 * Swaps the microphone frame while recording; an index outside 0..13, or a call before
	 * micImage is bound, throws and is swallowed so the recording keeps going.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				micImage.setImageResource(recordAnimRes[msg.what]);
			} catch (Throwable e) {
			}
		}
	};

	private ViewPager viewPager;
	private AutoScrollViewPagerDot autoScrollDots;

	private ProgressBar loadMoreProgress;

	/**
	 * Batch size for history paging; ScrollLoader treats a batch shorter than this as the end of
	 * the history.
	 */
	private final int pageSize = 20;
	/**
	 * Checked by ScrollLoader before it loads a page and reset to false after each load.
	 */
	private boolean loadingMore;
	/**
	 * Starts true and becomes false once a load returns fewer than pageSize messages, which stops
	 * further loading at the top of the list.
	 */
	private boolean hasMoreHistory = true;

	/**
	 * Screen-dim wake lock created in initListeners, acquired on press-to-talk ACTION_DOWN and
	 * released on ACTION_UP, on a failed start and in onPause.
	 */
	private PowerManager.WakeLock wakeLock;
	private TextView pressToVoiceHint;
	private Button moreButton;
	private View bottomMarkBar;
	private View findAtMsgView;

	private ImageView shieldIcon;

	/**
	 * Ids of groups whose notifications are switched off, read from and written back to the
	 * "Group_List" cache entry; it may be null until the shield icon is first tapped.
	 */
	private ArrayList<String> list;
	/**
	 * Mirrors the mute state that setMuted applies; the avatar long-press, delete and recall
	 * handlers check it and show a toast instead of acting.
	 */
	private boolean muted;

	@Override
	public int contentView() {
		return R.layout.activity_chat;
	}

	@Override
	public boolean titleBarVisible() {
		return false;
	}

	/**
	 * Initialises the SDK helper, binds views, reads the intent, and, when the SDK is not
	 * connected but the network is up, logs in again. A successful login only reloads the
	 * conversation on the UI thread. initListeners then runs straight away without waiting for the
	 * login.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before initListeners, which calls into HuanXinManager to load the conversation and
		// register the message listener.
		HuanXinManager.getInstance().getSharedHelper().init();

		initViews();
		initData();
		if (!HuanXinManager.getInstance().isConnected()) {
			if (NetworkUtils.isNetworkAvailable(ChatActivity.this)) {
				try {
					HuanXinManager.getInstance().loginUserWithCallback(mContext,
						App.getUserInfo().user_id,
						new HuanXinManager.MessageCallback() {

							@Override
							public void onSuccess() {
								// The login callback may run off the main thread, so the reload is
								// posted to the UI thread; failures are printed and the window
								// stays open.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											loadConversation();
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
							}
						});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		initListeners();

		// The event name depends on App.getCacheSize() and is reported only for group chats
		// (chatType not 1); any other cache size reports nothing.
		if (App.getCacheSize() == 2 && chatType != 1) {
			StatReporter.getInstance().reportEvent("XiaoXi-BanJiQuanLiao-BanJiQuanLiao-P", "load");
		} else if (App.getCacheSize() == 3 && chatType != 1) {
			StatReporter.getInstance()
					.reportEvent("XiaoXi-QuanYuanJiaoShiQun-QuanYuanJiaoShiQun-P", "load");
		} else if (App.getCacheSize() == 1 && chatType != 1) {
			StatReporter.getInstance().reportEvent("XiaoXi_BanJiQunLiao_BanJiQunLiao_P", "load");
		}
		// Registers under the key "im_chat"; onDestroy removes the same key, so new-message and
		// state callbacks reach refershNewMsg only while the window exists.
		MessageManager.getInstance().addListener("im_chat", this);

		SCHelperUtil.getInstance()
			.track_app_browse(mContext, "聊天窗口", "", "", "", "");
	}

	/**
	 * Receives each compressed image path from sendImagesFromIntent's worker thread as what 200
	 * and sends it on the main thread, where sendImage touches the list and adapter.
	 */
	@SuppressLint("HandlerLeak")
	Handler msgHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				String filePath = (String) msg.obj;
				if (!TextUtils.isEmpty(filePath)) {
					sendImage(filePath);
				}
			}
		}
	};

	protected void initViews() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_class_name = (TextView) findViewById(R.id.tv_class_name);
		shieldIcon = (ImageView) findViewById(R.id.iv_shield);
		muteIcon = (ImageView) findViewById(R.id.iv_mute);
		userIcon = (ImageView) findViewById(R.id.iv_user);
		// The recording overlay lives in a ViewStub, so it has to be inflated before
		// recording_container, mic_image and recording_hint can be found.
		ViewStub vstub = (ViewStub) findViewById(R.id.vstub_recording);
		vstub.inflate();
		recordingContainer = findViewById(R.id.recording_container);
		micImage = (ImageView) findViewById(R.id.mic_image);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		listView = (ListView) findViewById(R.id.list);
		mEditTextContent = (PasteEditText) findViewById(R.id.et_sendmessage);
		buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
		emojiIconContainer = (LinearLayout) findViewById(R.id.edittext_layout);
		buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
		buttonSend = findViewById(R.id.btn_send);
		buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		autoScrollDots = (AutoScrollViewPagerDot) findViewById(R.id.autoScrollViewDot);
		faceContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
		iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		loadMoreProgress = (ProgressBar) findViewById(R.id.pb_load_more);
		moreButton = (Button) findViewById(R.id.btn_more);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.GONE);
		moreContainer = findViewById(R.id.more);
		pressToVoiceHint = (TextView) findViewById(R.id.tv_im_press_to_voice);
		bottomMarkBar = findViewById(R.id.bar_bottom_mark);
		findAtMsgView = findViewById(R.id.chat_find_at_msg);
		findAtMsgView.setOnClickListener(this);

		// Builds 71 emoticon names and spreads them over four grid pages: 20 + 20 + 20 + 11, each
		// page with a delete key appended.
		reslist = getExpressionRes(71);
		List<View> views = new ArrayList<>();
		View gv1 = createEmoticonPage(1);
		View gv2 = createEmoticonPage(2);
		View gv3 = createEmoticonPage(3);
		View gv4 = createEmoticonPage(4);
		views.add(gv1);
		views.add(gv2);
		views.add(gv3);
		views.add(gv4);
		viewPager.setAdapter(new ImagePagerAdapter(views));

		viewPager.setOnPageChangeListener(this);
		autoScrollDots.setResDefID(
			new int[]{R.drawable.page_off_im, R.drawable.page_on_im});
		autoScrollDots.setPageCount(views.size());
		autoScrollDots.setCurrentPage(0);
		bottomMarkBar.setOnClickListener(this);
		emojiIconContainer.requestFocus();

		// The recorder reports animation frames through uiHandler, so the handler has to exist
		// before this line, which it does as a field initialiser.
		voiceRecorder = new VoiceRecorder(uiHandler);

	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Defaults to 1, so an intent without "chatType" is treated as one-to-one and must then
		// carry a "UserInfo" extra, which initListeners and the tracking calls dereference.
		chatType = getIntent().getIntExtra("chatType", 1);

		if (chatType == 1) {
			peerUser = (UserInfo) getIntent().getSerializableExtra("UserInfo");
		} else {
			toChatUsername = getIntent().getStringExtra("groupId");
			groupName = getIntent().getStringExtra("groupName");
			groupType = getIntent().getIntExtra("groupType", 0);
		}

		fromUser = (UserInfo) getIntent().getSerializableExtra("fromUser");

		// Without a "fromUser" extra the local user is built from the session when
		// App.getCacheSize() is 1, and otherwise taken from App.getUserInfo().
		if (fromUser == null) {
			if (App.getCacheSize() == 1) {
				fromUser = new UserInfo();

				UserSessionManager.getInstance()
					.completeUserInfo(ChatActivity.this, fromUser, false);

			} else {
				fromUser = App.getUserInfo();
			}
		}

		// The enter event uses type 1 with the peer's user id for one-to-one chats and type 0 with
		// the group id otherwise; trackExit repeats this for the close event.
		int type = 0;
		String toId = toChatUsername;

		if (chatType == 1) {
			type = 1;
			toId = peerUser.user_id + "";
		}

		ImController.enterChatWindowEvent(mContext, type, toId);

		// The initial mute state comes from the intent; later changes arrive through the broadcast
		// receiver registered right after.
		muted = getIntent().getBooleanExtra("KEY_HX_MUTE_STATUS", false);
		setMuted(muted);
		registerMuteReceiver();
	}

	/**
	 * Muting shows the bottom overlay (whose click shows the disabled toast), disables the input
	 * box and hides both panels. Unmuting only removes the overlay and re-enables input, and
	 * leaves the panels hidden until the user opens them again.
	 */
	private void setMuted(boolean muted) {
		this.muted = muted;
		if (muted) {
			bottomMarkBar.setVisibility(View.VISIBLE);
			mEditTextContent.setEnabled(false);
			faceContainer.setVisibility(View.GONE);
			btnContainer.setVisibility(View.GONE);
		} else {
			bottomMarkBar.setVisibility(View.GONE);
			mEditTextContent.setEnabled(true);
		}
	}

	/**
	 * Wires the input controls, sets up the title bar for the chat type, then loads the
	 * conversation, creates the adapter, scrolls to the newest message and registers the SDK
	 * message listener.
	 */
	private void initListeners() {
		buttonPressToSpeak.setOnTouchListener(new VoiceTouchListener());

		// 点击弹软键盘时遮住表情
		mEditTextContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (App.getCacheSize() == 1) {
					StatReporter.getInstance().reportEvent("XiaoXi_BsnJiQunLiao_BsnJiQunLiao_SRK",
							"click");
				}

				moreContainer.setVisibility(View.GONE);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.GONE);
				faceContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.GONE);
			}
		});
		//监听文字框
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Swaps the "+" button for the send button whenever the box holds text, so
				// clearing the box after a send brings "+" back.
				if (!TextUtils.isEmpty(s)) {
					moreButton.setVisibility(View.GONE);
					buttonSend.setVisibility(View.VISIBLE);
				} else {
					moreButton.setVisibility(View.VISIBLE);
					buttonSend.setVisibility(View.GONE);
				}

				// In group chats, typing a single "@" (count 1 at start) opens the member picker;
				// pasting text that contains "@" does not, because count is then greater than 1.
				if (chatType == 2) {
					if (count == 1 && "@".equals(String.valueOf(s.charAt(start)))) {
						AtListActivity.start(ChatActivity.this, 0, toChatUsername);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		iv_emoticons_normal.setOnClickListener(this);
		iv_emoticons_checked.setOnClickListener(this);

		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// Keeps the soft keyboard closed when the window opens, leaving it to the user to tap the
		// input box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
		// For one-to-one chats the peer's user id is mapped to its IM id here, and this becomes
		// the conversation key used by every later send, load and comparison.
		if (chatType == 1) {
			toChatUsername = ImUtils.toImUserId(peerUser.user_id);
			shieldIcon.setVisibility(View.GONE);
			muteIcon.setVisibility(View.GONE);
			String className = "";

			// The title shows more_child_name when set, otherwise name followed by call. The one
			// exception is App.getCacheSize() 1 with a non-type-3 peer from another class, which
			// shows getNickname(). The class line is filled only in the branches that assign
			// className.
			if (App.getCacheSize() == 1) {
				if (peerUser.type != 3) {// 普通用户
					if (peerUser.class_id == fromUser.class_id) {// 属于同一个班级
						className = peerUser.class_name;

						if (!TextUtils.isEmpty(peerUser.more_child_name)) {
							tv_name.setText(peerUser.more_child_name);
						} else {
							tv_name.setText(peerUser.name + peerUser.call);
						}
					} else {
						String name = peerUser.getNickname();
						tv_name.setText(name);
					}
				} else {// 园领导
					className = peerUser.school_name;

					if (!TextUtils.isEmpty(peerUser.more_child_name)) {
						tv_name.setText(peerUser.more_child_name);
					} else {
						tv_name.setText(peerUser.name + peerUser.call);
					}
				}
			} else if (App.getCacheSize() == 3) {
				if (peerUser.type != 3) {
					className = peerUser.class_name;
				}

				if (!TextUtils.isEmpty(peerUser.more_child_name)) {
					tv_name.setText(peerUser.more_child_name);
				} else {
					tv_name.setText(peerUser.name + peerUser.call);
				}
			} else {
				if (!TextUtils.isEmpty(peerUser.more_child_name)) {
					tv_name.setText(peerUser.more_child_name);
				} else {
					tv_name.setText(peerUser.name + peerUser.call);
				}
			}

			// The class line stays hidden unless one of the branches above produced a non-empty
			// className.
			if (!TextUtils.isEmpty(className)) {
				tv_class_name.setText(className);
				tv_class_name.setVisibility(View.VISIBLE);
			}
		} else {
			if (!TextUtils.isEmpty(groupName)) {
				tv_name.setText(groupName);
			} else {
				String name = HuanXinManager.getInstance().getGroupName(toChatUsername);
				if (!TextUtils.isEmpty(name)) {
					tv_name.setText(name);
				}
			}

			if (!TextUtils.isEmpty(groupName)) {

				if (TextUtils.isEmpty(groupName)) {
					tv_name.setText(groupName);
				}

				userIcon.setVisibility(View.GONE);

				shieldIcon.setVisibility(View.VISIBLE);
				// The mute-list entry is shown only when App.getCacheSize() is not 1 and groupType
				// is 0; otherwise it stays hidden and has no click handler.
				if (App.getCacheSize() == 1 || groupType != 0) {
					muteIcon.setVisibility(View.GONE);
				} else {
					muteIcon.setVisibility(View.VISIBLE);
					muteIcon.setOnClickListener(this);
				}

				// The cached list decides the shield icon: a group id already in it shows the "no
				// notification" image.
				list = (ArrayList<String>) CacheUtils.read(this, "Group_List",
					new TypeToken<ArrayList<String>>() {
					}.getType());

				if (list != null && list.contains(toChatUsername)) {
					shieldIcon.setImageResource(R.drawable.shield_no_icon);
				} else {
					shieldIcon.setImageResource(R.drawable.shield_icon);
				}

				shieldIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (App.getCacheSize() == 2) {
							StatReporter.getInstance()
								.reportEvent("XiaoXi-BanJiQuanLiao-BanJiQuanLiao-XiaoXiTiXingKaiGuan",
									"click");
						} else if (App.getCacheSize() == 3) {
							StatReporter.getInstance()
								.reportEvent("XiaoXi-QuanYuanJiaoShiQun-QuanYuanJiaoShiQun-XXTXKaiGuan",
									"click");
						} else if (App.getCacheSize() == 1) {
							StatReporter.getInstance()
								.reportEvent("XiaoXi_BanJiQunLiao_BanJiQunLiao_XXTXKG",
									"click");
						}
						// Turning notifications back on happens at once, while turning them off
						// waits for the dialog's OK. The OK path adds the id, saves the list,
						// updates HuanXinManager and tells the server.
						if (list == null) {
							list = new ArrayList<String>();
						}

						if (list.contains(toChatUsername)) {
							shieldIcon.setImageResource(R.drawable.shield_icon);
							list.remove(toChatUsername);
							ImController.setGroupNoDisturbing(mContext, toChatUsername, false);
						} else {
							OkOrCancelDialog dialog = OkOrCancelDialog
								.newInstance("提示", "您确定要关闭该群消息提醒吗？", "取消", "确定");
							dialog.setListener(new OkCancelListener() {
								@Override
								public void ok() {
									shieldIcon.setImageResource(R.drawable.shield_no_icon);
									list.add(toChatUsername);
									CacheUtils.write(ChatActivity.this, "Group_List", list);
									HuanXinManager.getInstance().updateGroupList(list);
									ImController.setGroupNoDisturbing(mContext, toChatUsername, true);
								}

								@Override
								public void cancel() {

								}
							});
							dialog.show(ChatActivity.this.getSupportFragmentManager(), "");
						}
						// Runs right after the branch, so it saves the list as it stands then; on
						// the dialog path that is before OK has added the id.
						CacheUtils.write(ChatActivity.this, "Group_List", list);
						HuanXinManager.getInstance().updateGroupList(list);
					}
				});
			}
		}

		// Returns false so the list still scrolls normally; the touch only closes the keyboard and
		// both panels first.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				moreContainer.setVisibility(View.GONE);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.GONE);
				faceContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.GONE);
				return false;
			}
		});

		// The listener gets this activity; it is registered only after the adapter exists and is
		// removed again in onDestroy.
		msgListener = new ImMessageListener(this);
		try {
			// loadConversation has to come first, because the adapter is built around the
			// conversation object it returns.
			loadConversation();
			chatAdapter = new ChatMessageAdapter(this, conversation, toChatUsername, fromUser);
			chatAdapter.setOnAvatarLongClickListener(new ChatMessageAdapter.OnAvatarLongClickListener() {
				@Override
				public void onAvatarLongClick(String userId, String torvetiaId, String nickName) {
					if (muted) {
						showGroupDisabledToast();
					} else {
						insertAtMention(userId, torvetiaId, nickName, true);
					}
				}
			});
			listView.setAdapter(chatAdapter);
			// Pulls the stored messages into the adapter before the scroll listener is attached
			// and before the list jumps to the last row.
			refreshList();
			listView.setOnScrollListener(new ScrollLoader());
			int count = chatAdapter.getCount();
			// With no messages, count is 0 and no selection is made; with 15 messages, row 14 is
			// selected.
			if (count > 0) {
				listView.setSelection(count - 1);
			}

			HuanXinManager.getInstance().registerMessageListener(msgListener);
			updateAtButton();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Passing true asks HuanXinManager for the conversation by id and chatType; its session is
	 * used later to remove, mark and page messages.
	 */
	private void loadConversation() {
		conversation = HuanXinManager.getInstance()
			.getConversationByType(toChatUsername, chatType, true);
	}

	/**
	 * A result code of 7 finishes this window with RESULT_OK whatever the request was. Otherwise
	 * request 3 handles the message context menu by result code, RESULT_OK results are sorted by
	 * request code, and request 27 inserts a mention whenever data is present.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 7) {
			setResult(RESULT_OK);
			finish();

		} else {
			// The context menu returns the row position; -1 or anything past the last row ends the
			// handling, so no other result branch runs for this call.
			if (requestCode == 3) {
				if (data == null) {
					return;
				}

				int position = data.getIntExtra("position", -1);
				if (position == -1 || position > chatAdapter.getCount() - 1) {
					return;
				}

				final IMMsg msg = chatAdapter.getMessageAt(position);

				switch (resultCode) {

					case ContextMenu.RESULT_COPY: // 复制
						String content = msg.getMessage();
						// Turns escaped "\\n" and "\\r" sequences into real line breaks and then
						// turns every carriage return into a newline, so "x\\ny" is copied as x,
						// newline, y.
						content = content.replace("\\n", "\n").replace("\\r", "\r").replace("\r", "\n");
						clipboard.setText(content);
						break;

					case ContextMenu.RESULT_DELETE: // 删除
						if (muted) {
							showGroupDisabledToast();
							return;
						}
						// Deletes from the SDK conversation first and then from the adapter, so a
						// later refreshList does not bring the message back.
						conversation.session.removeMessage(msg.getMsgId());
						chatAdapter.delete(position);
						// Scrolls to the row above the deleted one; deleting row 4 selects row 3.
						listView.setSelection(data.getIntExtra("position", chatAdapter.getCount()) - 1);
						break;
					case ContextMenu.RESULT_RECALL:// 撤回
						if (muted) {
							showGroupDisabledToast();
							return;
						}
						// The recall call blocks, so it runs on a new thread. Error code 504 picks
						// the timeout message and any other HyphenateException picks the general
						// failure text. The list is refreshed on the UI thread after any outcome.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {

									RecallHelper.recallMessageBySelf(mContext, msg.emMessage, fromUser, peerUser, groupName);

								} catch (final HyphenateException e) {
									e.printStackTrace();
									Log.e("HX_kore", e.getErrorCode() + "-" + e.getMessage());
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											String tip = getResources().getString(R.string.recall_failed);
											if (e.getErrorCode() == 504) {
												tip = getResources().getString(R.string.recall_timeout);
											}
											Toast.makeText(ChatActivity.this, tip, Toast.LENGTH_SHORT).show();
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}

								runOnUiThread(new Runnable() {
									public void run() {
										// 刷新ui
										refreshList();
									}
								});
							}
						}).start();
						break;
				}
			}

			if (resultCode == RESULT_OK) {
				// Request 2 is the clear-history confirmation started by emptyHistory; it clears
				// the stored group-chat messages for this id and then reloads the list.
				if (requestCode == 2) {
					HuanXinManager.getInstance().clearMessages(toChatUsername,
						EMConversation.EMConversationType.GroupChat);

					refreshList();

				} else if (requestCode == 18) { // 拍照
					// cameraFile was created by takePicture; the photo is compressed first, and
					// nothing is sent if compression throws or returns an empty path.
					if (cameraFile != null && cameraFile.exists()) {
						String filePath = "";
						try {
							filePath = ImageUtils2.getCompressedPath(ChatActivity.this,
								cameraFile.getAbsolutePath());
						} catch (Throwable e) {
							e.printStackTrace();
						}
						if (!TextUtils.isEmpty(filePath)) {
							sendImage(filePath);
						}

					}
				} else if (requestCode == 26) {
					// The picked image is opened in PhotoPreviewAct rather than sent from here.
					if (data != null) {
						Uri uri = data.getData();
						if (uri != null) {
							Intent intent = new Intent(this, PhotoPreviewAct.class);
							intent.putExtra("PhotoUri", uri);
							startActivity(intent);
						}
					}
				} else if (requestCode == 19) {  //图库选择图片
					if (data != null) {
						Uri selectedImage = data.getData();
						if (selectedImage != null) {
							sendImageFromUri(selectedImage);
						}
					}
				} else if (requestCode == 186) {
					// Request 186 comes from pickImages; the selected paths are compressed and
					// sent in the background.
					sendImagesFromIntent(data);
				} else if (requestCode == 24) { // 发送文件
					if (data != null) {
						Uri fileUri = data.getData();
						if (fileUri != null) {
							sendFile(fileUri);
						}
					}
				} else if (requestCode == 5 || requestCode == 6 || requestCode == 7 ||
					requestCode == 8 || requestCode == 14 || requestCode == 10) {
					// These request codes return a position and a parcelled IMMsg, which
					// updateMessageStatus resets to CREATE before redrawing the list.
					updateMessageStatus(data.getIntExtra("position", -1),
						(IMMsg) data.getExtras().getParcelable("imMsg"));
				} else if (requestCode == 11) { // 剪贴板
					if (!TextUtils.isEmpty(clipboard.getText())) {
						String pasteText = clipboard.getText().toString();
						// Only clipboard text that starts with the image prefix is used: the
						// prefix is removed and the remaining path is sent as an image, while
						// plain text is ignored.
						if (pasteText.startsWith("EASEMOBIMG")) {
							// 把图片前缀去掉，还原成正常的path
							sendImage(pasteText.replace("EASEMOBIMG", ""));
						}
					}

				} else if (requestCode == 25) {
					// Looks up the sender of the row named by "position" and passes it to
					// onMessageAction, whose body is empty.
					IMMsg imMsg = chatAdapter.getMessageAt(data.getIntExtra("position", -1));
					onMessageAction(imMsg.getFrom());
				} else {
					// For any other RESULT_OK request, a non-empty conversation is refreshed and
					// passed up as RESULT_OK; an empty one is refreshed only for request 21.
					if (conversation.session.getAllMessages().size() > 0) {
						refreshList();
						setResult(RESULT_OK);
					} else if (requestCode == 21) {
						refreshList();
					}
				}
			}

			// Runs whatever the result code, as long as data is present, and inserts the picked
			// member's name without an "@".
			if (requestCode == 27 && data != null) {
				insertAtMention(
					data.getStringExtra("KEY_AT_IM_ID"),
					data.getStringExtra("KEY_AT_TORVETIA_ID"),
					data.getStringExtra("KEY_AT_NICKNAME"),
					false
				);
			}
		}
	}

	private void insertAtMention(String userId, String torvetiaId, String nickName, boolean atFront) {
		if (!EMClient.getInstance().getCurrentUser().equals(userId) && chatType == 2) {
			MentionManager.getInstance().addMention(userId, torvetiaId, nickName);
			int cursor = mEditTextContent.getSelectionStart();
			Editable editable = mEditTextContent.getEditableText();
			nickName += " ";
			editable.insert(cursor, atFront ? "@" + nickName : nickName);
		}
	}

	/**
	 * Resolves a content or file Uri to a path and rejects it with a toast if it is missing or
	 * over 10 MB. If it passes, the list is refreshed, scrolled to the end and RESULT_OK is set.
	 */
	private void sendFile(Uri uri) {
		String filePath = null;
		// Content Uris are resolved through the media DATA column and file Uris through their
		// path; any other scheme leaves the path null, which shows the "file does not exist"
		// toast.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = null;

			try {
				cursor = getContentResolver().query(uri, filePathColumn, null,
					null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst()) {
					filePath = cursor.getString(column_index);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			filePath = uri.getPath();
		}
		File file = filePath == null ? null : new File(filePath);
		if (file == null || !file.exists()) {
			Toast.makeText(getApplicationContext(), "文件不存在",
				Toast.LENGTH_LONG).show();
			return;
		}
		// 10 * 1024 * 1024 is 10,485,760 bytes; a file one byte larger is refused.
		if (file.length() > 10 * 1024 * 1024) {
			Toast.makeText(getApplicationContext(), "文件不能大于10M",
				Toast.LENGTH_LONG).show();
			return;
		}

		refreshList();
		listView.setSelection(listView.getCount() - 1);
		setResult(RESULT_OK);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_send) {// 发送消息
			String s = mEditTextContent.getText().toString();
			sendText(s);
		} else if (id == R.id.btn_take_picture) {
			if (App.getCacheSize() == 1) {
				StatReporter.getInstance().reportEvent("XiaoXi_BanJiQunLiao_BanJiQunLiao_PZ", "click");
			}
			takePicture();
		} else if (id == R.id.btn_picture) {
			if (App.getCacheSize() == 1) {
				StatReporter.getInstance().reportEvent("XiaoXi_BanJiQunLiao_BanJiQunLiao_ZP", "click");
			}
			pickImages();
		} else if (id == R.id.iv_emoticons_normal) { // 点击显示表情框
			moreContainer.setVisibility(View.VISIBLE);
			iv_emoticons_normal.setVisibility(View.GONE);
			iv_emoticons_checked.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.GONE);
			faceContainer.setVisibility(View.VISIBLE);
			hideKeyboard();
		} else if (id == R.id.iv_emoticons_checked) { // 点击隐藏表情框
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.GONE);
			btnContainer.setVisibility(View.VISIBLE);
			faceContainer.setVisibility(View.GONE);
			moreContainer.setVisibility(View.GONE);
		} else if (id == R.id.iv_mute) {
			MuteListActivity.start(this, 0, toChatUsername);
		} else if (id == R.id.bar_bottom_mark) {
			showGroupDisabledToast();
		} else if (id == R.id.chat_find_at_msg) {
			// Jumps to the first unread row only when the adapter reports a valid index, then
			// hides the jump bar in either case.
			int position = chatAdapter.getFirstUnreadPosition();
			if (position >= 0 && position < chatAdapter.getCount()) {
				listView.setSelection(position);
			}
			findAtMsgView.setVisibility(View.GONE);
		}

	}

	/**
	 * 显示群已被禁言的的toast
	 */
	private void showGroupDisabledToast() {
		Toast.makeText(mContext, getResources().getString(R.string.group_chat_disable), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 照相获取图片
	 */
	public void takePicture() {
		// Without mounted external storage no capture is started, and cameraFile keeps its
		// previous value.
		if (!ScreenUtils.isSdCardMounted()) {
			Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照",
				Toast.LENGTH_LONG).show();
			return;
		}
		// A millisecond timestamp names the file, e.g. 1700000000000.jpg inside the HuanXinManager
		// image directory.
		cameraFile = new File(HuanXinManager.getInstance().getImageDir(),
			System.currentTimeMillis() + ".jpg");

		if (cameraFile.getParentFile() != null) {
			cameraFile.getParentFile().mkdirs();
			// The camera app writes into cameraFile through a FileProvider Uri with the authority
			// "<package>.fileprovider" and a write grant; the result comes back as request 18.
			startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
					MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile))
					.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 18);
		}
	}

	/**
	 * 发送文本消息
	 *
	 * @param content 消息内容
	 */
	private void sendText(String content) {
		// A failed login check ends the send, and the text stays in the box.
		if (!UserSessionManager.getInstance().checkLogin(this)) {
			return;
		}
		// Empty text is ignored, so tapping send with an empty box does nothing.
		if (content.length() > 0) {
			if (chatType == 2) {
				// Group text that contains an @mention or @all is built with the mention-aware
				// builder so the mentioned members are carried with the message.
				if (MentionManager.getInstance().containsAtMention(content) || MentionManager.getInstance().containsAtAll(content)) {
					EMClient.getInstance().chatManager().sendMessage(ImMessageBuilder.getInstance()
						.createGroupTextMessageWithAt(content, fromUser, toChatUsername, groupName));
				} else {
					EMClient.getInstance().chatManager().sendMessage(ImMessageBuilder.getInstance()
						.createGroupTextMessage(content, fromUser, toChatUsername, groupName));
				}

			} else {
				EMClient.getInstance().chatManager().sendMessage(ImMessageBuilder.getInstance()
					.createTextMessage(content, fromUser, peerUser));
			}

			// Clearing the box after the refresh fires the text watcher, which brings the "+"
			// button back.
			refreshList();
			listView.setSelection(listView.getCount() - 1);
			mEditTextContent.setText("");
			setResult(RESULT_OK);

			trackSendEvent("文字");
		}
	}

	/**
	 * 发送语音
	 */
	private void sendVoice(String filePath, String fileName, int seconds, boolean isResend) {
		// A missing recording file means nothing is sent and no toast is shown; a one-to-one chat
		// without peerUser also returns quietly.
		File file = new File(filePath);
		if (file.exists()) {
			try {
				if (chatType == 2) {
					EMClient.getInstance().chatManager().sendMessage(ImMessageBuilder.getInstance()
						.createGroupVoiceMessage(filePath, seconds, fromUser, toChatUsername, groupName));
				} else {
					if (peerUser == null) {
						return;
					}
					EMClient.getInstance().chatManager().sendMessage(ImMessageBuilder.getInstance()
						.createVoiceMessage(filePath, seconds, fromUser, peerUser));
				}
				refreshList();
				listView.setSelection(listView.getCount() - 1);
				setResult(RESULT_OK);

				trackSendEvent("语音");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void sendImage(String filePath) {
		if (chatType == 2) {
			EMClient.getInstance().chatManager()
				.sendMessage(ImMessageBuilder.getInstance()
					.createGroupImageMessage(filePath, fromUser, toChatUsername, groupName));
		} else {
			if (peerUser == null) {
				return;
			}
			EMClient.getInstance().chatManager()
				.sendMessage(ImMessageBuilder.getInstance().createImageMessage(filePath, fromUser, peerUser));
		}

		refreshList();
		listView.setSelection(listView.getCount() - 1);
		setResult(RESULT_OK);

		trackSendEvent("图片");
	}

	/**
	 * Reads the path from the resolver's "_data" column. The literal string "null" is treated like
	 * a missing path. When the resolver returns no cursor, the Uri path itself is used as a file.
	 */
	public void sendImageFromUri(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {
			// The cursor is read without checking moveToFirst, so an empty result throws here
			// rather than reaching the toast.
			cursor.moveToFirst();
			String filePath = cursor.getString(cursor.getColumnIndex("_data"));
			cursor.close();
			if (filePath == null || filePath.equals("null")) {
				Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendImage(filePath);
		} else {
			File file = new File(uri.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;

			}
			sendImage(file.getAbsolutePath());
		}
	}

	/**
	 * 更新消息状态
	 */
	private void updateMessageStatus(int position, IMMsg msg) {
		// Needs both a real position and a message; the status is reset to CREATE, the list
		// redrawn and the row kept in view.
		if (position != -1 && msg != null) {
			msg.setStatus(IMMsg.Status.CREATE);
			refreshList();
			listView.setSelection(position);
		}
	}

	/**
	 * 显示语音图标按钮
	 */
	public void setModeVoice(View view) {
		// Voice mode is entered only while the SDK is connected; otherwise the tap does nothing.
		if (HuanXinManager.getInstance().isConnected()) {
			hideKeyboard();
			emojiIconContainer.setVisibility(View.GONE);
			moreContainer.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			buttonSetModeKeyboard.setVisibility(View.VISIBLE);
			buttonSend.setVisibility(View.GONE);
			moreButton.setVisibility(View.VISIBLE);
			buttonPressToSpeak.setVisibility(View.VISIBLE);
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.GONE);
			btnContainer.setVisibility(View.VISIBLE);
			faceContainer.setVisibility(View.GONE);
		}

	}

	/**
	 * 显示键盘图标
	 */
	public void setModeKeyboard(View view) {
		emojiIconContainer.setVisibility(View.VISIBLE);
		moreContainer.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		buttonSetModeVoice.setVisibility(View.VISIBLE);
		mEditTextContent.requestFocus();
		buttonPressToSpeak.setVisibility(View.GONE);
		// Puts back the same send/"+" choice the text watcher makes, based on whatever text is
		// left in the box.
		if (TextUtils.isEmpty(mEditTextContent.getText())) {
			moreButton.setVisibility(View.VISIBLE);
			buttonSend.setVisibility(View.GONE);
		} else {
			moreButton.setVisibility(View.GONE);
			buttonSend.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新消息列表
	 */
	public void refreshList() {
		// Every send, delete and result path ends here. It needs chatAdapter, which initListeners
		// creates during onCreate, so onResume's call runs after it.
		chatAdapter.refreshMessages();
	}

	/**
	 * 清空聊天记录
	 */
	public void emptyHistory(View view) {
		// The confirmation result comes back as request 2, which clears the group messages.
		startActivityForResult(
			new Intent(this, AlertDialog.class).putExtra("titleIsCancel", true)
				.putExtra("msg", "是否清空所有聊天记录").putExtra("cancel",
				true), 2);
	}

	/**
	 * 显示【+】面板
	 */
	public void more(View view) {
		// Three states: a closed panel opens with the buttons; an open panel showing emoticons
		// switches to the buttons; an open panel showing buttons closes.
		if (moreContainer != null) {
			if (moreContainer.getVisibility() == View.GONE) {
				System.out.println("more gone");
				hideKeyboard();
				moreContainer.setVisibility(View.VISIBLE);
				btnContainer.setVisibility(View.VISIBLE);
				faceContainer.setVisibility(View.GONE);
			} else {
				if (faceContainer.getVisibility() == View.VISIBLE) {
					faceContainer.setVisibility(View.GONE);
					btnContainer.setVisibility(View.VISIBLE);
					iv_emoticons_normal.setVisibility(View.VISIBLE);
					iv_emoticons_checked.setVisibility(View.GONE);
				} else {
					moreContainer.setVisibility(View.GONE);
				}

			}

		}

	}

	/**
	 * 点击编辑按钮
	 */
	public void editClick(View view) {
		// Scrolls to the newest row and closes the panel if it is open, so the keyboard does not
		// cover the latest message.
		if (listView != null && moreContainer != null) {
			listView.setSelection(listView.getCount() - 1);

			if (moreContainer.getVisibility() == View.VISIBLE) {
				moreContainer.setVisibility(View.GONE);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		autoScrollDots.setCurrentPage(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void refershNewMsg(int msgType, Object object) {
		// Type 7 carries an IMMsg. Any other type carries an Integer state, and in a group chat a
		// state of 32 closes the window.
		if (msgType == 7) {
			IMMsg msg = (IMMsg) object;
			if (msg != null) {
				String username = msg.getFrom();
				// A group message's conversation id is its recipient (the group) and a private
				// message's is its sender, so the comparison with toChatUsername works for both
				// chat types.
				if (msg.getChatType() == IMMsg.ChatType.GroupChat) {
					username = msg.getTo();
				}
				if (username.equals(toChatUsername)) {
					if (conversation != null) {
						conversation.session.markMessageAsRead(msg.getMsgId());
					}
					// The list update is posted to the UI thread whichever thread delivered the
					// callback.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// 刷新ui
							refreshList();
							listView.setSelection(chatAdapter.getCount() - 1);
						}
					});

				}
			}
		} else {
			int state = (Integer) object;
			if (chatType == 2 && state == 32) {
				finish(); // 此判断只适用于群聊界面
			}
		}
	}

	/**
	 * 获取表情名字列表
	 *
	 * @param getSum 表情数量
	 */
	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		// Numbers below 10 get two zero digits and the rest one, so 5 gives "e_005" and 12 gives
		// "e_012"; the scheme assumes getSum stays below 100.
		for (int x = 1; x <= getSum; x++) {
			String filename = "";
			if (x < 10) {
				filename = "e_00" + x;
			} else {
				filename = "e_0" + x;
			}
			reslist.add(filename);
		}
		return reslist;

	}

	/**
	 * 初始化表情布局
	 *
	 * @param viewpagerIndex 表示第几个页面
	 */
	private View createEmoticonPage(int viewpagerIndex) {
		// Page 1 holds names 0-19, page 2 holds 20-39, page 3 holds 40-59 and page 4 holds 60 to
		// the end. With 71 names that is 21, 21, 21 and 12 cells once the delete key is added.
		View view = View.inflate(this, R.layout.expression_gridview, null);
		InternalGridView gv = (InternalGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (viewpagerIndex == 1) {
			List<String> subList = new ArrayList<String>();
			subList.addAll(reslist.subList(0, 20));
			list.addAll(subList);
		} else if (viewpagerIndex == 2) {
			List<String> subList = new ArrayList<String>();
			subList.addAll(reslist.subList(20, 40));
			list.addAll(subList);
		} else if (viewpagerIndex == 3) {
			List<String> subList = new ArrayList<String>();
			subList.addAll(reslist.subList(40, 60));
			list.addAll(subList);
		} else if (viewpagerIndex == 4) {
			List<String> subList = new ArrayList<String>();
			subList.addAll(reslist.subList(60, reslist.size()));
			list.addAll(subList);
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					// 文字输入框可见时，才可输入表情
					// 按住说话可见，不让输入表情
					if (buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {

						// Tapping a face is ignored while voice mode is active, that is, while the
						// keyboard-mode button is visible.
						if (filename != "delete_expression") { // 不是删除键，显示表情
							// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
							if (App.getCacheSize() == 1) {
								StatReporter.getInstance()
									.reportEvent("XiaoXi_BanJiQunLiao_BanJiQunLiao_TJBQ", "click");
							}

							// The face name is looked up as a public static field of SmileUtils by
							// reflection, so a name without a matching field throws and the tap is
							// dropped by the catch below.
							Class clz = Class.forName("com.torritra.torvetia.huanxin.utils.SmileUtils");
							Field field = clz.getField(filename);
							mEditTextContent.getText().insert(mEditTextContent.getSelectionStart(),
								SmileUtils.getSmiledText(ChatActivity.this,
									(String) field.get(null)));
						} else { // 删除文字或者表情
							if (!TextUtils.isEmpty(mEditTextContent.getText())) {

								int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
								// Deleting at cursor 0 does nothing. Otherwise the text from the
								// last "[" before the cursor is checked as a SmileUtils key, and a
								// match removes the whole face. With a face spanning indexes 2 to
								// 8 and the cursor at 9, indexes 2 to 8 are removed in one step.
								if (selectionStart > 0) {
									String body = mEditTextContent.getText().toString();
									String tempStr = body.substring(0, selectionStart);
									int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
									if (i != -1) {
										CharSequence cs = tempStr.substring(i, selectionStart);
										if (SmileUtils.containsKey(cs.toString())) {
											mEditTextContent.getEditableText().delete(i, selectionStart);
										} else {
											mEditTextContent.getEditableText()
												.delete(selectionStart - 1, selectionStart);

										}
									} else {
										mEditTextContent.getEditableText()
											.delete(selectionStart - 1, selectionStart);

									}
								}
							}

						}
					}
				} catch (Exception e) {
				}

			}
		});
		return view;
	}

	/**
	 * 按住说话listener
	 *
	 */
	class VoiceTouchListener implements View.OnTouchListener {
		/**
		 * Press-to-talk: DOWN starts recording and returns true so MOVE and UP keep arriving. A
		 * finger above the button's top edge (y < 0) cancels on release. Any other action, such as
		 * a cancel, drops the recording.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (App.getCacheSize() == 1) {
						StatReporter.getInstance().reportEvent("XiaoXi_BsnJiQunLiao_BsnJiQunLiao_YYSR",
							"click");
					}
					buttonPressToSpeak.setBackgroundResource(R.drawable.btn_im_press_to_voice);
					pressToVoiceHint.setText("松开结束");
					pressToVoiceHint.setTextColor(getResources().getColor(R.color.white));

					// The button already shows its pressed look at this point, and the no-storage
					// path returns without restoring it.
					if (!ScreenUtils.isSdCardMounted()) {
						Toast.makeText(ChatActivity.this,
							"发送语音需要sdcard支持！",
							Toast.LENGTH_SHORT).show();
						return false;
					}

					try {
						v.setPressed(true);
						// The wake lock keeps the screen on while recording, and any voice that is
						// playing is stopped first so it does not end up in the recording.
						wakeLock.acquire();
						if (VoicePlayListener.isPlaying) {
							VoicePlayListener.currentPlayer.stopPlayVoice();
						}
						recordingContainer.setVisibility(View.VISIBLE);
						recordingHint.setText(getString(R.string.move_up_to_cancel));
						recordingHint
							.setBackgroundResource(R.drawable.bg_im_voice_toast_release);
						voiceRecorder.startRecording(null, toChatUsername, getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
						v.setPressed(false);
						if (wakeLock.isHeld()) {
							wakeLock.release();
						}
						if (voiceRecorder != null) {
							voiceRecorder.cancelRecording();
						}
						recordingContainer.setVisibility(View.INVISIBLE);
						Toast.makeText(ChatActivity.this, R.string.recoding_fail,
							Toast.LENGTH_SHORT).show();
						return false;
					}

					// true claims the gesture; the catch above returns false after undoing the
					// wake lock, the recording and the overlay.
					return true;
				case MotionEvent.ACTION_MOVE:
					// Moving above the button switches the hint to "release to cancel"; moving
					// back below restores the normal hint.
					if (event.getY() < 0) {
						recordingHint.setText(getString(R.string.release_to_cancel));
						recordingHint
							.setBackgroundResource(R.drawable.bg_im_voice_toast_release);
					} else {
						recordingHint.setText(getString(R.string.move_up_to_cancel));
						recordingHint.setBackgroundResource(R.drawable.bg_im_voice_toast);
					}
					return true;
				case MotionEvent.ACTION_UP:
					buttonPressToSpeak.setBackgroundResource(R.drawable.bg_im_txt);
					pressToVoiceHint.setText("按住说话");
					pressToVoiceHint.setTextColor(getResources().getColor(R.color.color_28d19d));
					v.setPressed(false);
					recordingContainer.setVisibility(View.INVISIBLE);
					if (wakeLock.isHeld()) {
						wakeLock.release();
					}
					// Both outcomes restore the button and release the wake lock first; only the
					// send path reads the recording duration.
					if (event.getY() < 0) {
						// discard the recorded audio.
						voiceRecorder.cancelRecording();

					} else {
						// stop recording and send voice file
						try {
							// Durations from 1 to 60 seconds are sent and longer ones are
							// rejected. VoiceRecorder.NO_PERMISSION shows the permission toast,
							// and any other non-positive value counts as too short.
							int length = voiceRecorder.getRecordDuration();
							if (length > 0) {
								if (length <= 60) {
									sendVoice(voiceRecorder.getRecordPath(), voiceRecorder.getRecordName(toChatUsername),
										length, false);
								} else {
									Toast.makeText(ChatActivity.this, "录音时间不能多于60秒",
										Toast.LENGTH_SHORT).show();
								}
							} else if (length == VoiceRecorder.NO_PERMISSION) {
								Toast.makeText(getApplicationContext(), "无录音权限", Toast.LENGTH_SHORT)
									.show();
							} else {
								Toast.makeText(getApplicationContext(), "录音时间太短",
									Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ChatActivity.this,
								"发送失败，请检测服务器是否连接",
								Toast.LENGTH_SHORT).show();
						}

					}
					return true;
				// Other actions hide the overlay and cancel the recording without sending, and
				// return false.
				default:
					recordingContainer.setVisibility(View.INVISIBLE);
					if (voiceRecorder != null) {
						voiceRecorder.cancelRecording();
					}
					return false;
			}
		}
	}

	/**
	 * Listens on the local broadcast channel. A change is applied only in a group chat, only for
	 * the current user and only for this group id, so other members' or other groups' mutes are
	 * ignored.
	 */
	private void registerMuteReceiver() {
		IntentFilter filter = new IntentFilter("com.torritra.wisdomtree.mute.status");
		LocalBroadcastManager.getInstance(this).registerReceiver(
			muteReceiver = new MuteManager.MuteStatReceiver(new MuteManager.MuteCallback() {
				@Override
				public void onMuteChanged(String memChatId, String groupId, boolean muted) {
					if (chatType == 2 &&
						ImMessageBuilder.getInstance().getCurrentUser().equals(memChatId) && toChatUsername.equals(groupId)) {
						setMuted(muted);
					}
				}
			}), filter
		);
	}

	/**
	 * The three removals share one try, so if an earlier one throws, the later ones are skipped
	 * without notice.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			MessageManager.getInstance().removeListener("im_chat");
			EMClient.getInstance().chatManager().removeMessageListener(msgListener);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(muteReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each return to the window reloads the list and marks the whole conversation read; in a
		// group it also enters the group in MentionManager.
		refreshList();
		if (conversation != null) {
			conversation.session.markAllMessagesAsRead();
		}
		if (chatType == 2) {
			MentionManager.getInstance().enterGroup(this, toChatUsername);

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}

		// Leaving the window stops any playing voice and drops an unfinished recording instead of
		// sending it.
		if (VoicePlayListener.isPlaying && VoicePlayListener.currentPlayer != null) {
			VoicePlayListener.currentPlayer.stopPlayVoice();
		}

		try {
			// 停止语音录制
			if (voiceRecorder.isRecording()) {
				voiceRecorder.cancelRecording();
				recordingContainer.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Hides the soft keyboard only when a focused view with a window token exists; failures are
	 * swallowed.
	 */
	private void hideKeyboard() {
		try {
			View view = getCurrentFocus();
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) ChatActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Throwable e) {
		}
	}

	private void onMessageAction(String name) {
	}

	public void back(View view) {
		trackExit();
		finish();
	}

	/**
	 * Mirrors the enter event from initData: type 1 with the peer's user id for one-to-one chats,
	 * otherwise type 0 with the group id.
	 */
	public void trackExit() {
		int type = 0;
		String toId = toChatUsername;
		if (chatType == 1) {
			type = 1;
			toId = peerUser.user_id + "";
		}
		ImController.closeChatWindowEvent(mContext, type, toId);
	}

	/**
	 * Back first closes an open panel; only a second press with the panel closed reports the exit
	 * and finishes.
	 */
	@Override
	public void onBackPressed() {
		if (moreContainer != null && moreContainer.getVisibility() == View.VISIBLE) {
			moreContainer.setVisibility(View.GONE);
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.GONE);
		} else {
			trackExit();
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String username = intent.getStringExtra("userId");
		// An intent for the same "userId" is passed on as usual. A different one closes this
		// window and starts a new one, because one instance keeps one conversation in its fields.
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	/**
	 * Clears the mention state gathered in MentionManager whenever this window closes.
	 */
	@Override
	public void finish() {
		super.finish();
		MentionManager.getInstance().reset();
	}

	/**
	 * Waits 200 ms so the list has laid out. firstVisible is the first visible row plus 1, so with
	 * the first visible row at 5 an unread row at 3 shows the jump bar and one at 6 hides it.
	 */
	private void updateAtButton() {
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				int position = chatAdapter.getFirstUnreadPosition();
				int firstVisible = listView.getFirstVisiblePosition() + 1;
				if (position >= 0 && position < firstVisible) {
					findAtMsgView.setVisibility(View.VISIBLE);
				} else {
					findAtMsgView.setVisibility(View.GONE);
				}
			}
		}, 200);
	}

	/**
	 * Pages older history in when scrolling stops at the top and shows or hides the unread jump
	 * bar as rows scroll past.
	 */
	private class ScrollLoader implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Loads only when idle at row 0, not already loading, with more history
					// expected and a non-empty list, because the top message's id anchors the
					// query.
					if (view.getFirstVisiblePosition() == 0 && !loadingMore && hasMoreHistory
						&& chatAdapter.getCount() > 0) {
						loadMoreProgress.setVisibility(View.VISIBLE);
						IMMsg topMessage = chatAdapter.getMessageAt(0);
						// Asks for up to pageSize messages older than the current top row, then
						// waits 300 ms on this thread before updating the list.
						ArrayList<IMMsg> messages =
							HuanXinManager.getInstance().loadMoreMessages(conversation,
								topMessage.getMsgId(), pageSize);
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
						}
						if (messages.size() != 0) {
							// 刷新ui
							refreshList();
							// Selecting the last newly loaded row keeps the reader near where they
							// were: 20 loaded rows select row 19, just above the old top.
							listView.setSelection(messages.size() - 1);

							// A short batch, say 7 of 20, marks the start of history, so no
							// further loads happen.
							if (messages.size() != pageSize) {
								hasMoreHistory = false;
							}
						} else {
							hasMoreHistory = false;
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
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							 int totalItemCount) {
			// The jump bar is hidden once the first unread row enters the visible range, e.g. row
			// 12 with rows 10 to 17 on screen.
			int position = chatAdapter.getFirstUnreadPosition();
			if (position >= firstVisibleItem && position < (firstVisibleItem + visibleItemCount)) {
				findAtMsgView.setVisibility(View.GONE);
			}
		}
	}

	//从相册选择图片
	public void pickImages() {
		// Allows up to 9 images; the selection comes back as request 186 and is handed to
		// sendImagesFromIntent.
		Intent intent = new Intent(ChatActivity.this, PhotoSelectActivity.class);
		intent.putExtra("num", 9);
		startActivityForResult(intent, 186);
	}

	/**
	 * Compresses each selected image off the main thread and sends each result back through
	 * msgHandler, so images go out one by one in selection order.
	 */
	public void sendImagesFromIntent(Intent data) {
		final List<String> imagePaths = data
			.getStringArrayListExtra("imageFileList");
		// An empty or missing "imageFileList" stops here without starting a thread.
		if (ListUtils.count(imagePaths) < 1) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				for (String path : imagePaths) {
					try {
						if (TextUtils.isEmpty(path)) {
							continue;
						}
						// Empty paths are skipped. A FileNotFoundException skips only that image,
						// and the rest continue.
						String tempPath = ImageUtils2.getCompressedPath(mContext, path);
						if (!TextUtils.isEmpty(tempPath)) {
							android.os.Message msg = new android.os.Message();
							msg.what = 200;
							msg.obj = tempPath;
							msgHandler.sendMessage(msg);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Group chats are labelled as class group chats with no talker type. One-to-one chats map
	 * peerUser.type 1, 2 and 3 to parent, teacher and school leader, and any other type leaves the
	 * talker label empty.
	 */
	public void trackSendEvent(String sendType) {
		String chatKind = "";
		String talkerType = "";
		if (chatType == 2) {
			chatKind = "班级群聊";
		} else {
			chatKind = "私聊";
			if (peerUser.type == 1) {// 家长
				talkerType = "家长";
			} else if (peerUser.type == 2) {// 老师
				talkerType = "教师";
			} else if (peerUser.type == 3) {// 园领导
				talkerType = "园领导";
			}
		}

		SCHelperUtil.getInstance()
			.track_chat(mContext, talkerType, sendType, chatKind);
	}
}
