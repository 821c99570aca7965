/*
 * Shows third-party account bindings as rows with a platform label, a nickname and an icon. The
 * items come from ListBaseAdapter, filled with the list given to the constructor. getView reuses
 * rows through a tagged holder and fills them from getItem.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.base.ListBaseAdapter;
import net.torritra.wisdomtree.net.bean.ThirdAccountListResult;

public class AccountBindingAdapter extends ListBaseAdapter<ThirdAccountListResult.ListInfo> {

    public AccountBindingAdapter(Context context, ArrayList<ThirdAccountListResult.ListInfo> thirdAccount) {
        super(context, thirdAccount);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account_binding_v7, null);
            holder.platformName = convertView.findViewById(R.id.tv_v7_platform_name);
            holder.userName = convertView.findViewById(R.id.tv_v7_user_name);
            holder.platformIcon = convertView.findViewById(R.id.iv_v7_platform);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ThirdAccountListResult.ListInfo mAccount = getItem(position);
        // Only type 1 sets an icon and a label. Other types keep whatever the layout or a recycled
        // row already shows.
        switch (mAccount.type) {
            case 1:
                holder.platformIcon.setImageResource(R.drawable.icon_setting_wechat);
                holder.platformName.setText("微信绑定");
                break;
            default:
                break;

        }
        // A null or empty nickname shows a fixed "not bound" label instead.
        holder.userName.setText(TextUtils.isEmpty(mAccount.nickname) ? "未绑定" : mAccount.nickname);
        // The icon shows only when bind is true. GONE also removes it from the layout.
        holder.platformIcon.setVisibility(mAccount.bind ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public class ViewHolder {
        public TextView platformName;
        public TextView userName;
        public ImageView platformIcon;
    }
}
