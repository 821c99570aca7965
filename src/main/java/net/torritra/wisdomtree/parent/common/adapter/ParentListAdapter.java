/*
 * Binds parent entries into rows with a name, a mobile number, an avatar and an action button, and
 * runs an action when the button is tapped on an entry whose status is 0. A tapped row stores its
 * position in selectedPosition, swaps its button for a progress spinner and hands the entry to the
 * ParentActionListener. While clickable is false, further taps only show a please-wait toast.
 * setClickable both sets that flag and clears the selection, so the caller decides when an action
 * ends, and the rows get their buttons back on the next bind.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.parent.common.bean.GetParentListResult;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;

public class ParentListAdapter extends BaseListAdapter<GetParentListResult.GetParentListResultData> {
    private ParentActionListener listener;
    /**
     * Gate for starting new actions. Only setClickable assigns it, so the caller is the one who
     * closes and reopens it.
     */
    private boolean clickable = true;
    /**
     * Position whose action is in progress. -1 means none.
     */
    private int selectedPosition = -1;

    public ParentListAdapter(Context context) {
        super(context);
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        selectedPosition = -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GetParentListResult.GetParentListResultData parent1 = this.getItem(position);

        final ParentViewHolder holder;
        if (convertView == null) {
            holder = new ParentViewHolder();
            // Reuses the item_family row layout with the same ids as the family list, plus a
            // progress bar and the right-hand action image.
            convertView = View.inflate(context, R.layout.item_family, null);
            holder.adminIcon = (ImageView) convertView.findViewById(R.id.is_admin);
            holder.avatarView = (AvatarView) convertView.findViewById(R.id.header);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.phone_num);
            holder.progressBar = (ProgressBar) convertView.findViewById(com.letv.leskin.R.id.progressBar);
            holder.actionImage = (ImageView) convertView.findViewById(R.id.right_btn_img);

            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }
        final ParentViewHolder finalHolder = holder;
        // A new listener is set on every bind because the recycled view now stands for this
        // position. The handler reads getItem(position) again when it is clicked.
        holder.actionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on entries with any other status do nothing. This includes status 1, which
                // shows the joined image.
                if (getItem(position).status == 0) {
                    if (clickable) {
                        selectedPosition = position;
                        // The spinner is shown here directly, so the tapped row reacts before any
                        // redraw. Later binds keep the spinner because selectedPosition now
                        // matches this row.
                        finalHolder.actionImage.setVisibility(View.GONE);
                        finalHolder.progressBar.setVisibility(View.VISIBLE);

                        listener.onAction(v, getItem(position), position);
                    } else {
                        ToastUtil2.show(context, context.getString(R.string.please_wait));
                    }

                }
            }
        });

        holder.nameView.setText(parent1.call);
        holder.phoneView.setText(parent1.mobile);
        if (!TextUtils.isEmpty(parent1.avatar)) {
            AvatarLoader.displayAvatar(parent1.avatar, holder.avatarView,
                    R.drawable.avatar_person);
        } else {
            holder.avatarView.setImageResource(R.drawable.avatar_person);
        }

        // Visibility is reset first, because a recycled view may come from the row that was
        // showing the spinner.
        holder.actionImage.setVisibility(View.VISIBLE);
        // Rows other than the selected one show a status image: status 1 gets the joined image and
        // every other value gets the invited image. The selected row keeps the spinner until
        // setClickable clears selectedPosition and the list binds again.
        if (selectedPosition != position) {
            holder.progressBar.setVisibility(View.GONE);
            if (parent1.status == 1) {
                holder.actionImage.setImageResource(R.drawable.btn_band_joined);
            } else {
                holder.actionImage.setImageResource(R.drawable.btn_band_invited);
            }
        } else {
            holder.actionImage.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    public void setListener(ParentActionListener listener) {
        this.listener = listener;
    }

    public interface ParentActionListener {
        void onAction(View view, GetParentListResult.GetParentListResultData parent, int position);
    }

    class ParentViewHolder {
        AvatarView avatarView;
        TextView nameView;
        TextView phoneView;
        ImageView adminIcon;
        ImageView actionImage;
        ProgressBar progressBar;

    }
}
