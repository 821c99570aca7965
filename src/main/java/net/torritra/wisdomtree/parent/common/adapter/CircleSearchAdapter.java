/*
 * Shows circle search results as rows with an avatar, the circle name and a line of member and
 * post counts. getView loads the avatar through ImageLoaderHelper with a listener. That listener
 * swaps in a bundled background image when loading starts, fails or completes with an empty URI.
 * Otherwise it wraps the loaded bitmap in a center-cropped drawable sized from a 6 dp value.
 * bindCounts builds the note text from the two counts.
 */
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
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;

public class CircleSearchAdapter extends BaseListAdapter<CircleInfoResult.CircleInfo> {

    public CircleSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_circle_search, null);

            viewHolder = new ViewHolder();
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.circle_search_avatar);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.circle_search_title);
            viewHolder.noteView = (TextView) convertView.findViewById(R.id.circle_search_note);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The holder can be null here only when a recycled view carries a null tag; such a row is
        // returned unbound.
        if (viewHolder != null) {
            CircleInfoResult.CircleInfo item = getItem(position);
            // The anonymous listener needs a final reference to this bind's holder.
            final ViewHolder finalViewHolder = viewHolder;
            ImageLoaderHelper.displayImage(viewHolder.avatarView, item.icon, ImageOptions.getInstance().getOptionsWithDisplayer(new com.nostra13.universalimageloader.b.c.e(DensityUtils.dip2px(context, 6.0F))), new ImageLoaderHelper.ImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The default image is shown while loading, so a recycled row does not keep
                    // the previous circle's avatar during the request.
                    showDefaultImage(finalViewHolder.avatarView);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    showDefaultImage(finalViewHolder.avatarView);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A completed load with an empty URI still falls back to the default image.
                    if (TextUtils.isEmpty(imageUri)) {
                        showDefaultImage(finalViewHolder.avatarView);
                        return;
                    }
                    // The 6 dp value is converted to pixels for the screen density, matching the
                    // display options passed above.
                    finalViewHolder.avatarView.setImageDrawable(new com.nostra13.universalimageloader.b.c.d.a_2(loadedImage, DensityUtils.dip2px(context, 6.0F), 0, ImageView.ScaleType.CENTER_CROP));
                }

                @Override
                public void onLoadingProgress(String imageUri, View view, int current, int total) {

                }
            });
            viewHolder.nameView.setText(item.name);
            bindCounts(viewHolder.noteView, item.member_num, item.article_num);
        }

        return convertView;
    }

    /**
     * 绑定成员总数和发布总数
     */
    private void bindCounts(TextView memberCount, int memberNum, int articleNum) {
        // Negative counts are skipped. Member 12 and article 3 give "12成员 3动态", member -1 and
        // article 3 give "3动态", and both negative give an empty string.
        String text = "";
        if (memberNum >= 0) {
            text += (memberNum + "成员 ");
        }
        if (articleNum >= 0) {
            text += (articleNum + "动态");
        }
        memberCount.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    /**
     * The bundled default bitmap is decoded on every call and wrapped like a loaded avatar, with
     * 12 as the numeric argument in place of the converted 6 dp.
     */
    private void showDefaultImage(ImageView iv) {
        Bitmap adjustBgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_bg_default_1_1);
        iv.setImageDrawable(new com.nostra13.universalimageloader.b.c.d.a_2(adjustBgBitmap, 12, 0, ImageView.ScaleType.CENTER_CROP));
    }
    
    /**
     * Plain view references, filled once per inflated row.
     */
    class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView noteView;
    }
}
