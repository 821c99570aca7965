/*
 * Stores video drafts as rows of a v_draft table in a SQLite database, through one shared
 * instance. saveDraft does nothing unless that database is set and open. It calls hasDraft first
 * and skips any draft whose video path already has a row.
 */
package net.torritra.wisdomtree.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.VideoDraftInfo;

public class VideoDraftDao {
    private static VideoDraftDao instance = null;
    /**
     * Both methods check that this is non-null and open before they use it.
     */
    private SQLiteDatabase database;

    private VideoDraftDao() {

    }

    public static VideoDraftDao getInstance() {
        if (instance == null) {
            instance = new VideoDraftDao();
        }
        return instance;
    }

    /**
     * The duplicate check is by video path only: saving two drafts with the same path, even for
     * different users, keeps only the first.
     */
    public void saveDraft(int userId, VideoDraftInfo info) {
        if (database != null && database.isOpen()) {
            if (!hasDraft(info.videoPath)) {
                ContentValues values = new ContentValues();
                values.put("user_id", userId);
                values.put("video_path", info.videoPath);
                values.put("video_ducation", info.videoDucation);
                values.put("thumbnail_path", info.videoThumbnailPath);
                values.put("publish_content", info.publishContent);
                values.put("video_updates", info.updateProgress);
                values.put("video_crate_time", info.creatTime);

                database.insert("v_draft", null, values);
            }
        }
    }

    /**
     * 查询草稿库里是否有改视频，有，则不插入此数据（存在视频路径相同的）
     */
    public boolean hasDraft(String videopath) {
        new ArrayList<>();

        if (database != null && database.isOpen()) {
            Cursor cursor = null;

            // Selects every column of the rows whose video_path equals the argument.
            cursor = database.query("v_draft",
                    null,
                    "video_path = ? ",
                    new String[]{videopath},
                    null,
                    null,
                    null,
                    null);

            // True if at least one matching row exists; a null or closed database gives false.
            if (cursor.moveToFirst()) {
                return true;
            }
        }
        return false;
    }

}
