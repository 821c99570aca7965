/*
 * Keeps a de-duplicating record of push messages: an in-memory queue of up to 200 entries and a
 * serialized list of the latest 50 in an app-private file. The first cacheMessage call seeds the
 * queue from that file. Each new message is then appended to both, dropping the oldest entry when
 * a bound is reached. The file helpers are static synchronized, so they share the class lock, and
 * a file that cannot be read is deleted.
 */
package cn.jpush.android.cache;

import android.content.Context;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class PushCache {
	private static final String[] STRINGS;

	// string table is kept masked and unmasked once when the class is loaded
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	private static final String TAG = STRINGS[3];
	private static final String CACHE_FILE = STRINGS[0];
	private static final int MAX_QUEUE_MEM_NUM = 200;
	private static final int MAX_QUEUE_DISK_NUM = 50;
	public static Queue<PushMessage> messageQueue = null;

	/**
	 * Each char is XORed with one of five keys picked by its index mod 5, so applying the function
	 * twice restores the input; the result is interned.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 109;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	/**
	 * @Title: cacheMessage
	 * @Description: cache message into memory and disk, store last 50 to disk
	 * @param context
	 * @param message
	 * @return true if the message was already in the cache
	 * 
	 */
	public static boolean cacheMessage(Context context, PushMessage message) {
		// The queue is built once per process; a failed read leaves it empty rather than null, so
		// loading is not retried.
		if (messageQueue == null) {
			messageQueue = new ConcurrentLinkedQueue<PushMessage>();

			try {
				@SuppressWarnings("unchecked")
				ArrayList<PushMessage> aList = PushCache.<PushMessage>readList(context, CACHE_FILE);
				if (aList != null && !aList.isEmpty()) {
					for (PushMessage msg : aList) {
						messageQueue.offer(msg);
					}
				}
			} catch (Exception ex) {
				Logger.error(TAG, STRINGS[6] + ex.getMessage());
			}
		}

		if (context == null) {
			Logger.error(TAG, STRINGS[2]);
			return false;
		}

		if (message == null) {
			Logger.error(TAG, STRINGS[4]);
			return false;
		}

		// Matching uses PushMessage.equals; a duplicate returns true and leaves the disk copy
		// untouched.
		if (messageQueue.contains(message)) {
			Logger.info(TAG, STRINGS[1] + message);
			return true;
		}
		// With 200 queued, the head (oldest) is polled before the offer, so the size stays at 200.
		if (messageQueue.size() >= MAX_QUEUE_MEM_NUM)
			messageQueue.poll();
		messageQueue.offer(message);

		try {
			// The file is re-read for each new message, so the disk list keeps its own last-50
			// window; a 50-entry list drops index 0 before appending.
			ArrayList<PushMessage> aList = PushCache.<PushMessage>readList(context, CACHE_FILE);
			if (aList == null) {
				aList = new ArrayList<PushMessage>();
			}
			if (aList.size() >= MAX_QUEUE_DISK_NUM)
				aList.remove(0);
			aList.add(message);
			writeList(context, CACHE_FILE, aList);
		} catch (Exception ex) {
			Logger.error(TAG, STRINGS[5] + ex.getMessage());
		}
		return false;

	}

	private static synchronized <T> void writeList(Context context, String fileName, ArrayList<T> list) {
		Logger.debug(TAG, STRINGS[12]);
		if (context == null) {
			Logger.warn(TAG, STRINGS[7]);
			return;
		}
		if (list == null) {
			Logger.warn(TAG, STRINGS[11]);
			return;
		}

		try {
			// Mode 0 is Context.MODE_PRIVATE, which replaces any earlier file content with the
			// whole list.
			ObjectOutputStream oos = new ObjectOutputStream(context.openFileOutput(fileName, 0));
			oos.writeObject(list);
			oos.close();
		} catch (FileNotFoundException ex) {
			Logger.error(TAG, STRINGS[10] + ex.getMessage());
		} catch (IOException ex) {
			Logger.error(TAG, STRINGS[13] + ex.getMessage());
		}
	}

	private static synchronized <T> ArrayList<T> readList(Context context, String fileName) {
		ArrayList<T> list = null;
		ObjectInputStream ois = null;

		if (context != null) {
			// With a context, a missing or unreadable file yields an empty list, so callers get
			// null only for a null context.
			list = new ArrayList<T>();
		} else {
			Logger.warn(TAG, STRINGS[7]);
			return list;
		}

		try {
			ois = new ObjectInputStream(context.openFileInput(fileName));
			list = (ArrayList<T>) ois.readObject();
		} catch (Exception ex) {
			Logger.warn(TAG, STRINGS[8] + ex.getMessage());
			deleteFile(context, fileName);
		} finally {
			try {
				if (ois != null)
					ois.close();
			} catch (IOException ex) {
				Logger.warn(TAG, STRINGS[9] + ex.getMessage());
			}
		}

		return list;
	}

	private static synchronized void deleteFile(Context context, String fileName) {
		if (context == null) {
			Logger.warn(TAG, STRINGS[7]);
			return;
		}
		// openFileOutput stores files under getFilesDir, so this path names the same file.
		File file = new File(context.getFilesDir(), fileName);
		if (file.exists())
			file.delete();
	}
}
