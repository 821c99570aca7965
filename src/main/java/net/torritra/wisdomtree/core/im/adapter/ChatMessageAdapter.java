/*
 * Turns a conversation's messages into chat list rows and starts sending outgoing messages as
 * their rows are bound. refreshMessages rebuilds the message list from conversation.session and
 * notes the first unread row. getItemViewType maps each message to one of 16 row types, and
 * createRowView inflates the matching layout. getView fills a ViewHolder for that layout, binds
 * avatar, name and timestamp, and hands content to the bind methods. An outgoing row whose status
 * is not SUCCESS or FAIL is sent from inside binding, through sendMessage, sendSingleImage or
 * sendImageQueue. Their callbacks post UI work with activity.runOnUiThread and end in
 * notifyDataSetChanged. The constructor's context must be an Activity.
 */
package net.torritra.wisdomtree.core.im.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMMessage;
import com.torritra.torvetia.huanxin.activity.AlertDialog;
import com.torritra.torvetia.huanxin.activity.ContextMenu;
import com.torritra.torvetia.huanxin.bean.Conversation;
import com.torritra.torvetia.huanxin.bean.ExtendField;
import com.torritra.torvetia.huanxin.bean.IMMsg;
import com.torritra.torvetia.huanxin.bean.IMMsg.ChatType;
import com.torritra.torvetia.huanxin.bean.IMMsg.Direct;
import com.torritra.torvetia.huanxin.bean.IMMsg.Status;
import com.torritra.torvetia.huanxin.bean.IMMsg.Type;
import com.torritra.torvetia.huanxin.thumbnail.ThumbnailLoadTask;
import com.torritra.torvetia.huanxin.utils.HuanXinManager;
import com.torritra.torvetia.huanxin.utils.HuanXinManager.MessageCallback;
import com.torritra.torvetia.huanxin.utils.ImMessageBuilder;
import com.torritra.torvetia.huanxin.utils.ImUtils;
import com.torritra.torvetia.huanxin.utils.ImagePathUtils;
import com.torritra.torvetia.huanxin.utils.MentionManager;
import com.torritra.torvetia.huanxin.voice.VoicePlayListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.Logger;
import net.torritra.utils.ListUtils;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.CircleV7PhotoBrowserAct;
import net.torritra.wisdomtree.core.im.ChatActivity;
import net.torritra.wisdomtree.core.im.ImController;
import net.torritra.wisdomtree.core.utils.AvatarUtils;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.SchoolGroupCache;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class ChatMessageAdapter extends BaseAdapter
{

	/**
	 * Rebuilt on each refreshMessages call from the session's messages; positions in every method
	 * index into this list.
	 */
	private List<IMMsg> messages;
	private Context context;
	/**
	 * Its session supplies the messages, the unread count and the database paging used by
	 * refreshMessages and markFirstUnread.
	 */
	private Conversation conversation;
	/**
	 * The same object as context, cast in the constructor; used for runOnUiThread,
	 * startActivityForResult and string lookups.
	 */
	private Activity activity;
	private Map<String, Timer> timers = new Hashtable<String, Timer>();
	/**
	 * Cleared on the first refresh that finds exactly one message, so the extra database load
	 * happens at most once per adapter.
	 */
	private boolean firstLoad = true;
	private LayoutInflater inflater;
	/**
	 * Passed on to VoicePlayListener for each voice row.
	 */
	private String chatId;
	/**
	 * Compared with the tapped sender on avatar clicks so the user's own avatar does nothing, and
	 * sent as fromUser when opening a private chat.
	 */
	private UserInfo currentUser;
	/**
	 * 在列队发送图像消息时使用该变量来控制只通知一次聊天对象
	 */
	public boolean imageForwarded = false;
	/**
	 * 在发送单张图像消息时使用该变量来控制只通知一次聊天对象
	 */
	public boolean voiceForwarded = false;

	/**
	 * Goes through getMessageAt, so an out-of-range position yields null instead of throwing.
	 */
	@Override
	public Object getItem(int position) {
		return getMessageAt(position);
	}

	/**
	 * The context is cast to Activity, so passing any other kind of Context throws
	 * ClassCastException here.
	 */
	public ChatMessageAdapter(Context context, Conversation conversation, String chatId, UserInfo userInfo) {
		this.chatId = chatId;
		this.currentUser = userInfo;
		this.context = context;
		this.conversation = conversation;
		inflater = LayoutInflater.from(context);
		activity = (Activity) context;
	}

	public int getCount() {
		return ListUtils.size(messages);
	}

	/**
	 * Replaces the list with a fresh conversion of everything the session holds. When only one
	 * message is present on the very first refresh, it asks the session to load 20 more from the
	 * database starting at that message's id and converts again, so the screen does not open with
	 * a single row.
	 */
	public void refreshMessages() {
		messages = HuanXinManager.getInstance().toIMMsgList(conversation.session.getAllMessages());

		if (messages != null && messages.size() == 1 && firstLoad) {
			// Cleared before the load so a later refresh that still sees one message skips this
			// branch.
			firstLoad = false;
			String msgId = messages.get(0).emMessage.getMsgId();
			conversation.session.loadMoreMsgFromDB(msgId, 20);
			messages = HuanXinManager.getInstance()
					.toIMMsgList(conversation.session.getAllMessages());
		}
		// markFirstUnread only writes firstUnreadPosition while it is negative, so the first
		// position found is kept across later refreshes.
		markFirstUnread();
		notifyDataSetChanged();
	}

	/**
	 * Removes the row from the adapter's current list only; indexes outside 0..getCount()-1 are
	 * ignored without error.
	 */
	public void delete(int location) {
		if (location < getCount() && location >= 0) {
			messages.remove(location);
			notifyDataSetChanged();
		}
	}

	public IMMsg getMessageAt(int location) {
		if (location < getCount() && location >= 0)
			return messages.get(location);
		return null;
	}

	/**
	 * The position doubles as the id, so ids shift whenever rows are removed or the list is
	 * rebuilt.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type table: 0/1 text received/sent, 2/5 image sent/received, 3/4 location sent/received, 6/7
	 * voice, 8/9 video, 10/11 file, 12/13 voice call sent/received, 14 message from a newer
	 * client, 15 recall, -1 for anything else. Every value must stay below getViewTypeCount. The
	 * list is read without a bounds check here.
	 */
	public int getItemViewType(int position) {
		IMMsg message = messages.get(position);
		if (message == null) {
			return -1;
		}

		// messages from a newer IM version are shown as unsupported
		if (message.getDirect() == Direct.RECEIVE) {
			// The version check runs before the type checks, so an image or voice message from a
			// newer client also becomes 14. Example: this client's IM_VERSION_CODE 3 and an
			// extend_field carrying im_version_code 4 gives 14; equal codes fall through to the
			// normal type.
			String msgExtendField = message.getStringAttribute("extend_field");
			if (!TextUtils.isEmpty(msgExtendField)) {
				ExtendField extendField = ImUtils.fromJson(msgExtendField, ExtendField.class);
				if (ImMessageBuilder.IM_VERSION_CODE < extendField.im_version_code) {
					return 14;
				}
			}
		}

		if (message.getType() == Type.TXT) {
			// Recall is checked before voice call, so a recalled call message gets the recall row.
			boolean isRecall = message.getBooleanAttribute("message_recall");
			if (isRecall) {
				return 15;
			} else {
				boolean isVoiceCall = message.getBooleanAttribute("is_voice_call");
				if (!isVoiceCall) {
					return message.getDirect() == Direct.RECEIVE ? 0
							: 1;
				} else {
					return message.getDirect() == Direct.RECEIVE ? 13
							: 12;
				}
			}
		}
		if (message.getType() == Type.IMAGE) {
			return message.getDirect() == Direct.RECEIVE ? 5
					: 2;

		}
		if (message.getType() == Type.LOCATION) {
			return message.getDirect() == Direct.RECEIVE ? 4
					: 3;
		}
		if (message.getType() == Type.VOICE) {
			return message.getDirect() == Direct.RECEIVE ? 7
					: 6;
		}
		if (message.getType() == Type.VIDEO) {
			return (message.getDirect() == Direct.RECEIVE) ? 9
					: 8;
		}
		if (message.getType() == Type.FILE) {
			return message.getDirect() == Direct.RECEIVE ? 11
					: 10;
		}

		return -1;
	}

	/**
	 * Must be greater than the largest type returned (15); adding a type means raising this count.
	 */
	public int getViewTypeCount() {
		return 16;
	}

	/**
	 * Follows the same order as getItemViewType: version check first, then recall, then a layout
	 * per type and direction. Newer-client messages of any type get the received text layout.
	 * Voice-call text messages use the ordinary text layouts even though their view type is 12 or
	 * 13. Unlisted types return null.
	 */
	private View createRowView(final IMMsg message, int position) {
		if (message.getDirect() == Direct.RECEIVE) {
			String msgExtendField = message.getStringAttribute("extend_field");
			if (!TextUtils.isEmpty(msgExtendField)) {
				ExtendField extendField = ImUtils.fromJson(msgExtendField, ExtendField.class);
				if (ImMessageBuilder.IM_VERSION_CODE < extendField.im_version_code) {
					return inflater.inflate(R.layout.row_received_message, null);
				}
			}
		}
		View view = null;
		switch (message.getType()) {
			case TXT:
				boolean isRecall = message.getBooleanAttribute("message_recall");
				if (isRecall) {
					view = inflater.inflate(R.layout.row_recall_message, null);
				} else {
					// The recall layout is shared by both directions; all other text messages pick
					// the layout by direction.
					view = message.getDirect() == Direct.RECEIVE ? inflater.inflate(R.layout.row_received_message, null) : inflater.inflate(R.layout.row_sent_message, null);
				}
				break;
			case IMAGE:
				view = message.getDirect() == Direct.RECEIVE ? inflater.inflate(R.layout.row_received_picture, null) : inflater.inflate(R.layout.row_sent_picture, null);
				break;
			case LOCATION:
				view = message.getDirect() == Direct.RECEIVE ? inflater.inflate(R.layout.row_received_location, null) : inflater.inflate(R.layout.row_sent_location, null);
				break;
			case VOICE:
				view = message.getDirect() == Direct.RECEIVE ? inflater.inflate(R.layout.row_received_voice, null) : inflater.inflate(R.layout.row_sent_voice, null);
				break;
			case VIDEO:
				view = message.getDirect() == Direct.RECEIVE ? inflater.inflate(R.layout.row_received_video, null) : inflater.inflate(R.layout.row_sent_video, null);
				break;
			case FILE:
				view = message.getDirect() == Direct.RECEIVE ? inflater.inflate(R.layout.row_received_file, null) : inflater.inflate(R.layout.row_sent_file, null);
				break;
			default:
				break;
		}
		return view;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final IMMsg msg = getMessageAt(position);
		ChatType chatType = msg.getChatType();
		final ViewHolder holder;
		// Child views are looked up only when a row is inflated; recycled rows reuse the holder in
		// the tag, which relies on the list handing back a view of the same view type.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createRowView(msg, position);
			// Images from a newer client (type 14) were inflated with the text layout, so they
			// take the text branch instead.
			if (msg.getType() == Type.IMAGE && getItemViewType(position) != 14) {
				// findViewById returns null for ids missing from the layout; the catch covers a
				// view of an unexpected class, leaving the remaining fields null.
				try {
					holder.contentImage = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
					holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
					holder.contentText = (TextView) convertView.findViewById(R.id.percentage);
					holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
					holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.nameText = (TextView) convertView.findViewById(R.id.tv_userid);
				} catch (Exception e) {
				}

			} else if (msg.getType() == Type.TXT || getItemViewType(position) == 14) {
				try {
					holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
					holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
					holder.contentText = (TextView) convertView.findViewById(R.id.tv_chatcontent);
					holder.nameText = (TextView) convertView.findViewById(R.id.tv_userid);
					holder.incompatibleIcon = (ImageView) convertView.findViewById(R.id.iv_incompatible);
					holder.incompatibleTipsText = (TextView) convertView.findViewById(R.id.tv_incompatible_tips);
				} catch (Exception e) {
				}

				boolean isVoiceCall = msg.getBooleanAttribute("is_voice_call");
				if (isVoiceCall) {
					// Voice-call rows add the call icon as contentImage and keep tv_chatcontent as
					// contentText.
					holder.contentImage = (ImageView) convertView.findViewById(R.id.iv_call_icon);
					holder.contentText = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				}
				boolean isRecall = msg.getBooleanAttribute("message_recall");
				if (isRecall) {
					// Recall rows redirect contentText to recall_text, which showRecallText later
					// fills.
					holder.contentText = (TextView) convertView.findViewById(R.id.recall_text);
				}

			} else if (msg.getType() == Type.VOICE) {
				try {
					holder.contentImage = (ImageView) convertView.findViewById(R.id.iv_voice);
					holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
					holder.contentText = (TextView) convertView.findViewById(R.id.tv_length);
					holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
					holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.nameText = (TextView) convertView.findViewById(R.id.tv_userid);
					holder.unreadVoiceIcon = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
				} catch (Exception e) {
				}

			} else if (msg.getType() == Type.LOCATION) {
				try {
					holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
					holder.contentText = (TextView) convertView.findViewById(R.id.tv_location);
					holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
					holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.nameText = (TextView) convertView.findViewById(R.id.tv_userid);
				} catch (Exception e) {
				}

			} else if (msg.getType() == Type.VIDEO) {
				try {
					holder.contentImage = (ImageView) convertView.findViewById(R.id.chatting_content_iv);
					holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
					holder.contentText = (TextView) convertView.findViewById(R.id.percentage);
					holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
					holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.videoSizeText = (TextView) convertView.findViewById(R.id.chatting_size_iv);
					holder.videoLengthText = (TextView) convertView.findViewById(R.id.chatting_length_iv);
					holder.videoStatusButton = (ImageView) convertView.findViewById(R.id.chatting_status_btn);
					holder.videoStatusContainer = (LinearLayout) convertView.findViewById(R.id.container_status_btn);
					holder.nameText = (TextView) convertView.findViewById(R.id.tv_userid);
				} catch (Exception e) {
				}

			} else if (msg.getType() == Type.FILE) {
				try {
					holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
					holder.fileNameText = (TextView) convertView.findViewById(R.id.tv_file_name);
					holder.fileSizeText = (TextView) convertView.findViewById(R.id.tv_file_size);
					holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
					holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.fileStateText = (TextView) convertView.findViewById(R.id.tv_file_state);
					holder.fileContainer = (LinearLayout) convertView.findViewById(R.id.ll_file_container);
					holder.contentText = (TextView) convertView.findViewById(R.id.percentage);
				} catch (Exception e) {
				}
				try {
					holder.nameText = (TextView) convertView.findViewById(R.id.tv_userid);
				} catch (Exception e) {
				}
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// set head and nick
		try {
			// A user_id of 0 (the default when absent) or -1 means the sender is described in the
			// from_userInfo JSON, so sex is read from there to pick the default avatar.
			int userId = msg.getIntAttribute("user_id", 0);
			int sex = msg.getIntAttribute("sex", 0);
			if (userId == 0 || userId == -1) {
				try {
					sex = msg.getJSONObjectAttribute("from_userInfo").getInt("sex");
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}
			if (holder.avatar != null) {
				String avaUrl = msg.getStringAttribute("headurl");
				// The default avatar from AvatarUtils depends on sex and is used while or instead
				// of loading headurl.
				AvatarLoader.displayAvatar(avaUrl, holder.avatar, AvatarUtils.getInstance().getDefaultAvatar(sex));
				holder.avatar.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Rebuilds the sender: with an extend_field the whole from_userInfo JSON
						// is parsed; otherwise flat attributes are copied, and name is nickname
						// with call removed. Example: nickname "Amy Mother" and call " Mother"
						// give name "Amy". A user_id of 0 or -1 falls back to the JSON.
						UserInfo userInfo = new UserInfo();
						if (!TextUtils.isEmpty(msg.getStringAttribute("extend_field"))) {
							userInfo = ImUtils.fromJson(msg.getStringAttribute("from_userInfo"), UserInfo.class);
						} else {
							int userId = msg.getIntAttribute("user_id", 0);
							int type = msg.getIntAttribute("type", 0);
							String headUrl = msg.getStringAttribute("headurl");
							String callName = msg.getStringAttribute("call");
							String nickName = msg.getStringAttribute("nickname");
							if (userId == 0 || userId == -1) {
								try {
									userInfo = ImUtils.fromJson(msg.getStringAttribute("from_userInfo"), UserInfo.class);
								} catch (Throwable e) {
									e.printStackTrace();
								}
							} else {
								userInfo.user_id = userId;
								userInfo.nickname = nickName;
								userInfo.type = type;
								userInfo.call = callName;
								userInfo.avatar = headUrl;
								userInfo.name = nickName.replace(callName, "");
								userInfo.class_id = 0;
								userInfo.class_name = "";
							}

						}


						// Stops when no sender could be built or the tapped avatar belongs to the
						// current user.
						if (userInfo == null
								|| userInfo.user_id == currentUser.user_id) {
							return;
						}

						// The tap continues only when ChatActivity.chatType is 2.
						if (ChatActivity.chatType != 2) {
							return;
						}

						// When App.getCacheSize() is 1, either switch for the sender's class_id
						// being 1 blocks the private chat with a toast; when it is 2, the teacher
						// switch alone decides.
						if (App.getCacheSize() == 1
								&& (SchoolGroupCache.getInstance().getPersToTeacherSwitch(context,
										userInfo.class_id) == 1 || SchoolGroupCache.getInstance()
										.getPersToPersSwitch(context, userInfo.class_id) == 1)) {
							Toast.makeText(context, R.string.parent_chat_privately_inhibit_hint, Toast.LENGTH_SHORT).show();
							return;
						}

						if (App.getCacheSize() == 2
								&& SchoolGroupCache.getInstance().getTeacherSwitch(context, userInfo.class_id) == 1) {
							Toast.makeText(context, R.string.parent_chat_privately_inhibit_hint, Toast.LENGTH_SHORT).show();
							return;
						}

						// Opens a new ChatActivity aimed at the tapped sender, passing the current
						// user and chatType 1.
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("UserInfo", userInfo);
						intent.putExtra("fromUser", currentUser);
						intent.putExtra("chatType", 1);
						context.startActivity(intent);
						return;

					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// set user name
		if (holder.nameText != null) {
			// Names are shown in group chats or when App.getCacheSize() is 1, preferring
			// from_userInfo.more_child_name over the nickname attribute; both directions use the
			// same rule.
			if (chatType == ChatType.GroupChat || App.getCacheSize() == 1) {
				if (msg.getDirect() == Direct.RECEIVE) {
					holder.nameText.setVisibility(View.VISIBLE);
					UserInfo fromUser = ImUtils.fromJson(msg.getStringAttribute("from_userInfo"), UserInfo.class);
					if (fromUser != null && !TextUtils.isEmpty(fromUser.more_child_name)) {
						holder.nameText.setText(fromUser.more_child_name);
					} else {
						holder.nameText.setText(msg.getStringAttribute("nickname"));
					}
				} else if (msg.getDirect() == Direct.SEND) {
					holder.nameText.setVisibility(View.VISIBLE);
					UserInfo fromUser = ImUtils.fromJson(msg.getStringAttribute("from_userInfo"), UserInfo.class);
					if (fromUser != null && !TextUtils.isEmpty(fromUser.more_child_name)) {
						holder.nameText.setText(fromUser.more_child_name);
					} else {
						holder.nameText.setText(msg.getStringAttribute("nickname"));
					}
				}
			} else {
				holder.nameText.setVisibility(View.GONE);
			}
		}


		// Only image, voice and plain text rows get content binding here; location, video, file
		// and voice-call rows keep what their layout shows, and the TXT case falls through to
		// default.
		if (getItemViewType(position) == 14) {
			bindIncompatibleMessage(holder);
		} else {
			switch (msg.getType()) {
				case IMAGE:
					bindImageMessage(msg, holder, position, convertView);
					break;
				case VOICE:
					bindVoiceMessage(msg, holder, position, convertView);
					break;
				case TXT:
					boolean isRecall = msg.getBooleanAttribute("message_recall");
					if (isRecall) {
						showRecallText(msg, holder.contentText);
					} else {
						boolean isVoiceCall = msg.getBooleanAttribute("is_voice_call");
						if (!isVoiceCall) {
							bindTextMessage(msg, holder, position);
						}
					}
				default:
					break;
			}
		}

		if (msg.getDirect() == Direct.SEND) {
			// tapping the status icon asks to resend the message
			View statusView = convertView.findViewById(R.id.msg_status);
			if (statusView != null) {
				statusView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Read again at tap time by the captured position and sent as a Parcelable
						// so the result handler knows which message to resend.
						IMMsg imMsg = getMessageAt(position);
						Intent intent = new Intent(activity, AlertDialog.class);
						intent.putExtra("msg", activity.getString(R.string.confirm_resend));
						intent.putExtra("title", activity.getString(R.string.resend));
						intent.putExtra("cancel", true);
						intent.putExtra("position", position);
						Bundle bundle = new Bundle();
						bundle.putParcelable("imMsg", imMsg);
						intent.putExtras(bundle);
						// The request code tells the activity the message type: 5 text, 6 voice, 7
						// image, 8 location, 10 file, 14 video.
						if (msg.getType() == Type.TXT)
							activity.startActivityForResult(intent, 5);
						else if (msg.getType() == Type.VOICE)
							activity.startActivityForResult(intent, 6);
						else if (msg.getType() == Type.IMAGE) {
							activity.startActivityForResult(intent, 7);
						} else if (msg.getType() == Type.LOCATION) {
							activity.startActivityForResult(intent, 8);
						} else if (msg.getType() == Type.FILE) {
							activity.startActivityForResult(intent, 10);
						} else if (msg.getType() == Type.VIDEO) {
							activity.startActivityForResult(intent, 14);
						}
					}
				});
			}
		} else {
			if (holder.avatar != null) {
				// Incoming rows report the sender's id, user_id and nickname to the registered
				// listener; returning true consumes the long press.
				holder.avatar.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						int userId = msg.getIntAttribute("user_id", 0);
						String nickName = msg.getStringAttribute("nickname");
						String from = msg.getFrom();
						if (avatarLongClickListener != null)
							avatarLongClickListener.onAvatarLongClick(from, String.valueOf(userId), nickName);
						return true;
					}
				});
			}
		}

		// show the time unless it is close to the previous message's time
		TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
		if (timestamp != null) {
			// The first row always shows its time; later rows hide it when
			// ImUtils.isWithin30Seconds reports the previous message's time is close.
			if (position == 0) {
				timestamp.setText(DateUtils2.formatTime("" + msg.getMsgTime()));
				timestamp.setVisibility(View.VISIBLE);
			} else {
				if (ImUtils.isWithin30Seconds(msg.getMsgTime(), messages.get(position - 1)
						.getMsgTime())) {
					timestamp.setVisibility(View.GONE);
				} else {
					timestamp.setText(DateUtils2.formatTime("" + msg.getMsgTime()));
					timestamp.setVisibility(View.VISIBLE);
				}
			}
		}

		return convertView;
	}

	/**
	 * Shows the recall notice stored as the message text; null, empty or whitespace-only text
	 * hides the view.
	 */
	private void showRecallText(IMMsg msg, TextView textView) {
		if (textView != null) {
			String recallMessage = msg.getMessage();
			if (!TextUtils.isEmpty(recallMessage) && !TextUtils.isEmpty(recallMessage.trim())) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(recallMessage);
			} else {
				textView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Decodes escaped line breaks, highlights emoji, converts emoticons at 22dp and, for outgoing
	 * rows, starts or reflects the send. Example: text a\r\nb written as literal backslash
	 * sequences becomes a CR LF pair, then both become newlines, giving two line breaks between a
	 * and b.
	 */
	private void bindTextMessage(final IMMsg msg, final ViewHolder holder, final int position) {
		String message = msg.getMessage();
		message = message.replace("\\n","\n").replace("\\r", "\r").replace("\r", "\n");
		Spanned span = new SpannableString(message);
		if (holder.contentText != null) {

			// The text layouts must use MTextView for tv_chatcontent, or this cast throws.
			MTextView tv2 = (MTextView) holder.contentText;
			tv2.setLineSpacingDP(6);
			if (EmojiHelper.getInstance().hasMatch(span)) {
				// Emoji matches are recoloured first; the emoticon conversion then works on the
				// highlighted span.
				span = EmojiHelper.getInstance().highlight(context, tv2, span, R.color.color_28d19d);
			}

			tv2.setMText(EmoticonSpanUtils.convert(context, span, DensityUtils.dp2px(context, 22)));
			// Long press opens the context menu with request code 3, passing position, type
			// ordinal and direction so the result can find the message.
			holder.contentText.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Intent intent = new Intent(activity, ContextMenu.class);
					intent.putExtra("position", position);
					intent.putExtra("type", Type.TXT.ordinal());
					intent.putExtra("KEY_MENU_DIRECT", msg.getDirectType());
					activity.startActivityForResult(intent, 3);
					return true;
				}
			});

		}

		// Binding an outgoing row is what triggers its send: INPROGRESS calls sendMessage with
		// updateRow false, and any status other than SUCCESS, FAIL or INPROGRESS calls it with
		// true.
		if (msg.getDirect() == Direct.SEND) {
			switch (msg.getStatus()) {
				case SUCCESS:
					holder.progressBar.setVisibility(View.GONE);
					holder.statusIcon.setVisibility(View.GONE);
					break;
				case FAIL:
					holder.progressBar.setVisibility(View.GONE);
					holder.statusIcon.setVisibility(View.VISIBLE);
					break;
				case INPROGRESS:
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.statusIcon.setVisibility(View.GONE);
					sendMessage(msg, holder, false);
					break;
				default:
					// send message
					sendMessage(msg, holder, true);
			}
		}
	}

	/**
	 * Fills a type-14 row with a fixed placeholder text through the same emoji and emoticon path
	 * as normal text.
	 */
	private void bindIncompatibleMessage(final ViewHolder holder) {
		String message = "新消息";
		Spanned span = new SpannableString(message);
		MTextView tv2 = (MTextView) holder.contentText;
		tv2.setLineSpacingDP(6);
		if (EmojiHelper.getInstance().hasMatch(span)) {
			span = EmojiHelper.getInstance().highlight(context, tv2, span, R.color.color_28d19d);
		}
		tv2.setMText(EmoticonSpanUtils.convert(context, span, DensityUtils.dp2px(context, 22)));

		// Only layouts that have the incompatible icon show it and the HTML tips text.
		if (holder.incompatibleIcon != null) {
			holder.incompatibleIcon.setVisibility(View.VISIBLE);
			holder.incompatibleTipsText.setText(Html.fromHtml(context.getString(R.string.incompatible_tips)));
			holder.incompatibleTipsText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The progress bar is tagged with the row position. Incoming images show a placeholder, then
	 * either download progress or the thumbnail. Outgoing images load their thumbnail and reflect
	 * or start the send by status.
	 */
	private void bindImageMessage(final IMMsg msg, final ViewHolder holder, final int position, View convertView) {
		holder.progressBar.setTag(position);
		holder.contentImage.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Intent intent = new Intent(activity, ContextMenu.class);
				intent.putExtra("position", position);
				intent.putExtra("type", Type.IMAGE.ordinal());
				intent.putExtra("KEY_MENU_DIRECT", msg.getDirectType());
				activity.startActivityForResult(intent, 3);
				return true;
			}
		});
		Direct direct = msg.getDirect();
		if (direct == Direct.RECEIVE) {
			if (msg.getStatus() == Status.INPROGRESS) {
				holder.contentImage.setImageResource(R.drawable.default_image);
				showDownloadProgress(msg, holder);
			} else {

				holder.progressBar.setVisibility(View.GONE);
				holder.contentText.setVisibility(View.GONE);
				holder.contentImage.setImageResource(R.drawable.default_image);

				String filePath = msg.getLocalUrl();
				// The thumbnail is loaded only once the message has a local path; the large image
				// path is derived from the remote URL.
				if (filePath != null) {
					String largeimagePath = ImagePathUtils.getImagePath(msg.getRemoteUrl());
					loadImageThumb(msg.getThumbnailLocalPath(), holder.contentImage, largeimagePath, msg.getRemoteUrl(), msg);
				}
			}
		} else {
			String filepath = msg.getLocalUrl();
			// When the local file exists the remote argument is null; otherwise the fixed path
			// chat/image/ is passed in its place.
			if (filepath != null && new File(filepath).exists()) {
				String imageThumbnail = ImagePathUtils.getThumbnailPath(filepath);
				loadImageThumb(imageThumbnail, holder.contentImage, filepath, null, msg);
			} else {
				String imageThumbnail = ImagePathUtils.getThumbnailPath(filepath);
				loadImageThumb(imageThumbnail, holder.contentImage, filepath, "chat/image/", msg);
			}
			switch (msg.getStatus()) {
				case SUCCESS:
					holder.progressBar.setVisibility(View.GONE);
					holder.contentText.setVisibility(View.GONE);
					holder.statusIcon.setVisibility(View.GONE);
					break;
				case FAIL:
					holder.progressBar.setVisibility(View.GONE);
					holder.contentText.setVisibility(View.GONE);
					holder.statusIcon.setVisibility(View.VISIBLE);
					break;
				// An in-progress image is sent on its own with sendSingleImage instead of through
				// the queue.
				case INPROGRESS:
					holder.statusIcon.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.contentText.setVisibility(View.VISIBLE);
					sendSingleImage(msg, holder);
					break;
				default:
					// queue all images that are still waiting to be sent
					if (ListUtils.size(messages) >= 1) {
						ArrayList<IMMsg> imMsgList = new ArrayList<>();
						for (int i = 0; i < messages.size(); i++) {
							if (messages.get(i).getStatus() == Status.CREATE && messages.get(i).getType() == Type.IMAGE) {
								imMsgList.add(messages.get(i));
							}
						}
						Logger.e("chat", "有" + imMsgList.size() + "张图片等待发送");
						if (imMsgList.size() != 0) {
							// A new queue starts only when no earlier one is still sending.
							sendImageQueue(imMsgList, holder);
						}
					}
					break;
			}
		}
	}

	/**
	 * True while a queued image upload is outstanding; set by sendImageQueue and cleared on the UI
	 * thread in its callbacks.
	 */
	private boolean sendingImage;

	/**
	 * Sets the duration text and play listener, shows the playing animation for the message
	 * VoicePlayListener reports, sizes the bubble by length, then handles download or send by
	 * direction and status.
	 */
	private void bindVoiceMessage(final IMMsg msg, final ViewHolder holder, final int position,
								  View convertView) {

		long voiceLength = msg.getVoiceLength();
		LinearLayout ll_container = (LinearLayout) convertView.findViewById(R.id.ll_voice_control);
		holder.contentText.setText(voiceLength + "\"");
		ll_container.setOnClickListener(new VoicePlayListener(msg, holder.contentImage, holder.unreadVoiceIcon, this, activity, chatId));
		ll_container.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Intent intent = new Intent(activity, ContextMenu.class);
				intent.putExtra("position", position);
				intent.putExtra("type", Type.VOICE.ordinal());
				intent.putExtra("KEY_MENU_DIRECT", msg.getDirectType());
				activity.startActivityForResult(intent, 3);
				return true;
			}
		});
		// A rebound row whose message is the one currently playing gets the animated drawable
		// again and restarts it, so recycling does not stop the animation; those drawables must be
		// AnimationDrawable for the cast.
		if ((!TextUtils.isEmpty(VoicePlayListener.playingMsgId) && TextUtils.equals(VoicePlayListener.playingMsgId, msg.getMsgId())) && VoicePlayListener.isPlaying) {
			if (msg.getDirect() == Direct.RECEIVE) {
				holder.contentImage.setImageResource(R.drawable.voice_from_icon);
			} else {
				holder.contentImage.setImageResource(R.drawable.voice_to_icon);
			}
			AnimationDrawable voicePlay = (AnimationDrawable) holder.contentImage.getDrawable();
			voicePlay.start();
		} else {
			if (msg.getDirect() == Direct.RECEIVE) {
				holder.contentImage.setImageResource(R.drawable.chatfrom_voice_playing_f3);
			} else {
				holder.contentImage.setImageResource(R.drawable.chatto_voice_playing_f3);
			}
		}

		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) ll_container.getLayoutParams();
		// Width rule: 80dp up to 4 seconds, 140dp from 20 seconds, and in between 80dp plus length
		// times 60dp divided by 20. Example: 10 seconds gives 80dp + 30dp = 110dp; 19 seconds
		// gives about 137dp.
		int width = DensityUtils.dp2px(context, 80);
		if (voiceLength >= 20) {
			width = DensityUtils.dp2px(context, 140);
		} else if (voiceLength < 20 && voiceLength > 4) {
			int voiceLen = (int) ((voiceLength * DensityUtils.dp2px(context, 60)) / 20.f);
			width = width + voiceLen;
		}

		lp.width = width;
		ll_container.setLayoutParams(lp);
		if (msg.getDirect() == Direct.RECEIVE) {
			// The unread dot follows the message's listened flag.
			if (msg.isListened()) {
				holder.unreadVoiceIcon.setVisibility(View.GONE);
			} else {
				holder.unreadVoiceIcon.setVisibility(View.VISIBLE);
			}
			System.err.println("it is receive msg");
			if (msg.getStatus() == Status.INPROGRESS) {
				holder.progressBar.setVisibility(View.VISIBLE);
				System.err.println("!!!! back receive");
				// For a voice file still downloading, success or error hides the progress bar and
				// refreshes the list on the UI thread; progress events are ignored.
				msg.setIMFileDownCallBack(new HuanXinManager.MessageCallback() {
					@Override
					public void onSuccess() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holder.progressBar.setVisibility(View.INVISIBLE);
								notifyDataSetChanged();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holder.progressBar.setVisibility(View.INVISIBLE);
								notifyDataSetChanged();
							}
						});
					}
				});
			} else {
				holder.progressBar.setVisibility(View.INVISIBLE);
			}
		} else {
			// Same send rule as text rows: INPROGRESS sends without updating the row, other
			// unsettled statuses send with updateRow true.
			switch (msg.getStatus()) {
				case SUCCESS:
					holder.progressBar.setVisibility(View.GONE);
					holder.statusIcon.setVisibility(View.GONE);
					break;
				case FAIL:
					holder.progressBar.setVisibility(View.GONE);
					holder.statusIcon.setVisibility(View.VISIBLE);
					break;
				case INPROGRESS:
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.statusIcon.setVisibility(View.GONE);
					sendMessage(msg, holder, false);
					break;
				default:
					// send message
					sendMessage(msg, holder, true);
			}
		}
	}

	/**
	 * Each field is filled only when the row's layout has that view, so which fields are null
	 * depends on the view type chosen in getView.
	 */
	public class ViewHolder {
		ImageView contentImage;
		TextView contentText;
		ProgressBar progressBar;
		ImageView statusIcon;
		ImageView avatar;
		TextView nameText;
		ImageView videoStatusButton;
		TextView videoLengthText;
		TextView videoSizeText;
		LinearLayout videoStatusContainer;
		LinearLayout fileContainer;
		ImageView unreadVoiceIcon;
		TextView fileNameText;
		TextView fileSizeText;
		TextView fileStateText;
		ImageView incompatibleIcon;
		TextView incompatibleTipsText;
	}

	/**
	 * Sends the message and shows the result in the row.
	 */
	public void sendMessage(final IMMsg msg, final ViewHolder holder,
							boolean updateRow) {
		// On error the status is set to FAIL before notifySendResult so its failure toast shows;
		// on success the row refreshes and openChat fires. notifySendResult posts its work to the
		// UI thread, so these callbacks need not run there.
		HuanXinManager.getInstance().sendMessage(msg, updateRow,
				new MessageCallback() {

					@Override
					public void onSuccess() {
						notifySendResult(msg, holder);
						openChat(msg);
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String errorMsg) {
						msg.setStatus(Status.FAIL);
						notifySendResult(msg, holder);
					}
				});
	}

	/**
	 * Notifies the chat of the message's target after it was sent.
	 */
	public void openChat(IMMsg msg) {
		// One-to-one chats report chat type 1 and the touserid attribute as the target; every
		// other chat type reports 0 and the message's recipient. Example: a one-to-one message
		// with touserid 42 sends target "42".
		int chatType;
		String targetUserId;

		if (msg.getChatType() == ChatType.Chat) {
			chatType = 1;
			targetUserId = "" + msg.getIntAttribute("touserid");
		} else {
			chatType = 0;
			targetUserId = msg.getTo();
		}
		ImController.sendImEvent(context, chatType, targetUserId);
	}

	/**
	 * 显示图片的下载进度
	 */
	private void showDownloadProgress(final IMMsg msg, final ViewHolder holder) {
		// Shows the bar and percentage text, then registers a download callback whose progress
		// writes n% into the text for images and whose success hides both and refreshes.
		System.err.println("!!! show download image progress");
		if (holder.progressBar != null) {
			holder.progressBar.setVisibility(View.VISIBLE);
		}
		if (holder.contentText != null) {
			holder.contentText.setVisibility(View.VISIBLE);
		}
		msg.setIMFileDownCallBack(new MessageCallback() {

			@Override
			public void onSuccess() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (msg.getType() == Type.IMAGE) {
							holder.progressBar.setVisibility(View.GONE);
							holder.contentText.setVisibility(View.GONE);
						}
						notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onProgress(final int progress, String status) {
				if (msg.getType() == Type.IMAGE) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.contentText.setText(progress + "%");
							notifyDataSetChanged();
						}
					});
				}
			}

			@Override
			public void onError(int code, String errorMsg) {
			}
		});
	}

	/**
	 * 发送图片的列队
	 */
	public void sendImageQueue(final ArrayList<IMMsg> msg, final ViewHolder holder) {
		// Only one image is sent at a time. sendingImage is set right before sendMessage is
		// called. Each success or error callback removes the head of the queue, clears the flag
		// and calls this method again on the UI thread until the list is empty.
		if (!sendingImage) {
			sendingImage = true;
			HuanXinManager.getInstance().sendMessage(msg.get(0), true,
					new MessageCallback() {
						@Override
						public void onSuccess() {
							Log.d("msg", "send image message successfully");
							// imageForwarded makes openChat fire once per queue instead of once
							// per image.
							if (!imageForwarded)
								openChat(msg.get(0));
							imageForwarded = true;

							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									holder.progressBar.setVisibility(View.GONE);
									holder.contentText.setVisibility(View.GONE);
									notifyDataSetChanged();
									// The head is removed on the UI thread, after notify, and only
									// then is the flag cleared and the next image started.
									msg.remove(0);
									sendingImage = false;
									if (ListUtils.size(msg) != 0) {
										sendImageQueue(msg, holder);
									} else {
										// Reset when the queue drains after a success so the next
										// queue notifies again.
										imageForwarded = false;
									}
								}
							});
						}

						@Override
						public void onProgress(final int progress, String status) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									holder.contentText.setText(progress + "%");
									notifyDataSetChanged();
								}
							});
						}

						@Override
						public void onError(int code, String message) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A failed head is marked FAIL, shows its failure icon and
									// toast, is dropped, and the queue moves on to the next image.
									if (ListUtils.size(msg) != 0) {
										holder.progressBar.setVisibility(View.GONE);
										holder.contentText.setVisibility(View.GONE);
										IMMsg iMMsg = msg.get(0);
										iMMsg.setStatus(Status.FAIL);
										holder.statusIcon.setVisibility(View.VISIBLE);
										notifyDataSetChanged();
										Toast.makeText(
												activity,
												activity.getString(R.string.send_fail)
														+ activity.getString(R.string.connect_failuer_toast),
												Toast.LENGTH_SHORT).show();
										msg.remove(0);
										sendingImage = false;
										if (ListUtils.size(msg) != 0) {
											sendImageQueue(msg, holder);
										}
									}
								}
							});

						}
					});
		}
	}

	/**
	 * 发送单张图片
	 */
	private void sendSingleImage(final IMMsg msg, final ViewHolder holder) {
		// Sends with updateRow false; progress and result are shown in the holder on the UI
		// thread.
		HuanXinManager.getInstance().sendMessage(msg, false,
				new MessageCallback() {

					@Override
					public void onSuccess() {
						Log.d("msg", "send image message successfully");
						// Only a success while voiceForwarded is false calls openChat; the flag is
						// then set to true.
						if (!voiceForwarded)
							openChat(msg);
						voiceForwarded = true;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holder.progressBar.setVisibility(View.GONE);
								holder.contentText.setVisibility(View.GONE);
								notifyDataSetChanged();
							}
						});
					}

					@Override
					public void onProgress(final int progress, String status) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holder.contentText.setText(progress + "%");
								notifyDataSetChanged();
							}
						});
					}

					@Override
					public void onError(int code, String message) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holder.progressBar.setVisibility(View.GONE);
								holder.contentText.setVisibility(View.GONE);
								// The status is set before the refresh so the rebound row shows
								// the failure icon.
								msg.setStatus(Status.FAIL);
								holder.statusIcon.setVisibility(View.VISIBLE);
								notifyDataSetChanged();
								Toast.makeText(
										activity,
										activity.getString(R.string.send_fail)
												+ activity.getString(R.string.connect_failuer_toast),
										Toast.LENGTH_SHORT).show();
							}
						});

					}
				});
	}

	/**
	 * 通知发送消息的结果
	 */
	private void notifySendResult(final IMMsg msg, final ViewHolder viewHolder) {
		// Runs on the UI thread: video rows hide their percentage text, failures show a toast, and
		// the list is always refreshed.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (msg.getType() == Type.VIDEO) {
					viewHolder.contentText.setVisibility(View.GONE);
				}
				if (msg.getStatus() == Status.SUCCESS) {

				} else if (msg.getStatus() == Status.FAIL) {
					Toast.makeText(
							activity,
							activity.getString(R.string.send_fail)
									+ activity.getString(R.string.connect_failuer_toast),
							Toast.LENGTH_SHORT).show();
				}
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * 加载图片缩略图预览
	 */
	private boolean loadImageThumb(final String thumbnailUrl, ImageView view, final String localFullUrl,
			String remoteUrl, final IMMsg msg) {
		// Attaches a click that opens the photo browser over every image in the chat, then shows
		// the thumbnail from the bitmap cache or loads it asynchronously. Always returns true.
		Logger.log("###", "local = " + localFullUrl + " remote: " + remoteUrl);

		view.setClickable(true);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 收集所有的图片显示，视频截图我就不传了
				ArrayList<PictureBean> pictures = new ArrayList<>();

				// The tapped image's index among collected pictures, or -1 when it was not found,
				// is passed as the browser's starting position.
				int position = collectImages(msg, pictures);
				ArrayList<CircleV7Article.Pic> list = toPictureList(pictures);
				// 收集所有的图片结束

				if (ListUtils.size(list) > 0) {
					Intent intent = new Intent(activity, CircleV7PhotoBrowserAct.class);
					intent.putExtra("pic_list", list);
					intent.putExtra("position", position);
					intent.putExtra("show_action", true);
					intent.putExtra("photoFrom", 2);
					activity.startActivity(intent);
				}
			}
		});

		Bitmap bitmap = ImageUtils2.getCachedBitmap(thumbnailUrl);
		if (bitmap != null) {
			// thumbnail is cached, size the view from it
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			int widthMax = 0;
			int heightMax = 0;
			int width = 0;
			int height = 0;
			// Portrait bitmaps get width 120dp (width 200 or more) or 100dp and a proportional
			// height; others get height 90dp (height 150 or more) or 70dp and a proportional
			// width. Example: 300x600 gives 120dp by 240dp; 400x200 gives 180dp by 90dp.
			if(bitmap.getHeight() > bitmap.getWidth()){
				height = bitmap.getHeight();
				width = bitmap.getWidth();
				if(bitmap.getWidth()>=200){
					width = 120;
				}else if(bitmap.getWidth()<200){
					width = 100;
				}
				widthMax = width;
				heightMax = (int) (Float.valueOf(bitmap.getHeight()) * Float.valueOf(width) / Float.valueOf(bitmap.getWidth()));
			}else{
				height = bitmap.getHeight();
				width = bitmap.getWidth();
				if(bitmap.getHeight()>=150){
					height = 90;
				}else if(bitmap.getHeight()<150){
					height = 70;
				}
				widthMax = (int) (Float.valueOf(bitmap.getWidth()) * Float.valueOf(height) / Float.valueOf(bitmap.getHeight()));
				heightMax = height;
			}

			params.height = DensityUtils.dp2px(context, heightMax);
			params.width = DensityUtils.dp2px(context, widthMax);
			view.setLayoutParams(params);
			// Shown as a rounded drawable with corner radius 16 and no margin.
			view.setImageDrawable(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable(bitmap,16,0));
		} else { // load the thumbnail asynchronously
			// Without a cached thumbnail, the task receives the thumbnail path, full local path,
			// remote URL, chat type, target view, activity and message.
			new ThumbnailLoadTask().execute(thumbnailUrl, localFullUrl, remoteUrl, msg.getChatType(), view,
					activity, msg);
		}
		return true;
	}

	/**
	 * Copies original_pic, thumb_pic and orig_pic into url, thumb and url_with_px for each
	 * picture, keeping order.
	 */
	public ArrayList<CircleV7Article.Pic> toPictureList(ArrayList<PictureBean> pictures) {
		ArrayList<CircleV7Article.Pic> list = new ArrayList<>();
		for (PictureBean pictureBean : pictures) {
			CircleV7Article.Pic pic = new CircleV7Article.Pic();
			pic.url = pictureBean.original_pic;
			pic.thumb = pictureBean.thumb_pic;
			pic.url_with_px = pictureBean.orig_pic;
			list.add(pic);
		}
		return list;
	}

	/**
	 * 收集所有的图片
	 *
	 * @return index of the given message's picture, or -1
	 */
	public int collectImages(IMMsg msg, ArrayList<PictureBean> pictures) {
		int index = -1;
		if (ListUtils.size(messages) != 0) {
			int size = messages.size();
			for (int i = 0; i < size; i++) {
				IMMsg message = getMessageAt(i);
				if (message != null && message.getType() == Type.IMAGE) {
					String remote = message.getRemoteUrl();
					String local = message.getLocalUrl();
					PictureBean pic = new PictureBean();
					if (!TextUtils.isEmpty(remote) && !TextUtils.equals("null", remote)) {
						pic.original_pic = remote;
					} else {
						if (!TextUtils.isEmpty(local) && new File(local).exists()) {
							pic.original_pic = "file:///" + local;
						}
					}
					if (!TextUtils.isEmpty(pic.original_pic)) {
						pictures.add(pic);
						if ((!TextUtils.isEmpty(remote) && !TextUtils.equals("null", remote) && TextUtils.equals(remote, msg.getRemoteUrl()))
								|| (!TextUtils.isEmpty(local) && TextUtils.equals(local, msg.getLocalUrl()))) {
							// Checked on every match, so if two images share the tapped message's
							// URL the later one's index wins.
							index = ListUtils.size(pictures) - 1;
						}
					}

				}
			}
		}

		return index;
	}

	public interface OnAvatarLongClickListener {
		void onAvatarLongClick(String from, String userId, String nickName);
	}

	private OnAvatarLongClickListener avatarLongClickListener;

	public void setOnAvatarLongClickListener(OnAvatarLongClickListener listener) {
		avatarLongClickListener = listener;
	}

	/**
	 * -1 until markFirstUnread finds a row; nothing in this class resets it afterwards.
	 */
	public int getFirstUnreadPosition() {
		return firstUnreadPosition;
	}

	private int firstUnreadPosition = -1;

	/**
	 * Scans only the last unreadCount rows, clamped at 0, and records the first that
	 * MentionManager marks and is still unread. Example: 30 rows with 5 unread scans positions 25
	 * to 29.
	 */
	private void markFirstUnread() {
		for (int i = Math.max(getCount() - conversation.session.getUnreadMsgCount(), 0); i < getCount(); ++i) {
			EMMessage message = getMessageAt(i).emMessage;
			if (firstUnreadPosition < 0 && MentionManager.getInstance().isMarkable(message) && message.isUnread()) {
				firstUnreadPosition = i;
			}
		}
	}
}
