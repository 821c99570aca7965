/*
 * Shows a queue of photos being uploaded. Only the row at currentIndex shows the progress text and
 * bar. updateProgress sets that index and the progress values, then redraws the list. Rows whose
 * uploaded flag is set show the failed state with retry and cancel controls, which report the row
 * position to the UploadCallback. Other rows show the waiting text.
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
import net.torritra.utils.media.album.AlbumItem;

public class UploadAdapter extends BaseListAdapter<AlbumItem> {
    /**
     * Text appended for the active row, for example "45%"; starts as "0%".
     */
    private String progressText = "0%";
    /**
     * progress and maxProgress are applied to the progress bar of the active row only.
     */
    private int progress;
    private int maxProgress;
    /**
     * Row index of the active upload. It starts at 0, so the first row shows progress before any
     * update arrives.
     */
    private int currentIndex;
    private UploadCallback listener;

    public UploadAdapter(Context context,UploadCallback listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * 对当前上传图片的位置进行保存
     */
    public void setCurrentIndex(int currentIndex) {
        // Sets the index without a redraw; the change appears on the next notifyDataSetChanged or
        // scroll.
        this.currentIndex = currentIndex;
    }

    /**
     * 刷新进度
     */
    public void updateProgress(int currentIndex, String progressText, int progress, int maxProgress) {
        this.currentIndex = currentIndex;
        this.progressText = progressText;
        this.progress = progress;
        this.maxProgress = maxProgress;
        // Redraws every row, so the previously active row loses its bar and the new one gains it.
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UploadViewHolder holder;

        if(null == convertView){
            holder = new UploadViewHolder();
            convertView = View.inflate(context, R.layout.item_upload, null);
            holder.photoView = (ImageView) convertView.findViewById(R.id.photo_iv);
            holder.uploadView = (TextView) convertView.findViewById(R.id.upload_tv);
            holder.stateView = (TextView)convertView.findViewById(R.id.state_tv);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progressbar);
            holder.afreshView = (TextView) convertView.findViewById(R.id.afresh_tv);
            holder.cancelLayout = (RelativeLayout) convertView.findViewById(R.id.afresh_cancel_rl);
            holder.cancelView = (TextView) convertView.findViewById(R.id.cancel_tv);
            convertView.setTag(holder);
        }else {
            holder = (UploadViewHolder) convertView.getTag();
        }

        // Listeners are attached again on every bind, so a recycled view reports its current
        // position rather than the one from an earlier bind.
        holder.afreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onRetry(position);
                }
            }
        });

        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCancel(position);
                }
            }
        });

        AlbumItem albumItem = getItem(position);
        // An empty path skips the loader and sets the placeholder directly. Non-empty paths are
        // decoded at 60x60 with the same placeholder as fallback.
        if(!TextUtils.isEmpty(albumItem.path)){
            ImageLoaderHelper.loadImage(holder.photoView, albumItem.path,
                    new com.nostra13.universalimageloader.core.assist.ImageSize(60, 60),
                    R.drawable.item_live_bg);
        }else {
            holder.photoView.setImageResource(R.drawable.item_live_bg);
        }


        // A set uploaded flag shows the failed state: upload_failed text in red, the retry and
        // cancel layout visible, and no progress bar.
        if(albumItem.uploaded){
            holder.cancelLayout.setVisibility(View.VISIBLE);
            holder.stateView.setTextColor(context.getResources().getColor(R.color.color_ff6666));
            holder.stateView.setText(R.string.upload_failed);
            holder.progressBar.setVisibility(View.GONE);
        }else {
            holder.cancelLayout.setVisibility(View.GONE);
            holder.stateView.setTextColor(context.getResources().getColor(com.android.volley.R.color.color_999999));
            // Among rows without the flag, only the row at currentIndex shows progress, with "已上传"
            // prefixed to progressText, for example "已上传45%". Every other row shows the lineing
            // text and hides its bar.
            if(currentIndex == position){
                holder.stateView.setText("已上传"+progressText);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setMax(maxProgress);
                holder.progressBar.setProgress(progress);
            }else {
                holder.stateView.setText(R.string.lineing);
                holder.progressBar.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class UploadViewHolder{
        ImageView photoView;                // 图片
        TextView uploadView;
        TextView stateView;                // 上传状态
        ProgressBar progressBar;        // 上传进度条
        TextView afreshView;              // 重新上传
        TextView cancelView;            // 取消上传
        RelativeLayout cancelLayout;     // 重新上传和取消上传布局
    }

    /**
     * Receives the adapter position of the row whose retry or cancel control was tapped.
     */
    public interface UploadCallback {
        // 重新上传当前图片
        void onRetry(int position);
        // 取消上传当前图片
        void onCancel(int position);
    }
}
