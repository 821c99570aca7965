/*
 * Wraps the `error_log` SQLite table as a process-wide singleton. `init` must run before
 * `getInstance`, and it stores the `LogDbHelper` used to open the database. Connections are
 * reference-counted: `openDatabase` opens on the first holder and `closeDatabase` closes on the
 * last, so overlapping callers share one handle. The data methods insert a row, delete a page of
 * rows newest-first, delete rows older than a timestamp, and read a page of `content` values.
 * Every public instance method is synchronized on the single instance.
 */
package net.torritra.wisdomtree.core.log;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ErrorLogManager {
	private static ErrorLogManager instance;
	/**
	 * Assigned only together with `instance`, so later `init` calls neither replace the helper nor
	 * the instance.
	 */
	private static LogDbHelper dbHelper;
	/**
	 * Number of outstanding `openDatabase` holders. The connection opens on the 0→1 step and
	 * closes on the 1→0 step.
	 */
	private AtomicInteger openCount = new AtomicInteger();
	private SQLiteDatabase database;

	public static synchronized void init(LogDbHelper helper) {
		if (instance == null) {
			instance = new ErrorLogManager();
			dbHelper = helper;
		}
	}

	public static synchronized ErrorLogManager getInstance() {
		if (instance == null) {
			// Every data method goes through this, so they all require `init` to have run first.
			throw new IllegalStateException(ErrorLogManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		// 如果未打开
		if (openCount.incrementAndGet() == 1) {
			try {
				database = dbHelper.getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				// Rolls the count back so that the next caller retries the open. Null tells
				// callers to skip the work.
				openCount.decrementAndGet();
				return null;
			}
		}
		return database;
	}

	public synchronized void closeDatabase() {
		// 如果已打开
		if ((openCount.decrementAndGet() == 0) && (database != null)) {
			database.close();
		}
	}

	/**
	 * 插入事件
	 * @param userId
	 * @param envetFlag
	 * @param content
	 * @param logType
	 * @param timestamp
	 * @return
	 */
	public synchronized long insertLog(int userId, String envetFlag, String content, int logType,
										  long timestamp) {
		// Stays 0 when the database cannot be opened or the insert throws. `SQLiteDatabase.insert`
		// itself returns the new row id, or -1 on error.
		long count = 0;
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		// Empty strings, a logType of -1 and a non-positive timestamp are left out of the row, so
		// those columns are not set by this call.
		if (!TextUtils.isEmpty(envetFlag)) {
			values.put("envetFlag", envetFlag);
		}
		if (!TextUtils.isEmpty(content)) {
			values.put("content", content);
		}
		if (logType != -1) {
			values.put("logType", logType);
		}
		if (timestamp > 0) {
			values.put("timestamp", timestamp);
		}

		SQLiteDatabase db = ErrorLogManager.getInstance().openDatabase();
		if (db != null) {
			try {
				db.beginTransaction();
				count = db.insert("error_log", null, values);
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Releases this call's open count even if the insert throws.
				ErrorLogManager.getInstance().closeDatabase();
			}
		}
		return count;
	}

	/**
	 * 按timestamp倒序，删除从index开始的count条事件
	 * @param index
	 * @param count
	 * @param userId
	 * @param logType
	 * @param timestamp
	 * @return
	 */
	public synchronized boolean delete(int index, int count, int userId, int logType, long timestamp) {
		boolean bool = false;
		// The outer delete targets the ids picked by a paged subquery, so only one window of
		// matching rows, ordered newest-first, is removed.
		String deleteById = "delete from " + "error_log" + " where id in ( select id from " + "error_log";
		if (userId != -1 || logType != -1 || timestamp > 0) {
			// Builds the subquery's WHERE clause, for example: userId 0, logType 2, timestamp T
			// gives "where user_id=0 and logType=2 and timestamp<=T". A negative userId with other
			// filters gives "where 1=1 and …". With userId -1, logType -1 and timestamp 0, no
			// WHERE is added and the page spans the whole table.
			deleteById += userId < 0 ? " where 1=1 " : " where ";
		}

		if (userId == 0) {
			deleteById += " user_id=0 ";
		}
		if (userId > 0) {
			// A positive user id also matches rows stored under user_id 0.
			deleteById += "( user_id=0 or user_id=" + userId + " )";
		}
		if (logType != -1) {
			deleteById += " and logType=" + logType;
		}
		if (timestamp > 0) {
			deleteById += " and timestamp<=" + timestamp;
		}
		// SQLite "limit offset, count" form. For example, index 0 and count 50 selects the 50
		// newest matching rows.
		deleteById += " order by timestamp desc" + " limit " + index + " , " + count + " )";

		String delete = "delete from error_log where id in ( select id from error_log order by timestamp desc" + " limit " + index + " , " + count + " )";

		SQLiteDatabase db = ErrorLogManager.getInstance().openDatabase();
		if (db != null) {
			try {
				db.beginTransaction();
				db.execSQL(deleteById);
				db.setTransactionSuccessful();
				// True whenever execSQL didn't throw, including when no rows matched.
				bool = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				ErrorLogManager.getInstance().closeDatabase();
			}
		}
		return bool;
	}

	/**
	 * 按timestamp倒序，删除user_id为0的从index开始的count条事件
	 * @param index
	 * @param count
	 * @return
	 */
	public synchronized boolean delete(int index, int count) {
		// userId 0 limits the delete to user_id=0 rows. logType -1 and timestamp 0 turn off the
		// type and time filters.
		return delete(index, count, 0, -1, 0);
	}

	/**
	 * 删除timestamp小于传入timestamp的事件
	 * @param timestamp
	 * @return
	 */
	public synchronized boolean delete(long timestamp) {
		boolean bool = false;
		// Strictly older than the argument. The argument must use the same unit as the stored
		// timestamps; `cleanExpiredLogs` passes seconds.
		String sql = "delete from error_log where timestamp<" + timestamp;

		SQLiteDatabase db = ErrorLogManager.getInstance().openDatabase();
		if (db != null) {
			try {
				db.beginTransaction();
				db.execSQL(sql);
				db.setTransactionSuccessful();
				bool = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				ErrorLogManager.getInstance().closeDatabase();
			}
		}
		return bool;
	}

	/**
	 *  查询日志列表
	 * @param index
	 * @param count
	 * @param userId
	 * @param logType
	 * @param timestamp
	 * @return
	 */
	public synchronized ArrayList<LogEntry> queryLogs(int index, int count, int userId, int logType, long timestamp) {
		ArrayList<LogEntry> list = new ArrayList<LogEntry>();
		String selectById = "";
		// every call filters on user_id below, so the where is always needed
		selectById += "select * from " + "error_log" + " where ";
		// Zero or negative ids fall back to user_id=0 rows only. A positive id gets its own rows
		// plus the user_id=0 rows.
		if (userId > 0) {
			selectById += "( user_id=0 or user_id=" + userId + " )";
		} else {
			selectById += "user_id=0 ";
		}
		if (logType != -1) {
			selectById += " and logType=" + logType;
		}
		if (timestamp > 0) {
			selectById += " and timestamp<=" + timestamp;
		}
		// Same offset/count paging as the delete, so a query and a delete with equal arguments
		// address the same rows.
		selectById += " order by timestamp desc" + " limit " + index + "," + count;

		SQLiteDatabase db = ErrorLogManager.getInstance().openDatabase();
		if (db == null) {
			// An unopenable database yields an empty list, which callers treat as "nothing to
			// send".
			return list;
		}
		Cursor cursor = db.rawQuery(selectById, null);
		while (cursor.moveToNext()) {
			LogEntry entry = new LogEntry();
			// Only the `content` column is copied into the entry; all other columns are dropped.
			String content = cursor.getString(cursor.getColumnIndex("content"));
			entry.content = content;
			list.add(entry);
		}
		cursor.close();
		// The cursor is closed before the open count is released.
		ErrorLogManager.getInstance().closeDatabase();
		return list;
	}
}
