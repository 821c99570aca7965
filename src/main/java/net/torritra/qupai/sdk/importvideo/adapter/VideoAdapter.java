package net.torritra.qupai.sdk.importvideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.qupai.sdk.importvideo.media.MediaInfo;
import net.torritra.qupai.sdk.importvideo.media.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 本地视频横向列表。带相册入口时第 0 项是“相册”，视频从下标 1 开始；
 * 列表是数据源的副本，refresh 时重新从数据源同步
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, MediaInfo mediaInfo, int position);
    }

    private final Context context;
    private final List<MediaInfo> source;
    private final List<MediaInfo> items = new ArrayList<>();
    private final ThumbnailLoader thumbnailLoader;
    private final boolean galleryEntry;
    private OnItemClickListener listener;
    public int selectedIndex = -1;

    public VideoAdapter(Context context, List<MediaInfo> source, ThumbnailLoader thumbnailLoader, boolean galleryEntry) {
        this.context = context;
        this.source = source;
        this.thumbnailLoader = thumbnailLoader;
        this.galleryEntry = galleryEntry;
        items.addAll(source);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        items.clear();
        items.addAll(source);
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * @param dataIndex 视频下标（不含相册入口）
     */
    public void removeItem(int dataIndex) {
        if (dataIndex >= 0 && dataIndex < items.size()) {
            items.remove(dataIndex);
            notifyDataSetChanged();
        }
    }

    /**
     * @param position 列表位置；相册入口返回 null
     */
    public MediaInfo getItem(int position) {
        int index = galleryEntry ? position - 1 : position;
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int getItemCount() {
        return items.size() + (galleryEntry ? 1 : 0);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        frame.setPadding(2, 2, 2, 2);
        ImageView thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(thumb, new FrameLayout.LayoutParams(size, size));
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(11);
        frame.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        return new Holder(frame, thumb, label);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final MediaInfo info = getItem(position);
        holder.itemView.setBackgroundColor(position == selectedIndex ? 0xFF28D19D : Color.TRANSPARENT);
        if (info == null) {
            holder.thumb.setImageDrawable(null);
            holder.thumb.setBackgroundColor(0xFF444444);
            holder.label.setText("相册");
        } else {
            holder.thumb.setBackgroundColor(Color.BLACK);
            thumbnailLoader.displayThumbnail(info, holder.thumb);
            int seconds = info.duration / 1000;
            holder.label.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (info != null) {
                    setSelectedIndex(pos);
                }
                if (listener != null) {
                    listener.onItemClick(v, info, pos);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView label;

        Holder(View itemView, ImageView thumb, TextView label) {
            super(itemView);
            this.thumb = thumb;
            this.label = label;
        }
    }
}
