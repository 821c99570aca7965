/*
 * Grid picker for photos from the device album, with a camera entry at position 0. LoadAlbumTask
 * merges the items of every album into one AlbumFolder on a background thread, and
 * PhotoGridAdapter shows that folder. The adapter's select callback, onPhotoSelect, toggles items
 * and keeps selectCount, selectedMap and the title bar's count in step. Previews run in
 * BaseAlbumBrowserAct, which receives its list through a static field and reports back under
 * request code 187. PhotoAlbumActivity swaps in another folder. When the "from" extra is 190, the
 * finished selection goes back as an activity result; otherwise it is passed to ActionDispatcher
 * with code 11.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseFragAct;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.album.AlbumFolder;
import net.torritra.utils.media.album.AlbumItem;
import net.torritra.utils.media.album.AlbumPhotoInfoReader;
import net.torritra.utils.media.album.AlbumQuery;
import net.torritra.utils.media.album.BaseAlbumBrowserAct;
import net.torritra.utils.media.album.PhotoAlbumActivity;
import net.torritra.utils.media.album.PhotoGridAdapter;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;

public class PhotoVideoSelectActivity extends BaseFragAct implements PhotoGridAdapter.OnPhotoSelectListener {

    /**
     * Static, so the value read from the "num" extra in initViews is shared with any other code
     * that reads it. A missing extra sets it to 0, and then the limit check refuses any attempt to
     * select.
     */
    public static int maxSelectNumber = 99;  // 默认选择最大计数器
    public static int defaultMode = 1;
    private TextView photoVideoTv;
    private TextView previewTv;
    private GridView gridView;
    private TextView rightButton;

    /**
     * Value of the "from" extra; 190 sends results back through setResult instead of
     * ActionDispatcher.
     */
    private int from;
    private PhotoGridAdapter albumAdapter;
    private LoadAlbumTask loadTask;
    /**
     * Folder shown by the grid: first the merged items of all albums, filled in by LoadAlbumTask,
     * and later whatever folder PhotoAlbumActivity returns.
     */
    private AlbumFolder album;
    private ArrayList<AlbumFolder> albums = null;

    /**
     * Number of selected items, tracked alongside selectedMap by onPhotoSelect and the 187 result
     * handling, and compared against maxSelectNumber.
     */
    private int selectCount = 0;

    @Override
    public int contentView() {
        return R.layout.act_select_photo_video;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {

        // The grey right-button background marks an empty selection; the button becomes clickable
        // only once selectCount is above zero.
        initTitleBar(getString(R.string.select_photo), R.drawable.icon_back, getString(R.string
                .complete), R.drawable.bg_btn_selected_7f28d19d);

        photoVideoTv = (TextView) findViewById(R.id.photo_video_tv);
        previewTv = (TextView) findViewById(R.id.preview_tv);

        gridView = (GridView) findViewById(R.id.gv_photo_video);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getIntExtra("from", 0);
            maxSelectNumber = intent.getIntExtra("num", 0);
        }

        // The adapter gets an empty folder at once so the grid exists before the background load
        // finishes; the task fills this same object.
        album = new AlbumFolder();

        albumAdapter = new PhotoGridAdapter(this, album, gridView, this);
        gridView.setAdapter(albumAdapter);

        gridView.setOnItemClickListener(itemClickListener);

        rightButton = (TextView) findViewById(R.id.btn_right_v7);
        rightButton.setClickable(false);

        loadTask = new LoadAlbumTask();
        loadTask.execute();

        photoVideoTv.setOnClickListener(this);
        previewTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.btn_right_v7) {
            // With no selection, completing only shows a toast; otherwise selectedMap is delivered
            // according to from and the screen closes.
            if (selectCount > 0) {
                if (from == 190) {
                    Intent data = new Intent();
                    Bundle bData = new Bundle();
                    bData.putSerializable("map", selectedMap);
                    data.putExtras(bData);
                    setResult(RESULT_OK, data);
                } else {
                    ActionDispatcher.getInstance().dispatch(mContext, 11, selectedMap);
                }
                finish();
            } else {
                Toast.makeText(PhotoVideoSelectActivity.this, "未选择照片", Toast.LENGTH_SHORT).show();
            }
        } else if (i == R.id.btn_left) {
            finish();
        } else if (i == R.id.photo_video_tv) {
            // Request code 0 falls into the default branch of onActivityResult, which reads the
            // returned album.
            Intent photoIntent = new Intent(PhotoVideoSelectActivity.this, PhotoAlbumActivity.class);
            startActivityForResult(photoIntent, 0);
        } else if (i == R.id.preview_tv) {
            if (selectedMap.size() > 0) {
                // Previews only the selected items, in HashMap iteration order, starting at index
                // 0; photoFrom 2 tells the result handler to rebuild the selection from the
                // returned previewList.
                ArrayList<AlbumItem> photoList = new ArrayList<>();
                for (Map.Entry<Integer, AlbumItem> entry : selectedMap.entrySet()) {
                    photoList.add(entry.getValue());
                }

                // The list is handed over through a static field rather than the intent, so it
                // must be set before the browser starts.
                BaseAlbumBrowserAct.pictures = photoList;

                Intent intent = new Intent(mContext, BaseAlbumBrowserAct.class);
                Bundle bundle = new Bundle();
                bundle.putInt("total_number", maxSelectNumber);
                bundle.putInt("select_number", selectCount);
                bundle.putInt("mPosition", 0);
                bundle.putInt("photoFrom", 2);
                intent.putExtras(bundle);
                startActivityForResult(intent, 187);
            }
        }
    }


    /**
     * 数据加载AsyncTask
     *
     */
    public class LoadAlbumTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (!isCancelled()) {
                    albums = AlbumQuery.queryAlbums(mContext);
                    if (albums != null && albums.size() > 0) {
                        for (int i = 0; i < albums.size(); i++) {
                            album.items.addAll(albums.get(i).items);
                        }
                    }
                }
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
                System.gc();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            updateAdapter(result);
        }

        /**
         * Skipped when the task was cancelled; otherwise setAlbum hands the filled folder to the
         * adapter on the main thread.
         */
        protected void updateAdapter(Void v) {
            if (!isCancelled()) {
                if (albumAdapter != null) {
                    albumAdapter.setAlbum(album);
                }
            }
        }
    }

    @Override
    public void onPhotoSelect(int position) {
        // Position 0 is the camera cell: it starts the camera with a new file in the app's
        // external Pictures directory instead of toggling a selection.
        if (position == 0) {  //拍照
            ImageUtils2.startCamera(this, new File(FileUtils2.getAppExternalDir(this, Environment
                    .DIRECTORY_PICTURES), ImageUtils2.createImageFileName()));
        } else {
            if (albumAdapter.getPhotoItem(position).selected) {  // 选中时处理(存在被选场景，点击一次取消)
                albumAdapter.getPhotoItem(position).selected = false;
                selectCount--;
                selectedMap.remove(albumAdapter.getPhotoItem(position).id);  //取消选中时移除map键值对
            } else {  // 未选中时处理
                // Limit check before adding: with maxSelectNumber 9 and selectCount 9, 9 > 8 holds
                // and the tap is refused; with selectCount 8 it passes.
                if (selectCount > maxSelectNumber - 1) {
                    Toast.makeText(mContext, "最多选择" + maxSelectNumber + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // A file deleted since the album query is refused with a toast. Otherwise
                    // caching starts for its path, and any throwable here aborts the selection
                    // without a message.
                    File f = new File(albumAdapter.getPhotoItem(position).path);
                    if (!f.exists()) {
                        Toast.makeText(mContext, "选择的图片已被删除", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ImageUtils2.cacheImageAsync(getApplication(), f.getAbsolutePath());
                } catch (Throwable t) {
                    return;
                }

                albumAdapter.getPhotoItem(position).selected = true;
                // Stores the grid position so the 187 preview result can find this item again in
                // the adapter.
                albumAdapter.getPhotoItem(position).position = position;
                selectedMap.put(albumAdapter.getPhotoItem(position).id, albumAdapter.getPhotoItem(position));
                selectCount++;
            }

            // The title shows the count, so three selections give the complete label followed by
            // "(3)"; zero restores the grey background and makes the button unclickable.
            if (selectCount == 0) {
                initTitleBar(getString(R.string.select_photo), R.drawable.icon_back,
                        getString(R.string.complete), R.drawable.bg_btn_selected_7f28d19d);
                rightButton.setClickable(false);
            } else {
                initTitleBar(getString(R.string.select_photo), R.drawable.icon_back,
                        getString(R.string.complete) + "(" + selectCount + ")", R.drawable.bg_btn_selected);
                rightButton.setClickable(true);
            }

            // Redraws only the tapped cell.
            albumAdapter.updateItem(position);
        }
    }

    // 使用HashMap缓存选中的元素
    HashMap<Integer, AlbumItem> selectedMap = new HashMap<>();

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The camera cell also respects the limit before going through onPhotoSelect; other
            // cells open the browser on the grid's item list.
            if (position == 0) {
                if (selectCount > maxSelectNumber - 1) {
                    Toast.makeText(mContext, "最多选择" + maxSelectNumber + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                onPhotoSelect(position);
            } else {
                ArrayList<AlbumItem> pictures = albumAdapter.getItems();

                BaseAlbumBrowserAct.pictures = pictures;
                if (ListUtils.size(BaseAlbumBrowserAct.pictures) > 0) {
                    Intent intent = new Intent(mContext, BaseAlbumBrowserAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("total_number", maxSelectNumber);  // 图片最大选中个数
                    bundle.putInt("select_number", selectCount);  //已经选中个数
                    // Grid positions are offset by the camera cell, so position 1 opens browser
                    // index 0.
                    bundle.putInt("mPosition", position - 1);  //当前位置
                    bundle.putInt("photoFrom", 3);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 187);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled camera, preview or album pick leaves the screen
        // as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // Request code 2 reads the file that ImageUtils2.photoFile points to and
                    // clears that static field. The photo is accepted only if AlbumPhotoInfoReader
                    // can read its info. The delivered map then holds the earlier selections plus
                    // this photo under key -1, and the screen closes.
                    if (ImageUtils2.photoFile != null && ImageUtils2.photoFile.exists()) {
                        String picPath = ImageUtils2.photoFile.getAbsolutePath();
                        long size = ImageUtils2.photoFile.length();
                        ImageUtils2.photoFile = null;
                        if (!TextUtils.isEmpty(picPath)) {
                            ImageUtils2.cacheImageAsync(getApplication(), picPath);
                            if (AlbumPhotoInfoReader.readPhotoInfo(picPath) != null) {
                                AlbumItem item = new AlbumItem(0, picPath, size);
                                selectedMap.put(-1, item);
                                if (from == 190) {
                                    Intent intent = new Intent();
                                    Bundle bData = new Bundle();
                                    bData.putSerializable("map", selectedMap);
                                    intent.putExtras(bData);
                                    setResult(RESULT_OK, intent);
                                } else {
                                    ActionDispatcher.getInstance().dispatch(mContext, 11, selectedMap);
                                }
                                finish();
                            }
                        }
                    } else {
                        Toast.makeText(mContext, "error~ photo get fail!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 187:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            int photoFrom = bundle.getInt("photoFrom");
                            // For photoFrom 2, a preview of the selection, the returned list
                            // replaces selectedMap and selectCount. Adapter cells are updated only
                            // where the stored position is in range and still holds the same id.
                            if (photoFrom == 2) {
                                ArrayList<AlbumItem> previewList = (ArrayList<AlbumItem>) bundle
                                        .getSerializable("previewList");
                                if (albumAdapter != null) {
                                    selectCount = 0;
                                    selectedMap.clear();
                                    for (int i = 0; i < ListUtils.size(previewList); i++) {
                                        if (previewList.get(i).selected) {
                                            selectedMap.put(previewList.get(i).id, previewList.get(i));
                                            selectCount++;
                                        }
                                        // Skips positions that no longer match, for example after
                                        // a folder switch changed what the adapter shows.
                                        if (albumAdapter.getCount() > previewList.get(i).position && albumAdapter
                                                .getPhotoItem(previewList.get(i).position).id == previewList.get(i).id) {
                                            albumAdapter.getPhotoItem(previewList.get(i).position).selected = previewList
                                                    .get(i).selected;
                                        }
                                    }

                                    if (selectCount == 0) {
                                        initTitleBar(getString(R.string.select_photo),
                                                R.drawable.icon_back, getString(R.string.complete),
                                                R.drawable.bg_btn_selected_7f28d19d);
                                        rightButton.setClickable(false);
                                    } else {
                                        initTitleBar(getString(R.string.select_photo),
                                                R.drawable.icon_back, getString(R.string.complete) + "(" +
                                                        selectCount + ")", R.drawable.bg_btn_selected);
                                        rightButton.setClickable(true);
                                    }
                                    albumAdapter.notifyDataSetChanged();
                                }
                            } else if (photoFrom == 3) {
                                if (albumAdapter != null) {
                                    for (int i = 1; i < albumAdapter.getCount(); i++) {
                                        if (albumAdapter.getPhotoItem(i).selected) {
                                            if (selectedMap.get(albumAdapter.getPhotoItem(i).id) == null) {
                                                selectedMap.put(albumAdapter.getPhotoItem(i).id, albumAdapter.getPhotoItem
                                                        (i));
                                            }
                                        } else {
                                            if (selectedMap.get(albumAdapter.getPhotoItem(i).id) != null) {
                                                selectedMap.remove(albumAdapter.getPhotoItem(i).id);
                                            }
                                        }
                                    }
                                    selectCount = selectedMap.size();
                                    if (selectCount == 0) {
                                        initTitleBar(getString(R.string.select_photo),
                                                R.drawable.icon_back, getString(R.string.complete),
                                                R.drawable.bg_btn_selected_7f28d19d);
                                        rightButton.setClickable(false);
                                    } else {
                                        initTitleBar(getString(R.string.select_photo),
                                                R.drawable.icon_back,
                                                getString(R.string.complete) + "(" + selectCount + ")",
                                                R.drawable.bg_btn_selected);
                                        rightButton.setClickable(true);
                                    }
                                    albumAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (from == 190) {
                                    Intent intent = new Intent();
                                    Bundle bData = new Bundle();
                                    bData.putSerializable("map", bundle.getSerializable
                                            ("selectMap"));
                                    intent.putExtras(bData);
                                    setResult(RESULT_OK, intent);
                                } else {
                                    ActionDispatcher.getInstance().dispatch(mContext, 11, bundle.getSerializable
                                            ("selectMap"));
                                }
                                finish();
                            }
                        }
                    }
                    break;
                // Covers request code 0 from PhotoAlbumActivity and any other code: the returned
                // folder replaces album, and its items already in selectedMap are marked selected.
                default:
                    if (data != null) {
                        album = (AlbumFolder) data.getSerializableExtra("album");
                        if (album != null) {
                            for (int i = 0; i < ListUtils.size(album.items); i++) {
                                if (selectedMap.get(album.items.get(i).id) != null) {
                                    album.items.get(i).selected = true;
                                }
                            }
                        }
                        albumAdapter.setAlbum(album);
                        albumAdapter.notifyDataSetChanged();
                        photoVideoTv.setText(album.name);
                    }
                    break;
            }
        }
    }

}
