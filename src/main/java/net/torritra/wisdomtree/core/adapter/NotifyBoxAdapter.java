/*
 * Feeds a list of notice conditions into rows built from item_notify_box, each showing the
 * sender's avatar and name, the content and a shortened timestamp. The caller supplies the list
 * through setConditions, and getView recycles row views through a holder kept in each view's tag.
 * A delete button appears only on rows sent by the logged-in user. Tapping it opens a yes/no
 * dialog on the given FragmentManager, and confirming hands the condition and the stored
 * ActionCallback to NoticeDeleteHelper.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.callback.ActionCallback;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.ads.NoticeDeleteHelper;

public class NotifyBoxAdapter extends BaseAdapter {
    private Context context;
    private android.support.v4.app.FragmentManager fragmentManager;
    private List<TimeLineResult.Condition> conditions;
    /**
     * Handed unchanged to NoticeDeleteHelper.deleteNotice each time a delete is confirmed.
     */
    private ActionCallback actionHandler;

    /**
     * Caches a row's child views so a recycled row skips repeated findViewById lookups.
     */
    private class NotifyBoxHolder {
        ImageView avatarView;
        TextView nameText;
        TextView contentText;
        TextView dateText;
        Button deleteButton;
    }

    public NotifyBoxAdapter(Context context, android.support.v4.app.FragmentManager fragmentManager, ActionCallback actionHandler) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.actionHandler = actionHandler;
    }

    public List<TimeLineResult.Condition> getConditions() {
        return conditions;
    }

    /**
     * Only replaces the reference; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setConditions(List<TimeLineResult.Condition> conditions) {
        this.conditions = conditions;
    }

    @Override
    public int getCount() {
        return ListUtils.size(conditions);
    }

    /**
     * Reads the list directly, so a list must be set and the position must lie inside it.
     */
    public TimeLineResult.Condition getCondition(int position) {
        return conditions.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getCondition(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotifyBoxHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_notify_box, null);
            holder = new NotifyBoxHolder();

            holder.avatarView = (ImageView) convertView.findViewById(R.id.notify_box_avatar);
            holder.contentText = (TextView) convertView.findViewById(R.id.notify_box_content);
            holder.dateText = (TextView) convertView.findViewById(R.id.notify_box_date);
            holder.nameText = (TextView) convertView.findViewById(R.id.notify_box_name);
            holder.deleteButton = (Button) convertView.findViewById(R.id.notify_box_delete);
            // The holder rides on the view's tag so the else branch can get it back when the list
            // recycles this row.
            convertView.setTag(holder);
        } else {
            holder = (NotifyBoxHolder) convertView.getTag();
        }
        final TimeLineResult.Condition condition = getCondition(position);

        if (condition != null) {
            if (condition.from_user != null) {
                AvatarLoader.displayAvatar(condition.from_user.avatar, holder.avatarView, R.drawable.default_avatar);

                // Name and call are joined with no separator between them.
                holder.nameText.setText(condition.from_user.name + condition.from_user.call);
            }
            // The date is expected as a date part and a time part split by one space, such as
            // "yyyy-MM-dd HH:mm:ss". The year and seconds are dropped, leaving "MM-dd HH:mm". A
            // value missing the space, the dashes or the colon makes the array reads below throw.
            String[] dateArr = condition.date.split(" ");
            String[] dateArrs = dateArr[0].split("-");
            String[] timeArrs = dateArr[1].split(":");
            holder.dateText.setText(dateArrs[1] + "-" + dateArrs[2] + " " + timeArrs[0] + ":" + timeArrs[1]);
            holder.contentText.setText(condition.content + "");
            // Captured as a final local so the listener below disables and re-enables the same
            // button it was attached to.
            final Button deleteButton = holder.deleteButton;
            // The button shows only when a user is logged in and the sender's user_id equals
            // theirs; every other row hides it.
            if (App.getUserInfo() != null && condition.from_user != null && condition.from_user.user_id == App.getUserInfo().user_id) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            // Attached on every bind, replacing the listener from the row's previous use, so it
            // always acts on the condition now shown.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled while the dialog is open so repeated taps cannot stack dialogs;
                    // both ok and cancel turn it back on.
                    deleteButton.setEnabled(false);
                    YesNoDialogV2.newInstance(
                            context.getString(R.string.delete),
                            context.getString(R.string.delete_this_weibo),
                            new OkCancelListener() {
                                @Override
                                public void ok() {
                                    deleteButton.setEnabled(true);
                                    NoticeDeleteHelper.getInstance().deleteNotice(context, condition, actionHandler);
                                }

                                @Override
                                public void cancel() {
                                    deleteButton.setEnabled(true);
                                }
                            }
                    ).show(fragmentManager, "delete_dialog");
                }
            });
        }

        return convertView;
    }
}
