/*
 * Shows the child's cloud album as a paged list of date groups and lets the user pick photos to
 * delete on the server or to queue for download. loadPhotos requests pages of size 30 into
 * CloudAlbumAdapter. A header pull restarts at page 1 and a footer pull appends the next page.
 * onResume reloads when the first-visit flag is set, or a flag set before opening the picker or
 * the transfer list is pending. In manage mode the adapter reports checks through
 * SelectionListener, and these fill selectedPhotos keyed by resource_id. The delete and download
 * bars act on that map, then leave manage mode through the back button, which reloads the list. A
 * badge shows the upload plus download queue sizes, read from the uploader and downloader
 * singletons or pushed through MessageManager.
 */
package net.torritra.wisdomtree.parent.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.PhotoVideoSelectActivity;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.CloudAlbumListRequest;
import net.torritra.wisdomtree.core.bean.CloudAlbumListResult;
import net.torritra.wisdomtree.core.bean.CloudAlbumListResult.ContentsData;
import net.torritra.wisdomtree.core.bean.CloudAlbumListResult.PhotosInfo;
import net.torritra.wisdomtree.core.bean.DeleteAlbumRequest;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.CloudAlbumDownloader;
import net.torritra.wisdomtree.core.utils.CloudAlbumUploader;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.parent.common.adapter.CloudAlbumAdapter;
import net.torritra.wisdomtree.parent.common.dialog.QualitySelectDialog;
import net.torritra.wisdomtree.parent.common.widget.CloudAlbumNoHeadView;

public class CloudAlbumFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, MessageManager.Listener,
        CloudAlbumAdapter.SelectionListener {
    private RelativeLayout emptyView;
    private PullToRefreshView refreshView;
    private ListView listView;
    private TextView titleView;
    private ImageView backButton;

    private CloudAlbumAdapter albumAdapter;
    private RelativeLayout deleteLayout, downloadLayout;

    private TextView unreadNumView;
    private RelativeLayout updateDownloadLayout;
    private ImageView manageButton, updateButton;
    private RelativeLayout deleteBarLayout;
    /**
     * True while the selection UI is shown; onResume skips its reload while this is set, because
     * loadPhotos(true) would replace the adapter data the user is selecting from.
     */
    private boolean manageMode;
    /**
     * Mirrors whether selectedPhotos is non-empty; the delete and download clicks do nothing while
     * it is false, and it picks the bar color.
     */
    private boolean hasSelection;//是否已选择
    /**
     * Next page to request. It is reset to 1 on a head refresh and advanced only after a page that
     * returned contents, so an empty or failed footer load asks for the same page again next time.
     */
    private int pageNo;
    /**
     * Passed to the picker as the "num" extra.
     */
    private int maxSelect = 99;
    private CloudAlbumNoHeadView headView;

    /**
     * Keyed by resource_id, so a photo checked twice, or through both its own box and its group's
     * select-all, is held once; values are the PhotosInfo objects taken from the adapter's groups.
     */
    private HashMap<String, PhotosInfo> selectedPhotos;
    private int uploadNum;
    private int downloadNum;
    /**
     * Sum of uploadNum and downloadNum; it drives the badge and whether exitManageMode shows the
     * transfer entry again.
     */
    private int totalNum;
    private ArrayList<PhotosInfo> selectedList;
    private CloudAlbumDownloader transferManager;
    private CloudAlbumUploader photoManager;
    /**
     * Set before opening the picker or transfer list so the next onResume reloads; cleared there
     * together with needInitialLoad.
     */
    private boolean pendingSelectReload;
    private boolean pendingTransferReload;
    private boolean needInitialLoad = true;

    @Override
    public int contentView() {
        return R.layout.frg_cloud_album;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment under "upload_download_num" unless it is already the listener
        // stored there, so repeated resumes do not add it again.
        MessageManager.Listener listener = MessageManager.getInstance().getListener("upload_download_num");
        if (listener == null || listener != this) {
            MessageManager.getInstance().addListener("upload_download_num", CloudAlbumFrg.this);
        }
        // Reloads from page 1 only outside manage mode and only when a flag is pending. For
        // example, returning from the picker with pendingSelectReload true clears all three flags,
        // refreshes the badge and refetches, while a plain resume with no flag set changes
        // nothing.
        if (!manageMode && (pendingSelectReload || pendingTransferReload || needInitialLoad)) {
            pendingSelectReload = false;
            pendingTransferReload = false;
            needInitialLoad = false;
            showLoadingFrame(LOADING_FRAME_POST);
            updateCountBadge();
            loadPhotos(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity mContext = (Activity) this.mContext;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 183 with extra "dele" equal to 6 names a photo by group index
                // "parent" and photo index "position", and that photo is removed from the local
                // data without asking the server.
                case 183:
                    if (data != null && data.getIntExtra("dele", 0) == 6) {
                        int par = data.getIntExtra("parent", -1);
                        int pos = data.getIntExtra("position", -1);
                        // The -1 defaults and any index past the current data are rejected here,
                        // so a stale result cannot throw.
                        if (par >= 0 && pos >= 0 && albumAdapter != null
                                && par < albumAdapter.getCount()
                                && pos < albumAdapter.getItem(par).photos.size()) {
                            albumAdapter.getItem(par).photos.remove(pos);
                            // A group left with no photos is dropped; if that empties the whole
                            // list, the empty placeholder shows and the manage button hides,
                            // unless manage mode is on.
                            if (ListUtils.size(albumAdapter.getItem(par).photos) == 0) {
                                albumAdapter.removeItem(par);
                                if (albumAdapter.getCount() == 0) {
                                    if (!manageMode) {
                                        manageButton.setVisibility(View.INVISIBLE);
                                    }

                                    emptyView.setVisibility(View.VISIBLE);
                                    if (isAdded()) {
                                        listView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
                                    }
                                }
                            }
                            // Passes setData a new list holding the same groups, so the adapter
                            // receives a fresh list object after the in-place removal.
                            ArrayList<ContentsData> list = new ArrayList<>();
                            list.addAll(albumAdapter.getData());
                            albumAdapter.setData(list);
                        }
                    }
                    break;
            }
        }
    }

    private void updateCountBadge() {
        // Counts are the sizes of the downloader's photo list and the uploader's album list. For
        // example, 60 + 45 = 105 shows "99+", 7 shows "7", and 0 hides both the entry and the
        // badge.
        downloadNum = ListUtils.size(transferManager.getPhotos());
        uploadNum = ListUtils.size(photoManager.getAlbumList());
        totalNum = uploadNum + downloadNum;
        if (totalNum == 0) {
            updateDownloadLayout.setVisibility(View.INVISIBLE);
            unreadNumView.setVisibility(View.GONE);
        } else {
            updateDownloadLayout.setVisibility(View.VISIBLE);
            unreadNumView.setVisibility(View.VISIBLE);
            if (totalNum > 99) {
                unreadNumView.setText("99+");
            } else {
                unreadNumView.setText(totalNum + "");
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        // The title id is taken from the com.android.volley R class, unlike the other views.
        titleView = (TextView) findViewById(com.android.volley.R.id.tv_title);
        manageButton = (ImageView) findViewById(R.id.iv_manage);

        unreadNumView = (TextView) findViewById(R.id.tv_unread_num);
        updateDownloadLayout = (RelativeLayout) findViewById(R.id.rl_update_download);
        updateButton = (ImageView) findViewById(R.id.iv_update);

        deleteBarLayout = (RelativeLayout) findViewById(R.id.dele_down_rl);
        downloadLayout = (RelativeLayout) findViewById(R.id.down_rl);
        deleteLayout = (RelativeLayout) findViewById(R.id.dele_rl);

        deleteLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);

        backButton.setOnClickListener(this);
        updateDownloadLayout.setOnClickListener(this);
        manageButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        titleView.setText(getString(R.string.str_cloud_album));
        refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setFooterViewVisibility(View.VISIBLE);

        // The empty placeholder lives inside the list header view, so it is shown within the
        // ListView rather than in place of it.
        headView = new CloudAlbumNoHeadView(mContext);
        emptyView = (RelativeLayout) headView.findViewById(R.id.no_content_show);

        emptyView.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lv_time);
        listView.addHeaderView(headView);
        albumAdapter = new CloudAlbumAdapter(mContext);
        albumAdapter.setSelectionListener(this);
        listView.setAdapter(albumAdapter);
        selectedPhotos = new HashMap<>();
        // Both managers come from getInstance and are read by updateCountBadge, so they must be
        // set before onResume's reload runs.
        transferManager = CloudAlbumDownloader.getInstance(mContext);
        photoManager = CloudAlbumUploader.getInstance(mContext);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                // In manage mode, back leaves manage mode instead of closing the screen;
                // deleteSelectedPhotos and downloadSelected reach this branch through
                // backButton.callOnClick().
                if (manageMode) {
                    exitManageMode();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.rl_update_download:
                // Marks a reload for the next onResume, since queue sizes may change on the
                // transfer screen.
                pendingTransferReload = true;
                ActivityLauncher.startActivity(mContext, TransmitListFrg.class);
                break;
            case R.id.iv_manage:
                if (albumAdapter != null) {
                    enterManageMode();
                }
                break;
            case R.id.iv_update:
                // The picker's result is not read here; the reload on return is what shows newly
                // added photos.
                pendingSelectReload = true;
                Intent intent = new Intent(mContext, PhotoVideoSelectActivity.class);
                intent.putExtra("num", maxSelect);
                intent.putExtra("from", 189);
                startActivity(intent);
                break;
            case R.id.down_rl: // 下载
                if (hasSelection) {
                    SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "下载", "管理照片");
                    // Disabled to block repeat taps while dialogs are open; every exit path turns
                    // it back on: quality 2, the confirm dialog's cancel, and downloadSelected.
                    downloadLayout.setClickable(false);
                    // On wifi or with no network, the quality dialog opens directly and downloads
                    // are not allowed on mobile data. On any other network type, a confirm dialog
                    // comes first, and accepting it passes isMobile true.
                    if (NetworkUtils.getNetworkType(mContext) == NetworkUtils.NetworkType.wifi
                            || NetworkUtils.getNetworkType(mContext) == NetworkUtils.NetworkType.noneNet) {
                        QualitySelectDialog.newInstance(new QualitySelectDialog.QualitySelectListener() {
                            @Override
                            public void onQualitySelected(int quality) {
                                // A quality value of 2 only re-enables the button and downloads
                                // nothing; any other value is stored on each selected photo by
                                // downloadSelected.
                                if (quality == 2) {
                                    downloadLayout.setClickable(true);
                                } else {
                                    downloadSelected(quality, false);
                                }
                            }
                        }).showDialog(getFragmentManager(), "");
                    } else {
                        YesNoDialogV2.newInstance("", getString(R.string.upload_network_check_hint), getString(R.string.live_cancel_hint),
                                mContext.getString(R.string.live_confirm_hint), new OkCancelListener() {
                                    @Override
                                    public void ok() {
                                        QualitySelectDialog.newInstance(new QualitySelectDialog.QualitySelectListener() {
                                            @Override
                                            public void onQualitySelected(int quality) {
                                                if (quality == 2) {
                                                    downloadLayout.setClickable(true);
                                                } else {
                                                    downloadSelected(quality, true);
                                                }
                                            }
                                        }).showDialog(getFragmentManager(), "");
                                    }

                                    @Override
                                    public void cancel() {
                                        downloadLayout.setClickable(true);
                                    }
                                }).showDialog(getFragmentManager(), "");
                    }
                }
                break;
            case R.id.dele_rl:
                if (hasSelection) {
                    // Disabled until the dialog is answered; cancel re-enables it here, and ok
                    // re-enables it inside deleteSelectedPhotos's callbacks.
                    deleteLayout.setClickable(false);
                    YesNoDialogV2.newInstance("提示", "删除将会同时删除对应日记下的照片，是否继续？", "取消", "确定", new OkCancelListener() {
                        @Override
                        public void ok() {
                            deleteSelectedPhotos();
                        }

                        @Override
                        public void cancel() {
                            deleteLayout.setClickable(true);
                        }
                    }).showDialog(getFragmentManager(), "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restores the normal title bar and clears the selection state, then reloads from page 1. The
     * transfer entry returns only when totalNum is positive, because enterManageMode hid it.
     */
    private void exitManageMode() {
        albumAdapter.setSelectMode(false);
        manageMode = false;
        manageButton.setVisibility(View.VISIBLE);
        if (totalNum > 0) {
            updateDownloadLayout.setVisibility(View.VISIBLE);
        } else {
            updateDownloadLayout.setVisibility(View.INVISIBLE);
        }
        // Turns header pull-to-refresh back on; enterManageMode turned it off.
        refreshView.setRefreshHeaderState(true);
        titleView.setText(getString(R.string.str_cloud_album));
        updateButton.setVisibility(View.VISIBLE);
        deleteBarLayout.setVisibility(View.GONE);
        hasSelection = false;
        updateDeleteBarColor();
        showLoadingFrame(LOADING_FRAME_POST);
        loadPhotos(true);
        // The map is cleared after the load request is sent; the list is filled later in that
        // request's callback.
        selectedPhotos.clear();
    }

    private void enterManageMode() {
        albumAdapter.setSelectMode(true);
        manageMode = true;
        manageButton.setVisibility(View.INVISIBLE);
        updateDownloadLayout.setVisibility(View.INVISIBLE);
        // Header pulls are off while selecting, since a head refresh calls setData and replaces
        // the groups being selected.
        refreshView.setRefreshHeaderState(false);
        titleView.setText(getString(R.string.manage_photo));
        updateButton.setVisibility(View.GONE);
        deleteBarLayout.setVisibility(View.VISIBLE);
    }

    private void deleteSelectedPhotos() {
        showLoadingFrame(LOADING_FRAME_POST);
        ArrayList<String> list = new ArrayList<>();
        // Sends only resource_ids. circle_id is "CHILD_" plus the child id and stays unset when
        // there is no user info.
        if (selectedPhotos.size() > 0) {
            for (Map.Entry<String, PhotosInfo> entry : selectedPhotos.entrySet()) {
                list.add(entry.getValue().resource_id);
            }
        }

        DeleteAlbumRequest request = new DeleteAlbumRequest();
        if (App.getUserInfo() != null)
            request.circle_id = "CHILD_" + App.getUserInfo().child_id;
        request.photo_ids = list;
        HttpRequester.getInstance().request(mContext, ApiUrls.CLOUD_ALBUM_DELETE, request, BaseResultV2.class,
                new ResponseCallback<BaseResultV2>() {
                    @Override
                    public void requestSucceed(BaseResultV2 result) throws Exception {
                        dismissLoadingFrame();
                        deleteLayout.setClickable(true);
                        // On success, the back click leaves manage mode and reloads, so deleted
                        // photos disappear. On failure, manage mode and the selection stay as they
                        // were.
                        backButton.callOnClick();
                    }

                    @Override
                    public void requestFailed(int errorCode, Object msg) {
                        dismissLoadingFrame();
                        deleteLayout.setClickable(true);
                    }
                });
    }

    private void downloadSelected(int hdAndOriginal, boolean isMobile) {
        selectedList = new ArrayList<>();
        if (selectedPhotos.size() > 0) {
            for (Map.Entry<String, PhotosInfo> entry : selectedPhotos.entrySet()) {
                // Writes the chosen quality onto each selected PhotosInfo itself; these are the
                // same objects the adapter's groups hold.
                entry.getValue().hdAndOriginal = hdAndOriginal;
                selectedList.add(entry.getValue());
            }
        }
        downloadLayout.setClickable(true);
        // The photos are queued and the mobile-data flag is set for the downloader; the back click
        // then leaves manage mode.
        transferManager.addPhotos(selectedList);
        transferManager.setAllowMobileDownload(isMobile);
        backButton.callOnClick();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadPhotos(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadPhotos(true);
    }

    @Override
    public void refershNewMsg(int whichNum, Object number) {
        // Message id 19 replaces the upload count and 20 the download count; any other id only
        // recomputes and redraws. For example, 3 uploads and 2 downloads show "5".
        if (whichNum == 19) {
            uploadNum = (Integer) number;
        } else if (whichNum == 20) {
            downloadNum = (Integer) number;
        }
        totalNum = uploadNum + downloadNum;
        if (totalNum > 0) {
            updateDownloadLayout.setVisibility(View.VISIBLE);
            unreadNumView.setVisibility(View.VISIBLE);
            if (totalNum > 99) {
                unreadNumView.setText("99+");
            } else {
                unreadNumView.setText(totalNum + "");
            }
        } else {
            updateDownloadLayout.setVisibility(View.INVISIBLE);
            unreadNumView.setVisibility(View.GONE);
        }
    }

    /**
     * Both header and footer animations are ended because the same callback serves head and footer
     * loads.
     */
    public void stopRefreshing() {
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete("");
    }

    private void loadPhotos(final boolean isRefershHead) {
        // Only a head refresh resets paging; a footer load reuses pageNo as the last successful
        // page left it.
        if (isRefershHead) {
            pageNo = 1;
        }
        CloudAlbumListRequest request = new CloudAlbumListRequest();
        request.page_no = pageNo;
        request.page_size = 30;
        if (App.getUserInfo() != null)
            request.circle_id = "CHILD_" + App.getUserInfo().child_id;
        HttpRequester.getInstance().request(mContext, ApiUrls.CLOUD_ALBUM_LIST, request, CloudAlbumListResult.class,
                new ResponseCallback<CloudAlbumListResult>() {
                    @Override
                    public void requestSucceed(CloudAlbumListResult result) throws Exception {
                        dismissLoadingFrame();
                        stopRefreshing();
                        // Hidden first and shown again below only for an empty or failed first
                        // page.
                        emptyView.setVisibility(View.GONE);
                        if (isRefershHead) {
                            // A first page with contents replaces the adapter data, enables footer
                            // loading and advances pageNo to 2. An empty first page clears the
                            // adapter, shows the placeholder and disables the footer.
                            if (result != null && ListUtils.size(result.data.contents) > 0) {
                                albumAdapter.setData(result.data.contents);
                                refreshView.setRefreshFooterState(true);

                                if (isAdded()) {
                                    listView.setBackgroundColor(getResources().getColor(net.torritra.utils.R.color.color_ffffff));
                                }

                                manageButton.setVisibility(View.VISIBLE);
                                pageNo++;
                            } else {
                                if (albumAdapter != null) {
                                    albumAdapter.setData(null);
                                }

                                manageButton.setVisibility(View.INVISIBLE);
                                emptyView.setVisibility(View.VISIBLE);
                                if (isAdded()) {
                                    listView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
                                }
                                refreshView.setRefreshFooterState(false);
                            }
                        } else {
                            // A footer page with no contents leaves the list and pageNo unchanged.
                            if (ListUtils.size(result.data.contents) > 0 && albumAdapter != null) {
                                // merge the first page group into the last shown group when they share a date
                                if (TextUtils.equals(
                                        albumAdapter.getItem(albumAdapter.getCount() - 1).time,
                                        result.data.contents.get(0).time)) {
                                    // The adapter is told which group receives extra photos. For
                                    // example, if the last shown group and the first fetched group
                                    // have equal time values, the fetched photos join the shown
                                    // group, that fetched group is dropped, and the remaining
                                    // groups are appended as new ones.
                                    albumAdapter.setPendingSelectAllPosition(albumAdapter.getCount() - 1);
                                    albumAdapter.getItem(albumAdapter.getCount() - 1).photos.addAll(
                                            result.data.contents.get(0).photos);
                                    result.data.contents.remove(0);
                                }
                                albumAdapter.addData(result.data.contents);
                                pageNo++;
                            }
                        }
                    }

                    @Override
                    public void requestFailed(int errorCode, Object msg) {
                        dismissLoadingFrame();
                        // Only a failed head refresh clears the list and shows the placeholder; a
                        // failed footer load keeps what is shown and leaves pageNo as it was.
                        if (isRefershHead) {
                            manageButton.setVisibility(View.INVISIBLE);
                            refreshView.setRefreshFooterState(false);
                            if (albumAdapter != null) {
                                albumAdapter.setData(null);
                            }

                            if (isAdded()) {
                                listView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
                            }

                            emptyView.setVisibility(View.VISIBLE);
                        }
                        stopRefreshing();
                    }
                });
    }

    @Override
    public void onSelectAllChanged(int groupPosition, boolean isSelectAll) {
        // Adds or removes every photo of the group by resource_id. Unchecking select-all therefore
        // also drops photos that were checked one by one in that group.
        ArrayList<PhotosInfo> photos = albumAdapter.getItem(groupPosition).photos;
        if (isSelectAll) {
            for (int i = 0; i < ListUtils.size(photos); i++) {
                selectedPhotos.put(photos.get(i).resource_id, photos.get(i));
            }
        } else {
            for (int i = 0; i < ListUtils.size(photos); i++) {
                selectedPhotos.remove(photos.get(i).resource_id);
            }
        }
        if (selectedPhotos.size() == 0) {
            hasSelection = false;
        } else {
            hasSelection = true;
        }
        updateDeleteBarColor();
    }

    @Override
    public void onPhotoSelected(int groupPosition, int photoPosition, boolean isChecked) {
        // The adapter gives group and photo positions, and the photo is looked up from the
        // adapter's current data before being added or removed by resource_id.
        PhotosInfo info = albumAdapter.getItem(groupPosition).photos.get(photoPosition);
        if (isChecked) {
            selectedPhotos.put(info.resource_id, info);
        } else {
            selectedPhotos.remove(info.resource_id);
        }

        if (selectedPhotos.size() == 0) {
            hasSelection = false;
        } else {
            hasSelection = true;
        }
        updateDeleteBarColor();
    }

    private void updateDeleteBarColor() {
        // color_28d19d when at least one photo is selected, color_cccccc otherwise; the bar's
        // clicks are gated on the same flag.
        if (hasSelection) {
            deleteBarLayout.setBackgroundColor(getResources().getColor(net.torritra.utils.R.color.color_28d19d));
        } else {
            deleteBarLayout.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
        }
    }
}
