/*
 * Binds a list of inbox messages to rows of a list view and reuses inflated rows through a
 * ViewHolder kept in each row's tag. A row shows the sender, avatar, time, text with emoticons, an
 * optional quoted source text, tags, and an action button. The button's label, style and click
 * behavior come from the message's MsgType. Clicks go to one OnMsgActionListener set by the
 * caller: type 3 actions pass the whole message, other actions pass its id, sender name and
 * MsgType. Messages whose MsgType done is "1" get no new click handler. setMessages replaces the
 * list and addMessages appends to it, and each refreshes the view.
 */
package net.torritra.wisdomtree.core.circle_common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.torritra.utils.DateUtils2;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.MsgListResult;
import net.torritra.wisdomtree.core.utils.AvatarUtils;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.utils.ListUtils;

public class MsgListAdapter extends BaseAdapter {

    private static final String TAG = MsgListAdapter.class.getSimpleName();

    private Context context;

    private List<MsgListResult.MsgListResultData> messages;

    /**
     * Both callbacks receive the row's divider view as responseView, not the clicked button.
     */
    public interface OnMsgActionListener {
        void onMsgAction(View responseView, String msgId, String user_name, MsgListResult.MsgListResultData.MsgType msgType);
        void onMsgItemAction(View responseView, MsgListResult.MsgListResultData msgListResultData);

    }

    private OnMsgActionListener listener;

    public void setListener(OnMsgActionListener listener) {
        this.listener = listener;
    }

    public MsgListAdapter(Context context) {
        this.context = context;
    }

    public List<MsgListResult.MsgListResultData> getMessages() {
        return messages;
    }

    /**
     * Keeps the caller's list itself. addMessages later appends into this same list, so it must be
     * modifiable and set before addMessages is called.
     */
    public void setMessages(List<MsgListResult.MsgListResultData> messages) {
        this.messages = messages;

        notifyDataSetChanged();
    }

    public void addMessages(List<MsgListResult.MsgListResultData> messages) {
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.size(this.messages);
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public MsgListResult.MsgListResultData getMessage(int position) {
        return messages.get(position);
    }

    /**
     * The row position doubles as the id, so ids change when the list changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when there is no recycled row to reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_circle_msgbox_v3, null);
        }
        final ViewHolder holder = ViewHolder.from(convertView);

        final MsgListResult.MsgListResultData data = getMessage(position);
        if (data != null) {
            int type = data.type;

            // createTime is in epoch milliseconds. It is formatted with the same pattern that
            // formatDisplayDate is then told to read.
            String time = formatTime(data.createTime);
            holder.dateText.setText(DateUtils2.formatDisplayDate(time, "yyyy-MM-dd HH:mm:ss"));
            holder.fromText.setText(data.fromUserName);

            if (!TextUtils.isEmpty(data.fromUserAvatar)) {
                holder.avatar.setUrl(data.fromUserAvatar);
            } else {
                // With no avatar url, the resource for index 0 is used.
                holder.avatar.setImageResource(AvatarUtils.getAvatarRes(0));
            }

            holder.avatar.setClick_target(2);
            holder.avatar.enableClick();

            // text content
            String content = data.content;
            if (TextUtils.isEmpty(content)) {
                // INVISIBLE keeps the text area's space in the layout, unlike the GONE used for
                // the source block.
                holder.contentText.setVisibility(View.INVISIBLE);
            }else {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setMaxLines(6);
                holder.contentText.setLineSpacingDP(6);
                float contentTextSize = holder.contentText.getTextSize();
                SpannableString ss = EmoticonSpanUtils.toEmoticonText(context, content, contentTextSize);
                holder.contentText.setMText(ss);
            }
            // transmit content
            String sourceContent = data.sourceContent;
            if(TextUtils.isEmpty(sourceContent)){
                holder.weiboContainer.setVisibility(View.GONE);
            }else {
                holder.weiboContainer.setVisibility(View.VISIBLE);
                holder.sourceContent.setSingleLine(true);
                if(!TextUtils.isEmpty(sourceContent)){
                    holder.sourceContent.setVisibility(View.VISIBLE);
                    float sourceContentTextSize = holder.sourceContent.getTextSize();
                    SpannableString ss = EmoticonSpanUtils.toEmoticonText(context, sourceContent, sourceContentTextSize);
                    holder.sourceContent.setMText(ss);
                }
            }

            // show actions
            final MsgListResult.MsgListResultData.MsgType msgType = data.msgType;
            // Visibility depends on msgType.type, while the label fallback below uses the
            // message's own type.
            int action = msgType.type;
            if (action == 0) {
                holder.actionButton.setVisibility(View.GONE);
            } else {
                holder.actionButton.setVisibility(View.VISIBLE);
            }
            String desc = msgType.buttonName;
            if (!TextUtils.isEmpty(desc)) {
                holder.actionButton.setText(desc);
            } else {
                // With no buttonName, only type 1 gets the reply label. Other types get an
                // empty label.
                if (type == 1) {
                    holder.actionButton.setText(context.getResources().getString(R.string.circle_msgbox_title_reply));
                } else {
                    holder.actionButton.setText("");
                }
            }
            // done is compared with the string "1"; any other value, null included, gets a click
            // handler.
            if(!"1".equals(msgType.done)) {
                if (action == 3) {
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onMsgItemAction(holder.divider, data);
                            }
                        }
                    });
                } else {
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onMsgAction(holder.divider, data.id, data.fromUserName, msgType);
                            }
                        }
                    });
                }
            }else {
                // Done messages get no new listener.
                holder.actionButton.setClickable(false);
            }

            // Runs last, so for action 1 its label replaces the one set above.
            bindActionButton(holder.actionButton, action, msgType.done);

            List<String> tags = data.tags;
            // Removes the tag views left over from the message this recycled row showed before.
            holder.tagsContainer.removeAllViews();
            if (tags != null && tags.size() > 0) {
                holder.tagsContainer.setVisibility(View.VISIBLE);
                for (String tag : tags) {
                    TextView tagTextView = createTagView(tag);
                    holder.tagsContainer.addView(tagTextView);
                }

            } else {
                holder.tagsContainer.setVisibility(View.GONE);
            }

            holder.contentText.requestLayout();


        }
        return convertView;
    }

    /**
     * Builds one grey 10 sp label per tag, with 5 dp of right padding to space it from the next.
     */
    private TextView createTagView(String tag) {
        TextView tv = new TextView(context);
        tv.setTextColor(context.getResources().getColor(R.color.color_999999));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv.setText(tag);
        tv.setPadding(0, 0, DensityUtils.dpToPx(context, 5), 0);
        return tv;
    }

    private String formatTime(long time) {
        Date date = new Date(time);
        // Builds a new SimpleDateFormat on each call, because that class keeps per-instance state.
        // It uses the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        return format.format(date);
    }

    /**
     * Styles only action 1. If done is "1", it shows a borderless grey "joined" label; any other
     * value gets a bordered green "agree" label. Other actions are not restyled here.
     */
    private void bindActionButton(TextView actionButton, int action, String done) {

        switch (action) {
            case 1:
                // 兼容已加入
                if ("1".equals(done)) {
                    // A transparent background removes the border.
                    actionButton.setBackgroundColor(Color.TRANSPARENT);
                    actionButton.setTextColor(context.getResources().getColor(R.color.color_999999));
                    actionButton.setText(context.getResources().getString(R.string.msg_item_joined));
                } else {
                    actionButton.setBackgroundResource(R.drawable.bg_border_ddd_corner8);
                    actionButton.setTextColor(context.getResources().getColor(R.color.color_28d19d));
                    actionButton.setText(context.getResources().getString(R.string.msg_item_agree));
                }

                break;

        }

    }

    /**
     * Caches the looked-up views of one row, so findViewById runs once per inflated row.
     */
    private static class ViewHolder {

        // content
        MTextView contentText;

        // 转发
        LinearLayout weiboContainer;
        MTextView sourceContent;

        // 标签

        LinearLayout tagsContainer;

        // action view
        TextView actionButton;
        /**
         * Handed to the listener as the view to respond to.
         */
        View divider;

        TextView dateText;
        AvatarView avatar;
        TextView fromText;

        public ViewHolder(View view) {

            contentText = (MTextView) view.findViewById(R.id.msg_content);
            weiboContainer = (LinearLayout) view.findViewById(R.id.ll_weibo_content);
            tagsContainer = (LinearLayout) view.findViewById(R.id.msg_tags_container);
            actionButton = (TextView) view.findViewById(R.id.tv_btn_action);
            dateText = (TextView) view.findViewById(R.id.msg_date);
            fromText = (TextView) view.findViewById(R.id.msg_from);
            avatar = (AvatarView) view.findViewById(R.id.msg_from_avatar);
            sourceContent = (MTextView) view.findViewById(R.id.msg_weibo_content);
            divider = view.findViewById(R.id.v_line);
        }

        /**
         * Reuses the holder stored in the row's tag, or creates one and stores it on first use, so
         * the row's tag must hold nothing else.
         */
        public static ViewHolder from(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

}
