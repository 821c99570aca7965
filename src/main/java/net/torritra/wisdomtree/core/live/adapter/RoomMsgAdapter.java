/*
 * Lists one room's chat messages from HuanXinManager and renders each as a nickname and text line.
 * It also re-sends outgoing messages when their status calls for it as they are bound.
 * loadMessages replaces the list and refreshes, and getView binds only ChatRoom messages. Send
 * callbacks mark failures and post a refresh to the activity's UI thread, which rebinds the rows.
 */
package net.torritra.wisdomtree.core.live.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritra.torvetia.huanxin.bean.IMMsg;
import com.torritra.torvetia.huanxin.utils.HuanXinManager;

import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class RoomMsgAdapter extends BaseAdapter {

    private Context context;
    private Activity activity;
    private List<IMMsg> messages;
    private String chatRoomId;
    private UserInfo userInfo;

    private LayoutInflater inflater;

    /**
     * The context must be an Activity, because it is cast here and later used for runOnUiThread;
     * any other context throws ClassCastException.
     */
    public RoomMsgAdapter(Context context, String roomId, UserInfo userInfo) {
        this.chatRoomId = roomId;
        this.userInfo = userInfo;
        this.context = context;
        inflater = LayoutInflater.from(context);
        activity = (Activity) context;
    }

    @Override public int getCount() {
        return ListUtils.size(messages);
    }

    public void loadMessages() {
        // Replaces the list with the room's messages as the manager returns them, then redraws.
        messages = HuanXinManager.getInstance().getAllMessages(chatRoomId);
        notifyDataSetChanged();
    }

    public void delete(int position) {
        // Positions outside 0 to getCount()-1 are ignored.
        if (position < getCount() && position >= 0) {
            messages.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override public Object getItem(int position) {
        return getMessageAt(position);
    }

    public IMMsg getMessageAt(int position) {
        return messages.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public int getViewTypeCount() {
        return 15;
    }

    @SuppressLint("NewApi")
    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        RoomMsgViewHolder holder;
        final IMMsg message = getMessageAt(position);
        IMMsg.ChatType chatType = message.getChatType();

        // A recycled view keeps the holder it was built with; if that row was not TXT, textContent
        // is looked up when a TXT message reuses it.
        if (convertView == null) {

            holder = new RoomMsgViewHolder();
            convertView = inflater.inflate(R.layout.item_room_msg_layout, null);


            // only text messages get a content view
            if (message.getType() == IMMsg.Type.TXT) {
                try {
                    holder.textContent = (TextView) convertView.findViewById(R.id.tv_content);
                } catch (Exception ignored) {
                }


            }
            convertView.setTag(holder);
        } else {
            holder = (RoomMsgViewHolder) convertView.getTag();
            if (holder.textContent == null && message.getType() == IMMsg.Type.TXT) {
                holder.textContent = (TextView) convertView.findViewById(R.id.tv_content);
            }
        }

        // Only ChatRoom messages are bound; for other types the row's views are left untouched.
        if (chatType == IMMsg.ChatType.ChatRoom) {
            bindMessage(message, holder);
        }

        return convertView;
    }

    private void bindMessage(final IMMsg message, RoomMsgViewHolder holder) {

        try {
            String txt = message.getMessage();
            String nickName = message.getStringAttribute("nickname");
            // The nickname and text are HTML-escaped before going into the live_chat_msg format,
            // so markup typed by users shows as text instead of styling the line.
            holder.textContent.setText(
                Html.fromHtml(String.format(context.getResources().getString(R.string.live_chat_msg),
                    htmlEncode(nickName), htmlEncode(txt))));
            holder.textContent.setShadowLayer(1.0F, 0.0F, 1.0F,
                context.getResources().getColor(R.color.color_333333));
            // Only outgoing messages are checked. Success and failure need nothing, in-progress
            // messages are sent with isSendGroupMsg false, and any other status is sent with true.
            if (message.getDirect() == IMMsg.Direct.SEND) {
                switch (message.getStatus()) {
                    case SUCCESS:
                        break;
                    case FAIL:
                        break;
                    case INPROGRESS:
                        sendMessage(message, false, holder);
                        break;
                    default:
                        sendMessage(message, true, holder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String htmlEncode(String text) {
        // Passes null through as null instead of encoding it.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    public void sendMessage(final IMMsg message, boolean isSendGroupMsg, final RoomMsgViewHolder holder) {

        HuanXinManager.getInstance().sendMessage(message, isSendGroupMsg, new HuanXinManager.MessageCallback() {

            @Override public void onSuccess() {
                notifyOnUiThread(message, holder);
            }

            @Override public void onError(int code, String error) {
                // Marking the message FAIL first means the rebind after the refresh takes the FAIL
                // case and does not send it again.
                message.setStatus(IMMsg.Status.FAIL);
                notifyOnUiThread(message, holder);
            }

            @Override public void onProgress(int progress, String status) {
            }
        });
    }

    private void notifyOnUiThread(final IMMsg message, final RoomMsgViewHolder holder) {
        // The refresh is posted to the UI thread, so it runs there whichever thread the callback
        // arrives on; the message and holder arguments are not used.
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * textContent is null for rows first built for a non-text message until a text message reuses
     * them.
     */
    public class RoomMsgViewHolder {
        TextView textContent;
    }
}
