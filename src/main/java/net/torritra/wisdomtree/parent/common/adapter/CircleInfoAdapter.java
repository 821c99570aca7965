package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 圈子列表的adapter
 */
public class CircleInfoAdapter extends BaseListAdapter<CircleInfoResult.CircleInfo> {

    public CircleInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The layout is picked only when inflating; getViewTypeCount and getItemViewType keep
            // recycled views of one type from being reused for the other.
            int itemType = getItemViewType(position);
            switch (itemType) {
                case 0:
                    convertView = View.inflate(context, R.layout.item_circle_list_class, null);
                    break;
                case 1:
                default:
                    convertView = View.inflate(context, R.layout.item_circle_list, null);
                    break;
            }

            viewHolder = new ViewHolder();
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.circle_item_avatar);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.circle_item_title);
            viewHolder.messageView = (TextView) convertView.findViewById(R.id.circle_item_message);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (viewHolder != null) {
            CircleInfoResult.CircleInfo item = getItem(position);
            final ViewHolder finalViewHolder = viewHolder;
            ImageLoaderHelper.displayImage(viewHolder.avatarView, item.icon, ImageOptions.getInstance().getOptionsWithDisplayer(new com.nostra13.universalimageloader.b.c.e(DensityUtils.dip2px(context, 6.0F))), new ImageLoaderHelper.ImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The default image is shown while loading and on failure, so a recycled row
                    // never flashes another circle's avatar.
                    showDefaultImage(finalViewHolder.avatarView);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    showDefaultImage(finalViewHolder.avatarView);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (TextUtils.isEmpty(imageUri)) {
                        showDefaultImage(finalViewHolder.avatarView);
                        return;
                    }
                    // The loaded bitmap is drawn with 6dp rounded corners, the same radius as the
                    // default image.
                    finalViewHolder.avatarView.setImageDrawable(new com.nostra13.universalimageloader.b.c.d.a_2(loadedImage, DensityUtils.dip2px(context, 6.0F), 0, ImageView.ScaleType.CENTER_CROP));
                }

                @Override
                public void onLoadingProgress(String imageUri, View view, int current, int total) {

                }
            });
            viewHolder.titleView.setText(item.name);

            /**
             * 显示圈子未读数
             */
            int circleApplyCount = 0;
            // Both counts are strings; a non-numeric value throws, is caught, and leaves the badge
            // count at 0.
            try {
                // The cached count is stored per user and per circle under
                // "unread_num_<user_id>_<circle id>".
                String circleApplyCountString = CacheUtils.getString(context, "unread_num_" + App.getUserInfo().user_id + "_" + item.id);
                int count = Integer.parseInt(TextUtils.isEmpty(item.unread_count) ? "0" : item.unread_count);
                int cacheCount = Integer.parseInt(TextUtils.isEmpty(circleApplyCountString) ? "0" : circleApplyCountString);
                // Unread shown is the server count minus the cached count, e.g. 12 - 5 = 7; a
                // result of 0 or below shows nothing.
                circleApplyCount = (count - cacheCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Values above 9999 are capped, e.g. 12000 shows "9999+".
            String circleApplyCountText = circleApplyCount > 9999 ? "9999+" : circleApplyCount > 0 ? String.valueOf(circleApplyCount)
                    : "";
            viewHolder.messageView.setText(circleApplyCountText);
        }

        return convertView;
    }

    private void showDefaultImage(ImageView iv) {
        Bitmap adjustBgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_bg_default_1_1);
        iv.setImageDrawable(new com.nostra13.universalimageloader.b.c.d.a_2(adjustBgBitmap, DensityUtils.dip2px(context, 6.0F), 0, ImageView.ScaleType.CENTER_CROP));
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return (0 and 1).
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 返回0就表示这个item 展示的就是cell0的内容，1的话，下面的就是cell1的
        CircleInfoResult.CircleInfo circleInfo = getItem(position);
        // Type 99 items use the class layout; every other type uses the normal list layout.
        if (circleInfo.type == 99) {
            return 0;
        }

        return 1;
    }

    class ViewHolder {
        ImageView avatarView;
        TextView titleView;
        TextView messageView;
    }
}
