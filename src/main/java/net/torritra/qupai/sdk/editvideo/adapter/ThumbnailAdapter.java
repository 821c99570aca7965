package net.torritra.qupai.sdk.editvideo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aliyun.common.media.ShareableBitmap;
import com.aliyun.qupai.editor.AliyunIThumbnailFetcher;

/**
 * 编辑页顶部的缩略图条：count 个等宽方格，第 i 格取第 i 秒的画面
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.Holder> {
    private static final long INTERVAL_MS = 1000;

    private final int count;
    private final AliyunIThumbnailFetcher fetcher;
    private final int itemSize;

    public ThumbnailAdapter(int count, AliyunIThumbnailFetcher fetcher, int totalWidth) {
        this.count = count;
        this.fetcher = fetcher;
        this.itemSize = totalWidth / count;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final ImageView view = (ImageView) holder.itemView;
        view.setTag(position);
        view.setImageDrawable(null);
        fetcher.requestThumbnailImage(new long[]{position * INTERVAL_MS}, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
            @Override
            public void onThumbnailReady(final ShareableBitmap bitmap, long time) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Integer.valueOf(position).equals(view.getTag()) && bitmap != null) {
                            view.setImageBitmap(bitmap.getData());
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
