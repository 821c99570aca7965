/*
 * Lets the user pick photos for a cloud album, choose HD or original quality, and queue the photos
 * for upload. The starting selection comes from a "map" bundle parameter. Later picks arrive from
 * the photo picker through onActivityResult, are rebuilt into selectedItems and are passed to
 * PhotoGridAdapter. The adapter's own list is what gets submitted. The right title button asks the
 * server for an article id, stamps every photo with that id and the quality code, caches the list
 * per user, hands it to the CloudAlbumUploader singleton and finishes the activity. useHdQuality
 * is written by the quality-picker result and read at submit time.
 */
package net.torritra.wisdomtree.parent.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.media.album.AlbumItem;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.PhotoVideoSelectActivity;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.PageChangeListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.CloudAlbumUploader;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.adapter.PhotoGridAdapter;
import net.torritra.wisdomtree.parent.common.bean.AlbumAddPrepareRequest;
import net.torritra.wisdomtree.parent.common.bean.AlbumAddPrepareResult;

public class UploadAlbumFrg extends BaseFrg implements PageChangeListener {

    /**
     * Caps the total photo count. The adapter receives it, and onAddPic uses it both for the limit
     * toast and for the picker's remaining-slot count.
     */
    private int maxImageCount = 99;
    private GridView imageGrid;
    private PhotoGridAdapter imageAdapter;
    /**
     * A scratch list that is rebuilt from each incoming map. Submitting, deleting and the limit
     * check all work on imageAdapter.getPhotos() instead, so this list can differ from what is on
     * screen.
     */
    private ArrayList<AlbumItem> selectedItems;
    private RelativeLayout clarityLayout;
    private TextView qualityText;
    /**
     * True means HD and false means original. On submit, true becomes uploadQuality 0 and false
     * becomes 1. The default of true matches the HD label set in initView.
     */
    private boolean useHdQuality = true;
    Button rightButton;

    @Override
    public int contentView() {
        return R.layout.frg_upload_album;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.str_upload_photo), net.torritra.utils.R.drawable.icon_back, getString(R.string.str_upload));
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        // Without an arguments bean, initView returns before the quality row, grid, adapter and
        // selectedItems are set up.
        if (paramsBean == null) return;
        clarityLayout = (RelativeLayout) findViewById(R.id.select_clarity);
        qualityText = (TextView)findViewById(R.id.quality_item);
        qualityText.setText(getString(R.string.str_hd));
        clarityLayout.setOnClickListener(this);

        imageGrid = (GridView) findViewById(R.id.gv_image);
        imageAdapter = new PhotoGridAdapter(mContext, this, maxImageCount);
        imageGrid.setAdapter(imageAdapter);
        selectedItems = new ArrayList<AlbumItem>();
        rightButton = (Button) findViewById(com.android.volley.R.id.btn_right_btn);
        // The TypeToken carries the generic HashMap<Integer, AlbumItem> type for deserialization.
        // Only the values are kept, in HashMap iteration order, which does not follow key order.
        HashMap<Integer, AlbumItem> map = (HashMap<Integer, AlbumItem>) paramsBean.getObjectParam("map", new TypeToken<HashMap<Integer, AlbumItem>>() {
        }.getType());
        if (map != null && map.size() > 0) {
            for (Map.Entry<Integer, AlbumItem> entry : map.entrySet()) {
                selectedItems.add(entry.getValue());
            }
            imageAdapter.addPhotos(selectedItems);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the current photos and quality choice stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 186 is the request code passed by onAddPic when it opens the photo picker.
                case 186:
                    loadSelectedImages(data);
                    break;
                // 666 is the request code onClick uses when it opens QualitySelectFrg.
                case 666:
                    if (data != null) {
                        // If the "ishd" extra is missing, the choice falls back to HD.
                        useHdQuality = data.getBooleanExtra("ishd", true);
                        if (useHdQuality) {
                            qualityText.setText(getString(R.string.str_hd));
                        } else {
                            qualityText.setText(getString(R.string.str_original_image));
                        }
                    }
                    break;
            }
        }
    }

    public void loadSelectedImages(Intent data) {
        // An empty or missing map only clears the scratch list and leaves the adapter's photos and
        // the grid unchanged.
        selectedItems.clear();
        // Here the map arrives as a Serializable intent extra, not as a typed bundle parameter as
        // in initView.
        HashMap<Integer, AlbumItem> map = (HashMap<Integer, AlbumItem>) data.getSerializableExtra("map");
        if (map != null && map.size() > 0) {
            for (Map.Entry<Integer, AlbumItem> entry : map.entrySet()) {
                selectedItems.add(entry.getValue());
            }
            imageAdapter.addPhotos(selectedItems);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.android.volley.R.id.btn_left:
                getActivity().finish();
                break;
            case com.android.volley.R.id.btn_right_btn:
                // The button stays disabled until the request fails or returns no article_id, the
                // dialog is cancelled, or saveAndFinish runs, which stops a second submit while one
                // is pending.
                rightButton.setClickable(false);
                // Wi-Fi and no-network both submit at once with allowMobile false. Any other
                // network type asks first, and allowMobile is true only if the user confirms.
                if (NetworkUtils.getNetworkType(mContext) == NetworkUtils.NetworkType.wifi || NetworkUtils.getNetworkType(mContext) == NetworkUtils.NetworkType.noneNet) {
                    submitAlbum(false);
                } else {
                    YesNoDialogV2.newInstance("", getString(R.string.upload_network_check_hint), getString(R.string.live_cancel_hint),
                            mContext.getString(R.string.live_confirm_hint), new OkCancelListener() {
                                @Override
                                public void ok() {
                                    submitAlbum(true);
                                }

                                @Override
                                public void cancel() {
                                    rightButton.setClickable(true);
                                }
                            })
                            .showDialog(getFragmentManager(), "");
                }
                break;
            case R.id.select_clarity:
                ActivityLauncher.startActivityForResult(mContext, QualitySelectFrg.class, 666);
                break;
            default:
                break;
        }
    }

    /**
     * allowMobile is not used here and is only forwarded to saveAndFinish, which gives it to the
     * uploader.
     */
    private void submitAlbum(final boolean allowMobile) {
        showLoadingFrame(LOADING_FRAME_POST);
        AlbumAddPrepareRequest request = new AlbumAddPrepareRequest();
        // circle_id is "CHILD_" followed by the child id, so child_id 42 gives "CHILD_42". With no
        // user info the field stays unset.
        if (App.getUserInfo() != null) {
            request.circle_id = "CHILD_" + App.getUserInfo().child_id;
        }
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.ku, request, AlbumAddPrepareResult.class, new ResponseCallback<AlbumAddPrepareResult>() {

            @Override
            public void onSuccess(AlbumAddPrepareResult result) throws Exception {
                dismissLoadingFrame();
                // When article_id is empty the loading frame closes, a toast is shown and
                // rightButton is made clickable again.
                if (result != null && result.data != null && !TextUtils.isEmpty(result.data.article_id)) {
                    String array_id = result.data.article_id;
                    // Every photo gets the same article_id and quality code, so the whole batch
                    // belongs to one article. For example, three photos in HD all get
                    // uploadQuality 0 and the returned id.
                    for (int i = 0; i < ListUtils.getSize(imageAdapter.getPhotos()); i++) {
                        if (useHdQuality) {
                            imageAdapter.getPhoto(i).uploadQuality = 0;
                        } else {
                            imageAdapter.getPhoto(i).uploadQuality = 1;
                        }
                        imageAdapter.getPhoto(i).articleId = array_id;
                    }
                    // The cache key is the user id followed directly by "cloud_album_upload". The
                    // list is cached before it is queued in the uploader.
                    CacheUtils.saveCache(mContext, App.getUserInfo().user_id + "cloud_album_upload", imageAdapter.getPhotos());
                    saveAndFinish(allowMobile);
                } else {
                    Toast.makeText(mContext, "获取article_id为空", Toast.LENGTH_SHORT).show();
                    rightButton.setClickable(true);
                }
            }

            @Override
            public void onFailure(int errorType, Object error) {
                dismissLoadingFrame();
                rightButton.setClickable(true);

            }
        });
    }

    private void saveAndFinish(boolean allowMobile) {
        rightButton.setClickable(true);
        CloudAlbumUploader uploader = CloudAlbumUploader.getInstance(mContext);
        // The uploader singleton keeps the photos after this activity finishes, which is how the
        // upload outlives this screen.
        uploader.addAlbums(imageAdapter.getPhotos());
        uploader.setAllowMobile(allowMobile);
        getActivity().finish();
    }

    @Override
    public void onAddPic() {
        // The limit is reached when the count equals maxImageCount, for example 99 photos. The
        // toast is formatted with the limit.
        if (maxImageCount == ListUtils.getSize(imageAdapter.getPhotos())) {
            Toast.makeText(mContext, getResources().getString(R.string.circle_publish_pic_max_auto, maxImageCount), Toast.LENGTH_SHORT).show();
        } else {
            Intent i = new Intent(mContext, PhotoVideoSelectActivity.class);
            // The picker is told how many slots remain. With 10 photos already chosen it gets 99 -
            // 10 = 89.
            i.putExtra("num", maxImageCount - ListUtils.getSize(imageAdapter.getPhotos()));
            i.putExtra("from", 190);
            startActivityForResult(i, 186);
        }
    }

    @Override
    public void onDeletePic(int index) {
        // Deletion changes the adapter's list directly and leaves selectedItems untouched.
        if (ListUtils.getSize(imageAdapter.getPhotos()) > 0) {
            imageAdapter.getPhotos().remove(index);
            imageAdapter.notifyDataSetChanged();
        }
    }
}
