package net.torritra.utils.media.album;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.base.BaseFragAct;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.R;

/**
 * 本地选图：第一格拍照，其余为相册图片，可多选（上限由 "num" 传入），可切换相册、预览。
 * 完成后把选中的文件路径放在 "imageFileList" 里返回。
 */
public class PhotoSelectActivity extends BaseFragAct implements PhotoGridAdapter.OnPhotoSelectListener {

    /** 评论、回复等处可带的最多图片数 */
    public static int maxSelectCount = 9;
    public static int maxCount = 9;

    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_ALBUM = 0;
    private static final int REQUEST_PREVIEW = 187;

    private int maxNumber;
    private GridView gridView;
    private TextView albumText;
    private PhotoGridAdapter adapter;
    private AlbumFolder album = new AlbumFolder();
    private final ArrayList<String> selectedPaths = new ArrayList<String>();
    private LoadTask loadTask;

    @Override
    public int contentView() {
        return R.layout.utils_act_photo_select;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxNumber = readNum(getIntent());

        gridView = (GridView) findViewById(R.id.gv_utils_photo_select);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        albumText = (TextView) findViewById(R.id.tv_utils_photo_album);
        albumText.setOnClickListener(this);
        findViewById(R.id.tv_utils_photo_preview).setOnClickListener(this);

        album.name = getString(R.string.utils_all_photos);
        adapter = new PhotoGridAdapter(this, album, gridView, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    onPhotoSelect(0);
                } else {
                    preview(adapter.getItems(), position - 1);
                }
            }
        });
        refreshTitle();

        loadTask = new LoadTask();
        loadTask.execute();
    }

    /** "num" 可能是 int，也可能是网页传来的数字字符串 */
    private static int readNum(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return maxSelectCount;
        }
        Object num = intent.getExtras().get("num");
        if (num instanceof Integer) {
            return (Integer) num;
        } else if (num instanceof String) {
            try {
                return Integer.parseInt(((String) num).trim());
            } catch (NumberFormatException e) {
                return maxSelectCount;
            }
        }
        return maxSelectCount;
    }

    private void refreshTitle() {
        String right = getString(R.string.complete);
        if (!selectedPaths.isEmpty()) {
            right = right + "(" + selectedPaths.size() + "/" + maxNumber + ")";
        }
        initTitleBar(getString(R.string.utils_select_photo), R.drawable.icon_back, right,
                R.drawable.background_solid_28d19d_8px);
    }

    @Override
    public void onPhotoSelect(int position) {
        if (position == 0) {
            if (selectedPaths.size() >= maxNumber) {
                Toast.makeText(mContext, getString(R.string.utils_max_select, maxNumber), Toast.LENGTH_SHORT).show();
                return;
            }
            ImageUtils2.startCamera(this, new File(FileUtils2.getAppExternalDir(this, Environment.DIRECTORY_PICTURES),
                    ImageUtils2.createImageFileName()));
            return;
        }
        AlbumItem item = adapter.getPhotoItem(position);
        if (item.selected) {
            item.selected = false;
            selectedPaths.remove(item.path);
        } else {
            if (selectedPaths.size() >= maxNumber) {
                Toast.makeText(mContext, getString(R.string.utils_max_select, maxNumber), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!new File(item.path).exists()) {
                Toast.makeText(mContext, R.string.utils_photo_deleted, Toast.LENGTH_SHORT).show();
                return;
            }
            ImageUtils2.cacheImageAsync(getApplication(), item.path);
            item.selected = true;
            item.position = position;
            selectedPaths.add(item.path);
        }
        adapter.updateItem(position);
        refreshTitle();
    }

    private void preview(ArrayList<AlbumItem> list, int index) {
        if (list.isEmpty()) {
            return;
        }
        BasePhotoBrowserV7Act.pictures = list;
        Intent intent = new Intent(this, BasePhotoBrowserV7Act.class);
        intent.putExtra("mPosition", index);
        intent.putExtra("total_number", maxNumber);
        intent.putExtra("select_number", selectedPaths.size());
        intent.putStringArrayListExtra("imageFileList", new ArrayList<String>(selectedPaths));
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.btn_right_v7) {
            returnResult();
        } else if (id == R.id.tv_utils_photo_album) {
            startActivityForResult(new Intent(this, PhotoAlbumActivity.class), REQUEST_ALBUM);
        } else if (id == R.id.tv_utils_photo_preview) {
            ArrayList<AlbumItem> chosen = new ArrayList<AlbumItem>();
            for (AlbumItem item : adapter.getItems()) {
                if (item.selected) {
                    chosen.add(item);
                }
            }
            preview(chosen, 0);
        }
    }

    private void returnResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra("imageFileList", new ArrayList<String>(selectedPaths));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            File photo = ImageUtils2.photoFile;
            ImageUtils2.photoFile = null;
            if (photo != null && photo.exists()) {
                selectedPaths.add(photo.getAbsolutePath());
                returnResult();
            }
        } else if (requestCode == REQUEST_PREVIEW && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("selectList");
            if (paths != null) {
                selectedPaths.clear();
                selectedPaths.addAll(paths);
                markSelected();
                adapter.notifyDataSetChanged();
                refreshTitle();
            }
        } else if (requestCode == REQUEST_ALBUM && data != null) {
            AlbumFolder chosen = (AlbumFolder) data.getSerializableExtra("album");
            if (chosen != null) {
                album = chosen;
                markSelected();
                adapter.setAlbum(album);
                albumText.setText(album.name);
            }
        }
    }

    private void markSelected() {
        for (AlbumItem item : album.items) {
            item.selected = selectedPaths.contains(item.path);
        }
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /** 后台读出所有相册，合成“所有图片” */
    private class LoadTask extends AsyncTask<Void, Void, ArrayList<AlbumItem>> {
        @Override
        protected ArrayList<AlbumItem> doInBackground(Void... params) {
            ArrayList<AlbumItem> all = new ArrayList<AlbumItem>();
            for (AlbumFolder folder : AlbumQuery.queryAlbums(mContext)) {
                all.addAll(folder.items);
            }
            return all;
        }

        @Override
        protected void onPostExecute(ArrayList<AlbumItem> items) {
            if (!isCancelled()) {
                album.items.clear();
                album.items.addAll(items);
                markSelected();
                adapter.setAlbum(album);
            }
        }
    }
}
