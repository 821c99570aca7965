/*
 * Shows photos being downloaded, one row each with the photo, a state line, a progress bar and
 * retry and cancel controls. Only one row at a time is treated as downloading. updateProgress
 * stores that row's position along with shared progress values and redraws the list, so only that
 * row shows the bar. Rows whose item has downloadFailed set show the retry and cancel controls
 * instead, and taps on them reach the constructor's listener as a position.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.bean.CloudAlbumListResult;

public class UploadPhotoAdapter extends BaseListAdapter<CloudAlbumListResult.PhotosInfo> {

    private OnUploadActionListener listener;

    /**
     * Defaults to 0, so until it is set, the first row shows the progress line if it has not
     * failed.
     */
    private int downloadingPosition;
    /**
     * These three values apply only to the row at downloadingPosition.
     */
    private String progressText = "0%";
    private int progress;
    private int max;

    public UploadPhotoAdapter(Context context, OnUploadActionListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Changes the active row without redrawing, so the change appears on the next getView pass.
     */
    public void setDownloadingPosition(int downloadingPosition) {
        this.downloadingPosition = downloadingPosition;
    }

    /**
     * Sets the active row and its progress together, then redraws. For example, updateProgress(2,
     * "40%", 40, 100) makes row 2 show its downloaded label with 40% and a bar at 40 of 100. Other
     * rows that have not failed show the lineing string.
     */
    public void updateProgress(int position, String progressText, int progress, int max) {
        this.downloadingPosition = position;
        this.progressText = progressText;
        this.progress = progress;
        this.max = max;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UploadViewHolder holder;

        if (convertView == null) {
            holder = new UploadViewHolder();
            convertView = View.inflate(context, R.layout.item_upload, null);
            holder.photoView = convertView.findViewById(R.id.photo_iv);
            holder.uploadText = convertView.findViewById(R.id.upload_tv);
            // Labels that are the same for every row are set once at inflation.
            holder.uploadText.setText(R.string.download_photo_local);
            holder.stateText = convertView.findViewById(R.id.state_tv);
            holder.progressBar = convertView.findViewById(R.id.progressbar);
            holder.retryText = convertView.findViewById(R.id.afresh_tv);
            holder.failedLayout = convertView.findViewById(R.id.afresh_cancel_rl);
            holder.cancelText = convertView.findViewById(R.id.cancel_tv);
            holder.retryText.setText(R.string.afresh_download);
            convertView.setTag(holder);
        } else {
            holder = (UploadViewHolder) convertView.getTag();
        }

        // Reassigned on every bind so a recycled view reports its current position.
        holder.retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry(position);
                }
            }
        });

        holder.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(position);
                }
            }
        });
        CloudAlbumListResult.PhotosInfo item = getItem(position);
        // An empty or null url shows the item_live_bg resource instead of loading an image.
        if (!TextUtils.isEmpty(item.url)) {
            ImageLoaderHelper.displayImage(holder.photoView, item.url, ImageOptions.getInstance().getDefaultOptions());
        } else {
            holder.photoView.setImageResource(R.drawable.item_live_bg);
        }

        // Failure wins over progress: a failed row shows the retry and cancel block and the failed
        // label in color_ff6666, even when it is the active position.
        if (item.downloadFailed) {
            holder.failedLayout.setVisibility(View.VISIBLE);
            holder.stateText.setTextColor(context.getResources().getColor(R.color.color_ff6666));
            holder.stateText.setText(R.string.download_failed);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.failedLayout.setVisibility(View.GONE);
            holder.stateText.setTextColor(context.getResources().getColor(com.android.volley.R.color.color_999999));
            // A row that has not failed shows the live text and bar if it is the active row, and
            // the lineing string otherwise.
            if (downloadingPosition == position) {
                holder.stateText.setText("已下载" + progressText);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setMax(max);
                holder.progressBar.setProgress(progress);
            } else {
                holder.stateText.setText(R.string.lineing);
                holder.progressBar.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class UploadViewHolder {
        ImageView photoView;
        TextView uploadText;
        TextView stateText;
        ProgressBar progressBar;
        RelativeLayout failedLayout;
        TextView retryText;
        TextView cancelText;
    }

    public interface OnUploadActionListener {
        void onRetry(int position);

        void onCancel(int position);
    }
}
