/*
 * Binds watch devices into rows that show a device image and the child's name, with the name
 * styled by the child's sex value. Rows reuse their views through a holder stored as the view tag.
 * Each bind sets the background, the text color, the image and the name, so a recycled row shows
 * nothing from its previous device.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.wisdomtree.parent.common.bean.GetMyWatchDeviceResult;

public class WatchDeviceAdapter extends BaseListAdapter<GetMyWatchDeviceResult.WatchDeviceInfo> {
    private static final String TAG = WatchDeviceAdapter.class.getSimpleName();

    public WatchDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WatchDeviceViewHolder holder;

        if (convertView == null) {
            holder = new WatchDeviceViewHolder();
            convertView = View.inflate(context, R.layout.item_smartband, null);
            holder.watchIcon = (ImageView) convertView.findViewById(R.id.terminal_tv);
            holder.nameView = (TextView) convertView.findViewById(R.id.child_name);
            holder.statusView = (TextView) convertView.findViewById(R.id.right_tv);
            convertView.setTag(holder);
        } else {
            holder = (WatchDeviceViewHolder) convertView.getTag();
        }

        final GetMyWatchDeviceResult.WatchDeviceInfo device = this.getItem(position);
        // Only sex value 1 gets the boy background and color_4cabfc text. Any other value,
        // including an unset one, gets the girl style.
        if (1 == device.sex) {  //男生
            holder.nameView.setBackgroundResource(R.drawable.bg_boy_name);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_4cabfc));
        } else {  //女生
            holder.nameView.setBackgroundResource(R.drawable.bg_girl_name);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_ff6666));
        }

        // A non-empty URL is loaded into the view by ImageLoaderHelper. An empty URL sets the band
        // icon, so a recycled row does not keep another device's picture.
        if (!TextUtils.isEmpty(device.watchAvatar)) {
            ImageLoaderHelper.displayImage(holder.watchIcon, device.watchAvatar);
        } else {
            holder.watchIcon.setImageResource(R.drawable.icon_band);
        }

        holder.nameView.setText(device.childName);
        return convertView;
    }

    private class WatchDeviceViewHolder {
        public ImageView watchIcon;
        public TextView nameView;
        public TextView statusView;
    }
}
