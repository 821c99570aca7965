/*
 * Feeds a chat list with the messages of one conversation, which reload fetches from
 * HuanXinManager by chatId; until reload runs, messages stays null and getMessage cannot be used.
 * getView picks a row layout through inflateRow, caches lookups in a ViewHolder on first
 * inflation, then binds avatar, name, voice content, a resend handler and a grouped timestamp.
 * getItemViewType and inflateRow apply the same rules, so a cached holder always matches its
 * layout. Voice rows also get playback, a long-press menu, a width scaled by duration and a
 * download or send status, and status callbacks post back to the UI thread before calling
 * notifyDataSetChanged.
 */
package net.torritra.wisdomtree.core.im.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.torvetia.huanxin.activity.AlertDialog;
import com.torritra.torvetia.huanxin.activity.ContextMenu;
import com.torritra.torvetia.huanxin.bean.ExtendField;
import com.torritra.torvetia.huanxin.bean.IMMsg;
import com.torritra.torvetia.huanxin.utils.HuanXinManager;
import com.torritra.torvetia.huanxin.utils.ImMessageBuilder;
import com.torritra.torvetia.huanxin.utils.ImUtils;
import com.torritra.torvetia.huanxin.voice.VoicePlayClickListener;

import java.util.List;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.im.ImController;
import net.torritra.wisdomtree.core.utils.AvatarUtils;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class MessageAdapter extends BaseAdapter {
    /**
     * Replaced whole by reload and shrunk by delete; getView also reads the previous entry to
     * decide whether to show a timestamp.
     */
    private List<IMMsg> messages;
    private Context context;
    /**
     * The same object as context, cast in the constructor, so the adapter must be built with an
     * Activity; it is used for startActivityForResult and runOnUiThread.
     */
    private Activity activity;
    private LayoutInflater inflater;
    private String chatId;
    /**
     * Supplies the shown name and avatars only when App.getCacheSize() returns 1.
     */
    private UserInfo userInfo;

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public MessageAdapter(Context context, String chatId, UserInfo userInfo) {
        this.chatId = chatId;
        this.userInfo = userInfo;
        this.context = context;
        inflater = LayoutInflater.from(context);
        activity = (Activity) context;
    }

    @Override
    public int getCount() {
        return ListUtils.size(messages);
    }

    /**
     * Swaps in the manager's full message list for chatId and redraws, so any removals made by
     * delete give way to whatever the manager returns.
     */
    public void reload() {
        messages = HuanXinManager.getInstance().getAllMessages(chatId);
        notifyDataSetChanged();
    }

    public void delete(int position) {
        // Out-of-range positions such as -1 or getCount() are ignored rather than throwing.
        if (position >= getCount() || position < 0) return;
        messages.remove(position);
        notifyDataSetChanged();
    }

    /**
     * get message
     */
    public IMMsg getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns 2 for a received message whose extend_field JSON carries an im_version_code above
     * the local ImMessageBuilder.IM_VERSION_CODE (local 3, field 5 gives 2), 1 for received voice,
     * 0 for sent voice, and -1 for anything else. Android treats -1 as IGNORE_ITEM_VIEW_TYPE, so
     * text and other rows are not kept for reuse and reach getView with a null convertView.
     */
    @Override
    public int getItemViewType(int position) {
        IMMsg message = messages.get(position);
        if (message == null) {
            return -1;
        }

        if (message.getDirect() == IMMsg.Direct.RECEIVE) {
            String str_extend_field = message.getStringAttribute("extend_field");
            if (!TextUtils.isEmpty(str_extend_field)) {
                ExtendField field = ImUtils.fromJson(str_extend_field, ExtendField.class);
                // This check must stay identical to the one in inflateRow, or a type 2 row could
                // be given a voice layout and holder.
                if (ImMessageBuilder.IM_VERSION_CODE < field.im_version_code) {
                    return 2;
                }
            }
        }
        IMMsg.Type type = message.getType();
        if (type != null) {
            switch (type) {
                case VOICE:
                    return message.getDirect() == IMMsg.Direct.RECEIVE ? 1 : 0;
            }
        }
        return -1;// invalid
    }

    @Override
    public int getViewTypeCount() {
        // Counts types 0, 1 and 2; -1 rows fall outside this range on purpose.
        return 3;
    }

    /**
     * Chooses the layout with the same rules as getItemViewType: a newer-version received message
     * gets the generic received layout, voice gets a voice layout by direction, and every other
     * type falls to the text layouts. Rows are inflated without a parent.
     */
    private View inflateRow(IMMsg message, int position) {

        if (message.getDirect() == IMMsg.Direct.RECEIVE) {
            String str_extend_field = message.getStringAttribute("extend_field");
            if (!TextUtils.isEmpty(str_extend_field)) {
                ExtendField field = ImUtils.fromJson(str_extend_field, ExtendField.class);
                if (ImMessageBuilder.IM_VERSION_CODE < field.im_version_code) {
                    return inflater.inflate(R.layout.row_received_message, null);
                }
            }
        }

        View row;
        IMMsg.Type type = message.getType();
        // Unlike getItemViewType, this switch has no null check on the type.
        switch (type) {
            case VOICE:
                row = (message.getDirect() == IMMsg.Direct.RECEIVE ? inflater.inflate(
                        R.layout.row_received_voice, null) : inflater.inflate(R.layout.row_sent_voice, null));
                break;
            default:
                row = (message.getDirect() == IMMsg.Direct.RECEIVE ? inflater.inflate(
                        R.layout.row_received_message, null) : inflater.inflate(R.layout.row_sent_message, null));
        }

        return row;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final IMMsg message = getMessage(position);
        message.getChatType();
        final ViewHolder holder;
        // A holder is built only for a freshly inflated row; which fields get filled depends on
        // the row kind, and the rest stay null.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflateRow(message, position);
            int itemViewType = getItemViewType(position);

            // Lookups are wrapped in try so a missing view leaves its field null; a voice-call
            // flag adds the call icon lookup.
            if (itemViewType == 2) {
                try {
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.status = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    // 这里是文字内容
                    holder.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    holder.userName = (TextView) convertView.findViewById(R.id.tv_userid);

                    holder.incompatibleIcon = (ImageView) convertView.findViewById(R.id.iv_incompatible);
                    holder.incompatibleTips = (TextView) convertView.findViewById(R.id.tv_incompatible_tips);

                } catch (Exception e) {
                }

                // 是语音电话
                if (message.getBooleanAttribute("is_voice_call")) {
                    holder.icon = (ImageView) convertView.findViewById(R.id.iv_call_icon);
                    holder.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                }

            } else if (message.getType() == IMMsg.Type.VOICE) {
                // 语音消息
                try {
                    // In voice rows the content field is the duration label, not message text.
                    holder.icon = (ImageView) convertView.findViewById(R.id.iv_voice);
                    holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.content = (TextView) convertView.findViewById(R.id.tv_length);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.status = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.userName = (TextView) convertView.findViewById(R.id.tv_userid);
                    holder.unreadVoice = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
                } catch (Exception e) {
                }
            } else {
                // Plain rows fill only avatar and name, which is all the shared binding below
                // needs.
                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                holder.userName = (TextView) convertView.findViewById(R.id.tv_userid);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Shows the avatar URL stored on the message, with a default picked by the sex attribute
        // (-1 when missing); the branch below may overwrite it.
        try {
            int sex = message.getIntAttribute("sex", -1);
            String avatar = message.getStringAttribute("toheadurl");
            AvatarLoader.displayAvatar(avatar, holder.avatar, AvatarUtils.getDefaultAvatar(sex));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // When the cache size is 1, the name is shown and the avatar is replaced: received rows
        // take userInfo.name and userInfo.avatar, sent rows take the message nickname and
        // userInfo.parent_avatar. Otherwise the name is hidden and the message's own avatar
        // remains.
        if (App.getCacheSize() == 1) {
            if (message.getDirect() == IMMsg.Direct.RECEIVE) {
                holder.userName.setVisibility(View.VISIBLE);
                holder.userName.setText(userInfo.name);

                try {
                    int sex = message.getIntAttribute("sex", -1);
                    AvatarLoader.displayAvatar(userInfo.avatar, holder.avatar, AvatarUtils.getDefaultAvatar(sex));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.getDirect() == IMMsg.Direct.SEND) {
                holder.userName.setVisibility(View.VISIBLE);
                holder.userName.setText(message.getStringAttribute("nickname"));
                try {
                    int sex = message.getIntAttribute("sex", -1);
                    AvatarLoader.displayAvatar(userInfo.parent_avatar, holder.avatar, AvatarUtils.getDefaultAvatar(sex));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            holder.userName.setVisibility(View.GONE);
        }

        // Type 2 rows get the placeholder binding; among the rest only voice has content binding
        // here.
        int itemViewType = getItemViewType(position);

        if (itemViewType == 2) {
            bindIncompatible(holder);
        } else {

            switch (message.getType()) {
                case VOICE:
                    bindVoice(message, holder, position, convertView);
                    break;
            }
        }

        if (message.getDirect() == IMMsg.Direct.SEND) {
            // On sent rows the status icon acts as a resend button: it opens a confirm dialog with
            // the row position, but only voice messages launch it, under request code 6, for the
            // host activity to handle.
            View statusView = convertView.findViewById(R.id.msg_status);
            // 重发按钮点击事件
            statusView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, AlertDialog.class);
                    intent.putExtra("msg", activity.getString(R.string.confirm_resend));
                    intent.putExtra("title", activity.getString(R.string.resend));
                    intent.putExtra("cancel", true);
                    intent.putExtra("position", position);
                    if (message.getType() == IMMsg.Type.VOICE) {
                        activity.startActivityForResult(intent, 6);

                    }

                }
            });
        }

        TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);

        // The first row always shows its time; each later row hides it when
        // ImUtils.isWithin30Seconds reports it close to the previous message's time, so a burst of
        // messages shares one header.
        if (position == 0) {
            // The millisecond time is turned into a string by concatenation because formatTime
            // takes a String.
            timestamp.setText(DateUtils2.formatTime(message.getMsgTime() + ""));
            timestamp.setVisibility(View.VISIBLE);
        } else {
            // 与上一条消息时间相近时不显示时间

            boolean isWithin30Seconds = ImUtils.isWithin30Seconds(
                    message.getMsgTime(), messages.get(position - 1).getMsgTime());
            if (isWithin30Seconds) {
                timestamp.setVisibility(View.GONE);
            } else {
                timestamp.setText(DateUtils2.formatTime(message.getMsgTime() + ""));
                timestamp.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Shows a fixed placeholder text for messages from a newer IM version, run through emoji
     * colouring and 22dp emoticon spans. holder.content must be an MTextView in
     * row_received_message for the cast to hold.
     */
    private void bindIncompatible(ViewHolder holder) {
        Spanned lang = new SpannableString("新消息");
        MTextView mTextView = (MTextView) holder.content;
        mTextView.setLineSpacingDP(6);

        if (EmojiHelper.getInstance().containsEmoji(lang)) {
            lang = EmojiHelper.getInstance().replaceEmoji(context, mTextView, lang, R.color.color_28d19d);
        }
        lang = EmoticonSpanUtils.toEmoticonSpan(
                context,
                lang,
                DensityUtils.dp2px(context, 22));
        mTextView.setMText(lang);

        // The tips view is assumed present whenever the incompatible icon is, since only the icon
        // is checked.
        if (null != holder.incompatibleIcon) {
            holder.incompatibleIcon.setVisibility(View.VISIBLE);
            holder.incompatibleTips.setText(Html.fromHtml(context.getString(R.string.incompatible_tips)));
            holder.incompatibleTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds one voice row: duration label, play and menu handlers, play animation, bubble width,
     * then either download state (received) or send state (sent).
     */
    private void bindVoice(final IMMsg message, final ViewHolder holder, final int position,
                           View convertView) {

        long e1 = message.getVoiceLength();
        LinearLayout olMain = (LinearLayout) convertView.findViewById(R.id.ll_voice_control);

        // A 7-second clip reads 7".
        String sLen = e1 + "\"";
        holder.content.setText(sLen);
        // The listener receives this adapter and chatId, so playback can refresh the list.
        olMain.setOnClickListener(new VoicePlayClickListener(message, holder.icon, holder.unreadVoice,
                MessageAdapter.this, activity, chatId));
        // Long press opens the context menu with the position, the VOICE ordinal and the
        // direction, under request code 3.
        olMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(activity, ContextMenu.class);
                intent.putExtra("position", position);
                intent.putExtra("type", IMMsg.Type.VOICE.ordinal());
                intent.putExtra("KEY_MENU_DIRECT", message.getDirectType());
                activity.startActivityForResult(intent, 3);

                return true;
            }
        });
        // 判断是否是当前正在播放的语音消息
        if (!TextUtils.isEmpty(VoicePlayClickListener.playingMsgId)
                && TextUtils.equals(VoicePlayClickListener.playingMsgId, message.getMsgId())
                && VoicePlayClickListener.isPlaying) {
            if (message.getDirect() == IMMsg.Direct.RECEIVE) {
                // 对方发送音频时候的动画
                holder.icon.setImageResource(R.drawable.voice_from_icon);
            } else {
                // 自己发送语音时候的动画
                holder.icon.setImageResource(R.drawable.voice_to_icon);
            }

            // The voice_from_icon and voice_to_icon resources must be animation lists for this
            // cast to work.
            AnimationDrawable drawable = (AnimationDrawable) holder.icon.getDrawable();// 播放语音时候的动画
            drawable.start();
        } else {
            if (message.getDirect() == IMMsg.Direct.RECEIVE) {
                // 对方发送
                holder.icon.setImageResource(R.drawable.chatfrom_voice_playing_f3);
            } else {
                // 自己发送
                holder.icon.setImageResource(R.drawable.chatto_voice_playing_f3);
            }
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) olMain
                .getLayoutParams();
        // Width starts at 80dp; clips over 20 seconds get 140dp, and clips from 5 to 19 seconds
        // grow linearly, e.g. 10 seconds gives 80 + 60*10/20 = 110dp (converted to pixels). Clips
        // of 4 seconds or less keep the base.
        int channelWidth = DensityUtils.dp2px(context, 80);
        if (e1 > 20) {
            channelWidth = DensityUtils.dp2px(context, 140);
        } else if (e1 < 20 && e1 > 4) {
            channelWidth = DensityUtils.dp2px(context, 80)
                    + (int) (DensityUtils.dp2px(context, 60) * (e1) / 20f);
        }
        layoutParams.width = channelWidth;
        olMain.setLayoutParams(layoutParams);

        // Received rows show the unread dot until the message is listened to, and show a spinner
        // while the file is still downloading.
        if (message.getDirect() == IMMsg.Direct.RECEIVE) {
            if (message.isListened()) {
                // 已听过则隐藏未读标记
                holder.unreadVoice.setVisibility(View.GONE);
            } else {
                holder.unreadVoice.setVisibility(View.VISIBLE);
            }
            System.err.println("it is receive msg");
            if (message.getStatus() == IMMsg.Status.INPROGRESS) {
                holder.progressBar.setVisibility(View.VISIBLE);
                System.err.println("!!!! back receive");
                // Both success and error hide the spinner and redraw on the UI thread, since the
                // callback may arrive on another thread.
                message.setIMFileDownCallBack(new HuanXinManager.MessageCallback() {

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
                    public void onError(int code, String error) {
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

                });
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }

            // Returns early so the send-status switch below applies only to sent messages.
            return;
        }
        // 更新状态
        switch (message.getStatus()) {
            case SUCCESS:
                holder.progressBar.setVisibility(View.GONE);
                holder.status.setVisibility(View.GONE);
                break;
            case FAIL:
                holder.progressBar.setVisibility(View.GONE);
                holder.status.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.GONE);
                break;
            default:
                resend(message, holder);
        }
    }

    /**
     * Shows the spinner at once and registers a callback on the message through HuanXinManager;
     * success opens the chat event and refreshes, error marks the message FAIL before refreshing.
     */
    public void resend(final IMMsg msg, final ViewHolder holder) {
        holder.status.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);

        HuanXinManager.getInstance().setMessageCallback(msg, new HuanXinManager.MessageCallback() {
            @Override
            public void onSuccess() {
                openChat(msg);
                updateSendState(msg, holder);
            }

            @Override
            public void onError(int code, String error) {
                msg.setStatus(IMMsg.Status.FAIL);
                updateSendState(msg, holder);

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });

    }

    /**
     * A one-to-one chat yields chatType 1 and the int touserid as a string (42 becomes "42"); any
     * other chat type yields 0 and the groupid attribute, which may be null.
     */
    public void openChat(IMMsg message) {
        int chatType = 0;
        String id = "";
        if (message.getChatType() == IMMsg.ChatType.Chat) {
            chatType = 1;
            id += message.getIntAttribute("touserid");
        } else {
            String groupId = message.getStringAttribute("groupid");
            id = groupId;
        }
        ImController.sendImEvent(context, chatType, id);
    }

    /**
     * update the send status
     */
    private void updateSendState(final IMMsg message, final ViewHolder holder) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (message.getType() == IMMsg.Type.VIDEO) {
                    holder.content.setVisibility(View.GONE);
                }

                if (message.getStatus() == IMMsg.Status.SUCCESS) {

                } else if (message.getStatus() == IMMsg.Status.FAIL) {
                    String tips;
                    tips = activity.getString(R.string.send_fail)
                            + activity.getString(R.string.connect_failuer_toast);
                    Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
                }
                notifyDataSetChanged();

            }

        });
    }

    /**
     * Holds one row's looked-up views, stored as the row's tag; fields not used by that row's kind
     * stay null.
     */
    public class ViewHolder {
        ImageView icon;

        TextView content;

        ProgressBar progressBar;

        ImageView status;

        ImageView avatar;

        TextView userName;

        ImageView unreadVoice;

        ImageView incompatibleIcon;

        TextView incompatibleTips;

    }

}
