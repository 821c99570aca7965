package net.torritra.wisdomtree.core.log;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地日志库：表 error_log 存待上报的行为、错误日志（由 ErrorLogManager 读写）。
 */
public class LogDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "error_log.db";
    private static final int DB_VERSION = 1;

    public LogDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists error_log ("
                + "id integer primary key autoincrement, "
                + "user_id integer default 0, "
                + "envetFlag text, "
                + "content text, "
                + "logType integer default -1, "
                + "timestamp integer default 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists error_log");
        onCreate(db);
    }
}
