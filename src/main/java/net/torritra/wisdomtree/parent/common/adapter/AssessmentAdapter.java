/*
 * Renders each assessment survey result as a list row with its name and, when an image URL is
 * present, a rounded image loaded asynchronously. Each row holds two alternative visuals, a
 * background layout and the image view. The load listener switches between them so that only one
 * is visible. The background is used when there is no URL or the load fails. Views are reused
 * through a holder kept in the row's tag.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.parent.common.bean.ChildAssessmentResult;

public class AssessmentAdapter extends BaseListAdapter<ChildAssessmentResult.DataInfo> {

    public AssessmentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AssessmentViewHolder holder;
        // Inflating only when no recycled view is offered limits the findViewById lookups to the
        // first use of each row; reused rows get their holder back from the tag.
        if(null == convertView){
            holder = new AssessmentViewHolder();
            convertView = View.inflate(context, R.layout.item_child_assessment, null);
            holder.bgLayout = (RelativeLayout)convertView.findViewById(R.id.bg_rl);
            holder.nameView = (TextView)convertView.findViewById(R.id.survey_name_tv);
            holder.imageView = (ImageView)convertView.findViewById(R.id.survey_img);
            convertView.setTag(holder);
        }else {
            holder = (AssessmentViewHolder) convertView.getTag();
        }
        ChildAssessmentResult.DataInfo dataInfo = getItem(position);
        holder.nameView.setText(dataInfo.surveyName);

        String img = dataInfo.surveyImage;
        // The anonymous listener runs after getView returns, so it needs a final reference to this
        // row's holder.
        final AssessmentViewHolder finalHolder = holder;
        if(!TextUtils.isEmpty(img)){
            // Passing 0 as the resource gives no placeholder drawable, and the rounded displayer
            // uses a corner radius of 12. The row's visibility is not touched until one of the
            // callbacks below fires.
            ImageLoaderHelper.displayImage(holder.imageView, img,
                    ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(0,
                            new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(12)),
                    new ImageLoaderHelper.ImageLoadListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                            // On failure the background layout takes the image's place, so the row
                            // never shows an empty image area.
                            finalHolder.bgLayout.setVisibility(View.VISIBLE);
                            finalHolder.imageView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // A successful load hides the background and shows the image. This is
                            // the only path that makes the image view visible.
                            finalHolder.bgLayout.setVisibility(View.GONE);
                            finalHolder.imageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingProgress(String imageUri, View view, int current, int total) {

                        }
                    });
        }else {
            // With no image URL no load is started, and the background layout is shown directly.
            holder.bgLayout.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    class AssessmentViewHolder {
        RelativeLayout bgLayout;
        TextView nameView;
        ImageView imageView;
    }
}
