package net.torritra.wisdomtree.core.im.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.torvetia.huanxin.bean.Conversation;
import com.torritra.torvetia.huanxin.bean.ExtendField;
import com.torritra.torvetia.huanxin.bean.IMMsg;
import com.torritra.torvetia.huanxin.utils.HuanXinManager;
import com.torritra.torvetia.huanxin.utils.ImMessageBuilder;
import com.torritra.torvetia.huanxin.utils.ImUtils;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.utils.AvatarUtils;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.net.bean.UserInfo;

import org.json.JSONObject;

public class ConversationAdapter extends BaseListAdapter<Conversation> {

	public ConversationAdapter(Context c) {
		super(c);
	}

	public void refresh() {
		if (App.getUserInfo() != null) {
			setData(ImMessageBuilder.getInstance().getChatConversations(App.getUserInfo().user_id));
		}
	}

	public void markRead(Conversation conversation) {

		HuanXinManager.getInstance().removeConversation(conversation.getUserName());
		refresh();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_im_recent_session, null);
			h = new ViewHolder();
			h.avatar = (ImageView) convertView.findViewById(R.id.iv_header);
			h.nick = (TextView) convertView.findViewById(R.id.tv_nick);
			h.className = (TextView) convertView.findViewById(R.id.tv_class_name);
			h.msg = (MTextView) convertView.findViewById(R.id.tv_msg);
			h.msg.setSingleLine(true);
			h.time = (TextView) convertView.findViewById(R.id.tv_time);
			h.unread = (TextView) convertView.findViewById(R.id.tv_unread);
			convertView.setTag(h);

		} else {
			h = (ViewHolder) convertView.getTag();

		}

		Conversation m = getItem(position);
		if (m != null) {
			try {
				if (m.getLastMessage() != null) {
					IMMsg msg = m.getLastMessage();
					boolean isNotification = true;
					String extendField = msg.getStringAttribute("extend_field");
					if (!TextUtils.isEmpty(extendField)) {
						ExtendField field = ImUtils.fromJson(extendField,
								ExtendField.class);
						// Messages from a newer IM protocol version are shown as a placeholder
						if (ImMessageBuilder.IM_VERSION_CODE < field.im_version_code) {
							h.msg.setMText("新消息");
							isNotification = false;
						}
					}
					if (isNotification) {
						if (msg.getType() == IMMsg.Type.TXT) {
							SpannableString span =EmoticonSpanUtils.getEmoticonSpan(context, msg.getMessage() + "", h.msg.getTextSize());
	                        h.msg.setMText(span);
						}
						if (msg.getType() == IMMsg.Type.IMAGE) {
							h.msg.setMText("[图片]");
						}
						if (msg.getType() == IMMsg.Type.VOICE) {
							h.msg.setMText("[语音]");
						}
					}

					String nick = "";
					String headUrl = "";
					String className = "";
					int sex = 0;
					if (msg.getDirect() == IMMsg.Direct.SEND) {
						nick = msg.getStringAttribute("tonickname");
						int uid = msg.getIntAttribute("touserid");
						sex = msg.getIntAttribute("to_sex");
						if (uid == 0 || uid == -1) {
							try {
								JSONObject obj = msg
										.getJSONObjectAttribute("to_userInfo");
								sex = obj.getInt("sex");
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}
						headUrl = msg.getStringAttribute("toheadurl");
						AvatarLoader.displayAvatar(headUrl, h.avatar, AvatarUtils.getDefaultAvatar(sex));

						String x = msg.getStringAttribute("extend_field");
						if (!TextUtils.isEmpty(x)) {
							UserInfo from_userInfo = ImUtils.fromJson(
									msg.getStringAttribute("from_userInfo"),
									UserInfo.class);
							UserInfo to_userInfo = ImUtils.fromJson(
									msg.getStringAttribute("to_userInfo"),
									UserInfo.class);
							if (App.getCacheSize() == 1) {
								if (to_userInfo.type == 3) {
									className = to_userInfo.school_name;
								} else {
									if (to_userInfo.class_id == from_userInfo.class_id) {
										className = to_userInfo.class_name;
									}
								}
							} else if (App.getCacheSize() == 3) {
								if (to_userInfo.type != 3) {
									className = to_userInfo.class_name;
								}
							}
						}
					} else {
						int uid = msg.getIntAttribute("user_id");
						sex = msg.getIntAttribute("sex");
						if (uid == 0 || uid == -1) {
							try {
								JSONObject obj = msg
										.getJSONObjectAttribute("from_userInfo");
								sex = obj.getInt("sex");
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}
					
						nick = msg.getStringAttribute("nickname");
						headUrl = msg.getStringAttribute("headurl");
						AvatarLoader.displayAvatar(headUrl, h.avatar, AvatarUtils.getDefaultAvatar(sex));

						String x = msg.getStringAttribute("extend_field");
						if (!TextUtils.isEmpty(x)) {
							UserInfo to_userInfo = ImUtils.fromJson(
									msg.getStringAttribute("to_userInfo"),
									UserInfo.class);
							UserInfo from_userInfo = ImUtils.fromJson(
									msg.getStringAttribute("from_userInfo"),
									UserInfo.class);

							if (App.getCacheSize() == 1) {
								if (from_userInfo.type == 3) {
									className = from_userInfo.school_name;
								} else {
									if (to_userInfo.class_id == from_userInfo.class_id) {
										className = from_userInfo.class_name;
									}
								}
							} else if (App.getCacheSize() == 3) {
								if (from_userInfo.type != 3) {
									className = to_userInfo.class_name;
								}
							}
						}
					}

					if (App.getCacheSize() == 3
							&& !TextUtils.isEmpty(className)) {
						if (className.length() > 6) {
							String name = className.substring(0, 5) + "...";
							h.className.setText("(" + name + ")");
						} else {
							h.className.setText("(" + className + ")");
						}
						if (!TextUtils.isEmpty(nick) && nick.length() > 6) {
							String name = nick.substring(0, 6) + "...";
							h.nick.setText(name);
						} else {
							h.nick.setText(nick);
						}
					} else if (App.getCacheSize() == 1
							&& !TextUtils.isEmpty(className)) {
						if (className.length() > 6) {
							String name = className.substring(0, 5) + "...";
							h.className.setText("(" + name + ")");
						} else {
							h.className.setText("(" + className + ")");
						}
						if (!TextUtils.isEmpty(nick) && nick.length() > 6) {
							String name = nick.substring(0, 6) + "...";
							h.nick.setText(name);
						} else {
							h.nick.setText(nick);
						}
					} else {
						h.className.setText("");
						h.nick.setText(nick);
					}

					h.time.setText(DateUtils2.formatTime(msg.getMsgTime() + ""));
					if (m.getUnreadMsgCount() != 0) {
						if (m.getUnreadMsgCount() > 99) {
							h.unread.setText("99+");
							h.unread
									.setBackgroundResource(R.drawable.tab_unread_bg_big);
						} else {
							h.unread.setText(m.getUnreadMsgCount() + "");
							h.unread.setBackgroundResource(R.drawable.tab_unread_bg);
						}
						h.unread.setVisibility(View.VISIBLE);
					} else {
						h.unread.setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;

	}

	class ViewHolder {
		public ImageView avatar;
		public TextView nick;
		public TextView className;
		public MTextView msg;
		public TextView time;
		public TextView unread;
	}

}
