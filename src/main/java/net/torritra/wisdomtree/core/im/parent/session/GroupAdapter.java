package net.torritra.wisdomtree.core.im.parent.session;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.torvetia.huanxin.bean.Conversation;
import com.torritra.torvetia.huanxin.utils.HuanXinManager;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.IMGroupListResult;

/**
 * 消息页顶部：学校群、班级群，以及服务器下发的各类消息入口（小秘书、邀请、点评等）。
 * 条目为 IMGroupListResult.school_group 或 IMGroupListResult.IMMenu；
 * 关闭了提醒的群（groupIds）只显示红点不显示未读数
 */
public class GroupAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Object> items = new ArrayList<>();
    private ArrayList<String> mutedGroupIds = new ArrayList<>();

    public GroupAdapter(Context context) {
        this.context = context;
    }

    public void setData(IMGroupListResult result) {
        items.clear();
        if (result != null) {
            items.addAll(result.school_group);
            items.addAll(result.class_group);
            addMenu(result, IMGroupListResult.IM_MENU_SECTARY_TYPE, result.sectary_list == null ? null : result.sectary_list.group_name,
                    result.sectary_list == null ? null : result.sectary_list.headurl,
                    result.sectary_list == null ? null : result.sectary_list.content,
                    result.sectary_list == null ? null : result.sectary_list.send_time, 0);
            if (result.invite_message != null) {
                addMenu(result, IMGroupListResult.IM_MENU_INVITE_ATTENTION_TYPE, result.invite_message.group_name, result.invite_message.headurl,
                        result.invite_message.content, result.invite_message.send_time, result.invite_message.count);
            }
            if (result.enter_list != null) {
                addMenu(result, IMGroupListResult.IM_MENU_INVITE_ENTER_TYPE, result.enter_list.group_name, result.enter_list.headurl,
                        result.enter_list.content, result.enter_list.send_time, result.enter_list.count);
            }
            if (result.payinfo_list != null) {
                addMenu(result, IMGroupListResult.IM_MENU_SM_CLASS_CILLECTUIB_TYPE, result.payinfo_list.group_name,
                        result.payinfo_list.headurl, result.payinfo_list.nick_name, null, 0);
            }
            if (result.enrollmentInformation != null) {
                addMenu(result, IMGroupListResult.IM_MENU_SM_ENROLLMENT_INFORMATION, result.enrollmentInformation.title,
                        result.enrollmentInformation.headurl, result.enrollmentInformation.content,
                        result.enrollmentInformation.sendtime, result.enrollmentInformation.number);
            }
            if (result.parent_child_service != null) {
                addMenu(result, IMGroupListResult.IM_MENU_PARENT_AND_CHILD_SERVICE, result.parent_child_service.group_name,
                        result.parent_child_service.headurl, result.parent_child_service.content,
                        result.parent_child_service.send_time, result.parent_child_service.number);
            }
            if (result.gov_notice != null) {
                addMenu(result, IMGroupListResult.IM_MENU_GOVERNMENT_AFFAIRS, result.gov_notice.group_name, result.gov_notice.headurl,
                        result.gov_notice.content, result.gov_notice.send_time, 0);
            }
            if (result.comments_list != null) {
                addMenu(result, 9, result.comments_list.title, result.comments_list.headurl,
                        result.comments_list.content, result.comments_list.send_time, result.comments_list.number);
            }
            if (result.praise_list != null) {
                addMenu(result, 10, result.praise_list.title, result.praise_list.headurl,
                        result.praise_list.content, result.praise_list.send_time, result.praise_list.number);
            }
        }
        notifyDataSetChanged();
    }

    private void addMenu(IMGroupListResult result, int type, String name, String headUrl, String content, String time, int count) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        IMGroupListResult.IMMenu menu = result.new IMMenu();
        menu.type = type;
        menu.group_name = name;
        menu.headurl = headUrl;
        menu.content = content;
        menu.send_time = time;
        menu.count = count;
        items.add(menu);
    }

    /**
     * 关闭了消息提醒的群
     */
    public void setGroupIds(ArrayList<String> groupIds) {
        mutedGroupIds = groupIds == null ? new ArrayList<String>() : groupIds;
    }

    /**
     * 重新读取各群的未读数
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_im_group, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_im_group_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_im_group_name);
        TextView content = (TextView) convertView.findViewById(R.id.tv_im_group_content);
        TextView time = (TextView) convertView.findViewById(R.id.tv_im_group_time);
        TextView unread = (TextView) convertView.findViewById(R.id.tv_im_group_unread);
        Object item = items.get(position);
        int unreadCount;
        boolean muted = false;
        if (item instanceof IMGroupListResult.school_group) {
            IMGroupListResult.school_group group = (IMGroupListResult.school_group) item;
            AvatarLoader.displayAvatar(group.class_pic, icon, R.drawable.ic_launcher);
            name.setText(group.group_name);
            Conversation conversation = HuanXinManager.getInstance()
                    .getConversationOfType(group.im_group_id, Conversation.ConversationType.GroupChat);
            unreadCount = conversation == null ? 0 : conversation.getUnreadMsgCount();
            content.setText(group.im_title);
            time.setText("");
            muted = mutedGroupIds.contains(group.im_group_id);
        } else {
            IMGroupListResult.IMMenu menu = (IMGroupListResult.IMMenu) item;
            AvatarLoader.displayAvatar(menu.headurl, icon, R.drawable.ic_launcher);
            name.setText(menu.group_name);
            content.setText(menu.content);
            time.setText(menu.send_time);
            unreadCount = menu.count;
        }
        if (unreadCount <= 0) {
            unread.setVisibility(View.GONE);
        } else {
            unread.setVisibility(View.VISIBLE);
            unread.setText(muted ? "" : unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
        }
        return convertView;
    }
}
