/*
 * Shows the CloudAlbumUploader queue as a list and lets the user retry or cancel entries. initView
 * binds the adapter to the uploader's album list and current index, then registers this fragment
 * as the upload listener. Retry and cancel first change the uploader, then read back its list and
 * index, so the adapter always mirrors the uploader's state. Progress and index-change callbacks
 * from the uploader update the adapter, and onDestroyView unregisters the listener.
 */
package net.torritra.wisdomtree.parent.me;

import android.os.Bundle;
import android.widget.ListView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.media.album.AlbumItem;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.CloudAlbumUploader;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.parent.common.adapter.UploadAdapter;

public class UploadListFrg extends BaseFrg implements CloudAlbumUploader.UploadListener, UploadAdapter.UploadCallback {

    private ListView listView;
    private UploadAdapter uploadAdapter;
    private CloudAlbumUploader uploadManager;
    private ArrayList<AlbumItem> uploadList;

    @Override
    public int contentView() {
        return R.layout.frg_upload_list;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.upload_listview);

        uploadAdapter = new UploadAdapter(mContext, this);
        listView.setAdapter(uploadAdapter);
        uploadManager = CloudAlbumUploader.getInstance(mContext);
        uploadManager.setUploadListener(this);
        uploadList = uploadManager.getAlbumList();
        // The current index is set before the data, so the adapter can mark the active item when
        // it redraws.
        uploadAdapter.setCurrentIndex(uploadManager.getCurrentIndex());
        uploadAdapter.setData(uploadList);
        // The queue length is pushed only when a listener is registered under
        // "upload_download_num".
        if (MessageManager.getInstance().getListener("upload_download_num") != null) {
            MessageManager.getInstance().getListener("upload_download_num").refershNewMsg(19, uploadAdapter.getCount());
        }
    }

    @Override
    public void onRetry(int index) {
        uploadManager.retryAt(index);
        // The list is read again after the change because the uploader has changed the queue.
        uploadList = uploadManager.getAlbumList();
        uploadAdapter.setCurrentIndex(uploadManager.getCurrentIndex());
        uploadAdapter.setData(uploadList);
    }

    @Override
    public void onCancel(int index) {
        uploadManager.removeAt(index);
        uploadList = uploadManager.getAlbumList();
        uploadAdapter.setCurrentIndex(uploadManager.getCurrentIndex());
        uploadAdapter.setData(uploadList);

    }

    @Override
    public void onProgress(int index, long currentSize, long totalSize) {

        // The percentage is truncated toward zero. For example, 512 of 2048 bytes gives "25%".
        // Both sizes are also passed on as ints.
        uploadAdapter.updateProgress(index, (int) ((double) currentSize / (double) totalSize * 100) + "%", (int) (double) currentSize, (int) (double) totalSize);
    }

    @Override
    public void onIndexChanged(int index, ArrayList<AlbumItem> list) {
        uploadAdapter.setCurrentIndex(index);
        uploadAdapter.setData(list);
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared before the view is torn down, so later upload callbacks no
        // longer reach this fragment's adapter.
        uploadManager.setUploadListener(null);
        super.onDestroyView();
    }
}
