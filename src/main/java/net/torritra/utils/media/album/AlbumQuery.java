package net.torritra.utils.media.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 从 MediaStore 查询本机图片，按所在目录分成相册，新图片在前。
 */
public class AlbumQuery {

    public static ArrayList<AlbumFolder> queryAlbums(Context context) {
        LinkedHashMap<String, AlbumFolder> folders = new LinkedHashMap<String, AlbumFolder>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    if (path == null) {
                        continue;
                    }
                    String bucketId = cursor.getString(3);
                    AlbumFolder folder = folders.get(bucketId);
                    if (folder == null) {
                        folder = new AlbumFolder();
                        folder.id = bucketId;
                        folder.name = cursor.getString(4);
                        folders.put(bucketId, folder);
                    }
                    folder.items.add(new AlbumItem(cursor.getInt(0), path, cursor.getLong(2)));
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<AlbumFolder>(folders.values());
    }
}
