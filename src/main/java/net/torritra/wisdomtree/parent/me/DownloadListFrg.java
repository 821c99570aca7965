/*
 * Shows the cloud-album download queue kept by the shared CloudAlbumDownloader and keeps it
 * current while the screen is open. initView registers the fragment as the downloader's listener,
 * copies the queue and current index into UploadPhotoAdapter, and pushes the row count to the
 * "upload_download_num" message listener. Retry and cancel taps from the adapter are passed to the
 * downloader, and the queue is then read back from it. Progress and list-change callbacks update
 * the adapter directly. onDestroy unregisters the listener so the singleton stops calling this
 * fragment.
 */
package net.torritra.wisdomtree.parent.me;

import android.os.Bundle;
import android.widget.ListView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.CloudAlbumListResult;
import net.torritra.wisdomtree.core.utils.CloudAlbumDownloader;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.parent.common.adapter.UploadPhotoAdapter;

public class DownloadListFrg extends BaseFrg implements CloudAlbumDownloader.DownloadListener2, UploadPhotoAdapter.OnUploadActionListener {

    private ListView listView;
    private UploadPhotoAdapter downloadAdapter;
    private CloudAlbumDownloader downloadManager;
    private ArrayList<CloudAlbumListResult.PhotosInfo> photoList;

    @Override
    public int contentView() {
        return R.layout.frg_download_list;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.download_listview);
        downloadAdapter = new UploadPhotoAdapter(mContext, this);
        listView.setAdapter(downloadAdapter);
        downloadManager = CloudAlbumDownloader.getInstance(mContext);
        downloadManager.setListener(this);
        photoList = downloadManager.getPhotos();
        // The adapter needs the active index to tell which row is downloading and which are
        // waiting.
        downloadAdapter.setDownloadingPosition(downloadManager.getCurrentIndex());
        downloadAdapter.setData(photoList);
        // The count is passed along with the fixed value 20, and only if a listener is registered
        // under that key.
        if (MessageManager.getInstance().getListener("upload_download_num") != null) {
            MessageManager.getInstance().getListener("upload_download_num").refershNewMsg(20, downloadAdapter.getCount());
        }
    }

    @Override
    public void onRetry(int index) {
        // prioritize can reorder the queue, so both the list and the current index are fetched
        // again afterwards.
        downloadManager.prioritize(index);
        photoList = downloadManager.getPhotos();
        downloadAdapter.setDownloadingPosition(downloadManager.getCurrentIndex());
        downloadAdapter.setData(photoList);
    }

    @Override
    public void onCancel(int index) {
        // Only the list is refreshed here; the downloading position is not reset after a removal.
        downloadManager.removePhoto(index);
        photoList = downloadManager.getPhotos();
        downloadAdapter.setData(photoList);
    }

    @Override
    public void onProgress(int index, long completedLength, long totalLength) {
        // Division is done in doubles so the percentage isn't truncated to 0. For example, 512 of
        // 2048 gives 25%. When both lengths are 0 the result is NaN, which the int cast turns into
        // 0%.
        double c = completedLength;
        double t = totalLength;
        downloadAdapter.updateProgress(index, (int) (c / t * 100.0) + "%", (int) c, (int) t);
    }

    @Override
    public void onListChanged(int currentIndex, ArrayList<CloudAlbumListResult.PhotosInfo> photos) {
        downloadAdapter.setDownloadingPosition(currentIndex);
        downloadAdapter.setData(photos);
    }

    @Override
    public void onDestroy() {
        if (downloadManager != null) {
            // The downloader is a singleton that outlives this fragment, so the listener is
            // cleared here.
            downloadManager.setListener(null);
        }
        super.onDestroy();
    }
}
